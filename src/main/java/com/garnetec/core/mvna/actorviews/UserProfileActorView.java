/*
 * Shows the signed-in user's profile, either in the container or as a dialog. When the actor
 * finishes loading, the closure reads the profile and the edit permission on the loading thread
 * and passes both to showProfile on the UI thread. The base lifecycle sets the closure on resume
 * and clears it on pause.
 */
package com.garnetec.core.mvna.actorviews;

import android.view.View;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.base.BaseDialogModeActorView;
import com.garnetec.core.mvna.navigationactors.UserProfileActor;

import javax.annotation.Nullable;

public class UserProfileActorView extends BaseDialogModeActorView<UserProfileActor> {

    /**
     * The actor must be set before the fragment resumes, because the base onResume uses it.
     */
    public static UserProfileActorView newInstance(UserProfileActor actor, boolean isDialogMode) {
        UserProfileActorView view = new UserProfileActorView();
        view.setNavigationActor(actor);
        view.setIsDialogMode(isDialogMode);
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_profile;
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return navigationActor.getTitle();
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setOnCollectionLoadedClosure(() -> {
            // Runs on the loading thread, as the group check may ask the backend.
            final UserProfileItem profile = navigationActor.isActorCollectionDataNotLoaded() ? null : navigationActor.getPageActorItem();
            final boolean availableChangeProfile = navigationActor.availableChangeProfile();
            getCurrentActivity().runOnUiThread(() -> showProfile(profile, availableChangeProfile));
        });
    }

    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setOnCollectionLoadedClosure(null);
    }

    private void showProfile(@Nullable UserProfileItem profile, boolean availableChangeProfile) {
        View view = getView();
        // The view can already be gone when the posted runnable runs.
        if (view == null) {
            return;
        }
        // The name shows whenever a profile exists. Phone and email also need the actor's
        // permission, and the edit button also needs availableChangeProfile.
        boolean showContacts = profile != null && navigationActor.allowShowPhoneNumberAndEmail();
        view.findViewById(R.id.profile_placeholder).setVisibility(profile == null ? View.VISIBLE : View.GONE);
        setText(view, R.id.profile_name, profile != null ? profile.getName() : null);
        setText(view, R.id.profile_phone, showContacts ? profile.getPhone() : null);
        setText(view, R.id.profile_email, showContacts ? profile.getEmail() : null);
        view.findViewById(R.id.profile_edit).setVisibility(profile != null && availableChangeProfile ? View.VISIBLE : View.GONE);
    }

    private static void setText(View view, int id, @Nullable String text) {
        TextView textView = view.findViewById(id);
        textView.setText(text);
        // A null text hides the field instead of leaving an empty row.
        textView.setVisibility(text != null ? View.VISIBLE : View.GONE);
    }
}
