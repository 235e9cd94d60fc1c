/*
 * Appends a loaded page of messenger items to the adapter's list and then takes the
 * infinite-scroll footer out of it. The footer's progress is hidden first, then it is located by
 * identity in the updated list, removed and reported to the adapter together with any removed
 * index and inserted range held in the closure-shared arrays.
 */
package com.garnetec.core.mvna.actorviews.messenger;

import java.util.List;

/**
 * Every index and count arrives as slot 0 of a one-element array, read only when run executes, so
 * values written into those arrays after construction are still seen.
 */
class AppendItemsRunnable implements Runnable {

  private final List items;
  private final Integer[] addedRangeStartIndex;
  private final Integer[] addedRangeCount;
  private final Integer[] removedItemIndex;
  private final AppendPageClosure closure;

  AppendItemsRunnable(AppendPageClosure closure, List items, Integer[] removedItemIndex, Integer[] addedRangeCount, Integer[] addedRangeStartIndex) {
    this.closure = closure;
    this.items = items;
    this.removedItemIndex = removedItemIndex;
    this.addedRangeCount = addedRangeCount;
    this.addedRangeStartIndex = addedRangeStartIndex;
  }

  @Override
  public void run() {
    // The items go in before the footer is searched for, so lastPosition below is the footer's
    // index within the already enlarged list.
    closure.actorView.messengerRecyclerAdapter.getItems().addAll(items);

    InfiniteScrollListItem infiniteScrollListItem = closure.infiniteScrollListItem;
    infiniteScrollListItem.setProgressVisible(false);
    int lastPosition = closure.actorView.messengerRecyclerAdapter.getItems().indexOf(infiniteScrollListItem);
    // The adapter is told about nothing, including the appended items, unless the footer was
    // found; a footer already gone leaves the new items in the list unannounced.
    if (lastPosition >= 0) {
      closure.actorView.messengerRecyclerAdapter.getItems().remove(lastPosition);


      closure.actorView.messengerRecyclerAdapter.notifyItemRemoved(lastPosition);
      if (removedItemIndex[0] != null) {
        closure.actorView.messengerRecyclerAdapter.notifyItemRemoved(removedItemIndex[0]);
      }
      // The range insert is reported only when both its count and its start are set; either one
      // null skips it.
      if (addedRangeCount[0] != null) {
        if (addedRangeStartIndex[0] != null) {
          closure.actorView.messengerRecyclerAdapter.notifyItemRangeInserted(addedRangeStartIndex[0], addedRangeCount[0]);
        }
      }

    }

  }
}
