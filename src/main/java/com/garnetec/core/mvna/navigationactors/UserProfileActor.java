/*
 * Page actor for the current user's profile, loaded on a background thread from the profile
 * manager. A readOnly flag taken from the page JSON, or else the edit-profile access groups,
 * decides whether the profile may be edited. The profileNotLoaded flag is static, so it is shared
 * by every instance, and onNavigatingTo clears it before each visit.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.navigationactors.base.BaseUserProfilePageActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;

public class UserProfileActor extends BaseUserProfilePageActor<UserProfileItem> {
  public static final String LOCALIZATION_PUSH_NOTIFICATION_LABEL_KEY = "PushNotificationsDivider";
  public static final String LOCALIZATION_SETTINGS_KEY = "Settings";
  public static final String LOCALIZATION_BIOMETRY_LABEL_KEY = "Biometry";
  public static final String LOCALIZATION_LOGOUT_BUTTON_KEY = "LogOutButton";
  public static final String LOCALIZATION_LOGOUT_CONFIRM_MESSAGE_KEY = "LogOutConfirmMessage";
  public static final String LOCALIZATION_LOGOUT_CONFIRM_BUTTON_KEY = "LogOutConfirmButton";
  public static final String LOCALIZATION_PLACEHOLDER_LOGIN_TITLE_KEY = "LogInTitle";
  public static final String LOCALIZATION_PLACEHOLDER_LOGIN_TEXT_KEY = "LogInSubtitle";
  public static final String LOCALIZATION_PLACEHOLDER_LOGIN_BUTTON_KEY = "LogInButton";
  public static final String LOCALIZATION_EDIT_BUTTON_KEY = "EditButton";
  public static final String LOCALIZATION_LANGUAGE_KEY = "Language";
  public static final String LOCALIZATION_LANGUAGE_CONFIRM_MESSAGE_KEY = "LanguageConfirmMessage";
  private static final String JSON_READ_ONLY_KEY = "readOnly";
  private static final String TAG = UserProfileActor.class.getSimpleName();
  /**
   * Set on the first load that finds no profile; the next successful load or navigation clears it.
   */
  private static boolean profileNotLoaded = false;
  /**
   * Stays null when the JSON has no readOnly key, which hands the edit decision to the access
   * groups.
   */
  private Boolean readOnly;

  public UserProfileActor() {
    super(UserProfileItem.class);
  }

  @Override
  public boolean allowShowPhoneNumberAndEmail() {
    return true;
  }

  @Override
  public void onNavigatingTo() {
    profileNotLoaded = false;
  }

  @Override
  protected boolean initParams() {
    super.initParams();
    boolean isParamsOk = true;
    try {
      // parseBoolean yields true only for "true" in any letter case, so "yes" or "1" read as
      // false; only an exception makes this method return false.
      if (jsonDictionary.containsKey(JSON_READ_ONLY_KEY)) {
        readOnly = Boolean.parseBoolean(jsonDictionary.get(JSON_READ_ONLY_KEY));
      }
    } catch (Exception ex) {
      GarnetecLogger.logError(TAG, ex);
      isParamsOk = false;
    }
    return isParamsOk;
  }

  @Override
  public synchronized void loadCollectionData(boolean ignoreCache) {
    if (isLoadingData()) {
      return;
    }
    // The start callback runs on the calling thread before the task is queued, while the finished
    // callback runs on the background thread.
    if (onCollectionLoadClosure != null) {
      onCollectionLoadClosure.execute();
    }
    setIsLoadingData(true);
    ThreadExecutorManager.getInstance().submitBackgroundThread(
        this,
        new Runnable() {
          @Override
          public void run() {
            UserProfileItem profileItem = UserProfileManager.getInstance().getCurrentUserProfile();
            if (profileItem != null) {
              profileNotLoaded = false;
              setPageActorItem(profileItem);
              setActorCollectionDataNotLoaded(false);
            } else if (!profileNotLoaded) {
              profileNotLoaded = true;
              setActorCollectionDataNotLoaded(true);
            } else {
              setActorCollectionDataNotLoaded(true);
            }
            // Related data is loaded whether or not a profile was found.
            loadRelatedData();
            if (onCollectionLoadedClosure != null) {
              onCollectionLoadedClosure.execute();
            }
            setIsLoadingData(false);
          }
        }
    );

  }

  /**
   * An explicit readOnly wins: "true" gives false and "false" gives true whatever the groups say.
   * Without it, a missing access-groups tuple allows editing; otherwise the allowed and forbidden
   * groups are checked by the authentication manager.
   */
  public boolean availableChangeProfile() {
    if (readOnly != null) {
      return !readOnly;
    }
    final UserProfileManager.EditProfileAccessGroupsTuple groupsTuple = UserProfileManager.getInstance().getEditProfileAccessGroupsTuple();
    return groupsTuple == null
        || AuthenticationManager.getInstance().checkAccessByGroup(groupsTuple.getAllowedGroups(), groupsTuple.getForbiddenGroups());
  }
}
