package com.velvitro.smarteducation.filepicker;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Files of the picture screens. */
public class FileUtils {

    /** Saves the bitmap as a JPEG under the shared storage's JSY/Image and gives its path (null when it can't be written). */
    public static String getBitmapPath(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), "JSY/Image");
        dir.mkdirs();
        File file = new File(dir, "head_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
