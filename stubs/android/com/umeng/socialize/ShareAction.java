package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for Umeng sharing (a sharing service, not served; no platform app can be reached):
 * share() hands the share to no one, keeps it as the last share made and tells the callback
 * that it went through.
 */
public class ShareAction {
    /** The last share made in this process. */
    public static ShareAction last;

    public SHARE_MEDIA platform;
    public String text, title, targetUrl;
    public UMImage media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    /**
     * Reports success at once on the calling thread and never calls onError or onCancel, while the
     * Umeng SDK calls back once the platform app answers.
     */
    public void share() {
        last = this;
        Log.i("ShareAction", platform + " " + title + " " + text + " " + targetUrl);
        if (callback != null) {
            callback.onResult(platform);
        }
    }
}
