/*
 * A callback taking one possibly null value; the chat actor calls it from background threads.
 */
package com.garnetec.core.mvna.interfaces;

import javax.annotation.Nullable;

public interface ExecuteWithParamOnViewClosure<T> {
  void execute(@Nullable T param);
}
