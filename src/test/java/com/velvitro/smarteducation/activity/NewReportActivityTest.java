/*
 * Composes reports on NewReportActivity, whose kind comes from the report_type extra, picks
 * receivers and copied people through the contact picker, then sends after a confirmation popup
 * and reads company's reports and drafts. One test saves a draft on back, then reopens it the way
 * the drafts box does: the stored draft JSON is turned into a DraftsReportBean with Gson and
 * passed in the intent. Sending the reopened draft stores the report and removes the draft. The
 * other tests show that empty text or a missing receiver is refused on the screen, before any
 * popup.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.DraftsReportBean;
import com.velvitro.smarteducation.bean.ReportBean;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class NewReportActivityTest extends ReportScreens {

    /**
     * report_type picks the kind of report; 2 gives the weekly title checked below.
     */
    private NewReportActivity open(int type) {
        return Robolectric.buildActivity(NewReportActivity.class, new Intent().putExtra("report_type", type)).setup().get();
    }

    /** Picks people in the contact picker that a grid's first cell opens (request 10 for receivers, 9 for copied people). */
    private void pick(NewReportActivity screen, int grid, String... ids) throws Exception {
        GridView view = (GridView) screen.findViewById(grid);
        view.performItemClick(view.getChildAt(0), 0, 0);
        assertEquals(MailListActivity.class.getName(), answerPicker(screen, ids).getComponent().getClassName());
    }

    /**
     * The send button only opens a popup; confirming it sends.
     */
    private void send(NewReportActivity screen) {
        screen.findViewById(R.id.tv_public_send).performClick();
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
    }

    @Test
    public void aWeeklyReportGoesToItsReceiversAndCopiedPeople() throws Exception {
        signIn("U1002");
        final NewReportActivity screen = open(2);
        // The title follows report_type: type 2 shows the new weekly report heading.
        assertEquals("新建周报", ((TextView) screen.findViewById(R.id.tv_public_title)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_public_send).getVisibility());
        ((EditText) screen.findViewById(R.id.content)).setText("本周完成期中试卷");
        pick(screen, R.id.executer_gridview, "U1001");
        pick(screen, R.id.sender_gridview, "U1003");
        send(screen);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        JSONObject report = reports().getJSONObject(0);
        assertEquals("U1002", report.getString("u_id"));
        assertEquals(2, report.getInt("report_type"));
        assertEquals("本周完成期中试卷", report.getString("report_content"));
        // Receivers and copied people are both stored by user_id, in receivers and cc.
        assertEquals("U1001", report.getJSONArray("receivers").getJSONObject(0).getString("user_id"));
        assertEquals("U1003", report.getJSONArray("cc").getJSONObject(0).getString("user_id"));

        // report_type 1 here opens the list of sent reports.
        ReportListActivity sent = Robolectric.buildActivity(ReportListActivity.class, new Intent().putExtra("report_type", 1)).setup().get();
        final ListView rows = (ListView) sent.findViewById(R.id.approvelistView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The record at position 1 must match the sent text, so a list that has loaded but
                // still lacks the report does not pass.
                return rows.getAdapter().getCount() > 1 && "本周完成期中试卷".equals(((ReportBean) rows.getAdapter().getItem(1)).getReport_content());
            }
        });
    }

    @Test
    public void saveAndExitKeepsADraftThatReopensAndGoesOnceSent() throws Exception {
        signIn("U1002");
        final NewReportActivity screen = open(1);
        ((EditText) screen.findViewById(R.id.content)).setText("今日巡课");
        pick(screen, R.id.executer_gridview, "U1001");
        // Calling onKeyDown with back opens the save prompt instead of closing the screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return company.optJSONArray("drafts") != null && company.optJSONArray("drafts").length() == 1;
            }
        });
        assertTrue(screen.isFinishing());
        JSONObject draft = company.getJSONArray("drafts").getJSONObject(0);
        // Report drafts are stored with draftype "5".
        assertEquals("5", draft.getString("draftype"));
        assertEquals("今日巡课", draft.getString("report_content"));

        // the drafts box hands the draft back to the compose screen, which finds its people in the address
        // book; a picture it kept from an earlier upload goes with the report as it is
        draft.put("attachment_list", new JSONArray().put(new JSONObject().put("attach_name", "课表.png")
                .put("attach_suffix", "png").put("attach_url", server.url() + "/files/kebiao.png")));
        // The reopened screen resolves the draft's people through the address book, so it is
        // synced before the screen opens.
        session.syncAddressBook();
        Bundle opened = new Bundle();
        // The draft JSON becomes a DraftsReportBean through Gson and is passed as the Serializable
        // mailData extra.
        opened.putSerializable("mailData", new Gson().fromJson(draft.toString(), DraftsReportBean.class));
        // mailExpires carries the draft's id, by which the stored draft is removed once the report
        // is sent.
        opened.putString("mailExpires", draft.getString("draftid"));
        final NewReportActivity again = Robolectric.buildActivity(NewReportActivity.class,
                new Intent().putExtra("report_type", 1).putExtras(opened)).setup().get();
        assertEquals("今日巡课", ((EditText) again.findViewById(R.id.content)).getText().toString());
        send(again);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Both must hold at once: the report is stored and its draft is gone.
                return reports().length() == 1 && company.getJSONArray("drafts").length() == 0;
            }
        });
        assertEquals("U1001", reports().getJSONObject(0).getJSONArray("receivers").getJSONObject(0).getString("user_id"));
        // The attachment goes with the report under the same URL, not uploaded again.
        assertEquals(server.url() + "/files/kebiao.png", reports().getJSONObject(0).getJSONArray("attachment_list").getJSONObject(0).getString("attach_url"));
    }

    @Test
    public void anEmptyReportIsRefusedBeforeAnythingIsSent() throws Exception {
        signIn("U1002");
        NewReportActivity screen = open(1);
        ((EditText) screen.findViewById(R.id.content)).setText("   ");
        screen.findViewById(R.id.tv_public_send).performClick();
        assertEquals("描述不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(latestPopup());
        assertEquals(0, reports().length());
    }

    @Test
    public void aReportWithoutReceiversIsRefusedAndTheScreenStays() throws Exception {
        signIn("U1002");
        final NewReportActivity screen = open(3);
        ((EditText) screen.findViewById(R.id.content)).setText("月度总结");
        screen.findViewById(R.id.tv_public_send).performClick();
        // Without receivers the report is refused on the screen, which stays open with send still
        // enabled and nothing stored.
        assertEquals("请选择汇报人", ShadowToast.getTextOfLatestToast());
        assertNull(latestPopup());
        assertFalse(screen.isFinishing());
        assertEquals(0, reports().length());
        assertTrue(screen.findViewById(R.id.tv_public_send).isEnabled());
    }
}
