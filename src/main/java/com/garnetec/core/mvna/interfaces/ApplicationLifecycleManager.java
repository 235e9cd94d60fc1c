/*
 * Exposes an Activity through one getter for code outside that Activity.
 */
package com.garnetec.core.mvna.interfaces;

import android.app.Activity;

public interface ApplicationLifecycleManager {
  Activity getActivity();
}
