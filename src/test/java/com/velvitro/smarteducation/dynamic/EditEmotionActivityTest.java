/*
 * Drives a moment's comment screen end to end against the back end that MomentsSession starts.
 * Each test begins with one moment posted by the account signed in during setUp. open() taps the
 * first feed row, builds EditEmotionActivity from the Intent the feed fired, and waits until the
 * comment list has an adapter or the empty view shows. The helpers unwrap the ListView's
 * HeaderViewListAdapter and render rows on demand. Every step that goes over the network is
 * followed by until(...), because answers arrive asynchronously. session.as only changes which
 * account later requests are sent as; a screen already open keeps what it has loaded until it is
 * refreshed.
 */
package com.velvitro.smarteducation.dynamic;

import static com.velvitro.smarteducation.dynamic.MomentsSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.frament.DynamicFragment;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A moment's comments (EditEmotionActivity, EmotionSonAdapter, EmotionGrandsonAdapter, the emoji bar). */
@RunWith(RobolectricTestRunner.class)
public class EditEmotionActivityTest {
    private MomentsSession session;

    @Before
    public void setUp() throws Exception {
        session = new MomentsSession("lina");
        // A plain text moment: is_screen 0, no picked people and no pictures.
        session.post("周末加班", 0, "", "");
    }

    @After
    public void tearDown() {
        session.close();
    }

    /** Opens the comments of the newest moment from the feed, as the signed-in user. */
    private EditEmotionActivity open() throws Exception {
        DynamicFragment feed = session.feed();
        MomentsSession.row(feed, 0).findViewById(R.id.ll_dyn_praise).performClick();
        Intent comments = shadowOf(feed.getActivity()).getNextStartedActivity();
        final EditEmotionActivity screen = Robolectric.buildActivity(EditEmotionActivity.class, comments).setup().get();
        // A moment without comments shows tv_empty instead of getting an adapter, so either
        // outcome ends the wait.
        until(() -> comments(screen) != null || screen.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static BaseAdapter comments(EditEmotionActivity screen) {
        // The list carries header or footer views, so its adapter is a HeaderViewListAdapter. It
        // is null until the first page has been set.
        HeaderViewListAdapter wrapper = (HeaderViewListAdapter) ((ListView) screen.findViewById(R.id.list_item)).getAdapter();
        return wrapper == null ? null : (BaseAdapter) wrapper.getWrappedAdapter();
    }

    private static View comment(EditEmotionActivity screen, int position) {
        // Passing a null convertView builds a fresh row, so the row always reflects the adapter's
        // current data.
        return comments(screen).getView(position, null, (ListView) screen.findViewById(R.id.list_item));
    }

    /** The replies under the first comment. */
    private static ListView replies(EditEmotionActivity screen) {
        // The replies to a comment live in a ListView nested inside that comment's row.
        return (ListView) comment(screen, 0).findViewById(R.id.list_scrool_dyn_comm);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void send(EditEmotionActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_emotion_content)).setText(text);
        screen.findViewById(R.id.btn_emotion_send).performClick();
    }

    @Test
    public void commentWithEmojiReplyAndDeleteMyComment() throws Exception {
        session.as("wangfang");
        final EditEmotionActivity mine = open();
        EditText input = (EditText) mine.findViewById(R.id.et_emotion_content);
        assertEquals("做第一个评论的人~", input.getHint().toString());
        input.setText("辛苦了");
        // The cursor is placed after the three characters, so the emoji is inserted at the end of
        // the text.
        input.setSelection(3);
        mine.findViewById(R.id.img_emotion_button).performClick();
        GridView emoji = (GridView) mine.findViewById(R.id.grid_emotion);
        // Grid position 0 inserts the tag <emt>1</emt>, as the content assertion below shows.
        emoji.performItemClick(emoji.getAdapter().getView(0, null, emoji), 0, 0);
        mine.findViewById(R.id.btn_emotion_send).performClick();
        // The list has no adapter until the first comment arrives, hence the null check before
        // getCount.
        until(() -> comments(mine) != null && comments(mine).getCount() == 1);
        send(mine, "加油");
        until(() -> comments(mine).getCount() == 2);
        View first = comment(mine, 0);
        assertEquals("王芳", text(first, R.id.tv_dyn_comm_name));
        CharSequence content = ((TextView) first.findViewById(R.id.tv_dyn_comm_content)).getText();
        assertEquals("辛苦了<emt>1</emt>", content.toString());
        // The text keeps the tag, and a single ImageSpan covers it to draw the emoji.
        assertEquals(1, ((Spanned) content).getSpans(0, content.length(), ImageSpan.class).length);
        assertEquals("加油", text(comment(mine, 1), R.id.tv_dyn_comm_content));

        session.as("lina");
        // A new screen is opened as the moment's author, who replies to the first comment.
        final EditEmotionActivity lina = open();
        EditText reply = (EditText) lina.findViewById(R.id.et_emotion_content);
        comment(lina, 0).findViewById(R.id.img_dyn_comm_reply).performClick();
        // The reply hint names the author of the comment being answered.
        assertEquals("回复王芳:", reply.getHint().toString());
        send(lina, "谢谢");
        until(() -> replies(lina).getAdapter().getCount() == 1);
        View row = replies(lina).getAdapter().getView(0, null, replies(lina));
        // The name in the reply row carries a trailing ": " before the reply text.
        assertEquals("李娜: ", text(row, R.id.tv_emotion_son_name));
        assertEquals("谢谢", text(row, R.id.tv_emotion_grandson));

        session.as("wangfang");
        // The first screen was loaded before the reply existed; onRefresh fetches the comments
        // again so the reply appears.
        mine.onRefresh();
        until(() -> replies(mine).getAdapter().getCount() == 1);
        // Tapping a reply targets that reply's author. The answer row then shows both names, with
        // the grandson block visible.
        replies(mine).getAdapter().getView(0, null, replies(mine)).findViewById(R.id.ll_emotion_grandson1).performClick();
        assertEquals("回复李娜:", input.getHint().toString());
        send(mine, "不客气");
        until(() -> replies(mine).getAdapter().getCount() == 2);
        View answer = replies(mine).getAdapter().getView(1, null, replies(mine));
        assertEquals(View.VISIBLE, answer.findViewById(R.id.ll_emotion_grandson).getVisibility());
        assertEquals("王芳", text(answer, R.id.tv_emotion_grandson_name));
        assertEquals("李娜: ", text(answer, R.id.tv_emotion_son_name));
        assertEquals("不客气", text(answer, R.id.tv_emotion_grandson));

        // On the user's own comment this button opens a menu dialog instead of replying; its first
        // item deletes the comment.
        comment(mine, 1).findViewById(R.id.img_dyn_comm_reply).performClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulist);
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        until(() -> comments(mine).getCount() == 1);
        assertEquals("辛苦了<emt>1</emt>", text(comment(mine, 0), R.id.tv_dyn_comm_content));
        // The server keeps the deleted comment and flags it, so index 1 is still the second
        // comment sent.
        JSONArray kept = session.moments().getJSONObject(0).getJSONArray("comments");
        assertTrue(kept.getJSONObject(1).getBoolean("deleted"));
    }

    /** After paging on, a sent comment reloads the list without showing any comment twice. */
    @Test
    public void aCommentAfterLoadingMoreShowsNoCommentTwice() throws Exception {
        // Twelve comments are appended straight into the server's data before the screen opens,
        // and the first page shows ten of them.
        final JSONArray kept = session.moments().getJSONObject(0).getJSONArray("comments");
        for (int i = 0; i < 12; i++) {
            kept.put(new JSONObject().put("id", "old" + i).put("user_id", "U1002").put("content", "第" + i + "条")
                    .put("create_time", "2026-12-14 09:00:00").put("deleted", false));
        }
        final EditEmotionActivity screen = open();
        assertEquals(10, comments(screen).getCount());
        // loadMore taps the last row of the wrapped list, which is the load-more footer.
        MomentsSession.loadMore((ListView) screen.findViewById(R.id.list_item));
        until(() -> comments(screen).getCount() == 12);
        send(screen, "收到");
        // The wait ends when the server holds 13 comments and the list has been reloaded.
        until(() -> kept.length() == 13 && comments(screen).getCount() != 12);
        // Every comment text here is unique, so HashSet.add returns false only if a comment is
        // shown twice.
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < comments(screen).getCount(); i++) {
            assertTrue(shown.add(text(comment(screen, i), R.id.tv_dyn_comm_content)));
        }
    }

    @Test
    public void aCommentThatCannotReachTheServerCanBeSentAgain() throws Exception {
        final EditEmotionActivity screen = open();
        // The server is stopped after the screen has loaded, so only the send fails.
        session.server.stop();
        send(screen, "辛苦了");
        // Running the main looper delivers the failure callback before the send button is checked.
        shadowOf(Looper.getMainLooper()).idle();
        until(() -> screen.findViewById(R.id.btn_emotion_send).isEnabled());
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        EditEmotionActivity screen = open();
        // A single space is treated as empty: a toast is shown and nothing is sent.
        send(screen, " ");
        until(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.findViewById(R.id.btn_emotion_send).isEnabled());
        // No comment reached the server.
        assertEquals(0, session.moments().getJSONObject(0).getJSONArray("comments").length());
    }
}
