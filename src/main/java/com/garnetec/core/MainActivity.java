/*
 * Starts the app: it registers itself as the lifecycle manager the other managers use to reach the
 * activity, loads the bundled configuration, sets up the layout and toolbar, and on a fresh start
 * shows the chat of the configured room in the container. Registration comes first because
 * preference reads and the database helper resolve the activity through the registry.
 */
package com.garnetec.core;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.messenger.MessengerChatActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor;

import java.util.Collections;

public class MainActivity extends AppCompatActivity implements ApplicationLifecycleManager {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before any manager reads preferences or opens the database, since both look this
    // activity up in the registry.
    GarnetecIoC.register(ApplicationLifecycleManager.class, this);
    AppConfigurationManager.getInstance().loadConfiguration(this);
    setContentView(R.layout.activity_main);
    setSupportActionBar(findViewById(R.id.toolbar));
    // Only on a fresh start, because after recreation the fragment manager restores the chat view
    // itself and adding it again would stack a second copy.
    if (savedInstanceState == null) {
      MessengerChatActor chatActor = new MessengerChatActor();
      // The actor gets the room id under its key before the view is bound to it.
      chatActor.navigate(null, Collections.singletonMap(MessengerChatActor.JSON_ROOM_ID_KEY,
          AppConfigurationManager.getInstance().getCurrentConfiguration().getChatRoomId()));
      MessengerChatActorView chatView = new MessengerChatActorView();
      chatView.setNavigationActor(chatActor);
      getSupportFragmentManager().beginTransaction().add(R.id.container, chatView).commit();
    }
  }

  @Override
  public Activity getActivity() {
    return this;
  }
}
