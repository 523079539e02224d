package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Replacement for xUtils 2 (not served): shows an image from a web address or a local path in a
 * view (as its picture for an ImageView, else as its background), through Universal Image Loader.
 */
public class BitmapUtils {
    private final Context context;
    private int loadingImage;
    private int failedImage;
    private boolean diskCacheEnabled = true;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this.context));
        }
    }

    /**
     * The disk cache path is ignored, so images go to whatever disk cache the shared ImageLoader
     * was set up with; xUtils 2 keeps its disk cache in that folder.
     */
    public BitmapUtils(Context context, String diskCachePath) {
        this(context);
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        failedImage = resId;
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    public void cancel() {
        ImageLoader.getInstance().stop();
    }

    public <T extends View> void display(final T view, String uri) {
        if (uri != null && uri.startsWith("/")) {
            uri = "file://" + uri;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImage)
                .showImageOnFail(failedImage)
                .showImageForEmptyUri(failedImage)
                .cacheInMemory(true)
                .cacheOnDisk(diskCacheEnabled)
                .build();
        if (view instanceof ImageView) {
            ImageLoader.getInstance().displayImage(uri, (ImageView) view, options);
            return;
        }
        if (loadingImage != 0) {
            view.setBackgroundResource(loadingImage);
        }
        ImageLoader.getInstance().loadImage(uri, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
                view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
            }
        });
    }
}
