/*
 * Shows and manages one IM chat group, whose id arrives as the "tribe_id" intent extra. It
 * displays the name, id, member avatars and count, notice, description and creation time, plus
 * toggles for pinning the conversation and muting alerts. initView runs before initData, which
 * wires the toggles. Each onResume reloads data from the IM SDK (local cache, then server) and
 * from the app's own HTTP API. SDK callbacks post view work through a main-looper handler, and the
 * login user's role decides which edit rows appear and whether the popup offers disbanding or
 * leaving. Child screens for inviting, editing the name, notice and description report back
 * through onActivityResult.
 */
package com.velvitro.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.channel.util.YWLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.gingko.model.settings.YWTribeSettingsModel;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeRole;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.google.gson.Gson;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ContactDetailsEntity;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.PubEntity;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.im.sample.LoginSampleHelper;
import com.velvitro.smarteducation.util.PopupWindowUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.ToggleButton;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 群详情页面
 * 
 * 
 */
public class GroupDetailsActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = "GroupDetailsActivity";
	private static final int SET_MSG_REC_TYPE_REQUEST_CODE = 10000;

	private static final int EDIT_MY_TRIBE_NICK_REQUEST_CODE = 10001;
	private static final int SET_TRIBE_CHECK_MODE_REQUEST_CODE = 10002;
	private PopupWindowUtils popUtils;
	private RelativeLayout rlPopupInfo;
	/**
	 * Bound to the main looper, so runnables posted from SDK callbacks touch views on the UI
	 * thread whatever thread the callback arrives on.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private RelativeLayout rlmember,rl_group_invite_layout;
	private RelativeLayout rlInvite;
	private RelativeLayout rlNotice;
	private RelativeLayout rlSynopsis;

	private LinearLayout hsvMemberLayout;
	private TextView txtCount;
	private TextView txtTitleName;
	private TextView txtNo;
	

	private ToggleButton btnStick;
	private ToggleButton btnDisturb;

	private ImageView ivOperate;
	private TextView mTitle;
	/**
	 * 0 when the login user is the group host (popup offers disbanding), otherwise 1 (popup offers
	 * leaving). It is set in updateView; the field default is 0 until then. It is also passed to
	 * the member list screen as "conIntentInteger".
	 */
	private int popupTitle;
	/**
	 * Group members as loaded by getTribeMembersFromLocal/FromServer; used to find the login user,
	 * to replace that user's entry on role changes, and to filter out existing members when
	 * inviting.
	 */
	private List<YWTribeMember> mList = new ArrayList<YWTribeMember>();
	/**
	 * Members currently rendered as avatars in hsvMemberLayout, rebuilt on each
	 * onSuccessGetMembers.
	 */
	private List<YWTribeMember> mPersonList = new ArrayList<YWTribeMember>();
	private ImageView mImgBack;
	private YWTribeMember mLoginUser;

	private YWIMKit mIMKit;
	private IYWTribeService mTribeService;
	private IYWTribeChangeListener mTribeChangedListener;
	/**
	 * Shown as "群成员(n)" by updateTribeMemberCount, which only writes it when the value is above
	 * zero.
	 */
	private int mTribeMemberCount;
	private YWTribe mTribe;
	private long mTribeId;
	private int mAtMsgRecFlag = 1;
	/**
	 * Holds the message receive type: 1 means receive without alert (mute on), 2 means receive
	 * with alert, as read by setMsgRecTypeLabel.
	 */
	private int mMsgRecFlag = 1;
	private int msgRecFlag = 2;
	private YWConversation conversation;
	private IYWConversationService conversationService;
	BitmapUtils mBitmapUtils;
	private ImageView imgTitleEdit;
	/**
	 * Contacts picked in the invite screen that are not already in mList; each becomes its own
	 * invite call.
	 */
	private List<ContactUserInfo> contectEntity;
	/**
	 * Members whose contact profile was found locally; sent to the invite screen as the
	 * preselected "choose_list" and replaced by the selection it returns.
	 */
	private List<ContactUserInfo> allSenderlist;
	private TextView txtSynopsis;
	private ImageView imgIcon;
	private TextView txtCreateTime;
	private IYWContact contact;
	private TextView txtGroupNotice;

	private View ivPublicView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(View.inflate(this, R.layout.group_mail_list_details,
				null));

		// initView has to run first because initData writes text and listeners into the views it
		// looks up.
		init();

	}

	private void init() {
		initView();
		initData();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mImgBack = (ImageView) findViewById(R.id.iv_public_back);
		mTitle = (TextView) findViewById(R.id.tv_public_title);
		ivOperate = (ImageView) findViewById(R.id.iv_operate);
		ivOperate.setVisibility(View.VISIBLE);
		ivOperate.setOnClickListener(this);
		mImgBack.setOnClickListener(this);
		ivPublicView = findViewById(R.id.iv_public_view);
		txtSynopsis = (TextView) findViewById(R.id.txt_group_synopsis);

		imgIcon = (ImageView) findViewById(R.id.img_group_details_icon);
		txtTitleName = (TextView) findViewById(R.id.txt_qroup_details_name);
		imgTitleEdit = (ImageView) findViewById(R.id.img_qroup_details_edit);
		txtNo = (TextView) findViewById(R.id.txt_qroup_details_no);
		txtCount = (TextView) findViewById(R.id.txt_qroup_count);
		rlmember = (RelativeLayout) findViewById(R.id.rl_group_member);
		hsvMemberLayout = (LinearLayout) findViewById(R.id.ll_group_member_content);
		rlInvite = (RelativeLayout) findViewById(R.id.rl_group_invite);
		rl_group_invite_layout=(RelativeLayout) findViewById(R.id.rl_group_invite_layout);
		rlNotice = (RelativeLayout) findViewById(R.id.rl_group_notice);
		rlSynopsis = (RelativeLayout) findViewById(R.id.rl_group_synopsis);
		txtCreateTime = (TextView) findViewById(R.id.txt_group_time);

		btnStick = (ToggleButton) findViewById(R.id.btn_group_stick);
		btnDisturb = (ToggleButton) findViewById(R.id.btn_group_disturb);
		txtGroupNotice = (TextView) findViewById(R.id.txt_group_notice);
		rlPopupInfo = (RelativeLayout) findViewById(R.id.rl_popup_group_info);
		imgTitleEdit.setOnClickListener(this);
		rlmember.setOnClickListener(this);
		rlInvite.setOnClickListener(this);
		rlNotice.setOnClickListener(this);
		rlSynopsis.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mTitle.setText("群信息");
		ivOperate.setImageResource(R.drawable.more_button);
		ivPublicView.setVisibility(View.GONE);
		allSenderlist=new ArrayList<ContactUserInfo>();
		// Defaults to 0 when the extra is missing; every later SDK and HTTP call uses this id.
		mTribeId = getIntent().getLongExtra("tribe_id", 0);
		mIMKit = LoginSampleHelper.getInstance().getIMKit();
		// 所有的操作都是基于IMKit的代码进行的
		conversationService = mIMKit.getConversationService();
		conversation = conversationService.getTribeConversation(mTribeId);
		mBitmapUtils = Util.getBitmapUtils(this);
		Util.getDiskCacheDir(this, "bitmap");
		// 开启获取群组服务。
		mTribeService = mIMKit.getTribeService();
		// The id is shown in parentheses, e.g. 12345 becomes "(12345)".
		txtNo.setText("(" + mTribeId + ")");
		// 所有的操作都是基于ImKit的 ImKit提供getTribeService()系列函数用于获取
		mTribeService = mIMKit.getTribeService();
		// 该群组会话对象，可以为null，为null时，代表本地无该聊天记录，但是不影响群组的拉取等。
		if (conversation != null && conversation.isTop()) {
			btnStick.setToggleOn();
		} else {
			btnStick.setToggleOff();
		}
		// Turning mute on calls receiveNotAlertTribeMsg and turning it off calls unblockTribe.
		// Both report to TribeMsgRecSetCallback, which re-reads the flags from mTribe and redraws
		// the toggle.
		btnDisturb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				if (on) {
					// 接收不提示消息
					mTribeService.receiveNotAlertTribeMsg(mTribe,
							new TribeMsgRecSetCallback());

				} else {
					// 接收且提示消息
					mTribeService.unblockTribe(mTribe,
							new TribeMsgRecSetCallback());
				}
			}
		});
			// Pins or unpins the tribe conversation through the core conversation service; the
			// initial state came from conversation.isTop() above.
			btnStick.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				if (on) {
					// 置顶会话
					mIMKit.getIMCore().getConversationService()
							.setTopConversation(conversation);

				} else {
					// 取消置顶
					mIMKit.getIMCore().getConversationService()
							.removeTopConversation(conversation);
				}
			}

		});
	}

	/**
	 * 注册监听群状态更新
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Fetches creation time and description from the app server, independent of the IM SDK
		// calls that follow.
		getGroupInfo(mTribeId);

		// Drops the listener from the previous resume, so only the newly created one stays
		// registered.
		if (mTribeChangedListener != null) {
			mTribeService.removeTribeListener(mTribeChangedListener);
		}
		// Must come before initTribeInfo, which registers mTribeChangedListener with the tribe
		// service.
		initTribeChangedListener();
		initTribeInfo();
		// Runs after initTribeInfo because it needs mTribe; it logs and returns when the local
		// lookup found no group.
		getTribeMsgRecSettings();// 获取群消息接收设置
		getMembers();// 获取成员列表
	}

	/**
	 * 初始化群信息
	 */
	private void initTribeInfo() {
		// 从本地获取群信息，并注册群变化监听
		mTribe = mTribeService.getTribe(mTribeId);
		mTribeService.addTribeListener(mTribeChangedListener);
		// Fills mList (login user, role, count), while getMembers below fills the avatar strip
		// from mPersonList.
		initTribeMemberList();
		getTribeInfoFromServer();
		getMembers();

	}
	/**
	 * 获取群成员列表
	 */
	private void getMembers() {
		// Reads the local member list first and, on success, asks the server too. Both results go
		// through onSuccessGetMembers, so the strip is drawn twice. Any error closes this screen
		// and logs an analytics event with the code and message.
		mTribeService.getMembers(new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				// result[0] is cast unchecked to a member list.
				onSuccessGetMembers((List<YWTribeMember>) result[0]);
				getMembersFromServer();
			}

			@Override
			public void onError(int i, String info) {
				finish();
				Log.e("getMembers", info);
				MobclickAgent.onEvent(GroupDetailsActivity.this,
						"GroupDetailsActivity----getMembers----" + i + "----"
								+ info);

			}

			@Override
			public void onProgress(int i) {
			}
		}, mTribeId);

	}
	/**
	 * 从服务器获取群成员列表
	 */
	private void getMembersFromServer() {
		mTribeService.getMembersFromServer(new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				onSuccessGetMembers((List<YWTribeMember>) result[0]);
			}
			@Override
			public void onError(int i, String info) {
				MobclickAgent
						.onEvent(GroupDetailsActivity.this,
								"GroupDetailsActivity----getMembersFromServer----"
										+ i + "----" + info);
				finish();
			}

			@Override
			public void onProgress(int i) {
			}
		}, mTribeId);
	}

	/**
	 * 根据从服务器或者本地获知的群成员
	 *
	 * @param allPersonEntity
	 */
	private void onSuccessGetMembers(final List<YWTribeMember> allPersonEntity) {

		// A null list or a closing activity leaves the current strip as it is.
		if (allPersonEntity == null || isFinishing()) {
			return;
		}

		// The list is copied and the views rebuilt on the main thread, so mPersonList and the
		// layout are only touched there.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mPersonList.clear();
				mPersonList.addAll(allPersonEntity);
				hsvMemberLayout.removeAllViews();
				 // Starts a fresh list on each rebuild, so the invite screen only preselects
				 // members whose profile was found in this pass.
				 allSenderlist = new ArrayList<ContactUserInfo>();
				for (YWTribeMember ywMem : mPersonList) {
					View view = View.inflate(GroupDetailsActivity.this,
							R.layout.group_det_person_item, null);
					ImageView imgView = (ImageView) view
							.findViewById(R.id.img_person_icon);
					imgView.setScaleType(ImageView.ScaleType.FIT_XY);
					IYWContact info = LoginSampleHelper.getInstance().getIMKit()
							.getContactService()
							.getContactProfileInfo(ywMem.getUserId(), LoginSampleHelper.APP_KEY);
					// Members without a local profile still get an item view, but with no avatar
					// loaded and no entry in allSenderlist.
					if (info != null) {
						mBitmapUtils.display(imgView,info.getAvatarPath());
						ContactUserInfo cUserInfo =new ContactUserInfo();
						cUserInfo.setAvatar(info.getAvatarPath());
						cUserInfo.setId(info.getUserId());
						cUserInfo.setName(info.getShowName());
						allSenderlist.add(cUserInfo);
					}
					hsvMemberLayout.addView(view);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Handles the screen's rows and also the popup's confirm and cancel rows, which register
		// this activity as their listener when the popup is built.
		switch (v.getId()) {
		case R.id.iv_public_back:// 返回
			finish();
			break;
		case R.id.rl_group_member:// 群成员 GroupPersonListActivity
			intent = new Intent(GroupDetailsActivity.this,
					GroupPersonListActivity.class);
			intent.putExtra("tribe_id", mTribeId);
			intent.putExtra("conIntentInteger", popupTitle);
			// Request code 1; a RESULT_OK from the member list closes this screen in
			// onActivityResult.
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_group_invite:// 邀请群成员
			intent = new Intent(GroupDetailsActivity.this, MailListActivity.class);
			intent.putExtra("executer_type", 1);
			// The list is sent as a Serializable extra; the invite screen returns its selection
			// under "select_contact" for request code 9.
			intent.putExtra("choose_list", (Serializable) allSenderlist);
			startActivityForResult(intent, 9);
			break;
		case R.id.rl_group_notice:// 群公告
			intent = new Intent(GroupDetailsActivity.this, GroupEditContentActivity.class);
			intent.putExtra("editContent", 7001);
			intent.putExtra("editTitle", "群公告");
			intent.putExtra("tribe_id", mTribeId);
			startActivityForResult(intent, 7004);
			break;
		case R.id.rl_group_synopsis:// 群简介
			intent = new Intent(GroupDetailsActivity.this, GroupEditContentActivity.class);
			intent.putExtra("editContent", 7002);
			intent.putExtra("editTitle", "群简介");
			intent.putExtra("tribe_id", mTribeId);
			startActivityForResult(intent, 7005);
			break;
		case R.id.img_qroup_details_edit://编辑群
			intent = new Intent(GroupDetailsActivity.this, AddGroupActivity.class);
			intent.putExtra("tribe_op", "tribe_edit");
			intent.putExtra("tribe_id", mTribeId);
			intent.putExtra("tribe_type",YWTribeType.CHATTING_TRIBE.toString());
			startActivityForResult(intent, 7003);
			break;
		case R.id.iv_operate://群操作
			// The overlay layout is shown with the popup and hidden again by the confirm and
			// cancel branches.
			rlPopupInfo.setVisibility(View.VISIBLE);
			View view = View.inflate(this, R.layout.popup_group_main, null);
			TextView txtOne = (TextView) view.findViewById(R.id.tv_popupOneSelect);
			RelativeLayout rl_popupYes = (RelativeLayout) view.findViewById(R.id.rl_popupYes);
			RelativeLayout rl_popupNo = (RelativeLayout) view.findViewById(R.id.rl_popupNo);
			// Only one action row is offered; its text depends on popupTitle.
			rl_popupNo.setVisibility(View.GONE);
			RelativeLayout rl_popupCannel = (RelativeLayout) view.findViewById(R.id.rl_popupCannel);
			popUtils = new PopupWindowUtils(this, view, rlPopupInfo);
			if (popupTitle == 0) {
				txtOne.setText("解散群");
			} else {
				txtOne.setText("退出群");
			}

			popUtils.sharedWindowBottom();
			rl_popupYes.setOnClickListener(this);
			rl_popupCannel.setOnClickListener(this);

			break;
		case R.id.rl_popupYes://确定
			// Host (popupTitle 0) disbands the group, anyone else leaves it; either success closes
			// this screen.
			if (popupTitle == 0) {
				mTribeService.disbandTribe(new IWxCallback() {
					@Override
					public void onSuccess(Object... result) {
						YWLog.i(TAG, "解散群成功！");
						ToastUtils.show(GroupDetailsActivity.this,"解散群成功！");
						GroupDetailsActivity.this.finish();
				}
					@Override
					public void onProgress(int progress) {
					}
					@Override
					public void onError(int code, String info) {
						YWLog.i(TAG, "解散群失败， code = " + code + ", info = " + info);
						IMNotificationUtils.getInstance().showToast(
								GroupDetailsActivity.this, "解散群失败");
				}
				}, mTribeId);
			} else {
				mTribeService.exitFromTribe(new IWxCallback() {

					@Override
					public void onSuccess(Object... result) {
						YWLog.i(TAG, "退出群成功！");
						IMNotificationUtils.getInstance().showToast(
								GroupDetailsActivity.this, "退出群成功！");
						GroupDetailsActivity.this.finish();
					}

					@Override
					public void onProgress(int progress) {
					}

					@Override
					public void onError(int code, String info) {
						YWLog.i(TAG, "退出群失败， code = " + code + ", info = " + info);
						IMNotificationUtils.getInstance().showToast(
								GroupDetailsActivity.this, "退出群失败");
					}
				}, mTribeId);
			}
			// The popup closes right after the request is sent, without waiting for the callback.
			popUtils.shared_popupWindow.dismiss();
			rlPopupInfo.setVisibility(View.GONE);
			break;
		case R.id.rl_popupCannel:// 取消
			popUtils.shared_popupWindow.dismiss();
			rlPopupInfo.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取群消息接收设置
	 */
	private void getTribeMsgRecSettings() {
		if (mTribe == null) {
			WxLog.w(TAG, "getTribeMsgRecSettings mTribe is null");
			return;
		}
		// The server query takes a list, here holding only this group's id.
		List<Long> tribeIds = new ArrayList<Long>();
		tribeIds.add(mTribe.getTribeId());

		mTribeService.getTribesMsgRecSettingsFromServer(tribeIds, 10,
				new IWxCallback() {

					@Override
					public void onSuccess(Object... result) {
						if (result != null && result.length > 0) {
							ArrayList<YWTribeSettingsModel> models = (ArrayList<YWTribeSettingsModel>) result[0];
							YWTribeSettingsModel model = models.get(0);
							// Acts only when the first returned model is this group. The toggle is
							// then redrawn from mTribe's receive type, not from fields of the
							// returned model.
							if (model.getTribeId() == mTribe.getTribeId()) {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										initMsgRecFlags();
									}
								});
							}
						}
					}

					@Override
					public void onProgress(int i) {
					}

					@Override
					public void onError(int i, String info) {
						// On failure the toggle is still drawn from the locally known receive
						// type.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								initMsgRecFlags();
							}
						});
					}
				});

	}

	/**
	 * 初始化群监听器
	 */
	private void initTribeChangedListener() {
		// Keeps the screen in step with group events: self-join reloads the group from the server,
		// other joins and quits refresh the count, and removal or destruction closes the screen.
		// Info updates replace mTribe, and manager or role changes that concern the login user
		// swap that user's entry in mList and refresh the views.
		mTribeChangedListener = new IYWTribeChangeListener() {

			@Override
			public void onInvite(YWTribe tribe, YWTribeMember user) {
			}

			// * 其他人加入

			@Override
			public void onUserJoin(YWTribe tribe, YWTribeMember tribeMember) {
				// The count comes from the event's tribe object, and the label is updated on the
				// main thread.
				mTribeMemberCount = tribe.getMemberCount();
				if (mIMKit.getIMCore().getLoginUserId()
						.equals(tribeMember.getUserId())) {
					// When the login user is the one who joined, the whole group is reloaded,
					// which also refreshes the count and role-dependent views.
					getTribeInfoFromServer();
				} else {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							updateTribeMemberCount();
						}
					});
				}
			}

			// * 其他人退出

			@Override
			public void onUserQuit(YWTribe tribe, YWTribeMember user) {
				mTribeMemberCount = tribe.getMemberCount();
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						updateTribeMemberCount();
					}
				});
			}

			@Override
			public void onUserRemoved(YWTribe tribe, YWTribeMember user) {
				GroupDetailsActivity.this.finish();
			}

			@Override
			public void onTribeDestroyed(YWTribe tribe) {
				GroupDetailsActivity.this.finish();
			}

			@Override
			public void onTribeInfoUpdated(YWTribe tribe) {
				mTribe = tribe;
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						updateView();
					}
				});
			}

			@Override
			public void onTribeManagerChanged(YWTribe tribe,
					YWTribeMember tribeMember) {
				String id = mIMKit.getIMCore().getLoginUserId();
				if (id.equals(tribeMember.getUserId())) {
					Iterator iter = mList.iterator();
					while (iter.hasNext()) {
						YWTribeMember member = (YWTribeMember) iter.next();
						if (member.getUserId().equals(id)) {
							// Removing through the list while iterating is followed at once by
							// break, so the iterator is never advanced after the change.
							mList.remove(member);
							mList.add(tribeMember);

							mHandler.post(new Runnable() {

								@Override
								public void run() {
									updateView();
								}
							});
							break;
						}
					}
				}
			}

			@Override
			public void onTribeRoleChanged(YWTribe tribe, YWTribeMember tribeMember) {
				String id = mIMKit.getIMCore().getLoginUserId();
				if (id.equals(tribeMember.getUserId())) {
					Iterator iter = mList.iterator();
					while (iter.hasNext()) {
						YWTribeMember member = (YWTribeMember) iter.next();
						if (member.getUserId().equals(id)) {
							mList.remove(member);
							mList.add(tribeMember);

							mHandler.post(new Runnable() {

								@Override
								public void run() {
									updateView();
								}
							});
							break;
						}
					}
				}
			}
		};

	}

	private void initMsgRecFlags() {
		// Falls back to a local lookup. If the group is still unknown, the last flag is kept; its
		// initial 1 shows mute as on.
		if (mTribe == null) {
			mTribe = mTribeService.getTribe(mTribeId);
		}
		if (mTribe != null) {
			mMsgRecFlag = mTribe.getMsgRecType();
		}

		setMsgRecTypeLabel(mMsgRecFlag);
	}

	// 1：接收不提示，免打扰开启；2：接收且提示，免打扰关闭
	private void setMsgRecTypeLabel(int flag) {
		// Values other than 1 and 2 leave the toggle as it is.
		switch (flag) {
		case 1:
			btnDisturb.setToggleOn();
			break;
		case 2:
			btnDisturb.setToggleOff();
			break;
		default:
			break;
		}
	}

	private void updateView() {
		// Without group data there is nothing to show; later server or listener results call this
		// again.
		if (mTribe == null) {
			return;
		}
		txtTitleName.setText(mTribe.getTribeName());
		// Hides the notice only when it is non-null and blank; a null notice keeps the view
		// visible with null text.
		if (mTribe.getTribeNotice()!=null&&mTribe.getTribeNotice().trim().equals("")) {
			txtGroupNotice.setVisibility(View.GONE);
		}else {
			txtGroupNotice.setVisibility(View.VISIBLE);
			txtGroupNotice.setText(mTribe.getTribeNotice());

		}
		updateTribeMemberCount();
		initMsgRecFlags();
		// The role comes from mTribe and falls back to member when the SDK gives none.
		initStatusSet(getLoginUserRole());
		if (getLoginUserRole() == YWTribeRole.TRIBE_HOST.type) {
			popupTitle = 0;
		} else {
			popupTitle = 1;
		}
	}

	private void getTribeInfoFromServer() {
		mTribeService.getTribeFromServer(new IWxCallback() {

			@Override
			public void onSuccess(final Object... result) {
				// mTribe is replaced inside the posted runnable, so the assignment and the redraw
				// both happen on the main thread. Errors are ignored and the local data stays on
				// screen.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mTribe = (YWTribe) result[0];
						mTribeMemberCount = mTribe.getMemberCount();
						updateView();
					}
				});
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onError(int i, String s) {
			}
		}, mTribeId);
	}

	private void initTribeMemberList() {
		// Local data fills the screen first; the server result then replaces mList and redraws.
		getTribeMembersFromLocal();
		getTribeMembersFromServer();
	}

	private void getTribeMembersFromLocal() {
		mTribeService.getMembers(new IWxCallback() {

			@Override
			public void onSuccess(Object... result) {
				// mList is cleared and refilled. Count and views update only when the list is
				// non-empty, so an empty result leaves the previous count on screen.
				mList.clear();
				mList.addAll(((List<YWTribeMember>) result[0]));
				if (!mList.isEmpty()) {
					mTribeMemberCount = mList.size();
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							initLoginUser();
							updateView();
						}
					});
				}
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onError(int i, String s) {
			}
		}, mTribeId);
	}

	private void initLoginUser() {
		// Linear search by login id; if the user is not in mList, mLoginUser keeps its previous
		// value.
		String id = mIMKit.getIMCore().getLoginUserId();
		Iterator iter = mList.iterator();
		while (iter.hasNext()) {
			YWTribeMember member = (YWTribeMember) iter.next();
			if (member.getUserId().equals(id)) {
				mLoginUser = member;
				break;
			}
		}

	}

	/**
	 * 获取群成员（第一次展示）
	 */

	private void getTribeMembersFromServer() {
		mTribeService.getMembersFromServer(new IWxCallback() {

			@Override
			public void onSuccess(Object... result) {
				mList.clear();
				mList.addAll(((List<YWTribeMember>) result[0]));
				if (!mList.isEmpty()) {
					mTribeMemberCount = mList.size();
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							initLoginUser();
							updateView();
						}
					});
				}
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onError(int i, String s) {
				// Any server error here is shown to the user as the group no longer existing.
				IMNotificationUtils.getInstance().showToast(
						GroupDetailsActivity.this, "群已不存在");
			}
		}, mTribeId);
	}

	private void updateTribeMemberCount() {
		if (mTribeMemberCount > 0) {
			txtCount.setText("群成员(" + mTribeMemberCount + ")");
		}
	}

	/**
	 * A null role is treated as an ordinary member.
	 */
	private int getLoginUserRole() {
		return mTribe.getTribeRole() == null ? YWTribeRole.TRIBE_MEMBER.type
				: mTribe.getTribeRole().type;
	}

	/**
	 * 角色控制
	 *
	 * @param role
	 */
	private void initStatusSet(int role) {
		// Only the host sees the name edit icon and the invite, description and notice rows. Other
		// roles have these hidden, along with the invite row's outer layout.
		if (role == YWTribeRole.TRIBE_HOST.type) {
			imgTitleEdit.setVisibility(View.VISIBLE);
			rlInvite.setVisibility(View.VISIBLE);
			rlSynopsis.setVisibility(View.VISIBLE);
			rlNotice.setVisibility(View.VISIBLE);
		} else {
			imgTitleEdit.setVisibility(View.GONE);
			rlInvite.setVisibility(View.GONE);
			rl_group_invite_layout.setVisibility(View.GONE);
			rlSynopsis.setVisibility(View.GONE);
			rlNotice.setVisibility(View.GONE);
		}

	}

	private String getLoginUserTribeNick() {
		// Chooses the name in order: the member's group nickname, then the contact's display name,
		// then the contact's user id, then the login user id. For example, an empty nickname with
		// display name "Li" yields "Li".
		String tribeNick = null;

		if (mLoginUser != null && !TextUtils.isEmpty(mLoginUser.getTribeNick())) {
			tribeNick = mLoginUser.getTribeNick();
		} else {
			IYWContactService contactService = mIMKit.getContactService();
			IYWContact contact = contactService.getContactProfileInfo(mIMKit
					.getIMCore().getLoginUserId(), mIMKit.getIMCore()
					.getAppKey());
			if (contact != null) {
				if (!TextUtils.isEmpty(contact.getShowName())) {
					tribeNick = contact.getShowName();
				} else {
					tribeNick = contact.getUserId();
				}
			}
			if (TextUtils.isEmpty(tribeNick)) {
				tribeNick = mIMKit.getIMCore().getLoginUserId();
			}

		}
		return tribeNick;
	}

	/**
	 * Result handler for both mute toggle calls. On success it copies the receive type and @ flag
	 * from mTribe and redraws the toggle on the main thread; errors post an empty runnable, so the
	 * toggle keeps whatever state the user set.
	 */
	class TribeMsgRecSetCallback implements IWxCallback {
		private Handler uiHandler = new Handler(Looper.getMainLooper());

		@Override
		public void onSuccess(Object... result) {
			mMsgRecFlag = mTribe.getMsgRecType();
			mAtMsgRecFlag = mTribe.getAtFlag();

			uiHandler.post(new Runnable() {

				@Override
				public void run() {
					initMsgRecFlags();
				}
			});
		}

		@Override
		public void onError(int i, String s) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {

				}
			});
		}

		@Override
		public void onProgress(int i) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener so group events no longer reach this finished activity.
		mTribeService.removeTribeListener(mTribeChangedListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg) {
		// Cancelled or failed child screens change nothing here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:// 群成员
				finish();
				break;
			case 9:// 返回成员
				// The returned selection replaces allSenderlist; a missing extra clears it, which
				// leaves nothing to invite.
				if (arg.getSerializableExtra("select_contact") != null) {
					allSenderlist = (List<ContactUserInfo>) arg.getSerializableExtra("select_contact");
				}else {
					allSenderlist.clear();
				}
				// Starts from the whole selection and drops anyone already in mList. For example,
				// picks {A, B, C} with members {A, X} leave {B, C}. Removal is from the copy, so
				// the loop over allSenderlist is not disturbed.
				contectEntity = new ArrayList<ContactUserInfo>();
				contectEntity.addAll(allSenderlist);
				for (YWTribeMember menber : mList) {
					for (ContactUserInfo contectUserInfo : allSenderlist) {
						if (menber.getUserId().contentEquals(contectUserInfo.getId())) {
							contectEntity.remove(contectUserInfo);
						}
					}
				}
				// Each new contact is invited in its own call with a one-element list, so one
				// failure does not affect the others.
				for (int i = 0; i < contectEntity.size(); i++) {
					List<IYWContact> list = new ArrayList<IYWContact>();
					IYWContact contact = YWContactFactory.createAPPContact(contectEntity.get(i).getId(),LoginSampleHelper.APP_KEY);
					list.add(contact);
					inviteTribeMembers(list);
				}

				break;
			case 7003://编辑群
				String name = arg.getStringExtra("groupName");
				// Only the label changes here; the group itself was edited in the child screen.
				txtTitleName.setText(name);

				break;
			case 7004://编辑群公告
				String nameNot = arg.getStringExtra("groupNotive");
				txtGroupNotice.setText(nameNot);
				txtGroupNotice.setVisibility(View.VISIBLE);
				break;
			case 7005://编辑群简介
				String nameSyn = arg.getStringExtra("groupSyn");
				txtSynopsis.setText(nameSyn);
				txtSynopsis.setVisibility(View.VISIBLE);
				// Unlike the notice, the description is also saved to the app server.
				setGroupInfo(mTribeId,nameSyn);
				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, arg);

	}

	private void inviteTribeMembers(List<IYWContact> contacts) {
		mTribeService.inviteMembers(mTribeId, contacts, new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				Integer retCode = (Integer) result[0];
				// Success is announced only for return code 0 on a group whose type is
				// CHATTING_GROUP; other outcomes pass silently.
				if (retCode == 0) {
					YWTribe tribe = mTribeService.getTribe(mTribeId);
					if (tribe.getTribeType() == YWTribeType.CHATTING_GROUP) {
						IMNotificationUtils.getInstance().showToast(
								GroupDetailsActivity.this, "添加群成员成功！");
					}
				}
			}

			@Override
			public void onError(int code, String info) {
				IMNotificationUtils.getInstance().showToast(
						GroupDetailsActivity.this,
						"添加群成员失败，code = " + code + ", info = " + info);
			}
			@Override
			public void onProgress(int progress) {
				Log.e("ADD_Group", "" + progress);
			}
		});
	}

	/**
	 * 获取 群详情信息
	 * @param tribeID 群的id 的值
	 */
	private void getGroupInfo(final long tribeID) {
		// GET request with the group id as a query parameter; the JSON reply is parsed into
		// ContactDetailsEntity.
		String url= UrlUtils.getUrl("getgroupdetailsinfo")+"?groupid="+tribeID;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,url,ParamUtils.getBaseRequestParams(),new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ContactDetailsEntity entity = new Gson().fromJson(responseInfo.result, ContactDetailsEntity.class);;
				// Code 0 fills creation time and description, and the description view shows only
				// when it has non-blank text. Any other code shows the server message and logs an
				// analytics event.
				if (entity.getCode() == 0) {
					txtCreateTime.setText(entity.getData().getCreated_time());
					txtSynopsis.setText(entity.getData().getDescription());
					if (entity.getData().getDescription()!=null&&entity.getData().getDescription().trim().length()>0) {
						txtSynopsis.setVisibility(View.VISIBLE);
					}else {
						txtSynopsis.setVisibility(View.GONE);
					}
				}else {
					ToastUtils.show(GroupDetailsActivity.this,entity.getMsg());
					MobclickAgent.onEvent(GroupDetailsActivity.this, "GroupDetailsActivity----getGroupInfo----"+entity.getMsg());
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.show(GroupDetailsActivity.this,s);
				MobclickAgent.onEvent(GroupDetailsActivity.this, "GroupDetailsActivity----getGroupInfo----"+e.getMessage()+"----"+s);
			}
		});
	}

	/**
	 * 设置群的简介
	 * @param tribeID 设置群的简介 ，tribeID 群的id 号，description 群的简介的值
	 */
	private void setGroupInfo(final long tribeID, String description ) {
		// 简介作为查询参数需要编码
		String encodedDescription = description;
		// URLEncoder uses form encoding, so "a b&c" becomes "a+b%26c". On an encoding exception
		// the raw text is sent, and a null description is appended as "null".
		if (description != null) {
			try {
				encodedDescription = URLEncoder.encode(description, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				encodedDescription = description;
			}
		}
		String url= UrlUtils.getUrl("updategroupinfo")+"?groupid="+tribeID+"&description="+encodedDescription;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,url,ParamUtils.getBaseRequestParams(),new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				PubEntity entity = new Gson().fromJson(responseInfo.result, PubEntity.class);;
				// Only a non-zero code is reported; a successful save is silent because the view
				// was already updated in onActivityResult.
				if (entity.getCode() != 0) {
					ToastUtils.show(GroupDetailsActivity.this,entity.getMsg());
					MobclickAgent.onEvent(GroupDetailsActivity.this, "GroupDetailsActivity----setGroupInfo----"+entity.getMsg());
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.show(GroupDetailsActivity.this,s);
				MobclickAgent.onEvent(GroupDetailsActivity.this, "GroupDetailsActivity----setGroupInfo----"+e.getMessage()+"----"+s);
			}
		});
	}


}
