/*
 * Base type for every row the chat list holds.
 */
package com.garnetec.core.mvna.actorviews.adapters.base;

public abstract class BaseListItem {
}
