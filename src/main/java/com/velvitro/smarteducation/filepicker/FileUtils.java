package com.velvitro.smarteducation.filepicker;

import android.graphics.Bitmap;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.util.Util;

/** Files of the picture screens. */
public class FileUtils {

    /** Saves the bitmap as a file of the app's cache and gives its path (null when it can't be written). */
    public static String getBitmapPath(Bitmap bitmap) {
        return Util.bitmapToFile(AppLoader.getInstance(), bitmap);
    }
}
