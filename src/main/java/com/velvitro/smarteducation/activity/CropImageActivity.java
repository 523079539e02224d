/*
 * Runs entirely in onCreate, with no layout. It decodes the file, cuts the largest centred square,
 * writes it as a JPEG in the app cache and finishes with RESULT_OK and the new path.
 */
package com.velvitro.smarteducation.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.velvitro.smarteducation.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at "image_url" to its centre square for a head picture and hands back the
 * cropped file's path as "image_url"; a picture that can't be read is refused.
 */
public class CropImageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A file that can't be decoded gives null and ends the screen.
        Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("image_url"));
        if (bitmap == null) {
            ToastUtils.show(this, "获取图片失败");
            // No setResult is called before finish, so the caller receives RESULT_CANCELED.
            finish();
            return;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: a 400×300 picture gives side 300 at x 50, y 0, keeping its middle 300×300.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        // A timestamp in the name keeps each crop in a separate file.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream on both paths; JPEG quality is 90 out of 100.
        try (FileOutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            ToastUtils.show(this, "获取图片失败");
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("image_url", file.getAbsolutePath()));
        finish();
    }
}
