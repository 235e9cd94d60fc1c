package com.garnetec.core.mvna.actorviews.messenger;

/**
 * Restores the decorations only. Unlike RestoreDecorationRunnable, it leaves deleteItemTimer as it
 * is.
 */
class RestoreDecorationOnlyRunnable implements Runnable {
	final LoadHistoryClosure closure;
	RestoreDecorationOnlyRunnable(LoadHistoryClosure closure) {
		this.closure = closure;
	}

	@Override
	public void run() {
		closure.view.restoreItemDecorationAndAnimation();
	}
}
