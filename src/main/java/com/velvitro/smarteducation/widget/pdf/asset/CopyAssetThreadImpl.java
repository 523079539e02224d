/*
 * Copies an asset to a file on a new background thread for each call, then reports the result to
 * the listener by posting to the given Handler. Without a Handler no result is delivered. Without
 * a listener, a no-op NullListener absorbs the result.
 */
package com.velvitro.smarteducation.widget.pdf.asset;

import android.content.Context;
import android.os.Handler;

import com.velvitro.smarteducation.widget.pdf.util.FileUtil;

import java.io.IOException;

public class CopyAssetThreadImpl implements CopyAsset {

    Handler uiThread;
    Context context;
    /**
     * No-op default, replaced only when a non-null listener is passed to the constructor.
     */
    Listener listener = new NullListener() ;

    public CopyAssetThreadImpl(Context context, Handler uiThread) {
        this.context = context;
        this.uiThread = uiThread;
    }

    public CopyAssetThreadImpl(Context context, Handler uiThread, Listener listener) {
        this.context = context;
        this.uiThread = uiThread;
        if (listener != null) {
            this.listener = listener;
        }
    }

    @Override
    public void copy(final String assetName, final String destinationPath) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only IOException is caught; any other exception ends the thread with no
                    // callback.
                    FileUtil.copyAsset(context, assetName, destinationPath);
                    notifySuccess(assetName, destinationPath);
                } catch (IOException e) {
                    notifyError(e);
                }
            }
        }).start();
    }

    private void notifySuccess(final String assetName, final String destinationPath) {
        if (uiThread != null) {
            // Posting runs the callback on the Handler's thread instead of the copy thread.
            uiThread.post(new Runnable() {
                @Override
                public void run() {
                    listener.success(assetName, destinationPath);
                }
            });
        }
    }

    private void notifyError(final IOException e) {
        if (uiThread != null) {
            uiThread.post(new Runnable() {
                @Override
                public void run() {
                    listener.failure(e);
                }
            });
        }
    }

    /**
     * Callbacks that do nothing, so the notify methods need no null check on the listener.
     */
    protected class NullListener implements Listener {

        @Override
        public void success(String assetName, String destinationPath) {
        }

        @Override
        public void failure(Exception e) {
        }
    }
}
