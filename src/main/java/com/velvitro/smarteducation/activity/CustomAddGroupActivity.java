/*
 * Creates a custom contact group or renames an existing one, and picks the mode by whether the
 * launching intent carries any extras. In create mode, addCreateGroup posts the name; on a zero
 * code it opens MailListActivity with request code 9. onActivityResult then keeps the picked
 * contacts, and AddPersonInfo posts them using the group id stored in addEntity and the owner
 * stored in info, so it relies on addCreateGroup having succeeded first. In rename mode,
 * EditGroupName sends the trimmed name with sonBean's group id and returns the name under
 * "custom_group_main". Server errors are shown as toasts and reported as analytics events.
 */
package com.velvitro.smarteducation.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.CustomAddEntity;
import com.velvitro.smarteducation.bean.CustomGroupEntity;
import com.velvitro.smarteducation.bean.PubEntity;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomAddGroupActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mImgBack;
	private TextView mTitle, txtPublicView;
	private EditText editName;
	/**
	 * Holds the create call's response; AddPersonInfo later reads the new group id from it.
	 */
	private CustomAddEntity addEntity;
	/**
	 * The group being renamed, taken from the "conEntity" extra and set only in rename mode.
	 */
	CustomGroupEntity.CustomSonBean sonBean;
	/**
	 * Contacts picked in MailListActivity; replaced by each result and serialized by
	 * getContactUserInfo.
	 */
	private List<ContactUserInfo> allSenderlist = new ArrayList<ContactUserInfo>();
	/**
	 * The current user, captured by addCreateGroup and reused as the group owner in AddPersonInfo.
	 */
	private UserInfo info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.activity_add_custom_group, null);
		setContentView(view);
		init();
	}

	private void init() {
		initView();
		initData();
	}

	private void initView() {
		mImgBack = (ImageView) findViewById(R.id.iv_public_back);
		mTitle = (TextView) findViewById(R.id.tv_public_title);
		txtPublicView = (TextView) findViewById(R.id.txt_public_view);
		txtPublicView.setOnClickListener(this);
		mImgBack.setOnClickListener(this);
		editName = (EditText) findViewById(R.id.edit_groupCustomName);
		editName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The button is enabled only while the field is non-empty; whitespace alone still
				// counts as text here and in onClick.
				if (!s.toString().equals("")) {
					txtPublicView.setEnabled(true);
					txtPublicView.setTextColor(getResources().getColor(
							R.color.white));
				} else {
					txtPublicView.setTextColor(getResources().getColor(
							R.color.light_gray_1));
					txtPublicView.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void initData() {
		// The button starts disabled. In rename mode, the later setText fires the watcher, which
		// re-enables it for a non-empty stored name, so this step must come first.
		txtPublicView.setTextColor(getResources().getColor(R.color.light_gray_1));
		txtPublicView.setEnabled(false);
		// Any extras at all select rename mode; a launch without extras means create mode.
		if (getIntent().getExtras() == null) {
			txtPublicView.setText("下一步");
			mTitle.setText("创建自定义群组");
		} else {
			sonBean = (CustomGroupEntity.CustomSonBean) getIntent().getExtras().getSerializable(
					"conEntity");
			txtPublicView.setText("完成");
			editName.setText(sonBean.getGroup_name());
			mTitle.setText("重命名");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_public_back:
			finish();
			break;
		case R.id.txt_public_view:
			// Uses the same extras test as initData to choose between creating and renaming.
			if (!editName.getText().toString().isEmpty()) {

				if (getIntent().getExtras() == null) {
					addCreateGroup();
				} else {
					EditGroupName();
				}
			}else{
				ToastUtils.show(this,"内容不能为空");
			}
			break;
		}
	}

	/**
	 * 创建自定义群组
	 */
	private void addCreateGroup() {
		AppLoader.getInstance();
		info = AppLoader.getmUserInfo();
		ParamUtils param = new ParamUtils();
		param.addBizParam("group_owner_id", info.getUser_id());
		param.addBizParam("group_name", editName.getText());
		param.addBizParam("group_type", 2);
		param.addBizParam("group_id", "");

		String url = UrlUtils.getUrl("getaddcustomgroup");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, param.getRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						addEntity = new Gson().fromJson(responseInfo.result,
								CustomAddEntity.class);
						// A zero code counts as success. Any other code shows the server message,
						// reports it, and leaves the screen open for another try.
						if (addEntity.getCode() == 0) {
							ToastUtils.show(CustomAddGroupActivity.this, "创建成功");
							// 下一步: choose the group's people; AddPersonInfo adds them on return.
							Intent intent = new Intent(CustomAddGroupActivity.this, MailListActivity.class);
							intent.putExtra("executer_type", 1);
							// onActivityResult matches request code 9 and adds the picked contacts
							// to the group just created.
							startActivityForResult(intent, 9);
						}else{
							ToastUtils.show(CustomAddGroupActivity.this, addEntity.getMsg());
							MobclickAgent.onEvent(CustomAddGroupActivity.this,"CustomAddGroupActivity----addCreateGroup----"+addEntity.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						ToastUtils.show(CustomAddGroupActivity.this, msg);
						MobclickAgent.onEvent(CustomAddGroupActivity.this,"CustomAddGroupActivity----addCreateGroup----"+e.getMessage()+"----"+msg);
					}
				});
	}

	/**
	 * 重命名
	 */
	private void EditGroupName() {

		// The new name is added to the query string as trimmed, URL-encoded text.
		String url = UrlUtils.getUrl("editgroupname") + "?groupid="
				+ sonBean.getGroup_id() + "&groupname="
				+ Uri.encode(editName.getText().toString().trim());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url,
				ParamUtils.getBaseRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						PubEntity entity = new Gson().fromJson(info.result,
								PubEntity.class);
						// On success, the trimmed name is returned to the caller before the screen
						// finishes.
						if (entity.getCode() == 0) {
							ToastUtils.show(CustomAddGroupActivity.this, "修改成功");
							Intent intent = new Intent();
							String strName = editName.getText().toString()
									.trim();
							intent.putExtra("custom_group_main", strName);
							setResult(RESULT_OK, intent);
							finish();
						} else{
							MobclickAgent.onEvent(CustomAddGroupActivity.this,"CustomAddGroupActivity----EditGroupName----"+entity.getMsg());
							ToastUtils.show(CustomAddGroupActivity.this,
									entity.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						// A network failure here is only reported as an event; no toast is shown
						// and the screen stays open.
						MobclickAgent.onEvent(CustomAddGroupActivity.this,"CustomAddGroupActivity----EditGroupName----"+e.getMessage()+"----"+msg);
					}
				});

	}

	/**
	 * 添加用户
	 */
	private void AddPersonInfo() {
		String url = UrlUtils.getUrl("getaddpersoninfo");
		ParamUtils param = new ParamUtils();
		param.addBizParam("deleteall", "1");
		// The group id comes from the create response, so this call is only valid after
		// addCreateGroup succeeded.
		param.addBizParam("group_id", addEntity.getData().getGroup_id());
		param.addBizParam("group_owner_id", info.getUser_id());
		param.addBizParam("user_list", getContactUserInfo());
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, param.getRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						PubEntity pub = new Gson().fromJson(responseInfo.result,
								PubEntity.class);
						// The screen finishes after any server reply, even a non-zero code once
						// its message is shown; only a network failure keeps it open.
						if (pub.getCode() != 0) {
							ToastUtils.show(CustomAddGroupActivity.this,
									pub.getMsg());
							MobclickAgent.onEvent(CustomAddGroupActivity.this,"CustomAddGroupActivity----AddPersonInfo----"+pub.getMsg());
						}
						finish();
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						ToastUtils.show(CustomAddGroupActivity.this, msg);
						MobclickAgent.onEvent(CustomAddGroupActivity.this,"CustomAddGroupActivity----AddPersonInfo----"+e.getMessage()+"----"+msg);
					}
				});

	}

	/**
	 * Builds one JSON object with u_id and u_name per picked contact, so two contacts give a
	 * two-element array. A JSONException returns null instead of a partial array.
	 */
	private JSONArray getContactUserInfo() {
		JSONArray ja;
		try {
			 ja = new JSONArray();
			
			for (ContactUserInfo info : allSenderlist) {
				JSONObject map = new JSONObject();
				map.put("u_id", info.getId());
				map.put("u_name",info.getName());
				ja.put(map);
			}
			
		} catch (JSONException e) {
			return null;
		}
		return ja;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A pick that does not return RESULT_OK changes nothing, and the screen stays open with
		// the group already created.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 9:
				@SuppressWarnings("unchecked")
				List<ContactUserInfo> times = (List<ContactUserInfo>) data
						.getSerializableExtra("select_contact");
				// A missing selection clears the list, which then leads to finishing without
				// adding anyone.
				if (times != null) {
					allSenderlist = times;
				} else {
					allSenderlist.clear();
				}

				// Members are posted only when at least one contact was picked; otherwise the new
				// group is left without members and the screen closes.
				if (allSenderlist != null && allSenderlist.size()>0) {
					
					AddPersonInfo();
				}else{
					finish();
				}
				break;
			}
		}
	}
}
