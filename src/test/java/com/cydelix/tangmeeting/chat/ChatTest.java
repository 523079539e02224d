/*
 * Tests the meeting chat screen under Robolectric. Each test joins a meeting through
 * MeetingSupport and opens ChatActivity, either from the member list's menu or with an explicit
 * intent. It then sends text from the input field and injects a simulated remote user's messages
 * with MainBusiness.remoteChat. The result is read back from the RecyclerView's ChatListAdapter.
 * MeetingSupport.idle runs after every send or remote event so that queued work has finished
 * before anything is asserted.
 */
package com.cydelix.tangmeeting.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.db.bean.BeanChatMessage;
import com.cydelix.sdk.PreferredVoiceType;
import com.cydelix.tangmeeting.MeetingSupport;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.UserListFuncBean;
import com.cydelix.tangmeeting.meeting.MeetingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private MeetingSupport support;
    /**
     * Each test sets this by joining, and openChatWithEveryone reads it, so a test must join
     * before opening the chat that way.
     */
    private MeetingActivity meeting;

    @Before
    public void setUp() {
        support = new MeetingSupport();
    }

    @After
    public void tearDown() {
        // Releases what the join set up, so the next test starts outside any meeting.
        support.tearDown();
    }

    /** Opens the chat with everyone from the member list's menu. */
    private ChatActivity openChatWithEveryone() {
        GridView grid = (GridView) meeting.findViewById(R.id.id_user_list_gv);
        // The loop clicks every grid item whose type is 3 and does not stop at the first, so the
        // intent checked below is whichever start comes first in the queue.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((UserListFuncBean) grid.getAdapter().getItem(i)).getType() == 3) {
                grid.performItemClick(null, i, i);
            }
        }
        // getNextStartedActivity takes the intent off Robolectric's queue, and the assertion makes
        // a wrong menu entry fail here rather than in a later view lookup.
        Intent next = shadowOf(meeting).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        return support.start(ChatActivity.class, next);
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_text_tv)).setText(text);
        chat.findViewById(R.id.common_send_btn).performClick();
        // Idling after the click lets the send's posted work reach the list before the caller
        // looks at it.
        MeetingSupport.idle();
    }

    private static RecyclerView messages(ChatActivity chat) {
        return (RecyclerView) chat.findViewById(R.id.chat_room_list_view);
    }

    private static String content(ChatActivity chat, int position) {
        // Position 0 is the top of the list, which these tests expect to be the oldest message
        // shown.
        return ((BeanChatMessage) ((ChatListAdapter) messages(chat).getAdapter()).getItemAtPosition(position))
                .getContent();
    }

    @Test
    public void messagesToEveryoneShowInOrder() {
        meeting = support.join(MeetingSupport.HOST_CODE, "Teacher Li", PreferredVoiceType.VOIP);
        CbTangUser student = MainBusiness.remoteJoin(MeetingSupport.JOIN_CODE, "Student Zhang");
        ChatActivity chat = openChatWithEveryone();

        send(chat, "hello class");
        // A successful send empties the input field.
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_text_tv)).getText().toString());
        // Receiver 0 addresses the whole meeting, so the message lands in the chat with everyone
        // after the host's own message.
        MainBusiness.remoteChat(MeetingSupport.JOIN_CODE, student.getUserId(), 0, "hello teacher");
        MeetingSupport.idle();

        assertEquals(2, messages(chat).getAdapter().getItemCount());
        assertEquals("hello class", content(chat, 0));
        assertEquals("hello teacher", content(chat, 1));
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        meeting = support.join(MeetingSupport.HOST_CODE, "Teacher Li", PreferredVoiceType.VOIP);
        ChatActivity chat = openChatWithEveryone();
        // Text of only spaces counts as empty: nothing is added, and the empty-chat toast is shown
        // instead.
        send(chat, "   ");
        assertEquals(0, messages(chat).getAdapter().getItemCount());
        assertEquals(chat.getString(R.string.gnet_chat_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPrivateChatKeepsItsOwnMessages() {
        meeting = support.join(MeetingSupport.HOST_CODE, "Teacher Li", PreferredVoiceType.VOIP);
        CbTangUser student = MainBusiness.remoteJoin(MeetingSupport.JOIN_CODE, "Student Zhang");
        // This message goes to everyone before the private chat opens, which shows that it is kept
        // out of the private list.
        MainBusiness.remoteChat(MeetingSupport.JOIN_CODE, student.getUserId(), 0, "to everyone");
        // The userId extra opens a one-to-one chat with the student rather than the chat with
        // everyone.
        Intent intent = new Intent(meeting, ChatActivity.class).putExtra("userId", student.getUserId());
        ChatActivity chat = support.start(ChatActivity.class, intent);

        send(chat, "see me after class");
        // The reply is addressed to my own user id, so it belongs to this private conversation.
        MainBusiness.remoteChat(MeetingSupport.JOIN_CODE, student.getUserId(), MainBusiness.getInstance().getconfMyUser().getUserId(),
                "ok");
        MeetingSupport.idle();

        assertEquals(2, messages(chat).getAdapter().getItemCount());
        assertEquals("see me after class", content(chat, 0));
        assertEquals("ok", content(chat, 1));
        // The stored history under the student's id returns the host's sent message first, so a
        // private send is saved as well as shown.
        assertEquals("see me after class", MainBusiness.getInstance().getChatMessages(student.getUserId(), 0, 10)
                .get(0).getContent());
    }

    @Test
    public void olderMessagesLoadAndTheUnreadMarkClears() throws Exception {
        meeting = support.join(MeetingSupport.HOST_CODE, "Teacher Li", PreferredVoiceType.VOIP);
        CbTangUser student = MainBusiness.remoteJoin(MeetingSupport.JOIN_CODE, "Student Zhang");
        // Twelve messages are more than one page. Message 3 at the top of a page that ends with
        // the newest message means the page holds messages 3 to 12.
        for (int i = 1; i <= 12; i++) {
            MainBusiness.remoteChat(MeetingSupport.JOIN_CODE, student.getUserId(), 0, "message " + i);
        }
        MeetingSupport.idle();
        View dot = meeting.findViewById(R.id.id_meeting_new_message_dot);
        // The unread dot shows because messages arrived while the chat was closed.
        assertEquals(View.VISIBLE, dot.getVisibility());

        ChatActivity chat = openChatWithEveryone();
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals(ChatFragment.LIMIT, messages(chat).getAdapter().getItemCount());
        assertEquals("message 3", content(chat, 0));

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) chat.findViewById(R.id.id_chat_srl);
        // A swipe gesture is not simulated. The test reads SwipeRefreshLayout's private mListener
        // field and calls onRefresh directly, so this depends on the support library keeping that
        // field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        MeetingSupport.idle();

        // After the refresh the older messages are placed above, giving all twelve in order from
        // message 1 to message 12.
        assertEquals(12, messages(chat).getAdapter().getItemCount());
        assertEquals("message 1", content(chat, 0));
        assertEquals("message 12", content(chat, 11));
        assertTrue(((TextView) chat.findViewById(R.id.common_time_line_view)).getText().length() > 0);
    }
}
