/*
 * Runs on the UI thread before AppendItemsRunnable: finds the page's first header and removes the
 * first listed row matching SameTitleAsFirstHeaderPredicate from the adapter's list.
 */
package com.garnetec.core.mvna.actorviews.messenger;

import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.HeaderListItem;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamReturnOnViewClosure;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.ListUtils;

import java.util.List;

import javax.annotation.Nullable;

// Before a page is appended: removes the listed header titled as the page's first one, giving its index.
class FirstHeaderClosure implements ExecuteWithParamReturnOnViewClosure<Integer, List<BaseListItem>> {
	final MessengerChatActorView view;

	FirstHeaderClosure(MessengerChatActorView view) {
		this.view = view;
	}

	@Override
	public Integer execute(@Nullable List<BaseListItem> pageItems) {
		HeaderListItem firstHeader = (HeaderListItem) IterableUtils.find(pageItems, new HeaderTypePredicate(this));
		// A page without a header leaves the list alone and returns null, as does a title with no
		// listed match.
		if (firstHeader == null) {
			return null;
		}
		int index = ListUtils.indexOf(view.messengerRecyclerAdapter.getItems(), new SameTitleAsFirstHeaderPredicate(this, firstHeader));
		if (index < 0) {
			return null;
		}
		// Only the list is changed; no adapter notify call is made here.
		view.messengerRecyclerAdapter.getItems().remove(index);
		return index;
	}
}
