/*
 * Tests the feedback screen against a backend stub with native graphics, so real PNG files can be
 * written for upload. A picture is added by tapping the grid's last tile, which starts
 * SelectPictureActivity for a result that the test answers directly with file paths. The test then
 * types text, sends, and waits for the success toast before checking what the stub stored. setUp
 * and tearDown start and stop the stub and clear the signed-in user between tests.
 */
package com.velvitro.smarteducation.activity;

import static com.velvitro.smarteducation.activity.SignedIn.type;
import static com.velvitro.smarteducation.activity.SignedIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Feedback: its text and the pictures picked, uploaded one after another, then sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuggestionsActivityTest {
    private BackendServer server;
    private SuggestionsActivity screen;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        server = SignedIn.start();
        SignedIn.as(server, "lina");
        screen = Robolectric.buildActivity(SuggestionsActivity.class).setup().get();
        grid = (GridView) screen.findViewById(R.id.grid_picture);
    }

    @After
    public void tearDown() {
        server.stop();
        AppLoader.mUserInfo = null;
    }

    /**
     * Writes a 40×30 solid-colour PNG into the cache directory or, when empty is true, a zero-byte
     * file with the given name.
     */
    private String picture(String name, boolean empty) throws Exception {
        File file = new File(screen.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        if (!empty) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF2DB84D);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        out.close();
        return file.getPath();
    }

    /** Taps the add tile and hands back the pictures as SelectPictureActivity does; gives the number it was allowed. */
    private int pick(String... paths) {
        // The add tile is expected at the adapter's last position.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        Intent select = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SelectPictureActivity.class.getName(), select.getComponent().getClassName());
        Intent picked = new Intent().putExtra(SelectPictureActivity.INTENT_SELECTED_PICTURE, new ArrayList<String>(Arrays.asList(paths)));
        shadowOf(screen).receiveResult(select, Activity.RESULT_OK, picked);
        // INTENT_MAX_NUM is the number of pictures the screen still allows; the result is 0 if the
        // extra is missing.
        return select.getIntExtra(SelectPictureActivity.INTENT_MAX_NUM, 0);
    }

    @Test
    public void sendsTheTextAfterUploadingThePictures() throws Exception {
        // The allowance starts at 10 and drops to 9 after one picture. Two pictures plus the add
        // tile make 3 grid items.
        assertEquals(10, pick(picture("a.png", false)));
        assertEquals(9, pick(picture("b.png", false)));
        assertEquals(3, grid.getAdapter().getCount());
        // The spaces around the text are expected to be trimmed from the sent content.
        type(screen, R.id.suggests_content, " 希望增加夜间模式 ");
        screen.findViewById(R.id.tv_public_send).performClick();
        until(() -> "反馈成功，感谢您的宝贵意见！".equals(ShadowToast.getTextOfLatestToast()));
        // Each picture is uploaded once, giving two uploads. Both appear in attachment_list, which
        // the stub stores as a JSON string and the test parses here.
        assertEquals(2, server.uploads.size());
        JSONObject feedback = server.data.getJSONArray("suggestions").getJSONObject(0);
        assertEquals("希望增加夜间模式", feedback.getString("content"));
        assertEquals(AppLoader.mUserInfo.getUser_id(), feedback.getString("user_id"));
        assertEquals("李娜", feedback.getString("user_name"));
        assertEquals("2", feedback.getString("source_type"));
        JSONArray pictures = new JSONArray(feedback.getString("attachment_list"));
        assertEquals(2, pictures.length());
        assertTrue(server.uploads.containsKey(pictures.getJSONObject(1).getString("attach_url").substring(server.url().length())));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyTextIsRefusedAndAFailedPictureDoesNotBlockTheFeedback() throws Exception {
        // With no text, send only shows a toast and nothing reaches the stub.
        screen.findViewById(R.id.tv_public_send).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(server.data.has("suggestions"));

        pick(picture("empty.png", true));
        type(screen, R.id.suggests_content, "无法打开附件");
        screen.findViewById(R.id.tv_public_send).performClick();
        // The send button is expected to be disabled right after the tap, while sending is under
        // way.
        assertFalse(screen.findViewById(R.id.tv_public_send).isEnabled());
        until(() -> "反馈成功，感谢您的宝贵意见！".equals(ShadowToast.getTextOfLatestToast()));
        // The zero-byte picture produces no upload, yet the feedback still goes out with its text.
        assertEquals(0, server.uploads.size());
        assertEquals("无法打开附件", server.data.getJSONArray("suggestions").getJSONObject(0).getString("content"));
    }
}
