package com.garnetec.core.mvna.actorviews.messenger;

import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.OutgoingMessageItem;

import java.util.List;
import java.util.Timer;

import org.apache.commons.collections4.ListUtils;

/**
 * Deletes a message on the server, or an unsent one from the local database, and then removes its
 * row.
 */
class DeleteMessageTask implements Runnable {
	final ItemsCopyClosure closure;

	DeleteMessageTask(ItemsCopyClosure closure) {
		this.closure = closure;
	}

	@Override
	public void run() {
		// If the server delete returns false, the local-id branch below is tried next.
		if(closure.outgoingMessageItem.getMessageItem() != null
				&& MessengerManager.getInstance().deleteMessage(closure.outgoingMessageItem.getMessageItem())) {
			List<BaseListItem> items = closure.view.messengerRecyclerAdapter.getItems();
			OutgoingMessageItem outgoingMessageItem = closure.outgoingMessageItem;
			int messageIndex = ListUtils.indexOf(items, item -> item instanceof OutgoingMessageItem &&
					((OutgoingMessageItem) item).getMessageItem().getId().equals(outgoingMessageItem.getMessageItem().getId()));
			removeMessageFromRecycler(messageIndex);
		}else if((closure.outgoingMessageItem.getSendingStatus() != MessageItem.SENDING_STATUS_SENT)
				&& (closure.outgoingMessageItem.getLocalId() != null) && (!closure.outgoingMessageItem.getLocalId().isEmpty())) {
			// Reached for items with a nonzero sending status and a non-empty local id, found by
			// local id.
			List<BaseListItem> items = closure.view.messengerRecyclerAdapter.getItems();
			OutgoingMessageItem outgoingMessageItem = closure.outgoingMessageItem;
			int messageRealmIndex = ListUtils.indexOf(items, item -> item instanceof OutgoingMessageItem &&
					outgoingMessageItem.getLocalId().equals(((OutgoingMessageItem) item).getLocalId()));

			// The database row is deleted even if the item is not found in the list.
			DataBaseManager.getInstance().delete(MessageItem.class, MessageItem.REALM_LOCAL_ID_TITLE, closure.outgoingMessageItem.getLocalId());

			removeMessageFromRecycler(messageRealmIndex);
		}
		// Cleared in every case, whether or not anything was deleted.
		closure.view.deleteMessageTask = null;
	}

	private void removeMessageFromRecycler(int removingItemIndex) {
		// A negative index means the item is not in the list, so nothing is removed and no timer
		// starts.
		if(removingItemIndex >= 0) {
			// Any pending restore is cancelled, so decorations come back only 200 ms after the
			// latest removal.
			if(closure.view.deleteItemTimer != null) {
				closure.view.deleteItemTimer.cancel();
				closure.view.deleteItemTimer = null;
			}
			closure.view.getCurrentActivity().runOnUiThread(new RemoveItemTask(this, removingItemIndex));
			closure.view.deleteItemTimer = new Timer();
			closure.view.deleteItemTimer.schedule(new ClearTimerTask(this), 200);
		}
	}
}
