package com.garnetec.core.mvna.actorviews.messenger;

import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseMessageListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.HeaderListItem;

/**
 * Runs on the UI thread and removes one row at the position DeleteMessageTask found.
 */
class RemoveItemTask implements Runnable {
	final DeleteMessageTask task;
	final int removingItemIndex;

	RemoveItemTask(DeleteMessageTask task, int removingItemIndex) {
		this.task = task;
		this.removingItemIndex = removingItemIndex;
	}


	@Override
	public void run() {
		// Decorations and animations stay off until RestoreDecorationRunnable turns them back on
		// 200 ms after the last removal.
		task.closure.view.removeItemDecorationAndAnimation();
		task.closure.view.messengerRecyclerAdapter.getItems().remove(removingItemIndex);
		// The list change and the notify use the same index so the adapter stays in step with its
		// items.
		task.closure.view.messengerRecyclerAdapter.notifyItemRemoved(removingItemIndex);

		// drop a header that is no longer followed by any message
		if(removingItemIndex < task.closure.view.messengerRecyclerAdapter.getItems().size()
				&& (removingItemIndex == 0 ||
				task.closure.view.messengerRecyclerAdapter.getItems().get(removingItemIndex - 1) instanceof HeaderListItem)
				&& task.closure.view.messengerRecyclerAdapter.getItems().get(removingItemIndex) instanceof HeaderListItem) {
			// After the first removal, the next item has moved into removingItemIndex, so the same
			// index removes that header.
			task.closure.view.messengerRecyclerAdapter.getItems().remove(removingItemIndex);
			task.closure.view.messengerRecyclerAdapter.notifyItemRemoved(removingItemIndex);
		}
		// the first item was removed, so the room's last message is taken from the first remaining message
		if(removingItemIndex == 0) {
			// Takes the first item that has a message. Headers and items without a message are
			// skipped.
			LastMessageSnapshot lastMessage = null;
			for(int i = 0; i < task.closure.view.messengerRecyclerAdapter.getItems().size() && lastMessage == null; i++) {
				BaseListItem item = task.closure.view.messengerRecyclerAdapter.getItems().get(i);
				if(item instanceof BaseMessageListItem) {
					BaseMessageListItem messageListItem = (BaseMessageListItem) item;
					if(messageListItem.getMessageItem() != null) {
						lastMessage = new LastMessageSnapshot(this, messageListItem.getMessageItem());
					}
				}
			}
			if(task.closure.view.navigationActor.getCurrentRoom() != null) {
				// If no message is left, the room's last message is set to null.
				if(lastMessage != null) {
					task.closure.view.navigationActor.getCurrentRoom().setLastMessage(lastMessage);
				}else{
					task.closure.view.navigationActor.getCurrentRoom().setLastMessage(null);
				}

				// The listener is only told about the change when a current room exists.
				if(task.closure.view.getActor().getOnMessagesChangedClosure() != null) {
					task.closure.view.getActor().getOnMessagesChangedClosure().execute(task.closure.view.navigationActor.getCurrentRoom().getMessengerRoomItem());
				}
			}
		}
	}
}
