package com.garnetec.core.mvna.actorviews.messenger;

/**
 * Wraps restoreItemDecorationAndAnimation so it can be posted as a Runnable.
 */
class RestoreDecorationRunnable implements Runnable {

  private final MessengerChatActorView$30 outer;

  RestoreDecorationRunnable(MessengerChatActorView$30 messengerChatActorView$30) {
    this.outer = messengerChatActorView$30;
  }

  @Override
  public void run() {
    outer.actorView.restoreItemDecorationAndAnimation();
  }
}
