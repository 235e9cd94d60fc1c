package com.garnetec.core.mvna.actorviews.messenger;

/**
 * Wraps restoreItemDecorationAndAnimation so it can be posted as a Runnable: after a removal (from
 * ClearTimerTask) or after a page was appended (from AppendPageClosure). After a removal,
 * clearing deleteItemTimer shows that no restore is pending any more.
 */
class RestoreDecorationRunnable implements Runnable {
	final ClearTimerTask timerTask;
	private final AppendPageClosure closure;

	RestoreDecorationRunnable(ClearTimerTask timerTask) {
		this.timerTask = timerTask;
		this.closure = null;
	}

	RestoreDecorationRunnable(AppendPageClosure closure) {
		this.timerTask = null;
		this.closure = closure;
	}

	@Override
	public void run() {
		if (timerTask != null) {
			timerTask.task.closure.view.restoreItemDecorationAndAnimation();
			timerTask.task.closure.view.deleteItemTimer = null;
		} else {
			closure.actorView.restoreItemDecorationAndAnimation();
		}
	}
}
