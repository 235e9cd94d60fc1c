/*
 * Opens every tab as a child page when this page opens, and passes each data load to all tabs with
 * the same ignoreCache flag.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

import java.util.Map;

// A page of tabs: each tab is opened with its params as a child page of this one.
public class TabsNavigationActor extends BaseNavigationActor {
  /**
   * Tabs open and load in the iteration order of the map given.
   */
  private final Map<BaseNavigationActor, Map<String, String>> tabs;

  public TabsNavigationActor(Map<BaseNavigationActor, Map<String, String>> tabs) {
    this.tabs = tabs;
  }

  @Override
  public void onNavigatingTo() {
    tabs.forEach((tab, params) -> tab.navigate(this, params));
  }

  @Override
  public void loadCollectionData(boolean ignoreCache) {
    tabs.keySet().forEach(tab -> tab.loadCollectionData(ignoreCache));
  }
}
