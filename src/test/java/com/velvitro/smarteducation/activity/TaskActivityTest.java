/*
 * Covers the task home, the task list with its source and state filters, and the search, all paged
 * 20 at a time. setUp fills the server through TaskSession: U1001 creates 21 exam tasks run by
 * U1002 and one task copied to U1002, then U1002 creates one of their own. The tests then act as
 * U1002. The helpers read titles past header rows, click the load-more footer, and pick dropdown
 * filter entries. The filter choices live in static AppLoader fields, so tearDown resets them.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The task home, the task lists with their filters and pages, and the search. */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {
    private TaskSession session;

    @Before
    public void setUp() throws Exception {
        // Tasks are added as whichever user was last signed in, so the order of signIn calls
        // decides who the sender is.
        session = new TaskSession();
        session.signIn("U1001");
        for (int i = 1; i <= 21; i++) {
            session.addTask("期末考试第" + i + "场", "U1002", null);
        }
        // The third argument copies the task to U1002, which the copied filter finds later.
        session.addTask("教研组听课", "U1003", "U1002");
        // U1002 ends up with 23 visible tasks: 21 run by them, one copied, one of their own.
        session.signIn("U1002");
        session.addTask("运动会报名", "U1003", null);
    }

    @After
    public void tearDown() {
        session.stop();
        // what the list screen's onDestroy leaves
        AppLoader.task1 = 0;
        AppLoader.task2 = 0;
        AppLoader.task_showText1 = "按来源";
        AppLoader.task_showText2 = "按状态";
    }

    /** The task titles the list shows, its header rows (headers) left out. */
    static List<String> titles(ListView list, int headers) {
        List<String> titles = new ArrayList<String>();
        // The loop runs from the first row after the headers to the row before the footers, so
        // neither is read as a task.
        for (int i = headers; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.task_title)).getText().toString());
        }
        return titles;
    }

    static void loadMore(ListView list) {
        // The load-more footer is the adapter's last row; clicking its view asks for the next
        // page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    /** Picks an entry of the list screen's filter menu (0 by source, 1 by state). */
    static void filter(TaskListActivity screen, int menu, String entry) {
        ViewGroup dropDown = (ViewGroup) screen.findViewById(R.id.dropDownMenu);
        ((ViewGroup) dropDown.getChildAt(0)).getChildAt(menu).performClick();
        List<View> menus = new ArrayList<View>();
        // A depth-first walk finds the entry lists in layout order, so index menu matches the tab
        // that was tapped.
        collect(dropDown, menus);
        ListView entries = (ListView) menus.get(menu);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            View row = entries.getAdapter().getView(i, null, entries);
            // Each entry row is itself a TextView, and every row that matches is clicked.
            if (entry.equals(((TextView) row).getText().toString())) {
                row.performClick();
            }
        }
    }

    private static void collect(View view, List<View> menus) {
        // The search stops at a matching view and does not look inside it.
        if (view.getId() == R.id.listView) {
            menus.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), menus);
            }
        }
    }

    @Test
    public void theHomeAndTheListsShowMyTasksByFilterAPageAtATime() throws Exception {
        TaskActivity home = Robolectric.buildActivity(TaskActivity.class).setup().get();
        ListView homeList = (ListView) home.findViewById(R.id.listview);
        // The home list has two header rows, and its first page is 20 of U1002's 23 tasks.
        ContactsSession.await(() -> titles(homeList, 2).size() == 20);
        // Newest first, so the task U1002 created last comes first.
        assertEquals("运动会报名", titles(homeList, 2).get(0));
        ContactsSession.await(() -> home.findViewById(R.id.read_status).getVisibility() == View.VISIBLE);
        // Position 2 is the first task after the two headers.
        homeList.performItemClick(null, 2, 0);
        ContactsSession.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(TaskDetailAcitivity.class.getName(), detail.getComponent().getClassName());
        // Index 22 is the last-created task, the same one shown first.
        assertEquals(session.held("tasks").getJSONObject(22).getString("task_id"), detail.getStringExtra("task_id"));

        home.findViewById(R.id.task_dealwith_layout).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // The to-do entry opens the list with source 1.
        assertEquals(1, open.getIntExtra("source", 0));
        TaskListActivity mine = Robolectric.buildActivity(TaskListActivity.class, open).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.approvelistView);
        ContactsSession.await(() -> titles(list, 1).size() == 20);
        // Source 1 holds the 21 exam tasks, newest first; the 21st spills to a second page.
        assertEquals("期末考试第21场", titles(list, 1).get(0));
        loadMore(list);
        ContactsSession.await(() -> titles(list, 1).size() == 21);
        assertEquals("期末考试第1场", titles(list, 1).get(20));
        // No footer once all 21 are shown.
        assertEquals(0, list.getFooterViewsCount());

        filter(mine, 0, "我发起的");
        ContactsSession.await(() -> titles(list, 1).size() == 1);
        assertEquals("[运动会报名]", titles(list, 1).toString());
        // The chosen filter label is written to the static AppLoader field.
        assertEquals("我发起的", AppLoader.task_showText1);
        filter(mine, 0, "抄送我的");
        ContactsSession.await(() -> titles(list, 1).equals(java.util.Arrays.asList("教研组听课")));
        // The state filter narrows the copied list; no copied task is completed, so the empty view
        // shows.
        filter(mine, 1, "已完成");
        ContactsSession.await(() -> mine.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals("没有协同", ((TextView) mine.findViewById(R.id.tv_empty)).getText().toString());
    }

    @Test
    public void whenTheBackEndCannotBeReachedTheListOffersToRetry() throws Exception {
        // The server is stopped before the screen builds, so its first load fails.
        session.server.stop();
        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        ContactsSession.await(() -> list.findViewById(R.id.layout_load_fail).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.approvelistView).getVisibility());
    }

    @Test
    public void searchFindsTasksByKeywordAPageAtATime() throws Exception {
        SearchActivityTask search = Robolectric.buildActivity(SearchActivityTask.class).setup().get();
        ListView list = (ListView) search.findViewById(R.id.searchlistView);
        search.findViewById(R.id.search_search).performClick();
        // A blank query is refused at once, with no request.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.edt_search)).setText("考试");
        search.findViewById(R.id.search_search).performClick();
        // Matches all 21 exam tasks, paged 20 plus 1.
        ContactsSession.await(() -> titles(list, 1).size() == 20);
        loadMore(list);
        ContactsSession.await(() -> titles(list, 1).size() == 21);
        assertTrue(titles(list, 1).stream().allMatch(t -> t.contains("考试")));

        ((EditText) search.findViewById(R.id.edt_search)).setText("家长会");
        search.findViewById(R.id.search_search).performClick();
        ContactsSession.await(() -> search.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals("没有搜索到相关内容", ((TextView) search.findViewById(R.id.tv_empty)).getText().toString());
        // A search with no match leaves no task rows behind.
        assertEquals(0, titles(list, 1).size());
    }

    @Test
    public void comingBackAfterLoadingMoreShowsEachTaskOnce() throws Exception {
        org.robolectric.android.controller.ActivityController<TaskActivity> controller = Robolectric.buildActivity(TaskActivity.class).setup();
        ListView homeList = (ListView) controller.get().findViewById(R.id.listview);
        ContactsSession.await(() -> titles(homeList, 2).size() == 20);
        loadMore(homeList);
        ContactsSession.await(() -> titles(homeList, 2).size() > 20);
        int loaded = titles(homeList, 2).size();
        // A resume reloads the list; the wait lasts until the count differs from the count after
        // loading more.
        controller.pause().resume();
        ContactsSession.await(() -> titles(homeList, 2).size() != loaded);
        // Titles in the data are all distinct, so an equal set size means no task is shown twice.
        assertEquals(titles(homeList, 2).size(), new java.util.HashSet<String>(titles(homeList, 2)).size());
    }
}
