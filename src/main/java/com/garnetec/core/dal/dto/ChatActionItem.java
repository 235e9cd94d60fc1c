package com.garnetec.core.dal.dto;

/**
 * Another member's action in a room, such as typing, and how many milliseconds it lasts.
 */
public class ChatActionItem {
  private String userId;
  private String userName;
  private long expiresIn;

  public String getUserId() {
    return userId;
  }

  public String getUserName() {
    return userName;
  }

  public long getExpiresIn() {
    return expiresIn;
  }
}
