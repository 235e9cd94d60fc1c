/*
 * A message row the user sent; it exposes the wrapped message's status and local id, and the
 * adapter uses the status to choose the not-sent text.
 */
package com.garnetec.core.mvna.actorviews.adapters.dto;

import com.garnetec.core.dal.dto.MessageItem;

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
