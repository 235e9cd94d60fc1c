/*
 * Runs on a background thread with the newer rows from loadHistory, trims a duplicate day header
 * and posts the changes to the UI thread. When nothing came, the loading row is removed; otherwise
 * AddHistoryItemsRunnable inserts the rows. Decoration is restored after either case.
 */
package com.garnetec.core.mvna.actorviews.messenger;

import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.HeaderListItem;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;

import org.apache.commons.collections4.IterableUtils;

import java.util.List;

import javax.annotation.Nullable;

// Puts the messages newer than the newest row in place of the loading row at the list's start.
class LoadHistoryClosure implements ExecuteWithParamOnViewClosure<List<BaseListItem>> {
	final MessengerChatActorView view;
	final InfiniteScrollListItem loadingItem;

	LoadHistoryClosure(MessengerChatActorView view, InfiniteScrollListItem loadingItem) {
		this.view = view;
		this.loadingItem = loadingItem;
	}

	@Override
	public void execute(@Nullable List<BaseListItem> items) {
		if (items == null || items.isEmpty()) {
			view.getCurrentActivity().runOnUiThread(new RemoveLoadingItemRunnable(this));
		} else {
			// The rows end with their oldest day's header, which the newest day shown may have already.
			BaseListItem lastRow = items.get(items.size() - 1);
			HeaderItemPredicate headerItemPredicate = new HeaderItemPredicate(this);
			// Listed rows are newest first, so the first header found belongs to the newest day
			// shown.
			BaseListItem shownFirstHeader = IterableUtils.find(new ItemsCopyClosure(view).execute(null), headerItemPredicate);
			if (shownFirstHeader != null && headerItemPredicate.evaluate(lastRow)
					&& new SameTitleAsLastHeaderPredicate(this, (HeaderListItem) lastRow).evaluate(shownFirstHeader)) {
				// Example: page rows m5, m4 and header "3 May", with listed rows starting m3 and
				// header "3 May". The page's header is dropped, so that day shows one header.
				items.remove(items.size() - 1);
			}
			Integer[] addedRangeCount = {items.size()};
			Integer[] addedRangeStartIndex = {0};
			view.getCurrentActivity().runOnUiThread(new AddHistoryItemsRunnable(this, items, addedRangeCount, addedRangeStartIndex));
		}
		view.getCurrentActivity().runOnUiThread(new RestoreDecorationOnlyRunnable(this));
	}
}
