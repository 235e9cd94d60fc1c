package com.garnetec.core.mvna.actorviews.messenger;

class RemoveLoadingItemRunnable implements Runnable {
	final LoadHistoryClosure closure;
	RemoveLoadingItemRunnable(LoadHistoryClosure closure) {
		this.closure = closure;
	}

	@Override
	public void run() {
		// The progress is hidden even if the loading row is no longer in the list.
		closure.loadingItem.setProgressVisible(false);
		int removingIndex;
		// A null or empty list gives -1, so nothing is removed.
		if(closure.view.messengerRecyclerAdapter.getItems() != null && closure.view.messengerRecyclerAdapter.getItems().size() > 0) {
			removingIndex = closure.view.messengerRecyclerAdapter.getItems().indexOf(closure.loadingItem);
		}else{
			removingIndex = -1;
		}
		if (removingIndex >= 0) {
			closure.view.messengerRecyclerAdapter.getItems().remove(removingIndex);
			closure.view.messengerRecyclerAdapter.notifyItemRemoved(removingIndex);
		}
	}
}
