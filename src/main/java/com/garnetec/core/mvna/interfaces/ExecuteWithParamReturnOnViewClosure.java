/*
 * A callback mapping one possibly null value of P to a result of R.
 */
package com.garnetec.core.mvna.interfaces;

import javax.annotation.Nullable;

public interface ExecuteWithParamReturnOnViewClosure<R, P> {
  R execute(@Nullable P param);
}
