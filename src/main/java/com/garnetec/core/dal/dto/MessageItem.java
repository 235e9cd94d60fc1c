/*
 * A chat message as Gson reads it from the backend and as the local database stores it. Gson uses
 * the no-argument constructor. The other constructor builds rows read from the database and marks
 * them seen.
 */
package com.garnetec.core.dal.dto;

import java.util.List;

// An unsent message is kept in the local database; its local id is its id too.
public class MessageItem {
  /**
   * Column name of the primary key in the local message table.
   */
  public static final String REALM_LOCAL_ID_TITLE = "localId";
  public static final int SENDING_STATUS_SENT = 0;

  private String id;
  private String localId;
  private String roomId;
  private String userId;
  private String message;
  private String type;
  private long createdAt;
  private boolean seen;
  private List<String> attachments;
  /**
   * Defaults to sent, so a message parsed without a status counts as sent, because Gson runs the
   * no-argument constructor.
   */
  private int sendingStatus = SENDING_STATUS_SENT;

  public MessageItem() {
  }

  public MessageItem(String localId, String roomId, String userId, String message, long createdAt, int sendingStatus) {
    this.id = localId;
    this.localId = localId;
    this.roomId = roomId;
    this.userId = userId;
    this.message = message;
    this.createdAt = createdAt;
    this.seen = true;
    this.sendingStatus = sendingStatus;
  }

  public String getId() {
    return id;
  }

  public String getLocalId() {
    return localId;
  }

  public String getRoomId() {
    return roomId;
  }

  public String getUserId() {
    return userId;
  }

  public String getMessage() {
    return message;
  }

  public String getType() {
    return type;
  }

  public long getCreatedAt() {
    return createdAt;
  }

  public boolean isSeen() {
    return seen;
  }

  public List<String> getAttachments() {
    return attachments;
  }

  public int getSendingStatus() {
    return sendingStatus;
  }
}
