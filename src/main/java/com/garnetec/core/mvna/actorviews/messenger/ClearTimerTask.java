package com.garnetec.core.mvna.actorviews.messenger;

import java.util.TimerTask;

class ClearTimerTask extends TimerTask {

	final DeleteMessageTask task;

	ClearTimerTask(DeleteMessageTask task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		// Timer threads are not the UI thread, so the view work is posted to it.
		task.closure.view.getCurrentActivity().runOnUiThread(new RestoreDecorationRunnable(this));
	}
}
