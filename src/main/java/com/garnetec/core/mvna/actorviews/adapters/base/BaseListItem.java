package com.garnetec.core.mvna.actorviews.adapters.base;

/**
 * One row of a list adapter.
 */
public abstract class BaseListItem {
}
