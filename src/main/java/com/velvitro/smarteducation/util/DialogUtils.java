/*
 * Keeps one loading dialog per instance for a screen's context; getRoundDialog builds it through
 * getLoading on first use and afterwards returns that same object.
 */
package com.velvitro.smarteducation.util;

import android.app.Dialog;
import android.content.Context;

import com.velvitro.smarteducation.widget.dialog.LoadingDialog;

/**
 * Holds a screen's loading dialog: getLoading makes it, getRoundDialog gives it to show or close.
 */
public class DialogUtils {
    private final Context context;
    private Dialog roundDialog;

    public DialogUtils(Context context) {
        this.context = context;
    }

    public Dialog getLoading() {
        // Each call replaces the stored dialog, so getRoundDialog then returns the new one.
        roundDialog = new LoadingDialog(context);
        return roundDialog;
    }

    public Dialog getRoundDialog() {
        if (roundDialog == null) {
            getLoading();
        }
        return roundDialog;
    }
}
