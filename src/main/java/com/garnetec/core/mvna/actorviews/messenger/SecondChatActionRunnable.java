package com.garnetec.core.mvna.actorviews.messenger;

class SecondChatActionRunnable implements Runnable {
	final ChatActionClosure closure;

	SecondChatActionRunnable(ChatActionClosure closure) {
		this.closure = closure;
	}

	@Override
	public void run() {
		// This is posted as a Runnable so the cancel runs on whichever thread it is handed to.
		closure.view.cancelSecondChatActionTimer();
	}
}
