package com.garnetec.core.mvna.actorviews.messenger;

import java.util.TimerTask;

/**
 * Reports that typing has stopped. It runs on the Timer's thread, not the UI thread.
 */
class SendTypingStopTask extends TimerTask {
	final TypingClosure closure;

	SendTypingStopTask(TypingClosure closure) {
		super();
		this.closure = closure;
	}

	@Override
	public void run() {
		closure.view.getActor().sendTyping(false);
	}
}
