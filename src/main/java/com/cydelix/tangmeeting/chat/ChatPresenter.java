/*
 * Runs one chat page. It picks the chat partner, loads and pages messages from MainBusiness, sends
 * typed text and marks the chat read. While alive it listens on EventBus for new-message events
 * and appends the newest message to the view when the event concerns this chat. It registers in
 * the constructor and unregisters in stop, so stop must be called when the page goes away.
 */
package com.cydelix.tangmeeting.chat;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.db.bean.BeanChatMessage;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.rxbus.event.NewAllMessageEvent;
import com.cydelix.tangmeeting.rxbus.event.NewMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The chat page's presenter: the messages with one member, or with everyone (user 0), read from and sent through
 * the engine; new ones arrive while the page is open.
 */
public class ChatPresenter implements ChatContract.Presenter {
    private final ChatContract.View mView;
    private final Context mContext;
    /**
     * 0 selects the everyone chat; only setUserId changes it.
     */
    private long userId;

    public ChatPresenter(ChatContract.View view, Context context) {
        mView = view;
        mContext = context;
        // Hands itself to the view before anything else, so the view can call back at once.
        mView.setPresenter(this);
        // Registered here, so stop() must be called to unregister; otherwise the bus keeps
        // delivering to this presenter and holds a reference to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public long getUserId() {
        return userId;
    }

    /** False when the member is not in the meeting (the page keeps its chat). */
    @Override
    public boolean setUserId(long userId) {
        // The everyone chat (0) needs no lookup; any other id must match a member MainBusiness
        // currently knows.
        if (userId != 0 && MainBusiness.getInstance().getUserByID(userId) == null) {
            return false;
        }
        this.userId = userId;
        return true;
    }

    /** Titles the page after the chat and shows its newest messages. */
    @Override
    public void initPage(int offset, int limit) {
        // A null user, including the lookup for the everyone chat when no member has id 0, gives
        // the all-chat title; otherwise the member's name fills gnet_chat_with.
        CbTangUser user = MainBusiness.getInstance().getUserByID(userId);
        mView.setTitle(user == null ? mContext.getString(R.string.gnet_chat_all)
                : mContext.getString(R.string.gnet_chat_with, user.getUserName()));
        mView.initChatListView(MainBusiness.getInstance().getChatMessages(userId, offset, limit));
    }

    /** The older messages before the `offset` shown. */
    @Override
    public void loadMore(int offset, int limit) {
        mView.loadMoreChat(MainBusiness.getInstance().getChatMessages(userId, offset, limit));
    }

    @Override
    public void sendChatMessage(String message) {
        // message must not be null; because of trim, whitespace-only text counts as empty, and the
        // box is left untouched.
        if (TextUtils.isEmpty(message.trim())) {
            mView.showMessage(mContext.getString(R.string.gnet_chat_empty));
            return;
        }
        BeanChatMessage sent = MainBusiness.getInstance().sendChatMessage(userId, message);
        // A null result means sending failed; the typed text stays in the box so it can be sent
        // again.
        if (sent == null) {
            mView.showMessage(mContext.getString(R.string.gnet_chat_send_failed));
            return;
        }
        // Shows the message the engine returned, not the raw text, and clears the box only after
        // success.
        mView.appendChatListView(sent);
        mView.clearSendEditBox();
    }

    /** The messages shown are read: the unread marks of this chat go. */
    @Override
    public void setReadFlag() {
        // Offset 0 with limit Integer.MAX_VALUE fetches the whole chat, so every stored message of
        // it is marked read.
        for (BeanChatMessage msg : MainBusiness.getInstance().getChatMessages(userId, 0, Integer.MAX_VALUE)) {
            msg.setRead(true);
        }
        // Removes the sticky unread event so later subscribers don't pick up a stale one, then
        // posts a false event so current subscribers clear their marks.
        if (userId == 0) {
            EventBus.getDefault().removeStickyEvent(NewAllMessageEvent.class);
            EventBus.getDefault().post(new NewAllMessageEvent(false));
        } else {
            EventBus.getDefault().removeStickyEvent(NewMessageEvent.class);
            EventBus.getDefault().post(new NewMessageEvent(userId, false));
        }
    }

    @Override
    public void setAvatar(ImageView view, long userId, String name) {
        // Ignores userId and name; every avatar gets the default image.
        view.setImageResource(R.drawable.gnet_default_avatar);
    }

    private void appendNewest() {
        // Offset 0 with limit 1 is taken as the newest message, counting from the newest as
        // loadMore does; an empty chat appends nothing.
        List<BeanChatMessage> newest = MainBusiness.getInstance().getChatMessages(userId, 0, 1);
        if (!newest.isEmpty()) {
            mView.appendChatListView(newest.get(0));
        }
    }

    /**
     * Runs on the main thread so the view can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(NewMessageEvent event) {
        // Only a true event from this page's partner appends, so the false events that setReadFlag
        // posts are ignored here.
        if (event.isNewMessage() && userId != 0 && event.getSenderId() == userId) {
            appendNewest();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewAllMessage(NewAllMessageEvent event) {
        // Only the everyone chat reacts, and only to true events.
        if (event.isHasMessage() && userId == 0) {
            appendNewest();
        }
    }
}
