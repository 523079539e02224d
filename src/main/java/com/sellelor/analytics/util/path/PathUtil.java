/*
 * Gives the analytics agent's file folder on external storage, named by DeviceIdFileUtil.QsPath,
 * through one shared instance.
 */
package com.sellelor.analytics.util.path;

import android.os.Environment;

import com.sellelor.analytics.util.info.DeviceIdFileUtil;

import java.io.File;

/**
 * Where the analytics agent keeps its files: a folder on external storage, its path ending in "/".
 */
public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    public String getCachePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), DeviceIdFileUtil.QsPath);
        // The boolean from mkdirs is not checked, so the path is returned whether the folder
        // already existed, was just made, or was not made.
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
