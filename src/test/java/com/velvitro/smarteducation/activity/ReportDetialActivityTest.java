/*
 * Opens a report's detail screen by id and checks what the signed-in user gets from it. A receiver
 * sees the report, is recorded as a reader, and can follow it, list its receivers and comment on
 * it in the chat screen. A user outside the report's reach gets only the empty notice and is not
 * recorded as a reader. Reports are created through `sendReport` from `ReportScreens`, and the
 * results are read back from the back end's `company` data.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportDetialActivityTest extends ReportScreens {

    private ReportDetialActivity open(String id) {
        // The detail screen needs only `report_id`; it loads the report itself, so every check
        // waits on what it shows.
        return Robolectric.buildActivity(ReportDetialActivity.class, new Intent().putExtra("report_id", id)).setup().get();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theDetailShowsTheReportIsFollowedAndItsDiscussionTakesComments() throws Exception {
        signIn("U1001");
        String id = sendReport("U1002", 1, "今日巡课：三年级二班", new String[]{"U1001"}, new String[0]);
        final ReportDetialActivity screen = open(id);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // `scroll_layout` becomes visible only after the detail has loaded, so the text
                // below is read after the load.
                return screen.findViewById(R.id.scroll_layout).getVisibility() == View.VISIBLE;
            }
        });
        View root = screen.getWindow().getDecorView();
        assertEquals("今日巡课：三年级二班", text(root, R.id.tv_contnent));
        // The sender U1002 is shown by name.
        assertEquals("李娜", text(root, R.id.name));
        assertEquals("日报", text(root, R.id.report_classify));
        assertTrue(text(root, R.id.date).startsWith("汇报于 "));
        // Opening the detail records U1001 in the report's `read` list.
        assertEquals("U1001", reports().getJSONObject(0).getJSONArray("read").getString(0));

        screen.findViewById(R.id.favourite).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "关注成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Following stores a concern whose `source_id` is the report's id.
        assertEquals(id, company.getJSONArray("concerns").getJSONObject(0).getString("source_id"));
        assertEquals("40", company.getJSONArray("concerns").getJSONObject(0).getString("source_type"));

        screen.findViewById(R.id.iv_operate).performClick();
        ((ViewGroup) latestPopup().getContentView()).getChildAt(0).performClick();
        Intent receivers = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReportRecevierListActivity.class.getName(), receivers.getComponent().getClassName());
        assertEquals(id, receivers.getStringExtra("report_id"));

        // The discussion opens the chat screen with the report id as `speak_id`.
        screen.findViewById(R.id.speak).performClick();
        Intent discussion = shadowOf(screen).getNextStartedActivity();
        assertEquals(id, discussion.getStringExtra("speak_id"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, discussion).setup().get();
        ((EditText) chat.findViewById(R.id.edit_chat_content)).setText("收到");
        chat.findViewById(R.id.txt_chat_send).performClick();
        final ListView comments = (ListView) chat.findViewById(R.id.list_chat);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The comment is sent asynchronously; the list grows from 0 to 1 row once the back
                // end has it.
                return comments.getAdapter().getCount() == 1;
            }
        });
        // A comment is shown as the writer's id, a full-width colon and the text.
        assertEquals("U1001：收到", comments.getAdapter().getItem(0));
    }

    @Test
    public void aReportOutsideTheUsersReachShowsTheNoticeInstead() throws Exception {
        // U1003 is neither the sender nor the receiver of the report sent below.
        signIn("U1003");
        String id = sendReport("U1002", 2, "本周教研", new String[]{"U1001"}, new String[0]);
        final ReportDetialActivity screen = open(id);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE;
            }
        });
        // Instead of the detail, only this notice is shown, and the discussion and content stay
        // hidden.
        assertEquals("当前汇报已被取消或您不在此查看范围，无法查看具体内容！", text(screen.getWindow().getDecorView(), R.id.tv_empty));
        assertEquals(View.GONE, screen.findViewById(R.id.speak).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.scroll_layout).getVisibility());
        // A refused open leaves the `read` list empty.
        assertEquals(0, reports().getJSONObject(0).getJSONArray("read").length());
    }
}
