package com.garnetec.core.mvna.actorviews.messenger;

import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.HeaderListItem;

import org.apache.commons.collections4.Predicate;

/**
 * Matches every header item, whatever its title.
 */
class HeaderTypePredicate implements Predicate<BaseListItem> {
	final FirstHeaderClosure closure;

	HeaderTypePredicate(FirstHeaderClosure closure) {
		this.closure = closure;
	}

	@Override
	public boolean evaluate(BaseListItem object) {
		return object instanceof HeaderListItem;
	}
}
