package com.garnetec.core.utilities;

import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;

/**
 * Toolbar state shared by every screen: the long-press action of the toolbar shown now, and
 * whether toolbar changes are locked (no screen of this app locks them).
 */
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
