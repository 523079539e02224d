package com.velvitro.smarteducation.zxing.camera;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * Stand-in for the device camera that the QR scanner (zxing.CaptureActivity) reads; there is no
 * lens: what it sees is the picture put before it with {@link #setFrame(Bitmap)} (nothing at
 * first). A preview-frame request is answered with that picture as the message's obj, at once
 * when there is one, else as soon as one is put before the camera; stopPreview drops the request.
 */
public final class CameraManager {
    private static Bitmap frame;
    private static Message waiting;

    private CameraManager() {
    }

    /** What is before the lens now (null: nothing). */
    public static void setFrame(Bitmap picture) {
        frame = picture;
        deliver();
    }

    public static void requestPreviewFrame(Handler handler, int what) {
        waiting = handler.obtainMessage(what);
        deliver();
    }

    public static void stopPreview() {
        waiting = null;
    }

    private static void deliver() {
        if (waiting != null && frame != null) {
            Message message = waiting;
            waiting = null;
            message.obj = frame;
            message.sendToTarget();
        }
    }
}
