/*
 * A room list row around one room item. setLastMessage writes into that room item, so anything
 * else holding the same object sees the change.
 */
package com.garnetec.core.mvna.actorviews.adapters.dto;

import com.garnetec.core.dal.dto.LastMessageItem;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;

public class MessengerRoomListItem extends BaseListItem {
  private final MessengerRoomItem messengerRoomItem;

  public MessengerRoomListItem(MessengerRoomItem messengerRoomItem) {
    this.messengerRoomItem = messengerRoomItem;
  }

  public MessengerRoomItem getMessengerRoomItem() {
    return messengerRoomItem;
  }

  public void setLastMessage(LastMessageItem lastMessage) {
    messengerRoomItem.setLastMessage(lastMessage);
  }
}
