/*
 * Tests the leave screen using the server, company store and helpers inherited from ReportScreens.
 * Each send test fills the first list row through its popups, picks an approver, confirms through
 * a second popup, then waits until company holds exactly one approval and inspects its JSON. One
 * case opens the screen from a draft and checks that its attachment is carried into the sent
 * leave. Another checks the toasts that refuse a missing row and a duration that is not a number.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.DraftsAbsentBean;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A leave (NewAbsentActivity): its reason and half days picked in the row, its approver; the form goes as a picture with the approval. */
@RunWith(RobolectricTestRunner.class)
public class NewAbsentActivityTest extends ReportScreens {

    private NewAbsentActivity screen;

    /**
     * Idles the main looper first so the ListView has laid out its rows; without this,
     * getChildAt(0) can return null. The row is looked up afresh on each call rather than kept.
     */
    private View row() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) screen.findViewById(R.id.absent_listview)).getChildAt(0);
    }

    /**
     * Opens the reason popup and clicks the item at position 1, then opens the two picker popups
     * and accepts each one as it opens.
     */
    private void fillTheRow() {
        row().findViewById(R.id.layout2).performClick();
        ListView reasons = (ListView) latestPopup().getContentView().findViewById(R.id.listview);
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1); // 病假
        row().findViewById(R.id.layout3).performClick();
        latestPopup().getContentView().findViewById(R.id.btn_datepicker_ok).performClick();
        row().findViewById(R.id.layout4).performClick();
        latestPopup().getContentView().findViewById(R.id.btn_datepicker_ok).performClick();
    }

    @Test
    public void aLeaveGoesWithItsFormAsAPicture() throws Exception {
        signIn("U1002");
        // Points picture and file uploads at the stub so the form picture ends up in
        // server.uploads.
        AppLoader.getUrlApi().setUploadUrl(server.url() + "/v1/upload/pic");
        AppLoader.getUrlApi().setUploadFile(server.url() + "/v1/upload/file");
        screen = Robolectric.buildActivity(NewAbsentActivity.class).setup().get();
        fillTheRow();
        ((EditText) screen.findViewById(R.id.et_newapprove_title)).setText("病假一天");
        ((EditText) screen.findViewById(R.id.et_newapprove_content)).setText("发烧");
        screen.findViewById(R.id.employ_add_layout).performClick();
        answerPicker(screen, "U1001");

        // With both pickers left at their defaults, the row's duration is expected to read 0.5
        // days, which matches the 4 hours checked in the sent row.
        assertEquals("0.5天", ((EditText) row().findViewById(R.id.absent_duration)).getText().toString());
        screen.findViewById(R.id.confirm).performClick();
        // The first confirm only opens a popup; the popup's own confirm button performs the send.
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        // Sending finishes off the test thread, so the test polls until exactly one approval is
        // stored.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return company.optJSONArray("approvals") != null && company.optJSONArray("approvals").length() == 1;
            }
        });
        JSONObject leave = company.getJSONArray("approvals").getJSONObject(0);
        // The reason at position 1 is expected to go out as reason_id 2, and the begin time must
        // fall on hour 8 or 14.
        assertEquals("2", leave.getString("audit_type_id"));
        assertEquals("请假单", leave.getString("audit_type_name"));
        JSONObject day = leave.getJSONArray("audit_leave_list").getJSONObject(0);
        assertEquals("2", day.getString("reason_id"));
        assertEquals(4.0, day.getDouble("hours"), 0.01);
        assertTrue(day.getString("begin_time").matches("\\d{4}-\\d{2}-\\d{2} (8|14):00"));
        // The attachment URL with the server base stripped must be a key of server.uploads, which
        // proves the form picture was uploaded and then linked.
        String form = leave.getJSONArray("attachment_list").getJSONObject(0).getString("attach_url");
        assertTrue(server.uploads.containsKey(form.substring(server.url().length())));
    }

    @Test
    public void aDraftsAttachmentGoesWithTheLeaveAsTheDraftKeptIt() throws Exception {
        signIn("U1002");
        AppLoader.getUrlApi().setUploadUrl(server.url() + "/v1/upload/pic");
        AppLoader.getUrlApi().setUploadFile(server.url() + "/v1/upload/file");
        Bundle opened = new Bundle();
        // The draft is built as JSON, mapped onto DraftsAbsentBean by Gson, and passed as the
        // serializable extra mailData.
        opened.putSerializable("mailData", new Gson().fromJson(new JSONObject().put("title", "病假一天").put("content", "发烧")
                .put("attachment_list", new JSONArray().put(new JSONObject().put("attach_name", "病历.png").put("attach_suffix", "png")
                        .put("attach_url", server.url() + "/files/bingli.png").put("source_type", 1))).toString(), DraftsAbsentBean.class));
        screen = Robolectric.buildActivity(NewAbsentActivity.class, new Intent().putExtras(opened)).setup().get();
        fillTheRow();
        screen.findViewById(R.id.employ_add_layout).performClick();
        answerPicker(screen, "U1001");
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.confirm).performClick();
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return company.optJSONArray("approvals") != null && company.optJSONArray("approvals").length() == 1;
            }
        });
        JSONObject kept = company.getJSONArray("approvals").getJSONObject(0).getJSONArray("attachment_list").getJSONObject(0);
        // The draft's attachment is expected first in attachment_list, with its URL and name as
        // the draft stored them.
        assertEquals(server.url() + "/files/bingli.png", kept.getString("attach_url"));
        assertEquals("病历.png", kept.getString("attach_name"));
    }

    @Test
    public void aRowWithoutItsReasonOrWithoutANumberOfDaysIsRefused() throws Exception {
        signIn("U1002");
        screen = Robolectric.buildActivity(NewAbsentActivity.class).setup().get();
        assertEquals("提交", ((TextView) screen.findViewById(R.id.confirm)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_newapprove_title)).setText("病假一天");
        // With no row filled, confirm only shows a toast and opens no popup.
        screen.findViewById(R.id.confirm).performClick();
        assertEquals("请填写请假单请假事项", ShadowToast.getTextOfLatestToast());
        assertNull(latestPopup());

        fillTheRow();
        ((EditText) row().findViewById(R.id.absent_duration)).setText("半天");
        // After the row is filled, a duration that is not a number is refused with its own toast,
        // and the sure button is expected to stay enabled.
        screen.findViewById(R.id.confirm).performClick();
        assertEquals("请填写请假单请假时长", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.sure).isEnabled());
    }
}
