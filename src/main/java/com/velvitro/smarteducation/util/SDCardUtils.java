/*
 * Asks Environment on each call, so the path is never cached.
 */
package com.velvitro.smarteducation.util;

import android.os.Environment;

/**
 * The device's shared storage.
 */
public class SDCardUtils {

    /** The root of the shared storage, without a trailing separator. */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
