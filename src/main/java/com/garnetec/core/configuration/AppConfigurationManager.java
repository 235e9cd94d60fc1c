/*
 * Holds the app configuration, read once from the bundled JSON asset, and gives every manager its
 * shared preferences file. The configuration lives only in memory on the single lazily created
 * instance. Preferences are reached through the activity registered in the registry, so
 * getPreferences and the RSA key accessors work only after that registration.
 */
package com.garnetec.core.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.utilities.GarnetecLogger;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class AppConfigurationManager {
  private static final String TAG = AppConfigurationManager.class.getSimpleName();
  private static final String CONFIGURATION_ASSET = "configuration.json";
  private static final String PREFERENCES_NAME = "garnetec_core";
  private static final String SAVED_RSA_KEY = "savedRsaKey";
  private static AppConfigurationManager instance = null;
  private AppConfiguration currentConfiguration;

  public static synchronized AppConfigurationManager getInstance() {
    if (instance == null) {
      instance = new AppConfigurationManager();
    }
    return instance;
  }

  public void loadConfiguration(Context context) {
    // Try-with-resources closes the reader whether parsing succeeds or fails.
    try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIGURATION_ASSET), StandardCharsets.UTF_8)) {
      setCurrentConfiguration(new Gson().fromJson(reader, AppConfiguration.class));
    } catch (Exception ex) {
      GarnetecLogger.logError(TAG, ex);
      setCurrentConfiguration(null);
    }
  }

  public AppConfiguration getCurrentConfiguration() {
    return currentConfiguration;
  }

  public void setCurrentConfiguration(AppConfiguration configuration) {
    currentConfiguration = configuration;
  }

  /**
   * Null until setSavedRSAKey has stored a key.
   */
  public String getSavedRSAKey() {
    return getPreferences().getString(SAVED_RSA_KEY, null);
  }

  public void setSavedRSAKey(String rsaKey) {
    getPreferences().edit().putString(SAVED_RSA_KEY, rsaKey).apply();
  }

  // The app's preferences, where the saved values of the managers are kept.
  public SharedPreferences getPreferences() {
    // Private mode keeps the file to this app, and the same name opens the same file on every
    // call.
    return GarnetecIoC.resolve(ApplicationLifecycleManager.class).getActivity()
        .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
  }
}
