/*
 * Static fields hold one long-press closure for the whole process: each set replaces the last, and
 * the getter gives null until the first set.
 */
package com.garnetec.core.utilities;

import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;

// The long-press action of the toolbar shown now, and the toolbar lock (no screen here locks it).
public class ToolbarUtils {
  private static ExecuteOnViewClosure onToolbarLongClickClosure;
  private static boolean lockToolbarChange;

  public static ExecuteOnViewClosure getOnToolbarLongClickClosure() {
    return onToolbarLongClickClosure;
  }

  public static void setOnToolbarLongClickClosure(ExecuteOnViewClosure closure) {
    onToolbarLongClickClosure = closure;
  }

  public static boolean isLockToolbarChange() {
    return lockToolbarChange;
  }
}
