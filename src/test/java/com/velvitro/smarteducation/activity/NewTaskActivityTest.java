/*
 * Drives the new-task screen end to end under Robolectric: a task is written, given times and
 * people, then sent or saved as a draft, and the effect is checked in what the session holds. Each
 * test signs in as U1001 before the screen is built. Popups and the address book are driven
 * through `latestPopup` and `TaskSession.pickInAddressBook`. Sending and saving finish
 * asynchronously, so each test waits on `ContactsSession.await` before reading the session's
 * "tasks" or "drafts". The second test then reopens the saved draft exactly as the drafts list
 * does, and sends it.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.base.PublicEntity;
import com.velvitro.smarteducation.bean.DraftsTaskBean;
import com.velvitro.smarteducation.http.http.ProtocalParser;
import com.velvitro.smarteducation.widget.wheelview.WheelView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NewTaskActivityTest {
    /**
     * A fresh session per test, signed in at set-up and stopped at tear-down, so tasks and drafts
     * never carry over between tests.
     */
    private TaskSession session;
    /**
     * The screen under test; the draft test replaces it with a second instance built from the
     * reopen intent.
     */
    private NewTaskActivity screen;

    @Before
    public void setUp() throws Exception {
        session = new TaskSession();
        // Signing in comes before the activity is built, so the screen starts under account U1001,
        // which the first test later expects as `charge_user_id`.
        session.signIn("U1001");
        screen = Robolectric.buildActivity(NewTaskActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stops the session started in `setUp`; every test depends on this pairing.
        session.stop();
    }

    static PopupWindow latestPopup() {
        // Every picker and confirmation in these tests is a `PopupWindow`, so the most recently
        // shown one is the popup currently on screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void pick(int grid, String... names) {
        GridView view = (GridView) screen.findViewById(grid);
        // Position 0 of the people grids is the add cell, which opens the address book; picked
        // people appear from position 1 on, as the assertions read them.
        view.performItemClick(view.getAdapter().getView(0, null, view), 0, 0);
        // The names are picked in the address book the add cell opened, so this must follow the
        // click.
        TaskSession.pickInAddressBook(screen, names);
    }

    private void write(String title, String content) {
        ((EditText) screen.findViewById(R.id.et_newtask_tittle)).setText(title);
        ((EditText) screen.findViewById(R.id.et_newtask_content)).setText(content);
    }

    /** Start now, end a year on, through the two time pickers. */
    private void pickTimes() {
        // The start picker is confirmed unchanged, so the start is whatever the picker shows
        // first.
        screen.findViewById(R.id.ll_newtask_starttime).performClick();
        latestPopup().getContentView().findViewById(R.id.btn_datepicker_ok).performClick();
        screen.findViewById(R.id.ll_newtask_endtime).performClick();
        WheelView year = (WheelView) latestPopup().getContentView().findViewById(R.id.year);
        // Moving the end picker's year wheel one step on makes the end date later than the start;
        // the first test relies on this when it compares `complete_date` with `start_date`.
        year.setCurrentItem(year.getCurrentItem() + 1);
        latestPopup().getContentView().findViewById(R.id.btn_datepicker_ok).performClick();
    }

    @Test
    public void aComposedTaskIsSentWithItsPeopleAndShowsInTheList() throws Exception {
        // Title and content are both set, because the empty-title test shows that sending is
        // refused without a title.
        write("期末考试安排", "请各教研组提交监考名单");
        pickTimes();
        pick(R.id.executer_gridview, "李娜");
        pick(R.id.sender_gridview, "王芳");
        // Position 1 is the first picked executer, since position 0 stays the add cell.
        assertEquals("李娜", ((TextView) ((GridView) screen.findViewById(R.id.executer_gridview)).getAdapter()
                .getView(1, null, null).findViewById(R.id.name)).getText().toString());

        // Sending asks for confirmation in a popup first; the task only goes out once `confirm` is
        // clicked.
        screen.findViewById(R.id.bottom_layout).performClick();
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        // The screen finishes only after the send succeeds, so waiting on `isFinishing` orders the
        // reads of the session after the send.
        ContactsSession.await(() -> screen.isFinishing());

        JSONObject task = session.held("tasks").getJSONObject(0);
        assertEquals("期末考试安排", task.getString("title"));
        // Executers are stored by id, so the picked name 李娜 must come back as U1002 here.
        assertEquals("U1002", task.getJSONArray("task_executer_list").getJSONObject(0).getString("executer_id"));
        assertEquals("王芳", task.getJSONArray("task_receiver_list").getJSONObject(0).getString("receiver_name"));
        assertEquals("U1001", task.getString("charge_user_id"));
        // The dates are compared as strings, so this holds only while both use the same sortable
        // format; `pickTimes` put the end a year later.
        assertTrue(task.getString("complete_date").compareTo(task.getString("start_date")) > 0);

        // Signing in as the executer and opening the task list checks that the sent task reaches
        // the person it was given to.
        session.signIn("U1002");
        TaskActivity home = Robolectric.buildActivity(TaskActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.listview);
        ContactsSession.await(() -> TaskActivityTest.titles(list, 2).size() == 1);
        assertEquals("[期末考试安排]", TaskActivityTest.titles(list, 2).toString());
    }

    @Test
    public void saveAndExitKeepsADraftThatReopensAndGoesWhenTheTaskIsSent() throws Exception {
        write("教研活动", "周三下午");
        pick(R.id.executer_gridview, "王芳");
        // `tv_newtask_add` saves a draft, not a task; the popup confirm at the next step is what
        // commits the save.
        screen.findViewById(R.id.tv_newtask_add).performClick();
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        ContactsSession.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // saving again, on leaving, keeps the one draft
        write("教研活动", "周三下午集体备课");
        // Leaving through the back button offers to save again; confirming it must update the
        // existing draft, which is why exactly one draft is asserted afterwards.
        screen.findViewById(R.id.iv_newtask_back).performClick();
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        // The save is asynchronous, so the test waits until the stored content shows the second
        // text before counting drafts.
        ContactsSession.await(() -> session.held("drafts").getJSONObject(0).getString("content").equals("周三下午集体备课"));
        assertEquals(1, session.held("drafts").length());
        JSONObject draft = session.held("drafts").getJSONObject(0);
        // Only the stored `draftype` value is checked here.
        assertEquals("1", draft.getString("draftype"));
        assertTrue(screen.isFinishing());

        // as the drafts list opens a task draft: its detail read as a DraftsTaskBean, its id as mailExpires
        PublicEntity<DraftsTaskBean> detail = ProtocalParser.toRespEntity(BackendServer.ok(draft).toString(), DraftsTaskBean.class);
        Intent reopen = new Intent(RuntimeEnvironment.getApplication(), NewTaskActivity.class)
                .putExtra("mailData", detail.getData()).putExtra("mailExpires", draft.getString("draftid"));
        // A second screen is built from the reopen intent; it must show the draft's title, content
        // and executer without any input.
        screen = Robolectric.buildActivity(NewTaskActivity.class, reopen).setup().get();
        assertEquals("教研活动", ((EditText) screen.findViewById(R.id.et_newtask_tittle)).getText().toString());
        assertEquals("周三下午集体备课", ((EditText) screen.findViewById(R.id.et_newtask_content)).getText().toString());
        GridView executers = (GridView) screen.findViewById(R.id.executer_gridview);
        assertEquals("王芳", ((TextView) executers.getAdapter().getView(1, null, executers).findViewById(R.id.name)).getText().toString());

        // The draft was saved without times, so both times are picked before sending.
        pickTimes();
        screen.findViewById(R.id.bottom_layout).performClick();
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        // Sending a task that was opened from a draft removes the draft; the wait covers the
        // asynchronous delete.
        ContactsSession.await(() -> session.held("drafts").length() == 0);
        assertEquals("教研活动", session.held("tasks").getJSONObject(0).getString("title"));
        assertEquals(0, session.held("drafts").length());
    }

    @Test
    public void aPickedPictureShowsBeforeTheAddCellAndItsDeleteTakesItOff() throws Exception {
        GridView attachments = (GridView) screen.findViewById(R.id.attach_grid);
        // With no attachments yet, the grid's only cell is the add cell at position 0.
        attachments.performItemClick(attachments.getAdapter().getView(0, null, attachments), 0, 0);
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulist);
        // Item 0 of the dialog menu is the picture source, which starts `SelectPictureActivity`
        // for a result.
        menu.performItemClick(null, 0, 0); // 图片
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SelectPictureActivity.class.getName(), asked.getComponent().getClassName());
        // The picture picker is asked for at most 10 pictures.
        assertEquals(10, asked.getIntExtra("intent_max_num", 0));
        ArrayList<String> pictures = new ArrayList<String>();
        pictures.add("/sdcard/DCIM/exam.jpg");
        // The picker's answer is delivered as a result carrying one path under
        // `intent_selected_picture`.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", pictures));

        // Two cells: the picked picture, then the add cell, which always stays last.
        assertEquals(2, attachments.getAdapter().getCount());
        View picture = attachments.getAdapter().getView(0, null, attachments);
        assertEquals(View.VISIBLE, picture.findViewById(R.id.delIcon).getVisibility());
        // The picture cell shows a delete icon; tapping it removes the picture, leaving the add
        // cell alone at position 0.
        picture.findViewById(R.id.delIcon).performClick();
        assertEquals(1, attachments.getAdapter().getCount());
        assertEquals("添加附件", ((TextView) attachments.getAdapter().getView(0, null, attachments).findViewById(R.id.filename)).getText().toString());
    }

    @Test
    public void anEmptyTitleIsRefusedAndNothingIsSent() throws Exception {
        write("", "请各教研组提交监考名单");
        // Sending with an empty title is refused by a toast before any popup appears.
        screen.findViewById(R.id.bottom_layout).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        // Saving a draft is also refused without a title, though only after its confirmation popup
        // and with its own message.
        screen.findViewById(R.id.tv_newtask_add).performClick();
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        assertEquals("请输入协同标题", ShadowToast.getTextOfLatestToast());
        // Neither refusal stored anything.
        assertEquals(0, session.held("tasks").length());
        assertEquals(0, session.held("drafts").length());
    }
}
