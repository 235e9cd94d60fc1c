/*
 * Stores messages locally in SQLite, one row per local id, through a single lazily built helper.
 * The helper is built on the registered activity's application context, so getInstance needs that
 * registration first. The table is created when version 1 is first opened.
 */
package com.garnetec.core.dal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;

import java.util.ArrayList;
import java.util.List;

// The local database; each table is named after the class of its rows.
public class DataBaseManager extends SQLiteOpenHelper {
  private static final String DATABASE_NAME = "garnetec_core.db";
  private static final String MESSAGE_TABLE = MessageItem.class.getSimpleName();
  private static DataBaseManager instance = null;

  private DataBaseManager() {
    // The application context outlives the activity, which lets the helper be kept in a static
    // field.
    super(GarnetecIoC.resolve(ApplicationLifecycleManager.class).getActivity().getApplicationContext(), DATABASE_NAME, null, 1);
  }

  public static synchronized DataBaseManager getInstance() {
    if (instance == null) {
      instance = new DataBaseManager();
    }
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // The column order here must match the VALUES order in save and the cursor indexes in
    // getRoomUnsentMessages.
    db.execSQL("CREATE TABLE " + MESSAGE_TABLE + " (" + MessageItem.REALM_LOCAL_ID_TITLE + " TEXT PRIMARY KEY,"
        + " roomId TEXT, userId TEXT, message TEXT, createdAt INTEGER, sendingStatus INTEGER)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  public void save(MessageItem messageItem) {
    // Saving the same local id again replaces the row instead of failing on the primary key.
    getWritableDatabase().execSQL("INSERT OR REPLACE INTO " + MESSAGE_TABLE + " VALUES (?, ?, ?, ?, ?, ?)", new Object[]{messageItem.getLocalId(),
        messageItem.getRoomId(), messageItem.getUserId(), messageItem.getMessage(), messageItem.getCreatedAt(), messageItem.getSendingStatus()});
  }

  public List<MessageItem> getRoomUnsentMessages(String roomId) {
    List<MessageItem> messages = new ArrayList<>();
    try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + MESSAGE_TABLE + " WHERE roomId = ?", new String[]{roomId})) {
      while (cursor.moveToNext()) {
        // Reads columns by position: 0 local id, 2 user id, 3 message, 4 created time, 5 status;
        // the room id comes from the argument. A room with no rows gives an empty list.
        messages.add(new MessageItem(cursor.getString(0), roomId, cursor.getString(2), cursor.getString(3), cursor.getLong(4), cursor.getInt(5)));
      }
    }
    return messages;
  }

  public void delete(Class<?> tableClass, String field, String value) {
    getWritableDatabase().delete(tableClass.getSimpleName(), field + " = ?", new String[]{value});
  }
}
