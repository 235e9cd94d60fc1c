/*
 * Keeps the PIN code, the PIN key and RSA initialisation vectors, and the fingerprint code as
 * strings in the configuration manager's shared preferences. It also decides access by comparing
 * the signed-in user's groups with allowed and forbidden lists. One lazily created instance is
 * shared, and every write goes through putString.
 */
package com.garnetec.core.authentication;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.dal.dto.UserProfileItem;

import java.util.Collections;
import java.util.List;

public class AuthenticationManager {
  private static final String PIN_CODE_KEY = "pinCode";
  private static final String PIN_KEY_IV_KEY = "pinKeyIV";
  private static final String RSA_IV_KEY = "rsaIV";
  private static final String FINGERPRINT_CODE_KEY = "fingerprintCode";
  private static AuthenticationManager instance = null;

  public static synchronized AuthenticationManager getInstance() {
    if (instance == null) {
      instance = new AuthenticationManager();
    }
    return instance;
  }

  public void setPinCode(String pinCode) {
    putString(PIN_CODE_KEY, pinCode);
  }

  /**
   * Null until setPinKeyIV has stored a value.
   */
  public String getPinKeyIV() {
    return AppConfigurationManager.getInstance().getPreferences().getString(PIN_KEY_IV_KEY, null);
  }

  public void setPinKeyIV(String pinKeyIV) {
    putString(PIN_KEY_IV_KEY, pinKeyIV);
  }

  public String getRsaIV() {
    return AppConfigurationManager.getInstance().getPreferences().getString(RSA_IV_KEY, null);
  }

  public void setRsaIV(String rsaIV) {
    putString(RSA_IV_KEY, rsaIV);
  }

  public void setFingerprintCode(String fingerprintCode) {
    putString(FINGERPRINT_CODE_KEY, fingerprintCode);
  }

  // True when the user is in no forbidden group and, if allowed groups are given, in one of them.
  public boolean checkAccessByGroup(List<String> allowedGroups, List<String> forbiddenGroups) {
    // Each call fetches a fresh profile over the network; a missing profile or group list counts
    // as no groups.
    UserProfileItem profile = UserProfileManager.getInstance().getCurrentUserProfile();
    List<String> userGroups = profile == null || profile.getGroups() == null ? Collections.<String>emptyList() : profile.getGroups();
    // Forbidden wins: groups [a, b] with allowed [a] and forbidden [b] give false.
    if (forbiddenGroups != null && !Collections.disjoint(userGroups, forbiddenGroups)) {
      return false;
    }
    // A null or empty allowed list lets through anyone not forbidden, even a user with no groups;
    // such a user fails any non-empty allowed list.
    return allowedGroups == null || allowedGroups.isEmpty() || !Collections.disjoint(userGroups, allowedGroups);
  }

  private void putString(String key, String value) {
    // apply() updates memory at once and writes to disk in the background, so a read right after
    // sees the new value.
    AppConfigurationManager.getInstance().getPreferences().edit().putString(key, value).apply();
  }
}
