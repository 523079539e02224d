package com.velvitro.smarteducation.im.sample;

import com.alibaba.mobileim.YWIMKit;

/**
 * Holds the IM kit of the signed-in account; every IM screen reaches the kit through it.
 */
public class LoginSampleHelper {
    /** The app key the IM accounts are made under. */
    public static String APP_KEY = "23015524";

    private static final LoginSampleHelper INSTANCE = new LoginSampleHelper();
    private YWIMKit mIMKit;

    public static LoginSampleHelper getInstance() {
        return INSTANCE;
    }

    /** Makes the kit of this account. */
    public void initIMKit(String userId, String appKey) {
        mIMKit = new YWIMKit(userId, appKey);
    }

    public YWIMKit getIMKit() {
        return mIMKit;
    }
}
