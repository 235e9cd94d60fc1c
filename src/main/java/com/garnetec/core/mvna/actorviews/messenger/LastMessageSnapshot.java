package com.garnetec.core.mvna.actorviews.messenger;

import com.garnetec.core.dal.dto.LastMessageItem;
import com.garnetec.core.dal.dto.MessageItem;

/**
 * Copies a message's fields into a last-message record, so a room can show the message that is now
 * first in the chat.
 */
class LastMessageSnapshot extends LastMessageItem {
	final RemoveItemTask task;
	final MessageItem messageItem;

	LastMessageSnapshot(RemoveItemTask task, MessageItem messageItem) {
		this.task = task;
		this.messageItem = messageItem;
		this.setId(this.messageItem.getId());
		this.setUserID(this.messageItem.getUserId());
		this.setRoomID(this.messageItem.getRoomId());
		this.setMessage(messageItem.getMessage());
		this.setType(this.messageItem.getType());
		this.setCreatedAt(this.messageItem.getCreatedAt());
		// The snapshot is always marked unseen, whatever state the source message had.
		this.setSeen(false);
		this.setAttachments(this.messageItem.getAttachments());
	}
}
