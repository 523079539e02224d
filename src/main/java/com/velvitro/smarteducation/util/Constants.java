package com.velvitro.smarteducation.util;

import android.os.Environment;

/**
 * Paths the app keeps its files under.
 */
public class Constants {
    /** Where downloaded pictures are cached. */
    public static final String IMG_CACHE_PATH = Environment.getExternalStorageDirectory().getPath() + "/smarteducation/image/";
}
