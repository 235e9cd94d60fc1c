/*
 * Reports the user's typing to the actor on a background thread. True is sent on the first change
 * of a burst, and SendTypingStopTask sends false after TYPING_STOP_DELAY ms without changes.
 */
package com.garnetec.core.mvna.actorviews.messenger;

import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.Timer;

import javax.annotation.Nullable;

// On each input change: typing=true goes once, and SendTypingStopTask sends false after a pause.
class TypingClosure implements ExecuteWithParamOnViewClosure<String> {
	private static final long TYPING_STOP_DELAY = 3000;
	final MessengerChatActorView view;
	private final Timer typingTimer = new Timer(true);
	private SendTypingStopTask sendTypingStopTask;

	TypingClosure(MessengerChatActorView view) {
		this.view = view;
	}

	@Override
	public void execute(@Nullable String text) {
		// A stop task that is cancelled before it ran means typing=true has been sent already.
		if (sendTypingStopTask == null || !sendTypingStopTask.cancel()) {
			ThreadExecutorManager.getInstance().submitBackgroundThread(view,
					() -> view.getActor().sendTyping(true));
		}
		// Each change pushes the stop back: changes at 0 and 2000 ms send true once and schedule
		// the last stop for 5000 ms.
		sendTypingStopTask = new SendTypingStopTask(this);
		typingTimer.schedule(sendTypingStopTask, TYPING_STOP_DELAY);
	}
}
