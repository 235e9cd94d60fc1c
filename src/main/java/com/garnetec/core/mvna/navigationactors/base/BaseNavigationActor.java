/*
 * Holds a page's state set by navigate: the parent page, a copy of its params and the title read
 * from them. Subclasses override initParams to read more params and return false when one is
 * missing, and loadCollectionData to fetch their data. They use the loading flags and the load and
 * loaded closures to keep the view informed around a load.
 */
package com.garnetec.core.mvna.navigationactors.base;

import android.net.Uri;

import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

// The logic behind one page: its params, its parent page and the loading of its data.
public abstract class BaseNavigationActor {
  private static final String JSON_TITLE_KEY = "title";
  private static final String DEEPLINK_SCHEME = "garnetec";

  protected Map<String, String> jsonDictionary = new HashMap<>();
  protected ExecuteOnViewClosure onCollectionLoadClosure;
  protected ExecuteOnViewClosure onCollectionLoadedClosure;
  private BaseNavigationActor parent;
  private String title;
  /**
   * Set by subclasses while a load runs; MessengerChatActor refuses a new page while it is true.
   */
  private boolean isLoadingData;
  private boolean actorCollectionDataNotLoaded;

  // Opens the page with its params under the given parent; false when the params are wrong.
  public boolean navigate(@Nullable BaseNavigationActor parent, Map<String, String> params) {
    this.parent = parent;
    // Copied, so later changes to the caller's map don't reach this page.
    jsonDictionary = new HashMap<>(params);
    boolean isParamsOk = initParams();
    // Runs even when initParams returned false; that result only goes back to the caller.
    onNavigatingTo();
    return isParamsOk;
  }

  protected boolean initParams() {
    title = jsonDictionary.get(JSON_TITLE_KEY);
    return true;
  }

  public void onNavigatingTo() {
  }

  public abstract void loadCollectionData(boolean ignoreCache);

  // Loads what the page shows beside its own data; a page with nothing more keeps this one.
  protected void loadRelatedData() {
  }

  @Nullable
  public BaseNavigationActor getParent() {
    return parent;
  }

  @Nullable
  public String getTitle() {
    return title;
  }

  public String getDeeplink() {
    // The class's simple name is the authority and each param becomes a query parameter. For
    // example, MessengerChatActor with roomId r1 gives scheme garnetec, authority
    // MessengerChatActor and query roomId=r1. HashMap iteration fixes the param order.
    Uri.Builder builder = new Uri.Builder().scheme(DEEPLINK_SCHEME).authority(getClass().getSimpleName());
    for (Map.Entry<String, String> param : jsonDictionary.entrySet()) {
      builder.appendQueryParameter(param.getKey(), param.getValue());
    }
    return builder.build().toString();
  }

  public boolean isLoadingData() {
    return isLoadingData;
  }

  public void setIsLoadingData(boolean isLoadingData) {
    this.isLoadingData = isLoadingData;
  }

  public boolean isActorCollectionDataNotLoaded() {
    return actorCollectionDataNotLoaded;
  }

  public void setActorCollectionDataNotLoaded(boolean actorCollectionDataNotLoaded) {
    this.actorCollectionDataNotLoaded = actorCollectionDataNotLoaded;
  }

  public void setOnCollectionLoadClosure(ExecuteOnViewClosure onCollectionLoadClosure) {
    this.onCollectionLoadClosure = onCollectionLoadClosure;
  }

  public void setOnCollectionLoadedClosure(ExecuteOnViewClosure onCollectionLoadedClosure) {
    this.onCollectionLoadedClosure = onCollectionLoadedClosure;
  }
}
