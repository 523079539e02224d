package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ApproveItem;
import com.velvitro.smarteducation.bean.ContactUserInfo;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Starting a general approval (NewApprovalActivity): its fields, approver and copied people go to the back end and it shows in the lists. */
@RunWith(RobolectricTestRunner.class)
public class NewApprovalActivityTest extends ReportScreens {

    /** The contacts the picker hands back for a request the screen started. */
    private void answerPicker(Activity screen, String... ids) throws Exception {
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MailListActivity.class.getName(), asked.getComponent().getClassName());
        ArrayList<ContactUserInfo> chosen = new ArrayList<ContactUserInfo>();
        for (String id : ids) {
            ContactUserInfo person = new ContactUserInfo();
            person.setId(id);
            person.setName(BackendServer.find(company, "user_id", id).getString("true_name"));
            chosen.add(person);
        }
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("select_contact", chosen));
    }

    private JSONArray approvals() throws Exception {
        return company.optJSONArray("approvals") == null ? new JSONArray() : company.getJSONArray("approvals");
    }

    @Test
    public void aGeneralApprovalGoesToItsApproverAndShowsInTheLists() throws Exception {
        signIn("U1002");
        final NewApprovalActivity screen = Robolectric.buildActivity(NewApprovalActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_newapprove_title)).setText("采购投影仪");
        ((EditText) screen.findViewById(R.id.et_newapprove_content)).setText("三年级教室投影仪损坏");
        screen.findViewById(R.id.manager_layout).performClick();
        answerPicker(screen, "U1001");
        GridView copied = (GridView) screen.findViewById(R.id.sender_gridview);
        copied.performItemClick(copied.getChildAt(0), 0, 0);
        answerPicker(screen, "U1003");
        screen.findViewById(R.id.sure).performClick();
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return approvals().length() == 1;
            }
        });
        JSONObject approval = approvals().getJSONObject(0);
        assertEquals("1", approval.getString("audit_type_id"));
        assertEquals("采购投影仪", approval.getString("audit_title"));
        assertEquals("U1001", approval.getJSONArray("audit_person_list").getJSONObject(0).getString("executer_id"));
        assertEquals("U1003", approval.getJSONArray("receivers").getJSONObject(0).getString("u_id"));
        assertEquals(0, approval.getInt("status"));

        // the approver finds it among those waiting for them
        signOut();
        signIn("U1001");
        company.put("approvals", new JSONArray().put(approval));
        ApprovalListActivity waiting = Robolectric.buildActivity(ApprovalListActivity.class, new Intent().putExtra("navigation", 1)).setup().get();
        final ListView rows = (ListView) waiting.findViewById(R.id.approvelistView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() > 1;
            }
        });
        ApproveItem row = (ApproveItem) rows.getAdapter().getItem(1);
        assertEquals("采购投影仪", row.getAudit_title());
        assertEquals("张伟", row.getCur_auditer_name());
    }

    @Test
    public void withoutAnApproverNothingIsSent() throws Exception {
        signIn("U1002");
        NewApprovalActivity screen = Robolectric.buildActivity(NewApprovalActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_newapprove_title)).setText("采购投影仪");
        ((EditText) screen.findViewById(R.id.et_newapprove_content)).setText("三年级教室投影仪损坏");
        screen.findViewById(R.id.sure).performClick();
        assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());
        assertNull(latestPopup());
        assertTrue(screen.findViewById(R.id.sure).isEnabled());
        assertEquals(0, approvals().length());
    }

    @Test
    public void theBackEndRefusesTheRequesterAsTheirOwnApprover() throws Exception {
        signIn("U1002");
        final NewApprovalActivity screen = Robolectric.buildActivity(NewApprovalActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_newapprove_title)).setText("调课");
        ((EditText) screen.findViewById(R.id.et_newapprove_content)).setText("周三第二节");
        screen.findViewById(R.id.manager_layout).performClick();
        answerPicker(screen, "U1002");
        screen.findViewById(R.id.sure).performClick();
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.sure).isEnabled();
            }
        });
        assertFalse(screen.isFinishing());
        assertEquals(0, approvals().length());
    }

    @Test
    public void saveKeepsADraftOfTheApproval() throws Exception {
        signIn("U1002");
        NewApprovalActivity screen = Robolectric.buildActivity(NewApprovalActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_newapprove_title)).setText("借用礼堂");
        ((EditText) screen.findViewById(R.id.et_newapprove_content)).setText("周五家长会");
        screen.findViewById(R.id.rl_title_other).performClick();
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return company.optJSONArray("drafts") != null && company.optJSONArray("drafts").length() == 1;
            }
        });
        JSONObject draft = company.getJSONArray("drafts").getJSONObject(0);
        assertEquals("2", draft.getString("draftype"));
        assertEquals("1", draft.getString("audit_type_id"));
        assertEquals("借用礼堂", draft.getString("title"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sure).getVisibility());
    }
}
