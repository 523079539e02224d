/*
 * Exercises ChangeUserInfoActivity against a BackendServer prepared by SignedIn, with a fresh
 * server and signed-in account per test. The tv_public_send button first switches the screen into
 * edit mode and then saves. The tests type into fields, save, and compare the screen, the server's
 * account JSON, the static AppLoader.mUserInfo and shared preferences. The head-picture path
 * follows the pick intent, the crop intent and the upload. Native graphics mode lets the cropped
 * Bitmap hold real pixels.
 */
package com.velvitro.smarteducation.activity;

import static com.velvitro.smarteducation.activity.SignedIn.text;
import static com.velvitro.smarteducation.activity.SignedIn.type;
import static com.velvitro.smarteducation.activity.SignedIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.util.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** The profile: shown from the back end, edited and saved; the head picture picked, cropped and uploaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeUserInfoActivityTest {
    /**
     * Created in setUp and stopped in tearDown, so each test sees a freshly seeded account.
     */
    private BackendServer server;
    private ChangeUserInfoActivity screen;

    @Before
    public void setUp() throws Exception {
        server = SignedIn.start();
        SignedIn.as(server, "zhangwei");
        screen = Robolectric.buildActivity(ChangeUserInfoActivity.class).setup().get();
        // The name field filling in marks that the profile answer has arrived; the tests read
        // fields only after this.
        until(() -> "张伟".equals(text(screen, R.id.name)));
    }

    @After
    public void tearDown() {
        server.stop();
        // mUserInfo is static and outlives the activity, so clearing it keeps one test's user out
        // of the next.
        AppLoader.mUserInfo = null;
    }

    /**
     * Clicks the send/save button and waits for exactly this toast text. Any other toast leaves
     * the wait running until it times out.
     */
    private void save(final String toast) throws Exception {
        screen.findViewById(R.id.tv_public_send).performClick();
        until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editsAndSavesTheProfile() throws Exception {
        assertEquals("校长办公室", text(screen, R.id.department));
        assertEquals("13800001001", text(screen, R.id.cellphone));
        // The first click enters edit mode: the button label changes and the delete1 clear button
        // appears.
        screen.findViewById(R.id.tv_public_send).performClick();
        assertEquals("保存", text(screen, R.id.tv_public_send));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.delete1).getVisibility());
        type(screen, R.id.cellphone, "13900001001");
        type(screen, R.id.telephone, "010-88886699");
        type(screen, R.id.email, "zw@school.com");
        // The sign is typed with surrounding spaces. The wait below expects the server to hold it
        // trimmed.
        type(screen, R.id.sign, " 教书育人 ");
        save("修改成功");
        // The save is finished only when the button is back to its edit label and the server has
        // the trimmed sign.
        until(() -> "编辑".equals(text(screen, R.id.tv_public_send)) && "教书育人".equals(SignedIn.account(server, "zhangwei").optString("sign_text")));
        JSONObject account = SignedIn.account(server, "zhangwei");
        assertEquals("13900001001", account.getString("mobile_phone"));
        assertEquals("010-88886699", account.getString("telephone"));
        assertEquals("zw@school.com", account.getString("email"));
        until(() -> "13900001001".equals(text(screen, R.id.cellphone)));
        // Leaving edit mode hides the clear button again.
        assertEquals(View.GONE, screen.findViewById(R.id.delete1).getVisibility());
        // The in-memory user is updated as well as the server.
        assertEquals("13900001001", AppLoader.mUserInfo.getMobile_phone());
    }

    @Test
    public void changesTheHeadPicture() throws Exception {
        // Edit mode must be on before head_overlay opens the picture menu. Menu item 0 starts the
        // gallery pick.
        screen.findViewById(R.id.tv_public_send).performClick();
        screen.findViewById(R.id.head_overlay).performClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulist);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // Any content URI serves here; the crop request must carry the same one back.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        assertEquals(200, crop.getIntExtra("outputX", 0));
        // A 200x200 bitmap matches the requested outputX of 200 and is returned in the "data"
        // extra, as the crop result is read.
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xFF2F8FEF);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        until(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String address = SignedIn.account(server, "zhangwei").getString("head_img");
        // The stored head_img is the server URL followed by the upload's key, so stripping the URL
        // prefix must find the upload.
        assertTrue(server.uploads.containsKey(address.substring(server.url().length())));
        assertEquals(address, AppLoader.mUserInfo.getHead_img());
        // The new address is also kept in shared preferences under head_img.
        assertEquals(address, SharedPreferencesUtils.getString(screen, "head_img", ""));
    }

    @Test
    public void anEmailOutsideDotComIsSaved() throws Exception {
        screen.findViewById(R.id.tv_public_send).performClick();
        type(screen, R.id.email, "zw@school.edu.cn");
        save("修改成功");
        assertEquals("zw@school.edu.cn", SignedIn.account(server, "zhangwei").getString("email"));
    }

    @Test
    public void aWrongOrEmptyNumberOrAWrongEmailIsRefused() throws Exception {
        screen.findViewById(R.id.tv_public_send).performClick();
        // delete1 empties the mobile number, so the first save is refused. The number 16612345678
        // is refused next, then the telephone 1234567. delete2 then clears the telephone, and an
        // email without a domain ending is refused.
        screen.findViewById(R.id.delete1).performClick();
        save("请输入正确的手机号");
        type(screen, R.id.cellphone, "16612345678");
        save("请输入正确的手机号");
        type(screen, R.id.cellphone, "13800001001");
        type(screen, R.id.telephone, "1234567");
        save("请输入正确的座机号");
        screen.findViewById(R.id.delete2).performClick();
        type(screen, R.id.email, "zw@school");
        save("请输入正确的邮箱地址");
        // Every refusal leaves the screen in edit mode.
        assertEquals("保存", text(screen, R.id.tv_public_send));
        // Nothing reached the server: the telephone still has its seeded value.
        assertEquals("010-88886601", SignedIn.account(server, "zhangwei").getString("telephone"));

        screen.findViewById(R.id.head_overlay).performClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulist);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        // A cancelled pick comes back with no data Intent.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Running the main looper lets any posted work finish before checking that no crop was
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }
}
