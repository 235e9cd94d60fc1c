package com.garnetec.core.mvna.actorviews.messenger;

/**
 * Hides the footer's progress and drops the footer from the list. If the footer is absent (index
 * -1), the list is left untouched.
 */
class RemoveProgressRunnable implements Runnable {
  private final MessengerChatActorView$30 outer;

  RemoveProgressRunnable(MessengerChatActorView$30 messengerChatActorView$30) {
    this.outer = messengerChatActorView$30;
  }

  @Override
  public void run() {
    InfiniteScrollListItem infiniteScrollListItem = outer.infiniteScrollListItem;
    infiniteScrollListItem.setProgressVisible(false);
    int lastPosition = outer.actorView.messengerRecyclerAdapter.getItems().indexOf(infiniteScrollListItem);
    if (lastPosition >= 0) {
      outer.actorView.messengerRecyclerAdapter.getItems().remove(lastPosition);
      outer.actorView.messengerRecyclerAdapter.notifyItemRemoved(lastPosition);
    }

  }
}
