/*
 * Logs a throwable at error level; a null message is logged as "null".
 */
package com.garnetec.core.utilities;

import android.util.Log;

public class GarnetecLogger {
  public static void logError(String tag, Throwable ex) {
    Log.e(tag, String.valueOf(ex.getMessage()), ex);
  }
}
