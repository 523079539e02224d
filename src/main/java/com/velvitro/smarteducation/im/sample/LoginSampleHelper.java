/*
 * Keeps one process-wide helper that owns the current IM kit and wraps its login, so that the
 * result of the last attempt is recorded. initIMKit must run before login_Sample, getIMKit or
 * anything that uses the kit's services, because mIMKit starts out null. The login state is shared
 * and mutable: the login callback writes it, setAutoLoginState overwrites it, and other screens
 * read it through getAutoLoginState.
 */
package com.velvitro.smarteducation.im.sample;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.YWLoginState;

/**
 * Holds the IM kit of the signed-in account; every IM screen reaches the kit through it.
 */
public class LoginSampleHelper {
    /** The app key the IM accounts are made under. */
    public static String APP_KEY = "23015524";

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final LoginSampleHelper INSTANCE = new LoginSampleHelper();
    /**
     * Each initIMKit call replaces this kit, and this helper does not close the earlier one.
     */
    private YWIMKit mIMKit;
    /** Whether the account signs in again by itself (idle once it signed out). */
    private YWLoginState autoLoginState = YWLoginState.idle;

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

    /** Signs the kit's account in to the IM service; the answer comes back through callback. */
    public void login_Sample(String userId, String password, String appKey, final IWxCallback callback) {
        // The state is set before the caller's callback runs, so the callback already sees the new
        // state.
        mIMKit.getLoginService().login(userId, password, new IWxCallback() {
            public void onSuccess(Object... result) {
                autoLoginState = YWLoginState.success;
                callback.onSuccess(result);
            }

            public void onError(int code, String info) {
                autoLoginState = YWLoginState.fail;
                callback.onError(code, info);
            }

            // Progress is passed on but leaves the state unchanged.
            public void onProgress(int progress) {
                callback.onProgress(progress);
            }
        });
    }

    public void setAutoLoginState(YWLoginState state) {
        autoLoginState = state;
    }

    public YWLoginState getAutoLoginState() {
        return autoLoginState;
    }
}
