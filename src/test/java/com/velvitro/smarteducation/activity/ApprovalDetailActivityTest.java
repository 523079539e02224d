package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ContactUserInfo;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** An approval's detail (ApprovalDetailActivity): agree, disagree, pass on, cancel; the state moves on the back end and the screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalDetailActivityTest extends ReportScreens {

    private JSONObject approval() throws Exception {
        return company.getJSONArray("approvals").getJSONObject(0);
    }

    private ApprovalDetailActivity open(String id) throws Exception {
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
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return approval().getInt("status") == state;
            }
        });
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theApproverAgreesWithARemarkAndTheApprovalIsDone() throws Exception {
        signIn("U1002");
        String id = requestApproval("U1002", "U1001", "采购投影仪");
        as("U1001");
        ApprovalDetailActivity screen = open(id);
        assertEquals("采购投影仪", text(screen, R.id.audit_title));
        assertEquals("同意", text(screen, R.id.tv_agree_txt));
        screen.findViewById(R.id.tv_agree).performClick();
        ((EditText) latestPopup().getContentView().findViewById(R.id.content)).setText("同意，尽快采购");
        latestPopup().getContentView().findViewById(R.id.sure).performClick();
        waitForState(10);
        JSONObject decided = approval().getJSONArray("audit_person_list").getJSONObject(0);
        assertEquals(10, decided.getInt("status"));
        assertEquals("同意，尽快采购", decided.getString("audit_content"));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_agree).getVisibility());
    }

    @Test
    public void theApproverDisagrees() throws Exception {
        signIn("U1002");
        String id = requestApproval("U1002", "U1001", "外出培训");
        as("U1001");
        ApprovalDetailActivity screen = open(id);
        screen.findViewById(R.id.tv_disagree).performClick();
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
        latestPopup().getContentView().findViewById(R.id.sure).performClick();
        assertEquals("请选择下一个审批人", ShadowToast.getTextOfLatestToast());
        latestPopup().getContentView().findViewById(R.id.layout_executer).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        ContactUserInfo next = new ContactUserInfo();
        next.setId("U1003");
        next.setName(BackendServer.find(company, "user_id", "U1003").getString("true_name"));
        ArrayList<ContactUserInfo> chosen = new ArrayList<ContactUserInfo>();
        chosen.add(next);
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("select_contact", chosen));
        latestPopup().getContentView().findViewById(R.id.sure).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return approval().getJSONArray("audit_person_list").length() == 2;
            }
        });
        assertEquals(0, approval().getInt("status"));
        assertEquals("U1003", approval().getJSONArray("audit_person_list").getJSONObject(0).getString("executer_id"));
        assertEquals(40, approval().getJSONArray("audit_person_list").getJSONObject(1).getInt("status"));

        // now the next approver decides, and the requester can no longer cancel but may choose another approver
        as("U1003");
        assertEquals("同意", text(open(id), R.id.tv_agree_txt));
        as("U1002");
        assertEquals("选审批人", text(open(id), R.id.tv_agree_txt));
    }

    @Test
    public void theRequesterCancelsWhileTheFirstApproverHasNotDecided() throws Exception {
        signIn("U1002");
        String id = requestApproval("U1002", "U1001", "调课申请");
        ApprovalDetailActivity screen = open(id);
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
        assertEquals("当前审批已取消或您不在此审批范围，无法查看具体内容！", text(screen, R.id.tv_empty));
        assertFalse(approval().getJSONArray("read").toString().contains("U1003"));
    }
}
