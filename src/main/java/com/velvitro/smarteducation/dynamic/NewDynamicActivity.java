package com.velvitro.smarteducation.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.BaseActivity;
import com.velvitro.smarteducation.activity.SelectPictureActivity;
import com.velvitro.smarteducation.adapter.dynadapter.NineGridTestLayout;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.UploadInfo;
import com.velvitro.smarteducation.dynamic.fragments.EmotionMainFragment;
import com.velvitro.smarteducation.dynamic.model.PubEntity;
import com.velvitro.smarteducation.http.MD5;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.http.http.ConstUtils;
import com.velvitro.smarteducation.http.http.HttpClientUtil;
import com.velvitro.smarteducation.http.http.ProtocalEngineObserver;
import com.velvitro.smarteducation.util.PictureUtil;
import com.velvitro.smarteducation.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态：文字和表情、至多九张图片、谁可以看（公开、仅自己、部分人可见）和提醒谁看。
 * 图片先逐张上传，再提交动态；成功后以 RESULT_OK 返回，动态墙刷新
 */
public class NewDynamicActivity extends BaseActivity implements View.OnClickListener, ProtocalEngineObserver {
	private static final int MAX_PICTURE = 9;
	private NineGridTestLayout gridPicture;
	private TextView tvObserve;
	private EmotionMainFragment emotionMainFragment;
	private String content;
	private List<String> pictures = new ArrayList<String>();
	private List<String> pictureUrls = new ArrayList<String>();
	/** 0默认，1公开，2隐私，3可见人员，4提醒人员（AddDynamicSelActivity） */
	private int observeInt;
	private List<ContactUserInfo> observeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_new);
		((TextView) findViewById(R.id.tv_public_title)).setText("发布动态");
		findViewById(R.id.iv_public_back).setOnClickListener(this);
		findViewById(R.id.img_add_picture).setOnClickListener(this);
		findViewById(R.id.ll_dynamic_observe).setOnClickListener(this);
		gridPicture = (NineGridTestLayout) findViewById(R.id.grid_new_dynamic);
		tvObserve = (TextView) findViewById(R.id.tv_dynamic_observe);

		emotionMainFragment = EmotionMainFragment.newInstance(EmotionMainFragment.class, null);
		emotionMainFragment.bindToContentView(gridPicture);
		emotionMainFragment.setMyHandler(myHandler);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_emotion_view_main, emotionMainFragment).commit();
	}

	@Override
	public void onBackPressed() {
		if (!emotionMainFragment.isInterceptBackPress()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_public_back:
			finish();
			break;
		case R.id.img_add_picture:
			if (pictures.size() < MAX_PICTURE) {
				Intent intent = new Intent(this, SelectPictureActivity.class);
				intent.putExtra("intent_max_num", MAX_PICTURE - pictures.size());
				startActivityForResult(intent, 5);
			} else {
				ToastUtils.show(this, "最多选择" + MAX_PICTURE + "张图片");
			}
			break;
		case R.id.ll_dynamic_observe:
			Intent intent = new Intent(this, AddDynamicSelActivity.class);
			intent.putExtra("select_observe", observeInt);
			intent.putExtra("select_observe_personneld", (Serializable) observeList);
			startActivityForResult(intent, 10);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == 5 && data.getSerializableExtra("intent_selected_picture") != null) {
			pictures.addAll((List<String>) data.getSerializableExtra("intent_selected_picture"));
			gridPicture.setUrlList(pictures);
		} else if (requestCode == 10 && data.hasExtra("audit_person_list")) {
			observeInt = data.getIntExtra("audit_person_list", 0);
			observeList = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
			int[] names = {R.string.dynamic_open, R.string.dynamic_open, R.string.dynamic_privacy,
					R.string.dynamic_personnel, R.string.dynamic_reminding};
			String text = getString(names[observeInt]);
			if ((observeInt == 3 || observeInt == 4) && observeList != null) {
				for (int i = 0; i < observeList.size(); i++) {
					text += (i == 0 ? "：" : "、") + observeList.get(i).getName();
				}
			}
			tvObserve.setText(text);
		}
	}

	// 表情输入栏的发送：空动态不发布
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			content = msg.obj.toString();
			if (content.trim().isEmpty() && pictures.isEmpty()) {
				ToastUtils.show(NewDynamicActivity.this, "请输入动态内容");
				return;
			}
			emotionMainFragment.setBtnSend(false);
			pictureUrls.clear();
			if (pictures.isEmpty()) {
				addDynamic();
			} else {
				uploadImage(0);
			}
		}
	};

	/** 逐张上传图片，全部上传后提交动态 */
	private void uploadImage(final int index) {
		String timestamp = String.valueOf(System.currentTimeMillis());
		String sign = String.format("UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic",
				UrlUtils.getUploadUserId(), UrlUtils.getUploadSecret(), timestamp);
		RequestParams params = new RequestParams();
		params.addBodyParameter("u", UrlUtils.getUploadUserId());
		params.addBodyParameter("s", MD5.encrypt(sign));
		params.addBodyParameter("t", timestamp);
		params.addBodyParameter("file", PictureUtil.bitmapToFile(pictures.get(index)));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtils.getUploadUrl(), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UploadInfo upload = new Gson().fromJson(responseInfo.result, UploadInfo.class);
				if (upload.getState() != 1) {
					failed("图片上传失败");
				} else {
					pictureUrls.add(upload.getUrl());
					if (index < pictures.size() - 1) {
						uploadImage(index + 1);
					} else {
						addDynamic();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				failed("图片上传失败");
			}
		});
	}

	private void addDynamic() {
		ParamUtils param = new ParamUtils();
		param.addBizParam("user_id", AppLoader.getmUserInfo().getUser_id());
		param.addBizParam("content", content);
		param.addBizParam("is_screen", observeInt == 2 ? 1 : 0);
		param.addBizParam("pictures", TextUtils.join(",", pictureUrls));
		List<String> ids = new ArrayList<String>();
		if ((observeInt == 3 || observeInt == 4) && observeList != null) {
			for (ContactUserInfo person : observeList) {
				ids.add(person.getId());
			}
		}
		param.addBizParam(observeInt == 4 ? "remind_ids" : "visible_ids", TextUtils.join(",", ids));
		HttpClientUtil engine = new HttpClientUtil(this);
		engine.setObserver(this);
		engine.doPost(UrlUtils.getCirFriendUrl("addDynamic"), param, ConstUtils.SET_DYNAMIC_SPEAK);
	}

	private void failed(String msg) {
		ToastUtils.show(this, msg);
		emotionMainFragment.setBtnSend(true);
	}

	@Override
	public void OnProtocalFinished(Object obj, int curSchema) {
		PubEntity pubBean = new Gson().fromJson(obj.toString(), PubEntity.class);
		if (pubBean.getStatus() == 200) {
			ToastUtils.show(this, "发布成功");
			setResult(RESULT_OK);
			finish();
		} else {
			failed(pubBean.getMsg());
		}
	}

	@Override
	public void OnProtocalError(int errorCode, int curSchema) {
		failed("发布失败");
	}
}
