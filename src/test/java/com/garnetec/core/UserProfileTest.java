package com.garnetec.core;

import static com.garnetec.core.stubs.RobolectricHost.runUntil;
import static com.garnetec.core.stubs.RobolectricHost.sampleData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.mvna.navigationactors.UserProfileActor;
import com.garnetec.core.stubs.BackendStub;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
  private BackendStub backend;
  private MainActivity activity;

  @Before
  public void setUp() throws Exception {
    backend = BackendStub.start(sampleData());
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  private View openProfile() throws Exception {
    shadowOf(activity).clickMenuItem(R.id.action_profile);
    DialogFragment[] profile = new DialogFragment[1];
    assertTrue(runUntil(() -> (profile[0] = (DialogFragment) activity.getSupportFragmentManager()
        .findFragmentByTag("UserProfileActorView")) != null && profile[0].getDialog() != null, 3000));
    View view = profile[0].getView();
    assertTrue(runUntil(() -> view.findViewById(R.id.profile_name).getVisibility() == View.VISIBLE
        || view.findViewById(R.id.profile_placeholder).getVisibility() == View.VISIBLE, 3000));
    return view;
  }

  @Test
  public void profileOpensAsDialogAndTheCloseIconDismissesIt() throws Exception {
    View view = openProfile();
    assertEquals("Ann Lee", ((TextView) view.findViewById(R.id.profile_name)).getText().toString());
    assertEquals("ann@example.com", ((TextView) view.findViewById(R.id.profile_email)).getText().toString());
    assertEquals(View.VISIBLE, view.findViewById(R.id.profile_edit).getVisibility());
    Toolbar toolbar = view.findViewById(R.id.internal_toolbar);
    assertEquals("Profile", toolbar.getTitle().toString());
    toolbar.performLongClick();
    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("garnetec://UserProfileActor?title=Profile", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      if (toolbar.getChildAt(i) instanceof ImageButton) {
        toolbar.getChildAt(i).performClick();
      }
    }
    assertTrue(runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("UserProfileActorView") == null, 3000));
  }

  @Test
  public void nobodySignedInShowsTheLogInPlaceholder() throws Exception {
    backend.data.profile = null;
    View view = openProfile();
    assertEquals(View.VISIBLE, view.findViewById(R.id.profile_placeholder).getVisibility());
    assertEquals(View.GONE, view.findViewById(R.id.profile_edit).getVisibility());
  }

  @Test
  public void editIsAvailableByReadOnlyParamElseByGroups() {
    UserProfileActor actor = new UserProfileActor();
    actor.navigate(null, Collections.singletonMap("readOnly", "true"));
    assertFalse(actor.availableChangeProfile());
    actor.navigate(null, Collections.singletonMap("readOnly", "false"));
    assertTrue(actor.availableChangeProfile());

    actor = new UserProfileActor();
    actor.navigate(null, Collections.emptyMap());
    assertTrue(actor.availableChangeProfile());
    backend.data.profile.add("groups", JsonParser.parseString("['staff','guests']"));
    assertFalse(actor.availableChangeProfile());
    backend.data.profile.add("groups", JsonParser.parseString("['others']"));
    assertFalse(actor.availableChangeProfile());
    AppConfigurationManager.getInstance().setCurrentConfiguration(
        new Gson().fromJson("{'backendUrl':'http://localhost:18089'}", AppConfiguration.class));
    assertTrue(actor.availableChangeProfile());
  }
}
