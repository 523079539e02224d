/*
 * Tests the signature screen with native graphics, so drawn strokes become real pixels that can be
 * counted. setUp starts a backend stub through SignedIn, signs in, builds the screen and finds its
 * DrawableView. tearDown stops the stub and clears AppLoader.mUserInfo so the signed-in user does
 * not carry into the next test. The main path is: open the editor, draw, then preview, which
 * starts CropImageActivity2 for a result. The test builds that activity from the same intent,
 * presses send, and feeds its result back to the screen, which uploads the picture and stores its
 * address. Other cases cover pen widths, undo and clear, path serialization, a refused account and
 * a cancelled crop.
 */
package com.velvitro.smarteducation.activity;

import static com.velvitro.smarteducation.activity.SignedIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.drawable.DrawableView;
import com.velvitro.smarteducation.drawable.SerializablePath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** A handwritten signature: drawn, cropped in CropImageActivity2, uploaded and stored as the user's. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureSettingActivityTest {
    private BackendServer server;
    private SignatureSettingActivity screen;
    private DrawableView canvas;

    @Before
    public void setUp() throws Exception {
        server = SignedIn.start();
        SignedIn.as(server, "lina");
        screen = Robolectric.buildActivity(SignatureSettingActivity.class).setup().get();
        canvas = (DrawableView) screen.findViewById(R.id.paintView);
    }

    @After
    public void tearDown() {
        server.stop();
        AppLoader.mUserInfo = null;
    }

    /**
     * Sends a down, a move to the midpoint and an up, 10 ms apart, along row y, drawing one
     * horizontal stroke from fromX to toX.
     */
    private void stroke(float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Counts the dark pixels of a row: the ink a stroke left. */
    private static int ink(Bitmap bitmap, int y) {
        // Only the red channel is tested: a pixel counts as ink when its red value is below 128,
        // whatever its green and blue.
        int dark = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            dark += Color.red(bitmap.getPixel(x, y)) < 128 ? 1 : 0;
        }
        return dark;
    }

    @Test
    public void drawsCropsAndUploadsTheSignature() throws Exception {
        screen.findViewById(R.id.tv_edit).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.paint_layout).getVisibility());
        // The stroke runs across the vertical middle of the canvas bitmap, from x 40 to x 280.
        int middle = canvas.obtainBitmap().getHeight() / 2;
        stroke(40, 280, middle);
        screen.findViewById(R.id.paint_preview).performClick();

        // The preview is expected to start the crop activity for a result; its intent is reused to
        // build the cropper.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity2.class.getName(), crop.getComponent().getClassName());
        Activity cropper = Robolectric.buildActivity(CropImageActivity2.class, crop).setup().get();
        assertEquals("裁剪", SignedIn.text(cropper, R.id.tv_public_title));
        cropper.findViewById(R.id.tv_public_send).performClick();
        assertTrue(cropper.isFinishing());
        // Hands the cropper's result intent back to the screen with RESULT_OK, as the framework
        // would, and the upload is then awaited.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        // until polls because the upload and save complete asynchronously; success shows as this
        // toast text.
        until(() -> "签名保存成功".equals(ShadowToast.getTextOfLatestToast()));
        String address = SignedIn.account(server, "lina").getString("sign_img");
        assertEquals(address, AppLoader.mUserInfo.getSign_img());
        until(() -> ((ImageView) screen.findViewById(R.id.sign_image)).getDrawable() != null);
        // The stored address with the server base removed is the key of the uploaded bytes.
        byte[] file = server.uploads.get(address.substring(server.url().length()));
        Bitmap uploaded = BitmapFactory.decodeByteArray(file, 0, file.length);
        // The uploaded picture must be twice as wide as it is tall, and more than half of its
        // middle row must be dark. For example, a 400×200 picture needs over 200 dark pixels at y
        // 100, which shows the stroke survived the crop.
        assertEquals(2 * uploaded.getHeight(), uploaded.getWidth());
        assertTrue(ink(uploaded, uploaded.getHeight() / 2) > uploaded.getWidth() / 2);
        // The screen is expected to be finishing once 800 ms of looper time have passed after the
        // save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void thePenCyclesItsWidthsAndStrokesAreUndoneOrCleared() throws Exception {
        screen.findViewById(R.id.tv_edit).performClick();
        // Each tap on paint_stroke changes the pen; starting from the default, the expected icons
        // are pen3, pen1 and pen2, in that order.
        int[] pens = {R.drawable.paint_pen3, R.drawable.paint_pen1, R.drawable.paint_pen2};
        int[] widths = new int[3];
        for (int i = 0; i < 3; i++) {
            screen.findViewById(R.id.paint_stroke).performClick();
            assertEquals(pens[i], shadowOf(((ImageView) screen.findViewById(R.id.paint_pen)).getDrawable()).getCreatedFromResId());
            // Stroke i runs along y = 50 + 60i (50, 110, 170). Its thickness is the number of rows
            // from 20 + 60i to 79 + 60i that hold any ink.
            stroke(40, 280, 50 + i * 60);
            widths[i] = 0;
            for (int y = 20 + i * 60; y < 80 + i * 60; y++) {
                widths[i] += ink(canvas.obtainBitmap(), y) > 0 ? 1 : 0;
            }
        }
        // So pen3 draws the widest line, pen1 the narrowest, and pen2 falls between them.
        assertTrue(widths[0] > widths[2] && widths[2] > widths[1]);

        // Undo is expected to remove only the last stroke, at y 170, and leave the one at 110.
        // Delete then clears the rest, including the stroke at y 50.
        screen.findViewById(R.id.paint_backword).performClick();
        assertEquals(0, ink(canvas.obtainBitmap(), 170));
        assertNotEquals(0, ink(canvas.obtainBitmap(), 110));
        screen.findViewById(R.id.paint_delete).performClick();
        assertEquals(0, ink(canvas.obtainBitmap(), 50));
        screen.findViewById(R.id.paint_close).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sign_image).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.paint_layout).getVisibility());
    }

    @Test
    public void aStrokeReadBackFromItsBytesKeepsItsLines() throws Exception {
        // Writes a SerializablePath through Java serialization and reads it back as a Path. Bounds
        // of 40,50 to 280,90 show that both line segments were restored.
        SerializablePath stroke = new SerializablePath();
        stroke.moveTo(40, 50);
        stroke.lineTo(280, 50);
        stroke.lineTo(280, 90);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(stroke);
        out.close();
        Path read = (Path) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        RectF bounds = new RectF();
        read.computeBounds(bounds, true);
        assertEquals(new RectF(40, 50, 280, 90), bounds);
    }

    @Test
    public void aRefusedSignatureShowsTheBackEndsMessage() throws Exception {
        // The changed login id makes the save fail, and the backend's message appears as the
        // toast. sign_img stays empty and the screen stays open.
        AppLoader.mUserInfo.setLogin_id("nobody");
        screen.findViewById(R.id.tv_edit).performClick();
        // Previews without drawing, so a blank canvas goes through the crop and the send.
        screen.findViewById(R.id.paint_preview).performClick();
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(CropImageActivity2.class, crop).setup().get();
        cropper.findViewById(R.id.tv_public_send).performClick();
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        until(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", AppLoader.mUserInfo.getSign_img());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aCancelledCropUploadsNothingAndCloseLeaves() throws Exception {
        screen.findViewById(R.id.tv_edit).performClick();
        screen.findViewById(R.id.paint_preview).performClick();
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A cancelled crop returns no data. After the looper idles, nothing must have been
        // uploaded, and tv_edit_close then finishes the screen.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.uploads.isEmpty());
        screen.findViewById(R.id.tv_edit_close).performClick();
        assertTrue(screen.isFinishing());
    }
}
