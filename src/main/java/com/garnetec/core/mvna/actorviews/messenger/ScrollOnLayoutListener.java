package com.garnetec.core.mvna.actorviews.messenger;

import android.view.ViewTreeObserver;

import com.garnetec.core.R;

import java.util.Timer;

/**
 * Scrolls to closure.scrollPosition once, on the second layout pass or after 3000 ms, whichever
 * comes first.
 */
class ScrollOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final TitleChangeClosure closure;
	int globalLayoutCount;

	ScrollOnLayoutListener(TitleChangeClosure closure) {
		this.closure = closure;
		globalLayoutCount = 0;
	}

	@Override
	public void onGlobalLayout() {
		if(closure.view.messengerRecyclerView.isAttachedToWindow()) {
			// first layout: scroll later unless a second layout pass arrives first
			if(globalLayoutCount == 0) {
				globalLayoutCount += 1;
				closure.view.scrollTimer = new Timer();
				closure.view.scrollTimer.schedule(new ScrollTimerTask(this), 3000);
			}else{
				// Cancels the pending 3000 ms scroll so the scroll is not done twice.
				closure.view.scrollTimer.cancel();
				if(closure.view.messengerRecyclerLayoutManager.findLastCompletelyVisibleItemPosition() < closure.scrollPosition) {
					int scrollOffset = closure.view.getResources().getDimensionPixelOffset(R.dimen.mca_not_read_scroll_offset);
					closure.view.messengerRecyclerLayoutManager.scrollToPositionWithOffset(closure.scrollPosition, scrollOffset);
				}
				closure.view.messengerRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(closure.view.scrollOnLayoutChangeListener);
			}
		}else{
			// When the view is detached, the listener is removed and the pending scroll is cancelled.
			if(closure.view.scrollTimer != null) {
				closure.view.scrollTimer.cancel();
			}
			closure.view.messengerRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(closure.view.scrollOnLayoutChangeListener);
		}
	}
}
