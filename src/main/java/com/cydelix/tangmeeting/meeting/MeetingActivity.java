/*
 * Runs the in-meeting screen. It binds a MeetingFragment (main content) and a UserListFragment
 * (left drawer) to a MeetingPresenter and a UserListPresenter. On a fresh join it creates both
 * presenters, stores them in MainBusiness and plays a joining animation; when MainBusiness already
 * reports a conference, it reuses the stored presenters and rebuilds the views in onStart.
 * Phone-state, connectivity, accelerometer and drawer events are passed on to the fragment and
 * presenters, and the shared handler mHideHandler runs every delayed task. When the meeting is
 * left, releaseResources tears the session down and opens the next screen: a rejoin, the market
 * page or a survey.
 */
package com.cydelix.tangmeeting.meeting;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydelix.TangSdkApp;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.core.base.IPermissionGrantResults;
import com.cydelix.core.base.IPresenter;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.reference.skin.manager.base.SkinBaseActivity;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.InvitePhoneBean;
import com.cydelix.sdk.SDKConfig;
import com.cydelix.sdk.TangCallback;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.QSActionSheetDialog;
import com.cydelix.tangmeeting.components.QsAlertDialog;
import com.cydelix.tangmeeting.dialog.AlertManager;
import com.cydelix.tangmeeting.dialog.ApplyDialog;
import com.cydelix.tangmeeting.dialog.ApplyedDialog;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.market.MarketActivity;
import com.cydelix.tangmeeting.meeting.anim.NoneAudioAnimDialog;
import com.cydelix.tangmeeting.meeting.anim.PstnAnimDialog;
import com.cydelix.tangmeeting.meeting.anim.VoipAnimDialog;
import com.cydelix.tangmeeting.meeting.audio.AudioChooseFragment;
import com.cydelix.tangmeeting.meeting.list.UserListFragment;
import com.cydelix.tangmeeting.meeting.list.UserListPresenter;
import com.cydelix.tangmeeting.meeting.permission.FloatWindowManager;
import com.cydelix.tangmeeting.rxbus.event.BackstageEvent;
import com.cydelix.tangmeeting.rxbus.event.ExitMeetingEvent;
import com.cydelix.tangmeeting.state.LoginContext;
import com.cydelix.tangmeeting.survey.UserSurveyActivity;
import com.cydelix.tangmeeting.util.ActivityManager;
import com.cydelix.tangmeeting.util.ActivityUtils;
import com.cydelix.tangmeeting.util.NetworkUtil;
import com.cydelix.tangmeeting.util.PermState;
import com.cydelix.tangmeeting.util.PermissionsChecker;
import com.cydelix.tangmeeting.util.SharedUtils;
import com.cydelix.tangmeeting.util.StatUtil;
import com.cydelix.tangmeeting.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements SensorEventListener to track display rotation and AudioChooseActionListener to
 * receive clicks from the audio-choice panel. It also implements IPermissionGrantResults, so a
 * caller can attach a one-shot callback that receives the next permission result.
 */
public class MeetingActivity extends SkinBaseActivity implements SensorEventListener, AudioChooseFragment.AudioChooseActionListener, IPermissionGrantResults {

    private static final String TAG = "MeetingActivity";
    /**
     * closeAudioAnim posts this runnable 2 s after the VoIP join animation is confirmed. It closes
     * that dialog and performs the same hand-off as the PSTN branch: open the user list, set
     * meeting status 1, notify that the animation closed and unlock the drawer.
     * releaseResourceForMinize sets the field to null.
     */
    private Runnable closeVoipAnimRunnable = new Runnable() {
        @Override
        public void run() {
            if (mVoipAnimDialog != null) {
                mVoipAnimDialog.dismiss();
                mVoipAnimDialog = null;
            }
            showUserList();
            mPresenter.setMeetingStatus(1);
            onAudioAnimClosed();
            lockDrawerLayout(false);
        }
    };
    /**
     * One main-thread handler carries the fullscreen task, the audio polling, the animation
     * closing and the delayed drawer closing. onMeetingStateChanged (states 2 and 3),
     * releaseResources, releaseResourceForMinize and onDestroy each drop every pending callback on
     * it, so anything posted here must tolerate never running.
     */
    private Handler mHideHandler = new Handler();
    private MeetingFragment meetingFragment;
    private UserListFragment userListFragment;
    private DrawerLayout mDrawerLayout;
    /**
     * Created and registered together with phoneStateChangeReceiver in registerRecivers, and
     * unregistered together with it; both exist only while hasRegistered is true.
     */
    private ConnectionChangeReceiver connectionChangeReceiver;
    private PhoneStateChangeReceiver phoneStateChangeReceiver;
    private WindowManager mWindowManager;
    /**
     * Filled from the "contracts" extra only on a fresh join, after MeetingFragment.newInstance
     * has already been called with the field's value at that moment. It is then handed to the
     * presenter, and to the user list as call entries.
     */
    private List<BeanCollection> mContacts = null;
    /**
     * Holds the last state carried by a "phoneState" broadcast, or -1 when that broadcast had no
     * state extra. Any value other than CALL_STATE_IDLE makes onConnectionChanged and
     * onDataStateChanged consider the cellular-network tips, and CALL_STATE_OFFHOOK lets onResume
     * close the PSTN calling dialog.
     */
    private int currentPhoneState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Guards against registering or unregistering the two receivers twice. This matters because
     * initEvents, onMeetingStateChanged, releaseResources, releaseResourceForMinize and onDestroy
     * may all reach these calls.
     */
    private boolean hasRegistered = false;
    private VoipAnimDialog mVoipAnimDialog;
    private PstnAnimDialog mPstnAnimDialog;
    private NoneAudioAnimDialog mNoneAudioAnimDialog;
    /**
     * Set only by the positive button of the rejoin dialog. releaseResources then calls
     * TangInterface.reJoinConference instead of choosing the market or survey screen.
     */
    private boolean needReJoinConfer = false;
    /**
     * When this is true and SHOW_MINIMZE is on, onNewIntent reports NORMAL to
     * mMinimzeStatusCallBack and then clears the flag.
     */
    private boolean minimized = false;
    /**
     * Set when onCreate attaches to a running conference. It is never cleared, so every later
     * onStart of this instance repeats the list, menu, status and media restore.
     */
    private boolean needRecoverView = false;
    /**
     * Changed through enableForegroundCheck. While it is false, onStop never minimizes the meeting
     * or shows the share float view, even when another app is on top.
     */
    private boolean foregroundCheckEnabled = true;
    /**
     * Records the last value passed to onMeetingStateChanged. Values 2 and 3 make
     * onDataStateChanged return without touching any tip.
     */
    private int currentMeetingState;
    /**
     * Hides the status bar while keeping a stable layout. delayedHide reposts it 100 ms after
     * onPostCreate and after every onResume.
     */
    private Runnable mHideRunnable = new Runnable() {
        @Override
        @SuppressLint("InlinedApi")
        public void run() {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    };
    /**
     * Set when showPstnCallingAnim forces portrait while the display is rotated by 90 or 270
     * degrees. preOrientation keeps the orientation that was requested before, so
     * hidePstnCallingAnim and onResume can restore it.
     */
    private boolean needRecoveryOrientation = false;
    private int preOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private View mainMask;
    /**
     * Polls once per second, starting 3 s after showAudioAnim, until the local user's audio is
     * open; then it calls closeAudioAnim and resets count. count lives in this single instance, so
     * it carries over between runs. If audio never opens, count goes 0 to 16 over 17 runs, roughly
     * from 3 s to 19 s, and the run that sees 16 exits the meeting with the voice error.
     */
    private Runnable closeAnimRunnable = new Runnable() {
        private int count = 0;

        @Override
        public void run() {
            LogUtil.i("tangphone", "--> count:" + count);
            CbTangUser mySelf = MainBusiness.getInstance().getconfMyUser();
            if (mySelf == null || !mySelf.isAudioOpen()) {
                if (count > 15) {
                    meetingFragment.exitMeetingWithCallError(0, getString(R.string.gnet_meeting_voice_error));
                } else {
                    count++;
                    mHideHandler.postDelayed(closeAnimRunnable, 1000);
                }
            } else {
                closeAudioAnim();
                count = 0;
            }
        }
    };
    private AudioChooseFragment audioChooseFragment;
    private UserListPresenter mUserListPresenter;
    private MeetingPresenter mPresenter;
    /**
     * Static, so it outlives any single activity instance. It receives MeetingMinimzeStatus.NORMAL
     * when the meeting comes back from the minimized state, in onResume or in onNewIntent.
     */
    public static TangCallback<TangInterface.MeetingMinimzeStatus> mMinimzeStatusCallBack;
    /**
     * The same id is used when posting in showNotification and when cancelling in
     * releaseResources, so the cancel removes the posted notification.
     */
    private static final int NOTIFICATION_ID = 4097;
    private QSActionSheetDialog mExitMeetingDialog;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private Display mDisplay;
    private TelephonyManager mTelephonyManager;
    /**
     * A separate instance from mPstnAnimDialog. This one shows a PSTN dial-out during the meeting
     * and is created lazily by showPstnCallingAnim; mPstnAnimDialog is the join-time animation.
     */
    private PstnAnimDialog mPstnCallingDialog;
    /**
     * A one-shot callback: onRequestPermissionsResult reports the next result to it and then sets
     * it back to null.
     */
    protected TangCallback<Map<String, Integer>> grantedCallback;
    /**
     * The last Surface rotation that was passed on to the fragment. It starts at ROTATION_0 (0),
     * so a first sensor event while the display reports ROTATION_0 produces no callback.
     */
    private int currentRotation = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.i("tangphone", "--> MeetingActivity onCreate() MeetingActivity:" + this.toString());
        super.onCreate(savedInstanceState);
        // This decides which branch runs below: attach to the presenters MainBusiness already
        // holds, or start a new join.
        boolean isInConf = MainBusiness.getInstance().isInConf();
        LogUtil.i("tangphone", "--> conf is validate : " + isInConf);
        setContentView(R.layout.gnet_activity_meeting);

        // The "inConf" flag is written by onSaveInstanceState. Finding it set means the system is
        // recreating this activity during a meeting; instead of rebuilding, the activity finishes
        // and kills its own process.
        if (savedInstanceState != null) {
            LogUtil.i("tangphone", "--> savedInstanceState : " + savedInstanceState.containsKey("inConf"));
            if (savedInstanceState.getBoolean("inConf", false)) {
                finish();
                Process.killProcess(Process.myPid());
            }
        }
        // While this screen is shown, the volume keys control the voice-call stream.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        mTelephonyManager = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer only serves as a periodic trigger; onSensorChanged reads the actual
        // rotation from mDisplay.
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // After a recreation both fragments may already exist in the FragmentManager. The user
        // list is only looked up and never added here, while the meeting fragment is created and
        // added when the lookup finds nothing.
        userListFragment = (UserListFragment) getFragmentManager().findFragmentById(R.id.fragment_user_list);
        meetingFragment = (MeetingFragment) getFragmentManager().findFragmentById(R.id.meeting_content_frame);
        if (meetingFragment == null) {
            //需要实例化一个新的fragment
            meetingFragment = MeetingFragment.newInstance(mContacts);
            ActivityUtils.addFragmentToActivity(getFragmentManager(), meetingFragment, R.id.meeting_content_frame);
        }
        mainMask = findViewById(R.id.main_mask);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setScrimColor(0); //设置drawerlayout的遮罩为全透明
        // The right-edge drawer stays locked closed; only the left drawer is driven by this class.
        // lockDrawerLayout(false) later unlocks every edge.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        if (isInConf) {
            // The presenters live in MainBusiness, so the meeting outlives a single activity
            // instance. This branch only binds the new fragment instances to those presenters.
            mPresenter = MainBusiness.getInstance().getMeetingPresenter();
            //记录正在显示的是哪些用户
            long[] videos = mPresenter.getViewManager().getShowingVideoIds();
            mPresenter.setShowingVideo(videos);
            //记录桌面视频列表
            mPresenter.setDesktopVideoList(mPresenter.getViewManager().getVideoListWithDesktop());
            mUserListPresenter = MainBusiness.getInstance().getUserListPresenter();
            meetingFragment.setPresenter(mPresenter);
            userListFragment.setMeetingPresenter(mPresenter);
            userListFragment.setPresenter(mUserListPresenter);
            // Copies the presenter's current users into a new list, so the fragment never holds
            // the presenter's own list object.
            List<CbTangUser> users = new ArrayList<>();
            users.addAll(mUserListPresenter.getUserList());
            userListFragment.setUsers(users);
            meetingFragment.setUserListPresenter(mUserListPresenter);
            mPresenter.setMeetingView(meetingFragment);
            mUserListPresenter.setView(userListFragment);
            initEvents();
            // Tells onStart to restore the list, menus, meeting status and media for the
            // reattached views.
            needRecoverView = true;
        } else {
            Intent intent = getIntent();
            // Without an "audioType" extra, the join defaults to 1, which shows the VoIP animation
            // in showAudioAnim.
            int audioType = intent.getIntExtra("audioType", 1);
            String callNumber = "";
            if (intent.hasExtra("phoneNum")) {
                callNumber = intent.getStringExtra("phoneNum");
            }
            if (intent != null && intent.hasExtra("contracts")) {
                mContacts = (List) intent.getSerializableExtra("contracts");
            }
            // Fresh join: the presenters are created here and stored in MainBusiness, so a later
            // MeetingActivity instance attaches to them through the isInConf branch.
            mPresenter = new MeetingPresenter(meetingFragment);
            mUserListPresenter = new UserListPresenter(userListFragment);
            mPresenter.setmUserListPresenter(mUserListPresenter);
            MainBusiness.getInstance().setMeetingPresenter(mPresenter);
            MainBusiness.getInstance().setUserListPresenter(mUserListPresenter);
            userListFragment.setMeetingPresenter(mPresenter);
            meetingFragment.setUserListPresenter(mUserListPresenter);
            mPresenter.setAudioType(audioType);
            mPresenter.setmContacts(mContacts);
            mPresenter.setCallNumber(callNumber);
            // With list layout enabled, the user list view is stretched to fill the drawer area
            // and the drawer is locked. showUserList and closeUserList then do nothing.
            if (userListFragment != null && TangSdkApp.getQsConfig().listLayoutEnabled()) {
                View view = userListFragment.getView();
                DrawerLayout.LayoutParams p = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(p);
                view.requestLayout();
                lockDrawerLayout(true);
            }
            // This also locks the drawer, forces portrait and sets meeting status 0 until
            // closeAudioAnim hands off.
            showAudioAnim(audioType, callNumber);
            // Contacts chosen before joining are added to the user list as call entries, with
            // false as the flag. The in-meeting invite paths pass true.
            if (mContacts != null && mContacts.size() > 0) {
                mUserListPresenter.addMultiCall(mContacts, false);
            }
            initEvents();
        }
        ActivityManager.getInstance().addActivity(this);
        LogUtil.i("tangphone", "--> MeetingActivity onCreate() end");
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        LogUtil.i("tangphone", "--> MeetingActivity onStart() MeetingActivity:" + this.toString());
        super.onStart();
        // Runs on every start while needRecoverView is set, not only the first one.
        if (needRecoverView) {
            mUserListPresenter.initUserListForRestore();
            userListFragment.updateMenu();
            meetingFragment.updateAudioBtnAndMenu(null);
            mPresenter.checkMeetingStatus();
            mPresenter.restoreMediaContent();
        }
        // While this user shares the desktop, returning to this screen removes floating windows 2
        // and 3 and shows the share pointer again.
        if (MainBusiness.getInstance().isMyDesktopSharing()) {
            FloatWindowManager.getInstance().dismissWindow(2);
            FloatWindowManager.getInstance().dismissWindow(3);
            meetingFragment.showSharePointer();
        }
        LogUtil.i("tangphone", "--> MeetingActivity onStart() end MeetingActivity:" + this.toString());
    }

    public IPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * Chooses the join animation by audioType. Type 1 shows the VoIP dialog and starts polling for
     * open audio; type 2 shows the PSTN dialog, whose cancel leaves the meeting; any other value
     * shows the no-audio dialog. Every path locks the drawer, forces portrait and sets meeting
     * status 0; closeAudioAnim later reverses this.
     */
    private void showAudioAnim(int audioType, String callNumber) {
        LogUtil.i("tangphone", "showAudioAnim(), audioType:" + audioType + ", callNumber:" + callNumber);
        lockDrawerLayout(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (audioType == 1) {
            if (mVoipAnimDialog == null) {
                mVoipAnimDialog = new VoipAnimDialog(this);
            }
            mVoipAnimDialog.show();
            // The first audio check runs 3 s later; from then on closeAnimRunnable reposts itself
            // every second.
            mHideHandler.postDelayed(closeAnimRunnable, 3000);
        } else if (audioType == 2) {
            Bundle data = new Bundle();
            data.putString("mobile", callNumber);
            if (mPstnAnimDialog == null) {
                mPstnAnimDialog = new PstnAnimDialog(this);
                // The cancel listener is attached only when the dialog is first created; later
                // calls reuse that dialog and only update the number.
                mPstnAnimDialog.setListener(new PstnAnimDialog.PstnCallingListener() {
                    @Override
                    public void onCancelClicked() {
                        //关闭会议
                        finish();
                        // The activity is finished first, then the exit event is posted and the
                        // cancel result is recorded in both the enter and join statistics.
                        EventBus.getDefault().post(new ExitMeetingEvent());
                        StatUtil.trackEnterMeetingEventEnd(StatUtil.RS_JOINCONF_CANCEL);
                        StatUtil.trackJoinMeetingEventEnd(StatUtil.RS_JOINCONF_CANCEL,
                                "RS_JOINCONF_CANCEL");
                    }
                });
            }
            mPstnAnimDialog.setNumber(callNumber);
            mPstnAnimDialog.show();
        } else {
            if (mNoneAudioAnimDialog == null) {
                mNoneAudioAnimDialog = new NoneAudioAnimDialog(this);
            }
            mNoneAudioAnimDialog.show();
        }
        mPresenter.setMeetingStatus(0);
    }

    /**
     * Shows the audio-choice panel in the meeting_auido_choose container, but only when it is not
     * already visible; a visible panel keeps its current title. When isWarning is true, errMsg
     * becomes the title and is drawn in the warning colour; otherwise the default voice-type title
     * is used. The left drawer is closed first so the panel is not hidden behind it.
     */
    public void showAudioChoose(boolean isWarning, String errMsg) {
        LogUtil.i("tangphone", "showAudioChoose, isWarning:" + isWarning + ", errMsg:" + errMsg);
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
        audioChooseFragment = (AudioChooseFragment) getFragmentManager().findFragmentById(R.id.meeting_auido_choose);
        if (audioChooseFragment == null || !audioChooseFragment.isVisible()) {
            if (audioChooseFragment == null) {
                audioChooseFragment = AudioChooseFragment.newInstance();
                if (isWarning) {
                    audioChooseFragment.setTitleText(errMsg);
                } else {
                    audioChooseFragment.setTitleText(getString(R.string.gnet_meeting_voice_type));
                }
                audioChooseFragment.setTitleTextColorWarning(isWarning);
                audioChooseFragment.setActionListener(this);
                audioChooseFragment.setNeedUpdateTitle(true);
                // Command-line flags decide which buttons appear. The PSTN button stays visible
                // but disabled when trial-apply is on; onPstnClicked then offers the apply dialogs
                // instead of dialling.
                if (TangSdkApp.getmCmdLine().isShowVoip()) {
                    audioChooseFragment.showVoipBtn();
                } else {
                    audioChooseFragment.hideVoipBtn();
                }

                if (TangSdkApp.getmCmdLine().isShowPstn()) {
                    audioChooseFragment.showPstnBtn();
                    if (TangSdkApp.getmCmdLine().isShowTrailApply()) {
                        audioChooseFragment.setPstnEnabled(false);
                    } else {
                        audioChooseFragment.setPstnEnabled(true);
                    }
                } else {
                    audioChooseFragment.hidePstnBtn();
                }

                // VoIP is disabled only after the missing-permission alert has been shown once,
                // which sets "lackAudioPerm". Before that, the button keeps its default state, so
                // a tap can still trigger the permission request.
                if (!PermissionsChecker.hasRecordAudioPerm(this)) {
                    //false是没有显示过警告框
                    boolean hasShowPermAlert = (boolean) SharedUtils.get(this, "lackAudioPerm", false);
                    if (hasShowPermAlert) {
                        audioChooseFragment.setVoipEnabled(false);
                    }
                } else {
                    audioChooseFragment.setVoipEnabled(true);
                }
                ActivityUtils.addFragmentToActivity(getFragmentManager(), audioChooseFragment, R.id.meeting_auido_choose);
            } else {
                if (isWarning) {
                    audioChooseFragment.setTitleText(errMsg);
                } else {
                    audioChooseFragment.setTitleText(getString(R.string.gnet_meeting_voice_type));
                }
                audioChooseFragment.setTitleTextColorWarning(isWarning);

                if (!PermissionsChecker.hasRecordAudioPerm(this)) {
                    //false是没有显示过警告框
                    boolean hasShowPermAlert = (boolean) SharedUtils.get(this, "lackAudioPerm", false);
                    if (hasShowPermAlert) {
                        audioChooseFragment.setVoipBtnDisabled();
                    }
                } else {
                    audioChooseFragment.setVoipBtnEnabled();
                }
            }
            // Both the new and the reused panel are shown from here.
            ActivityUtils.showFragment(getFragmentManager(), audioChooseFragment);
        }
    }

    /**
     * Hides the panel only when it exists and is visible; otherwise nothing happens.
     */
    public void hideAudioChoose() {
        if (audioChooseFragment != null && audioChooseFragment.isVisible()) {
            ActivityUtils.hideFragment(getFragmentManager(), audioChooseFragment);
        }
    }

    /**
     * Shows the dial-out dialog for a PSTN call made during the meeting. It holds the activity's
     * monitor, like hidePstnCallingAnim, so show and hide do not interleave their orientation and
     * flag changes.
     */
    public void showPstnCallingAnim(String phoneNum) {
        LogUtil.i("tangphone", "--> showPstnCallingAnim, number=" + phoneNum);
        synchronized (this) {
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
            // Only ROTATION_90 and ROTATION_270 count as landscape here. The requested orientation
            // is saved before portrait is forced, so it can be restored when the dialog closes.
            if (currentRotation == Surface.ROTATION_90 || currentRotation == Surface.ROTATION_270) {
                //手机处于横屏状态时，强制转为竖屏。
                needRecoveryOrientation = true;
                preOrientation = getRequestedOrientation();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if (mPstnCallingDialog == null) {
                mPstnCallingDialog = new PstnAnimDialog(this);
                mPstnCallingDialog.setNumber(phoneNum);
                // Cancel hangs up this user's PSTN leg. If the presenter's call mode is 1, VoIP is
                // reconnected; otherwise the audio-choice panel is reopened with the default
                // title.
                mPstnCallingDialog.setListener(new PstnAnimDialog.PstnCallingListener() {
                    @Override
                    public void onCancelClicked() {
                        LogUtil.i("tangphone", "--> pstnCallingFragment cancel clicked");
                        hidePstnCallingAnim();
                        MainBusiness.getInstance().pstnHangUp(meetingFragment.getMyself().getUserId());
                        if (1 == mPresenter.getCallMode()) {
                            //如果选择了voip，则直接开启voip
                            reconnectVoip();
                        } else {
                            showAudioChoose(false, "");
                        }
                    }
                });
            } else {
                mPstnCallingDialog.setNumber(phoneNum);
            }
            mPstnCallingDialog.show();
            // Tells the fragment that the PSTN dialog is showing; hidePstnCallingAnim and onResume
            // clear this again.
            meetingFragment.setPstnChaneShowing(true);
        }
    }

    /**
     * Closes the dial-out dialog only if it is showing. A saved SENSOR_LANDSCAPE or UNSPECIFIED
     * orientation is requested again; any other saved value leaves the screen in portrait. The
     * restore flag is cleared in both cases.
     */
    public void hidePstnCallingAnim() {
        LogUtil.i("tangphone", "--> hidePstnCallingAnim");
        synchronized (this) {
            if (mPstnCallingDialog != null && mPstnCallingDialog.isShowing()) {
                if (needRecoveryOrientation) {
                    if (preOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else if (preOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                    needRecoveryOrientation = false;
                }
                mPstnCallingDialog.dismiss();
                meetingFragment.setPstnChaneShowing(false);
            }
        }
    }

    /**
     * Starts VoIP only when the allowUserVoice command-line value equals "0"; for any other value
     * the call does nothing.
     */
    public void reconnectVoip() {
        LogUtil.i("tangphone", "--> reconnectVoip");
        if (TangSdkApp.getmCmdLine().getAllowUserVoice().equals("0")) {
            mPresenter.startVoip();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        LogUtil.i("tangphone", "onPostCreate");
        super.onPostCreate(savedInstanceState);
        // Only a fresh join starts the presenter. An attached presenter is already running from
        // the earlier activity instance.
        if (!MainBusiness.getInstance().isInConf()) {
            mPresenter.start();
        }
        delayedHide(100);
    }

    /**
     * Removing first keeps at most one pending hide. Repeated calls therefore only push the hide
     * further out; they never stack.
     */
    private void delayedHide(int delayMillis) {
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    public void initEvents() {
        // Returning false lets the touch continue to the drawer. Each touch still closes any open
        // user action menu.
        mDrawerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userListFragment.dismissUserActionMenu();
                return false;
            }
        });

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The mask's alpha follows the drawer's slide offset, from 0 when closed to 1 when
                // fully open.
                mainMask.setAlpha(slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mainMask.setVisibility(View.GONE);
                // When the drawer closes, the meeting bar comes back only if no shared content is
                // displayed.
                if (!meetingFragment.hasShareContent()) {
                    meetingFragment.showBar();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                if (newState == DrawerLayout.STATE_DRAGGING) {
                    mainMask.setVisibility(View.VISIBLE);
                }
            }
        });
        registerRecivers();
    }

    /**
     * A single receiver handles the custom "phoneState" and "dataStateChange" actions.
     * onConnectionChanged sends "dataStateChange" itself, so this receiver also receives the app's
     * own broadcast and only logs it.
     */
    private void registerRecivers() {
        if (!hasRegistered) {
            hasRegistered = true;
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            connectionChangeReceiver = new ConnectionChangeReceiver();
            registerReceiver(connectionChangeReceiver, filter);
            IntentFilter filter1 = new IntentFilter("phoneState");
            filter1.addAction("dataStateChange");
            phoneStateChangeReceiver = new PhoneStateChangeReceiver();
            registerReceiver(phoneStateChangeReceiver, filter1);
        }
    }

    /**
     * Both receivers are unregistered and set to null, so a later registerRecivers creates fresh
     * instances.
     */
    private void unRegisterReceivers() {
        if (hasRegistered) {
            hasRegistered = false;
            unregisterReceiver(connectionChangeReceiver);
            unregisterReceiver(phoneStateChangeReceiver);
            connectionChangeReceiver = null;
            phoneStateChangeReceiver = null;
        }
    }

    @Override
    public void onResume() {
        LogUtil.i("tangphone", "--> MeetingActivity onResume() MeetingActivity:" + this.toString());
        super.onResume();
        // Rotation events are listened to only while the activity is resumed; onPause unregisters
        // the listener.
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        delayedHide(100);

        LogUtil.i("tangphone", "Current phone status：" + currentPhoneState
                + ", Whether the network is available：" + NetworkUtil.isConnected(this)
                + ", Network type：" + NetworkUtil.getNetTypeString(this));
        // The user answered the call (the phone is off-hook) while the dial-out dialog was up, so
        // it is closed on return. This mirrors hidePstnCallingAnim, including the orientation
        // restore.
        if (currentPhoneState == TelephonyManager.CALL_STATE_OFFHOOK
                && mPstnCallingDialog != null && mPstnCallingDialog.isShowing()) {
            if (needRecoveryOrientation) {
                if (preOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else if (preOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
                needRecoveryOrientation = false;
            }
            mPstnCallingDialog.dismiss();
            meetingFragment.setPstnChaneShowing(false);
        }

        // On return, the minimize listener is told the meeting is NORMAL again, and floating
        // window 1 is removed.
        if (SDKConfig.SHOW_MINIMZE) {
            LogUtil.i("tangphone", "--> onResume() hide ball");
            if (mMinimzeStatusCallBack != null) {
                BaseResp<TangInterface.MeetingMinimzeStatus> temp = new BaseResp<>();
                temp.setReturn(true, 0, "", TangInterface.MeetingMinimzeStatus.NORMAL);
                mMinimzeStatusCallBack.onCallback(temp);
            }
            FloatWindowManager.getInstance().dismissWindow(1);
        }

        // The extra is reset after use, so later resumes with the same intent do not show the
        // rejoin dialog again.
        if (getIntent().hasExtra("exitMeeting") && getIntent().getBooleanExtra("exitMeeting", false)) {
            showExitMeetingDialog();
            getIntent().putExtra("exitMeeting", false);
        }

        StatUtil.onResume(this);

    }

    @Override
    public void onPause() {
        LogUtil.i("tangphone", "MeetingActivity onPause() MeetingActivity:" + this.toString());
        super.onPause();
        mSensorManager.unregisterListener(this, mAccelerometer);
        StatUtil.onPause(this);
    }

    /**
     * Runs only when the activity stops without finishing, the check is enabled and another
     * package is on top. A desktop share switches to the floating share view; otherwise the
     * meeting is minimized when SHOW_MINIMZE is on. In both cases clearAfter first removes the
     * activities above this one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!isFinishing()) {
            boolean isForeground = isForeground(this);
            LogUtil.i("tangphone", "MeetingActivity onStop() is foreground:" + isForeground);
            if (foregroundCheckEnabled && !isForeground) {
                if (MainBusiness.getInstance().isMyDesktopSharing()) {
                    ActivityManager.getInstance().clearAfter(MeetingActivity.class);
                    meetingFragment.showShareFloatView();
                } else {
                    if (SDKConfig.SHOW_MINIMZE) {
                        ActivityManager.getInstance().clearAfter(MeetingActivity.class);
                        meetingFragment.minimize(this);
                    }
                }
            }
        }
    }

    public void enableForegroundCheck(boolean enabled) {
        foregroundCheckEnabled = enabled;
    }

    /**
     * Compares the package of the top activity in the first running task with this app's package.
     * It returns false for a null context or an empty package name.
     */
    private boolean isForeground(Context context) {
        boolean z = false;
        if (context != null) {
            android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            String currentPackageName = cn.getPackageName();
            LogUtil.i(TAG, "--> current package:" + currentPackageName);
            if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) {
                z = true;
            }
        }
        return z;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackstage(BackstageEvent event) {
        if (event.isBackstage()) {
        }
    }

    /**
     * Pending handler tasks and receivers are dropped before the fields are set to null, so no
     * posted runnable runs after this point. This also starts a new log file and clears the
     * collected contacts.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i("tangphone", "MeetingActivity onDestroy() MeetingActivity:" + this.toString());
        EventBus.getDefault().unregister(this);
        mHideHandler.removeCallbacksAndMessages(null);
        ActivityManager.getInstance().removeActivity(this);
        unRegisterReceivers();
        MainBusiness.getInstance().createNewLogFile();
        ContactCollection.getInstance().clearContracts();
        meetingFragment = null;
        if (mVoipAnimDialog != null) {
            mVoipAnimDialog.dismiss();
            mVoipAnimDialog = null;
        }
        if (mPstnAnimDialog != null) {
            mPstnAnimDialog.dismiss();
            mPstnAnimDialog = null;
        }
        if (mNoneAudioAnimDialog != null) {
            mNoneAudioAnimDialog.dismiss();
            mNoneAudioAnimDialog = null;
        }
        mAccelerometer = null;
        userListFragment = null;
        mPresenter = null;
        mUserListPresenter = null;
        mDrawerLayout = null;
        mHideHandler = null;
        mPstnCallingDialog = null;
        mSensorManager = null;
        mDisplay = null;
        mainMask = null;
        audioChooseFragment = null;
        mTelephonyManager = null;
        mWindowManager = null;
        mHideRunnable = null;
    }

    /**
     * Full teardown when the meeting ends. The presenter is detached from MainBusiness; alerts,
     * floating windows, the list, the receivers, pending tasks, the notification and the contacts
     * are cleared; then the activity finishes. The next screen follows a fixed priority: rejoin,
     * then the market page, then the big-conference survey, then the regular survey. The market
     * path returns before StatUtil.pushEvents.
     */
    public void releaseResources() {
        LogUtil.i("tangphone", "MeetingActivity removeSinkConf MeetingActivity:" + this.toString());
        MainBusiness.getInstance().removeSinkConf(mPresenter);
        AlertManager.getInstance().clear();
        FloatWindowManager.getInstance().release();
        userListFragment.releaseResource();
        unRegisterReceivers();
        mHideHandler.removeCallbacksAndMessages(null);
        ActivityManager.getInstance().removeActivity(this);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
        ContactCollection.getInstance().clearContracts();
        this.finish();
        if (needReJoinConfer) {
            TangInterface.reJoinConference();
        } else {
            if (mPresenter.isNeedShowMarket()) {
                mPresenter.gatherMarketInfo();
                Intent intent = new Intent(this, MarketActivity.class);
                startActivity(intent);
                return;
            } else {
                if (mPresenter.needBigConfSurvey()) {
                    Intent intent = new Intent(this, UserSurveyActivity.class);
                    intent.putExtra("is_big_conf", true);
                    startActivity(intent);
                } else {
                    if (mPresenter.isNeedShowSurvey()) {
                        Intent intent = new Intent(this, UserSurveyActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
        StatUtil.pushEvents();
    }

    /**
     * A lighter release used when minimizing. The presenters and the notification are kept, and
     * every member is null-checked before use. The two animation runnables are set to null.
     */
    public void releaseResourceForMinize() {
        if (userListFragment != null) {
            userListFragment.releaseResource();
        }
        if (mHideHandler != null) {
            mHideHandler.removeCallbacksAndMessages(null);
        }
        unRegisterReceivers();
        ActivityManager.getInstance().removeActivity(this);
        closeAnimRunnable = null;
        closeVoipAnimRunnable = null;
    }

    /**
     * Opens the drawer only in drawer mode and only while the audio-choice panel is not visible,
     * so the list never covers the panel.
     */
    public void showUserList() {
        if (!TangSdkApp.getQsConfig().listLayoutEnabled()
                && (audioChooseFragment == null || !audioChooseFragment.isVisible())) {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * The delayed variant closes the drawer after 3 s on mHideHandler, so any of the
     * handler-clearing paths can cancel it.
     */
    public void closeUserList(boolean delay) {
        if (!TangSdkApp.getQsConfig().listLayoutEnabled()) {
            //布局列表可见时，不需要关闭
            if (delay) {
                mHideHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDrawerLayout.closeDrawer(Gravity.LEFT);
                    }
                }, 3000);
            } else {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        }
    }

    /**
     * Ends whichever join animation is showing, checking VoIP, then PSTN, then no-audio, and
     * handling only the first match. VoIP and no-audio close after 2 s; PSTN closes at once. Each
     * path ends the same way: the user list opens, status becomes 1, the presenter is notified and
     * the drawer unlocks.
     */
    public void closeAudioAnim() {
        LogUtil.i("tangphone", "--> closeAudioAnim()");
        if (mVoipAnimDialog != null && mVoipAnimDialog.isShowing()) {
            // Stops the one-second audio polling before the delayed close is scheduled.
            mHideHandler.removeCallbacks(closeAnimRunnable);
            mHideHandler.postDelayed(closeVoipAnimRunnable, 2000);
        } else if (mPstnAnimDialog != null && mPstnAnimDialog.isShowing()) {
            mPstnAnimDialog.dismiss();
            mPstnAnimDialog = null;
            showUserList();
            mPresenter.setMeetingStatus(1);
            onAudioAnimClosed();
            lockDrawerLayout(false);
            mHideHandler.removeCallbacks(closeAnimRunnable);
        } else if (mNoneAudioAnimDialog != null && mNoneAudioAnimDialog.isShowing()) {
            mHideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mNoneAudioAnimDialog != null) {
                        mNoneAudioAnimDialog.dismiss();
                        showUserList();
                        mPresenter.setMeetingStatus(1);
                        onAudioAnimClosed();
                        lockDrawerLayout(false);
                        // Removes only the pending posts of this anonymous runnable; each call to
                        // closeAudioAnim creates a new one.
                        mHideHandler.removeCallbacks(this);
                    }
                }
            }, 2000);
        }
    }

    private void onAudioAnimClosed() {
        // Tells the list fragment and the presenter that the join animation has finished.
        userListFragment.autoHideBottomFunc();
        mPresenter.onAudioAnimClosed();
    }

    /**
     * The lock mode applies to every drawer edge, so unlocking here also releases the right-edge
     * lock set in onCreate.
     */
    private void lockDrawerLayout(boolean lock) {
        if (lock) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Acts only when the display rotation differs from the last one passed on. The
            // fragment receives 1 for ROTATION_0, 3 for ROTATION_90, 2 for ROTATION_180 and 4 for
            // ROTATION_270. For example, turning the device until the display reports ROTATION_90
            // calls onOrientationChanged(3) and stores 1 in currentRotation, so further events at
            // ROTATION_90 are ignored.
            if (currentRotation != mDisplay.getRotation()) {
                switch (mDisplay.getRotation()) {
                    case Surface.ROTATION_0:
                        LogUtil.i("tangphone", "---> orientatin changed: top up");
                        meetingFragment.onOrientationChanged(1);
                        break;
                    case Surface.ROTATION_90:
                        LogUtil.i("tangphone", "---> orientatin changed: right up");
                        meetingFragment.onOrientationChanged(3);
                        break;
                    case Surface.ROTATION_180:
                        LogUtil.i("tangphone", "---> orientatin changed: bottom up");
                        meetingFragment.onOrientationChanged(2);
                        break;
                    case Surface.ROTATION_270:
                        LogUtil.i("tangphone", "---> orientatin changed: left up");
                        meetingFragment.onOrientationChanged(4);
                        break;
                }
                currentRotation = mDisplay.getRotation();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * In drawer mode, an open drawer is closed first. Otherwise the fragment gets the back press,
     * and the exit menu appears only if the fragment does not consume it.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT) && !TangSdkApp.getQsConfig().listLayoutEnabled()) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            if (!meetingFragment.onBackPressed()) {
                showExitMeetingMenu();
            }
        }
    }

    /**
     * Every state is recorded for onDataStateChanged. States 2 and 3 stop all pending tasks and
     * receivers, state 4 closes and locks the drawer, state 5 unlocks it, and any other value is
     * only recorded.
     */
    public void onMeetingStateChanged(int meetingSate) {
        currentMeetingState = meetingSate;
        switch (meetingSate) {
            case 2:
            case 3:
                //离会时停止所有延时任务与广播接收
                mHideHandler.removeCallbacksAndMessages(null);
                unRegisterReceivers();
                break;
            case 4:
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                lockDrawerLayout(true);
                break;
            case 5:
                lockDrawerLayout(false);
                break;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 with RESULT_OK returns the chosen contacts. The activities above this one are
        // cleared, the presenter calls the contacts, and they are appended to the user list.
        if (RESULT_OK == resultCode && 1 == requestCode && null != data) {
            ActivityManager.getInstance().clearAfter(this.getClass());
            if (data.hasExtra("contracts")) {
                List<BeanCollection> mCcontacts = (List) data.getSerializableExtra("contracts");
                if (null != mCcontacts && mCcontacts.size() > 0) {
                    for (BeanCollection bean : mCcontacts) {
                        String phone = bean.getPhone();
                        if (!TextUtils.isEmpty(phone) && phone.contains("#")) {
                            bean.setPhone(bean.getPhone());
                        }
                        LogUtil.i(TAG, bean.getPhone());
                    }
                    mPresenter.multiCall(mCcontacts);
                    //将电话呼叫列表添加至成员列表的末尾
                    mUserListPresenter.addMultiCall(mCcontacts, true);
                }
            }
        } else if (requestCode == 101) {
            meetingFragment.onActivityResult(requestCode, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMaskViewClicked() {
        hideAudioChoose();
    }

    @Override
    public void onVoipClicked() {
        // Passing true lets the check start a permission request. DENIED shows the settings dialog
        // and GRANTED starts VoIP; any other state only hides the panel. If a request was made,
        // onRequestPermissionsResult with code 11 starts VoIP once it is granted.
        PermState permState = PermissionsChecker.checkRecordAudioRecPerm(this, true);
        if (PermState.DENIED == permState) {
            showLackAudioPermDialog();
        } else if (PermState.GRANTED == permState) {
            mPresenter.startVoip();
        }
        hideAudioChoose();
    }

    @Override
    public void onPstnClicked() {
        // In trial-apply mode the panel stays open and an apply dialog is shown, depending on
        // whether this login has already applied. Otherwise the panel closes and the presenter
        // dials in, or the fragment switches to PSTN.
        if (TangSdkApp.getmCmdLine().isShowTrailApply()) {
            if (LoginContext.getInstance().getApplyed()) {
                new ApplyedDialog(this).show();
            } else {
                new ApplyDialog(this).show();
            }
        } else {
            hideAudioChoose();
            if (TangSdkApp.getmCmdLine().isCallIn()) {
                mPresenter.callin();
            } else {
                meetingFragment.changeToPstn();
            }
        }
    }

    /**
     * The dialog offers a jump to the app's permission page. Storing "lackAudioPerm" makes
     * showAudioChoose disable VoIP from then on while the microphone permission is still missing.
     */
    public void showLackAudioPermDialog() {
        QsAlertDialog dialog = new QsAlertDialog.Builder(this)
                .setTitle("")
                .setMessage(getString(R.string.gnet_meeting_audio_micro_error_info))
                .setNegativeButton(getString(R.string.gnet_meeting_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.gnet_meeting_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SystemUtils.gotoPermissionEditPage(MeetingActivity.this);
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
        SharedUtils.put(MeetingActivity.this, "lackAudioPerm", true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 11:
                // Request code 11 starts VoIP when the first result is granted. Otherwise the
                // settings dialog is shown and the audio button and menu are refreshed.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPresenter.startVoip();
                } else {
                    showLackAudioPermDialog();
                    meetingFragment.updateAudioBtnAndMenu(null);
                }
                break;
            default:
                break;
        }
        // Every request code is also reported to the pending grantedCallback, as a map from each
        // permission to its result, and then the callback is cleared. For example, a RECORD_AUDIO
        // request that was granted yields {RECORD_AUDIO: 0}, since PERMISSION_GRANTED is 0.
        if (grantedCallback != null) {
            BaseResp<Map<String, Integer>> result = new BaseResp<>();
            Map<String, Integer> permissionsMap = new HashMap<>();
            for (int i = 0; i < permissions.length; i++) {
                permissionsMap.put(permissions[i], grantResults[i]);
            }
            result.setReturn(true, permissionsMap);
            grantedCallback.onCallback(result);
            grantedCallback = null;
        }
    }

    /**
     * The fragment always learns the connectivity. On Wi-Fi, a "dataStateChange" broadcast with
     * state 0 is sent and the tips are checked again. Off Wi-Fi, they are checked again only when
     * the network is down during a phone call.
     */
    private void onConnectionChanged(boolean isConnected, boolean isWifi) {
        meetingFragment.onConnectionChanged(isConnected);
        if (isWifi) {
            //在切换到wifi的状态下，数据状态发生变化，发送广播
            LogUtil.i("tangphone", "--> wifi connected , send data state change broadcast");
            Intent intent = new Intent();
            intent.setAction("dataStateChange");
            intent.putExtra("dataState", 0);
            sendBroadcast(intent);
            onDataStateChanged(mTelephonyManager.getDataState());
        } else {
            if (!isConnected && currentPhoneState != TelephonyManager.CALL_STATE_IDLE) {
                //处于网络断开状态，检测当前网络状况下是否可以使用音频
                onDataStateChanged(mTelephonyManager.getDataState());
            }
        }
    }

    /**
     * On Lollipop and above, posts a high-priority public notification. Tapping it reopens this
     * activity with SINGLE_TOP and CLEAR_TOP, which reuses the running instance through
     * onNewIntent. Older versions instead add an overlay view of type TYPE_PHONE, and both of its
     * buttons remove that view.
     */
    public void showNotification() {
        LogUtil.i("tangphone", "showNotification()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setContentTitle(getResources().getString(R.string.gnet_app_name));
            builder.setContentText(getResources().getString(R.string.gnet_phone_calling_enter_meeting_alert_msg));
            builder.setSmallIcon(R.drawable.gnet_ic_launcher);
            builder.setAutoCancel(true);
            builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
            builder.setPriority(Notification.PRIORITY_HIGH);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.gnet_ic_launcher));
            Intent hangIntent = new Intent();
            hangIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            hangIntent.setClass(this, MeetingActivity.class);
            PendingIntent hangPendingIntent = PendingIntent.getActivity(this, 0, hangIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(hangPendingIntent);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification build = builder.build();
            manager.notify(NOTIFICATION_ID, build);
        } else {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.gnet_layout_global_popup, null);
            TextView view1 = (TextView) view.findViewById(R.id.tv_content);
            View positiveBtn = view.findViewById(R.id.positiveButton);
            View negativeBtn = view.findViewById(R.id.negativeButton);
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.gotoMeetingPage(getApplicationContext());
                    mWindowManager.removeView(view);
                }
            });
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWindowManager.removeView(view);
                }
            });
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
            params.format = PixelFormat.TRANSLUCENT;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindowManager.addView(view, params);
        }
    }

    /**
     * Decides the tips in order of priority. While leaving the meeting (states 2 and 3) nothing
     * changes. Connected cellular data or Wi-Fi hides the cellular tip. During a call with
     * neither, the tip is shown on the fragment and on any showing PSTN dialog. When the phone is
     * idle with neither, the tips keep their current state.
     */
    private void onDataStateChanged(int state) {
        if (currentMeetingState == 3 || currentMeetingState == 2) {
            LogUtil.i("tangphone", "--> onDataStateChanged, leaving meeting ,return");
            return;
        }
        if (state == TelephonyManager.DATA_CONNECTED) {
            //检测到有数据连接
            meetingFragment.setCelluarNetworkTipVisible(false);
            meetingFragment.onDataStateChanged(state);
            if (mPstnCallingDialog != null && mPstnCallingDialog.isShowing()) {
                mPstnCallingDialog.updateSingleTipVisible(false);
            }
        } else if (NetworkUtil.isWifi(this)) { //处于WiFi状态
            if (mPstnAnimDialog != null && mPstnAnimDialog.isShowing()) {
                mPstnAnimDialog.updateSingleTipVisible(false);
            }
            meetingFragment.setCelluarNetworkTipVisible(false);
            if (mPstnCallingDialog != null && mPstnCallingDialog.isShowing()) {
                mPstnCallingDialog.updateSingleTipVisible(false);
            }
        } else if (currentPhoneState != TelephonyManager.CALL_STATE_IDLE) {

            if (mPstnAnimDialog != null && mPstnAnimDialog.isShowing()) {
                mPstnAnimDialog.updateSingleTipVisible(true);
            }
            meetingFragment.setCelluarNetworkTipVisible(true);
            if (mPstnCallingDialog != null && mPstnCallingDialog.isShowing()) {
                mPstnCallingDialog.updateSingleTipVisible(true);
            }
        }
    }

    public int getCurrentPhoneState() {
        return currentPhoneState;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtil.i("tangphone", "MeetingActivity onLowMemory()");
    }

    /**
     * 标记会议进行中，重建时据此结束进程。
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The flag is written after super, so every state this activity saves carries inConf=true.
        // The log line shows the value from before it was written.
        super.onSaveInstanceState(outState);
        LogUtil.i("tangphone", "--> onSaveInstanceState:" + outState.getBoolean("inConf", false));
        outState.putBoolean("inConf", true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.i("tangphone", "--> onNewIntent() MeetingActivity:" + this.toString());
        // Coming back from the minimized state reports NORMAL once and clears the flag.
        if (SDKConfig.SHOW_MINIMZE) {
            if (minimized) {
                if (mMinimzeStatusCallBack != null) {
                    BaseResp<TangInterface.MeetingMinimzeStatus> temp = new BaseResp<>();
                    temp.setReturn(true, 0, "", TangInterface.MeetingMinimzeStatus.NORMAL);
                    mMinimzeStatusCallBack.onCallback(temp);
                }
                minimized = false;
            }
        }
        if (intent != null && intent.hasExtra("from")) {
            showContactSyncDialog();
        }
        // Replacing the stored intent lets onResume see the new extras, such as "exitMeeting".
        setIntent(intent);
    }

    /**
     * The dialog can only be closed with its button and goes through AlertManager with priority
     * -1.
     */
    private void showContactSyncDialog() {
        QsAlertDialog dialog = new QsAlertDialog.Builder(this)
                .setMessage(getString(R.string.gnet_sync_contact_on_meeting))
                .setPositiveButton(getString(R.string.gnet_enter_got_it), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        AlertManager.getInstance().showDialog(dialog, -1);
    }

    /**
     * A new action sheet is built on every call. A user who cannot end the meeting gets only
     * "leave". A user who can end it gets "pause", which also just leaves, and a red "end" item.
     * Every choice marks the survey as needed.
     */
    public void showExitMeetingMenu() {
        boolean canEndMeeting = canEndMeeting();
        mExitMeetingDialog = new QSActionSheetDialog(this).builder();
        mExitMeetingDialog.setTitle(getString(R.string.gnet_meeting_be_sure_to_leave));
        if (!canEndMeeting) {
            mExitMeetingDialog.setTitle(getString(R.string.gnet_meeting_be_sure_to_leave));
            mExitMeetingDialog.addSheetItem(getString(R.string.gnet_meeting_leave), null,
                    new QSActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            leaveMeeting();
                            mPresenter.setNeedShowSurvey();
                        }
                    });
        } else {
            mExitMeetingDialog.setTitle(getString(R.string.gnet_meeting_choose_exit));
            mExitMeetingDialog.addSheetItem(getString(R.string.gnet_meeting_pause), null,
                    new QSActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            leaveMeeting();
                            mPresenter.setNeedShowSurvey();
                        }
                    });
            mExitMeetingDialog.addSheetItem(getString(R.string.gnet_meeting_end), QSActionSheetDialog.SheetItemColor.Red,
                    new QSActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            endMeeting();
                            mPresenter.setNeedShowSurvey();
                        }
                    });
        }
        mExitMeetingDialog.show();
    }

    public void hideExitMeetingDialog() {
        if (mExitMeetingDialog != null && mExitMeetingDialog.isShowing()) {
            mExitMeetingDialog.dismiss();
        }
    }

    /**
     * True for the conference master. Also true for the main speaker when the user list has no
     * master; for example, a main speaker with getConfMaster() returning null may end the meeting.
     */
    private boolean canEndMeeting() {
        CbTangUser mySelf = MainBusiness.getInstance().getconfMyUser();
        boolean canEndMeeting = false;
        if (mySelf != null && mySelf.isRoleMaster()) {
            canEndMeeting = true;
        }
        CbTangUser host = mUserListPresenter.getConfMaster();
        if (mySelf != null && mySelf.isRoleMainSpeaker() && host == null) {
            canEndMeeting = true;
        }
        return canEndMeeting;
    }

    /**
     * When no conference is active, the fragment closes its page. The presenter leaves the
     * conference and the exit broadcast with TYPE 1 is sent only when a presenter exists.
     */
    private void leaveMeeting() {
        LogUtil.i(TAG, "--> exitMeetingMenu left click");
        if (!MainBusiness.getInstance().isInConf()) {
            meetingFragment.closePage();
        }
        if (mPresenter != null) {
            mPresenter.leaveConf();

            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.sellelor.onemeeting.ExitMeeting");
            intent.putExtra("TYPE", 1);
            sendBroadcast(intent);
        }
    }

    /**
     * Without a local user, the page is only closed, and only when no conference is active. With a
     * local user, the permission is checked again at click time, so the presenter either ends or
     * leaves the conference. The exit broadcast with TYPE 2 is sent on every path.
     */
    private void endMeeting() {
        LogUtil.i(TAG, "--> exitMeetingMenu second left click");
        CbTangUser mySelf = MainBusiness.getInstance().getconfMyUser();
        if (mySelf == null) {
            if (!MainBusiness.getInstance().isInConf()) {
                meetingFragment.closePage();
            }
        } else {
            if (mPresenter != null) {
                if (canEndMeeting()) {
                    mPresenter.setNeedShowMeetingEndAlert(false);
                    mPresenter.endConf();
                } else {
                    mPresenter.leaveConf();
                }
            }
        }
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.sellelor.onemeeting.ExitMeeting");
        intent.putExtra("TYPE", 2);
        sendBroadcast(intent);
    }

    /**
     * Shown only when a local user exists. isSameUser needs a request user id other than "0" that
     * equals the command-line puid. The register-mode text and action apply only when that user is
     * also master and register mode is on.
     */
    private void showExitMeetingDialog() {
        CbTangUser mySelf = MainBusiness.getInstance().getconfMyUser();
        if (null != mySelf) {
            String reqUserId = TangInterface.getCurrentControl().getConferenceReq().getUserId();
            boolean isSameUser = false;
            if (!TextUtils.equals(reqUserId, "0")) {
                if (TextUtils.equals(TangSdkApp.getmCmdLine().getPuid(), reqUserId)) {
                    isSameUser = true;
                }
            }
            String msg;
            String positiveText;
            boolean registMode = false;
            if (isSameUser && mySelf.isRoleMaster()
                    && TangSdkApp.getmCmdLine().isRegisterMode()) {
                msg = getString(R.string.gnet_enter_rejoin_msg2);
                positiveText = getString(R.string.gnet_enter_rejoin_positive2);
                registMode = true;
            } else {
                msg = getString(R.string.gnet_enter_rejoin_msg);
                positiveText = getString(R.string.gnet_enter_rejoin_positive);
            }
            final boolean finalRegistMode = registMode;

            QsAlertDialog dialog = new QsAlertDialog.Builder(this)
                    .setTitle("")
                    .setMessage(msg)
                    .setNegativeButton(getString(R.string.gnet_enter_rejoin_negative), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtil.i(TAG, "showExitMeetingDialog dismiss");
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtil.i(TAG, "showExitMeetingDialog rejoin");
                            // Reports RE_JOIN and sets needReJoinConfer, so the teardown in
                            // releaseResources rejoins. Register mode ends the meeting without the
                            // end alert; every other case just exits.
                            needReJoinConfer = true;
                            if (MeetingPresenter.mMeetingStatusCallBack != null) {
                                BaseResp<TangInterface.MeetingStatus> temp = new BaseResp<>();
                                temp.setReturn(true, 0, "", TangInterface.MeetingStatus.RE_JOIN);
                                MeetingPresenter.mMeetingStatusCallBack.onCallback(temp);
                            }
                            CbTangUser mySelf = MainBusiness.getInstance().getconfMyUser();
                            if (mySelf != null && finalRegistMode) {
                                mPresenter.setNeedShowMeetingEndAlert(false);
                                mPresenter.endMeeting();
                            } else {
                                mPresenter.exitMeeting();
                            }
                        }
                    }).create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            AlertManager.getInstance().showDialog(dialog, -1);
        }
    }

    /**
     * Copies number, user id and name from each invite into a BeanCollection. The presenter calls
     * them all and they are appended to the user list, the same way as the contact-picker result.
     * A null or empty list does nothing.
     */
    public void invitationCall(List<InvitePhoneBean> phoneList) {
        List<BeanCollection> collections = new ArrayList<>();
        if (null != phoneList && phoneList.size() > 0) {
            for (InvitePhoneBean bean : phoneList) {
                BeanCollection beanCollection = new BeanCollection();
                beanCollection.setPhone(bean.getPhoneNumber());
                beanCollection.setUid(bean.getUserId());
                beanCollection.setName(bean.getName());
                LogUtil.i(TAG, beanCollection.getPhone());
                LogUtil.i(TAG, beanCollection.getName());
                collections.add(beanCollection);
            }
            mPresenter.multiCall(collections);
            //将电话呼叫列表添加至成员列表的末尾
            mUserListPresenter.addMultiCall(collections, true);
        }
    }

    @Override
    public void setGrantedCallback(TangCallback<Map<String, Integer>> callback) {
        grantedCallback = callback;
    }

    @Override
    public TangCallback<Map<String, Integer>> getGrantedCallback() {
        return grantedCallback;
    }

    public boolean isNeedReJoinConfer() {
        return needReJoinConfer;
    }

    /**
     * An inner class, so it updates the activity's state directly. A "phoneState" broadcast stores
     * the call state (-1 when missing), checks the tips again with the current data state and
     * forwards state and number to the presenter. A "dataStateChange" broadcast is only logged.
     */
    public class PhoneStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                switch (action) {
                    case "phoneState":
                        String incomingNumber;
                        int state = -1;
                        incomingNumber = "";
                        if (intent.hasExtra("phoneNum")) {
                            incomingNumber = intent.getStringExtra("phoneNum");
                        }
                        if (intent.hasExtra("phoneState")) {
                            state = intent.getIntExtra("phoneState", -1);
                        }
                        //记录当前的手机通话状态
                        currentPhoneState = state;
                        onDataStateChanged(mTelephonyManager.getDataState());
                        mPresenter.onPhoneStateChanged(state, incomingNumber);
                        break;
                    case "dataStateChange":
                        int dataState = intent.getIntExtra("dataState", -1);
                        LogUtil.i("tangphone", "--> data state : " + dataState);
                        break;
                }
            }
        }
    }

    /**
     * Ignores the intent's extras and reads the current connectivity and Wi-Fi state from
     * NetworkUtil each time.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean netConnected = NetworkUtil.isConnected(context);
            boolean isWifi = NetworkUtil.isWifi(context);
            LogUtil.i("tangphone", "net connected : " + netConnected + "isWifi:" + isWifi);
            onConnectionChanged(netConnected, isWifi);
        }
    }

}
