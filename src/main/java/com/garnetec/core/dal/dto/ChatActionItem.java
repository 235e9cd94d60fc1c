/*
 * Gson-filled entry of a room's typing list: who is typing, and the expiresIn value sent with it.
 */
package com.garnetec.core.dal.dto;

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
