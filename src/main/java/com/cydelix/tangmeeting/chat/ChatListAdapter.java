/*
 * Keeps the chat page's messages in one list and shows each as a row of sender, time and text.
 * Each change to the list goes with the narrowest RecyclerView notification. Full reloads, older
 * pages put in front and new messages added at the end each go through their own method, so scroll
 * position and animations stay right.
 */
package com.cydelix.tangmeeting.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.db.bean.BeanChatMessage;
import com.cydelix.tangmeeting.R;

import java.util.ArrayList;
import java.util.List;

/** The chat's messages, oldest first: who sent it, when, and what. */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.Holder> {
    private final LayoutInflater inflater;
    /**
     * The only backing list; every change below is paired with the matching notify call, so
     * RecyclerView's positions stay in step with it.
     */
    private final List<BeanChatMessage> messages = new ArrayList<>();

    public ChatListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces everything and reports a full change, since old and new positions don't correspond.
     */
    public void initData(List<BeanChatMessage> list) {
        messages.clear();
        messages.addAll(list);
        notifyDataSetChanged();
    }

    /** Older messages go before those shown. */
    public void loadMore(List<BeanChatMessage> list) {
        // Inserting at 0 shifts every shown message down: with 10 shown and 5 older loaded, the
        // old first message moves to position 5.
        messages.addAll(0, list);
        notifyItemRangeInserted(0, list.size());
    }

    public void appendData(List<BeanChatMessage> list) {
        // start is taken before adding: with 10 shown and 3 new, positions 10 to 12 are reported
        // inserted.
        int start = messages.size();
        messages.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void appendData(BeanChatMessage bean) {
        messages.add(bean);
        notifyItemInserted(messages.size() - 1);
    }

    /**
     * An out-of-range position returns null instead of throwing, e.g. -1, which is
     * RecyclerView.NO_POSITION.
     */
    public Object getItemAtPosition(int position) {
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.gnet_item_chat_message, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // position comes from RecyclerView and is always within the list here, so get is not
        // guarded.
        BeanChatMessage msg = messages.get(position);
        holder.sender.setText(msg.getSenderName());
        holder.time.setText(msg.getMsgTime());
        holder.content.setText(msg.getContent());
    }

    /**
     * Looks up the three text views once per inflated row, so binding does not search the view
     * tree again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView sender;
        final TextView time;
        final TextView content;

        Holder(View itemView) {
            super(itemView);
            sender = (TextView) itemView.findViewById(R.id.chat_item_sender);
            time = (TextView) itemView.findViewById(R.id.chat_item_time);
            content = (TextView) itemView.findViewById(R.id.chat_item_content);
        }
    }
}
