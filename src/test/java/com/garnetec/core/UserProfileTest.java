package com.garnetec.core;

import static com.garnetec.core.stubs.RobolectricHost.runUntil;
import static com.garnetec.core.stubs.RobolectricHost.sampleData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.mvna.navigationactors.UserProfileActor;
import com.garnetec.core.stubs.BackendStub;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
  private MainActivity activity;

  private View openProfile(String data) throws Exception {
    BackendStub.start(data);
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(activity).clickMenuItem(R.id.action_profile);
    runUntil(() -> false, 2000);
    return activity.getSupportFragmentManager().findFragmentByTag("UserProfileActorView").getView();
  }

  @Test
  public void profileOpensAsDialogAndTheCloseIconDismissesIt() throws Exception {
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
  }

  @Test
  public void nobodySignedInShowsTheLogInPlaceholder() throws Exception {
    View view = openProfile(sampleData().replaceFirst("\"profile\":\\{[^}]*},", ""));
    assertEquals(View.VISIBLE, view.findViewById(R.id.profile_placeholder).getVisibility());
    assertEquals(View.GONE, view.findViewById(R.id.profile_name).getVisibility());
  }

  @Test
  public void editIsAvailableByReadOnlyParamElseByGroups() throws Exception {
    BackendStub backend = BackendStub.start(sampleData());
    Robolectric.buildActivity(MainActivity.class).create();
    UserProfileActor actor = new UserProfileActor();
    actor.navigate(null, Collections.singletonMap("readOnly", "true"));
    assertFalse(actor.availableChangeProfile());
    actor.navigate(null, Collections.singletonMap("readOnly", "false"));
    assertTrue(actor.availableChangeProfile());
    actor = new UserProfileActor();
    actor.navigate(null, Collections.emptyMap());
    assertTrue(actor.availableChangeProfile());
    backend.data.profile.add("groups", JsonParser.parseString("[staff,guests]"));
    assertFalse(actor.availableChangeProfile());
    backend.data.profile.add("groups", JsonParser.parseString("[others]"));
    assertFalse(actor.availableChangeProfile());
    AppConfigurationManager.getInstance().getCurrentConfiguration().getServicesParams().clear();
    assertTrue(actor.availableChangeProfile());
  }
}
