/*
 * Drives MainActivity under Robolectric against BackendStub and checks the chat list, typing, the
 * profile dialog, the profile edit rule, key storage and the external-app settings. Each test
 * calls open first, which loads the backend's data and waits for the first page. Conditions are
 * polled with runUntil, which also runs the main looper while the app's background threads answer.
 * Tests change backend.data directly to shape what the app fetches next, so the order of those
 * changes and of the UI actions matters.
 */
package com.garnetec.core;

import static com.garnetec.core.stubs.StartApp.runUntil;
import static com.garnetec.core.stubs.StartApp.sampleData;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.mvna.actorviews.adapters.MessengerRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseMessageListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.HeaderListItem;
import com.garnetec.core.mvna.actorviews.messenger.MessengerChatActorView;
import com.garnetec.core.mvna.navigationactors.UserProfileActor;
import com.garnetec.core.stubs.AndroidKeyStoreStub;
import com.garnetec.core.stubs.BackendStub;
import com.garnetec.core.utilities.CryptoUtils;
import com.garnetec.core.utilities.ExternalAppsManager;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private static final String DAY_13 = "13 December 2026";
  private static final String DAY_14 = "14 December 2026";
  /**
   * BackendStub.start reuses one server for the whole JVM and only replaces its data, so this
   * points to the same object in every test and holds the data of the last open.
   */
  private BackendStub backend;
  private MainActivity activity;
  private RecyclerView recycler;

  /**
   * The unsent messages are saved between create and start, so they are in the database before the
   * activity starts and resumes. In adapter order, newest first, a day's header follows that day's
   * messages, so DAY_13 is the last row of the first page; the test fails if it does not appear
   * within 5 s.
   */
  private void open(String data, MessageItem... unsent) throws Exception {
    backend = BackendStub.start(data);
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
    for (MessageItem messageItem : unsent) {
      DataBaseManager.getInstance().save(messageItem);
    }
    activity = controller.start().resume().visible().get();
    recycler = activity.findViewById(R.id.messenger_recycler);
    assertTrue(runUntil(() -> rows().contains(DAY_13), 5000));
  }

  /**
   * Maps each adapter item in order to text: a header gives its title, a message gives its text,
   * and any other item (the loading row) gives "[loading]".
   */
  private List<String> rows() {
    List<String> rows = new ArrayList<>();
    for (BaseListItem item : ((MessengerRecyclerAdapter) recycler.getAdapter()).getItems()) {
      rows.add(item instanceof HeaderListItem ? ((HeaderListItem) item).getTitle()
          : item instanceof BaseMessageListItem ? ((BaseMessageListItem) item).getMessageItem().getMessage() : "[loading]");
    }
    return rows;
  }

  // The sample with every message read, so the chat stays at its newest rows.
  private String allRead(String message) throws Exception {
    // The message goes first in the messages array, so it must end with a comma. The regex appends
    // "seen":true to every object whose last field is a numeric createdAt: "createdAt":5} becomes
    // "createdAt":5,"seen":true}. Objects written any other way are left as they are.
    return sampleData().replace("\"messages\":[", "\"messages\":[" + message).replaceAll("(\"createdAt\":\\d+)}", "$1,\"seen\":true}");
  }

  private void longPress(int row) throws Exception {
    // Waits for the row to be laid out with no adapter update pending, so the click lands on the
    // view bound to that position now.
    assertTrue(runUntil(() -> recycler.findViewHolderForAdapterPosition(row) != null && !recycler.hasPendingAdapterUpdates(), 3000));
    recycler.findViewHolderForAdapterPosition(row).itemView.performLongClick();
  }

  private void scroll(int dy) {
    // Backing off 100 px first gives the second call room to move even at the edge, so the list
    // still scrolls and its scroll listeners are called. For dy = -5000 the calls are scrollBy(0,
    // 100), then scrollBy(0, -5000). For dy = 0, neither call moves.
    recycler.scrollBy(0, -Integer.signum(dy) * 100);
    recycler.scrollBy(0, dy);
  }

  @Test
  public void startShowsTitleAndNewestPageUnderDayHeadersScrolledToFirstUnread() throws Exception {
    open(sampleData());
    assertEquals("General", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
    // Ten messages and two headers: eight messages of the later day, that day's header, then two
    // messages of the earlier day and its header.
    assertEquals(Arrays.asList("Found it: a typo in the config", "Can someone check the logs?", "I will bring the slides", "Yes",
        "Room 2?", "The demo is at three", "Still waiting", "Any news on the review?", DAY_14, "Sure", "Lunch at noon?", DAY_13), rows());
    assertTrue(runUntil(() -> ((LinearLayoutManager) recycler.getLayoutManager()).findLastCompletelyVisibleItemPosition() >= 10, 5000));
  }

  @Test
  public void scrollToTopAppendsOlderPageWithOneHeaderPerDayThenStops() throws Exception {
    open(sampleData());
    scroll(-5000);
    assertTrue(runUntil(() -> rows().contains("Morning all") && !rows().contains("[loading]"), 5000));
    // After the older page there are 14 messages and still two headers. DAY_13 moves from position
    // 11 to 15 and is not repeated, so positions 8 to 15 read as listed.
    assertEquals(Arrays.asList(DAY_14, "Sure", "Lunch at noon?", "Yes, since last night", "Is the build green?", "Hi Ann",
        "Morning all", DAY_13), rows().subList(8, 16));
    // Nothing older: the empty page only drops the footer, and no page is asked for again.
    scroll(-5000);
    assertTrue(runUntil(() -> !rows().contains("[loading]"), 5000));
    scroll(-5000);
    assertEquals(16, rows().size());
  }

  @Test
  public void scrollToBottomAddsNewerMessagesUnderTheSameDayHeader() throws Exception {
    open(allRead(""));
    // Added on the backend after the first page, so only a request for newer messages can bring it
    // in. Gson reads the unquoted names and values leniently.
    backend.data.messages.add(new Gson().fromJson("{id:m15,roomId:general,userId:u3,message:Fixed,createdAt:1797264000000}", MessageItem.class));
    scroll(5000);
    assertTrue(runUntil(() -> rows().get(0).equals("Fixed") && !rows().contains("[loading]"), 5000));
    // The 12 rows of the first page plus "Fixed", with no header added for it.
    assertEquals(13, rows().size());
    // Nothing newer: only the loading row goes.
    scroll(5000);
    assertTrue(runUntil(() -> !rows().contains("[loading]"), 5000));
    assertEquals(13, rows().size());
  }

  @Test
  public void deletesOwnMessagesSentOrUnsentWithAnOrphanHeaderUnlessTheBackendRefuses() throws Exception {
    open(allRead("{\"id\":\"m15\",\"roomId\":\"general\",\"userId\":\"u1\",\"message\":\"Next day\",\"createdAt\":1797340000000},"),
        new MessageItem("local-1", "general", "u1", "Draft", 1797265800000L, 2));
    // A one-element array lets the lambda keep the room it is given, since a lambda cannot assign
    // a local variable.
    MessengerRoomItem[] changedRoom = new MessengerRoomItem[1];
    ((MessengerChatActorView) activity.getSupportFragmentManager().findFragmentById(R.id.container)).getActor()
        .setOnMessagesChangedClosure(room -> changedRoom[0] = room);
    // The draft is found past m15, an own message with no local id.
    longPress(2);
    assertTrue(runUntil(() -> rows().get(2).startsWith("Found it"), 5000));
    assertTrue(DataBaseManager.getInstance().getRoomUnsentMessages("general").isEmpty());
    // Row 0 is m15. "Found it" moving from row 2 to row 0 means two rows went: m15 and the header
    // of the day that only m15 had.
    longPress(0);
    assertTrue(runUntil(() -> rows().get(0).startsWith("Found it"), 5000));
    assertFalse(backend.data.messages.stream().anyMatch(message -> message.getId().equals("m15")));
    // The room reported after the delete names the newest remaining message as its last.
    assertEquals("m14", changedRoom[0].getLastMessage().getId());
    // m13 is gone on the backend already: its row stays.
    backend.data.messages.removeIf(message -> message.getId().equals("m13"));
    // runUntil with a condition that is never true just runs the looper for a second, so a late
    // change to the row would show in the check below.
    longPress(1);
    runUntil(() -> false, 1000);
    assertEquals("Can someone check the logs?", rows().get(1));
  }

  @Test
  public void typingIsSentThenStoppedAndOthersTypingShowsUntilItExpires() throws Exception {
    open(sampleData().replace("60000", "1500"));
    ((EditText) activity.findViewById(R.id.message_input)).setText("Hi");
    Toolbar toolbar = activity.findViewById(R.id.toolbar);
    assertTrue(runUntil(() -> "Boris is typing".equals(String.valueOf(toolbar.getSubtitle())), 3000));
    assertTrue(runUntil(() -> backend.data.typing.stream().anyMatch(typing -> typing.userId.equals("u1")), 2000));
    assertTrue(runUntil(() -> toolbar.getSubtitle() == null, 5000));
    // This can pass only after the app posts typing false: the stub drops an entry only when a
    // POST for that user arrives, never on expiry.
    assertTrue(runUntil(() -> backend.data.typing.stream().noneMatch(typing -> typing.userId.equals("u1")), 6000));
  }

  /**
   * Opens the profile from the toolbar menu and runs the looper for 2 s. Throws if no fragment
   * tagged UserProfileActorView is there, because getView is then called on null.
   */
  private View openProfile(String data) throws Exception {
    open(data);
    shadowOf(activity).clickMenuItem(R.id.action_profile);
    runUntil(() -> false, 2000);
    return activity.getSupportFragmentManager().findFragmentByTag("UserProfileActorView").getView();
  }

  @Test
  public void profileOpensAsDialogAndTheCloseIconDismissesItOrShowsTheLogInPlaceholder() throws Exception {
    View view = openProfile(sampleData());
    assertEquals("Ann Lee", ((TextView) view.findViewById(R.id.profile_name)).getText().toString());
    assertEquals(View.VISIBLE, view.findViewById(R.id.profile_edit).getVisibility());
    Toolbar toolbar = view.findViewById(R.id.internal_toolbar);
    assertEquals("Profile", toolbar.getTitle().toString());
    toolbar.performLongClick();
    assertEquals("garnetec://UserProfileActor?title=Profile",
        activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      toolbar.getChildAt(i).performClick(); // the close icon among them
    }
    assertTrue(runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("UserProfileActorView") == null, 3000));
    // Nobody signed in:
    view = openProfile(sampleData().replaceFirst("\"profile\":\\{[^}]*},", ""));
    assertEquals(View.VISIBLE, view.findViewById(R.id.profile_placeholder).getVisibility());
    assertEquals(View.GONE, view.findViewById(R.id.profile_name).getVisibility());
  }

  @Test
  public void editIsAvailableByReadOnlyParamElseByGroups() throws Exception {
    open(sampleData());
    UserProfileActor actor = new UserProfileActor();
    // When the readOnly param is given, it alone decides: "true" turns editing off and "false"
    // turns it on.
    actor.navigate(null, Collections.singletonMap("readOnly", "true"));
    assertFalse(actor.availableChangeProfile());
    actor.navigate(null, Collections.singletonMap("readOnly", "false"));
    assertTrue(actor.availableChangeProfile());
    actor = new UserProfileActor();
    actor.navigate(null, Collections.emptyMap());
    assertTrue(actor.availableChangeProfile());
    // JsonParser reads [staff,guests] leniently as two strings, and add replaces any earlier
    // "groups" entry.
    backend.data.profile.add("groups", JsonParser.parseString("[staff,guests]"));
    assertFalse(actor.availableChangeProfile());
    backend.data.profile.add("groups", JsonParser.parseString("[others]"));
    assertFalse(actor.availableChangeProfile());
    // With no services params configured, editing is available again, whatever the groups.
    AppConfigurationManager.getInstance().getCurrentConfiguration().getServicesParams().clear();
    assertTrue(actor.availableChangeProfile());
  }

  @Test
  public void pinAndRsaKeyRoundTripsAndClearing() throws Exception {
    // Registered before open so that the app's "AndroidKeyStore" requests find it; install does
    // nothing if a provider of that name already exists.
    AndroidKeyStoreStub.install();
    open(sampleData());
    CryptoUtils crypto = CryptoUtils.getInstance();
    String encrypted = crypto.encrypt(crypto.initCipher(Cipher.ENCRYPT_MODE), "1234");
    assertNotEquals("1234", encrypted);
    assertNotNull(AuthenticationManager.getInstance().getPinKeyIV());
    assertEquals("1234", crypto.decrypt(crypto.initCipher(Cipher.DECRYPT_MODE), encrypted));
    crypto.saveRsaKey("rsa-key");
    // The stored form differs from the plain key, while getRsaKey returns the plain key.
    assertNotEquals("rsa-key", AppConfigurationManager.getInstance().getSavedRSAKey());
    assertEquals("rsa-key", crypto.getRsaKey());
    CryptoUtils.clearSavedRSAKeystoreValues();
    assertNull(crypto.getRsaKey());
  }

  @Test
  public void externalAppsFollowTheLoadedConfiguration() throws Exception {
    open(sampleData());
    ExternalAppsManager manager = ExternalAppsManager.getInstance();
    manager.updateService();
    assertTrue(manager.isAllowExternalApps());
    assertEquals("http://localhost:18089/forms/index.html?formId=", manager.getFormsClientUrl());
    AppConfigurationManager.getInstance().setCurrentConfiguration(new Gson().fromJson("{servicesParams:[{name:externalApps,"
        + "params:{isAllowExternalApps:false,formResponsesForMentorUrl:'http://localhost/r/'}}]}", AppConfiguration.class));
    manager.updateService();
    assertFalse(manager.isAllowExternalApps());
    assertEquals("http://localhost/r/", manager.getFormResponsesForMentorUrl());
    // With no externalApps entry left, the update makes isAllowExternalApps true again.
    AppConfigurationManager.getInstance().getCurrentConfiguration().getServicesParams().clear();
    manager.updateService();
    assertTrue(manager.isAllowExternalApps());
  }
}
