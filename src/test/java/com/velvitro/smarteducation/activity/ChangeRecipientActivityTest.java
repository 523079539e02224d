/*
 * Drives ChangeRecipientActivity with Robolectric against reports made through the ReportScreens
 * helpers (signIn, sendReport, answerPicker, latestPopup, reports, waitFor). Each test sends one
 * report from U1002 with U1001 as receiver and U1003 copied, then opens the change screen on it.
 * It edits the grids through item clicks and picker results and submits through the confirm popup.
 * It then checks the stored report's receivers and cc arrays, or the refusal a copied person gets.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ReportSender;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ChangeRecipientActivityTest extends ReportScreens {

    /**
     * The extras name the report (boardid), its author (account) and executer_type 1. The wait
     * ends once executerList is non-empty and both lists together hold more than one entry. For
     * the report sent here that is U1001 plus U1003, a total of 2. Without the wait the grid
     * clicks below would land on rows that have not loaded yet.
     */
    private ChangeRecipientActivity open(String reportId, String author) throws Exception {
        final ChangeRecipientActivity screen = Robolectric.buildActivity(ChangeRecipientActivity.class, new Intent()
                .putExtra("boardid", reportId).putExtra("account", author).putExtra("executer_type", 1)).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !screen.executerList.isEmpty() && screen.receiverList.size() + screen.executerList.size() > 1;
            }
        });
        return screen;
    }

    /**
     * Joins each entry's user_id with a space and trims the end. For example,
     * [{user_id:U1001},{user_id:U1003}] gives "U1001 U1003". An empty array gives "", which the cc
     * check relies on.
     */
    private static String ids(JSONArray people) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < people.length(); i++) {
            ids.append(people.getJSONObject(i).getString("user_id")).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void theAuthorChangesReceiversAndCopiedPeopleAndTheListsShowThem() throws Exception {
        signIn("U1002");
        String id = sendReport("U1002", 1, "今日巡课", new String[]{"U1001"}, new String[]{"U1003"});
        final ChangeRecipientActivity screen = open(id, "U1002");
        GridView receivers = (GridView) screen.findViewById(R.id.executer_gridview);
        assertEquals(2, receivers.getAdapter().getCount());

        // the picker returns wangfang as the receiver in zhangwei's place; nobody stays copied
        receivers.performItemClick(receivers.getChildAt(0), 0, 0);
        answerPicker(screen, "U1003");
        GridView copied = (GridView) screen.findViewById(R.id.sender_gridview);
        // Clicking the first copied entry starts a picker for a result.
        copied.performItemClick(copied.getChildAt(0), 0, 0);
        // The RESULT_OK answer carries an empty Intent, so no selection comes back. That is why
        // the stored cc array is expected to be empty.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());

        screen.findViewById(R.id.tv_public_send).performClick();
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        // The screen finishes only after the save, so the result-code and stored-report checks
        // must wait for isFinishing.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Index 0 is the only report this test has sent.
        assertEquals("U1003", ids(reports().getJSONObject(0).getJSONArray("receivers")));
        assertEquals("", ids(reports().getJSONObject(0).getJSONArray("cc")));

        // The receiver list loads on its own, so its adapter is null until the answer arrives.
        final ReportRecevierListActivity list = Robolectric.buildActivity(ReportRecevierListActivity.class,
                new Intent().putExtra("report_id", id)).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) list.findViewById(R.id.executerlistview)).getAdapter() != null;
            }
        });
        ListView shown = (ListView) list.findViewById(R.id.executerlistview);
        // Item 1 is checked for the new receiver's name; item 0 is not asserted.
        assertEquals("王芳", ((ReportSender) shown.getAdapter().getItem(1)).getU_name());
        // Switching with public_item_2 shows the other list. It is expected to be empty with the
        // empty-view text, since cc was emptied above.
        list.findViewById(R.id.public_item_2).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty).getVisibility());
        assertEquals("列表为空", ((TextView) list.findViewById(R.id.tv_empty)).getText().toString());
    }

    @Test
    public void aChangeCancelledAtTheConfirmLeavesNothingForTheNextSubmit() throws Exception {
        signIn("U1002");
        String id = sendReport("U1002", 1, "今日巡课", new String[]{"U1001"}, new String[]{"U1003"});
        final ChangeRecipientActivity screen = open(id, "U1002");
        GridView receivers = (GridView) screen.findViewById(R.id.executer_gridview);

        // wangfang in zhangwei's place is cancelled at the confirm; zhangwei picked back is what goes
        receivers.performItemClick(receivers.getChildAt(0), 0, 0);
        answerPicker(screen, "U1003");
        screen.findViewById(R.id.tv_public_send).performClick();
        // Cancelling the popup must not submit. The next pick of U1001 and its confirm must be the
        // only change stored, so a leftover U1003 choice would show up in the receivers.
        latestPopup().getContentView().findViewById(R.id.cancel).performClick();
        receivers.performItemClick(receivers.getChildAt(0), 0, 0);
        answerPicker(screen, "U1001");
        screen.findViewById(R.id.tv_public_send).performClick();
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals("U1001", ids(reports().getJSONObject(0).getJSONArray("receivers")));
    }

    @Test
    public void aCopiedPersonMayNotChangeTheReceivers() throws Exception {
        // Signed in as U1003, the copied person, while U1002 is the report's author.
        signIn("U1003");
        String id = sendReport("U1002", 1, "今日巡课", new String[]{"U1001"}, new String[]{"U1003"});
        ChangeRecipientActivity screen = open(id, "U1002");
        GridView receivers = (GridView) screen.findViewById(R.id.executer_gridview);
        receivers.performItemClick(receivers.getChildAt(0), 0, 0);
        assertEquals("抄送人不能修改接收人", ShadowToast.getTextOfLatestToast());
        // The refusal must stop before the picker, so no activity is started for a result.
        assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());
    }
}
