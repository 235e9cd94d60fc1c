/*
 * Fills the view's two typing slots from each polled batch of actions and refreshes the toolbar
 * subtitle on the UI thread; each stored action gets its own daemon Timer, which posts its expiry
 * runnable after getExpiresIn() milliseconds.
 */
package com.garnetec.core.mvna.actorviews.messenger;

import com.garnetec.core.dal.dto.ChatActionItem;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nullable;

// Shows who else is typing, up to two members, each until its action expires on its own timer.
class ChatActionClosure implements ExecuteWithParamOnViewClosure<List<ChatActionItem>> {
	final MessengerChatActorView view;

	ChatActionClosure(MessengerChatActorView view) {
		this.view = view;
	}

	@Override
	public void execute(@Nullable final List<ChatActionItem> actions) {
		if (actions == null || actions.isEmpty()) {
			return;
		}
		view.getCurrentActivity().runOnUiThread(() -> {
			for (ChatActionItem action : actions) {
				// A user already in a slot refreshes that slot; otherwise the first free slot is
				// taken. With both empty, actions from A, B and C put A first, B second and drop
				// C.
				if (view.firstChatAction == null || view.firstChatAction.getUserId().equals(action.getUserId())) {
					view.cancelFirstChatActionTimer();
					view.firstChatAction = action;
					view.firstChatActionTimer = startTimer(new FirstChatActionRunnable(this), action.getExpiresIn());
				} else if (view.secondChatAction == null || view.secondChatAction.getUserId().equals(action.getUserId())) {
					view.cancelSecondChatActionTimer();
					view.secondChatAction = action;
					view.secondChatActionTimer = startTimer(new SecondChatActionRunnable(this), action.getExpiresIn());
				}
			}
			view.showChatActions();
		});
	}

	private Timer startTimer(final Runnable onExpired, long delay) {
		Timer timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Timer tasks run on the timer's own thread, so the expiry runnable is posted to
				// the UI thread.
				view.getCurrentActivity().runOnUiThread(onExpired);
			}
		}, delay);
		return timer;
	}
}
