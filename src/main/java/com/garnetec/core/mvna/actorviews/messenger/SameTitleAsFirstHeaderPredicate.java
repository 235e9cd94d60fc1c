package com.garnetec.core.mvna.actorviews.messenger;

import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.HeaderListItem;

import org.apache.commons.collections4.Predicate;

class SameTitleAsFirstHeaderPredicate implements Predicate<BaseListItem> {
	final FirstHeaderClosure closure;
	final HeaderListItem firstHeader;

	SameTitleAsFirstHeaderPredicate(FirstHeaderClosure closure, HeaderListItem firstHeader) {
		this.closure = closure;
		this.firstHeader = firstHeader;
	}

	@Override
	public boolean evaluate(BaseListItem object) {
		// Compares titles, so any header whose title equals firstHeader's title matches, not just
		// that object itself.
		return object instanceof HeaderListItem && ((HeaderListItem) object).getTitle().equals(firstHeader.getTitle());
	}
}
