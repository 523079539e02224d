/*
 * Scans QR codes from the camera preview one frame at a time. onResume asks CameraManager for a
 * frame, which arrives at handler; handleMessage decodes it on the main thread and then either
 * schedules nextFrame 300 ms later to ask again or passes the text to handleResult, which ends the
 * loop. onPause must cancel that pending retry and stop the preview, and each onResume starts a
 * fresh loop. A login code opens CaptureLoginActivity for a result, and this screen closes as soon
 * as that screen returns.
 */
package com.velvitro.smarteducation.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.BaseActivity;
import com.velvitro.smarteducation.activity.CaptureLoginActivity;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.zxing.camera.CameraManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 扫一扫: reads the camera's frames until one holds a QR code. A web login code (one carrying a
 * uuid) goes on to CaptureLoginActivity; any other text goes back to the caller as "result".
 */
@ContentView(R.layout.activity_capture)
public class CaptureActivity extends BaseActivity {
    /**
     * This is the Message code handed to CameraManager. handleMessage never reads msg.what, so it
     * takes every message as a Bitmap frame in msg.obj.
     */
    private static final int DECODE = 1;
    private static final int REQUEST_LOGIN = 1;
    /** a frame without a code is followed by the next one after this many ms */
    private static final long NEXT_FRAME_MS = 300;
    /**
     * find() looks anywhere in the text for uuid= directly after ? or &, and group 1 stops before
     * & or #. So "scan?a=1&uuid=ab12#top" gives "ab12", while "xuuid=ab12" gives no match.
     */
    private static final Pattern LOGIN_CODE = Pattern.compile("[?&]uuid=([^&#]+)");

    @ViewInject(R.id.tv_public_title)
    private TextView mTitle;

    /**
     * The handler is created without a Looper, so it binds to the main thread that constructs the
     * activity, and decoding therefore runs on the main thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String text = decode((Bitmap) msg.obj);
            if (text == null) {
                postDelayed(nextFrame, NEXT_FRAME_MS);
            } else {
                handleResult(text);
            }
        }
    };

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            CameraManager.requestPreviewFrame(handler, DECODE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before mTitle is used, because here xUtils fills the @ViewInject fields
        // and wires the @OnClick handler.
        ViewUtils.inject(this);
        mTitle.setText("扫一扫");
    }

    @Override
    protected void onResume() {
        super.onResume();
        CameraManager.requestPreviewFrame(handler, DECODE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This drops a retry still waiting in the queue, so no frame is requested after the
        // preview stops.
        handler.removeCallbacks(nextFrame);
        CameraManager.stopPreview();
    }

    @OnClick(R.id.iv_public_back)
    private void onBackClick(View v) {
        finish();
    }

    /** The text of the QR code in a frame, or null when it holds none. */
    static String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        // The pixels are copied row by row as ARGB ints with stride width, so a 640x480 frame
        // needs 307200 ints.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            // Any ReaderException, including no code found, only means this frame held no readable
            // QR code.
            return null;
        }
    }

    private void handleResult(String text) {
        Matcher login = LOGIN_CODE.matcher(text);
        if (login.find()) {
            Intent intent = new Intent(this, CaptureLoginActivity.class);
            intent.putExtra(Const.USER_UUID, login.group(1));
            // The login screen is started for a result so that onActivityResult can close this
            // screen when it returns.
            startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            // This closes on any result code without calling setResult, so the login path never
            // hands scanned text back to the caller.
            finish();
        }
    }
}
