/*
 * Drives the launch screen. On start it reads the first-run flag and asks the server for upgrade
 * information, and the reply decides whether an upgrade dialog is shown first. intentData is the
 * single exit: it opens the guide on first run, otherwise opens login or home depending on
 * isLogin. Before opening home, isLogin has already restored the cached user into AppLoader. A
 * failed or unsuccessful upgrade request goes straight to intentData, while the upgrade dialog may
 * hold the user on this screen.
 */
package com.velvitro.smarteducation.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.BaseActivity;
import com.velvitro.smarteducation.activity.NavigationActivity;
import com.velvitro.smarteducation.bean.Upgrade;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.frament.HomeActivity;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.service.SoftwareService;
import com.velvitro.smarteducation.util.AppUtils;
import com.velvitro.smarteducation.util.IMInitClass;
import com.velvitro.smarteducation.util.SharedPreferencesUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Tools;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * ContentView supplies the layout, and ViewUtils.inject in onCreate applies it and fills the
 * ViewInject fields.
 */
@ContentView(R.layout.activity_start)
public class StartActivity extends BaseActivity {

	@ViewInject(R.id.start_image)
	private ImageView start_image;

	/**
	 * True unless the "IsFirstTime" preferences hold time equal to "1". Nothing in this class
	 * writes that value.
	 */
	boolean isFirstTime;
	/**
	 * Filled by isLogin from cached preferences and then published as AppLoader's mUserInfo.
	 */
	private UserInfo info = new UserInfo(); // 用户信息类
			
	/**
	 * Set only from a successful upgrade response, before showUpgradeDialog runs; both dialog
	 * listeners read it.
	 */
	private Upgrade upgrade;
	private ProgressDialog progressDialog;
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		SharedPreferences preferences = this.getSharedPreferences("IsFirstTime",Context.MODE_PRIVATE);
		String loginpwd=SharedPreferencesUtils.getString(this, "login_pwd", "");
		if("12345".equals(loginpwd)){
			SharedPreferencesUtils.clear(this);
		}
		// Any stored value other than "1", including the missing default "", counts as a first
		// run.
		if (preferences.getString("time", "").equals("1")) { // 判断程序是否第一次运行，如果是第一次运行则跳转到引导界面
			isFirstTime = false;
		} else {
			isFirstTime = true;
		}

		// Routing waits for the upgrade request, so the next screen opens only from its callbacks
		// or from the dialog.
		getUpGrade();
		initProgress();
	}
	
	private void initProgress() {
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setIcon(R.drawable.ic_launcher);
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
	}
	
	/**
	 * Returns true when the user must log in, which is the reverse of what the name suggests. When
	 * it returns false it has also copied the cached profile into AppLoader's mUserInfo.
	 */
	private boolean isLogin() {
		boolean needLogin = false;
		//判断user_id(用户id)是否存在，不存在则跳转到登录界面
		String userid = SharedPreferencesUtils.getString(this, "user_id", "");
		long time = System.currentTimeMillis();
		long cachetime=SharedPreferencesUtils.getLong(this, "create_time", 0L);

		int code = AppUtils.getVersionCode(AppLoader.getInstance());
		
		int chat=SharedPreferencesUtils.getInteger(AppLoader.getInstance(),
				"init_start", 0);
		Log.e("isLogin", ""+chat);
		//如果用户信息不存在或者时间已经到期进行跳转到登录界面
		if ( chat == code && TextUtils.isEmpty(userid) == false  &&  time-cachetime<=604800000 ) {
			info.setCard_no(SharedPreferencesUtils.getString(this, "card_no", ""));
			info.setEmail(SharedPreferencesUtils.getString(this, "email", ""));
			info.setHead_img(SharedPreferencesUtils.getString(this, "head_img",""));
			info.setLogin_id(SharedPreferencesUtils.getString(this, "login_id",""));
			info.setLogin_pwd(SharedPreferencesUtils.getString(this, "login_pwd",""));
			info.setMobile_phone(SharedPreferencesUtils.getString(this, "mobile_phone", ""));
			info.setNick_name(SharedPreferencesUtils.getString(this, "nick_name",""));
			info.setSex(SharedPreferencesUtils.getInteger(this, "sex", 0));
			info.setSign_img(SharedPreferencesUtils.getString(this, "sign_img",""));
			info.setStatus(SharedPreferencesUtils.getInteger(this, "statues", 0));
			info.setTelephone(SharedPreferencesUtils.getString(this, "telephone","")); 
			info.setTrue_name(SharedPreferencesUtils.getString(this, "true_name", ""));
			info.setUser_id(userid);
			info.setUser_type(SharedPreferencesUtils.getInteger(this, "user_type",0)); 
			AppLoader.getInstance().mUserInfo = info;
		} else {
			//设置成为空
			SharedPreferencesUtils.saveString(this, "user_id", "");
			needLogin = true;
		}
		return needLogin;

	}
	
	/**
	 * 获取升级信息
	 */

	private void getUpGrade() {

		HttpUtils httpUtils = new HttpUtils();
		ParamUtils param = new ParamUtils();
		param.addBizParam("app_id", UrlUtils.getAppID());
		param.addBizParam("app_type", "1");
		param.addBizParam("build_ver", Tools.getVersionCode(StartActivity.this));
		param.addBizParam("channel_code", "");

		String url = UrlUtils.getUrl("upgrade");

		httpUtils.send(HttpRequest.HttpMethod.POST, url, param.getRequestParams(),new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("getUpGrade", responseInfo.result);
						// A successful response always shows the dialog, and routing then waits
						// for the user. Any other response is logged to analytics and routes on at
						// once.
						if (Parser.isSuccess(responseInfo)) {
							upgrade = Parser.toDataEntity(responseInfo, Upgrade.class);
							showUpgradeDialog();
						} else {
							MobclickAgent.onEvent(StartActivity.this, "VideoPlayer----getUpGrade----"+ Parser.getMsg(responseInfo.result));
							
							intentData();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						intentData();
						MobclickAgent.onEvent(StartActivity.this, "VideoPlayer----getUpGrade----"+ error.getMessage() + "----" + msg);
					}
				});

	}
	
	/**
	 * 显示升级dialog
	 */
	private void showUpgradeDialog() {

		final Dialog dialog = new Dialog(this, R.style.DialogStyle);
		// Overridden below by setCancelable(false), so only the dialog's own buttons can close it.
		dialog.setCancelable(true); 
		dialog.setContentView(R.layout.update_hint_dialog);
		TextView tvCancel = ((TextView) dialog.findViewById(R.id.txt_update_hint_cancel));
		TextView tvConfirm = ((TextView) dialog.findViewById(R.id.txt_update_hint_confirm));

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Types 11 and 12 cannot be skipped: cancel only shows a toast and leaves the
				// dialog up. Any other type closes it and continues routing.
				if (upgrade.getUpgrade_type() == 11 || upgrade.getUpgrade_type() == 12) {
					ToastUtils.show(StartActivity.this, "此版本不可跳过");
				} else {
					dialog.dismiss();
					intentData();
				}
			}
		});
		
		tvConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The case labels fall through in pairs because each ends in an empty statement.
				// Types 11 and 21 open the URL in a viewer; 12 and 22 download in-app. Other types
				// do nothing, and neither branch closes the dialog or calls intentData.
				switch (upgrade.getUpgrade_type()) {
				case 11:;
				case 21:;
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(upgrade.getUrl());
					intent.setData(content_url); 
					startActivity(intent); 
					break;

				case 12:;
				case 22:;
					// The progress dialog is built before download because every download callback
					// uses it.
					progressDialog = new ProgressDialog(StartActivity.this);
					progressDialog.setProgressStyle(
							ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setIcon(R.drawable.ic_launcher);
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(false);
					
					String updateUrl = upgrade.getUrl();
					String versionname = upgrade.getVer();
					download(updateUrl, versionname);
					break;

				}

			}
		});

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * 下载安装包
	 * @param url
	 * @param versionname
	 */
	private void download(String url, final String versionname) {
		HttpUtils httpUtils = new HttpUtils();
		// The download is written to the path from SoftwareService.createDownFile, and the same
		// path is handed to the installer on success.
		final String targetUrl = SoftwareService.createDownFile(url);
		httpUtils.download(url, targetUrl, new RequestCallBack<File>() {

			@Override
			public void onStart() {
				super.onStart();
				progressDialog.setTitle("正在更新"+ versionname);
				progressDialog.show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Progress is current over total as a percentage; for example, 512 of 2048 bytes
				// gives 25.
				int percent = (int) ((double) current / total * 100);
				progressDialog.setProgress(percent);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// The installer is started on the downloaded file before the progress dialog is
				// dismissed.
				SoftwareService.instanll(new File(targetUrl), StartActivity.this);
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(StartActivity.this, "下载失败");
				MobclickAgent.onEvent(StartActivity.this, "StartActivity----download----"+ error.getMessage() + "----" + msg);
				progressDialog.dismiss();
			}
		});
	
	}
	

	/**
	 * Only first-run state and isLogin decide the target; isLogin is not called on a first run, so
	 * the cached user is not restored or cleared then.
	 */
	private void intentData() {
		Intent intent = new Intent();
		if (isFirstTime) {
			intent.setClass(this, NavigationActivity.class);	
		} else {
			if (isLogin()) {
				intent.setClass(this, LoginActivity1.class);
			} else {
				// The IM login runs only on the path that found a valid cached user, so mUserInfo
				// has already been set by isLogin.
				IMInitClass imic = new IMInitClass(StartActivity.this);
				imic.LoginIM(AppLoader.getInstance().mUserInfo.getUser_id(), "123456", 0);
				intent.setClass(this, HomeActivity.class);
			}
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		// Finishing removes the launch screen so back navigation from the next screen does not
		// return here.
		this.finish();
	}
}
