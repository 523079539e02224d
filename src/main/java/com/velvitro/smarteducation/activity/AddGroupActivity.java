/*
 * Lets the user type a name for an IM tribe, then either creates a new tribe or renames an
 * existing one, chosen by the "tribe_op" intent extra. In create mode the tribe service creates
 * the tribe with the logged-in user as its only member. The new tribe id is then posted to the app
 * server as a custom group, and only a server code of 0 opens GroupDetailsActivity with that id.
 * In edit mode modifyTribeInfo changes the name, and the activity returns it as "groupName" with
 * RESULT_OK. The finish button is enabled only while the trimmed name is non-empty.
 */
package com.velvitro.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.PubEntity;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.im.sample.LoginSampleHelper;
import com.velvitro.smarteducation.util.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建群组时用，修改群组名称
 */
public class AddGroupActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mImgBack; //返回
	private TextView mTitle; //标题

	private YWIMKit mIMKit;
	private IYWTribeService mTribeService;
	/**
	 * Holds "tribe_create" or "tribe_edit" from the intent; onClick treats anything other than
	 * "tribe_edit" as creation.
	 */
	private String mTribeOp;
	/**
	 * Set only in create mode and compared against YWTribeType.toString() values to pick the type
	 * to create.
	 */
	private String mTribeType;
	/**
	 * Set only in edit mode; in create mode it keeps its default of 0.
	 */
	private long mTribeId;

	private TextView txtPublicView;//完成
	private EditText editGroupName;//群组名称
	/**
	 * Created on the first rename and reused for later attempts.
	 */
	private ModifyTribeInfoCallback callback;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View _View = View.inflate(this, R.layout.activity_add_group, null);
		setContentView(_View);
		init();
	}

	/**
	 * initView must run first, because initData writes to the title and button views it looks up.
	 */
	private void init() {
		initView();
		initData();
	}

	private void initView() {
		mImgBack = (ImageView)findViewById(R.id.iv_public_back);
		mTitle = (TextView)findViewById(R.id.tv_public_title);
		txtPublicView = (TextView) findViewById(R.id.txt_public_view);
		txtPublicView.setOnClickListener(this);
		mImgBack.setOnClickListener(this);
		editGroupName = (EditText) findViewById(R.id.edit_groupName);
		editGroupName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Whitespace-only input counts as empty, so a name of "  " keeps the button gray
				// and disabled.
				if (!s.toString().trim().equals("")) {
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

	/**
	 * The button starts disabled because the field is empty; the later setText with an existing
	 * tribe name fires the TextWatcher, which enables it again.
	 */
	private void initData() {
		txtPublicView.setText("完成");
		txtPublicView.setTextColor(getResources().getColor(R.color.light_gray_1));
		txtPublicView.setEnabled(false);

		mIMKit = LoginSampleHelper.getInstance().getIMKit();
		mTribeService = mIMKit.getTribeService();

		mTribeOp = getIntent().getStringExtra("tribe_op");
		if (mTribeOp.equals("tribe_create")) {
			mTitle.setText("创建群");
			mTribeType = getIntent().getStringExtra("tribe_type");
		} else if (mTribeOp.equals("tribe_edit")) {
			mTitle.setText("编辑群名称");
			mTribeId = getIntent().getLongExtra("tribe_id", 0);
		}

		// Prefills the field whenever the service knows a tribe for mTribeId, so an edit starts
		// from the current name.
		YWTribe tribe = mTribeService.getTribe(mTribeId);
		if (null != tribe) {
			editGroupName.setText(tribe.getTribeName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_public_back:
				finish();
				break;
			case R.id.txt_public_view:
				if (mTribeOp.equals("tribe_edit")) {
					updateTribeInfo();
				} else {
					// A tribe type matching neither CHATTING_GROUP nor CHATTING_TRIBE makes the
					// click do nothing.
					if (mTribeType.equals(YWTribeType.CHATTING_GROUP.toString())) {
						createTribe(YWTribeType.CHATTING_GROUP);
					} else if (mTribeType.equals(YWTribeType.CHATTING_TRIBE.toString())) {
						createTribe(YWTribeType.CHATTING_TRIBE);
					}
				}
			default:
				break;
		}
	}

	/**
	 * 修改群信息，目前只支持修改群名称
	 */
	private void updateTribeInfo() {
		// The name is sent untrimmed; the button state only guarantees it is not blank.
		String name = editGroupName.getText().toString();
		if (callback == null) {
			callback = new ModifyTribeInfoCallback();
		}

		// The outcome arrives in ModifyTribeInfoCallback, which closes the activity on success or
		// shows a toast on error.
		mTribeService.modifyTribeInfo(callback, mTribeId, name, null);
	}

	/**
	 * 创建群
	 */
	private void createTribe(final YWTribeType type) {
		// 群Id创建时自动生成，通过回调得到
		List<String> users = new ArrayList<String>();

		//添加用户到群内
		users.add(mIMKit.getIMCore().getLoginUserId());


		// The notice is set to a single space, and the creator is the only listed user.
		YWTribeCreationParam param = new YWTribeCreationParam();
		param.setTribeType(type);
		param.setTribeName(editGroupName.getText().toString());//群名称
		param.setNotice(" ");//群公告
		param.setUsers(users);
		// On success the first result is cast to the created YWTribe, whose generated id links the
		// tribe to the server record.
		mTribeService.createTribe(new IWxCallback() {

			@Override
			public void onSuccess(Object... result) {
				// A null or empty result shows no toast and makes no server call, so the activity
				// stays open.
				if (result != null && result.length > 0) {
					YWTribe tribeTmp = (YWTribe) result[0];
					if (type.equals(YWTribeType.CHATTING_TRIBE)) {
						IMNotificationUtils.getInstance().showToast(AddGroupActivity.this, "创建群组成功！");
					} else {
						IMNotificationUtils.getInstance().showToast(AddGroupActivity.this, "创建群组成功！");
					}
					// The tribe now exists in IM; this step registers it with the app server under
					// the same id.
					AddGroupInfo(tribeTmp.getTribeId());

				}

			}

			@Override
			public void onProgress(int progress) {

			}

			@Override
			public void onError(int code, String info) {
				IMNotificationUtils.getInstance().showToast(AddGroupActivity.this, "创建群组失败");
				MobclickAgent.onEvent(AddGroupActivity.this,"AddGroupActivity----createTribe----"+code+"==="+info);
			}
		}, param);

	}


	/**
	 * 添加自定义群组
	 *
	 * @param tribeID 群组ID
	 */
	private void AddGroupInfo(final long tribeID) {
		// The logged-in user's id from AppLoader is sent as the group owner.
		UserInfo userInfo = AppLoader.getInstance().mUserInfo;
		String url = UrlUtils.getUrl("getaddcustomgroup");
		ParamUtils utils = new ParamUtils();
		utils.addBizParam("group_name", editGroupName.getText().toString());
		utils.addBizParam("group_id", tribeID);
		utils.addBizParam("group_owner_id", userInfo.getUser_id());
		// The group type is always sent as 1 for groups created here.
		utils.addBizParam("group_type", 1);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, utils.getRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The JSON body is parsed into PubEntity, and code 0 is treated as success.
				PubEntity pubEntity = new Gson().fromJson(responseInfo.result, PubEntity.class);
				int code = pubEntity.getCode();
				if (code == 0) {
					intintUtils(tribeID);
				}else{
					// On a non-zero code the server message goes to analytics and is also shown to
					// the user.
					MobclickAgent.onEvent(AddGroupActivity.this,"AppGroupActivity----AddGroupInfo----"+ Parser.getMsg(responseInfo.result));
					ToastUtils.show(AddGroupActivity.this, pubEntity.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(AddGroupActivity.this, msg);
				MobclickAgent.onEvent(AddGroupActivity.this,"AddGroupActivity----AddGroupInfo----"+ msg+"==="+error.getMessage());
			}
		});
	}

	/**
	 * Opens the details screen for the new tribe and finishes this one, so Back does not return to
	 * the name form.
	 */
	private void intintUtils(long tribeID) {
		Intent intent = new Intent(this, GroupDetailsActivity.class);
		intent.putExtra("tribe_id", tribeID);
		startActivity(intent);
		finish();
	}

	/**
	 * 修改群名称的回调
	 */
	class ModifyTribeInfoCallback implements IWxCallback {
		@Override
		public void onSuccess(Object... result) {
			IMNotificationUtils.getInstance().showToast(AddGroupActivity.this, "修改群信息成功！");
			Intent intent = new Intent();
			// The name is read from the field when the callback runs, and the opener receives it
			// as "groupName".
			intent.putExtra("groupName", editGroupName.getText().toString().toString());
			setResult(RESULT_OK, intent);
			finish();
		}

		@Override
		public void onProgress(int progress) {
		}

		@Override
		public void onError(int code, String info) {
			// On error the activity stays open so the user can retry; the code and info are sent
			// to analytics.
			IMNotificationUtils.getInstance().showToast(AddGroupActivity.this, "修改群信息失败");
			MobclickAgent.onEvent(AddGroupActivity.this,"AddGroupActivity----ModifyTribeInfoCallback----"+code+"-----"+info);
		}
	}
}
