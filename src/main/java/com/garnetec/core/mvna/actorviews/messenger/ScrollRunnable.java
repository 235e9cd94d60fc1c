package com.garnetec.core.mvna.actorviews.messenger;

import com.garnetec.core.R;

/**
 * Scrolls to the target once the 3000 ms wait from ScrollOnLayoutListener has passed.
 */
class ScrollRunnable implements Runnable {
	final ScrollTimerTask timerTask;
	ScrollRunnable(ScrollTimerTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public void run() {
		// Scrolls only when the target row is not yet completely visible.
		if(timerTask.listener.closure.view.messengerRecyclerLayoutManager.findLastCompletelyVisibleItemPosition() < timerTask.listener.closure.scrollPosition) {
			int scrollOffset = timerTask.listener.closure.view.getResources().getDimensionPixelOffset(R.dimen.mca_not_read_scroll_offset);
			timerTask.listener.closure.view.messengerRecyclerLayoutManager.scrollToPositionWithOffset(timerTask.listener.closure.scrollPosition, scrollOffset);
		}
		// The layout listener is removed so this scroll happens only once.
		timerTask.listener.closure.view.messengerRecyclerView.getViewTreeObserver()
				.removeOnGlobalLayoutListener(timerTask.listener.closure.view.scrollOnLayoutChangeListener);
	}
}
