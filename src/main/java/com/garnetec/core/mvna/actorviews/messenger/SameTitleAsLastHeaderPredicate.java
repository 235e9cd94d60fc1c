package com.garnetec.core.mvna.actorviews.messenger;

import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.HeaderListItem;

import org.apache.commons.collections4.Predicate;

class SameTitleAsLastHeaderPredicate implements Predicate<BaseListItem> {
	final LoadHistoryClosure closure;
	final HeaderListItem lastHeader;

	SameTitleAsLastHeaderPredicate(LoadHistoryClosure closure, HeaderListItem lastHeader) {
		this.closure = closure;
		this.lastHeader = lastHeader;
	}

	@Override
	public boolean evaluate(BaseListItem object) {
		// Compares titles, so a different header object with the same title as lastHeader matches.
		return object instanceof HeaderListItem && ((HeaderListItem) object).getTitle().equals(lastHeader.getTitle());
	}
}
