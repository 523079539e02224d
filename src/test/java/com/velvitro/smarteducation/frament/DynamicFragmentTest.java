/*
 * Exercises the moments feed through a MomentsSession, which is made for one user before each test
 * and closed after it. Posts go to the session's stub server, and session.moments() exposes its
 * stored list, so a test can add praises or comments there before the feed loads or check what
 * reached it later. session.feed() builds the fragment, while row and adapter read what it shows.
 * until waits for work that finishes later, such as paging, praising and deleting.
 */
package com.velvitro.smarteducation.frament;

import static com.velvitro.smarteducation.dynamic.MomentsSession.adapter;
import static com.velvitro.smarteducation.dynamic.MomentsSession.row;
import static com.velvitro.smarteducation.dynamic.MomentsSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.ImagePreviewActivity;
import com.velvitro.smarteducation.dynamic.MomentsSession;
import com.velvitro.smarteducation.http.http.ConstUtils;
import com.velvitro.smarteducation.widget.praise.PraiseView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The moments tab (DynamicFragment, DynamicAdapter): the feed and its pages, praising, deleting. */
@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest {
    private MomentsSession session;

    @Before
    public void setUp() throws Exception {
        session = new MomentsSession("lina");
    }

    @After
    public void tearDown() {
        session.close();
    }

    /**
     * Reads a row's text by view id; the cast fails if that id is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theFeedPagesNewestFirstWithPicturesPraisesAndComments() throws Exception {
        // Six plain posts plus one with pictures make seven moments, so a first page of five
        // leaves two for the next load.
        for (int i = 1; i <= 6; i++) {
            session.post("动态" + i, 0, "", "");
        }
        session.post("运动会", 0, "", session.server.url() + "/uploads/0.jpg," + session.server.url() + "/uploads/1.jpg");
        // Index 6 is the seventh and last post stored, and the test expects it on top of the feed,
        // so the feed runs newest first.
        JSONObject newest = session.moments().getJSONObject(6);
        newest.getJSONArray("praises").put(new JSONObject().put("user_id", "U1003").put("true_name", "王芳"));
        newest.getJSONArray("comments").put(new JSONObject().put("id", "c1").put("user_id", "U1003").put("content", "好")
                .put("create_time", "2026-12-14 08:00:00").put("deleted", false));

        DynamicFragment feed = session.feed();
        assertEquals(5, adapter(feed).getCount());
        View top = row(feed, 0);
        assertEquals("运动会", text(top, R.id.tv_dyn_content));
        ViewGroup pictures = (ViewGroup) top.findViewById(R.id.grid_dynamic);
        assertEquals(2, pictures.getChildCount());
        // Tapping the second picture should open the preview at position 1 with the whole list of
        // picture URLs, not just the tapped one.
        pictures.getChildAt(1).performClick();
        Intent preview = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra(ConstUtils.EXTRA_POS, 0));
        assertEquals(session.server.url() + "/uploads/1.jpg", preview.getStringArrayExtra(ConstUtils.EXTRA_URLS)[1]);
        // The one comment and the one praise added above each give a count of 1. The praise view
        // stays unchecked because that praise is another user's.
        assertEquals("1", text(top, R.id.tv_dyn_speak));
        assertEquals("1", text(top, R.id.tv_dyn_praise));
        assertFalse(((PraiseView) top.findViewById(R.id.img_dyn_speak)).isChecked());
        // The second row's post has no pictures, so its picture grid is hidden.
        assertEquals(View.GONE, row(feed, 1).findViewById(R.id.grid_dynamic).getVisibility());

        ListView list = MomentsSession.list(feed);
        // The second page brings the two oldest moments, making seven rows with the oldest last.
        MomentsSession.loadMore(list);
        until(() -> adapter(feed).getCount() == 7);
        assertEquals("动态2", text(row(feed, 5), R.id.tv_dyn_content));
        assertEquals("动态1", text(row(feed, 6), R.id.tv_dyn_content));

        // A third load finds nothing more: the test waits for the "no more data" toast, and the
        // count stays at seven.
        MomentsSession.loadMore(list);
        until(() -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, adapter(feed).getCount());
    }

    @Test
    public void aLongMomentOpensToItsFullText() throws Exception {
        StringBuilder text = new StringBuilder();
        // Thirteen repeats make the text long enough that the row collapses it behind the
        // full-text toggle.
        for (int i = 0; i < 13; i++) {
            text.append("今天的教研活动很成功，");
        }
        session.post(text.toString(), 0, "", "");
        DynamicFragment feed = session.feed();
        View row = row(feed, 0);
        assertEquals("全文", text(row, R.id.tv_expand_or_collapse));
        assertEquals(View.GONE, row.findViewById(R.id.tv_dyn_content1).getVisibility());
        // After the click the row is read again. The toggle now reads collapse, the full-text view
        // shows, and the short one hides.
        row.findViewById(R.id.tv_expand_or_collapse).performClick();
        View open = row(feed, 0);
        assertEquals("收起", text(open, R.id.tv_expand_or_collapse));
        assertEquals(View.VISIBLE, open.findViewById(R.id.tv_dyn_content1).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.tv_dyn_content).getVisibility());
    }

    @Test
    public void aMomentForMyselfOnlyShowsToNoOneElse() throws Exception {
        // A second argument of 1 marks a moment for its author only. The author sees both posts,
        // and another user sees just the public one.
        session.post("只给自己看", 1, "", "");
        session.post("大家好", 0, "", "");
        assertEquals(2, adapter(session.feed()).getCount());
        session.as("wangfang");
        DynamicFragment feed = session.feed();
        assertEquals(1, adapter(feed).getCount());
        assertEquals("大家好", text(row(feed, 0), R.id.tv_dyn_content));
    }

    @Test
    public void theFeedOffersToReloadWhenTheServerIsDown() throws Exception {
        // With the server stopped the load fails, and the fragment shows the empty view instead of
        // the list.
        session.server.stop();
        DynamicFragment feed = session.feed();
        assertEquals(View.VISIBLE, feed.getView().findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, MomentsSession.list(feed).getVisibility());
    }

    @Test
    public void aPraiseCanBeTakenBack() throws Exception {
        session.as("wangfang");
        session.post("新学期", 0, "", "");
        session.as("lina");
        DynamicFragment feed = session.feed();
        // Holds the stored praise array of this moment, so the test can wait until the server side
        // has the change.
        final JSONArray praises = session.moments().getJSONObject(0).getJSONArray("praises");
        View top = row(feed, 0);
        // The check mark and the count change at once, before the server answers. until then waits
        // for the stored praise, which carries the current user's real name.
        top.findViewById(R.id.ll_dyn_speak).performClick();
        assertTrue(((PraiseView) top.findViewById(R.id.img_dyn_speak)).isChecked());
        assertEquals("1", text(top, R.id.tv_dyn_speak));
        until(() -> praises.length() == 1);
        assertEquals("李娜", praises.getJSONObject(0).getString("true_name"));

        // A second click takes the praise back, first in the view and later in the store.
        top.findViewById(R.id.ll_dyn_speak).performClick();
        assertFalse(((PraiseView) top.findViewById(R.id.img_dyn_speak)).isChecked());
        assertEquals("0", text(top, R.id.tv_dyn_speak));
        until(() -> praises.length() == 0);

        // A refresh reloads from the server, and the row must stay unpraised with a count of 0.
        // This shows the taken-back praise was stored, not just drawn.
        feed.onNoticeRefresh();
        until(() -> !((PraiseView) row(feed, 0).findViewById(R.id.img_dyn_speak)).isChecked()
                && "0".equals(text(row(feed, 0), R.id.tv_dyn_speak)));
    }

    @Test
    public void iCanDeleteMyMomentOnly() throws Exception {
        session.post("我的动态", 0, "", "");
        session.as("wangfang");
        session.post("王芳的动态", 0, "", "");
        session.as("lina");
        DynamicFragment feed = session.feed();
        // Newest first puts the other user's moment at row 0, with no delete button, and the
        // user's own moment at row 1, with one.
        assertEquals(View.GONE, row(feed, 0).findViewById(R.id.img_dyn_del).getVisibility());
        View mine = row(feed, 1);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.img_dyn_del).getVisibility());
        mine.findViewById(R.id.img_dyn_del).performClick();
        // Delete opens a dialog menu whose first item is clicked. The test then waits until the
        // feed drops to one row and the store holds one moment.
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulist);
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        until(() -> adapter(feed).getCount() == 1);
        assertEquals("王芳的动态", text(row(feed, 0), R.id.tv_dyn_content));
        assertEquals(1, session.moments().length());
    }
}
