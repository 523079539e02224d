/*
 * Logs a user into the IM SDK and can then move on to HomeActivity. LoginIM first initializes the
 * kit for that user with APP_KEY and sets up profile and notification handling, then starts the
 * login. On success it stores the credentials in IM preferences and, when goHome is 1, opens
 * HomeActivity and closes the calling screen.
 */
package com.velvitro.smarteducation.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.utility.IMPrefsTools;
import com.velvitro.smarteducation.frament.HomeActivity;
import com.velvitro.smarteducation.im.sample.LoginSampleHelper;
import com.velvitro.smarteducation.im.sample.NotificationInitSampleHelper;
import com.velvitro.smarteducation.im.sample.UserProfileSampleHelper;

public class IMInitClass {
	/**
	 * Holds the same singleton that LoginIM also reaches through getInstance().
	 */
	private LoginSampleHelper loginHelper;
	private Context ctx;

	public IMInitClass(Context ctx) {
		this.ctx = ctx;
		loginHelper = LoginSampleHelper.getInstance();
	}

	public void LoginIM(final String userid, final String password,
			final int goHome) {

		// The kit is initialized for this user before login_Sample is called.
		LoginSampleHelper.getInstance().initIMKit(userid,
				LoginSampleHelper.APP_KEY);

		UserProfileSampleHelper.initProfileCallback();

		NotificationInitSampleHelper.init();

		loginHelper.login_Sample(userid.toString(), password.toString(),
				LoginSampleHelper.APP_KEY.toString(), new IWxCallback() {
					@Override
					public void onSuccess(Object... arg0) {

						try {

							saveLoginInfoToLocal(userid.toString(),
									password.toString(),
									LoginSampleHelper.APP_KEY.toString());

							// When goHome is 1, ctx must be an Activity. Otherwise the cast throws
							// and the empty catch swallows it after HomeActivity has already
							// started.
							if (goHome == 1) {

								Intent goHomeIntent = new Intent();
								goHomeIntent.setClass(ctx, HomeActivity.class);
								goHomeIntent.putExtra("user_role", 0);
								ctx.startActivity(goHomeIntent);
								((Activity) ctx).finish();
							}

						} catch (Exception e) {

						}
					}

					@Override
					public void onProgress(int arg0) {
					}

					// Progress and errors are ignored, so a failed login stores nothing, does not
					// navigate and does not notify the caller.
					@Override
					public void onError(int arg0, String arg1) {
					}
				});

	}

	/**
	 * Called only from onSuccess, so these preferences always reflect the last successful login.
	 */
	private void saveLoginInfoToLocal(String userId, String pwd, String appKey) {
		IMPrefsTools.setStringPrefs(ctx, "im_userId", userId);
		IMPrefsTools.setStringPrefs(ctx, "im_password", pwd);
		IMPrefsTools.setStringPrefs(ctx, "im_appkey", appKey);
	}
}
