/*
 * Shows the signed-in user's profile as loaded from the server and lets the user edit the mobile
 * number, landline, email and signature, and replace the avatar. The title-bar button's label
 * holds the mode: "编辑" means read-only and "保存" means editing. Saving first validates the fields,
 * then sends two separate POSTs, one for the contact fields and one for the signature; each
 * success callback returns its own fields to read-only. Changing the avatar runs gallery pick or
 * camera capture, then the system crop screen, then a file-server upload, then a request that
 * stores the returned URL for the user. The shared UserInfo from AppLoader is read at startup and
 * updated in place after successful saves.
 */
package com.velvitro.smarteducation.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.UploadInfo;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.bean.UserInformationData;
import com.velvitro.smarteducation.filepicker.FileUtils;
import com.velvitro.smarteducation.http.MD5;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.RespEntity;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.NetUtil;
import com.velvitro.smarteducation.util.ScreenUtils;
import com.velvitro.smarteducation.util.SharedPreferencesUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.ButtomMenuDialog;
import com.velvitro.smarteducation.widget.CircularImage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The layout and every ViewInject field are bound by ViewUtils.inject in onCreate, so these fields
 * are null until that call.
 */
@ContentView(R.layout.activity_change_nickname)
public class ChangeUserInfoActivity extends Activity {

	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.iv_public_back)
	private ImageView back;
	@ViewInject(R.id.tv_public_send)
	private TextView edit;
	/**
	 * The overlay is visible only in edit mode, and tapping it starts the avatar change.
	 */
	@ViewInject(R.id.head_overlay)
	private TextView head_overlay;//头像上的阴影 
	@ViewInject(R.id.head_image)
	private CircularImage head_image ;//头像 
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.department)
	private TextView department;
	@ViewInject(R.id.position)
	private TextView position;
	@ViewInject(R.id.cellphone)
	private EditText cellphone;
	@ViewInject(R.id.telephone)
	private EditText telephone;
	@ViewInject(R.id.email)
	private EditText email;
	@ViewInject(R.id.sign)
	private EditText sign;

	/**
	 * delete1 to delete4 clear cellphone, telephone, email and sign respectively, and are visible
	 * only while editing.
	 */
	@ViewInject(R.id.delete1)
	private ImageView delete1;
	@ViewInject(R.id.delete2)
	private ImageView delete2;
	@ViewInject(R.id.delete3)
	private ImageView delete3;
	@ViewInject(R.id.delete4)
	private ImageView delete4;

	/**
	 * Request codes checked in onActivityResult. PHOTO_ZOOM is sent with the gallery pick, whose
	 * result is then passed on to the crop screen.
	 */
	private static final int PHOTO_GRAPH = 1;
	private static final int PHOTO_ZOOM = 2;
	private static final int PHOTO_RESULT = 3;
	/**
	 * The directory where the camera writes its photo. changeHeadimg creates it on demand before
	 * launching the camera.
	 */
	private String photoPath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/JSY/Image";
	private String photoFullName = photoPath + "/image.jpg";
	/**
	 * Reassigned just before the camera launches. onActivityResult rebuilds the URI from
	 * photoFullName instead of reading this field.
	 */
	private Uri imageUri = Uri.fromFile(new File(photoPath, "image.jpg"));
	private String imagUrl;

	/**
	 * dialog covers the contact save and the avatar requests; dialog0 covers the profile load and
	 * the signature save.
	 */
	private Dialog dialog;
	private Dialog dialog0;
	/**
	 * This is the same object as AppLoader.mUserInfo, so the setters called here change the
	 * app-wide user state.
	 */
	private UserInfo info ;
	BitmapUtils mBitmapUtils;

	PopupWindow popupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to happen before init, because init reads the injected views.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		AppLoader.getInstance();
		info = AppLoader.mUserInfo;

		title.setText("个人资料");
		dialog = DialogUtil.getprocessDialog(this, "请稍后...");
		dialog0 = DialogUtil.getprocessDialog(this, "正在加载...");

		edit.setVisibility(View.VISIBLE);
		edit.setText("编辑");
		edit.setTextColor(getResources().getColor(R.color.white));

		mBitmapUtils = Util.getBitmapUtils(this, R.drawable.talk_portrait);
		// Shows the cached avatar URL right away, with talk_portrait as the placeholder; the text
		// fields are filled later by getUserData.
		mBitmapUtils.display(head_image, info.getHead_img());
		getUserData();
	}

	/**
	 * Copies the server's profile fields into the views; the position view receives nick_name.
	 */
	private void setdata(UserInformationData infodata) {
		name.setText(infodata.getTrue_name());
		cellphone.setText(infodata.getMobile_phone());
		email.setText(infodata.getEmail());
		position.setText(infodata.getNick_name());
		telephone.setText(infodata.getTelephone());
		sign.setText(infodata.getSign_text());
		department.setText(infodata.getOrg_name());
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.tv_public_send)
	@SuppressLint("RtlHardcoded")
	private void onSendClick(View v) {
		// The label text is the only mode flag, so these strings must match the ones set in the
		// save callbacks.
		if(edit.getText().toString().equals("编辑")) {
			edit.setText("保存");
			head_overlay.setVisibility(View.VISIBLE);
			cellphone.setGravity(Gravity.LEFT);
			telephone.setGravity(Gravity.LEFT);
			email.setGravity(Gravity.LEFT);
			sign.setGravity(Gravity.LEFT);
			cellphone.setFocusableInTouchMode(true);
			telephone.setFocusableInTouchMode(true);
			email.setFocusableInTouchMode(true);
			sign.setFocusableInTouchMode(true);
			cellphone.setTextColor(Color.parseColor(getResources().getString(R.color.black)));
			telephone.setTextColor(Color.parseColor(getResources().getString(R.color.black)));
			email.setTextColor(Color.parseColor(getResources().getString(R.color.black)));
			sign.setTextColor(Color.parseColor(getResources().getString(R.color.black)));
			delete1.setVisibility(View.VISIBLE);
			delete2.setVisibility(View.VISIBLE);
			delete3.setVisibility(View.VISIBLE);
			delete4.setVisibility(View.VISIBLE);

		}
		else {
			if(!isChinaPhoneLegal(cellphone.getText().toString().trim()))
			{
				ToastUtils.show(this, "请输入正确的手机号");
			}
			else if(!telephone.getText().toString().trim().isEmpty() && !isFixedPhone(telephone.getText().toString())) {
				ToastUtils.show(this, "请输入正确的座机号");
			}
			else if(!(email.getText().toString().contains("@") && email.getText().toString().substring(email.getText().toString().indexOf("@")).contains(".")))
			{
				ToastUtils.show(this, "请输入正确的邮箱地址");
			}
			else {
				// Both requests start at once and finish independently; each success handler
				// resets only the fields it saved.
				changeInformation();
				setSginData();
			}
		}
	}

	/**
	 * Requires a full match: an optional prefix of 3 to 4 digits in parentheses, 3 to 4 digits
	 * with a hyphen, or one whitespace character, followed by exactly 8 digits. "010-12345678" and
	 * "12345678" pass, while "0755-1234567" fails because it has only 7 digits after the hyphen.
	 */
	public static boolean isFixedPhone(String fixedPhone) {
		String reg = "(\\(\\d{3,4}\\)|\\d{3,4}-|\\s)?\\d{8}";
		return Pattern.matches(reg, fixedPhone);
	}

	/**
	 * Accepts exactly 11 digits beginning with 13, 14, 15, 17 or 18. "13812345678" matches, while
	 * "16012345678" and any value with inner spaces do not.
	 */
	public static boolean isChinaPhoneLegal(String phone) throws PatternSyntaxException {
		Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(14[0-9]))\\d{8}$");
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	@OnClick(R.id.delete1)
	private void onDelete1Click(View v) {
		cellphone.setText("");
	}
	@OnClick(R.id.delete2)
	private void onDelete2Click(View v) {
		telephone.setText("");
	}
	@OnClick(R.id.delete3)
	private void onDelete3Click(View v) {
		email.setText("");
	}
	@OnClick(R.id.delete4)
	private void onDelete4Click(View v) {
		sign.setText("");
	}

	@OnClick(R.id.head_overlay)
	private void onHeadoverlayClick(View v) {
		changeHeadimg();
	}



	/**
	 * Opens a bottom menu. Item 0 picks from the gallery under PHOTO_ZOOM; item 1 captures with
	 * the camera into photoFullName under PHOTO_GRAPH. The local dialog hides the field of the
	 * same name.
	 */
	private void changeHeadimg() {
		String[] items = new String[] { "从相册选取", "拍照" };
		@SuppressWarnings("deprecation")
		final ButtomMenuDialog dialog = new ButtomMenuDialog(this, items,
				false);
		dialog.show();
		dialog.setOnItemClikListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				dialog.dismiss();
				switch (position) {
					case 0:// 从相册选取
						Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
						pickIntent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(pickIntent, PHOTO_ZOOM);
						break;
					case 1:// 拍照
						// The camera app can write to EXTRA_OUTPUT only if the directory already
						// exists.
						File dirs = new File(photoPath);
						if (!dirs.exists()) {
							dirs.mkdirs();
						}
						File photo = new File(photoFullName);
						imageUri = Uri.fromFile(photo);
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(intent, PHOTO_GRAPH);
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * Uploads the cropped avatar to the file server with a signed form: "u" is the upload user ID,
	 * "t" is the millisecond timestamp, and "s" is the MD5 of those values plus the upload secret.
	 * The server can recompute the signature from the same values. A state of 1 hands the returned
	 * URL to changeHeadimg(String).
	 */
	private void uploadImage(File imageFile) {
		dialog.show();

		long timestamp = System.currentTimeMillis();
		// The positional specifiers fix the argument order. With ID "u1", secret "k" and timestamp
		// 1000, the signed string is "UserID=u1&PSW=k&Timestamp=1000&ID=oa_pic".
		String signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
		String uploadUrl = UrlUtils.getUploadUrl();
		RequestParams params = new RequestParams();
		params.addBodyParameter("u", UrlUtils.getUploadUserId());
		params.addBodyParameter(
				"s",
				MD5.encrypt(String.format(signSrc, UrlUtils.getUploadUserId(),
						UrlUtils.getUploadSecret(), String.valueOf(timestamp))));
		params.addBodyParameter("t", String.valueOf(timestamp));
		params.addBodyParameter("file", imageFile);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				uploadUrl, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						UploadInfo upload = gson.fromJson(
								responseInfo.result, UploadInfo.class);
						if (upload.getState() == 1) {// 成功
							changeHeadimg(upload.getUrl());
						} else {
							ToastUtils.show(getApplicationContext(),
									upload.getMsg());
							MobclickAgent.onEvent(ChangeUserInfoActivity.this, "ChangeUserInfoActivity----uploadImg----"+upload.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showCenter(ChangeUserInfoActivity.this, msg);
						MobclickAgent.onEvent(ChangeUserInfoActivity.this, "ChangeUserInfoActivity----uploadImg----"+msg +"----"+error.getMessage());
					}
				});
		dialog.dismiss();
	}

	/**
	 * Records the uploaded URL as the avatar for the login ID. When the code is 0, it saves the
	 * URL under "head_img" in SharedPreferences and updates both info and AppLoader.mUserInfo, so
	 * other screens see the new avatar.
	 */
	private void changeHeadimg(final String url) {
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils param = new ParamUtils();
		param.addBizParam("login_id", info.getLogin_id());
		param.addBizParam("head_img", url);

		httpUtils.send(HttpMethod.POST, UrlUtils.getUrl("changeheadimg"),
				param.getRequestParams(), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						RespEntity<String> entity = Parser.toRespEntity(
								responseInfo, String.class);
						if (entity.getCode() == 0) {
							ToastUtils.show(getApplicationContext(), "头像修改成功");
							SharedPreferencesUtils.saveString(
									ChangeUserInfoActivity.this, "head_img",
									url);
							info.setHead_img(url);
							AppLoader.getInstance();
							AppLoader.mUserInfo = info;
						}
						else {
							MobclickAgent.onEvent(ChangeUserInfoActivity.this, "ChangeUserInfoActivity----changeHeadimg----头像修改失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						MobclickAgent.onEvent(ChangeUserInfoActivity.this, "ChangeUserInfoActivity----changeHeadimg----"+msg +"----"+error.getMessage());
					}
				});
	}

	private void changeInformation() {
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils param = new ParamUtils();
		param.addBizParam("id", info.getUser_id());
		param.addBizParam("mobile_phone", cellphone.getText().toString().replace(" ", ""));
		param.addBizParam("telephone", telephone.getText().toString().replace(" ", ""));
		param.addBizParam("email", email.getText().toString().replace(" ", ""));


		httpUtils.send(HttpMethod.POST, UrlUtils.getUrl("changeuserinfo"),
				param.getRequestParams(), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						// On success, makes the three contact fields read-only again, hides
						// delete1 to delete3, copies the sent values into info, and then reloads
						// the profile so the screen shows what the server stored.
						if (Parser.isSuccess(responseInfo)) {
							RespEntity<String> entity = Parser.toRespEntity(
									responseInfo, String.class);
							ToastUtils.show(getApplicationContext(), entity.getMsg());
							edit.setText("编辑");
							head_overlay.setVisibility(View.GONE);
							cellphone.setGravity(Gravity.RIGHT);
							telephone.setGravity(Gravity.RIGHT);
							email.setGravity(Gravity.RIGHT);
							cellphone.setFocusableInTouchMode(false);
							telephone.setFocusableInTouchMode(false);
							email.setFocusableInTouchMode(false);
							cellphone.setFocusable(false);
							telephone.setFocusable(false);
							email.setFocusable(false);
							cellphone.setTextColor(Color.parseColor(getResources().getString(R.color.black)));
							telephone.setTextColor(Color.parseColor(getResources().getString(R.color.black)));
							email.setTextColor(Color.parseColor(getResources().getString(R.color.black)));
							delete1.setVisibility(View.GONE);
							delete2.setVisibility(View.GONE);
							delete3.setVisibility(View.GONE);
							info.setTelephone(telephone.getText().toString().replace(" ", ""));
							info.setMobile_phone(cellphone.getText().toString().replace(" ", ""));
							info.setEmail(email.getText().toString().replace(" ", ""));
							getUserData();

						} else {
							ToastUtils.show(ChangeUserInfoActivity.this, Parser.getMsg(responseInfo.result));
							MobclickAgent.onEvent(ChangeUserInfoActivity.this, "ChangeUserInfoActivity----changeInformation----头像修改失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtils.show(ChangeUserInfoActivity.this,
								R.string.request_failed);
						MobclickAgent.onEvent(ChangeUserInfoActivity.this, "ChangeUserInfoActivity----changeInformation----"+msg +"----"+error.getMessage());
					}
				});
	}


	/**
	 * Fetches the profile with the user ID in the URL and fills the views through setdata. dialog0
	 * is dismissed on both success and failure.
	 */
	private void getUserData() {
		// 从服务器获取用户资料并显示
		dialog0.show();
		String url = UrlUtils.getUrl("getuserinformation", info.getUser_id());
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, url, ParamUtils.getBaseRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (Parser.isSuccess(responseInfo)) {
							UserInformationData infodata = Parser.toDataEntity(responseInfo, UserInformationData.class);
							setdata(infodata);
						} else {
							ToastUtils.show(ChangeUserInfoActivity.this, Parser.getMsg(responseInfo.result));
							MobclickAgent.onEvent(ChangeUserInfoActivity.this, "ChangeUserInfoActivity----getUserData----"+Parser.getMsg(responseInfo.result));
						}
						dialog0.dismiss();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						dialog0.dismiss();
						ToastUtils.show(ChangeUserInfoActivity.this, msg);
						MobclickAgent.onEvent(ChangeUserInfoActivity.this, "ChangeUserInfoActivity----getUserData----"+ msg +"----"+error.getMessage());
					}
				});
	}
	/**
	 * Posts the trimmed signature. On success, it locks only the sign field and hides delete4, and
	 * also resets the label and overlay, so a success from either this request or
	 * changeInformation returns the button to "编辑".
	 */
	private void setSginData() {
		dialog0.show();
		ParamUtils param = new ParamUtils();
		param.addBizParam("user_id", info.getUser_id());
		param.addBizParam("sign_text", sign.getText().toString().trim());
		String url = UrlUtils.getUrl("updatesgin");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, url, param.getRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (Parser.isSuccess(responseInfo)) {
							edit.setText("编辑");
							head_overlay.setVisibility(View.GONE);
							sign.setGravity(Gravity.RIGHT);
							sign.setFocusableInTouchMode(false);
							sign.setFocusable(false);
							sign.setTextColor(Color.parseColor(getResources().getString(R.color.black)));
							delete4.setVisibility(View.GONE);
							info.setTelephone(telephone.getText().toString().replace(" ", ""));
							info.setMobile_phone(cellphone.getText().toString().replace(" ", ""));
							info.setSign(sign.getText().toString().replace(" ", ""));

						} else {
							ToastUtils.show(ChangeUserInfoActivity.this, Parser.getMsg(responseInfo.result));
							MobclickAgent.onEvent(ChangeUserInfoActivity.this, "ChangeUserInfoActivity----setSginData----"+ Parser.getMsg(responseInfo.result));
						}
						dialog0.dismiss();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						dialog0.dismiss();
						ToastUtils.show(ChangeUserInfoActivity.this, msg);
						MobclickAgent.onEvent(ChangeUserInfoActivity.this, "ChangeUserInfoActivity----setSginData----"+ msg +"----"+error.getMessage());
					}
				});
	}




	// 检查是否需要引导图
	@SuppressWarnings("unused")
	private void checkIfNeedGuid() {
		// A missing key reads as "", so the guide appears until one of its buttons stores "1".
		SharedPreferences preferences = getSharedPreferences("guide_five",
				Context.MODE_PRIVATE);
		String isGuid = preferences.getString("guide_five", "");
		if (!isGuid.equals("1")) {
			showGuidView();
		}
	}

	// 显示引导图
	private void showGuidView() {
		// Builds a full-width popup whose height is the screen height minus the status bar. Both
		// of its buttons dismiss it and mark the guide as seen.
		View view = LayoutInflater.from(this).inflate(
				R.layout.guid_layout_userinfo, null);
		View parent = findViewById(R.id.guid_changeuserinfo);
		int height = getWindowManager().getDefaultDisplay().getHeight()-ScreenUtils.getStatusHeight(this);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				height);
		ImageView close = (ImageView) view.findViewById(R.id.close);
		ImageView change_headimg = (ImageView)view.findViewById(R.id.change_headimg);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// 设置不再显示
				SharedPreferences preferences = getSharedPreferences(
						"guide_five", Context.MODE_PRIVATE);
				Editor editor = preferences.edit();
				editor.putString("guide_five", "1");
				// commit writes synchronously, so the flag is stored before the click handler
				// returns.
				editor.commit();
			}
		});
		change_headimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// 设置不再显示
				SharedPreferences preferences = getSharedPreferences(
						"guide_five", Context.MODE_PRIVATE);
				Editor editor = preferences.edit();
				editor.putString("guide_five", "1");
				editor.commit();
			}
		});

		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result returns early, whatever the request code.
		if (resultCode == RESULT_CANCELED)
			return;

		// 拍照
		if (requestCode == PHOTO_GRAPH) {
			File picture = new File(photoFullName);
			Uri uri = Uri.fromFile(picture);
			startPhotoZoom(uri);//对照片进行剪切
		}

		if (data == null)
			return;

		// 读取相册缩放图片
		if (requestCode == PHOTO_ZOOM) {
			Uri uri = data.getData();
			startPhotoZoom(uri);
		}
		// 处理裁剪后的照片并上传
		if (requestCode == PHOTO_RESULT) {
			// With return-data set, the crop screen puts a Bitmap in the "data" extra. The bitmap
			// is shown at once, written to a file, and uploaded only when NetUtil.checkNetType
			// returns true.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				head_image.setImageBitmap(photo);

				String path = FileUtils.getBitmapPath(photo);
				if (NetUtil.checkNetType(this)) {
					File file = new File(path);
					uploadImage(file);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}




	/**
	 * Sends the image to the system crop action with a square frame (16:16 is 1:1) and a 200×200
	 * output. The result comes back under PHOTO_RESULT as a bitmap extra.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 16);
		intent.putExtra("aspectY", 16);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESULT);
	}
}
