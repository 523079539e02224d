/*
 * Drives the appointment and audit screens under Robolectric and checks the back end's records in
 * company after each submit. book() is the shared setup: it signs in as U1002, syncs the address
 * book so the approver picker can find people by name, opens the booking screen for template m01,
 * and fills every field except the first template field. Each test then submits, or switches the
 * acting user with as() and answers through MyAppointActivity or MyApprovalActivity. The order
 * matters: booking must finish before answering, because the answer screens are opened with the
 * stored appoint_id.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.widget.wheelview.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Appointments: booking one from its kind's template (NewAppointmentActivity) and answering it (MyAppointActivity); an audit answered the same way (MyApprovalActivity). */
@RunWith(RobolectricTestRunner.class)
public class NewAppointmentActivityTest extends ReportScreens {

    /** Lina books the meeting room from now to a year on, in the lecture hall, with Zhang Wei to approve. */
    private NewAppointmentActivity book() throws Exception {
        signIn("U1002");
        session.syncAddressBook();
        final NewAppointmentActivity screen = Robolectric.buildActivity(NewAppointmentActivity.class,
                new Intent().putExtra("appoint_id", "m01").putExtra("add_title", "会议室预约")).setup().get();
        final LinearLayout fields = (LinearLayout) screen.findViewById(R.id.ls_supplement);
        // The template's fields arrive asynchronously; typing before both rows exist would find no
        // child at index 0, and the later check on index 1 relies on exactly two rows.
        waitFor(() -> fields.getChildCount() == 2);
        screen.findViewById(R.id.ll_starttime).performClick();
        // Accepting the picker unchanged keeps its default, so the start is the current time.
        latestPopup().getContentView().findViewById(R.id.btn_datepicker_ok).performClick();
        screen.findViewById(R.id.ll_endtime).performClick();
        // Moving the year wheel on by one item makes the end a year after the start, so the range
        // check passes.
        WheelView year = (WheelView) latestPopup().getContentView().findViewById(R.id.year);
        year.setCurrentItem(year.getCurrentItem() + 1);
        latestPopup().getContentView().findViewById(R.id.btn_datepicker_ok).performClick();
        screen.findViewById(R.id.rl_appoint_address).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulist)).performItemClick(null, 1, 0); // 报告厅
        SignedIn.type(screen, R.id.tv_oranize, "初二年级");
        SignedIn.type(screen, R.id.tv_phone, "13800001002");
        SignedIn.type(screen, R.id.et_appoint_content, "期中家长会");
        // layout1 opens the approver picker; pickInAddressBook chooses by display name, which is
        // why the address book was synced first.
        screen.findViewById(R.id.layout1).performClick();
        TaskSession.pickInAddressBook(screen, "张伟");
        return screen;
    }

    private JSONObject appointment() throws Exception {
        return company.getJSONArray("appointments").getJSONObject(0);
    }

    @Test
    public void anAppointmentIsBookedWithItsTemplateFields() throws Exception {
        final NewAppointmentActivity screen = book();
        assertEquals("张伟", SignedIn.text(screen, R.id.charge_user_name));
        // The first submit leaves template field 0 empty and must be refused with the
        // attendee-count toast, showing that field is required.
        screen.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写参会人数", ShadowToast.getTextOfLatestToast());
        LinearLayout fields = (LinearLayout) screen.findViewById(R.id.ls_supplement);
        ((EditText) fields.getChildAt(0).findViewById(R.id.tv_oranize)).setText("30");
        screen.findViewById(R.id.tv_submit).performClick();
        // The screen only finishes once the booking is accepted, so finishing is the signal that
        // appointments now holds a record.
        waitFor(() -> screen.isFinishing());

        JSONObject booked = appointment();
        assertEquals("报告厅", booked.getString("place"));
        // The approver picked by name is stored by id, U1001.
        assertEquals("U1001", booked.getString("audit_user_id"));
        assertEquals(0, booked.getInt("status"));
        // Only the filled template field carries a Value key; the untouched second field has none,
        // so blank optional fields are sent without one.
        assertEquals("30", booked.getJSONArray("template").getJSONObject(0).getString("Value"));
        assertFalse(booked.getJSONArray("template").getJSONObject(1).has("Value"));

        // Zhang Wei agrees and passes it on to Wang Fang, who refuses it
        as("U1001");
        // approvel_status 0 opens the screen as agreeing and 1 as refusing.
        MyAppointActivity agree = answer(booked.getString("appoint_id"), 0);
        // Agreeing allows choosing a next auditor, to whom the appointment passes.
        agree.findViewById(R.id.layout_executer).performClick();
        TaskSession.pickInAddressBook(agree, "王芳");
        SignedIn.type(agree, R.id.ev_reporet, "同意，请王老师复核");
        agree.findViewById(R.id.tv_public_send).performClick();
        waitFor(() -> agree.isFinishing());
        // Agreeing with a next auditor moves audit_user_id to U1003 but leaves status at 0, so the
        // appointment is still pending.
        assertEquals("U1003", booked.getString("audit_user_id"));
        assertEquals(0, booked.getInt("status"));
        as("U1003");
        MyAppointActivity disagree = answer(booked.getString("appoint_id"), 1);
        // On refusal the next-auditor row is hidden, since a refusal ends the chain.
        assertEquals(View.GONE, disagree.findViewById(R.id.layout_executer).getVisibility());
        SignedIn.type(disagree, R.id.ev_reporet, "当天报告厅已有安排");
        disagree.findViewById(R.id.tv_public_send).performClick();
        waitFor(() -> disagree.isFinishing());
        // A refusal sets status to -1.
        assertEquals(-1, booked.getInt("status"));
        // auditer_list keeps answers in order: index 0 holds U1001's agreement and index 1 this
        // refusal with its remark.
        assertEquals("当天报告厅已有安排", booked.getJSONArray("auditer_list").getJSONObject(1).getString("content"));
    }

    /**
     * Every answer screen is told that U1002 created the appointment, whichever user is acting.
     */
    private MyAppointActivity answer(String id, int status) {
        return Robolectric.buildActivity(MyAppointActivity.class, new Intent().putExtra("appoint_id", id)
                .putExtra("approvel_status", status).putExtra("creater_id", "U1002")).setup().get();
    }

    @Test
    public void anAnswerNeedsARemarkAnotherAuditorThanTheBookerAndTheCurrentAuditor() throws Exception {
        final NewAppointmentActivity screen = book();
        ((EditText) ((LinearLayout) screen.findViewById(R.id.ls_supplement)).getChildAt(0).findViewById(R.id.tv_oranize)).setText("30");
        screen.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> screen.isFinishing());
        String id = appointment().getString("appoint_id");

        as("U1001");
        MyAppointActivity agree = answer(id, 0);
        // With no remark typed, the remark check fires before anything else is looked at.
        agree.findViewById(R.id.tv_public_send).performClick();
        assertEquals("请输入审批意见", ShadowToast.getTextOfLatestToast());
        agree.findViewById(R.id.layout_executer).performClick();
        // Picking the booker as next auditor is refused on the screen with its own toast, even
        // though a remark is present.
        TaskSession.pickInAddressBook(agree, "李娜");
        SignedIn.type(agree, R.id.ev_reporet, "同意");
        agree.findViewById(R.id.tv_public_send).performClick();
        assertEquals("不能选择预约发起人作为下一个审批人", ShadowToast.getTextOfLatestToast());

        // U1003 was never made auditor, so the back end, not the screen, refuses; that is why the
        // test waits for the toast instead of reading it at once.
        as("U1003");
        MyAppointActivity outsider = answer(id, 0);
        SignedIn.type(outsider, R.id.ev_reporet, "同意");
        outsider.findViewById(R.id.tv_public_send).performClick();
        waitFor(() -> "您不是当前审批人".equals(ShadowToast.getTextOfLatestToast()));
        // A refused answer leaves the screen open and the status at 0.
        assertFalse(outsider.isFinishing());
        assertEquals(0, appointment().getInt("status"));
    }

    @Test
    public void anAuditIsAgreedOrRefusedOnTheAuditScreen() throws Exception {
        signIn("U1002");
        // Two audits from U1002 to U1001; the first is agreed and the second refused, and they are
        // stored in creation order.
        String first = requestApproval("U1002", "U1001", "购买教具"), second = requestApproval("U1002", "U1001", "外出培训");
        as("U1001");
        MyApprovalActivity agree = audit(first, 0);
        agree.findViewById(R.id.btn_confirm).performClick();
        // As on the appointment screen, an empty remark is refused before sending.
        assertEquals("请输入审批意见", ShadowToast.getTextOfLatestToast());
        SignedIn.type(agree, R.id.ev_reporet, "同意购买");
        agree.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> agree.isFinishing());
        MyApprovalActivity disagree = audit(second, 1);
        SignedIn.type(disagree, R.id.ev_reporet, "本月经费不足");
        disagree.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> disagree.isFinishing());
        // Audits use their own codes: 10 after agreeing and 20 after refusing, not the 0 and -1 of
        // appointments.
        assertEquals(10, company.getJSONArray("approvals").getJSONObject(0).getInt("status"));
        assertEquals(20, company.getJSONArray("approvals").getJSONObject(1).getInt("status"));
    }

    /**
     * Like answer(), but keyed by audit_id for the audit screen.
     */
    private MyApprovalActivity audit(String id, int status) {
        return Robolectric.buildActivity(MyApprovalActivity.class, new Intent().putExtra("audit_id", id)
                .putExtra("approvel_status", status).putExtra("creater_id", "U1002")).setup().get();
    }

    @Test
    public void aRequiredFieldTypedAndClearedAgainIsAskedFor() throws Exception {
        NewAppointmentActivity screen = book();
        // The count field is the tv_oranize view inside template row 0, not the screen's own
        // tv_oranize.
        EditText count = (EditText) ((LinearLayout) screen.findViewById(R.id.ls_supplement)).getChildAt(0).findViewById(R.id.tv_oranize);
        count.setText("30");
        // Typing and then clearing shows the required check reads the current text, not whether
        // the field was ever filled.
        count.setText("");
        screen.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写参会人数", ShadowToast.getTextOfLatestToast());
        // A refused submit leaves no appointments key at all.
        assertFalse(company.has("appointments"));
    }

    @Test
    public void anEmptyReasonOrAWrongPhoneIsRefused() throws Exception {
        NewAppointmentActivity screen = book();
        // The phone check runs before the reason check: "12345" is refused as a wrong number while
        // the reason is still filled.
        SignedIn.type(screen, R.id.tv_phone, "12345");
        screen.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        // The phone is restored to a valid number so that only the empty reason can cause the next
        // refusal.
        SignedIn.type(screen, R.id.tv_phone, "13800001002");
        SignedIn.type(screen, R.id.et_appoint_content, "");
        screen.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写使用原因", ShadowToast.getTextOfLatestToast());
        assertFalse(company.has("appointments"));
    }
}
