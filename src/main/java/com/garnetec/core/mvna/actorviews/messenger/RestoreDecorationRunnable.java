package com.garnetec.core.mvna.actorviews.messenger;

/**
 * Wraps restoreItemDecorationAndAnimation so it can be posted as a Runnable: after a removal (from
 * ClearTimerTask) or after a page was appended (from MessengerChatActorView$30). After a removal,
 * clearing deleteItemTimer shows that no restore is pending any more.
 */
class RestoreDecorationRunnable implements Runnable {
	final ClearTimerTask timerTask;
	private final MessengerChatActorView$30 outer;

	RestoreDecorationRunnable(ClearTimerTask timerTask) {
		this.timerTask = timerTask;
		this.outer = null;
	}

	RestoreDecorationRunnable(MessengerChatActorView$30 messengerChatActorView$30) {
		this.timerTask = null;
		this.outer = messengerChatActorView$30;
	}

	@Override
	public void run() {
		if (timerTask != null) {
			timerTask.task.closure.view.restoreItemDecorationAndAnimation();
			timerTask.task.closure.view.deleteItemTimer = null;
		} else {
			outer.actorView.restoreItemDecorationAndAnimation();
		}
	}
}
