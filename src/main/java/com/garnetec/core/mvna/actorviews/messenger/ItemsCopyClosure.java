package com.garnetec.core.mvna.actorviews.messenger;

import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.OutgoingMessageItem;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamReturnOnViewClosure;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Returns a copy of the adapter's items, so changes to the result do not touch the adapter. The
 * parameter is ignored.
 */
class ItemsCopyClosure implements ExecuteWithParamReturnOnViewClosure<List<BaseListItem>, String> {
	final MessengerChatActorView view;
	// The row that DeleteMessageTask deletes, when this closure is handed to it.
	OutgoingMessageItem outgoingMessageItem;

	ItemsCopyClosure(MessengerChatActorView view) {
		this.view = view;
	}

	/***
	 * Execute this closure with the given parameter.
	 *
	 * @param param parameter object
	 */
	@Override
	public List<BaseListItem> execute(@Nullable String param) {
		List<BaseListItem> listItems;
		if(view.messengerRecyclerAdapter != null && view.messengerRecyclerAdapter.getItems() != null) {
			listItems = new LinkedList<>(view.messengerRecyclerAdapter.getItems());
		}else {
			// Gives an empty list rather than null when there is no adapter or no items.
			listItems = new LinkedList<>();
		}

		return listItems;
	}
}
