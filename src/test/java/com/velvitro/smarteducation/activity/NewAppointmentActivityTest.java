package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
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

/** Appointments: booking one from its kind's template (NewAppointmentActivity) and answering it (MyAppointActivity). */
@RunWith(RobolectricTestRunner.class)
public class NewAppointmentActivityTest extends ReportScreens {

    /** Lina books the meeting room from now to a year on, in the lecture hall, with Zhang Wei to approve. */
    private NewAppointmentActivity book() throws Exception {
        signIn("U1002");
        session.syncAddressBook();
        final NewAppointmentActivity screen = Robolectric.buildActivity(NewAppointmentActivity.class,
                new Intent().putExtra("appoint_id", "m01").putExtra("add_title", "会议室预约")).setup().get();
        final LinearLayout fields = (LinearLayout) screen.findViewById(R.id.ls_supplement);
        waitFor(() -> fields.getChildCount() == 2);
        screen.findViewById(R.id.ll_starttime).performClick();
        latestPopup().getContentView().findViewById(R.id.btn_datepicker_ok).performClick();
        screen.findViewById(R.id.ll_endtime).performClick();
        WheelView year = (WheelView) latestPopup().getContentView().findViewById(R.id.year);
        year.setCurrentItem(year.getCurrentItem() + 1);
        latestPopup().getContentView().findViewById(R.id.btn_datepicker_ok).performClick();
        screen.findViewById(R.id.rl_appoint_address).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulist)).performItemClick(null, 1, 0); // 报告厅
        SignedIn.type(screen, R.id.tv_oranize, "初二年级");
        SignedIn.type(screen, R.id.tv_phone, "13800001002");
        SignedIn.type(screen, R.id.et_appoint_content, "期中家长会");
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
        screen.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写参会人数", ShadowToast.getTextOfLatestToast());
        LinearLayout fields = (LinearLayout) screen.findViewById(R.id.ls_supplement);
        ((EditText) fields.getChildAt(0).findViewById(R.id.tv_oranize)).setText("30");
        screen.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> screen.isFinishing());

        JSONObject booked = appointment();
        assertEquals("报告厅", booked.getString("place"));
        assertEquals("U1001", booked.getString("audit_user_id"));
        assertEquals(0, booked.getInt("status"));
        assertEquals("30", booked.getJSONArray("template").getJSONObject(0).getString("Value"));
        assertFalse(booked.getJSONArray("template").getJSONObject(1).has("Value"));
    }

    @Test
    public void anEmptyReasonOrAWrongPhoneIsRefused() throws Exception {
        NewAppointmentActivity screen = book();
        SignedIn.type(screen, R.id.tv_phone, "12345");
        screen.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        SignedIn.type(screen, R.id.tv_phone, "13800001002");
        SignedIn.type(screen, R.id.et_appoint_content, "");
        screen.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写使用原因", ShadowToast.getTextOfLatestToast());
        assertFalse(company.has("appointments"));
    }
}
