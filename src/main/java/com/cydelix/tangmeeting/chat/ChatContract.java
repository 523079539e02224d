/*
 * Defines the chat page's view–presenter pair. The presenter pulls messages from the meeting
 * engine and pushes them into the view through the init, load-more and append calls. The view
 * forwards user actions back through the presenter.
 */
package com.cydelix.tangmeeting.chat;

import android.widget.ImageView;

import com.cydelix.core.base.IPresenter;
import com.cydelix.core.base.IView;
import com.cydelix.db.bean.BeanChatMessage;

import java.util.List;

public interface ChatContract {
    interface View extends IView<Presenter> {
        void setTitle(String title);

        void clearSendEditBox();

        void initChatListView(List<BeanChatMessage> chatList);

        /**
         * Receives the older page that Presenter.loadMore fetches, as opposed to the append calls,
         * which carry newer messages.
         */
        void loadMoreChat(List<BeanChatMessage> chatList);

        void appendChatListView(List<BeanChatMessage> chatList);

        void appendChatListView(BeanChatMessage bean);

        void showMessage(String message);

        void showQsDialog();

        void cancelQsDialog();

        void closeChatPageByUserLeave();
    }

    interface Presenter extends IPresenter {
        /** 0: the chat with everyone. */
        long getUserId();

        /**
         * In ChatPresenter, any member id that is not found returns false and keeps the current
         * chat, while 0 always succeeds.
         */
        boolean setUserId(long userId);

        /**
         * offset and limit page the current chat's messages, so setUserId should come first.
         */
        void initPage(int offset, int limit);

        void loadMore(int offset, int limit);

        void sendChatMessage(String message);

        void setReadFlag();

        void setAvatar(ImageView view, long userId, String name);
    }
}
