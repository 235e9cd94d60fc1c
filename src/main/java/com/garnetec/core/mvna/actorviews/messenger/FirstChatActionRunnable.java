package com.garnetec.core.mvna.actorviews.messenger;

class FirstChatActionRunnable implements Runnable {
	final ChatActionClosure closure;

	FirstChatActionRunnable(ChatActionClosure closure) {
		this.closure = closure;
	}

	@Override
	public void run() {
		// This is posted as a Runnable so the cancel runs on whichever thread it is handed to.
		closure.view.cancelFirstChatActionTimer();
	}
}
