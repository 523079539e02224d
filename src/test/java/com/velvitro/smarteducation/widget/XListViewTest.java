/*
 * Exercises XListView's pull-to-refresh and load-more footer on a real activity with thirty rows,
 * recording listener calls in order in calls. pullDown feeds a down, move and up sequence straight
 * into onTouchEvent, so the list's own gesture handling decides whether a pull was long enough.
 * The tests also read the package-visible footer view and footer state directly.
 */
package com.velvitro.smarteducation.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
    private XListView list;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // The list is placed in an activity and the looper idled, so layout has run before any
        // touch.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new XListView(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        // Enabling load-more adds the footer that the footer tests click and count.
        list.setPullLoadEnable(true);
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pullDown(float distance) {
        // All three events share one down time and come 50 ms apart, moving only vertically from y
        // 10 by the given distance.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 10 + distance, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
    }

    @Test
    public void pullDownRefreshesAndFooterLoadsMore() {
        pullDown(300);
        assertEquals("[refresh]", calls.toString());
        // stopRefresh returns the header to normal before the footer is tried.
        list.stopRefresh();

        list.mFooterView.performClick();
        assertEquals("[refresh, more]", calls.toString());
        assertEquals(XListView.STATE_LOADING, list.mFooterState);
        assertEquals("正在加载...", list.mFooterView.getText().toString());
        // a second tap while loading starts no second load
        list.mFooterView.performClick();
        assertEquals(2, calls.size());

        list.stopLoadMore();
        assertEquals(XListView.STATE_NORMAL, list.mFooterState);
        assertEquals("查看更多", list.mFooterView.getText().toString());
    }

    @Test
    public void shortPullOrDisabledPullDoesNotRefresh() {
        // A 60 px pull stays under the refresh threshold; once refresh is disabled even 300 px is
        // ignored.
        pullDown(60);
        assertEquals(0, calls.size());
        list.setPullRefreshEnable(false);
        pullDown(300);
        assertEquals(0, calls.size());
    }

    @Test
    public void loadingMoreDisabledRemovesTheFooter() {
        assertEquals(1, list.getFooterViewsCount());
        list.setPullLoadEnable(false);
        assertEquals(0, list.getFooterViewsCount());
        // Clicking the detached footer must not call onLoadMore.
        list.mFooterView.performClick();
        assertEquals(0, calls.size());
        // the header row stays, so data rows start at position 1
        assertEquals(1, list.getHeaderViewsCount());
    }
}
