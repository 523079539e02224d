/*
 * Tests the QR scanner screen under Robolectric against a back end that `signIn` starts before
 * each test with user u1001 signed in. Each scan works the same way: a bitmap of a QR code is set
 * as the camera frame, and the main looper is run so the scanner decodes it. The test then looks
 * at the activity that the scanner started. A login link (with "uuid=") leads to
 * `CaptureLoginActivity`, whose buttons change that login's "status" in the back end's data. Any
 * other text is handed back to the caller.
 */
package com.velvitro.smarteducation.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.velvitro.smarteducation.activity.SignedRecordActivityTest.await;
import static com.velvitro.smarteducation.activity.SignedRecordActivityTest.signIn;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.CaptureLoginActivity;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.zxing.camera.CameraManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

import stubs.backend.BackendServer;
import stubs.backend.SignCalls;

/** Logging in on a computer by its QR code: scan, then confirm or cancel on the phone. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    /**
     * Holds the back end's data; `qr_logins` in that data is keyed by the uuid, which `login()`
     * reads.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = signIn("u1001", "zhangwei", "zw123456", "张伟");
    }

    @After
    public void tearDown() {
        // `CameraManager` and `AppLoader` keep static state that outlives the activities. Both are
        // reset here, so the next test's scanner sees no old frame and its sign-in starts from no
        // user.
        CameraManager.stopPreview();
        CameraManager.setFrame(null);
        backend.stop();
        AppLoader.mUserInfo = null;
    }

    /**
     * A picture of the QR code of a text, as the camera would see it. zxing's detector misses about one
     * drawn code in a hundred; a camera's next frame differs but this stand-in's does not, so the code
     * is drawn with the first mask pattern that the scanner reads.
     */
    private static Bitmap qrCode(String text) throws Exception {
        // The bitmap starts blank, so the first check of the loop condition fails and mask 0 is
        // drawn. Each later check re-decodes what was just drawn. The loop stops at the first mask
        // that reads back as the text, or after mask 7 with that drawing left in place.
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int mask = 0; mask < 8 && !text.equals(CaptureActivity.decode(picture)); mask++) {
            // The matrix is 240 by 240, the same size as the bitmap, so each module pixel maps one
            // to one. The hint forces the mask pattern.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                    Collections.singletonMap(EncodeHintType.QR_MASK_PATTERN, mask));
            for (int y = 0; y < 240; y++) {
                for (int x = 0; x < 240; x++) {
                    // Every pixel is overwritten on each pass, so no trace of an earlier mask
                    // stays behind.
                    picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        return picture;
    }

    private JSONObject login(String code) throws Exception {
        // The key is everything after "uuid=": ".../web/qrlogin?uuid=ab12" gives "ab12". Without
        // "uuid=", `indexOf` gives -1 and the key would be the text from index 4 on.
        return backend.data.getJSONObject("qr_logins").getJSONObject(code.substring(code.indexOf("uuid=") + 5));
    }

    /** Scans a code and opens the login screen that the scanner starts. */
    private CaptureLoginActivity scan(CaptureActivity capture, String code) throws Exception {
        CameraManager.setFrame(qrCode(code));
        // Running the looper lets the scanner decode the frame and call `startActivityForResult`.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(CaptureLoginActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records started activities but does not create them, so the login screen is
        // built here from the recorded intent.
        return Robolectric.buildActivity(CaptureLoginActivity.class, next).setup().get();
    }

    private static String tips(Activity activity) {
        return ((TextView) activity.findViewById(R.id.login_tips)).getText().toString();
    }

    @Test
    public void scanningTheComputersCodeAndConfirmingLogsItIn() throws Exception {
        String code = SignCalls.openQrLogin(backend);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        final CaptureLoginActivity confirm = scan(capture, code);
        assertEquals(code.substring(code.indexOf("uuid=") + 5), confirm.getIntent().getStringExtra(Const.USER_UUID));
        assertEquals("张伟", ((TextView) confirm.findViewById(R.id.user_name)).getText().toString());
        // The confirm screen shows its button only after it has checked the code, so the tips text
        // is read after that.
        await(() -> confirm.findViewById(R.id.btn_sure).getVisibility() == View.VISIBLE);
        assertEquals("即将登录智慧教育网页版，请确认是否为本人操作", tips(confirm));
        // Once the code has been scanned, the back end holds status 1 for it; confirming moves it
        // to 2.
        assertEquals(1, login(code).getInt("status"));

        confirm.findViewById(R.id.btn_sure).performClick();
        await(() -> tips(confirm).startsWith("登录"));
        assertEquals("登录智慧教育网页版成功，祝您使用愉快", tips(confirm));
        assertEquals(2, login(code).getInt("status"));
        assertTrue("u1001".equalsIgnoreCase(login(code).getString("user_id")));
        // The screen finishes a while after success. Moving the looper clock on by two seconds
        // runs that delayed step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

        // Results do not pass between activities on their own here, so the login screen's
        // `RESULT_OK` is handed to the scanner by hand. Only then does it finish.
        shadowOf(capture).receiveResult(new Intent(capture, CaptureLoginActivity.class), Activity.RESULT_OK, null);
        assertTrue(capture.isFinishing());
    }

    @Test
    public void cancellingLeavesTheLoginUnconfirmedAndAnUnknownCodeIsRefused() throws Exception {
        String code = SignCalls.openQrLogin(backend);
        final CaptureLoginActivity confirm = scan(Robolectric.buildActivity(CaptureActivity.class).setup().get(), code);
        await(() -> confirm.findViewById(R.id.btn_sure).getVisibility() == View.VISIBLE);
        confirm.findViewById(R.id.btn_cancel).performClick();
        assertTrue(confirm.isFinishing());
        // Cancelling closes the screen without touching the back end: the status stays 1.
        assertEquals(1, login(code).getInt("status"));

        // a code the back end does not hold (expired)
        CameraManager.setFrame(null);
        // The uuid "0000" is not in `qr_logins`, so the login screen shows its error tip instead
        // of asking for confirmation.
        final CaptureLoginActivity expired = scan(Robolectric.buildActivity(CaptureActivity.class).setup().get(),
                backend.url() + "/web/qrlogin?uuid=0000");
        await(() -> expired.findViewById(R.id.btn_sure).getVisibility() == View.VISIBLE);
        assertEquals("扫描出错啦，请重新扫描", tips(expired));
        expired.findViewById(R.id.btn_sure).performClick();
        // On the error screen, the same button leads to a "扫码失败" tip rather than a login.
        await(() -> tips(expired).startsWith("扫码失败"));
    }

    @Test
    public void aCodeThatIsNoLoginGoesBackToTheCaller() throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // a frame without a code: the scanner goes on looking
        CameraManager.setFrame(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888));
        // A blank frame holds no code, so nothing is started and the scanner stays open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(capture.isFinishing());

        CameraManager.setFrame(qrCode("http://school.example/notice/12"));
        // The clock is moved on, not only idled, so tasks the scanner posted for later also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // Text that is not a login link comes back to the caller unchanged, as the "result" extra.
        assertEquals("http://school.example/notice/12", shadowOf(capture).getResultIntent().getStringExtra("result"));
    }
}
