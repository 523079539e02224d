/*
 * A builder gathers the title, message, style ids and items; checkMutiPermission then splits them
 * into granted and missing. The missing list reaches PermissionActivity through Intent extras,
 * while the callback, which an Intent can't carry, waits in the static field for the activity to
 * take. Only one request can be pending, since a second call overwrites the stored callback.
 */
package com.velvitro.smarteducation.util.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for permissions: those already granted are reported at once; when all are, onFinish. Else
 * PermissionActivity asks the system for the rest, under the given title and message, and reports
 * each one granted or denied, then onFinish or, when any was refused, onClose.
 */
public class HiPermission {
    /** The callback of the request PermissionActivity is answering. */
    static PermissionCallback callback;

    private final Context context;
    private String title, msg;
    /**
     * 0 when never set, and passed on as 0.
     */
    private int style, animStyle;
    /**
     * Empty by default, so with no permissions set checkMutiPermission calls onFinish at once.
     */
    private List<PermissionItem> items = new ArrayList<PermissionItem>();

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission title(String title) {
        this.title = title;
        return this;
    }

    public HiPermission msg(String msg) {
        this.msg = msg;
        return this;
    }

    public HiPermission permissions(List<PermissionItem> items) {
        // The list is kept as given, not copied.
        this.items = items;
        return this;
    }

    public HiPermission style(int style) {
        this.style = style;
        return this;
    }

    public HiPermission animStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public void checkMutiPermission(PermissionCallback callback) {
        ArrayList<PermissionItem> missing = new ArrayList<PermissionItem>();
        for (int i = 0; i < items.size(); i++) {
            // Indices given to onGuarantee here are positions in the full list; those
            // PermissionActivity reports are positions among the missing items only.
            if (ContextCompat.checkSelfPermission(context, items.get(i).Permission) == PackageManager.PERMISSION_GRANTED) {
                callback.onGuarantee(items.get(i).Permission, i);
            } else {
                missing.add(items.get(i));
            }
        }
        if (missing.isEmpty()) {
            callback.onFinish();
            return;
        }
        HiPermission.callback = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(ConstantValue.DATA_TITLE, title);
        intent.putExtra(ConstantValue.DATA_MSG, msg);
        intent.putExtra(ConstantValue.DATA_STYLE_ID, style);
        intent.putExtra(ConstantValue.DATA_ANIM_STYLE, animStyle);
        // The cast works because ArrayList is Serializable, and PermissionItem is too, so the
        // items can travel in the Intent.
        intent.putExtra(ConstantValue.DATA_PERMISSIONS, (Serializable) missing);
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an Activity needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
