/*
 * Keeps at most one overlay view per window id in a map and adds each view to the system
 * WindowManager, replacing any earlier view with the same id. Minimising first checks the overlay
 * permission; if it is missing, a dialog offers the system setting. Callbacks hear the check
 * through success and taps through viewClick. release removes every window and the dialog.
 */
package com.cydelix.tangmeeting.meeting.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.permission.rom.CommonFloatPermissionAdapter;
import com.cydelix.tangmeeting.meeting.permission.rom.VivoFloatPermissionAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The windows the meeting floats over other apps: the minimised meeting (1), the stop-share button (2), the share
 * pointer (3) and a tip. They need the overlay permission; without it the user is asked to grant it.
 */
public class FloatWindowManager {
    public static final int WINDOW_MINIMIZED = 1;
    public static final int WINDOW_STOP_SHARE = 2;
    public static final int WINDOW_POINTER = 3;
    private static final int WINDOW_TIP = 4;
    /**
     * Created lazily by getInstance and never cleared, so the map and the dialog outlive a meeting
     * unless release is called.
     */
    private static FloatWindowManager instance;

    private final Map<Integer, View> windows = new HashMap<>();
    private AlertDialog alert;

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    /**
     * Uses the adapter created first when its isVaild accepts this phone, and otherwise the stock
     * CommonFloatPermissionAdapter check.
     */
    private static boolean canDrawOverlays(Context context) {
        CommonFloatPermissionAdapter vivo = new VivoFloatPermissionAdapter();
        return (vivo.isVaild() ? vivo : new CommonFloatPermissionAdapter()).check(context);
    }

    /** Minimises: shows the floating meeting window, whose click brings the meeting back. */
    public void applyOrShowFloatWindow(Context context, IFloatWindowCallback callback) {
        // success runs only after the window is added, and it is called without a null check, so
        // callback must not be null here.
        if (canDrawOverlays(context)) {
            showWindow(context, WINDOW_MINIMIZED, context.getString(R.string.gnet_meeting_float_back), callback);
            callback.success();
        } else {
            askPermission(context);
        }
    }

    /**
     * Only checks the permission and reports success; unlike applyOrShowFloatWindow, it adds no
     * window.
     */
    public void requestShowFloatView(Context context, IFloatWindowCallback callback) {
        if (canDrawOverlays(context)) {
            callback.success();
        } else {
            askPermission(context);
        }
    }

    private void askPermission(final Context context) {
        // The dialog needs an Activity window and startActivityForResult needs an Activity, so any
        // other context gets no prompt and no callback.
        if (!(context instanceof Activity)) {
            return;
        }
        // Kept so hideAlert can dismiss it later; a second call overwrites the reference to any
        // earlier dialog.
        alert = new AlertDialog.Builder(context)
                .setMessage(R.string.gnet_meeting_float_permission)
                .setPositiveButton(R.string.gnet_meeting_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system overlay setting for this package. The answer returns to
                        // the Activity with request code 101, the same code
                        // CommonFloatPermissionAdapter.apply uses.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + context.getPackageName()));
                        ((Activity) context).startActivityForResult(intent, 101);
                    }
                })
                .setNegativeButton(R.string.gnet_meeting_cancel, null)
                .create();
        alert.show();
    }

    public void showStopShareWindow(Context context, IFloatWindowCallback callback) {
        showWindow(context, WINDOW_STOP_SHARE, context.getString(R.string.gnet_meeting_share_stop), callback);
    }

    public void showPointerWindow(Context context, IFloatWindowCallback callback) {
        showWindow(context, WINDOW_POINTER, "", callback);
    }

    public void showTipWindow(Context context) {
        showWindow(context, WINDOW_TIP, context.getString(R.string.gnet_meeting_sharing_tip), null);
    }

    public void hideTipWindow() {
        dismissWindow(WINDOW_TIP);
    }

    public void hideAlert() {
        if (alert != null && alert.isShowing()) {
            alert.dismiss();
        }
        alert = null;
    }

    private void showWindow(final Context context, int id, String text, final IFloatWindowCallback callback) {
        // Removing any view already under this id keeps one view per id, so the old view is not
        // left on screen without a map entry.
        dismissWindow(id);
        // The view is built on the application context so it outlives the Activity, while a tap
        // still hands the caller's own context to viewClick.
        final Context app = context.getApplicationContext();
        TextView view = new TextView(app);
        view.setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.viewClick(context);
                }
            }
        });
        // From Android O on, app overlays must use TYPE_APPLICATION_OVERLAY; earlier versions use
        // TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input with the app below, and the window wraps
        // its text.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).addView(view, lp);
        windows.put(id, view);
    }

    public void dismissWindow(int id) {
        // The view leaves the map first, so a second dismiss of the same id does nothing, and an
        // id never shown is ignored.
        View view = windows.remove(id);
        if (view != null) {
            ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(view);
        }
    }

    public void release() {
        // The ids are copied to an array because dismissWindow removes map entries, and removing
        // them while iterating the key set would throw ConcurrentModificationException.
        for (Integer id : windows.keySet().toArray(new Integer[0])) {
            dismissWindow(id);
        }
        hideAlert();
    }
}
