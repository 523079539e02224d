/*
 * Shows a picked image inside a crop view and hands the cropped result back to the caller. The
 * source path arrives in the "image_url" extra. loadBitmap decodes it at reduced size and turns it
 * upright, and initData wraps it as a drawable for the crop view. The send button saves the
 * cropped bitmap to a file and returns that file's path under the same "image_url" key with
 * RESULT_OK, while the back button finishes without setting a result.
 */
package com.velvitro.smarteducation.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.util.DensityUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.cropimage.CropImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.IOException;

/**
 * 
 * 裁剪界面
 * 
 */
@ContentView(R.layout.activity_cropimage)
public class CropImageActivity2 extends BaseActivity {

    @ViewInject(R.id.iv_public_back)
    private ImageView mBack;

    @ViewInject(R.id.tv_public_title)
    private TextView mTitle;

    @ViewInject(R.id.tv_public_send)
    private TextView mSend;

    @ViewInject(R.id.cropimage)
    private CropImageView mCropImageView;

    /**
     * Decodes the file scaled down near the screen size, then turns it upright by its EXIF orientation. Only the 90,
     * 180 and 270 tags are handled; mirrored or undefined tags leave the bitmap as decoded.
     */
    private Bitmap loadBitmap(String imgpath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imgpath);
        } catch (IOException e) {
            // If the EXIF block cannot be read, exif stays null and the orientation falls back to
            // undefined, so the image is used unrotated.
            e.printStackTrace();
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode reads only the dimensions without allocating pixels, so the sample size
        // can be chosen before the real decode.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgpath, opts);
        int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        int sample = 1;
        // Doubles the sample size while the halved longer side still reaches the screen's longer
        // side, so the decoded image stays at least screen-sized. Example: a 4000x3000 photo on a
        // 1080x1920 screen gives 4000/2=2000>=1920, so sample becomes 2; then 4000/4=1000 stops
        // the loop, and the image decodes at 2000x1500.
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        opts.inSampleSize = sample;
        opts.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(imgpath, opts);
        int ori = exif != null ? exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED)
                : ExifInterface.ORIENTATION_UNDEFINED;
        int digree = 0;
        switch (ori) {
        case ExifInterface.ORIENTATION_ROTATE_90:
            digree = 90;
            break;
        case ExifInterface.ORIENTATION_ROTATE_180:
            digree = 180;
            break;
        case ExifInterface.ORIENTATION_ROTATE_270:
            digree = 270;
            break;
        }

        if (digree != 0) {
            Matrix m = new Matrix();
            m.postRotate(digree);
            Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
                    m, true);
            // createBitmap can return the source itself, so only a distinct copy allows the
            // original to be recycled without losing the returned bitmap.
            if (rotated != bm) {
                bm.recycle();
            }
            bm = rotated;
        }
        return bm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @OnClick handlers, so it must run before mSend, mTitle
        // or the crop view are used.
        ViewUtils.inject(this);
        mSend.setVisibility(View.VISIBLE);
        mSend.setText("完成");
        mTitle.setText("裁剪");
        initData();
    }

    private void initData() {
        String url = getIntent().getStringExtra("image_url");
        Bitmap bitmap = loadBitmap(url);
        Drawable drawable = new BitmapDrawable(bitmap);

        int width = DensityUtils.dp2px(this, 100);
        int height = DensityUtils.dp2px(this, 200);
        mCropImageView.setDrawable(drawable, 400, 200);
    }

    @OnClick(R.id.iv_public_back)
    private void onBackClick(View v) {
        finish();
    }

    @OnClick(R.id.tv_public_send)
    private void onSendClick(View v) {
        Bitmap bitmap = mCropImageView.getCropImage();
        // The crop is written to a file, and only its path travels back in the result intent,
        // under the key that carried the input.
        String imagePath = Util.bitmapToFile(this, bitmap);

        Intent intent = new Intent();
        intent.putExtra("image_url", imagePath);
        setResult(RESULT_OK, intent);
        finish();
    }
}
