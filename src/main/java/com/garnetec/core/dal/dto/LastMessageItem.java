/*
 * The last message of a room as a mutable holder; every field has a setter, but only the id can be
 * read back.
 */
package com.garnetec.core.dal.dto;

import java.util.List;

public class LastMessageItem {
  private String id;
  /**
   * These are named userID and roomID, unlike userId and roomId in MessageItem; Gson matches JSON
   * keys to field names.
   */
  private String userID;
  private String roomID;
  private String message;
  private String type;
  private long createdAt;
  private boolean seen;
  private List<String> attachments;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setUserID(String userID) {
    this.userID = userID;
  }

  public void setRoomID(String roomID) {
    this.roomID = roomID;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setCreatedAt(long createdAt) {
    this.createdAt = createdAt;
  }

  public void setSeen(boolean seen) {
    this.seen = seen;
  }

  public void setAttachments(List<String> attachments) {
    this.attachments = attachments;
  }
}
