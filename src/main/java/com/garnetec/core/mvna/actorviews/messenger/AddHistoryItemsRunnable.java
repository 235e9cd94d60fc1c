package com.garnetec.core.mvna.actorviews.messenger;

import java.util.List;

/**
 * Puts loaded history rows at the top of the list and removes the loading row.
 */
class AddHistoryItemsRunnable implements Runnable {
	final LoadHistoryClosure closure;
	final List items;
	final Integer[] addedRangeCount;
	final Integer[] addedRangeStartIndex;
	AddHistoryItemsRunnable(LoadHistoryClosure closure, List items,
	                        Integer[] addedRangeCount, Integer[] addedRangeStartIndex) {
		this.closure = closure;
		this.items = items;
		this.addedRangeCount = addedRangeCount;
		this.addedRangeStartIndex = addedRangeStartIndex;

	}
	@Override
	public void run() {
		closure.view.messengerRecyclerAdapter.getItems().addAll(0, items);

		closure.loadingItem.setProgressVisible(false);

		// Searched after the insert, because adding to the front moved the loading row.
		int removingIndex  = closure.view.messengerRecyclerAdapter.getItems().indexOf(closure.loadingItem);

		if (removingIndex >= 0) {
			closure.view.messengerRecyclerAdapter.getItems().remove(removingIndex);
			closure.view.messengerRecyclerAdapter.notifyItemRemoved(removingIndex);
			// The range values are read from the first array element when this runs, not when it
			// is built. They are announced only if the loading row was found.
			if(addedRangeCount[0] != null && addedRangeStartIndex[0] != null) {
				closure.view.messengerRecyclerAdapter.notifyItemRangeInserted(addedRangeStartIndex[0], addedRangeCount[0]);
			}
		}
	}

}
