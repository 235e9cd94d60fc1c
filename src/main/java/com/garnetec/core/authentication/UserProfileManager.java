/*
 * Fetches the signed-in user's profile from the backend as JSON, and reads from the loaded
 * configuration which groups may edit a profile. Each call builds its own Gson, and the shared
 * instance is created lazily under a lock.
 */
package com.garnetec.core.authentication;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.utilities.HttpUtils;
import com.google.gson.Gson;

import java.util.List;

import javax.annotation.Nullable;

public class UserProfileManager {
  private static final String JSON_SERVICE_KEY = "userProfile";
  private static UserProfileManager instance = null;

  public static synchronized UserProfileManager getInstance() {
    if (instance == null) {
      instance = new UserProfileManager();
    }
    return instance;
  }

  // Null when nobody is signed in. Blocks, so it is called off the UI thread.
  @Nullable
  public UserProfileItem getCurrentUserProfile() {
    // Gson returns null for a null or empty body, so such a response yields null here.
    return new Gson().fromJson(HttpUtils.request("GET", "/profile", null), UserProfileItem.class);
  }

  // The edit groups of the "userProfile" service params; null when none are configured.
  @Nullable
  public EditProfileAccessGroupsTuple getEditProfileAccessGroupsTuple() {
    AppConfiguration configuration = AppConfigurationManager.getInstance().getCurrentConfiguration();
    if (configuration == null || configuration.getServicesParams() == null) {
      return null;
    }
    // The first entry named by JSON_SERVICE_KEY whose params set at least one of the two lists
    // wins. An entry that sets neither is passed over and the search goes on.
    for (ServiceParams serviceParams : configuration.getServicesParams()) {
      if (JSON_SERVICE_KEY.equals(serviceParams.getName()) && serviceParams.getParamsString() != null) {
        EditProfileAccessGroupsTuple tuple = new Gson().fromJson(serviceParams.getParamsString(), EditProfileAccessGroupsTuple.class);
        if (tuple.allowedGroups != null || tuple.forbiddenGroups != null) {
          return tuple;
        }
      }
    }
    return null;
  }

  /**
   * Filled only by Gson from the params JSON, so its fields must keep the JSON names allowedGroups
   * and forbiddenGroups.
   */
  public static class EditProfileAccessGroupsTuple {
    private List<String> allowedGroups;
    private List<String> forbiddenGroups;

    public List<String> getAllowedGroups() {
      return allowedGroups;
    }

    public List<String> getForbiddenGroups() {
      return forbiddenGroups;
    }
  }
}
