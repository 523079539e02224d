package com.umeng.socialize.bean;

/** Stand-in for Umeng sharing (a sharing service, not served): the platforms shared to. */
public enum SHARE_MEDIA {
    /**
     * Only WeChat is listed, while the Umeng enum names many more platforms.
     */
    WEIXIN
}
