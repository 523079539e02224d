/*
 * Drives the task-member editing screen end to end under Robolectric. Each test signs in, adds one
 * task with U1002 and U1003, opens that task in the detail screen, chooses the change-members
 * entry there, and builds ManageTaskExecutors from the intent the detail screen started for a
 * result. The tests then tap tiles and buttons, let TaskSession answer the address-book picker,
 * and check the saved task JSON through task(). The first test then reopens the people list from
 * the same detail screen. setUp must keep its order, because the screen's intent exists only after
 * the detail screen has started it.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Changing who runs a task, who is copied and who is in charge; then the task's people. */
@RunWith(RobolectricTestRunner.class)
public class ManageTaskExecutorsTest {
    private TaskSession session;
    private TaskDetailAcitivity detail;
    private ManageTaskExecutors screen;

    @Before
    public void setUp() throws Exception {
        session = new TaskSession();
        session.signIn("U1001");
        String taskId = session.addTask("期末考试安排", "U1002", "U1003");
        detail = TaskDetailAcitivityTest.open(taskId);
        TaskDetailAcitivityTest.choose(detail, "变更人员");
        // getNextStartedActivityForResult takes the launch that choosing the entry made, so the
        // screen is built with the same extras the detail screen sent.
        screen = Robolectric.buildActivity(ManageTaskExecutors.class, shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Each test adds exactly one task, so index 0 is always the task under edit.
     */
    private JSONObject task() throws Exception {
        return session.held("tasks").getJSONObject(0);
    }

    /**
     * Inflates a fresh tile from the grid's adapter instead of reading an on-screen child, so it
     * works whether or not the grid has been laid out.
     */
    private View tile(int grid, int position) {
        GridView view = (GridView) screen.findViewById(grid);
        return view.getAdapter().getView(position, null, view);
    }

    /** The address book that the view opens, picking people there. */
    private void pick(View opener, String... names) {
        // A grid opens the picker through an item click on position 0; any other view opens it
        // through its own click listener. In both cases the names are then handed to the picker.
        if (opener instanceof GridView) {
            ((GridView) opener).performItemClick(tile(opener.getId(), 0), 0, 0);
        } else {
            opener.performClick();
        }
        TaskSession.pickInAddressBook(screen, names);
    }

    @Test
    public void executorsCopiedPeopleAndThePersonInChargeChangeAndShow() throws Exception {
        // Before any change, tile 1 and the in-charge line show the people the task was created
        // with in setUp.
        assertEquals("李娜", ((TextView) tile(R.id.executer_gridview, 1).findViewById(R.id.name)).getText().toString());
        assertEquals("张伟", ((TextView) screen.findViewById(R.id.charge_user_name)).getText().toString());
        pick(screen.findViewById(R.id.executer_gridview), "王芳");
        tile(R.id.sender_gridview, 1).findViewById(R.id.delete).performClick();
        pick(screen.findViewById(R.id.change_charge_user), "李娜");
        screen.findViewById(R.id.tv_public_send).performClick();
        // Sending saves in the background, so the test waits for the screen to finish before it
        // reads the result code and the stored task.
        ContactsSession.await(() -> screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The added executor is stored after the existing one, at index 1. The deleted copied
        // person leaves the receiver list empty, and the person picked as in charge is stored by
        // id.
        assertEquals(2, task().getJSONArray("task_executer_list").length());
        assertEquals("王芳", task().getJSONArray("task_executer_list").getJSONObject(1).getString("executer_name"));
        assertEquals(0, task().getJSONArray("task_receiver_list").length());
        assertEquals("U1002", task().getString("charge_user_id"));

        // The detail screen is still alive and is asked for its people list; this is a plain
        // launch, so getNextStartedActivity picks it up.
        TaskDetailAcitivityTest.choose(detail, "协同人员");
        TaskNameListActivity people = Robolectric.buildActivity(TaskNameListActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView executers = (ListView) people.findViewById(R.id.executerlistview);
        // The adapter is set only after the list loads, so the await keeps getAdapter from
        // returning null.
        ContactsSession.await(() -> executers.getAdapter() != null);
        View lina = executers.getAdapter().getView(1, null, executers);
        // Row 1 is the new person in charge, marked by its charge_person view, and row 2 is the
        // added executor.
        assertEquals(View.VISIBLE, lina.findViewById(R.id.charge_person).getVisibility());
        assertEquals("王芳", ((TextView) executers.getAdapter().getView(2, null, executers).findViewById(R.id.name)).getText().toString());
        // The second tab shows the copied-people list, which is empty after the delete and shows
        // the empty-list text.
        people.findViewById(R.id.public_item_2).performClick();
        assertEquals(View.VISIBLE, people.findViewById(R.id.receiverlistview).getVisibility());
        assertEquals("列表为空", ((TextView) people.findViewById(R.id.tv_empty)).getText().toString());
    }

    @Test
    public void aTaskKeepsAtLeastOneExecutor() throws Exception {
        // Deleting the one executor leaves a single tile in the grid. Sending is then refused, the
        // screen stays open, and the stored executor is unchanged.
        tile(R.id.executer_gridview, 1).findViewById(R.id.delete).performClick();
        assertEquals(1, ((GridView) screen.findViewById(R.id.executer_gridview)).getAdapter().getCount());
        screen.findViewById(R.id.tv_public_send).performClick();
        ContactsSession.await(() -> "请选择执行人".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("U1002", task().getJSONArray("task_executer_list").getJSONObject(0).getString("executer_id"));
    }
}
