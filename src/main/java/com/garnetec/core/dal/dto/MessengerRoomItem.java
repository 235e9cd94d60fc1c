/*
 * A chat room from the backend with its title and last message; the last message can be replaced
 * in place.
 */
package com.garnetec.core.dal.dto;

public class MessengerRoomItem {
  private String id;
  private String title;
  private LastMessageItem lastMessage;

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public LastMessageItem getLastMessage() {
    return lastMessage;
  }

  public void setLastMessage(LastMessageItem lastMessage) {
    this.lastMessage = lastMessage;
  }
}
