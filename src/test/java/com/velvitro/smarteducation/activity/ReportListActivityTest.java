/*
 * Checks the report home and the report list against the shared back end: which reports a user
 * sees, read state, paging, and the filter bar. `shows` waits until the `ReportBean` rows match
 * the expected contents exactly, and `rows` counts them, so headers and footers never count.
 * `pickFilter` and `loadMore` drive the drop-down filter bar and the load-more footer the way a
 * user taps them. Reads and writes happen through the screens, and the tests wait on the results
 * because loading is asynchronous.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ReportBean;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.widget.XListView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportListActivityTest extends ReportScreens {

    /** Waits until the list's rows (after its one header) are the reports' contents, newest first. */
    private static void shows(final ListView list, final String... contents) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each report's content is followed by '|', so the contents "a" and "b" must build
                // "a|b|"; with no contents expected, the text must stay empty, which means no
                // report rows at all.
                StringBuilder shown = new StringBuilder();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (list.getAdapter().getItem(i) instanceof ReportBean) {
                        shown.append(((ReportBean) list.getAdapter().getItem(i)).getReport_content()).append('|');
                    }
                }
                // An exact comparison of text, so order matters and extra or missing rows both
                // keep the wait going.
                return shown.toString().equals(String.join("|", contents) + (contents.length > 0 ? "|" : ""));
            }
        });
    }

    @Test
    public void theHomeShowsReportsToMeAndOpeningOneMarksItRead() throws Exception {
        signIn("U1001");
        String id = sendReport("U1002", 1, "今日巡课", new String[]{"U1001"}, new String[0]);
        // Sent to U1002, not to U1001, so the home must not show it.
        sendReport("U1003", 2, "本周教研", new String[]{"U1002"}, new String[0]);
        ActivityController<ReportActivity> home = Robolectric.buildActivity(ReportActivity.class).setup();
        XListView list = (XListView) home.get().findViewById(R.id.listview);
        shows(list, "今日巡课");
        // `read_status` is the unread mark, visible while the one report to U1001 is unread.
        final View unread = home.get().findViewById(R.id.read_status);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return unread.getVisibility() == View.VISIBLE;
            }
        });
        // In this list the first report sits at adapter position 2.
        ReportBean row = (ReportBean) list.getAdapter().getItem(2);
        assertTrue(!row.isIs_read());

        // Opening the row starts the detail with its `report_id`; building that detail is what
        // marks the report read.
        list.performItemClick(null, 2, 0);
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ReportDetialActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getStringExtra("report_id"));
        final ReportDetialActivity detail = Robolectric.buildActivity(ReportDetialActivity.class, opened).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return detail.findViewById(R.id.scroll_layout).getVisibility() == View.VISIBLE;
            }
        });
        // Pausing and resuming makes the home load again, after which the row is read and the
        // unread mark is gone.
        home.pause().resume();
        final XListView reloaded = list;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ReportBean) reloaded.getAdapter().getItem(2)).isIs_read() && unread.getVisibility() == View.GONE;
            }
        });

        home.get().findViewById(R.id.report_sendout).performClick();
        Intent sent = shadowOf(home.get()).getNextStartedActivity();
        // Each entry opens the list with its own `report_type`: sent reports 1, reports to handle
        // 2, and the monthly report from the new-report popup 3.
        assertEquals(1, sent.getIntExtra("report_type", 0));
        home.get().findViewById(R.id.report_dealwith_layout).performClick();
        assertEquals(2, shadowOf(home.get()).getNextStartedActivity().getIntExtra("report_type", 0));
        home.get().findViewById(R.id.report_new).performClick();
        latestPopup().getContentView().findViewById(R.id.new_month).performClick();
        Intent compose = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(NewReportActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals(3, compose.getIntExtra("report_type", 0));
    }

    @Test
    public void theListFiltersBySourceTypeAndStatusAndPages() throws Exception {
        signIn("U1002");
        // 21 daily reports sent to U1002, one more than a page.
        for (int i = 1; i <= 21; i++) {
            sendReport("U1001", 1, "日报" + i, new String[]{"U1002"}, new String[0]);
        }
        sendReport("U1002", 2, "我的周报", new String[]{"U1001"}, new String[0]);
        ReportListActivity screen = Robolectric.buildActivity(ReportListActivity.class,
                new Intent().putExtra("report_type", 2).putExtra(Const.STATUS, 0)).setup().get();
        final XListView list = (XListView) screen.findViewById(R.id.approvelistView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The first page holds 20 reports.
                return rows(list) == 20;
            }
        });
        // The last report sent, 日报21, is first, at item 1.
        assertEquals("日报21", ((ReportBean) list.getAdapter().getItem(1)).getReport_content());
        loadMore(list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) == 21;
            }
        });
        // Once all 21 are loaded the load-more footer is removed, so `loadMore` cannot be called
        // again.
        assertEquals(0, list.getFooterViewsCount());

        // weekly ones: none was sent to me; mine show once every state is asked for
        pickFilter(screen, 1, "周报");
        shows(list);
        assertEquals("暂无汇报", ((TextView) screen.findViewById(R.id.tv_empty)).getText().toString());
        // Menu 0 switches to the reports U1002 sent and menu 2 asks for every state; only then
        // does U1002's own weekly report show.
        pickFilter(screen, 0, "我发出的");
        pickFilter(screen, 2, "全部");
        shows(list, "我的周报");
        // Going back to daily reports, with sent-by-me still picked, finds nothing, because U1002
        // sent only a weekly report.
        pickFilter(screen, 1, "日报");
        shows(list);
    }

    @Test
    public void markingAllReadEmptiesTheUnreadList() throws Exception {
        signIn("U1002");
        sendReport("U1001", 1, "今日巡课", new String[]{"U1002"}, new String[0]);
        final ReportListActivity screen = Robolectric.buildActivity(ReportListActivity.class,
                new Intent().putExtra("report_type", 2).putExtra(Const.STATUS, 0)).setup().get();
        XListView list = (XListView) screen.findViewById(R.id.approvelistView);
        shows(list, "今日巡课");
        screen.findViewById(R.id.iv_operate).performClick();
        ((android.view.ViewGroup) latestPopup().getContentView()).getChildAt(1).performClick();
        // Time is moved on so the confirmation popup can replace the menu before the wait looks
        // for its confirm button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return latestPopup().getContentView().findViewById(R.id.confirm) != null;
            }
        });
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "标记成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After marking, the list opened with status 0 has no report rows left.
        shows(list);
        // Confirming again, with nothing unread left, is answered with a different toast.
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "已全部标记为已读".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Taps the footer that offers more. */
    private static void loadMore(ListView list) {
        // The footer must exist before tapping it; this guards against tapping the last report row
        // by mistake.
        assertEquals(1, list.getFooterViewsCount());
        // The footer is the adapter's last view; clicking it asks for the next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    private static int rows(ListView list) {
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only `ReportBean` items are rows; headers and footers give other items and count 0.
            rows += list.getAdapter().getItem(i) instanceof ReportBean ? 1 : 0;
        }
        return rows;
    }

    /** Opens a menu of the filter bar and taps the item with the title. */
    private void pickFilter(ReportListActivity screen, int menu, String title) {
        // The bar's child 0 holds the tabs in menu order and its child 1 holds, in its own child
        // 1, one menu panel per tab.
        View bar = screen.findViewById(R.id.dropDownMenu);
        ((android.view.ViewGroup) ((android.view.ViewGroup) bar).getChildAt(0)).getChildAt(menu).performClick();
        FrameLayout menus = (FrameLayout) ((android.view.ViewGroup) ((android.view.ViewGroup) bar).getChildAt(1)).getChildAt(1);
        ListView items = (ListView) menus.getChildAt(menu).findViewById(R.id.listView);
        // Every item whose text equals the title is clicked; no match leaves the filter unchanged.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(items.getAdapter().getItem(i))) {
                items.getAdapter().getView(i, null, items).performClick();
            }
        }
    }
}
