/*
 * A chat list row wrapping one message; the adapter aligns it to the start unless it is the
 * outgoing subclass.
 */
package com.garnetec.core.mvna.actorviews.adapters.dto;

import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;

public class BaseMessageListItem extends BaseListItem {
  private final MessageItem messageItem;

  public BaseMessageListItem(MessageItem messageItem) {
    this.messageItem = messageItem;
  }

  public MessageItem getMessageItem() {
    return messageItem;
  }
}
