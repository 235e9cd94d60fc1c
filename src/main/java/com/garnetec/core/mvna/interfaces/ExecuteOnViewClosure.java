/*
 * A callback with no argument or result; actors may call it off the UI thread.
 */
package com.garnetec.core.mvna.interfaces;

public interface ExecuteOnViewClosure {
  void execute();
}
