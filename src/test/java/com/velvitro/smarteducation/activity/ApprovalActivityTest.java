/*
 * Drives the approval screens against the back end set up by ReportScreens, whose signIn, as,
 * requestApproval, waitFor and latestPopup these tests use. The home lists approvals latest first
 * and shows the waiting-for-me entry with its unread dot. It opens the list screen with navigation
 * 1, offers five kinds of new approval from a popup, and opens a detail after the back end allows
 * it. The list screen loads 20 rows a page with a load-more footer and filters by source, type and
 * state menus. The search screen matches by title words.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ApproveItem;
import com.velvitro.smarteducation.widget.XListView;
import com.velvitro.smarteducation.widget.filter.entity.FilterUrl;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The approval home (ApprovalActivity), the lists (ApprovalListActivity) and the search (SearchActivityApproval). */
@RunWith(RobolectricTestRunner.class)
public class ApprovalActivityTest extends ReportScreens {

    @After
    public void forgetFilters() {
        // Filter choices live in static AppLoader fields and the FilterUrl singleton. They are
        // reset to position 0 and the bar's default titles, so a filter picked in one test does
        // not start the next one filtered.
        AppLoader.approval1 = AppLoader.approval2 = AppLoader.approval3 = 0;
        AppLoader.approval_showText1 = "按来源";
        AppLoader.approval_showText2 = "按类型";
        AppLoader.approval_showText3 = "按状态";
        FilterUrl.instance().position = 0;
        FilterUrl.instance().positionTitle = null;
    }

    /**
     * Only ApproveItem entries are counted; any other adapter item is skipped.
     */
    private static int rows(ListView list) {
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows += list.getAdapter().getItem(i) instanceof ApproveItem ? 1 : 0;
        }
        return rows;
    }

    /** Waits until the list shows these approvals' titles, in this order. */
    private void shows(final ListView list, final String... titles) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                StringBuilder shown = new StringBuilder();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (list.getAdapter().getItem(i) instanceof ApproveItem) {
                        shown.append(((ApproveItem) list.getAdapter().getItem(i)).getAudit_title()).append(',');
                    }
                }
                // Each title is followed by a comma, so the match is exact and ordered. For
                // example "a" then "b" must read "a,b,", and an empty titles list must match a
                // list with no approvals.
                return shown.toString().equals(titles.length == 0 ? "" : String.join(",", titles) + ",");
            }
        });
    }

    /** Opens a menu of the filter bar and taps the item with the title. */
    private void pickFilter(ApprovalListActivity screen, int menu, String title) {
        // The menus are reached by child position. Child 0 of the bar holds the tabs, and child 1
        // holds a container whose child 1 is a frame with one panel per menu, in tab order.
        ViewGroup bar = (ViewGroup) screen.findViewById(R.id.dropDownMenu);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(menu).performClick();
        FrameLayout menus = (FrameLayout) ((ViewGroup) bar.getChildAt(1)).getChildAt(1);
        ListView items = (ListView) menus.getChildAt(menu).findViewById(R.id.listView);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(items.getAdapter().getItem(i))) {
                // The row view is built from the adapter and clicked. Every row whose title
                // matches gets the click.
                items.getAdapter().getView(i, null, items).performClick();
            }
        }
    }

    @Test
    public void theHomeShowsMyApprovalsAndWhatWaitsForMeAndStartsEachKind() throws Exception {
        signIn("U1002");
        // One approval goes from U1002 to U1001 and one from U1001 to U1003. Seen as U1001, both
        // appear, the later one first.
        requestApproval("U1002", "U1001", "采购投影仪");
        requestApproval("U1001", "U1003", "外出培训");
        as("U1001");
        final ApprovalActivity home = Robolectric.buildActivity(ApprovalActivity.class).setup().get();
        final XListView list = (XListView) home.findViewById(R.id.listview);
        shows(list, "外出培训", "采购投影仪");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.read_status).getVisibility() == View.VISIBLE;
            }
        });
        // the entry of what waits for me shows with its dot; the reload shows only when loading failed
        View waiting = home.findViewById(R.id.approve_dealwith_layout);
        // A positive height proves the entry was laid out, not merely made visible.
        assertTrue(waiting.getHeight() > 0 && home.findViewById(R.id.read_status).isShown());
        assertFalse(home.findViewById(R.id.btn_reload).isShown());
        waiting.performClick();
        Intent mine = shadowOf(home).getNextStartedActivity();
        assertEquals(ApprovalListActivity.class.getName(), mine.getComponent().getClassName());
        // The waiting-for-me entry must open the list screen with navigation 1.
        assertEquals(1, mine.getIntExtra("navigation", 0));

        home.findViewById(R.id.approve_new).performClick();
        View menu = latestPopup().getContentView();
        // The two arrays pair by index, so each menu item must start its own new-approval screen.
        int[] kinds = {R.id.normal, R.id.absent, R.id.expense, R.id.businesstrip, R.id.borrow};
        Class<?>[] screens = {NewApprovalActivity.class, NewAbsentActivity.class, NewExpenseActivity.class, NewBusinessTripActivity.class, NewBorrowActivity.class};
        for (int i = 0; i < kinds.length; i++) {
            menu.findViewById(kinds[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        // a row opens the approval's detail once the back end lets the user see it
        list.performItemClick(null, 3, 0);
        // The detail opens only after the back end replies, so the wait peeks without consuming
        // the intent. The get that follows then reads its audit_id.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(home).peekNextStartedActivity();
                return next != null && ApprovalDetailActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        assertEquals("a1001", shadowOf(home).getNextStartedActivity().getStringExtra("audit_id"));
    }

    @Test
    public void theListsFilterBySourceKindAndStateAndPage() throws Exception {
        signIn("U1001");
        // 21 requests are one more than a page of 20, so the footer must load a second page
        // holding the last one.
        for (int i = 1; i <= 21; i++) {
            requestApproval("U1002", "U1001", "采购" + i);
        }
        // The extra argument copies this approval to U1002, who looks for it at the end of the
        // test.
        requestApproval("U1001", "U1003", "我的申请", "U1002");
        ApprovalListActivity screen = Robolectric.buildActivity(ApprovalListActivity.class, new Intent().putExtra("navigation", 1)).setup().get();
        final XListView list = (XListView) screen.findViewById(R.id.approvelistView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) == 20;
            }
        });
        // The single footer is the load-more row. Clicking the adapter's last view triggers it.
        assertEquals(1, list.getFooterViewsCount());
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) == 21;
            }
        });

        // Each menu narrows the same list. "Sent by me" keeps only U1001's own request. The leave
        // type removes it and normal approval brings it back. Agreed removes it and pending brings
        // it back.
        pickFilter(screen, 0, "我发出的");
        shows(list, "我的申请");
        pickFilter(screen, 1, "请假单");
        shows(list);
        pickFilter(screen, 1, "普通审批");
        shows(list, "我的申请");
        pickFilter(screen, 2, "已同意");
        shows(list);
        pickFilter(screen, 2, "待审批");
        shows(list, "我的申请");

        // the one it was copied to finds it under "copied to me"
        as("U1002");
        // This screen has no navigation extra, yet the copied-to-me item must still find the
        // approval copied to U1002.
        ApprovalListActivity copied = Robolectric.buildActivity(ApprovalListActivity.class).setup().get();
        final XListView theirs = (XListView) copied.findViewById(R.id.approvelistView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(theirs) == 20;
            }
        });
        pickFilter(copied, 0, "抄送我的");
        shows(theirs, "我的申请");
    }

    @Test
    public void theSearchFindsApprovalsByTheirWords() throws Exception {
        signIn("U1002");
        requestApproval("U1002", "U1001", "采购投影仪");
        requestApproval("U1002", "U1001", "调课申请");
        SearchActivityApproval screen = Robolectric.buildActivity(SearchActivityApproval.class).setup().get();
        // A first click with empty text, then a search for part of one title; only that approval
        // may come back.
        screen.findViewById(R.id.searchbutton).performClick();
        ((EditText) screen.findViewById(R.id.edt_search)).setText("投影");
        screen.findViewById(R.id.searchbutton).performClick();
        shows((ListView) screen.findViewById(R.id.searchlistView), "采购投影仪");
    }

    @Test
    public void comingBackAfterLoadingMoreShowsEachApprovalOnce() throws Exception {
        signIn("U1001");
        for (int i = 1; i <= 21; i++) {
            requestApproval("U1002", "U1001", "采购" + i);
        }
        ActivityController<ApprovalActivity> home = Robolectric.buildActivity(ApprovalActivity.class).setup();
        final XListView list = (XListView) home.get().findViewById(R.id.listview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) == 20;
            }
        });
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) == 21;
            }
        });
        // back from an approval's detail
        home.pause().stop().restart().start().resume();
        // After the restart the list reloads from the first page. It must drop back to 20 rows
        // instead of adding a page on top of the 21 it had.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) != 21;
            }
        });
        assertEquals(20, rows(list));
    }
}
