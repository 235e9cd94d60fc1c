/*
 * A list row marking where more rows are being loaded; the view sets its progress flag before
 * adding it.
 */
package com.garnetec.core.mvna.actorviews.messenger;

import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;

public class InfiniteScrollListItem extends BaseListItem {
	private boolean progressVisible;

	public boolean isProgressVisible() {
		return progressVisible;
	}

	public void setProgressVisible(boolean progressVisible) {
		this.progressVisible = progressVisible;
	}
}
