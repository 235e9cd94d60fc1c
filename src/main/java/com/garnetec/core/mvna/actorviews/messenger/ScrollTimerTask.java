package com.garnetec.core.mvna.actorviews.messenger;

import java.util.TimerTask;

class ScrollTimerTask extends TimerTask {

	final ScrollOnLayoutListener listener;

	ScrollTimerTask(ScrollOnLayoutListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void run() {
		// Does nothing once the view is no longer added, so nothing is posted.
		if (!listener.closure.view.isAdded())
			return;

		listener.closure.view.getCurrentActivity().runOnUiThread(new ScrollRunnable(this));
	}
}
