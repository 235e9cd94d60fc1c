/*
 * Hides the progress on the closure's infinite-scroll footer and, if the footer is still in the
 * adapter's list, removes it and notifies the adapter at its old position.
 */
package com.garnetec.core.mvna.actorviews.messenger;

class RemoveProgressRunnable implements Runnable {
  private final AppendPageClosure closure;

  RemoveProgressRunnable(AppendPageClosure closure) {
    this.closure = closure;
  }

  @Override
  public void run() {
    InfiniteScrollListItem infiniteScrollListItem = closure.infiniteScrollListItem;
    infiniteScrollListItem.setProgressVisible(false);
    int lastPosition = closure.actorView.messengerRecyclerAdapter.getItems().indexOf(infiniteScrollListItem);
    // indexOf returns -1 when the footer was already removed, so running this twice is harmless.
    if (lastPosition >= 0) {
      closure.actorView.messengerRecyclerAdapter.getItems().remove(lastPosition);
      closure.actorView.messengerRecyclerAdapter.notifyItemRemoved(lastPosition);
    }

  }
}
