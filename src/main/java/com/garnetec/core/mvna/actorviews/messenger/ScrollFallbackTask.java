package com.garnetec.core.mvna.actorviews.messenger;

import java.util.TimerTask;

class ScrollFallbackTask extends TimerTask {
	final TitleChangeClosure closure;

	ScrollFallbackTask(TitleChangeClosure closure) {
		super();
		this.closure = closure;
	}

	@Override
	public void run() {
		// Nothing is posted once the view is no longer added.
		if (!closure.view.isAdded())
			return;

		closure.view.getCurrentActivity().runOnUiThread(new ScrollFallbackRunnable(this));
	}
}
