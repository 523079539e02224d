/*
 * Drives the "mine" tab: it shows the signed-in user's name, phone, avatar and app version, and
 * sends each tapped row to its own screen. ViewUtils injection in onCreateView must come before
 * init, which onViewCreated calls and which loads the shared UserInfo and bitmap loader that
 * onResume later reads. Avatar changes run as a chain: dealHeadImageUrl turns the picked image
 * into a file, uploadImage posts it with a signed request, and changeHeadimg saves the returned
 * URL on the server and locally. Logout clears stored mail session values, then signs out of the
 * IM kit before opening the login screen, and callThread copies the organization directory into
 * the device contacts off the UI thread.
 */
package com.velvitro.smarteducation.frament;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.YWLoginState;
import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.ChangePasswordActivity;
import com.velvitro.smarteducation.activity.ChangeUserInfoActivity;
import com.velvitro.smarteducation.activity.MailListActivity;
import com.velvitro.smarteducation.activity.SelectPictureActivity;
import com.velvitro.smarteducation.activity.SignatureSettingActivity;
import com.velvitro.smarteducation.activity.SuggestionsActivity;
import com.velvitro.smarteducation.activity.SystemSettingActivity;
import com.velvitro.smarteducation.bean.OrganizeSqlBean;
import com.velvitro.smarteducation.bean.UploadInfo;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.chat.ChatRobotActivity;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.db.bean.OrganizeTable;
import com.velvitro.smarteducation.db.dao.SqlDAO;
import com.velvitro.smarteducation.http.MD5;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.RespEntity;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.im.sample.LoginSampleHelper;
import com.velvitro.smarteducation.jpush.statistics.JCustomUtils;
import com.velvitro.smarteducation.ui.LoginActivity1;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.PictureUtil;
import com.velvitro.smarteducation.util.SharedPreferencesUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircleImage;
import com.velvitro.smarteducation.widget.dialog.KXDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 个人信息
 * 
 */
public class MyFragment extends BaseFragment {
	@ViewInject(R.id.verison_name)
	private TextView version_name;
	@ViewInject(R.id.user_name)
	private TextView user_name;
	@ViewInject(R.id.head_image)
	private CircleImage head_image;
	@ViewInject(R.id.dynamic_bg)
	private ImageView dynamic_image;
	@ViewInject(R.id.phone)
	private TextView phone;
	/**
	 * Progress dialog built in init with the update-check message; uploadImage shows it and the
	 * avatar upload path dismisses it.
	 */
	Dialog dialog;
	@ViewInject(R.id.ll_msg_robot)
	private LinearLayout msgRobot;
	@ViewInject(R.id.my_app_name)
	private TextView mMyAppNmae;

	/**
	 * Reference taken from AppLoader in init; onResume, logout and changeHeadimg read it, and
	 * changeHeadimg writes the new avatar URL back into it.
	 */
	UserInfo info;
	/**
	 * Static, so the value is shared by every instance; getOutputMediaFileUri sets it to the
	 * absolute path of the file it names.
	 */
	public static String cameraPath = null;
	BitmapUtils mBitmapUtils;
	Drawable mdrawable;
	/**
	 * Configured in init as horizontal, determinate and not cancelable.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Shown by onIncomingClick and dismissed by callThread once bulkInsert returns.
	 */
	private Dialog callDialog;
	/**
	 * Stays true for the life of this fragment instance; nothing in this class resets it.
	 */
	private boolean callImported;

	/**
	 * Epoch milliseconds: startTiming is taken in onCreateView and endTiming at the end of init,
	 * and their difference is reported as the page load time.
	 */
	private long endTiming;
	private long startTiming;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View maincontent;
		// Inflated with a null parent, so no layout params come from the container; the framework
		// attaches the returned view itself.
		maincontent = inflater.inflate(R.layout.fragment_mine, null);
		// Binds every @ViewInject field and @OnClick method to views in this layout; all later
		// code assumes these fields are set.
		ViewUtils.inject(this, maincontent);

		 startTiming = new Date().getTime();

		return maincontent;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// init needs the injected views, so it runs here, after onCreateView has returned them and
		// before onResume reads info and mBitmapUtils.
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redisplays the avatar and phone each time the tab comes back, using the UserInfo
		// captured in init; the user name is set only once, in init.
		mBitmapUtils.display(head_image, info.getHead_img());
		phone.setText(info.getMobile_phone());
		// Starts the analytics page timer for this tab; onPause ends it, and onDestroy sends
		// another end for the same page name.
		JAnalyticsInterface.onPageStart(getContext(), "我的");
	}

	@Override
	public void onPause() {
		super.onPause();
		JAnalyticsInterface.onPageEnd(getContext(), "我的");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		JAnalyticsInterface.onPageEnd(getContext(), "我的");
	}

	private void init() {
		// The label reads "关于" followed by the app name string resource.
		String name = "关于"
				+ getActivity().getResources().getString(R.string.my_app_name);
		mMyAppNmae.setText(name);
		DialogUtil dialogUtil = new DialogUtil();
		dialog = dialogUtil.getprocessDialog(getActivity(), "正在检查更新...");
		info = AppLoader.getInstance().mUserInfo;
		mBitmapUtils = Util.getBitmapUtils(getActivity(),
				R.drawable.talk_portrait);
		Util.getDiskCacheDir(getActivity(), "bitmap");
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		user_name.setText(info.getTrue_name());
		mBitmapUtils.display(head_image, info.getHead_img());
		// Shown as "V" plus versionName, or "V" plus the fallback text when the package lookup
		// throws.
		version_name.setText("V" + getVersion());
		mdrawable = dynamic_image.getDrawable();

		// If this is null, logout does nothing beyond the preference clearing that DialogLogout
		// has already done.
		mIMKit = LoginSampleHelper.getInstance().getIMKit();
		callDialog = DialogUtil.getprocessDialog(getActivity(), "数据请求中, 请稍后...");

		endTiming = new Date().getTime();
		// Example: startTiming 1000 and endTiming 1250 send the string "250" as the duration
		// value.
		JCustomUtils.setJEventCustom(getContext(), "Page_Load_Duration", (endTiming-startTiming)+"");

	}

	@Override
	public void dealHeadImageUrl(String bitmapUrl) {

		// A null or empty path only prompts the user to choose a picture again; no upload starts.
		if (TextUtils.isEmpty(bitmapUrl)) {
			ToastUtils.show(getActivity(), "请选择新的头像");
		} else {
			File file = PictureUtil.bitmapToFile(bitmapUrl);
			uploadImage(file);
		}
	}

	/** Create a file Uri for saving an image or video */
	@SuppressLint("SimpleDateFormat")
	protected Uri getOutputMediaFileUri() {
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.

		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Night");
		// This location works best if you want the created images to be shared
		// between applications and persist after your app has been uninstalled.

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			// When the directory is missing and cannot be created, the method returns null, so
			// callers get no Uri and cameraPath keeps its previous value.
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		// The name is IMG_ plus the local time to the second plus .jpg, so two calls within the
		// same second name the same file.
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");

		// Recorded in the static field before the Uri is returned.
		cameraPath = mediaFile.getAbsolutePath();
		return Uri.fromFile(mediaFile);

	}

	public String getVersion() {
		String version = "";
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = getActivity().getPackageManager();
			// 获取当前应用的包信息
			PackageInfo packInfo = packageManager.getPackageInfo(
					getActivity().getPackageName(), 0);
			// Flags of 0 request no extra package data; only versionName is read.
			version = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// Any lookup failure yields this fallback label instead of an empty string.
			version = "找不到版本号";
		}
		return version;
	}

	// the head picture picks a new one; HomeActivity crops the pick (result 5) and hands it back here
	@OnClick(R.id.head_image)
	private void onHeadImageClick(View v) {
		// INTENT_MAX_NUM of 1 limits the picker to a single image.
		getActivity().startActivityForResult(new Intent(getActivity(), SelectPictureActivity.class)
				.putExtra(SelectPictureActivity.INTENT_MAX_NUM, 1), 5);
	}

	@OnClick(R.id.iv_my_persoinfo)
	private void onPersoninfoClick(View v) {
		// Counts the tap with an empty attribute map before opening the editor; the sign,
		// password, settings and feedback handlers follow the same pattern.
		JCustomUtils.setCountEvent(getContext(), "我的-编辑个人资料",  new HashMap<String, Object>());
		Intent intent = new Intent();
		intent.setClass(getActivity(), ChangeUserInfoActivity.class);
		// contacts_from 1 is the same flag onContactClick passes to MailListActivity.
		intent.putExtra("contacts_from", 1);
		startActivity(intent);
	}

	@OnClick(R.id.iv_my_contact)
	private void onContactClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), MailListActivity.class);
			intent.putExtra("contacts_from", 1);
			startActivity(intent);
	}


	@OnClick(R.id.ll_msg_robot)
	private void onMsgRobotClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ChatRobotActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.iv_call_into)
	private void onIncomingClick(View v) {
		// The dialog stays up until callThread finishes the bulk insert. Only the first tap starts
		// the thread, so the contacts are added once.
		if (callImported) {
			return;
		}
		callImported = true;
		callDialog.show();
		new callThread().start();

	}
	@OnClick(R.id.iv_my_sign)
	private void onSignClick(View v) {
		JCustomUtils.setCountEvent(getContext(), "我的-签名设置",  new HashMap<String, Object>());
		Intent intent = new Intent();
		intent.setClass(getActivity(), SignatureSettingActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.iv_my_password)
	private void onPasswordClick(View v) {
		JCustomUtils.setCountEvent(getContext(), "我的-修改密码",  new HashMap<String, Object>());
		Intent intent = new Intent();
		intent.setClass(getActivity(), ChangePasswordActivity.class);
		// Passes type 2 under Const.CHANGEPASSWORD_TYPE for ChangePasswordActivity to read.
		intent.putExtra(Const.CHANGEPASSWORD_TYPE, 2);
		startActivity(intent);
	}

	@OnClick(R.id.iv_my_system_set)
	private void onSettingClick(View v) {
		JCustomUtils.setCountEvent(getContext(), "我的-系统设置",  new HashMap<String, Object>());
		Intent intent = new Intent(getActivity(), SystemSettingActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.clear_btn)
	private void onClearmsg(View v) {
		// A confirmation is required: only the positive button calls clearDataBase, and the toast
		// shows right after that call returns.
		final KXDialog dialog = new KXDialog(getActivity());
		dialog.setMessage("确定清空通知消息吗？");
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				AppLoader.getInstance().clearDataBase();
				ToastUtils.show(getActivity(), "删除成功");
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@OnClick(R.id.iv_my_feedback)
	private void onFeedbackClick(View v) {
		JCustomUtils.setCountEvent(getContext(), "我的-意见反馈",  new HashMap<String, Object>());
		startActivity(new Intent(getActivity(), SuggestionsActivity.class));
	}

	@OnClick(R.id.iv_my_about)
	private void onAboutClick(View v) {

	}

	@OnClick(R.id.logout_btn)
	private void onLogoutClick(View v) {
		DialogLogout();
	}

	public void DialogLogout() {
		final KXDialog dialog = new KXDialog(getActivity());
		dialog.setMessage("确定退出登录吗？");
		dialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Mail session values are reset before logout starts, so they stay cleared even if
				// the IM logout fails or mIMKit is null.
				SharedPreferencesUtils.saveString(
						AppLoader.getInstance(), "mailLogin", "");
				SharedPreferencesUtils.saveString(
						AppLoader.getInstance(), "mailData", "0");
				SharedPreferencesUtils.saveString(
						AppLoader.getInstance(), "mailExpires", "0");
				SharedPreferencesUtils.saveString(
						AppLoader.getInstance(), "mailToken", "");
				logout();

			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	private YWIMKit mIMKit;

	public void logout() {
		if (mIMKit != null) {
			IYWLoginService mLoginService = mIMKit.getLoginService();
			mLoginService.logout(new IWxCallback() {

				@Override
				public void onSuccess(Object... arg0) {
					// Order here: auto-login is set to idle, the login id is read from info before
					// exitclear runs, then the login screen opens and the host activity finishes.
					LoginSampleHelper.getInstance().setAutoLoginState(
							YWLoginState.idle);
					Intent i = new Intent(AppLoader.getContext(),
							LoginActivity1.class);
					i.putExtra("account", info.getLogin_id());
					AppLoader.getInstance().exitclear();
					startActivity(i);
					getActivity().finish();
				}

				@Override
				public void onProgress(int arg0) {

				}

				@Override
				public void onError(int errorCode, String errorString) {
					// On failure the user stays on this screen; the error code and message reach
					// only the analytics event.
					Toast.makeText(AppLoader.getContext(), "退出失败,请重新登录",
							Toast.LENGTH_SHORT).show();
					MobclickAgent.onEvent(getActivity(), "MyFragment----mLoginService.logout-IWxCallback---"+errorString+"----"+errorCode);
				}

			});
		}
	}

	private void uploadImage(File imageFile) {
		dialog.show();
		// One timestamp feeds both the t field and the signed string, so the two always match.
		long timestamp = (System.currentTimeMillis());
		String srcStr = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
		/** 请求路径 **/
		String urlPoststring = UrlUtils.getUploadUrl();
		RequestParams params = new RequestParams();
		/** 加密参数 **/
		params.addBodyParameter("u", UrlUtils.getUploadUserId());
		// s is the MD5 of the filled template; for example, user id A, secret B and timestamp 123
		// give the input "UserID=A&PSW=B&Timestamp=123&ID=oa_pic".
		params.addBodyParameter("s", MD5.encrypt(String.format(srcStr,
				UrlUtils.getUploadUserId(), UrlUtils.getUploadSecret(),
				String.valueOf(timestamp))));
		params.addBodyParameter("t", String.valueOf(timestamp));
		// The image goes as a file body part alongside u, s and t.
		params.addBodyParameter("file", imageFile);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, urlPoststring, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = null;
						result = responseInfo.result;
						Gson gson = new Gson();
						UploadInfo info = gson.fromJson(result,
								UploadInfo.class);
						// State 1 means the upload stored the file; its url then goes to
						// changeHeadimg, which saves it against the user on the server.
						if (info.getState() == 1) {
							// 上传成功
							changeHeadimg(info.getUrl());
						} else {
							ToastUtils.show(getActivity(), info.getMsg());
							MobclickAgent.onEvent(getActivity(), "MyFragment----uploadImage---"+info.getMsg());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showCenter(getActivity(), msg);
						MobclickAgent.onEvent(getActivity(), "MyFragment----uploadImage---"+msg+"----"+error.getMessage());
					}
				});
		dialog.dismiss();
	}

	private void changeHeadimg(final String url) {
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils param = new ParamUtils();
		// The request carries login_id and the new head_img URL as business parameters.
		param.addBizParam("login_id", info.getLogin_id());
		param.addBizParam("head_img", url);
		httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.getUrl("changeheadimg"),
				param.getRequestParams(), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						RespEntity<String> entity = Parser.toRespEntity(
								responseInfo, String.class);
						// Code 0 is success: the URL is stored in preferences under head_img,
						// written into info, assigned to AppLoader.mUserInfo and displayed at
						// once.
						if (entity.getCode() == 0) {
							SharedPreferencesUtils.saveString(getActivity(),
									"head_img", url);
							info.setHead_img(url);
							AppLoader.getInstance().mUserInfo = info;
							mBitmapUtils.display(head_image, info.getHead_img());
						} else {
							// A non-zero code leaves the old avatar in place and only logs the
							// server message.
							MobclickAgent.onEvent(getActivity(), "MyFragment----changeHeadimg---"+entity.getMsg());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						MobclickAgent.onEvent(getActivity(), "MyFragment----changeHeadimg---"+msg+"----"+error.getMessage());
					}
				});
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * the toast is posted there rather than shown from callThread.
	 */
	private Handler callHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
				// The message content is ignored; any message arriving means callThread has
				// finished its bulkInsert.
				Toast.makeText(AppLoader.getContext(), "通讯录插入成功", Toast.LENGTH_SHORT).show();
		}
	};
	/*
	 * 获取组织架构数据,并插入通讯录;
	 */
	private class callThread extends Thread{
		/**
		 * Two phases: first collect the organizations under each root entry, then write one device
		 * contact per collected organization, with its members' numbers attached.
		 */
		public void run() {
			SqlDAO sqlDao = new SqlDAO(getActivity());
			List<OrganizeSqlBean.OrganizeSqlEntity> getOrg = new ArrayList<OrganizeSqlBean.OrganizeSqlEntity>();
			List<OrganizeTable> orgTabList = new ArrayList<OrganizeTable>();
			orgTabList.addAll(sqlDao.getOrganizeAllData());
			for (int i = 0; i < orgTabList.size(); i++) {
				// Only entries whose parent id is the empty string act as roots;
				// getOrganizeStringOrg is queried with each root's oid.
				if (orgTabList.get(i).getPid().equals("")) {
					List<OrganizeTable> orgs = sqlDao
							.getOrganizeStringOrg(orgTabList.get(i).getOid());
					for (int j = 0; j < orgs.size(); j++) {
						// Copies name, code, id, order, parent id and order type into an entity;
						// only the name and id are read later in this method.
						OrganizeSqlBean.OrganizeSqlEntity conSqlBean = new OrganizeSqlBean.OrganizeSqlEntity();
						conSqlBean.setOrg_name(orgs.get(j).getName());
						conSqlBean.setOrg_code(orgs.get(j).getCode());
						conSqlBean.setOrg_id(orgs.get(j).getOid());
						conSqlBean.setOrder(orgs.get(j).getOrg_order());
						conSqlBean.setParent_id(orgs.get(j).getPid());
						conSqlBean.setUser_ordertype(orgs.get(j).getOrdertype());
						getOrg.add(conSqlBean);

					}
				}
			}

			List<ContentValues> conValList = new ArrayList<>();
			ContentResolver resolver = getActivity().getContentResolver();
			ContentValues values;
			// Every name and phone row is written to this URI in one bulkInsert at the end.
			Uri uriData = Uri.parse("content://com.android.contacts/data");
			for (int i = 0; i < getOrg.size(); i++) {
				Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
				values = new ContentValues();
				// The still-empty values create a bare raw contact right away, one insert per
				// organization; its returned row id links the name and phone rows added below.
				long contact_id = ContentUris.parseId(resolver.insert(uri, values));
				values.put("raw_contact_id", contact_id);
				values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
				// The display name is "#" followed by the organization name.
				values.put(StructuredName.DISPLAY_NAME, "#"+getOrg.get(i).getOrg_name()); // 向联系人URI添加名字
				conValList.add(values);
				List<ContactsBean> conList = sqlDao.getOrganizeStrAllCon(getOrg
						.get(i).getOrg_id());
				if (conList.size() > 0) {
					for (int j = 0; j < conList.size(); j++) {
						// One Phone row per member, with a custom type, so data3 (Phone.LABEL)
						// holds the member's organization name, an underscore and the member name.
						ContentValues values2 = new ContentValues();
						values2.put(Data.RAW_CONTACT_ID, contact_id);
						values2.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE); // 向联系人电话号码URI添加电话号码
						values2.put(Phone.NUMBER, conList.get(j).getMoblie_phone());
						values2.put(Phone.TYPE, Phone.TYPE_CUSTOM);
						values2.put("data3", conList.get(j).getOrg_name() + "_" + conList.get(j).getName());
						conValList.add(values2);
					}

				}
			}
			// Example: two organizations with 3 and 0 members give two raw contact inserts above
			// and an array of 5 rows here, namely 2 names plus 3 phones.
			ContentValues[] conVal = new ContentValues[conValList.size()];
			for (int i = 0; i < conValList.size(); i++) {
				conVal[i] = conValList.get(i);
			}
		// The raw contacts already exist at this point; their name and phone rows appear only when
		// this single batch is written.
		resolver.bulkInsert(uriData, conVal);
		callDialog.dismiss();
		Message msg = Message.obtain();
		// The success toast is raised through callHandler instead of from this worker thread.
		callHandler.sendMessage(msg);
		}
	}

}
