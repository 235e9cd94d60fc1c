package com.garnetec.core.mvna.actorviews.adapters.dto;

import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;

/**
 * A message row; others' messages are shown as this, own ones as OutgoingMessageItem.
 */
public class BaseMessageListItem extends BaseListItem {
  private final MessageItem messageItem;

  public BaseMessageListItem(MessageItem messageItem) {
    this.messageItem = messageItem;
  }

  public MessageItem getMessageItem() {
    return messageItem;
  }
}
