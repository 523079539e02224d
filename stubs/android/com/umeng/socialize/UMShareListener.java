package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Stand-in for Umeng sharing (a sharing service, not served): told how a share ended. */
public interface UMShareListener {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
