package com.garnetec.core.mvna.actorviews.adapters.dto;

import com.garnetec.core.dal.dto.MessageItem;

/**
 * A row of the signed-in user's own message, sent or still unsent.
 */
public class OutgoingMessageItem extends BaseMessageListItem {
  public OutgoingMessageItem(MessageItem messageItem) {
    super(messageItem);
  }

  public int getSendingStatus() {
    return getMessageItem().getSendingStatus();
  }

  public String getLocalId() {
    return getMessageItem().getLocalId();
  }
}
