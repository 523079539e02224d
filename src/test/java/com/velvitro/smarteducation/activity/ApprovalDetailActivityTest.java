/*
 * Drives the approval detail screens through Robolectric against the stub back end, switching the
 * signed-in user with as() to play requester, approver or outsider. Each test files an approval
 * with requestApproval, clicks views and popup buttons, then polls with waitFor until the back-end
 * record in company reaches the expected state, because the screens' requests answer
 * asynchronously. approval() reads the first entry of the approvals array, so each test relies on
 * its own approval being the first one filed. The status values checked are those the actions
 * produce here: 10 after agreeing, 20 after disagreeing, 30 after cancelling, 40 on an entry that
 * was passed on.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ApproveItem;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An approval's detail (ApprovalDetailActivity): agree, disagree, pass on, cancel; the state moves on the back end and the screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalDetailActivityTest extends ReportScreens {

    /**
     * Reads the live back-end record on every call rather than keeping a copy, so polling loops
     * see each change the screen causes.
     */
    private JSONObject approval() throws Exception {
        return company.getJSONArray("approvals").getJSONObject(0);
    }

    private ApprovalDetailActivity open(String id) throws Exception {
        // The load ends in one of two ways: the bottom action bar for a participant, or the
        // empty-state text for someone outside the approval. Waiting for either keeps later
        // assertions off a half-loaded screen. The outsider test depends on the second branch.
        final ApprovalDetailActivity screen = Robolectric.buildActivity(ApprovalDetailActivity.class, new Intent().putExtra("audit_id", id)).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.approvedetail_bottom).getVisibility() == View.VISIBLE
                        || screen.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE;
            }
        });
        return screen;
    }

    private void waitForState(final int state) throws Exception {
        // Polls the whole approval's status, not an approver entry's status. It blocks until the
        // back end has accepted the decision.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return approval().getInt("status") == state;
            }
        });
    }

    private static String text(Activity screen, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theApproverAgreesWithARemarkAndTheApprovalIsDone() throws Exception {
        signIn("U1002");
        String id = requestApproval("U1002", "U1001", "采购投影仪");
        // The approval names U1001 as its approver, so switching to U1001 makes the screen offer
        // agree and disagree.
        as("U1001");
        ApprovalDetailActivity screen = open(id);
        assertEquals("采购投影仪", text(screen, R.id.audit_title));
        assertEquals("同意", text(screen, R.id.tv_agree_txt));
        screen.findViewById(R.id.tv_agree).performClick();
        ((EditText) latestPopup().getContentView().findViewById(R.id.content)).setText("同意，尽快采购");
        latestPopup().getContentView().findViewById(R.id.sure).performClick();
        waitForState(10);
        // Index 0 of audit_person_list is the approver entry that holds that person's decision and
        // remark.
        JSONObject decided = approval().getJSONArray("audit_person_list").getJSONObject(0);
        assertEquals(10, decided.getInt("status"));
        assertEquals("同意，尽快采购", decided.getString("audit_content"));
        final View agree = screen.findViewById(R.id.tv_agree);
        // Polled rather than asserted at once, because the reload after the answer is
        // asynchronous.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return agree.getVisibility() == View.GONE; // the screen reloads the detail once the answer comes back
            }
        });
    }

    @Test
    public void theApproverDisagrees() throws Exception {
        signIn("U1002");
        String id = requestApproval("U1002", "U1001", "外出培训");
        as("U1001");
        ApprovalDetailActivity screen = open(id);
        screen.findViewById(R.id.tv_disagree).performClick();
        // The disagree popup arrives with its text already filled in, so clicking sure without
        // typing sends that text as the remark.
        assertEquals("不同意", ((EditText) latestPopup().getContentView().findViewById(R.id.content)).getText().toString());
        latestPopup().getContentView().findViewById(R.id.sure).performClick();
        waitForState(20);
        assertEquals(20, approval().getJSONArray("audit_person_list").getJSONObject(0).getInt("status"));
    }

    @Test
    public void passingItOnMakesTheNextPersonTheApprover() throws Exception {
        signIn("U1002");
        String id = requestApproval("U1002", "U1001", "新建实验室");
        as("U1001");
        ApprovalDetailActivity screen = open(id);
        screen.findViewById(R.id.layout_turn).performClick();
        // Clicking sure before anyone is picked must raise the toast and keep the popup open. That
        // is why the same popup is still the latest one afterwards.
        latestPopup().getContentView().findViewById(R.id.sure).performClick();
        assertEquals("请选择下一个审批人", ShadowToast.getTextOfLatestToast());
        latestPopup().getContentView().findViewById(R.id.layout_executer).performClick();
        answerPicker(screen, "U1003");
        latestPopup().getContentView().findViewById(R.id.sure).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Passing on adds an entry, so a length of 2 shows the back end has applied it.
                return approval().getJSONArray("audit_person_list").length() == 2;
            }
        });
        // The approval as a whole stays pending (0). The new approver is inserted at index 0 and
        // the one who passed it on moves to index 1 with status 40.
        assertEquals(0, approval().getInt("status"));
        assertEquals("U1003", approval().getJSONArray("audit_person_list").getJSONObject(0).getString("executer_id"));
        assertEquals(40, approval().getJSONArray("audit_person_list").getJSONObject(1).getInt("status"));

        // now the next approver decides, and the requester can no longer cancel but may choose another approver
        as("U1003");
        // Each open() builds a fresh activity, so the same approval is checked under two users.
        // The new approver sees the agree label, while the requester sees the choose-approver
        // label in the same view.
        assertEquals("同意", text(open(id), R.id.tv_agree_txt));
        as("U1002");
        assertEquals("选审批人", text(open(id), R.id.tv_agree_txt));
    }

    @Test
    public void theRequesterChoosesAnotherApproverOnceItHasPassedOn() throws Exception {
        signIn("U1002");
        String id = requestApproval("U1002", "U1001", "新建实验室");
        as("U1001");
        ApprovalDetailActivity approver = open(id);
        approver.findViewById(R.id.layout_turn).performClick();
        latestPopup().getContentView().findViewById(R.id.layout_executer).performClick();
        answerPicker(approver, "U1003");
        latestPopup().getContentView().findViewById(R.id.sure).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return approval().getJSONArray("audit_person_list").length() == 2;
            }
        });
        as("U1002");
        ApprovalDetailActivity requester = open(id);
        assertEquals("选审批人", text(requester, R.id.tv_agree_txt));
        // Once the approval has been passed on, the requester's action button goes straight to the
        // person picker with no popup. Picking U1001 puts U1001 back at index 0 with a pending
        // status of 0.
        requester.findViewById(R.id.tv_agree).performClick();
        answerPicker(requester, "U1001");
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "U1001".equals(approval().getJSONArray("audit_person_list").getJSONObject(0).getString("executer_id"));
            }
        });
        assertEquals(0, approval().getJSONArray("audit_person_list").getJSONObject(0).getInt("status"));
    }

    @Test
    public void theRequesterRemindsTheApproverFromTheListUntilItIsDecided() throws Exception {
        signIn("U1002");
        requestApproval("U1002", "U1001", "采购粉笔");
        // The list is opened with navigation 2. In this test it lists the requester's own
        // approval, at adapter index 1, because index 0 holds something that is not an
        // ApproveItem.
        ApprovalListActivity mine = Robolectric.buildActivity(ApprovalListActivity.class, new Intent().putExtra("navigation", 2)).setup().get();
        final ListView rows = (ListView) mine.findViewById(R.id.approvelistView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() > 1 && rows.getAdapter().getItem(1) instanceof ApproveItem;
            }
        });
        // The row view is built straight from the adapter so its reminder view can be clicked. The
        // same row is clicked again below.
        View row = rows.getAdapter().getView(1, null, rows);
        row.findViewById(R.id.tv_approve_reminder).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return approval().getJSONArray("reminders").length() == 1;
            }
        });
        // Sets the back-end status directly to 10 to stand for a decision. The second reminder
        // must then fail with the toast and leave exactly one reminder recorded.
        approval().put("status", 10);
        row.findViewById(R.id.tv_approve_reminder).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "催办失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(1, approval().getJSONArray("reminders").length());
    }

    @Test
    public void theRequesterRemindsTheApproverFromTheDetail() throws Exception {
        signIn("U1002");
        String id = requestApproval("U1002", "U1001", "采购粉笔");
        // No as() call here, so the requester opens their own detail and row 0 of the approver
        // list offers the remind button.
        ApprovalDetailActivity screen = open(id);
        final ListView approvers = (ListView) screen.findViewById(R.id.listview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return approvers.getAdapter() != null;
            }
        });
        TextView remind = (TextView) approvers.getAdapter().getView(0, null, approvers).findViewById(R.id.approve_reminder);
        assertEquals(View.VISIBLE, remind.getVisibility());
        assertEquals("催办", remind.getText().toString());
        remind.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return approval().getJSONArray("reminders").length() == 1;
            }
        });
    }

    @Test
    public void theContractPageShowsTheApprovalAndItsApproverDecidesBelowIt() throws Exception {
        signIn("U1002");
        String id = requestApproval("U1002", "U1001", "购销合同");
        as("U1001");
        // The H5 screen builds its page URL from this host, so the host must point at the stub
        // server before the activity is built. The assertion below checks that URL exactly,
        // including user_id and audit_id.
        AppLoader.getUrlApi().setApiHost(server.url()); // the OaURL that the login keeps
        final ApprovalDetailH5Activity screen = Robolectric.buildActivity(ApprovalDetailH5Activity.class, new Intent().putExtra("audit_id", id)).setup().get();
        String page = shadowOf((WebView) screen.findViewById(R.id.web_approval_h5)).getLastLoadedUrl();
        assertEquals(server.url() + "/v1/h5/approval?user_id=U1001&audit_id=" + id, page);
        // The agree label appears only once the screen has loaded the approval data. The buttons
        // below it are clicked only after that.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "同意".equals(text(screen, R.id.tv_agree_txt));
            }
        });
        screen.findViewById(R.id.tv_agree).performClick();
        latestPopup().getContentView().findViewById(R.id.sure).performClick();
        waitForState(10);
    }

    @Test
    public void theRequesterCancelsWhileTheFirstApproverHasNotDecided() throws Exception {
        signIn("U1002");
        String id = requestApproval("U1002", "U1001", "调课申请");
        ApprovalDetailActivity screen = open(id);
        // While the first approver has not decided, the requester's button reads as cancel. Its
        // popup is confirmed with confirm rather than sure, and the approval ends at status 30.
        assertEquals("取消审批", text(screen, R.id.tv_agree_txt));
        screen.findViewById(R.id.tv_agree).performClick();
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        waitForState(30);
    }

    @Test
    public void aDecisionFromAScreenLeftOpenAfterTheApprovalMovedOnIsRefused() throws Exception {
        signIn("U1002");
        String id = requestApproval("U1002", "U1001", "采购粉笔");
        as("U1001");
        ApprovalDetailActivity first = open(id);
        // Two screens show the same pending approval. After the first one agrees, the second still
        // offers disagree from its stale state, and the back end must refuse that with the toast
        // while the status stays 10.
        ApprovalDetailActivity second = open(id);
        first.findViewById(R.id.tv_agree).performClick();
        latestPopup().getContentView().findViewById(R.id.sure).performClick();
        waitForState(10);
        second.findViewById(R.id.tv_disagree).performClick();
        latestPopup().getContentView().findViewById(R.id.sure).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "您不是当前审批人".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(10, approval().getInt("status"));
    }

    @Test
    public void someoneOutsideTheApprovalSeesNothingOfIt() throws Exception {
        signIn("U1002");
        String id = requestApproval("U1002", "U1001", "人事调整");
        as("U1003");
        ApprovalDetailActivity screen = open(id);
        // U1003 is neither requester nor approver, so only the empty-state text appears. The read
        // list must not gain U1003, so viewing without permission never marks the approval read.
        assertEquals("当前审批已取消或您不在此审批范围，无法查看具体内容！", text(screen, R.id.tv_empty));
        assertFalse(approval().getJSONArray("read").toString().contains("U1003"));
    }
}
