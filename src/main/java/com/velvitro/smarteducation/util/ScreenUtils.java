/*
 * Reads sizes from the context's resources at each call.
 */
package com.velvitro.smarteducation.util;

import android.content.Context;

/**
 * Sizes of the screen.
 */
public class ScreenUtils {

    /** The screen's width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The status bar's height in pixels, 0 when the system names none. */
    public static int getStatusHeight(Context context) {
        // Looks up the framework's status_bar_height dimension by name; an id of 0 means no such
        // resource.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
