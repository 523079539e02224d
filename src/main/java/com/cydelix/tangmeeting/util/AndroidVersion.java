/*
 * Answers whether the device runs Android 5.0 (API 21) or newer.
 */
package com.cydelix.tangmeeting.util;

import android.os.Build;

public class AndroidVersion {
    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
