/*
 * Captures frames either from the phone screen through a media projection mirrored into an
 * ImageReader, or from a camera on a box device through a repeating Camera2 preview request into
 * an ImageReader. Both paths share static state, so only one capture mode is active at a time, and
 * mDeviceType records which start method ran last. A start method must run before getBitmap or
 * getOrientation, because they read the reader, display and context that the start methods set. On
 * the box path each frame can also be copied and posted to an ImageView for preview, and the
 * preview bitmaps are swapped and recycled on the UI thread. stopCapture, stopPreviewOnBox and
 * recycleBitmap() release what the start and get methods create.
 */
package com.tang.gnettangsdk;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * All members are static, so callers use the class without an instance, and every call reads and
 * writes the same capture state.
 */
public class ScreenCaptureUtil {
    /**
     * Start guards: a second startCapture or startCaptureOnBox returns S_OK without redoing setup
     * until stopCapture clears the flag for that mode.
     */
    private static boolean isMobileCaptureStarted = false;
    private static boolean isBoxCaptureStarted = false;
    private static boolean isBoxPreviewStarted = false;
    /**
     * When true, getBitmap writes some frames to external storage as PNG files; nothing in this
     * class sets it to true.
     */
    private static boolean saveBitmapLocal = false;

    /**
     * Return codes of the public methods: S_OK for success, S_FALSE for failure or for a call that
     * had nothing to act on.
     */
    private static int S_OK = 0;
    private static int S_FALSE = 1;

    private static Context mContext;
    private static Handler mHandler;
    /**
     * Created fresh by each startCaptureOnBox with a count of one; the first camera callback
     * result counts it down and releases the waiting caller.
     */
    private static CountDownLatch mCountDownLatch;
    /**
     * Written by countdownWithOpenResult just before the countdown and returned by
     * startCaptureOnBox after its wait.
     */
    private static int mOpenCameraResult = 0;
    private static String mCameraIdOnBox;
    private static CameraManager mCameraManagerOnBox;
    private static CameraDevice mCameraDeviceOnBox;
    private static CameraCaptureSession mCameraCaptureSessionOnBox;
    private static CaptureRequest.Builder mPreviewRequestBuilderOnBox;
    /**
     * Output surfaces for the box capture session; it holds only the current ImageReader's
     * surface.
     */
    private static List<Surface> surfaces;
    /**
     * Frame size requested for the box camera, copied into mScreenWidth and mScreenHeight by
     * startCaptureOnBox.
     */
    private static int mDesktopScreenWidth;
    private static int mDesktopScreenHeight;

    private static MediaProjectionManager mMediaProjectionManager;
    /**
     * Capture size actually used: the scaled screen size on the phone path or the desktop size on
     * the box path.
     */
    private static int mScreenWidth;
    private static int mScreenHeight;
    private static int mScreenDensity;
    /**
     * Result intent from the screen-capture consent flow, passed unchanged to getMediaProjection.
     */
    private static Intent mResultData;
    /**
     * Two readers with swapped sizes, one per orientation, so a rotation only switches the
     * display's surface instead of creating a reader.
     */
    private static ImageReader imageReader01 = null;
    private static ImageReader imageReader02 = null;
    /**
     * The reader that frames are currently read from; on the phone it is one of the two readers
     * above, on the box a reader of its own.
     */
    private static ImageReader mCurrentImageReader = null;
    private static MediaProjection mMediaProjection;
    private static VirtualDisplay mVirtualDisplay;
    private static VirtualDisplay.Callback mVirtualDisplayCallback;
    private static String TAG = ScreenCaptureUtil.class.getSimpleName();
    private static String VIRTUAL_DISPLAY_NAME = ScreenCaptureUtil.class.getSimpleName();
    private static View mBoxPreviewView;

    /**
     * oldOrientation is the orientation at start, currentOrientation the one the display was last
     * sized for, and newOrientation the last value read by getOrientation.
     */
    private static int currentOrientation;
    private static int newOrientation;
    private static int oldOrientation;
    /**
     * Counts getBitmap calls since the last start; it drives which frames are saved locally.
     */
    private static int mBitmapIndex = 0;

    /**
     * bitmap is the last frame returned by getBitmap; previewBitmap is the latest copy made for
     * the preview, and lastPreviewBitmap holds the bitmap being replaced in the preview until it
     * is recycled.
     */
    private static Bitmap bitmap;
    private static Bitmap previewBitmap;
    private static Bitmap lastPreviewBitmap;

    /**
     * Updated by the virtual display callback and only logged when a frame cannot be acquired.
     */
    private static VirtualDisplayStatus mVirtualDisplayStatus;
    private static DeviceType mDeviceType;
/*------------------------private method---------------------------*/
    private static void setCurrentImageReader(ImageReader imageReader) {
        mCurrentImageReader = imageReader;
    }

    /**
     * Chooses how to find the foreground package by API level: the process list before API 23,
     * usage statistics from API 23 on.
     */
    private static String getTopApp(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return getTopApp5(context);
        } else {
            return getTopApp6(context);
        }
    }

    /**
     * Returns the first package of the first process reported as foreground; an empty string when
     * no process matches or the lookup throws.
     */
    private static String getTopApp5(Context context) {
        String topPackageName = "";
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = am.getRunningAppProcesses();
            if (runningAppProcessInfo != null) {
                for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcessInfo) {
                    if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        // Returns straight from the loop, so the log line below only runs for the
                        // empty result.
                        return appProcessInfo.pkgList[0];
                    }
                }
            }
        } catch (Exception e) {
            // ignored, falls back to an empty package name
        }
        Log.i(TAG, "top running app is : " + topPackageName);
        return topPackageName;

    }

    /**
     * Reports whether the usage-stats app op is allowed for this app; it reads mContext, so a
     * start method must have set it.
     */
    private static boolean hasPermission() {
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager appOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps != null) {
                int mode = 0;
                // On API 19 no check runs, and mode keeps its initial 0 for the comparison below.
                if (Build.VERSION.SDK_INT > 19) {
                    mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                            Process.myUid(), mContext.getPackageName());
                }
                hasPermission = mode == AppOpsManager.MODE_ALLOWED;
            }

        }
        return hasPermission;
    }

    /**
     * Picks the package with the latest last-used time among usage stats from the last 60 seconds;
     * on ties the earlier list entry is kept. Returns an empty string below API 21, when the
     * service is missing or when no stats come back.
     */
    private static String getTopApp6(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
            if (usageStatsManager != null) {
                long endTime = System.currentTimeMillis();
                long beginTime = endTime - 60000;   // 这里仅以60秒内为例
                List<UsageStats> apps = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, beginTime, endTime);
                Log.i(TAG, "Running app number in last 60 seconds : " + apps.size());
                String result = "";
                if (apps != null && !apps.isEmpty()) {
                    int maxIndex = 0;
                    for (int i = 0; i < apps.size(); i++) {
                        if (apps.get(i).getLastTimeUsed() > apps.get(maxIndex).getLastTimeUsed()) {
                            maxIndex = i;
                        }
                    }
                    result = apps.get(maxIndex).getPackageName();
                }
                Log.i(TAG, "top running app is : " + result);
                return result;
            }
        }
        return "";
    }

    /**
     * Creates each reader only if absent, so repeated calls keep the existing ones; each reader
     * holds at most two images. The second reader has width and height swapped for the other
     * orientation.
     */
    private static void initImageReader() {
        if (Build.VERSION.SDK_INT >= 19) {
            if (null == imageReader01)
                imageReader01 = ImageReader.newInstance(mScreenWidth, mScreenHeight, 0x1, 2);
            if (null == imageReader02)
                imageReader02 = ImageReader.newInstance(mScreenHeight, mScreenWidth, 0x1, 2);
        }
    }

    /**
     * Needs mMediaProjectionManager and mResultData from startCapture; an existing projection is
     * reused.
     */
    private static void setUpMediaProjection() {
        if (Build.VERSION.SDK_INT >= 21) {
            if (mMediaProjection == null)
                mMediaProjection = mMediaProjectionManager.getMediaProjection(Activity.RESULT_OK, mResultData);
        }
    }

    /**
     * Must run after initImageReader and setUpMediaProjection, because it reads imageReader01 and
     * calls into mMediaProjection.
     */
    private static void setUpVirtualDisplay() {
        if (Build.VERSION.SDK_INT >= 21) {
            mVirtualDisplayCallback = new VirtualDisplay.Callback() {
                @Override
                public void onPaused() {
                    mVirtualDisplayStatus = VirtualDisplayStatus.PAUSED;
                }

                @Override
                public void onResumed() {
                    mVirtualDisplayStatus = VirtualDisplayStatus.RESUMED;
                }

                @Override
                public void onStopped() {
                    mVirtualDisplayStatus = VirtualDisplayStatus.STOPPED;
                }
            };

            // Selects the reader whose width equals the current capture width, so the display's
            // surface matches its size; on first start that is imageReader01.
            ImageReader imageReader = (mScreenWidth == imageReader01.getWidth()) ? imageReader01 : imageReader02;
            setCurrentImageReader(imageReader);
            // Auto-mirror makes the virtual display show the main screen's content, scaled into
            // the reader's surface.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay(VIRTUAL_DISPLAY_NAME, mScreenWidth, mScreenHeight, mScreenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mCurrentImageReader.getSurface(), mVirtualDisplayCallback, null);
        }
    }

    /**
     * Closes every reader, then releases the virtual display and stops the projection. Returns
     * S_OK only when a virtual display existed; the readers are closed either way.
     */
    private static int stopScreenCapture() {
        Log.d(TAG, String.format(Locale.getDefault(), "stopScreenCapture mVirtualDisplay=%s mMediaProjection=%s",
                String.valueOf(mVirtualDisplay), String.valueOf(mMediaProjection)));
        GNetTangLogger.info(String.format(Locale.getDefault(), "stopScreenCapture mVirtualDisplay=%s mMediaProjection=%s",
                String.valueOf(mVirtualDisplay), String.valueOf(mMediaProjection)));
        int result = S_FALSE;
        closeImageReader();
        if (mVirtualDisplay != null) {
            if (Build.VERSION.SDK_INT >= 19) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
            if (Build.VERSION.SDK_INT >= 21 && mMediaProjection != null) {
                mMediaProjection.stop();
                mMediaProjection = null;
            }
            result = S_OK;
        }
        return result;
    }

    /**
     * Only the first call after a start has effect: once the count reaches zero, later callbacks
     * such as a disconnect after a successful open change neither the result nor the latch.
     */
    private static void countdownWithOpenResult(int result) {
        if (mCountDownLatch != null && mCountDownLatch.getCount() > 0) {
            try {
                mOpenCameraResult = result;
                mCountDownLatch.countDown();
            } catch (Throwable e) {
                Log.e(TAG, String.format(Locale.getDefault(), "countdownWithOpenResult result=%d", result), e);
                GNetTangLogger.info(String.format(Locale.getDefault(), "countdownWithOpenResult result=%d", result));
            }
        }
    }

    /**
     * Closes the box session, reader and camera device in that order, skipping any that is null,
     * and clears each field so a later start begins from nothing.
     */
    private static void releaseIfCameraOpenFailed() {
        if (Build.VERSION.SDK_INT >= 21 && mCameraCaptureSessionOnBox != null) {
            mCameraCaptureSessionOnBox.close();
            mCameraCaptureSessionOnBox = null;
        }
        if (Build.VERSION.SDK_INT >= 19 && mCurrentImageReader != null) {
            mCurrentImageReader.close();
            mCurrentImageReader = null;
        }
        if (Build.VERSION.SDK_INT >= 21 && mCameraDeviceOnBox != null) {
            mCameraDeviceOnBox.close();
            mCameraDeviceOnBox = null;
        }
    }

    /**
     * Closes both orientation readers and the current reader. The current reader usually is one of
     * the two, so after the first close it is closed again.
     */
    private static void closeImageReader() {
        if (Build.VERSION.SDK_INT >= 19) {
            if (imageReader01 != null) {
                imageReader01.close();
                imageReader01 = null;
            }
            if (imageReader02 != null) {
                imageReader02.close();
                imageReader02 = null;
            }
            if (mCurrentImageReader != null) {
                mCurrentImageReader.close();
                mCurrentImageReader = null;
            }
        }
    }

    /**
     * Returns the image to its reader; with at most two images per reader, an unclosed image would
     * stop later frames from being acquired.
     */
    private static void closeImage(Image capImage) {
        GNetTangLogger.info(String.format(Locale.getDefault(), "closeImage capImage=%s", String.valueOf(capImage)));
        if (capImage != null && Build.VERSION.SDK_INT >= 19) {
            capImage.close();
        }

    }

    /**
     * Takes the next image from the current reader and copies it into a bitmap sized to the image.
     * Returns null when there is no reader, below API 19, when no new image is waiting, or when
     * conversion throws. The image is closed in every case.
     */
    private static Bitmap acquireAndConvertImageToBitmap() {
        String detail = String.format(Locale.getDefault(), "acquireBitmap mCurrentImageReader=%s", String.valueOf(mCurrentImageReader));
        GNetTangLogger.info(detail);
        Log.d(TAG, detail);
        if (null == mCurrentImageReader || Build.VERSION.SDK_INT < 19) {
            return null;
        }
        Bitmap strideBitmap = null;
        Bitmap strodeBitmap = null;
        Image capImage = null;
        try {
            // acquireNextImage returns null when no new frame has arrived since the last call,
            // which is handled just below.
            capImage = mCurrentImageReader.acquireNextImage();

            if (null == capImage) {
                detail = String.format(Locale.getDefault()
                        , "acquireBitmap ImageReader=%s isBoxCaptureStarted=%s mVirtualDisplayStatus=%s"
                        , String.valueOf(mCurrentImageReader), String.valueOf(isBoxCaptureStarted), String.valueOf(mVirtualDisplayStatus));
                GNetTangLogger.error(detail);
                return null;
            }

            int width = capImage.getWidth();
            int height = capImage.getHeight();
            final Image.Plane[] planes = capImage.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Rows can be wider in memory than the image. For example width 720, pixelStride 4 and
            // rowStride 2944 give rowPadding 2944 - 2880 = 64 bytes.
            int rowPadding = rowStride - pixelStride * width;

            // The buffer is copied row by row including padding, so the bitmap is widened by
            // rowPadding / pixelStride pixels; in the example 720 + 64 / 4 = 736 pixels.
            strideBitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            strideBitmap.copyPixelsFromBuffer(buffer);
            detail = String.format(Locale.getDefault()
                    , "acquireBitmap pixelStride=%d rowStride=%d rowPadding=%d"
                    , pixelStride, rowStride, rowPadding);
            Log.d(TAG, detail);
            GNetTangLogger.info(detail);

            // Crops the padding off to the real width; with no padding the widened bitmap is
            // already the right size and is returned as is.
            strodeBitmap = rowPadding == 0 ? strideBitmap : Bitmap.createBitmap(strideBitmap, 0, 0, width, height);
            detail = String.format(Locale.getDefault()
                    , "acquireBitmap strideBitmap=%s strodeBitmap=%s width=%d height=%d"
                    , String.valueOf(strideBitmap), String.valueOf(strodeBitmap), width, height);
            GNetTangLogger.info(detail);
            Log.d(TAG, detail);

        } catch (Throwable e) {
            detail = String.format(Locale.getDefault()
                    , "acquireBitmap capImage=%s strideBitmap=%s strodeBitmap=%s exception=%s"
                    , String.valueOf(capImage), String.valueOf(strideBitmap), String.valueOf(strodeBitmap), e.getMessage());
            GNetTangLogger.info(detail);
            Log.e(TAG, detail, e);
        } finally {
            closeImage(capImage);

            // Recycles the padded bitmap only when a cropped copy replaced it; when they are the
            // same object it is the result and must stay alive.
            if (strideBitmap != strodeBitmap) {
                recycleBitmap(strideBitmap);
            }
        }
        return strodeBitmap;
    }

    /**
     * Skips null or already recycled bitmaps, so calling it twice on the same bitmap is harmless.
     */
    private static void recycleBitmap(Bitmap bitmap) {
        String detail = String.format(Locale.getDefault()
                , "recycleBitmap DeviceType=%s bitmap=%s"
                , String.valueOf(mDeviceType), String.valueOf(bitmap));
        GNetTangLogger.info(detail);
        Log.d(TAG, detail);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Fits the capture size into 1280 on the long side and 720 on the short side, keeping the
     * aspect ratio, evening both sides and scaling the density by the same factor. Sizes already
     * inside both limits leave the fields unchanged.
     */
    private static void scaleCapture(int width, int height, int density){
        String detail = String.format(Locale.getDefault(),
                "scaleCapture screenWidth=%d screenHeight=%d screenDensity=%d",
                width , height , density);
        GNetTangLogger.info(detail);

        int MAX_UPPER = 1280;
        int MAX_LOWER = 720;
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        if (longSide > MAX_UPPER || shortSide > MAX_LOWER) {
            int TGT_UPPER = MAX_UPPER;
            int TGT_LOWER = MAX_LOWER;
            // Example 1920x1080 at density 480: both sides exceed the limits, so the short side
            // becomes 1280 * 1080 / 1920 = 720 and the long side stays 1280.
            if (longSide > MAX_UPPER && shortSide > MAX_LOWER) {
                if (longSide / shortSide >= 1) {
                    TGT_LOWER = MAX_UPPER * shortSide / longSide;
                } else {
                    TGT_UPPER = MAX_LOWER * longSide / shortSide;
                }
            } else if (longSide > MAX_UPPER) {
                TGT_LOWER = MAX_UPPER * shortSide / longSide;
            } else {
                TGT_UPPER = MAX_LOWER * longSide / shortSide;
            }
            // Odd targets are rounded down to even; for 1080x2340 the short side is 1280 * 1080 /
            // 2340 = 590 after integer division, already even.
            if (TGT_UPPER % 2 != 0) {
                TGT_UPPER -= 1;
            }
            if (TGT_LOWER % 2 != 0) {
                TGT_LOWER -= 1;
            }
            // The long target goes to whichever input side was longer; a square input takes the
            // short target on both sides, so 1000x1000 becomes 720x720.
            mScreenWidth = (width > height) ? TGT_UPPER : TGT_LOWER;
            mScreenHeight = (height > width) ? TGT_UPPER : TGT_LOWER;
            // In the 1920x1080 example the density is 1280 / 1920 * 480 = 320; for 1080x2340 at
            // 440 it is 590 / 1080 * 440, truncated to 240.
            mScreenDensity = (int) ((float) mScreenWidth / width * density);

            detail = String.format(Locale.getDefault(),
                    "scaleCapture mScreenWidth=%d mScreenHeight=%d mScreenDensity=%d",
                    mScreenWidth, mScreenHeight, mScreenDensity);
            GNetTangLogger.info(detail);
        }
    }

    /**
     * Copies the frame on the calling thread so the caller may recycle the original at once; the
     * background thread owns the copy and recycles it when done.
     */
    private static void saveBitmap(final Bitmap bitmap) {
        GNetTangLogger.info(String.format(Locale.getDefault(), "saveBitmap bitmap=%s", String.valueOf(bitmap)));
        Log.d(TAG, String.format(Locale.getDefault(), "saveBitmap bitmap=%s", String.valueOf(bitmap)));
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        try {
            final Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), true);
            if (null != mutableBitmap) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Files go to a ScreenCapture folder on external storage, named by the
                            // current time in milliseconds; any failure to create the folder or
                            // delete an existing file skips the save.
                            File screenCaptureFileDir = new File(Environment.getExternalStorageDirectory(), "ScreenCapture");
                            if (!screenCaptureFileDir.exists() && !screenCaptureFileDir.mkdir()) {
                                return;
                            }

                            String fileName = System.currentTimeMillis() + ".png";
                            File saveFile = new File(screenCaptureFileDir, fileName);
                            if (saveFile.exists() && !saveFile.delete()) {
                                return;
                            }
                            FileOutputStream outputStream = new FileOutputStream(saveFile);
                            mutableBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            outputStream.flush();
                            outputStream.close();
                        } catch (Throwable e) {
                            GNetTangLogger.error(String.format(Locale.getDefault()
                                    , "saveBitmap thread=%s exception=%s"
                                    , String.valueOf(Thread.currentThread()), e.getMessage()));
                        } finally {
                            recycleBitmap(mutableBitmap);
                        }
                    }
                }).start();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects the view's drawable to be a BitmapDrawable; recycles its bitmap and detaches it from
     * the view.
     */
    private static void clearPreviewBitmap() {
        if (mBoxPreviewView != null && mBoxPreviewView instanceof ImageView) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) ((ImageView) mBoxPreviewView).getDrawable();
            if (bitmapDrawable != null) {
                recycleBitmap(bitmapDrawable.getBitmap());
                ((ImageView) mBoxPreviewView).setImageBitmap(null);
            }
        }
    }

    /**
     * Keeps the bitmap currently shown in the preview in lastPreviewBitmap so it can be recycled
     * once the view shows another; any older held bitmap is recycled first. Runs on the UI thread
     * from the posted preview task.
     */
    private static void reserveLastPreviewBitmap() {
        GNetTangLogger.info(String.format(Locale.getDefault()
                , "reserveLastPreviewBitmap mBoxPreviewView=%s lastPreviewBitmap=%s"
                , String.valueOf(mBoxPreviewView), String.valueOf(lastPreviewBitmap)));
        if (mBoxPreviewView != null) {
            if (lastPreviewBitmap != null) {
                recycleBitmap(lastPreviewBitmap);
                lastPreviewBitmap = null;
            }
            if (mBoxPreviewView instanceof ImageView) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) ((ImageView) mBoxPreviewView).getDrawable();
                if (bitmapDrawable != null) {
                    lastPreviewBitmap = bitmapDrawable.getBitmap();
                }
            }
        }
    }

    /**
     * Shows a copy of the frame in the preview view when preview is on. The copy is needed because
     * the frame itself is returned to the caller, who may recycle it while the view still draws.
     */
    private static void updatePreviewBitmap(Bitmap bitmap) {
        GNetTangLogger.info(String.format(Locale.getDefault(),
                "updatePreviewBitmap mBoxPreviewView=%s strideBitmap=%s",
                String.valueOf(mBoxPreviewView), String.valueOf(bitmap)));
        if (mBoxPreviewView == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        try {
            if (isBoxPreviewStarted) {
                if (mBoxPreviewView instanceof ImageView) {
                    previewBitmap = bitmap.copy(bitmap.getConfig(), false);
                    final Bitmap frameCopy = previewBitmap;

                    if (previewBitmap != null) {
                        GNetTangLogger.info(String.format(Locale.getDefault(),
                                "updatePreviewBitmap create previewBitmap=%s",
                                String.valueOf(previewBitmap)));
                        // The view is touched only on the UI thread, so the swap is posted. By the
                        // time it runs, capture or preview may have stopped, which is checked
                        // again inside.
                        mBoxPreviewView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isBoxCaptureStarted && isBoxPreviewStarted) {
                                    try {
                                        // Order matters: the old bitmap is kept, the view switches
                                        // to the new copy, and only then is the old one recycled,
                                        // so the view never draws a recycled bitmap.
                                        reserveLastPreviewBitmap();

                                        ((ImageView) mBoxPreviewView).setImageBitmap(frameCopy);

                                        recycleBitmap(lastPreviewBitmap);

                                        lastPreviewBitmap = null;
                                    } catch (Throwable e) {
                                        // ignored, the preview is refreshed with the next frame
                                    }

                                } else {
                                    // Capture or preview stopped before the task ran, so the shown
                                    // bitmap, any held one and the unused copy are all recycled
                                    // and the references cleared.
                                    reserveLastPreviewBitmap();
                                    recycleBitmap(lastPreviewBitmap);
                                    recycleBitmap(frameCopy);
                                    lastPreviewBitmap = null;
                                    previewBitmap = null;
                                }
                            }
                        });
                    }
                }
            }
        } catch (Throwable e) {
            String exceptionDetail = String.format(Locale.getDefault()
                    , "updatePreviewBitmap exception=%s previewBitmap=%s"
                    , e.getMessage(), String.valueOf(previewBitmap));
            if (mBoxPreviewView instanceof ImageView) {
                if (((ImageView) mBoxPreviewView).getDrawable() == null) {
                    exceptionDetail = String.format(Locale.getDefault()
                            , "updatePreviewBitmap exception=%s previewBitmap=%s bitmapUsed=null"
                            , e.getMessage(), String.valueOf(previewBitmap));
                } else {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) ((ImageView) mBoxPreviewView).getDrawable();
                    exceptionDetail = String.format(Locale.getDefault()
                            , "updatePreviewBitmap exception=%s previewBitmap=%s bitmapUsed=%s"
                            , e.getMessage(), String.valueOf(previewBitmap), String.valueOf(bitmapDrawable == null ? "" : bitmapDrawable.getBitmap()));
                }
            }
            GNetTangLogger.error(exceptionDetail);
            Log.e(TAG, exceptionDetail, e);
        }
    }

    /**
     * Shows a short toast with the object's text, and does nothing until a start method has set
     * mContext.
     */
    private static void toast(Object str) {
        if (null != mContext) {
            Toast.makeText(mContext, String.valueOf(str), Toast.LENGTH_SHORT).show();
        }
    }
/*------------------------public method---------------------------*/
    public static int getWidth() {
        return mScreenWidth;
    }

    public static int getHeight() {
        return mScreenHeight;
    }

    /**
     * Box capture always reports landscape. On the phone it reads the current orientation and,
     * when it differs from the one the display was sized for, resizes the virtual display and
     * moves it onto the reader of matching width. Callers poll it to follow rotations, and it
     * returns the orientation read.
     */
    public static int getOrientation() {
        GNetTangLogger.info(String.format(Locale.getDefault(), "getOrientation mDeviceType=%s", String.valueOf(mDeviceType)));
        if (mDeviceType == DeviceType.BOX) {
            return Configuration.ORIENTATION_LANDSCAPE;
        } else {
            newOrientation = mContext.getApplicationContext().getResources().getConfiguration().orientation;
            if (newOrientation != currentOrientation && mVirtualDisplay != null) { // screen orientation changed

                // Back in the start orientation, the start size is used. Example: start portrait
                // at 590x1280, imageReader01 is 590 wide and is selected again.
                if (newOrientation == oldOrientation) {
                    Log.i(TAG, "orientation : " + newOrientation + " current width : " + mScreenWidth + " current height : " + mScreenHeight);
                    if (Build.VERSION.SDK_INT >= 21) {
                        mVirtualDisplay.resize(mScreenWidth, mScreenHeight, mScreenDensity);
                    }

                    if (Build.VERSION.SDK_INT >= 19) {
                        ImageReader imageReader = (mScreenWidth == imageReader01.getWidth()) ? imageReader01 : imageReader02;
                        setCurrentImageReader(imageReader);
                    }
                } else {
                    Log.i(TAG, "orientation : " + newOrientation + " current width : " + mScreenHeight + " current height : " + mScreenWidth);
                    if (Build.VERSION.SDK_INT >= 21) {
                        mVirtualDisplay.resize(mScreenHeight, mScreenWidth, mScreenDensity);
                    }

                    if (Build.VERSION.SDK_INT >= 19) {
                        ImageReader imageReader = (mScreenHeight == imageReader01.getWidth()) ? imageReader01 : imageReader02;
                        setCurrentImageReader(imageReader);
                    }
                }
                // Points the display at the newly selected reader; without this it would keep
                // drawing into the reader sized for the old orientation.
                Surface mSurface = null;
                if (Build.VERSION.SDK_INT >= 19) {
                    mSurface = mCurrentImageReader.getSurface();
                }
                if (Build.VERSION.SDK_INT >= 20) {
                    mVirtualDisplay.setSurface(mSurface);
                }
                // Recorded only after the switch, so the next call does nothing until the
                // orientation changes again.
                currentOrientation = newOrientation;
            }
            return newOrientation;
        }
    }

    /**
     * Returns the newest frame as a bitmap and keeps it in the bitmap field; on the box it also
     * feeds the preview. Returns null when no new frame is available, and the previously kept
     * bitmap if conversion throws. The returned bitmap stays alive until the caller or
     * recycleBitmap() recycles it.
     */
    public static Bitmap getBitmap() {
        Bitmap strodeBitmap = null;
        GNetTangLogger.info(String.format(Locale.getDefault()
                , "getBitmap android-%d mBitmapIndex=%d mCurrentImageReader=%s"
                , Build.VERSION.SDK_INT, mBitmapIndex, String.valueOf(mCurrentImageReader)));
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                mBitmapIndex++;
                strodeBitmap = acquireAndConvertImageToBitmap();
                if (strodeBitmap != null && !strodeBitmap.isRecycled()) {
                    if (DeviceType.BOX == mDeviceType) {
                        bitmap = strodeBitmap;
                        updatePreviewBitmap(bitmap);
                    } else {
                        bitmap = strodeBitmap;
                    }
                    // With saving enabled, calls 1 to 9 are saved and after that every tenth call,
                    // such as 10, 20 and 30.
                    if (null != bitmap && saveBitmapLocal && (mBitmapIndex < 10 || mBitmapIndex % 10 == 0)) {
                        saveBitmap(bitmap);
                    }
                    String detail = String.format(Locale.getDefault(),
                            "getBitmap return bitmap[%d]=%s saveBitmapLocal=%s",
                            mBitmapIndex, String.valueOf(bitmap), String.valueOf(saveBitmapLocal));
                    GNetTangLogger.info(detail);
                    Log.d(TAG, detail);
                } else {
                    return null;
                }
            } catch (Exception e) {
                String exceptionDetail = String.format(Locale.getDefault()
                        , "getBitmap mBitmapIndex=%s exception=%s"
                        , mBitmapIndex, e.getMessage());
                GNetTangLogger.error(exceptionDetail);
                Log.e(TAG, exceptionDetail, e);
            } finally {
                // A frame that was produced but not kept in bitmap, for example after an
                // exception, is recycled here so it is not left behind.
                if (bitmap != strodeBitmap) {
                    recycleBitmap(strodeBitmap);
                }
            }
        }
        return bitmap;
    }

    /**
     * Starts phone screen capture from the consent result: reads the display metrics, scales them,
     * records the start orientation, then creates the readers, the projection and the virtual
     * display in that order, since each step uses the one before. Repeated calls return S_OK
     * without redoing anything.
     */
    public static int startCapture(Context context, MediaProjectionManager mediaProjectionManager, Intent data) {
        if (isMobileCaptureStarted) {
            return S_OK;
        }
        isMobileCaptureStarted = true;

        mDeviceType = DeviceType.PHONE;

        mMediaProjectionManager = mediaProjectionManager;

        mContext = context;
        mResultData = data;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }

        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;
        mScreenDensity = displayMetrics.densityDpi;

        // scaleCapture overwrites the size and density fields with the scaled values when the
        // screen exceeds the limits.
        scaleCapture(mScreenWidth, mScreenHeight, mScreenDensity);
        oldOrientation = context.getResources().getConfiguration().orientation;
        currentOrientation = oldOrientation;

        initImageReader();

        setUpMediaProjection();

        setUpVirtualDisplay();

        mBitmapIndex = 0;

        return S_OK;
    }

    /**
     * Opens the box camera on its own looper thread and blocks up to 5 seconds for the open and
     * session setup to finish. Returns S_OK only if the repeating preview request was set within
     * that time; a failure, a timeout or an interrupt gives S_FALSE.
     */
    public static int startCaptureOnBox(Context context, String deviceId, int dsWidth, int dsHeight) {
        GNetTangLogger.info(String.format(Locale.getDefault(),
                "startCaptureOnBox deviceId=%s dsWidth=%d dsHeight=%d isBoxCaptureStarted=%s",
                deviceId, dsWidth, dsHeight, String.valueOf(isBoxCaptureStarted)));
        Log.d(TAG, String.format(Locale.getDefault(),
                "startCaptureOnBox deviceId=%s dsWidth=%d dsHeight=%d isBoxCaptureStarted=%s",
                deviceId, dsWidth, dsHeight, String.valueOf(isBoxCaptureStarted)));

        if (isBoxCaptureStarted) {
            return S_OK;
        }
        isBoxCaptureStarted = true;

        mContext = context;

        mDeviceType = DeviceType.BOX;

        mCameraIdOnBox = deviceId;
        mDesktopScreenWidth = dsWidth;
        mDesktopScreenHeight = dsHeight;
        mCountDownLatch = new CountDownLatch(1);
        // Preset to failure so that a timeout with no callback returns S_FALSE.
        mOpenCameraResult = S_FALSE;

        mBitmapIndex = 0;
        mScreenWidth = mDesktopScreenWidth;
        mScreenHeight = mDesktopScreenHeight;
        oldOrientation = Configuration.ORIENTATION_LANDSCAPE;
        currentOrientation = oldOrientation;
        // The thread prepares a looper and creates mHandler on it so the camera callbacks run
        // there; Looper.loop keeps the thread serving them after setup.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                mHandler = new Handler();
                if (Build.VERSION.SDK_INT >= 21) {
                    try {
                        if (mCameraManagerOnBox == null)
                            mCameraManagerOnBox = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
                        mCurrentImageReader = ImageReader.newInstance(mDesktopScreenWidth, mDesktopScreenHeight, 0x1, 2);
                        // When the camera permission is not granted nothing counts down, so the
                        // caller waits the full 5 seconds and gets S_FALSE.
                        if (mContext.getPackageManager().checkPermission(Manifest.permission.CAMERA, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                            mCameraManagerOnBox.openCamera(mCameraIdOnBox, new CameraDevice.StateCallback() {
                                @Override
                                public void onOpened(CameraDevice cameraDevice) {
                                    GNetTangLogger.info("ScreenCaptureUtil openCamera onOpened");
                                    Log.d(TAG, "ScreenCaptureUtil openCamera onOpened");
                                    mCameraDeviceOnBox = cameraDevice;
                                    try {
                                        surfaces = new ArrayList<>();
                                        // The preview template targets only the reader's surface,
                                        // so every camera frame lands in mCurrentImageReader for
                                        // getBitmap to read.
                                        mPreviewRequestBuilderOnBox = mCameraDeviceOnBox.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                                        Surface surface = mCurrentImageReader.getSurface();
                                        surfaces.add(surface);
                                        mPreviewRequestBuilderOnBox.addTarget(surface);
                                        mCameraDeviceOnBox.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                                            @Override
                                            public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                                                GNetTangLogger.info("ScreenCaptureUtil createCaptureSession onConfigured");
                                                Log.d(TAG, "ScreenCaptureUtil createCaptureSession onConfigured");
                                                mCameraCaptureSessionOnBox = cameraCaptureSession;
                                                try {
                                                    CaptureRequest captureRequest = mPreviewRequestBuilderOnBox.build();

                                                    mCameraCaptureSessionOnBox.setRepeatingRequest(captureRequest, new CameraCaptureSession.CaptureCallback() {
                                                        @Override
                                                        public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
                                                            super.onCaptureStarted(session, request, timestamp, frameNumber);
                                                            GNetTangLogger.info("ScreenCaptureUtil setRepeatingRequest onCaptureStarted");
                                                            Log.d(TAG, "ScreenCaptureUtil setRepeatingRequest onCaptureStarted");
                                                        }

                                                        @Override
                                                        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                                                            super.onCaptureFailed(session, request, failure);
                                                            GNetTangLogger.info("ScreenCaptureUtil setRepeatingRequest onCaptureFailed");
                                                            Log.d(TAG, "ScreenCaptureUtil setRepeatingRequest onCaptureFailed");
                                                        }
                                                    }, mHandler);
                                                    // Success is reported only after the repeating
                                                    // request was accepted; any error on the way
                                                    // releases the partial setup and reports S_FALSE.
                                                    countdownWithOpenResult(S_OK);
                                                } catch (Throwable e) {
                                                    releaseIfCameraOpenFailed();
                                                    countdownWithOpenResult(S_FALSE);
                                                }
                                            }

                                            @Override
                                            public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                                                GNetTangLogger.info("ScreenCaptureUtil createCaptureSession onConfigureFailed");
                                                Log.d(TAG, "ScreenCaptureUtil createCaptureSession onConfigureFailed");
                                                releaseIfCameraOpenFailed();
                                                countdownWithOpenResult(S_FALSE);
                                            }
                                        }, mHandler);

                                    } catch (Throwable e) {
                                        releaseIfCameraOpenFailed();
                                        countdownWithOpenResult(S_FALSE);
                                    }
                                }

                                @Override
                                public void onDisconnected(CameraDevice cameraDevice) {
                                    GNetTangLogger.info("ScreenCaptureUtil openCamera onDisconnected");
                                    Log.d(TAG, "ScreenCaptureUtil openCamera onDisconnected");
                                    releaseIfCameraOpenFailed();
                                    countdownWithOpenResult(S_FALSE);
                                }

                                @Override
                                public void onError(CameraDevice cameraDevice, int i) {
                                    GNetTangLogger.info("ScreenCaptureUtil openCamera error=" + i);
                                    Log.d(TAG, "ScreenCaptureUtil openCamera error=" + i);
                                    releaseIfCameraOpenFailed();
                                    countdownWithOpenResult(S_FALSE);
                                }
                            }, mHandler);
                        }
                    } catch (Throwable e) {
                        GNetTangLogger.info("ScreenCaptureUtil startCaptureOnBox " + e.getMessage());
                        Log.d(TAG, "ScreenCaptureUtil startCaptureOnBox " + e.getMessage());
                        releaseIfCameraOpenFailed();
                        countdownWithOpenResult(S_FALSE);

                    }
                } else {
                    countdownWithOpenResult(S_FALSE);
                }
                Looper.loop();
            }
        }).start();
        try {
            // The wait result is ignored, so a timeout is not told apart from a completed open
            // beyond mOpenCameraResult.
            mCountDownLatch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            mOpenCameraResult = S_FALSE;
            releaseIfCameraOpenFailed();
        }
        return mOpenCameraResult;
    }

    /**
     * Starts showing box frames in the given view. Requires box capture to be running and returns
     * S_FALSE otherwise; if preview is already on it returns S_OK and keeps the old view. A
     * previous view has its bitmap recycled and cleared before the new view is stored.
     */
    public static int startPreviewOnBox(ImageView previewer) {
        GNetTangLogger.info(String.format(Locale.getDefault(),
                "startPreviewOnBox previewer=%s isBoxPreviewStarted=%s isBoxCaptureStarted=%s",
                String.valueOf(previewer), String.valueOf(isBoxPreviewStarted), String.valueOf(isBoxCaptureStarted)));
        Log.d(TAG, String.format(Locale.getDefault(),
                "startPreviewOnBox previewer=%s isBoxPreviewStarted=%s isBoxCaptureStarted=%s",
                String.valueOf(previewer), String.valueOf(isBoxPreviewStarted), String.valueOf(isBoxCaptureStarted)));
        if (isBoxPreviewStarted) {
            return S_OK;
        }
        if (!isBoxCaptureStarted) {
            return S_FALSE;
        }

        if (lastPreviewBitmap != null) {
            recycleBitmap(lastPreviewBitmap);
            lastPreviewBitmap = null;
        }

        if (mBoxPreviewView != null) {
            clearPreviewBitmap();
            mBoxPreviewView = null;
        }

        isBoxPreviewStarted = true;
        mBoxPreviewView = previewer;

        return S_OK;
    }

    /**
     * Recycles the held and shown preview bitmaps, drops the view and turns preview off. It always
     * returns S_OK, even when preview was not running.
     */
    public static int stopPreviewOnBox() {
        GNetTangLogger.info(String.format(Locale.getDefault(),
                "stopPreviewOnBox isBoxPreviewStarted=%s", String.valueOf(isBoxPreviewStarted)));
        Log.d(TAG, String.format(Locale.getDefault(),
                "stopPreviewOnBox isBoxPreviewStarted=%s", String.valueOf(isBoxPreviewStarted)));
        if (lastPreviewBitmap != null) {
            recycleBitmap(lastPreviewBitmap);
            lastPreviewBitmap = null;
        }
        if (mBoxPreviewView != null) {
            clearPreviewBitmap();
            mBoxPreviewView = null;
        }
        if (isBoxPreviewStarted) {
            isBoxPreviewStarted = false;
        }

        return S_OK;
    }

    /**
     * Stops whichever mode started last. The box branch stops the repeating request, closes the
     * camera and turns preview off; the phone branch tears down the display and projection through
     * stopScreenCapture. Returns S_FALSE when that mode was not started, when box capture runs
     * below API 21, or when the phone has no virtual display.
     */
    public static int stopCapture() {
        GNetTangLogger.info(String.format(Locale.getDefault(),
                "stopCapture SDK_INT=%d DeviceType=%s isBoxCaptureStarted=%s isMobileCaptureStarted=%s",
                Build.VERSION.SDK_INT, String.valueOf(mDeviceType), String.valueOf(isBoxCaptureStarted), String.valueOf(isMobileCaptureStarted)));
        Log.d(TAG, String.format(Locale.getDefault(),
                "stopCapture SDK_INT=%d DeviceType=%s isBoxCaptureStarted=%s isMobileCaptureStarted=%s",
                Build.VERSION.SDK_INT, String.valueOf(mDeviceType), String.valueOf(isBoxCaptureStarted), String.valueOf(isMobileCaptureStarted)));
        if (mDeviceType == DeviceType.BOX) {
            if (isBoxCaptureStarted && Build.VERSION.SDK_INT >= 21) {
                // The flag is cleared first, so posted preview tasks that run afterwards recycle
                // their copies instead of showing them.
                isBoxCaptureStarted = false;
                if (mCameraCaptureSessionOnBox != null) {
                    try {
                        mCameraCaptureSessionOnBox.stopRepeating();
                    } catch (Exception e) {
                        Log.i(TAG, "crash when call stopCapture(). return false" , e);
                    }
                }

                if (mCameraDeviceOnBox != null) {
                    try {
                        mCameraDeviceOnBox.close();
                    } catch (Exception e) {
                        Log.i(TAG, "crash when call stopCapture(). return false" , e);
                    }
                }

                if (mBoxPreviewView != null) {
                    mBoxPreviewView = null;
                }
                isBoxPreviewStarted = false;

                return S_OK;
            }
        } else {
            if (isMobileCaptureStarted) {
                try
                {
                    isMobileCaptureStarted = false;
                    if (mVirtualDisplay != null) {
                        return stopScreenCapture();
                    }
                }catch(Exception e) {
                    Log.i(TAG, "crash when call stopCapture(). return false" , e);
                    return S_FALSE;
                }
            }
        }

        return S_FALSE;
    }

    /**
     * Recycles the last frame kept by getBitmap; the field keeps the now recycled bitmap until the
     * next frame replaces it.
     */
    public static void recycleBitmap() {
        recycleBitmap(bitmap);
    }

    /**
     * State last reported by the virtual display callback, used only in the log when no frame
     * could be acquired.
     */
    private enum VirtualDisplayStatus {
        PAUSED,
        RESUMED,
        STOPPED
    }

    /**
     * Which start method ran last: PHONE for screen projection, BOX for camera capture;
     * getOrientation, getBitmap and stopCapture branch on it.
     */
    private enum DeviceType {
        PHONE,
        BOX
    }
}
