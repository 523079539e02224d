/*
 * Decodes in two passes: the first reads only the size and picks a power-of-two sample factor, the
 * second decodes the shrunk bitmap, which is then written to a temporary JPEG and recycled.
 */
package com.velvitro.smarteducation.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Makes pictures small enough to upload.
 */
public class PictureUtil {
    private static final int MAX_SIDE = 1280;

    /**
     * The picture at the path as a JPEG (quality 80) of at most 1280 pixels a side, in a temporary
     * file; the file itself when it can't be read as a picture or written.
     */
    public static File bitmapToFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // If the bounds can't be read the sizes are -1, so the loop never runs and the factor
        // stays 1.
        options.inSampleSize = 1;
        // Doubles until the longer side fits: a 4000x3000 photo gives 4000, then 2000, then 1000,
        // so inSampleSize ends at 4.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return new File(path);
        }
        try {
            File file = File.createTempFile("upload", ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                // Closed even when compress fails, before the file is returned.
                out.close();
            }
            return file;
        } catch (IOException e) {
            return new File(path);
        } finally {
            // Runs on every path after a successful decode, a failed write included.
            bitmap.recycle();
        }
    }
}
