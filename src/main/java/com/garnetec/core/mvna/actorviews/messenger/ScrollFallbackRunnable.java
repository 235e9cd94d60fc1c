package com.garnetec.core.mvna.actorviews.messenger;

import com.garnetec.core.R;

class ScrollFallbackRunnable implements Runnable {
	final ScrollFallbackTask task;
	ScrollFallbackRunnable(ScrollFallbackTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// Scrolls only if the target row is not completely visible yet. This one leaves the layout
		// listener in place.
		if (task.closure.view.messengerRecyclerLayoutManager.findLastCompletelyVisibleItemPosition() < task.closure.scrollPosition) {
			int scrollOffset = task.closure.view.getResources().getDimensionPixelOffset(R.dimen.mca_not_read_scroll_offset);
			task.closure.view.messengerRecyclerLayoutManager.scrollToPositionWithOffset(task.closure.scrollPosition, scrollOffset);
		}
	}
}
