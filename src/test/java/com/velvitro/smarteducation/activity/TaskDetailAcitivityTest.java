/*
 * Runs a task's detail screen as sender, executer and copied user through the shared TaskSession
 * server. setUp creates one task from U1001 with executer U1002 and copied user U1003, and the
 * tests switch users with signIn before reopening the detail. open waits for either the loaded
 * detail or the removed-user page. The menu helpers read the operation popup's rows to pick
 * actions. The tests check results on the server's stored task JSON: its status codes, reminders,
 * replies, concerns and dates.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.widget.wheelview.WheelView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

/** A task's detail: its content and people, reports, follow, remind, complete and cancel. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailAcitivityTest {
    private TaskSession session;
    private String taskId;

    @Before
    public void setUp() throws Exception {
        session = new TaskSession();
        session.signIn("U1001");
        // The returned id is what the detail and report screens are opened with.
        taskId = session.addTask("期末考试安排", "U1002", "U1003");
    }

    @After
    public void tearDown() {
        session.stop();
    }

    private JSONObject task() throws Exception {
        // Only one task exists, so index 0 is always it.
        return session.held("tasks").getJSONObject(0);
    }

    static TaskDetailAcitivity open(String taskId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailAcitivity.class).putExtra("task_id", taskId);
        TaskDetailAcitivity detail = Robolectric.buildActivity(TaskDetailAcitivity.class, intent).setup().get();
        // Either a header row is added (the detail loaded) or the layout_305 page shows (the user
        // was refused), so both outcomes end the wait.
        ContactsSession.await(() -> ((ListView) detail.findViewById(R.id.taskdetaillistView)).getHeaderViewsCount() > 0
                || detail.findViewById(R.id.layout_305).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** The entries of the detail's operation menu. */
    static List<TextView> menu(TaskDetailAcitivity detail) {
        // Each call opens the popup anew and reads the most recent popup window's rows.
        detail.findViewById(R.id.iv_operate).performClick();
        ViewGroup entries = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<TextView> rows = new ArrayList<TextView>();
        for (int i = 0; i < entries.getChildCount(); i++) {
            rows.add((TextView) entries.getChildAt(i));
        }
        return rows;
    }

    static String texts(List<TextView> rows) {
        List<String> texts = new ArrayList<String>();
        for (TextView row : rows) {
            texts.add(row.getText().toString());
        }
        // The list's toString gives a bracketed, comma-separated form that the tests compare with
        // whole menus.
        return texts.toString();
    }

    static void choose(TaskDetailAcitivity detail, String entry) {
        for (TextView row : menu(detail)) {
            if (row.getText().toString().equals(entry)) {
                row.performClick();
            }
        }
    }

    static String rowText(TaskDetailAcitivity detail, int row, int id) {
        ListView list = (ListView) detail.findViewById(R.id.taskdetaillistView);
        // The row view is built from the adapter, so it works whether or not the list has been
        // laid out.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void peopleRemindReportFollowAndComplete() throws Exception {
        // the sender reminds the executer from the task's people
        TaskDetailAcitivity detail = open(taskId);
        assertEquals("期末考试安排的内容", ((TextView) detail.findViewById(R.id.content)).getText().toString());
        assertEquals("暂无汇报内容~", ((TextView) detail.findViewById(R.id.tv_empty)).getText().toString());
        // The people entry starts TaskNameListActivity with the task in its intent.
        choose(detail, "协同人员");
        TaskNameListActivity people = Robolectric.buildActivity(TaskNameListActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView executers = (ListView) people.findViewById(R.id.executerlistview);
        ContactsSession.await(() -> executers.getAdapter() != null);
        // Index 1 of the executer list is the row of the executer, U1002.
        View lina = executers.getAdapter().getView(1, null, executers);
        assertEquals("李娜", ((TextView) lina.findViewById(R.id.name)).getText().toString());
        assertEquals("未汇报", ((TextView) lina.findViewById(R.id.report)).getText().toString());
        lina.findViewById(R.id.remind).performClick();
        ContactsSession.await(() -> task().getJSONArray("reminders").length() == 1);
        // The reminder is stored against the executer's id.
        assertEquals("U1002", task().getJSONArray("reminders").getJSONObject(0).getString("executer_id"));

        // the executer follows the task and reports on it
        session.signIn("U1002");
        // Reopened as U1002, the viewer is now the executer, so the report button shows.
        detail = open(taskId);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.task_report).getVisibility());
        detail.findViewById(R.id.favourite).performClick();
        ContactsSession.await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // Following the task adds one entry to the server's concerns.
        assertEquals(1, session.held("concerns").length());
        detail.findViewById(R.id.task_report).performClick();
        // The report screen is started for a result, which is later fed back to the detail.
        Intent report = shadowOf(detail).getNextStartedActivityForResult().intent;
        MyReportActivity reporting = Robolectric.buildActivity(MyReportActivity.class, report).setup().get();
        ((EditText) reporting.findViewById(R.id.ev_reporet)).setText("监考名单已提交");
        reporting.findViewById(R.id.btn_public_confirm).performClick();
        ContactsSession.await(() -> reporting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reporting).getResultCode());
        // The OK result makes the detail reload; the new reply shows as a third row.
        shadowOf(detail).receiveResult(report, Activity.RESULT_OK, new Intent());
        TaskDetailAcitivity reloaded = detail;
        ContactsSession.await(() -> ((ListView) reloaded.findViewById(R.id.taskdetaillistView)).getAdapter().getCount() == 3);
        assertEquals("监考名单已提交", rowText(detail, 2, R.id.tv_item3_content_long));
        // After reporting, the executer's status becomes 21.
        assertEquals(21, task().getJSONArray("task_executer_list").getJSONObject(0).getInt("status"));

        // the sender completes it with an evaluation; a report rules out cancelling
        session.signIn("U1001");
        detail = open(taskId);
        // The sender's menu lacks the cancel entry because a report now exists.
        assertEquals("[完成协同, 延期, 协同人员, 变更人员]", texts(menu(detail)));
        choose(detail, "完成协同");
        // The evaluation popup opens after a short delay, so the main looper is advanced 200 ms
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PopupWindow evaluate = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        evaluate.getContentView().findViewById(R.id.confirm).performClick();
        // Confirming with no evaluation text is refused at once.
        assertEquals("请填写评价内容!", ShadowToast.getTextOfLatestToast());
        ((EditText) evaluate.getContentView().findViewById(R.id.content)).setText("安排周到");
        evaluate.getContentView().findViewById(R.id.confirm).performClick();
        // Completion sets task status to 11; the score stays 5, as no rating control was changed.
        ContactsSession.await(() -> task().getInt("status") == 11);
        TaskDetailAcitivity completed = detail;
        ContactsSession.await(() -> rowText(completed, 1, R.id.tv_item1_over1).startsWith("协同完成于"));
        assertEquals("安排周到", rowText(detail, 2, R.id.content));
        assertEquals(5, task().getInt("quality_score"));
        // A completed task hides the report button.
        assertEquals(View.GONE, detail.findViewById(R.id.task_report).getVisibility());
    }

    @Test
    public void theSenderCancelsATaskWithoutReports() throws Exception {
        session.signIn("U1002");
        // The executer's menu offers only the people entry.
        assertEquals("[协同人员]", texts(menu(open(taskId))));

        session.signIn("U1001");
        TaskDetailAcitivity detail = open(taskId);
        choose(detail, "取消协同");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The cancel goes through a confirm dialog; its positive button sends the request.
        confirm.findViewById(R.id.kx_positive).performClick();
        // Cancelling sets status 31.
        ContactsSession.await(() -> task().getInt("status") == 31);
        ContactsSession.await(() -> rowText(detail, 1, R.id.tv_item1_over1).startsWith("协同取消于"));
        // Once cancelled, the sender's menu is down to the people entry.
        assertEquals("[协同人员]", texts(menu(detail)));
    }

    @Test
    public void aDelayMustFallAfterToday() throws Exception {
        TaskDetailAcitivity detail = open(taskId);
        choose(detail, "延期");
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The picker starts on the current date, which is not after today, so it is refused and
        // status stays 1.
        picker.getContentView().findViewById(R.id.btn_datepicker_ok).performClick();
        assertEquals("延期日期应该在当前日期之后", ShadowToast.getTextOfLatestToast());
        assertEquals(1, task().getInt("status"));

        choose(detail, "延期");
        picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WheelView year = (WheelView) picker.getContentView().findViewById(R.id.year);
        // Moving the year wheel one step forward puts the date after today.
        year.setCurrentItem(year.getCurrentItem() + 1);
        picker.getContentView().findViewById(R.id.btn_datepicker_ok).performClick();
        // A delay sets status 9, and the new date shows in the first row.
        ContactsSession.await(() -> task().getInt("status") == 9);
        ContactsSession.await(() -> rowText(detail, 1, R.id.tv_item1_over1).startsWith("协同延期至" + task().getString("delay_date")));
        // A string compare orders dates only while both share one zero-padded format.
        assertTrue(task().getString("delay_date").compareTo(task().getString("complete_date")) < 0);
    }

    @Test
    public void anEmptyReportIsRefusedAndSomeoneNotOnTheTaskCannotOpenIt() throws Exception {
        session.signIn("U1002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyReportActivity.class).putExtra("task_id", taskId);
        MyReportActivity reporting = Robolectric.buildActivity(MyReportActivity.class, intent).setup().get();
        ((EditText) reporting.findViewById(R.id.ev_reporet)).setText("   ");
        reporting.findViewById(R.id.btn_public_confirm).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, task().getJSONArray("reply_list").length());

        // 王芳 is only copied; once 张伟 takes her off the task it no longer opens for her
        session.signIn("U1003");
        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.approvelistView);
        // U1003 is only copied on the task, and the list still shows it, with one header row.
        ContactsSession.await(() -> TaskActivityTest.titles(rows, 1).size() == 1);
        // The stored JSON is edited directly, so the next request sees U1003 removed.
        task().put("task_receiver_list", new org.json.JSONArray());
        rows.performItemClick(null, 1, 0);
        ContactsSession.await(() -> "您已被移除此协同".equals(ShadowToast.getTextOfLatestToast()));
        // The tap ends in a toast and starts no detail screen.
        assertTrue(shadowOf(list).getNextStartedActivity() == null);
        TaskDetailAcitivity detail = open(taskId);
        // Opening the detail anyway shows the removed-user page in place of the content.
        assertEquals("当前您被移除此协同工作了，无法查看具体内容！", ((TextView) detail.findViewById(R.id.empty_305)).getText().toString());
    }

    @Test
    public void closingTheEvaluationWithBackUndoesTheDimming() throws Exception {
        TaskDetailAcitivity detail = open(taskId);
        choose(detail, "完成协同");
        // Wait for the delayed evaluation popup, as in the completion test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PopupWindow evaluate = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(evaluate.isShowing());
        View window = evaluate.getContentView().getRootView();
        // A full down-then-up BACK on the popup's root view closes it.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(!evaluate.isShowing());
        // Closing the popup must restore the window alpha to 1 after the dimming.
        assertEquals(1f, detail.getWindow().getAttributes().alpha, 0f);
    }
}
