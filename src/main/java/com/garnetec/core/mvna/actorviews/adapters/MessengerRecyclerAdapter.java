/*
 * Shows a chat list of headers, incoming and outgoing messages, and an infinite-scroll progress
 * row. The caller fills the list through getItems and then sends the notify calls itself. Rows are
 * plain TextViews or a ProgressBar built in code. Binding picks alignment and text by item class,
 * and only outgoing messages get a long press, which goes to the closure given at construction.
 */
package com.garnetec.core.mvna.actorviews.adapters;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseMessageListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.HeaderListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.OutgoingMessageItem;
import com.garnetec.core.mvna.actorviews.messenger.InfiniteScrollListItem;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;

import java.util.ArrayList;
import java.util.List;

public class MessengerRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private static final int TYPE_PROGRESS = 1;
  /**
   * Changed by the caller through getItems; the adapter never notifies itself, so each change
   * needs a matching notify call.
   */
  private final List<BaseListItem> items = new ArrayList<>();
  private final ExecuteWithParamOnViewClosure<OutgoingMessageItem> onOutgoingMessageLongClickClosure;

  public MessengerRecyclerAdapter(ExecuteWithParamOnViewClosure<OutgoingMessageItem> onOutgoingMessageLongClickClosure) {
    this.onOutgoingMessageLongClickClosure = onOutgoingMessageLongClickClosure;
  }

  public List<BaseListItem> getItems() {
    return items;
  }

  @Override
  public int getItemViewType(int position) {
    // Only two view types: TYPE_PROGRESS for the scroll marker and 0 for every text row.
    return items.get(position) instanceof InfiniteScrollListItem ? TYPE_PROGRESS : 0;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // One anonymous ViewHolder serves both types, since no child views are cached.
    View view = viewType == TYPE_PROGRESS ? new ProgressBar(parent.getContext()) : new TextView(parent.getContext());
    int padding = parent.getResources().getDimensionPixelOffset(R.dimen.row_padding);
    view.setPadding(padding, padding, padding, padding);
    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return new RecyclerView.ViewHolder(view) { };
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final BaseListItem item = items.get(position);
    if (item instanceof InfiniteScrollListItem) {
      // INVISIBLE rather than GONE keeps the row's height while the progress is hidden.
      holder.itemView.setVisibility(((InfiniteScrollListItem) item).isProgressVisible() ? View.VISIBLE : View.INVISIBLE);
      return;
    }
    TextView textView = (TextView) holder.itemView;
    textView.setGravity(item instanceof HeaderListItem ? Gravity.CENTER : item instanceof OutgoingMessageItem ? Gravity.END : Gravity.START);
    // Rows are recycled, so non-outgoing items set the listener to null to drop one left from an
    // earlier bind.
    textView.setOnLongClickListener(!(item instanceof OutgoingMessageItem) ? null : view -> {
      onOutgoingMessageLongClickClosure.execute((OutgoingMessageItem) item);
      return true;
    });
    if (item instanceof HeaderListItem) {
      textView.setText(((HeaderListItem) item).getTitle());
    } else if (item instanceof OutgoingMessageItem && ((OutgoingMessageItem) item).getSendingStatus() != MessageItem.SENDING_STATUS_SENT) {
      textView.setText(textView.getContext().getString(R.string.message_not_sent, ((OutgoingMessageItem) item).getMessageItem().getMessage()));
    } else {
      // Every remaining item is taken to be a message row, so the cast needs a
      // BaseMessageListItem.
      textView.setText(((BaseMessageListItem) item).getMessageItem().getMessage());
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }
}
