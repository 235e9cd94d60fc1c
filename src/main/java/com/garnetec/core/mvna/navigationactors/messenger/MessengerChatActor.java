/*
 * Loads one chat room's messages page by page on background threads and hands them to the view as
 * rows through closures set by setChatClosures. The first page also reads the current user, the
 * room and its unsent messages. Later pages ask for messages before the oldest sent one shown, and
 * loadHistory asks for those after the newest. Rows are read back through itemsCopyClosure, so it
 * must be set before any load after the first page. setOnChatActionClosure runs a separate poll
 * for others' typing.
 */
package com.garnetec.core.mvna.navigationactors.messenger;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.ChatActionItem;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseMessageListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.HeaderListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.MessengerRoomListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.OutgoingMessageItem;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamReturnOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nullable;

// One chat room. Rows are newest first, each day followed by its header: older pages go at the end.
public class MessengerChatActor extends BaseNavigationActor {
  public static final String JSON_ROOM_ID_KEY = "roomId";
  /**
   * Messages asked for per request.
   */
  private static final int PAGE_SIZE = 10;
  private static final long CHAT_ACTIONS_PERIOD = 1000;

  private String roomId;
  private String currentUserId;
  private MessengerRoomListItem currentRoom;
  /**
   * Stays false while the first request fails, so the next loadNextPage tries the first page
   * again.
   */
  private boolean firstPageLoaded;
  /**
   * Set once a page came back empty; loadNextPage then returns false for good.
   */
  private boolean allOlderMessagesLoaded;
  private Timer chatActionsTimer;
  private ExecuteWithParamOnViewClosure<String> onTitleChangeClosure;
  private ExecuteWithParamOnViewClosure<List<BaseListItem>> onPageLoadedClosure;
  private ExecuteWithParamReturnOnViewClosure<List<BaseListItem>, String> itemsCopyClosure;
  private ExecuteWithParamOnViewClosure<MessengerRoomItem> onMessagesChangedClosure;

  @Override
  protected boolean initParams() {
    super.initParams();
    roomId = jsonDictionary.get(JSON_ROOM_ID_KEY);
    // A missing roomId makes navigate return false.
    return roomId != null;
  }

  @Override
  public void loadCollectionData(boolean ignoreCache) {
    loadNextPage();
  }

  // The first page (room, newest and unsent messages), then the one before the oldest; none after an empty one.
  public synchronized boolean loadNextPage() {
    // synchronized plus the flag let only one load run at a time; the flag is cleared on the
    // background thread once the page is handed over.
    if (isLoadingData() || allOlderMessagesLoaded) {
      return false;
    }
    setIsLoadingData(true);
    if (onCollectionLoadClosure != null) {
      // Runs on the caller's thread before the background work starts.
      onCollectionLoadClosure.execute();
    }
    ThreadExecutorManager.getInstance().submitBackgroundThread(this, () -> {
      List<MessageItem> messages;
      if (!firstPageLoaded) {
        UserProfileItem profile = UserProfileManager.getInstance().getCurrentUserProfile();
        currentUserId = profile != null ? profile.getId() : null;
        MessengerRoomItem room = MessengerManager.getInstance().getRoom(roomId);
        currentRoom = room != null ? new MessengerRoomListItem(room) : null;
        messages = MessengerManager.getInstance().getMessages(roomId, null, null, PAGE_SIZE);
        if (messages != null) {
          // Unsent messages come only from the local database and are added to the first page so
          // that they show too.
          messages.addAll(DataBaseManager.getInstance().getRoomUnsentMessages(roomId));
        }
        firstPageLoaded = messages != null;
        // True when either the room or the messages could not be read.
        setActorCollectionDataNotLoaded(room == null || messages == null);
        if (room != null && onTitleChangeClosure != null) {
          onTitleChangeClosure.execute(room.getTitle());
        }
      } else {
        // With no sent message shown, the page is an empty list, which sets
        // allOlderMessagesLoaded.
        String oldestId = findSentMessageId(true);
        messages = oldestId == null ? new ArrayList<MessageItem>()
            : MessengerManager.getInstance().getMessages(roomId, oldestId, null, PAGE_SIZE);
      }
      // A null result leaves loading open, while an empty list ends it; both reach the view as no
      // rows.
      allOlderMessagesLoaded = messages != null && messages.isEmpty();
      if (onPageLoadedClosure != null) {
        onPageLoadedClosure.execute(toListItems(messages));
      }
      setIsLoadingData(false);
      if (onCollectionLoadedClosure != null) {
        onCollectionLoadedClosure.execute();
      }
    });
    return true;
  }

  public void loadHistory(final ExecuteWithParamOnViewClosure<List<BaseListItem>> onHistoryLoadedClosure) {
    ThreadExecutorManager.getInstance().submitBackgroundThread(this, () -> {
      String newestId = findSentMessageId(false);
      // Not guarded by isLoadingData; the view's loading row keeps repeated requests away.
      onHistoryLoadedClosure.execute(toListItems(MessengerManager.getInstance().getMessages(roomId, null, newestId, PAGE_SIZE)));
    });
  }

  // Blocks, so it is called off the UI thread.
  public void sendTyping(boolean typing) {
    MessengerManager.getInstance().sendTyping(roomId, typing);
  }

  // While a closure is set, who else is typing is asked for every second.
  public synchronized void setOnChatActionClosure(@Nullable final ExecuteWithParamOnViewClosure<List<ChatActionItem>> onChatActionClosure) {
    if (chatActionsTimer != null) {
      chatActionsTimer.cancel();
      chatActionsTimer = null;
    }
    if (onChatActionClosure != null) {
      // The previous timer is always cancelled first, so at most one poll runs. A delay of 0 with
      // the period polls at once, then every CHAT_ACTIONS_PERIOD ms on the timer's thread.
      chatActionsTimer = new Timer();
      chatActionsTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          onChatActionClosure.execute(MessengerManager.getInstance().getChatActions(roomId));
        }
      }, 0, CHAT_ACTIONS_PERIOD);
    }
  }

  // The oldest or newest sent message of the rows shown; unsent ones are unknown to the backend.
  @Nullable
  private String findSentMessageId(boolean oldest) {
    List<BaseListItem> rows = itemsCopyClosure.execute(null);
    if (oldest) {
      // Rows are newest first, so the oldest search reverses them. Example: rows u (unsent), m9,
      // header, m7, header give m9 as newest and m7 as oldest.
      Collections.reverse(rows);
    }
    for (BaseListItem row : rows) {
      if (row instanceof BaseMessageListItem && ((BaseMessageListItem) row).getMessageItem().getSendingStatus() == MessageItem.SENDING_STATUS_SENT) {
        return ((BaseMessageListItem) row).getMessageItem().getId();
      }
    }
    return null;
  }

  // Newest first, with a date header after the last row of each day.
  private List<BaseListItem> toListItems(@Nullable List<MessageItem> messages) {
    List<BaseListItem> rows = new ArrayList<>();
    if (messages == null) {
      return rows;
    }
    // Sorted on a copy, so the caller's list keeps its order; newest createdAt comes first.
    List<MessageItem> newestFirst = new ArrayList<>(messages);
    newestFirst.sort((first, second) -> Long.compare(second.getCreatedAt(), first.getCreatedAt()));
    // A new SimpleDateFormat per call, as that class isn't thread-safe and this runs on background
    // threads; days use the default locale and time zone.
    SimpleDateFormat dayFormat = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault());
    String day = null;
    for (MessageItem messageItem : newestFirst) {
      String messageDay = dayFormat.format(new Date(messageItem.getCreatedAt()));
      // Example: two messages on day A, then one on day B, newest first, give m1, m2, header A,
      // m3, header B.
      if (day != null && !day.equals(messageDay)) {
        rows.add(new HeaderListItem(day));
      }
      day = messageDay;
      // Unsent messages always count as own; with no current user id, only they do.
      boolean own = messageItem.getSendingStatus() != MessageItem.SENDING_STATUS_SENT
          || (currentUserId != null && currentUserId.equals(messageItem.getUserId()));
      rows.add(own ? new OutgoingMessageItem(messageItem) : new BaseMessageListItem(messageItem));
    }
    if (day != null) {
      rows.add(new HeaderListItem(day));
    }
    return rows;
  }

  @Nullable
  public MessengerRoomListItem getCurrentRoom() {
    return currentRoom;
  }

  public void setChatClosures(ExecuteWithParamOnViewClosure<String> onTitleChangeClosure,
                              ExecuteWithParamOnViewClosure<List<BaseListItem>> onPageLoadedClosure,
                              ExecuteWithParamReturnOnViewClosure<List<BaseListItem>, String> itemsCopyClosure) {
    this.onTitleChangeClosure = onTitleChangeClosure;
    this.onPageLoadedClosure = onPageLoadedClosure;
    this.itemsCopyClosure = itemsCopyClosure;
  }

  public ExecuteWithParamOnViewClosure<MessengerRoomItem> getOnMessagesChangedClosure() {
    return onMessagesChangedClosure;
  }

  public void setOnMessagesChangedClosure(ExecuteWithParamOnViewClosure<MessengerRoomItem> onMessagesChangedClosure) {
    this.onMessagesChangedClosure = onMessagesChangedClosure;
  }
}
