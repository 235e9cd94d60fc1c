/*
 * Applies a page of rows, built off the UI thread, to the chat list on the UI thread. A null or
 * empty page only removes the progress footer; otherwise the duplicate day header goes, the new
 * range's start and length are recorded for AppendItemsRunnable, and onPageShown runs. Decoration
 * and animation are restored in every case.
 */
package com.garnetec.core.mvna.actorviews.messenger;

import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;

import java.util.List;

import javax.annotation.Nullable;

// Puts each page of older messages, the first one too, in place of the footer.
class AppendPageClosure implements ExecuteWithParamOnViewClosure<List<BaseListItem>> {
  final MessengerChatActorView actorView;
  final InfiniteScrollListItem infiniteScrollListItem;

  AppendPageClosure(MessengerChatActorView actorView, InfiniteScrollListItem infiniteScrollListItem) {
    this.actorView = actorView;
    this.infiniteScrollListItem = infiniteScrollListItem;
  }

  @Override
  public void execute(@Nullable final List<BaseListItem> items) {
    if (items == null || items.isEmpty()) {
      actorView.getCurrentActivity().runOnUiThread(new RemoveProgressRunnable(this));
    } else {
      // One-element arrays let the UI-thread lambda fill in values after AppendItemsRunnable,
      // which holds the same arrays, was built.
      final Integer[] removedItemIndex = new Integer[1];
      final Integer[] addedRangeCount = new Integer[1];
      final Integer[] addedRangeStartIndex = new Integer[1];
      final AppendItemsRunnable appendItemsRunnable =
          new AppendItemsRunnable(this, items, removedItemIndex, addedRangeCount, addedRangeStartIndex);
      actorView.getCurrentActivity().runOnUiThread(() -> {
        // The page's own header of the list's oldest day replaces the listed one.
        removedItemIndex[0] = new FirstHeaderClosure(actorView).execute(items);
        // Taken after the header removal, so with the footer last this is the footer's index,
        // where the page begins.
        addedRangeStartIndex[0] = actorView.messengerRecyclerAdapter.getItems().size() - 1;
        addedRangeCount[0] = items.size();
        appendItemsRunnable.run();
        actorView.onPageShown();
      });
    }
    // Posted after the append work, so when called from a background thread it runs once the rows
    // are in.
    actorView.getCurrentActivity().runOnUiThread(new RestoreDecorationRunnable(this));
  }
}
