/*
 * Base of profile pages holding one item of type T; setPageActorItem checks the type with
 * Class.cast, which throws ClassCastException on a mismatch and lets null through.
 */
package com.garnetec.core.mvna.navigationactors.base;

import javax.annotation.Nullable;

public abstract class BaseUserProfilePageActor<T> extends BaseNavigationActor {
  private final Class<T> itemClass;
  private T pageActorItem;

  protected BaseUserProfilePageActor(Class<T> itemClass) {
    this.itemClass = itemClass;
  }

  public abstract boolean allowShowPhoneNumberAndEmail();

  @Nullable
  public T getPageActorItem() {
    return pageActorItem;
  }

  protected void setPageActorItem(@Nullable Object pageActorItem) {
    this.pageActorItem = itemClass.cast(pageActorItem);
  }
}
