/*
 * Covers posting a moment with NewDynamicActivity: inserting an emoji, picking pictures, choosing
 * who may see it on AddDynamicSelActivity, sending, and what other accounts' feeds then show.
 * Activities are chained by hand. The Intent a screen started is read from its shadow, the next
 * activity is built from it, and its result is handed back with receiveResult on that same Intent.
 * Each test gets its own MomentsSession. The failure and empty-input tests check the toast and
 * that the screen stays open with sending still possible.
 */
package com.velvitro.smarteducation.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.MailListActivity;
import com.velvitro.smarteducation.activity.SelectPictureActivity;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.frament.DynamicFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Posting a moment (NewDynamicActivity, with AddDynamicSelActivity for who may see it). */
@RunWith(RobolectricTestRunner.class)
public class NewDynamicActivityTest {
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
     * Writes a real 8×8 PNG to a temp file, so the upload has actual image bytes; returns the
     * file's path.
     */
    private static String picture(String name) throws Exception {
        File file = File.createTempFile(name, ".png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    private static ContactUserInfo person(String id, String name) {
        ContactUserInfo person = new ContactUserInfo();
        person.setId(id);
        person.setName(name);
        return person;
    }

    /** Who may see it, chosen on AddDynamicSelActivity as the user does: the option, then people from the address book. */
    private static void choose(NewDynamicActivity screen, int option, ContactUserInfo... people) {
        screen.findViewById(R.id.ll_dynamic_observe).performClick();
        Intent select = shadowOf(screen).getNextStartedActivity();
        AddDynamicSelActivity who = Robolectric.buildActivity(AddDynamicSelActivity.class, select).setup().get();
        who.findViewById(option).performClick();
        Intent book = shadowOf(who).getNextStartedActivity();
        // Options that do not open the address book start nothing, and the contact step is
        // skipped.
        if (book != null) {
            assertEquals(MailListActivity.class.getName(), book.getComponent().getClassName());
            shadowOf(who).receiveResult(book, Activity.RESULT_OK,
                    new Intent().putExtra("select_contact", new ArrayList<ContactUserInfo>(Arrays.asList(people))));
        }
        who.findViewById(R.id.tv_public_send).performClick();
        shadowOf(screen).receiveResult(select, shadowOf(who).getResultCode(), shadowOf(who).getResultIntent());
    }

    @Test
    public void aMomentWithEmojiAndPicturesShowsAtTheTopOfTheChosenPeoplesFeed() throws Exception {
        // An existing moment lets the test check that the new one shows at the top and that the
        // feed then has two.
        session.post("早上好", 0, "", "");
        DynamicFragment mine = session.feed();
        mine.getView().findViewById(R.id.iv_operate).performClick();
        ShadowActivity.IntentForResult publish = shadowOf(mine.getActivity()).getNextStartedActivityForResult();
        // The feed starts the publish screen for a result, with this request code.
        assertEquals(1801, publish.requestCode);
        NewDynamicActivity screen = Robolectric.buildActivity(NewDynamicActivity.class, publish.intent).setup().get();
        EditText text = (EditText) screen.findViewById(R.id.et_emotion_content);
        text.setText("春游");
        // The cursor is placed after the two characters. Grid position 1 then appends
        // <emt>2</emt>, just as position 0 gives <emt>1</emt> on the comment screen.
        text.setSelection(2);
        screen.findViewById(R.id.img_emotion_button).performClick();
        GridView emoji = (GridView) screen.findViewById(R.id.grid_emotion);
        assertEquals(View.VISIBLE, emoji.getVisibility());
        emoji.performItemClick(emoji.getAdapter().getView(1, null, emoji), 1, 1);
        assertEquals("春游<emt>2</emt>", text.getText().toString());

        screen.findViewById(R.id.img_add_picture).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectPictureActivity.class.getName(), pick.getComponent().getClassName());
        // The picture picker is opened with a limit of nine.
        assertEquals(9, pick.getIntExtra("intent_max_num", 0));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture",
                new ArrayList<String>(Arrays.asList(picture("first"), picture("second")))));
        // Each of the two returned paths adds one cell to the grid.
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.grid_new_dynamic)).getChildCount());

        choose(screen, R.id.ll_selected_personnel, person("U1003", "王芳"));
        assertEquals("部分可见：王芳", ((TextView) screen.findViewById(R.id.tv_dynamic_observe)).getText().toString());

        screen.findViewById(R.id.btn_emotion_send).performClick();
        // The screen finishes itself only after the server accepted the post.
        MomentsSession.until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The author's own feed is reloaded explicitly to show the new moment.
        mine.onNoticeRefresh();
        MomentsSession.until(() -> MomentsSession.adapter(mine).getCount() == 2);

        session.as("wangfang");
        DynamicFragment feed = session.feed();
        assertEquals(2, MomentsSession.adapter(feed).getCount());
        View top = MomentsSession.row(feed, 0);
        assertEquals("春游<emt>2</emt>", ((TextView) top.findViewById(R.id.tv_dyn_content)).getText().toString());
        assertEquals("李娜", ((TextView) top.findViewById(R.id.tv_dyn_name)).getText().toString());
        ViewGroup pictures = (ViewGroup) top.findViewById(R.id.grid_dynamic);
        assertEquals(2, pictures.getChildCount());
        // The server keeps moments newest last, so the new one is at index 1. Its picture
        // addresses point into the server's uploads path.
        JSONObject posted = session.moments().getJSONObject(1);
        assertTrue(posted.getJSONArray("pictures").getString(0).startsWith(session.server.url() + "/uploads/"));

        // This account was not chosen, so its feed shows only the first moment.
        session.as("zhangwei");
        assertEquals(1, MomentsSession.adapter(session.feed()).getCount());
    }

    @Test
    public void aPrivateMomentDropsTheChosenPeopleAndShowsToNoOneElse() throws Exception {
        // Built without an Intent, so the screen is not started from the feed.
        NewDynamicActivity screen = Robolectric.buildActivity(NewDynamicActivity.class).setup().get();
        screen.findViewById(R.id.ll_dynamic_observe).performClick();
        Intent select = shadowOf(screen).getNextStartedActivity();
        AddDynamicSelActivity who = Robolectric.buildActivity(AddDynamicSelActivity.class, select).setup().get();
        who.findViewById(R.id.ll_selected_personnel_reminding).performClick();
        ContactUserInfo[] six = new ContactUserInfo[6];
        for (int i = 0; i < six.length; i++) {
            six[i] = person("U100" + (i + 1), "老师" + i);
        }
        // Six people are returned for the reminder option.
        shadowOf(who).receiveResult(shadowOf(who).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("select_contact", new ArrayList<ContactUserInfo>(Arrays.asList(six))));
        ViewGroup reminded = (ViewGroup) who.findViewById(R.id.pile_layout_select_hint);
        // The pile layout shows only five of the six people picked.
        assertEquals(5, reminded.getChildCount());
        // Choosing privacy clears the reminded people and switches the selection from reminding to
        // privacy.
        who.findViewById(R.id.ll_selected_privacy).performClick();
        assertEquals(0, reminded.getChildCount());
        assertTrue(who.findViewById(R.id.img_privacy).isSelected());
        assertFalse(who.findViewById(R.id.img_reminding).isSelected());
        who.findViewById(R.id.tv_public_send).performClick();
        shadowOf(screen).receiveResult(select, shadowOf(who).getResultCode(), shadowOf(who).getResultIntent());
        assertEquals("仅自己可见", ((TextView) screen.findViewById(R.id.tv_dynamic_observe)).getText().toString());

        ((EditText) screen.findViewById(R.id.et_emotion_content)).setText("日记");
        screen.findViewById(R.id.btn_emotion_send).performClick();
        MomentsSession.until(screen::isFinishing);
        JSONObject posted = session.moments().getJSONObject(0);
        // A private post is sent with is_screen 1 and an empty remind_ids array.
        assertEquals(1, posted.getInt("is_screen"));
        assertEquals(0, posted.getJSONArray("remind_ids").length());
        assertEquals(1, MomentsSession.adapter(session.feed()).getCount());
        session.as("wangfang");
        DynamicFragment others = session.feed();
        // The other account either gets the empty view (no adapter) or an adapter with no rows.
        assertTrue(MomentsSession.adapter(others) == null || MomentsSession.adapter(others).getCount() == 0);
    }

    @Test
    public void backClosesTheEmojiPanelFirst() {
        NewDynamicActivity screen = Robolectric.buildActivity(NewDynamicActivity.class).setup().get();
        screen.findViewById(R.id.img_emotion_button).performClick();
        // The first back press only hides the emoji grid; the second one finishes the screen.
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.grid_emotion).getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPostThatCannotReachTheServerCanBeSentAgain() throws Exception {
        NewDynamicActivity screen = Robolectric.buildActivity(NewDynamicActivity.class).setup().get();
        // The server is stopped after the screen has been built, so only the send fails.
        session.server.stop();
        ((EditText) screen.findViewById(R.id.et_emotion_content)).setText("下午开会");
        screen.findViewById(R.id.btn_emotion_send).performClick();
        MomentsSession.until(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // After the failure the screen stays open and the send button is enabled again.
        assertTrue(screen.findViewById(R.id.btn_emotion_send).isEnabled());
    }

    @Test
    public void anEmptyPostIsRefused() throws Exception {
        NewDynamicActivity screen = Robolectric.buildActivity(NewDynamicActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_emotion_content)).setText("  ");
        // Content of only spaces is refused with a toast before any request is made.
        screen.findViewById(R.id.btn_emotion_send).performClick();
        MomentsSession.until(() -> "请输入动态内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // The server holds no moments at all, since nothing was posted in setUp.
        assertEquals(0, session.moments().length());
    }
}
