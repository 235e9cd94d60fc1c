package com.garnetec.core.mvna.actorviews.messenger;

/**
 * Clearing deleteItemTimer shows that no restore is pending any more.
 */
class RestoreDecorationRunnable implements Runnable {
	final ClearTimerTask timerTask;
	RestoreDecorationRunnable(ClearTimerTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public void run() {
		timerTask.task.closure.view.restoreItemDecorationAndAnimation();
		timerTask.task.closure.view.deleteItemTimer = null;
	}
}
