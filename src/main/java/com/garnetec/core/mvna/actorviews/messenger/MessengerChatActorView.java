/*
 * The chat screen: a RecyclerView in reverse layout, so index 0 is drawn at the bottom, fed by the
 * chat actor through closures. Reaching the top adds a footer row and asks for an older page,
 * which AppendPageClosure later puts in its place. Reaching the bottom adds a row at index 0 and
 * asks for newer rows, which LoadHistoryClosure handles. Divider and animation are off while rows
 * are inserted.
 */
package com.garnetec.core.mvna.actorviews.messenger;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.ChatActionItem;
import com.garnetec.core.mvna.actorviews.UserProfileActorView;
import com.garnetec.core.mvna.actorviews.adapters.MessengerRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseMessageListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.OutgoingMessageItem;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.navigationactors.UserProfileActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.Collections;
import java.util.List;
import java.util.Timer;

import javax.annotation.Nullable;

// The chat: rows newest first in a reversed list; the top loads older pages, the bottom newer rows.
public class MessengerChatActorView extends BaseNavigationActorView<MessengerChatActor> {
	/**
	 * Milliseconds until ScrollFallbackTask runs after the first page, alongside the layout
	 * listener.
	 */
	private static final long SCROLL_FALLBACK_DELAY = 3500;

	MessengerRecyclerAdapter messengerRecyclerAdapter;
	LinearLayoutManager messengerRecyclerLayoutManager;
	RecyclerView messengerRecyclerView;
	Timer scrollTimer;
	ViewTreeObserver.OnGlobalLayoutListener scrollOnLayoutChangeListener;
	/**
	 * deleteMessage starts a new delete only while this is null.
	 */
	DeleteMessageTask deleteMessageTask;
	Timer deleteItemTimer;
	/**
	 * Two typing slots filled by ChatActionClosure, each cleared by its own timer or by its cancel
	 * method below.
	 */
	ChatActionItem firstChatAction;
	ChatActionItem secondChatAction;
	Timer firstChatActionTimer;
	Timer secondChatActionTimer;
	/**
	 * Footer at the list's last index, the top on screen; while it is listed, an older page is
	 * awaited.
	 */
	private final InfiniteScrollListItem infiniteScrollListItem = new InfiniteScrollListItem();
	/**
	 * Row at index 0, the bottom on screen; while it is listed, newer rows are awaited and no
	 * second request starts.
	 */
	private final InfiniteScrollListItem historyLoadingItem = new InfiniteScrollListItem();
	private final TitleChangeClosure titleChangeClosure = new TitleChangeClosure(this);
	private RecyclerView.ItemDecoration itemDecoration;
	private RecyclerView.ItemAnimator itemAnimator;
	private String roomTitle;
	private boolean firstPageShown;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_messenger_chat;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setHasOptionsMenu(true);
		messengerRecyclerView = view.findViewById(R.id.messenger_recycler);
		// With reverseLayout true, index 0, the newest row, is drawn at the bottom.
		messengerRecyclerLayoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, true);
		messengerRecyclerView.setLayoutManager(messengerRecyclerLayoutManager);
		messengerRecyclerAdapter = new MessengerRecyclerAdapter(this::deleteMessage);
		messengerRecyclerView.setAdapter(messengerRecyclerAdapter);
		itemDecoration = new DividerItemDecoration(view.getContext(), RecyclerView.VERTICAL);
		itemAnimator = new DefaultItemAnimator();
		// Off while the first page loads; AppendPageClosure posts RestoreDecorationRunnable once
		// that page is handled.
		removeItemDecorationAndAnimation();
		infiniteScrollListItem.setProgressVisible(true);
		// The footer is listed before the first page arrives, so that page takes its place, and
		// loadOlderMessages won't start a second load meanwhile.
		messengerRecyclerAdapter.getItems().add(infiniteScrollListItem);
		messengerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// dy != 0 skips the onScrolled call made after a layout with no scroll. In reverse
				// layout, no room to scroll by -1 means the top (the oldest end), and by 1 the
				// bottom.
				if (dy != 0 && !recyclerView.canScrollVertically(-1)) {
					loadOlderMessages();
				} else if (dy != 0 && !recyclerView.canScrollVertically(1)) {
					loadNewerMessages();
				}
			}
		});
		// One instance for the view's life, so its pending stop task carries over between
		// keystrokes.
		final TypingClosure typingClosure = new TypingClosure(this);
		((EditText) view.findViewById(R.id.message_input)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				typingClosure.execute(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Wired before the view is returned; the actor reads rows back through ItemsCopyClosure to
		// find the oldest and newest sent message.
		navigationActor.setChatClosures(titleChangeClosure, new AppendPageClosure(this, infiniteScrollListItem), new ItemsCopyClosure(this));
		return view;
	}

	@Override
	protected void setNavigationActorClosures() {
		// Setting the closure starts the actor's one-second poll; the null in
		// removeNavigationActorClosures stops it.
		navigationActor.setOnChatActionClosure(new ChatActionClosure(this));
	}

	@Override
	protected void removeNavigationActorClosures() {
		navigationActor.setOnChatActionClosure(null);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(Menu.NONE, R.id.action_profile, Menu.NONE, R.string.profile).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.action_profile) {
			return super.onOptionsItemSelected(item);
		}
		UserProfileActor userProfileActor = new UserProfileActor();
		// The profile actor is opened as a child of this chat, with only a title param.
		userProfileActor.navigate(navigationActor, Collections.singletonMap("title", getString(R.string.profile)));
		UserProfileActorView.newInstance(userProfileActor, true).show(requireFragmentManager(), UserProfileActorView.class.getSimpleName());
		return true;
	}

	@Nullable
	@Override
	protected String getToolbarTitle() {
		return roomTitle;
	}

	void setNeedChangeTitle(String title) {
		roomTitle = title;
		// May be called off the UI thread, so the title is stored first and the toolbar is updated
		// by a post.
		getCurrentActivity().runOnUiThread(this::setToolbarTitle);
	}

	// After the first page the chat scrolls once to the first (highest) unread row of others.
	void onPageShown() {
		if (firstPageShown) {
			return;
		}
		// Set before the search, so a first page with no unread rows also ends it.
		firstPageShown = true;
		List<BaseListItem> items = messengerRecyclerAdapter.getItems();
		// Scanned from the last index, the oldest row, down to 0. Example: incoming unread m0,
		// outgoing m1, incoming unread m2, header. At i=3 the header is skipped, and at i=2 there
		// is a match, so scrollPosition is 2.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.get(i) instanceof BaseMessageListItem && !(items.get(i) instanceof OutgoingMessageItem)
					&& !((BaseMessageListItem) items.get(i)).getMessageItem().isSeen()) {
				titleChangeClosure.scrollPosition = i;
				scrollOnLayoutChangeListener = new ScrollOnLayoutListener(titleChangeClosure);
				messengerRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(scrollOnLayoutChangeListener);
				new Timer(true).schedule(new ScrollFallbackTask(titleChangeClosure), SCROLL_FALLBACK_DELAY);
				return;
			}
		}
	}

	private void loadOlderMessages() {
		// Short-circuit order matters: loadNextPage is not called while the footer is listed. It
		// returns false while loading or after all older messages came, and then no footer is
		// added.
		if (!messengerRecyclerAdapter.getItems().contains(infiniteScrollListItem) && navigationActor.loadNextPage()) {
			infiniteScrollListItem.setProgressVisible(true);
			messengerRecyclerAdapter.getItems().add(infiniteScrollListItem);
			messengerRecyclerAdapter.notifyItemInserted(messengerRecyclerAdapter.getItems().size() - 1);
			removeItemDecorationAndAnimation();
		}
	}

	private void loadNewerMessages() {
		if (messengerRecyclerAdapter.getItems().contains(historyLoadingItem)) {
			return;
		}
		historyLoadingItem.setProgressVisible(true);
		// Index 0 is the bottom on screen; the request is sent only after the row is listed.
		messengerRecyclerAdapter.getItems().add(0, historyLoadingItem);
		messengerRecyclerAdapter.notifyItemInserted(0);
		removeItemDecorationAndAnimation();
		navigationActor.loadHistory(new LoadHistoryClosure(this, historyLoadingItem));
	}

	// A long press during a delete does nothing.
	private void deleteMessage(OutgoingMessageItem outgoingMessageItem) {
		if (deleteMessageTask != null) {
			return;
		}
		// The delete runs in the background through DeleteMessageTask, with the item carried by an
		// ItemsCopyClosure.
		ItemsCopyClosure closure = new ItemsCopyClosure(this);
		closure.outgoingMessageItem = outgoingMessageItem;
		deleteMessageTask = new DeleteMessageTask(closure);
		ThreadExecutorManager.getInstance().submitBackgroundThread(this, deleteMessageTask);
	}

	void removeItemDecorationAndAnimation() {
		messengerRecyclerView.removeItemDecoration(itemDecoration);
		messengerRecyclerView.setItemAnimator(null);
	}

	void restoreItemDecorationAndAnimation() {
		// The divider is added only when none is present, so repeated restores after several loads
		// add it once.
		if (messengerRecyclerView.getItemDecorationCount() == 0) {
			messengerRecyclerView.addItemDecoration(itemDecoration);
		}
		messengerRecyclerView.setItemAnimator(itemAnimator);
	}

	void cancelFirstChatActionTimer() {
		// Cancelling also empties the slot and refreshes the subtitle.
		if (firstChatActionTimer != null) {
			firstChatActionTimer.cancel();
			firstChatActionTimer = null;
		}
		firstChatAction = null;
		showChatActions();
	}

	void cancelSecondChatActionTimer() {
		if (secondChatActionTimer != null) {
			secondChatActionTimer.cancel();
			secondChatActionTimer = null;
		}
		secondChatAction = null;
		showChatActions();
	}

	void showChatActions() {
		ActionBar actionBar = getCurrentActivity().getSupportActionBar();
		if (actionBar == null || !isAllowChangeToolbar()) {
			return;
		}
		// Both slots set shows both names, one set shows that name, and none clears the subtitle
		// with null.
		ChatActionItem action = firstChatAction != null ? firstChatAction : secondChatAction;
		actionBar.setSubtitle(firstChatAction != null && secondChatAction != null
				? getCurrentActivity().getString(R.string.two_typing, firstChatAction.getUserName(), secondChatAction.getUserName())
				: action != null ? getCurrentActivity().getString(R.string.one_typing, action.getUserName()) : null);
	}
}
