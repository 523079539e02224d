/*
 * Opens ChatActivity with a ContactsSession signed in as U1001 and sends text through the input
 * field and send button. It reads list_chat, whose items are strings of the form "sender id：text".
 * The first test then re-initialises the IM kit as U1002 and reaches the same conversation from
 * ContactDetailActivity, so both sides see one shared message list. The second test keys a
 * discussion by speak_id and speak_type.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.mobileim.YWIMKit;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.im.sample.LoginSampleHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private ContactsSession session;

    @Before
    public void signIn() throws Exception {
        session = new ContactsSession("U1001", "zhangwei");
    }

    @After
    public void signOut() {
        session.close();
    }

    /**
     * Sets the text and then clicks send, just as a user would.
     */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edit_chat_content)).setText(text);
        chat.findViewById(R.id.txt_chat_send).performClick();
    }

    private static ListView messages(ChatActivity chat) {
        return (ListView) chat.findViewById(R.id.list_chat);
    }

    @Test
    public void aSentMessageShowsOnBothSides() {
        // The IM kit's own chatting intent toward U1002 opens the chat.
        Intent open = LoginSampleHelper.getInstance().getIMKit().getChattingActivityIntent("U1002", LoginSampleHelper.APP_KEY);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        send(chat, "明天开会");
        assertEquals(1, messages(chat).getAdapter().getCount());
        assertEquals("U1001：明天开会", messages(chat).getAdapter().getItem(0));
        // A successful send clears the input.
        assertEquals("", ((EditText) chat.findViewById(R.id.edit_chat_content)).getText().toString());

        // 李娜 opens the chat from 张伟's card.
        LoginSampleHelper.getInstance().initIMKit("U1002", LoginSampleHelper.APP_KEY);
        ContactUserInfo zhang = new ContactUserInfo();
        zhang.setId("U1001");
        zhang.setName("张伟");
        ContactDetailActivity card = Robolectric.buildActivity(ContactDetailActivity.class, new Intent().putExtra("account", zhang)).setup().get();
        card.findViewById(R.id.message).performClick();
        Intent single = shadowOf(card).getNextStartedActivity();
        // SingleChatActivity is built from the intent the card started, and is used through the
        // ChatActivity type.
        ChatActivity other = Robolectric.buildActivity(SingleChatActivity.class, single).setup().get();
        assertEquals("U1001：明天开会", messages(other).getAdapter().getItem(0));
        send(other, "好的");

        chat.onRefresh(); // as a push of the chat does
        // Item 1 is the reply, after the first message at index 0.
        assertEquals("U1002：好的", messages(chat).getAdapter().getItem(1));
    }

    @Test
    public void anItemsDiscussionIsItsOwnAndAnEmptyMessageIsRefused() {
        // A discussion is identified by speak_id T1 and speak_type 1.
        Intent task = new Intent().putExtra("speak_id", "T1").putExtra("speak_type", 1);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, task).setup().get();
        // Text of only spaces counts as empty and is refused, leaving the list at 0.
        send(chat, "   ");
        assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, messages(chat).getAdapter().getCount());
        send(chat, "已完成");
        ChatActivity report = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("speak_id", "T1").putExtra("speak_type", 5)).setup().get();
        assertEquals(0, messages(report).getAdapter().getCount());
    }
}
