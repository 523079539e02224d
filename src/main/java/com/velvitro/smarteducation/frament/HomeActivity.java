/*
 * Runs the home screen as a five-tab bottom bar, where each tab click swaps a support fragment
 * into one container, updates the title bar and highlights the tapped tab. On creation it builds
 * the fragment list and shows tab 0. It also reads the user's role and permission bits, sets the
 * JPush alias through a retrying handler, registers a local broadcast receiver and starts an
 * address-book sync over HTTP. The sync's JSON reply comes back through OnProtocalFinished, which
 * applies versioned insert, update and delete records to SQLite through SqlDAO, rebuilds the
 * contact cache held in AppLoader and stores the new version. Picture-picker and camera results
 * are chained into a crop screen, and the cropped path is handed to the profile fragment.
 */
package com.velvitro.smarteducation.frament;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.BaseActivity;
import com.velvitro.smarteducation.activity.CropImageActivity;
import com.velvitro.smarteducation.activity.NewNoticeActivity;
import com.velvitro.smarteducation.activity.NewTaskActivity;
import com.velvitro.smarteducation.base.PublicListEntity;
import com.velvitro.smarteducation.bean.ContentJsonEntity;
import com.velvitro.smarteducation.bean.OrgJsonEntity;
import com.velvitro.smarteducation.bean.OrganizeSqlBean;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.bean.UserInfoJsonEntity;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.db.bean.ContactsTable;
import com.velvitro.smarteducation.db.dao.SqlDAO;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.http.http.ConstUtils;
import com.velvitro.smarteducation.http.http.HttpClientUtil;
import com.velvitro.smarteducation.http.http.ProtocalEngineObserver;
import com.velvitro.smarteducation.im.sample.LoginSampleHelper;
import com.velvitro.smarteducation.im.sample.NotificationInitSampleHelper;
import com.velvitro.smarteducation.im.sample.UserProfileSampleHelper;
import com.velvitro.smarteducation.jpush.utils.ExampleUtil;
import com.velvitro.smarteducation.util.DateUtil;
import com.velvitro.smarteducation.util.SharedPreferencesUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircularImage;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements the click listener, the message-fragment interaction callback and the HTTP observer,
 * so one instance receives view clicks and network results alike.
 */
@SuppressLint("CommitTransaction")
public class HomeActivity extends BaseActivity implements MsgFragment.FragmentInteraction,
		android.view.View.OnClickListener, ProtocalEngineObserver {

	/**
	 * Static, so other classes can read the fragment shown last; changeTab sets it to whatever
	 * instance the FragmentManager actually holds for the chosen tab.
	 */
	public static BaseFragment currentFragment;

	/**
	 * Index into fragmentArrayList of the selected tab; changeTab writes it before looking up the
	 * fragment by tag.
	 */
	private int currentIndex;

	private MailListFragment mailListFragment;
	private List<BaseFragment> fragmentArrayList;
	private FragmentManager fm;
	private RelativeLayout mLayoutMsg;
	private RelativeLayout mServiceLayout;
	private RelativeLayout mMeetLayout;
	private RelativeLayout mDynamicLayout;
	private RelativeLayout mContactsLayout;
	private TextView mTvmsg;
	private TextView mTvMeeting;
	private TextView mTitle;
	private ImageView mIvOperate;
	private CircularImage mCircularImage;

	/**
	 * These four are filled lazily from fragmentArrayList when their tab is first clicked:
	 * mMsgPanelFragment is entry 0, mReportFragment entry 2, mDynamicFragment entry 3 and
	 * mMeetFragment entry 4.
	 */
	private BaseFragment mMsgPanelFragment;
	private BaseFragment mReportFragment;
	private BaseFragment mMeetFragment = null;
	private BaseFragment mDynamicFragment = null;

	/**
	 * Fragment of the tab clicked last, separate from the static currentFragment;
	 * OnProtocalFinished refreshes it only when it is the contacts list.
	 */
	private BaseFragment mCurrentFragment;
	private BitmapUtils mBitmapUtils;
	/**
	 * Navigation index of the tab clicked last, read by onOperateClick to decide which creation
	 * screen the top-right button opens.
	 */
	private int currentPostion;

	private ImageView mTvUnreadCount;
	/**
	 * True when permission bit 1 is set; it decides whether the add button is shown on the notice
	 * tab.
	 */
	private boolean has_permission = false;
	private LoginSampleHelper loginHelper;
	private View mLayoutTitle;
	private TextView mItem1;
	private TextView mItem2;
	/**
	 * Role from the launching intent's "user_role" extra, 0 when absent; role 0 changes tab labels
	 * and icons and enables task creation.
	 */
	private int mRole;
	private LinearLayout navigationBarLayout;
	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.velvitro.smarteducation.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * Message code used by mHandler2 both for the first alias request and for its delayed retry.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * Runs on the main looper, so setUnReadCount can be called from any thread; what 1001 shows
	 * the unread badge, 1002 hides it, and other codes change nothing.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mainHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1001) {
				mTvUnreadCount.setVisibility(View.VISIBLE);
			} else if (msg.what == 1002) {
				mTvUnreadCount.setVisibility(View.GONE);
			}
		};
	};
	/**
	 * Performs the alias registration on the main looper, reading the alias from msg.obj.
	 */
	private final Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;
			}
		}
	};
	/**
	 * Code 0 means success; 6002 is a timeout that schedules another attempt with the same alias
	 * after 60 000 ms; every other code is only logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success极光推送别名设置成功";
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.极光推送别名设置失败，60秒后重试";
				// Reuses MSG_SET_ALIAS, so the retry takes exactly the path of the first request.
				mHandler2.sendMessageDelayed(mHandler2.obtainMessage(MSG_SET_ALIAS, alias), 1000*60);
				break;

			default:
				logs = "极光推送设置失败，Failed with errorCode = " + code;
			}
			Log.e("indexLog", logs);
		}

	};
	/**
	 * what 0 matches neither branch of mainHandler, so the badge keeps its current state.
	 */
	@Override
	public void process(String data) {
		mainHandler.sendEmptyMessage(0);
	}

	/**
	 * Must run before initData, which sets tags and selection state on these views.
	 */
	private void initView() {
		mLayoutMsg = (RelativeLayout) findViewById(R.id.layout_tab_msg);
		mServiceLayout = (RelativeLayout) findViewById(R.id.layout_tab_service);
		mMeetLayout = (RelativeLayout) findViewById(R.id.layout_tab_meeting);
		mDynamicLayout = (RelativeLayout) findViewById(R.id.rl_fragment_dynamic);
		mContactsLayout = (RelativeLayout) findViewById(R.id.layout_tab_Contacts);
		mTvmsg = (TextView) findViewById(R.id.tv_msg);
		mTvMeeting = (TextView) findViewById(R.id.tv_meeting);
		mTitle = (TextView) findViewById(R.id.tv_public_title);
		mIvOperate = (ImageView) findViewById(R.id.iv_operate);
		mCircularImage = (CircularImage) findViewById(R.id.iv_index_show);
		navigationBarLayout = (LinearLayout) findViewById(R.id.layout_bar);
		mTvUnreadCount = (ImageView) findViewById(R.id.tv_notice_unread);
		mLayoutTitle = findViewById(R.id.layout_title);
		mItem1 = (TextView) findViewById(R.id.public_item_1);
		mItem2 = (TextView) findViewById(R.id.public_item_2);

		// All six views share onClick, which dispatches by view id.
		mLayoutMsg.setOnClickListener(this);
		mServiceLayout.setOnClickListener(this);
		mMeetLayout.setOnClickListener(this);
		mDynamicLayout.setOnClickListener(this);
		mContactsLayout.setOnClickListener(this);
		mIvOperate.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData depends on the views that initView finds, so the order of these calls matters.
		setContentView(View.inflate(this, R.layout.activity_home, null));
		initView();
		initData();
	}

	private static final String SORT_ORDER = "date DESC";

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	private void initData() {

		// List order fixes each tab's index: MsgFragment 0, MailListFragment 1, WorkSpaceFragment
		// 2, DynamicFragment 3, MyFragment 4; the click handlers, changeTab and showTitle all rely
		// on it.
		fragmentArrayList = new ArrayList<BaseFragment>();
		fragmentArrayList.add(new MsgFragment()); //消息通知
		fragmentArrayList.add(new MailListFragment());
		fragmentArrayList.add(new WorkSpaceFragment());
		fragmentArrayList.add(new DynamicFragment());
		fragmentArrayList.add(new MyFragment());
		mLayoutMsg.setTag(0);
		mContactsLayout.setTag(1);
		mServiceLayout.setTag(3);
		mMeetLayout.setTag(2);
		mDynamicLayout.setTag(4);
		
		fm = getSupportFragmentManager();
		mRole = getIntent().getIntExtra("user_role", 0);
		if (mMsgPanelFragment == null) {
			mMsgPanelFragment = fragmentArrayList.get(0);
			mCurrentFragment = mMsgPanelFragment;
		}

		mTvmsg.setSelected(true);
		// Shows fragment 0 at once so the container is not empty after start.
		changeTab(0);

		// Must exist before the sync reply arrives, since OnProtocalFinished writes through it.
		mySql = new SqlDAO(this);

		mTitle.setText("通知");
		AppLoader.getInstance();
		UserInfo userInfo = AppLoader.getmUserInfo();
		int permisson = userInfo.getPermissions();
		int pos = 1;
		// Math.pow(2, 1) is 2, so this tests bit 1: permissions 6 gives 6 & 2 = 2 and shows the
		// button, permissions 5 gives 0 and hides it.
		if (((int) Math.pow(2, pos) & permisson) == 2) {
			has_permission = true;
			mIvOperate.setVisibility(View.VISIBLE);
			mIvOperate.setImageResource(R.drawable.task_add);
		} else {
			mIvOperate.setVisibility(View.GONE);
		}

		mBitmapUtils = Util.getBitmapUtils(this, R.drawable.talk_portrait);
		Util.getDiskCacheDir(this, "bitmap");
		mBitmapUtils.display(mCircularImage, userInfo.getHead_img());

		loginHelper = LoginSampleHelper.getInstance();

		mItem1.setText("发给我的");
		mItem2.setText("我发出的");

		// Matches the changeTab(0) call above, so until another tab is chosen the operate button
		// opens the new-notice screen.
		currentPostion = 0;

		initButtom();

		// Starts the contacts sync; its result arrives later in OnProtocalFinished.
		getContentData();
		
		if(userInfo != null){
			registerMessageReceiver();
		}
		// Records the activity's creation time in milliseconds under "create_time".
		SharedPreferencesUtils.saveLong(HomeActivity.this, "create_time", System.currentTimeMillis());
	}

	/**
	 * The alias is requested before the receiver is registered; through LocalBroadcastManager only
	 * broadcasts sent inside this app's process with MESSAGE_RECEIVED_ACTION reach it.
	 */
	public void registerMessageReceiver() {
		setAlias();//极光推送别名设置
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(mMessageReceiver, filter);
	}

	
	/**
	 * The user id serves as the alias; posting to mHandler2 instead of calling directly lets the
	 * timeout retry in mAliasCallback reuse the same message path.
	 */
	private void setAlias() {
		String alias = AppLoader.getmUserInfo().getUser_id();
		mHandler2.sendMessage(mHandler2.obtainMessage(MSG_SET_ALIAS, alias));
	}

	// 获取通讯录数据
	private void getContentData() {
		// Loads the last stored address-book version, 0 if none was saved, into AppLoader, where
		// OnProtocalFinished reads it to decide whether to wipe local tables first.
		AppLoader.getInstance();
		AppLoader.setContentVersion(SharedPreferencesUtils.getInteger(
				HomeActivity.this, "url_content_vs", 0));
		String mLoginUrl = UrlUtils.getUrl("get_ressbook_synchro");
		AppLoader.getInstance();
		// Example: user id u7 and stored version 12 produce base + "?uid=u7&at=97&sv=12".
		mLoginUrl = mLoginUrl + "?" + "uid=" + AppLoader.getmUserInfo().getUser_id() + "&at="
				+ "97" + "&";
		AppLoader.getInstance();
		mLoginUrl = mLoginUrl + "sv=" + AppLoader.getContentVersion();
		// With this activity as observer, the reply lands in OnProtocalFinished or OnProtocalError
		// tagged GET_CONTACTS_SQLITE; an exception while starting the request is only logged.
		try {
			HttpClientUtil engine = new HttpClientUtil(HomeActivity.this);
			engine.setObserver(this);
			engine.doGetParams(mLoginUrl, ConstUtils.GET_CONTACTS_SQLITE);
		} catch (Exception e) {
			org.wlf.filedownloader.base.Log.e("HomeActivity_getContent", e.getMessage() + "");
		}
	}

	private SqlDAO mySql = null;

	/**
	 * For role 0 the meeting tab gets the meeting selector icon and the label "我的"; other roles
	 * keep the layout's defaults.
	 */
	private void initButtom() {
		if (mRole == 0) {
			mTvMeeting.setCompoundDrawables(
					null,
					getDrawableable(R.drawable.navi_meeting_selector), null,
					null);
			mTvMeeting.setText("我的");
		}
	}

	/**
	 * setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set to its
	 * minimum width and height before it is returned.
	 */
	private Drawable getDrawableable(int res) {
		Drawable taskDrawable = getResources().getDrawable(res);
		taskDrawable.setBounds(0, 0, taskDrawable.getMinimumWidth(),
				taskDrawable.getMinimumHeight());
		return taskDrawable;
	}

	/**
	 * Expects index 0..4 matching fragmentArrayList; it marks the tab view for that index as
	 * selected and shows that fragment, adding it to frame_container on first use.
	 */
	private void changeTab(int index) {
		currentIndex = index;
		// The mapping follows fragment order, so the meeting layout is selected for fragment 4 and
		// the dynamic layout for fragment 3.
		mLayoutMsg.setSelected(index == 0);
		mContactsLayout.setSelected(index == 1);
		mServiceLayout.setSelected(index == 2);
		mMeetLayout.setSelected(index == 4);
		mDynamicLayout.setSelected(index == 3);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Every tab fragment already held by fm is hidden first, including ones restored after
		// recreation, so exactly one tab fragment stays visible in frame_container.
		for (BaseFragment tab : fragmentArrayList) {
			Fragment added = fm.findFragmentByTag(tab.getClass().getName());
			if (added != null)
				ft.hide(added);
		}

		// Prefers the instance the FragmentManager already holds under the class-name tag, which
		// after recreation is not the fresh list entry; otherwise the list entry is used.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				fragmentArrayList.get(currentIndex).getClass().getName());
		if (fragment == null)
			fragment = fragmentArrayList.get(index);

		currentFragment = (BaseFragment) fragment;

		// Adds only when neither this instance nor any fragment with its tag is attached, keeping
		// one fragment per tab class; flushing pending transactions first makes the tag lookup
		// reflect earlier commits.
		if (!fragment.isAdded() && null == fm.findFragmentByTag(fragment.getClass().getName())) {
			fm.executePendingTransactions();
			ft.add(R.id.frame_container, fragment, fragment.getClass().getName());
		} else
			ft.show(fragment);

		ft.commit();
		// the tab's page is attached before it is asked to refresh
		fm.executePendingTransactions();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_operate:
			onOperateClick(v);
			break;
		case R.id.layout_tab_msg:
			msgTabOnclick(v);
			break;
		case R.id.layout_tab_Contacts:
			msgContactsOnclick(v);
			break;
		case R.id.layout_tab_service:
			onServiceClick(v);
			break;
		case R.id.rl_fragment_dynamic:
			msgDynamicOnclick(v);
			break;
		case R.id.layout_tab_meeting:
			onMeetingClick(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Each tab handler follows the same order: cache the list entry, make it current, switch
	 * fragments, then update the title and bar; refresh calls come after changeTab so the fragment
	 * is attached.
	 */
	public void msgTabOnclick(View v) {

		if (mMsgPanelFragment == null) {
			mMsgPanelFragment = fragmentArrayList.get(0);
		}
		mCurrentFragment = mMsgPanelFragment;
		changeTab(0);
		changeTitle(false);
		mMsgPanelFragment.onNoticeRefresh();
		changeNaviButtonStatus(0);
	}

	public void msgDynamicOnclick(View v) {

		if (mDynamicFragment == null) {
			mDynamicFragment = fragmentArrayList.get(3);
		}
		mCurrentFragment = mDynamicFragment;
		changeTab(3);
		changeTitle(false);
		changeNaviButtonStatus(3);

	}

	public void msgContactsOnclick(View v) {

		if (mailListFragment == null) {
			mailListFragment = (MailListFragment) fragmentArrayList.get(1);
		}
		mCurrentFragment = mailListFragment;
		changeTab(1);
		mailListFragment.onNoticeRefresh();
		changeNaviButtonStatus(1);

	}

	private void onMeetingClick(View v) {

		if (mMeetFragment == null) {
			mMeetFragment = fragmentArrayList.get(4);
		}

		mCurrentFragment = mMeetFragment;
		changeTab(4);
		changeNaviButtonStatus(4);
	}

	private void onServiceClick(View v) {

		if (mReportFragment == null) {
			mReportFragment = fragmentArrayList.get(2);
		}
		mCurrentFragment = mReportFragment;
		changeTab(2);
		changeNaviButtonStatus(2);
		mReportFragment.onNoticeRefresh();
	}

	private void changeTitle(boolean flag) {
		if (flag) {
			mLayoutTitle.setVisibility(View.VISIBLE);
			mTitle.setVisibility(View.GONE);
		} else {
			mLayoutTitle.setVisibility(View.GONE);
			mTitle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Position 0 opens the new-notice screen for any role and position 2 opens the new-task screen
	 * only for role 0; no other position starts a screen.
	 */
	private void onOperateClick(View v) {
		switch (currentPostion) {
		case 0:
			setMsgPos();
			break;
		case 4:
			if (mRole == 0) {
			}
			break;
		case 2:
			if (mRole == 0) {
				setTask();
			}
			break;
		}
	}

	private void setMsgPos() {
		Intent intent = new Intent();
		intent.setClass(this,NewNoticeActivity.class);
		startActivity(intent);
	}

	private void setTask() {
		Intent intent = new Intent();
		intent.setClass(this, NewTaskActivity.class);
		startActivity(intent);
	}

	/**
	 * Updates the title and marks the navigation tab at the given index as
	 * selected.
	 *
	 * @param index
	 */
	private void changeNaviButtonStatus(int index) {
		// Each child of navigationBarLayout is cast to RelativeLayout and must sit at the same
		// position as its fragment; only the first child of the child at index gets the selected
		// state.
		showTitle(index);
		currentPostion = index;
		int naviTabCount = navigationBarLayout.getChildCount();
		for (int i = 0; i < naviTabCount; i++) {
			RelativeLayout v = (RelativeLayout) navigationBarLayout
					.getChildAt(i);
			if (i == index) {
				v.getChildAt(0).setSelected(true);
			} else {
				v.getChildAt(0).setSelected(false);
			}
		}
	}

	/**
	 * The title text and operate icon depend on index and role, e.g. index 1 shows "课程" with the
	 * search icon for roles other than 0 and "工作台" with the add icon for role 0.
	 */
	private void showTitle(int index) {
		String title = "公告";
		changeTitle(false);
		switch (index) {
		case 0:
			title = "公告";
			mIvOperate.setImageResource(R.drawable.task_add);
			// INVISIBLE keeps the button's layout space, so the title does not shift when
			// permission bit 1 is missing.
			mIvOperate.setVisibility(has_permission ? View.VISIBLE
					: View.INVISIBLE);
			break;
		case 1:
			if (mRole != 0) {
				title = "课程";
				mIvOperate.setImageResource(R.drawable.search_button_selector);
				mIvOperate.setVisibility(View.GONE);
			} else {
				title = "工作台";
				mIvOperate.setImageResource(R.drawable.task_add);
				mIvOperate.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			mIvOperate.setVisibility(View.GONE);
			if (mRole != 0) {
				title = "直播";
				mIvOperate.setImageResource(R.drawable.search_button_selector);
			} else {
				title = "我的";
				mIvOperate.setImageResource(R.drawable.task_add);
			}
			break;
		case 5:
			mIvOperate.setVisibility(View.GONE);
			title = "动态墙";
			break;
		case 3:
			mIvOperate.setVisibility(View.VISIBLE);
			if (mRole != 0) {
				title = "学习";
				mIvOperate.setImageResource(R.drawable.search_button_selector);
			} else {
				title = "工作";
				mIvOperate.setImageResource(R.drawable.task_add);
				// Only role 0 on tab 3 switches to the two-item title bar; every other tab
				// switches back through changeTitle(false) at the start of showTitle.
				changeTitle(true);
			}
			break;
		case 4:
			mIvOperate.setVisibility(View.VISIBLE);
			title = "会议";
			mIvOperate.setImageResource(R.drawable.task_add);

			break;
		}
		mTitle.setText(title);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sends the whole task to the background instead of closing the home screen,
		// and the event still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			moveTaskToBack(true);
		}

		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 判断是否是系统头像返回并且数据是否存在
		if (requestCode == 5 && resultCode == -1) {
			// Request 5 returns a list of chosen picture paths, and resultCode -1 is
			// Activity.RESULT_OK; only the first path goes on to cropping under request 6, while
			// an empty list shows a failure toast.
			List<String> temp = (List<String>) data
					.getSerializableExtra("intent_selected_picture");
			if (temp != null && temp.size() > 0) {
				Intent intent = new Intent();
				intent.setClass(this, CropImageActivity.class);
				intent.putExtra("image_url", temp.get(0));
				startActivityForResult(intent, 6);
			} else {
				ToastUtils.show(this, "获取图片失败");
			}
		}

		// Request 51 comes from the camera: MyFragment keeps the captured file path in a static
		// field, which is forwarded to the same crop step.
		if (requestCode == 51 && resultCode == -1) {
			if (MyFragment.cameraPath != null) {
				Intent intent = new Intent();
				intent.setClass(this, CropImageActivity.class);
				intent.putExtra("image_url", MyFragment.cameraPath);
				startActivityForResult(intent, 6);
			}
		}

		// The crop result carries the final image path to the profile fragment cached as
		// mMeetFragment, which is assigned when the meeting tab is clicked.
		if (requestCode == 6 && resultCode == -1) {
			String url = data.getStringExtra("image_url");
			mMeetFragment.dealHeadImageUrl(url);
		}

		// Request 1801 makes the dynamic fragment reload.
		if (requestCode == 1801 && resultCode == -1) {
			mDynamicFragment.onNoticeRefresh();
		}
	}

	/**
	 * Any positive count shows the badge and zero or a negative count hides it; posting through
	 * mainHandler keeps the view change on the main thread.
	 */
	public void setUnReadCount(int count) {
		if (count > 0) {
			mainHandler.sendEmptyMessage(1001);
		} else {
			mainHandler.sendEmptyMessage(1002);
		}
	}

	/**
	 * The IM kit is initialized with the user id and app key, profile and notification helpers are
	 * set up, and then login runs through the stored helper; success is only logged.
	 */
	public void LoginIM(String uid, String psw, int error) {
		LoginSampleHelper.getInstance().initIMKit(uid,
				LoginSampleHelper.APP_KEY);
		UserProfileSampleHelper.initProfileCallback();
		NotificationInitSampleHelper.init();
		loginHelper.login_Sample(uid.toString(), psw.toString(),
				LoginSampleHelper.APP_KEY.toString(), new IWxCallback() {

					@Override
					public void onSuccess(Object... arg0) {
						org.wlf.filedownloader.base.Log.e("tag_im", "onSuccess");
					}

					@Override
					public void onProgress(int arg0) {

					}

					@Override
					public void onError(int arg0, String arg1) {
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Dropping queued badge messages keeps them from touching views after destruction; the
		// receiver from registerMessageReceiver is then unregistered.
		mainHandler.removeCallbacksAndMessages(null);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void OnProtocalFinished(Object obj, int curSchema) {
		// Only the contacts-sync schema is handled; Gson parses the body into a list of versioned
		// change records.
		if (curSchema == ConstUtils.GET_CONTACTS_SQLITE) {
			PublicListEntity<ContentJsonEntity> pubStr = new Gson()
					.fromJson(
							obj.toString(),
							new TypeToken<PublicListEntity<ContentJsonEntity>>() {
							}.getType());
			if (pubStr.getCode() == 0) {
				org.wlf.filedownloader.base.Log.e("home--------",
						"start="
								+ DateUtil.getCurrentTime("yyyyMMddHHmmssSSS"));
				// 如果有多个版本，循环拼接数据
				for (int i = 0; i < pubStr.getData().size(); i++) {
					// Records are applied in order and the version advances after each, so a wipe
					// happens only while the stored version is still 0: with stored 0 and records
					// at versions 3 and 4, the first may clear the tables and the second is
					// applied on top.
					AppLoader.getInstance();
					if (AppLoader.getContentVersion() == 0) {
						// 删除联系人数据
						if (pubStr.getData().get(i).getUser_object().size() > 0) {
							// Clearing a table also nulls its AppLoader cache, so the cache never
							// lists rows that were just deleted.
							mySql.deleteAllContactsItem();
							AppLoader.getInstance();
							AppLoader.contactBean = null;
						}

						// 删除机构职能数据
						if (pubStr.getData().get(i).getOrg_object().size() > 0) {
							mySql.deleteAllOrganizeItem();
							AppLoader.getInstance();
							AppLoader.orgBean = null;
						}
					}
					// "insert" and "update" build rows the same way, "update" first deletes each
					// user and org by id so the reinsert replaces instead of duplicating, and
					// "delete" only removes by id; any other type changes no rows but still
					// advances the version.
					if (pubStr.getData().get(i).getDml_type().equals("insert")) {

						List<ContactsBean> contList = new ArrayList<>();
						// 添加联系人
						for (int j = 0; j < pubStr.getData().get(i)
								.getUser_object().size(); j++) {
							ContactsBean contentTab = new ContactsBean();
							contentTab.setCid(pubStr.getData().get(i)
									.getUser_object().get(j).getUser_id());
							contentTab.setSign_text(pubStr.getData().get(i)
									.getUser_object().get(j).getSign_text());
							contentTab.setOrg_id(pubStr.getData().get(i)
									.getUser_object().get(j).getDpt_id());
							contentTab.setMoblie_phone(pubStr.getData().get(i)
									.getUser_object().get(j).getMobile_phone());
							contentTab.setAvatar(pubStr.getData().get(i)
									.getUser_object().get(j).getUser_img());
							contentTab.setName(pubStr.getData().get(i)
									.getUser_object().get(j).getUser_name());
							// A missing pinyin becomes an empty string and any other is
							// upper-cased, e.g. "zhangsan" becomes "ZHANGSAN".
							contentTab.setPinyin(pubStr.getData().get(i)
									.getUser_object().get(j).getPinyin() == null ? "" : pubStr.getData().get(i)
									.getUser_object().get(j).getPinyin()
									.toUpperCase());
							contentTab.setInitial(pubStr.getData().get(i)
									.getUser_object().get(j).getInitial());
							contentTab.setOrg_name(pubStr.getData().get(i)
									.getUser_object().get(j).getDpt_name());
							contentTab.setOrg_code(pubStr.getData().get(i)
									.getUser_object().get(j).getOrg_code());
							contentTab.setOrder(pubStr.getData().get(i)
									.getUser_object().get(j).getOrder());
							contentTab.setNick_name(pubStr.getData().get(i)
									.getUser_object().get(j).getNick_name());
							contList.add(contentTab);
						}
						// 添加联系人
						if (mySql.insertContactsDatas(contList)) {
							AppLoader.getInstance();
							AppLoader.contactBean = new ArrayList<>();
							List<ContactsTable> conTab = (List<ContactsTable>) mySql
									.getContacts(ContactsTable.class);
							for (int j = 0; j < conTab.size(); j++) {
								ContactsBean conBean = new ContactsBean();
								conBean.setCid(conTab.get(j).getCid());
								conBean.setName(conTab.get(j).getName());
								conBean.setAvatar(conTab.get(j).getAvatar());
								conBean.setInitial(conTab.get(j).getInitial());
								// When rebuilding the cache, a null pinyin stays null instead of
								// becoming an empty string.
								conBean.setPinyin(conTab.get(j).getPinyin() == null ? null : conTab.get(j).getPinyin()
										.toUpperCase());
								conBean.setMoblie_phone(conTab.get(j)
										.getMoblie_phone());
								conBean.setTelephone(conTab.get(j)
										.getTelephone());
								conBean.setEmail(conTab.get(j).getEmail());
								conBean.setDepartment(conTab.get(j)
										.getDepartment());
								conBean.setOrg_id(conTab.get(j).getOrg_id());
								conBean.setNick_name(conTab.get(j)
										.getNick_name());
								conBean.setOrg_code(conTab.get(j)
										.getOrg_code());
								conBean.setSort(conTab.get(j).getSort());
								conBean.setOrg_name(conTab.get(j)
										.getOrg_name());
								conBean.setSign_text(conTab.get(j)
										.getSign_text());
								conBean.setIs_collect(conTab.get(j)
										.getIs_collect());
								conBean.setSelect_content(conTab.get(j)
										.getSelect_content());
								conBean.setIs_collect(conTab.get(j)
										.getIs_collect());
								conBean.setSelecter(conTab.get(j).isSelecter());
								conBean.setOrder(conTab.get(j).getOrder());
								AppLoader.getInstance();
								AppLoader.contactBean.add(conBean);
							}
						} else {
							AppLoader.getInstance();
							AppLoader.contactBean = null;
						}

						List<OrganizeSqlBean.OrganizeSqlEntity> orgList = new ArrayList<>();
						// 添加机构职能数据
						for (int z = 0; z < pubStr.getData().get(i)
								.getOrg_object().size(); z++) {
							OrganizeSqlBean.OrganizeSqlEntity orgTab = new OrganizeSqlBean.OrganizeSqlEntity();
							orgTab.setOrg_name(pubStr.getData().get(i)
									.getOrg_object().get(z).getOrg_name());
							orgTab.setParent_id(pubStr.getData().get(i)
									.getOrg_object().get(z).getParent_id());
							orgTab.setOrg_id(pubStr.getData().get(i)
									.getOrg_object().get(z).getOrg_id());
							// The numeric order is stored as text through concatenation, e.g. 5
							// becomes "5".
							orgTab.setOrder(pubStr.getData().get(i)
									.getOrg_object().get(z).getOrder()
									+ "");
							orgTab.setOrg_code(pubStr.getData().get(i)
									.getOrg_object().get(z).getOrg_code());
							orgList.add(orgTab);
						}
						mySql.insertOrganizes(orgList);

					} else if (pubStr.getData().get(i).getDml_type()
							.equals("update")) {
						List<ContactsBean> contList = new ArrayList<>();
						// 修改联系人信息 通过user_id 删除指定联系人 再添加数据
						for (int j = 0; j < pubStr.getData().get(i)
								.getUser_object().size(); j++) {

							mySql.deleteContactsItem(pubStr.getData().get(i)
									.getUser_object().get(j).getUser_id());

							ContactsBean contentTab = new ContactsBean();
							contentTab.setCid(pubStr.getData().get(i)
									.getUser_object().get(j).getUser_id());
							contentTab.setSign_text(pubStr.getData().get(i)
									.getUser_object().get(j).getSign_text());
							contentTab.setOrg_id(pubStr.getData().get(i)
									.getUser_object().get(j).getDpt_id());
							contentTab.setOrg_name(pubStr.getData().get(i)
									.getUser_object().get(j).getDpt_name());
							contentTab.setMoblie_phone(pubStr.getData().get(i)
									.getUser_object().get(j).getMobile_phone());
							contentTab.setAvatar(pubStr.getData().get(i)
									.getUser_object().get(j).getUser_img());
							contentTab.setName(pubStr.getData().get(i)
									.getUser_object().get(j).getUser_name());
							contentTab.setPinyin(pubStr.getData().get(i)
									.getUser_object().get(j).getPinyin() == null ? "" : pubStr.getData().get(i)
									.getUser_object().get(j).getPinyin()
									.toUpperCase());
							contentTab.setInitial(pubStr.getData().get(i)
									.getUser_object().get(j).getInitial());
							contentTab.setOrder(pubStr.getData().get(i)
									.getUser_object().get(j).getOrder());
							contentTab.setOrg_code(pubStr.getData().get(i)
									.getUser_object().get(j).getOrg_code());
							contentTab.setNick_name(pubStr.getData().get(i)
									.getUser_object().get(j).getNick_name());
							contList.add(contentTab);
						}
						// 添加联系人
						if (mySql.insertContactsDatas(contList)) {
							AppLoader.getInstance();
							AppLoader.contactBean = new ArrayList<>();
							List<ContactsTable> conTab = (List<ContactsTable>) mySql
									.getContacts(ContactsTable.class);
							for (int j = 0; j < conTab.size(); j++) {
								ContactsBean conBean = new ContactsBean();
								conBean.setCid(conTab.get(j).getCid());
								conBean.setName(conTab.get(j).getName());
								conBean.setAvatar(conTab.get(j).getAvatar());
								conBean.setInitial(conTab.get(j).getInitial());
								conBean.setPinyin(conTab.get(j).getPinyin() == null ? null : conTab.get(j).getPinyin()
										.toUpperCase());
								conBean.setMoblie_phone(conTab.get(j)
										.getMoblie_phone());
								conBean.setTelephone(conTab.get(j)
										.getTelephone());
								conBean.setEmail(conTab.get(j).getEmail());
								conBean.setDepartment(conTab.get(j)
										.getDepartment());
								conBean.setOrg_id(conTab.get(j).getOrg_id());
								conBean.setNick_name(conTab.get(j)
										.getNick_name());
								conBean.setOrg_code(conTab.get(j)
										.getOrg_code());
								conBean.setSort(conTab.get(j).getSort());
								conBean.setOrg_name(conTab.get(j)
										.getOrg_name());
								conBean.setSign_text(conTab.get(j)
										.getSign_text());
								conBean.setIs_collect(conTab.get(j)
										.getIs_collect());
								conBean.setSelect_content(conTab.get(j)
										.getSelect_content());
								conBean.setIs_collect(conTab.get(j)
										.getIs_collect());
								conBean.setSelecter(conTab.get(j).isSelecter());
								conBean.setOrder(conTab.get(j).getOrder());
								AppLoader.getInstance();
								AppLoader.contactBean.add(conBean);
							}
						} else {
							AppLoader.getInstance();
							AppLoader.contactBean = null;
						}

						List<OrganizeSqlBean.OrganizeSqlEntity> orgList = new ArrayList<>();
						// 修改机构职能数据
						for (int z = 0; z < pubStr.getData().get(i)
								.getOrg_object().size(); z++) {
							mySql.deleteOrganizeData(pubStr.getData().get(i)
									.getOrg_object().get(z).getOrg_id());

							// 添加机构职能数据
							OrganizeSqlBean.OrganizeSqlEntity orgTab = new OrganizeSqlBean.OrganizeSqlEntity();
							orgTab.setOrg_name(pubStr.getData().get(i)
									.getOrg_object().get(z).getOrg_name());
							orgTab.setParent_id(pubStr.getData().get(i)
									.getOrg_object().get(z).getParent_id());
							orgTab.setOrg_id(pubStr.getData().get(i)
									.getOrg_object().get(z).getOrg_id());
							orgTab.setOrder(pubStr.getData().get(i)
									.getOrg_object().get(z).getOrder()
									+ "");
							orgTab.setOrg_code(pubStr.getData().get(i)
									.getOrg_object().get(z).getOrg_code());
							orgList.add(orgTab);
						}
						mySql.insertOrganizes(orgList);
					} else if (pubStr.getData().get(i).getDml_type()
							.equals("delete")) {
						// 删除联系人信息
						for (int j = 0; j < pubStr.getData().get(i)
								.getUser_object().size(); j++) {
							mySql.deleteContactsItem(pubStr.getData().get(i)
									.getUser_object().get(j).getUser_id());
						}

						// 删除机构职能数据
						for (int z = 0; z < pubStr.getData().get(i)
								.getOrg_object().size(); z++) {
							mySql.deleteOrganizeData(pubStr.getData().get(i)
									.getOrg_object().get(z).getOrg_id());
						}
					}
					// The version is kept in memory and under "url_content_vs", the key
					// getContentData reads, so the next request sends it as sv.
					AppLoader.getInstance();
					AppLoader.setContentVersion(pubStr.getData().get(i).getVersion());
					// 存储通讯录版本
					SharedPreferencesUtils.saveInteger(HomeActivity.this,
							"url_content_vs", pubStr.getData().get(i)
									.getVersion());

					// The cast throws ClassCastException whenever another tab is current, and that
					// exception is swallowed, so only an open contacts tab refreshes, once per
					// record.
					try {
						((MailListFragment) mCurrentFragment)
								.onNoticeRefresh();
					} catch (Exception e) {
					}
				}// 第一层for循环
			} else {
				// A non-zero code is reported as an analytics event built from the schema and
				// server message; no local data changes.
				MobclickAgent.onEvent(HomeActivity.this, curSchema + "----"
						+ pubStr.getMsg());
			}
			org.wlf.filedownloader.base.Log.e("home--------",
					"end=" + DateUtil.getCurrentTime("yyyyMMddHHmmssSSS"));
		}
	}

	@Override
	public void OnProtocalError(int errorCode, int curSchema) {
		// A network failure only logs the schema and reports schema and error code as an analytics
		// event; the stored version stays unchanged, so the next sync sends the same sv.
		org.wlf.filedownloader.base.Log.e("Home", curSchema + "");
		MobclickAgent.onEvent(HomeActivity.this, "HomeActivity-----" + curSchema
				+ "----" + errorCode);
	}
	/**
	 * Handles only MESSAGE_RECEIVED_ACTION, building text from the message and, when not empty,
	 * the extras; any exception during handling is swallowed.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
					String messge = intent.getStringExtra(KEY_MESSAGE);
					String extras = intent.getStringExtra(KEY_EXTRAS);
					StringBuilder showMsg = new StringBuilder();
					showMsg.append("message : " + messge + "\n");
					if (!ExampleUtil.isEmpty(extras)) {
						showMsg.append("extras : " + extras + "\n");
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
