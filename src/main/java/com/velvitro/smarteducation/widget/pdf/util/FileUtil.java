/*
 * Copies a bundled asset into a file path, using a buffered byte loop.
 */
package com.velvitro.smarteducation.widget.pdf.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the PDF viewer.
 */
public class FileUtil {

    /**
     * Copies an asset of the app to a file, making its folder when missing.
     */
    public static void copyAsset(Context context, String assetName, String destinationPath) throws IOException {
        File parent = new File(destinationPath).getParentFile();
        // Missing folders on the path are made first; opening the output file would fail without
        // them.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = context.getAssets().open(assetName);
        try {
            // FileOutputStream replaces any file already at the path.
            OutputStream out = new FileOutputStream(destinationPath);
            try {
                // Copies 8 KB at a time until read() returns -1 at the end of the asset.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
