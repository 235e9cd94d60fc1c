package com.garnetec.core.mvna.navigationactors.base;

import javax.annotation.Nullable;

/**
 * A page that shows one profile item of the given class.
 */
public abstract class BaseUserProfilePageActor<T> extends BaseNavigationActor {
  private final Class<T> itemClass;
  private T pageActorItem;

  protected BaseUserProfilePageActor(Class<T> itemClass) {
    this.itemClass = itemClass;
  }

  /**
   * Whether the page may show the profile's phone number and e-mail.
   */
  public abstract boolean allowShowPhoneNumberAndEmail();

  @Nullable
  public T getPageActorItem() {
    return pageActorItem;
  }

  protected void setPageActorItem(@Nullable Object pageActorItem) {
    this.pageActorItem = itemClass.cast(pageActorItem);
  }
}
