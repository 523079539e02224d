/*
 * Exercises the message box screen as different users, using ReportScreens helpers for sign-in,
 * switching user, sending reports and approvals, waiting, and reading the stored company data.
 * Each test first creates data as one user through the backend, such as a notice from
 * publishNotice or a report and an approval. It then switches to the receiver, opens a box of one
 * kind through the type extra, and waits for the list to fill. Taps on rows, tabs, the clear menu
 * and search then check which detail screen starts, with which id, and how the unread list, the
 * read list and the empty view change.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.Notification;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.UrlUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The message box (MessageActivity): a user's messages of a kind, opened into their detail and read, marked read, deleted. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends ReportScreens {

    /**
     * The type extra picks which kind of message the box lists. The tests pass 4 for notices, 5
     * for reports and 2 for approvals, each confirmed by the title or the detail screen that
     * opens.
     */
    private ActivityController<MessageActivity> box(int type) {
        return Robolectric.buildActivity(MessageActivity.class, new Intent().putExtra("type", type)).setup();
    }

    private static int rows(MessageActivity box) {
        // The list's adapter is a HeaderViewListAdapter, so the count is taken from the wrapped
        // adapter to leave out header and footer rows. The first data row sits at list position 1,
        // which is why rows are clicked and read there.
        return ((HeaderViewListAdapter) ((ListView) box.findViewById(R.id.my_msg)).getAdapter()).getWrappedAdapter().getCount();
    }

    /** Taps a tab (0 unread, 1 read) and waits for its list. */
    private void tab(final MessageActivity box, final int position, final int count) throws Exception {
        ((ViewGroup) box.findViewById(R.id.bbs_control)).getChildAt(position).performClick();
        final ListView list = (ListView) box.findViewById(R.id.my_msg);
        // The wait ends only when the row count matches and, if there are rows, the first row's
        // is_read flag equals the tab position. This keeps stale rows from the other tab from
        // ending it. For example, tab(box, 1, 2) waits for two rows whose first has flag 1.
        waitFor(() -> rows(box) == count && (count == 0 || ((Notification) list.getAdapter().getItem(1)).getIs_read() == position));
    }

    private void publishNotice(String title, String to) throws Exception {
        // Posts a notice from U1001 straight to the addnotice endpoint with a single receiver, so
        // the box has data without a compose screen. The content is the title plus a fixed suffix.
        ParamUtils params = new ParamUtils();
        params.addBizParam("u_id", "U1001");
        params.addBizParam("title", title);
        params.addBizParam("content", title + "的内容");
        params.addBizParam("notice_receiver_list", new JSONArray().put(new JSONObject().put("receiver_id", to)));
        SignedIn.send(HttpMethod.POST, UrlUtils.getUrl("addnotice"), params.getRequestParams());
    }

    @Test
    public void aNoticeMessageOpensTheNoticeIsReadAndDeleted() throws Exception {
        signIn("U1001");
        publishNotice("期末安排", "U1002");
        as("U1002");
        // The controller is kept so the box can later be paused and resumed to make it reload.
        ActivityController<MessageActivity> controller = box(4);
        final MessageActivity box = controller.get();
        assertEquals("公告消息", SignedIn.text(box, R.id.tv_public_title));
        waitFor(() -> rows(box) == 1);
        ListView list = (ListView) box.findViewById(R.id.my_msg);
        assertEquals("期末安排", ((Notification) list.getAdapter().getItem(1)).getMsg_title());

        // Opening the row starts the notice detail. Once the detail has loaded, the message counts
        // as read.
        list.performItemClick(null, 1, 0);
        Intent opened = shadowOf(box).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), opened.getComponent().getClassName());
        final NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, opened).setup().get();
        waitFor(() -> "期末安排".equals(SignedIn.text(detail, R.id.content_title)));
        // Pausing and resuming makes the box reload. The unread tab is then empty and shows its
        // empty view.
        controller.pause().resume();
        waitFor(() -> rows(box) == 0);
        assertEquals(View.VISIBLE, box.findViewById(R.id.tv_empty).getVisibility());

        // The message now sits on the read tab. A long press followed by the dialog's positive
        // button deletes it, and the company data records that as a deleted flag.
        tab(box, 1, 1);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.kx_positive).performClick();
        waitFor(() -> box.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(true, company.getJSONArray("messages").getJSONObject(0).getBoolean("deleted"));
    }

    @Test
    public void reportAndApprovalMessagesOpenTheirDetailsOnlyForTheirPeople() throws Exception {
        signIn("U1001");
        String report = sendReport("U1001", 1, "今日巡课记录", new String[]{"U1002"}, new String[0]);
        String approval = requestApproval("U1003", "U1002", "借用投影仪");
        as("U1002");
        final MessageActivity reports = box(5).get();
        waitFor(() -> rows(reports) == 1);
        ((ListView) reports.findViewById(R.id.my_msg)).performItemClick(null, 1, 0);
        // The launch is not immediate, so peek polls without taking the intent, and
        // getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(reports).peekNextStartedActivity() != null);
        Intent opened = shadowOf(reports).getNextStartedActivity();
        assertEquals(ReportDetialActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(report, opened.getStringExtra("report_id"));
        // Opening the report message also removes it from the unread list.
        waitFor(() -> rows(reports) == 0);

        final MessageActivity approvals = box(2).get();
        waitFor(() -> rows(approvals) == 1);
        ((ListView) approvals.findViewById(R.id.my_msg)).performItemClick(null, 1, 0);
        waitFor(() -> shadowOf(approvals).peekNextStartedActivity() != null);
        opened = shadowOf(approvals).getNextStartedActivity();
        assertEquals(ApprovalDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(approval, opened.getStringExtra("audit_id"));

        // taken off the report, the user sees a message but not the report
        sendReport("U1001", 1, "明日巡课安排", new String[]{"U1002"}, new String[0]);
        // Switching to the read tab and back reloads the unread list, which now holds only the new
        // report's message.
        tab(reports, 1, 1);
        tab(reports, 0, 1);
        // The message already exists, but the second report's stored receivers are emptied.
        // Opening the message is therefore refused with a toast, and no activity starts.
        reports().getJSONObject(1).put("receivers", new JSONArray());
        ((ListView) reports.findViewById(R.id.my_msg)).performItemClick(null, 1, 0);
        waitFor(() -> "当前汇报已被取消或您不在此查看范围，无法查看具体内容！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(reports).getNextStartedActivity());
    }

    @Test
    public void allMessagesOfAKindAreMarkedReadAndTheReadOnesCleared() throws Exception {
        signIn("U1001");
        publishNotice("一号通知", "U1002");
        publishNotice("二号通知", "U1002");
        as("U1002");
        final MessageActivity box = box(4).get();
        waitFor(() -> rows(box) == 2);
        // Each clear-menu choice is confirmed in a second dialog before it acts. After marking all
        // as read, both messages move to the read tab, and clearing that tab leaves the empty
        // view.
        box.findViewById(R.id.msg_clear).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulist)).performItemClick(null, 0, 0); // 全部标为已读
        ShadowDialog.getLatestDialog().findViewById(R.id.kx_positive).performClick();
        waitFor(() -> rows(box) == 0);
        tab(box, 1, 2);
        box.findViewById(R.id.msg_clear).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulist)).performItemClick(null, 1, 0); // 清空已读消息
        ShadowDialog.getLatestDialog().findViewById(R.id.kx_positive).performClick();
        waitFor(() -> box.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSearchWithoutHitsClearsTheEarlierResults() throws Exception {
        signIn("U1001");
        publishNotice("期末安排", "U1002");
        as("U1002");
        final MessageActivity box = box(4).get();
        waitFor(() -> rows(box) == 1);
        // The search list's getCount includes one row besides the hits: one hit gives 2 and none
        // gives 1. A search with no hits therefore clears the earlier result.
        box.findViewById(R.id.btn_search).performClick();
        final ListView results = (ListView) box.findViewById(R.id.searchlist);
        ((EditText) box.findViewById(R.id.ev_search)).setText("期末");
        // The cancel view is what runs the search here, using the text set just before.
        box.findViewById(R.id.tv_search_cancel).performClick();
        waitFor(() -> results.getCount() == 2);
        ((EditText) box.findViewById(R.id.ev_search)).setText("运动会");
        box.findViewById(R.id.tv_search_cancel).performClick();
        waitFor(() -> "没有搜索到相关的数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, results.getCount());
    }
}
