/*
 * Returns one lazily created instance; sendOpenScreen writes the screen class and title to the
 * Android info log under this class's simple name and sends nothing anywhere else.
 */
package com.garnetec.core.utilities.analytics;

import android.util.Log;

/**
 * Stand-in for the analytics service: a screen view is only written to the log.
 */
public class GoogleAnalyticsUtils {
  private static final String TAG = GoogleAnalyticsUtils.class.getSimpleName();
  private static GoogleAnalyticsUtils instance = null;

  public static synchronized GoogleAnalyticsUtils getInstance() {
    if (instance == null) {
      instance = new GoogleAnalyticsUtils();
    }
    return instance;
  }

  public void sendOpenScreen(String screenClass, String screenTitle) {
    Log.i(TAG, "open screen " + screenClass + ": " + screenTitle);
  }
}
