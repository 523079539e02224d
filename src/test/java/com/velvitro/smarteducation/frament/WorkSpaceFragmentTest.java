/*
 * Exercises the workspace fragment inside a bare FragmentActivity under Robolectric, with a
 * signed-in ContactsSession whose server data the tests edit in place. open() attaches the
 * fragment and drains the main looper. opens() clicks one grid tile and reports which activity
 * that click started. One test checks where each tile leads. The other checks that the pending
 * task, report and approval counters follow the server data after onNoticeRefresh. Each test must
 * call open() before it touches tab or host.
 */
package com.velvitro.smarteducation.frament;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.ApprovalActivity;
import com.velvitro.smarteducation.activity.ContactsSession;
import com.velvitro.smarteducation.activity.ReportActivity;
import com.velvitro.smarteducation.activity.TaskActivity;
import com.velvitro.smarteducation.activity.VideoConferencingActivity;
import com.velvitro.smarteducation.activity.WorkSpaceActivity;
import com.velvitro.smarteducation.mail.MailWebView;
import com.velvitro.smarteducation.util.Const;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkSpaceFragmentTest {
    /**
     * Built fresh in setUp and closed in tearDown, so edits to its server data stay within one
     * test.
     */
    private ContactsSession session;
    private FragmentActivity host;
    private WorkSpaceFragment tab;

    @Before
    public void setUp() throws Exception {
        // Signs in as U1001; the tasks, reports and approvals added later name that id so they
        // count as pending for this user.
        session = new ContactsSession("U1001", "zhangwei");
    }

    @After
    public void tearDown() {
        session.close();
    }

    private void open() {
        // setup() takes the host through create, start and resume, so the fragment added next is
        // attached to a resumed activity.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab = new WorkSpaceFragment();
        // commitNow attaches the fragment synchronously, so getView() is non-null on return; the
        // idle that follows runs work the fragment posted to the main looper.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the class name of the activity started by clicking the tile whose entry in Const.tId
     * equals tileId; an id that matches no entry clicks the last cell instead.
     */
    private String opens(String tileId) {
        GridView grid = (GridView) tab.getView().findViewById(R.id.gridview);
        // Defaults to the last cell, which sits one past every Const.tId entry because the grid
        // has tId.length + 1 cells.
        int at = grid.getCount() - 1;
        // The loop stops before the last cell, so only real tile ids are compared; if an id
        // occurred twice, the later index would win.
        for (int i = 0; i < grid.getCount() - 1; i++) {
            if (Const.tId[i].equals(tileId)) {
                at = i;
            }
        }
        // Clicks with a null view; position and row id are both the chosen index.
        grid.performItemClick(null, at, at);
        // getNextStartedActivity removes the intent it returns, so each call sees only the
        // activity its own click started; if nothing was started this throws a
        // NullPointerException and the test fails.
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }

    /** Every module has its tile, and the tiles open their areas; the last one manages the tiles. */
    @Test
    public void tilesOpenTheirAreas() {
        open();
        // One cell per tile id plus one extra cell, the one that opens WorkSpaceActivity below.
        assertEquals(Const.tId.length + 1, ((GridView) tab.getView().findViewById(R.id.gridview)).getCount());
        assertEquals(ApprovalActivity.class.getName(), opens("003002"));
        assertEquals(TaskActivity.class.getName(), opens("003003"));
        assertEquals(ReportActivity.class.getName(), opens("003004"));
        assertEquals(MailWebView.class.getName(), opens("003006"));
        assertEquals(VideoConferencingActivity.class.getName(), opens("003007"));
        assertEquals(WorkSpaceActivity.class.getName(), opens(""));
    }

    /** The pending counts show what waits for the user; with nothing pending the row hides. */
    @Test
    public void pendingCounts() throws Exception {
        open();
        final View row = tab.getView().findViewById(R.id.layout_count);
        // Waits for the first load to settle with the row hidden before the data changes, so that
        // load cannot be mistaken for the refreshed one.
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return row.getVisibility() == View.GONE;
            }
        });
        // Edits the first company in the session's server data directly; the next fetch reads the
        // changed arrays.
        JSONObject company = session.server.data.getJSONArray("companies").getJSONObject(0);
        // One open task, status 1, whose executer list holds the user with status 1.
        company.put("tasks", new JSONArray().put(new JSONObject().put("status", 1)
                .put("task_executer_list", new JSONArray().put(new JSONObject().put("executer_id", "U1001").put("status", 1)))));
        // A report written by U1002 that lists U1001 as a receiver and has an empty read list.
        company.put("reports", new JSONArray().put(new JSONObject().put("u_id", "U1002").put("read", new JSONArray())
                .put("receivers", new JSONArray().put(new JSONObject().put("user_id", "U1001"))).put("cc", new JSONArray())));
        // one approval waits on the user; the other waits on someone else
        company.put("approvals", new JSONArray().put(approval("U1001")).put(approval("U1003")));
        // The refresh completes asynchronously, so the visible row is awaited before the counters
        // are read.
        tab.onNoticeRefresh();
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return row.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("1", ((TextView) tab.getView().findViewById(R.id.task_count)).getText().toString());
        assertEquals("1", ((TextView) tab.getView().findViewById(R.id.report_count)).getText().toString());
        // The approval counter reads 1, not 2: only the approval naming U1001 as audit person
        // counts.
        assertEquals("1", ((TextView) tab.getView().findViewById(R.id.audit_count)).getText().toString());
    }

    /**
     * Builds an approval with status 0 and one audit person, approverId, also with status 0.
     */
    private static JSONObject approval(String approverId) throws Exception {
        return new JSONObject().put("status", 0).put("audit_person_list",
                new JSONArray().put(new JSONObject().put("executer_id", approverId).put("status", 0)));
    }
}
