package com.garnetec.core.mvna.actorviews.messenger;

import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;

import javax.annotation.Nullable;

class TitleChangeClosure implements ExecuteWithParamOnViewClosure<String> {
	final MessengerChatActorView view;
	// The row of the first unread message that the scroll helpers bring into view.
	int scrollPosition;

	TitleChangeClosure(MessengerChatActorView view) {
		this.view = view;
	}

	@Override
	public void execute(@Nullable String title) {
		// A null title is ignored, so the title currently shown stays.
		if(title != null) {
			view.setNeedChangeTitle(title);
		}
	}
}
