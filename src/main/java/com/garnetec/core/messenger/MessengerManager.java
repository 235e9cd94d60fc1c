/*
 * Wraps the chat backend endpoints for rooms, message pages, deletion and typing, turning JSON
 * responses into objects with one shared Gson. Every call goes out synchronously through
 * HttpUtils. Every id placed in a path or query is URI-encoded first.
 */
package com.garnetec.core.messenger;

import static android.net.Uri.encode;

import com.garnetec.core.dal.dto.ChatActionItem;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.utilities.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import javax.annotation.Nullable;

public class MessengerManager {
  private static MessengerManager instance = null;
  private final Gson gson = new Gson();

  public static synchronized MessengerManager getInstance() {
    if (instance == null) {
      instance = new MessengerManager();
    }
    return instance;
  }

  @Nullable
  public MessengerRoomItem getRoom(String roomId) {
    return gson.fromJson(HttpUtils.request("GET", "/rooms/" + encode(roomId), null), MessengerRoomItem.class);
  }

  // In time order: the newest, or those before beforeId or after afterId. Blocks; null on failure.
  @Nullable
  public List<MessageItem> getMessages(String roomId, @Nullable String beforeId, @Nullable String afterId, int pageSize) {
    // Example: pageSize 20 with beforeId "m5" gives ?limit=20&before=m5. With neither id only the
    // limit is sent, and both ids can be sent together.
    String query = "?limit=" + pageSize
        + (beforeId != null ? "&before=" + encode(beforeId) : "")
        + (afterId != null ? "&after=" + encode(afterId) : "");
    return gson.fromJson(HttpUtils.request("GET", "/rooms/" + encode(roomId) + "/messages" + query, null),
        new TypeToken<List<MessageItem>>() { }.getType());
  }

  public boolean deleteMessage(MessageItem messageItem) {
    // Any non-null response counts as success; the path uses the server id, not the local id.
    return HttpUtils.request("DELETE", "/rooms/" + encode(messageItem.getRoomId()) + "/messages/" + encode(messageItem.getId()), null) != null;
  }

  public void sendTyping(String roomId, boolean typing) {
    // The body is built by hand, so typing true sends {"typing":true}.
    HttpUtils.request("POST", "/rooms/" + encode(roomId) + "/typing", "{\"typing\":" + typing + "}");
  }

  @Nullable
  public List<ChatActionItem> getChatActions(String roomId) {
    return gson.fromJson(HttpUtils.request("GET", "/rooms/" + encode(roomId) + "/typing", null),
        new TypeToken<List<ChatActionItem>>() { }.getType());
  }
}
