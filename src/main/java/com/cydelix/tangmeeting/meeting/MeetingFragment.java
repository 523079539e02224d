/*
 * Runs the in-meeting screen. It inflates the layout and wires the bottom-bar buttons (audio
 * switch, mute, hand-up, video, desktop share) to the MeetingContract presenter and the
 * MainBusiness singleton. It then draws presenter and SDK callbacks back into those views. While
 * media is shared, the top and bottom bars slide away 3 seconds after a touch and return on the
 * next one; four ObjectAnimators and the fragment's Handler drive this. Losing the network goes
 * through onMeetingStateChanged into a timed retry loop and warning-tip text, and meeting state 5
 * clears it. EventBus subscriptions are registered in onCreateView and dropped in onDestroy; they
 * feed the chat dot, hand-up, hardware-camera and meeting-end handling. onCreate must run before
 * onCreateView, and setPresenter and setUserListPresenter must be called before buttons are used,
 * because the click handlers use both presenters.
 */
package com.cydelix.tangmeeting.meeting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.cydelix.TangSdkApp;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.bean.JoinConfExtra;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.SDKConfig;
import com.cydelix.sdk.TangCallback;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.DialogConfig;
import com.cydelix.tangmeeting.components.EndMeetingDialog;
import com.cydelix.tangmeeting.components.GifView;
import com.cydelix.tangmeeting.components.PopupMenu;
import com.cydelix.tangmeeting.components.QsAlert;
import com.cydelix.tangmeeting.components.QsAlertDialog;
import com.cydelix.tangmeeting.components.QsToast;
import com.cydelix.tangmeeting.components.QsTooltip;
import com.cydelix.tangmeeting.components.TouchImageView;
import com.cydelix.tangmeeting.dialog.AlertManager;
import com.cydelix.tangmeeting.dialog.ApplyDialog;
import com.cydelix.tangmeeting.dialog.ApplyedDialog;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.meeting.call.PhoneCallActivity;
import com.cydelix.tangmeeting.meeting.list.UserListFragment;
import com.cydelix.tangmeeting.meeting.list.UserListPresenter;
import com.cydelix.tangmeeting.meeting.menu.BottomMenuItem;
import com.cydelix.tangmeeting.meeting.menu.HandupItem;
import com.cydelix.tangmeeting.meeting.menu.HardwarePopupMenu;
import com.cydelix.tangmeeting.meeting.menu.MuteItem;
import com.cydelix.tangmeeting.meeting.menu.PhoneExchangePopupMenu;
import com.cydelix.tangmeeting.meeting.menu.ShareItem;
import com.cydelix.tangmeeting.meeting.menu.SwitchAudioItem;
import com.cydelix.tangmeeting.meeting.menu.VideoItem;
import com.cydelix.tangmeeting.meeting.permission.FloatWindowCallBackAdatper;
import com.cydelix.tangmeeting.meeting.permission.FloatWindowManager;
import com.cydelix.tangmeeting.meeting.permission.IFloatWindowCallback;
import com.cydelix.tangmeeting.meeting.sharevideo.GnetPlayerManager;
import com.cydelix.tangmeeting.meeting.sync.SyncService;
import com.cydelix.tangmeeting.meeting.video.VideoControlButton;
import com.cydelix.tangmeeting.meeting.video.ViewManager;
import com.cydelix.tangmeeting.qseye.event.CameraOfflineEvent;
import com.cydelix.tangmeeting.qseye.event.CameraOnlineEvent;
import com.cydelix.tangmeeting.qseye.event.CameraUseEvent;
import com.cydelix.tangmeeting.qseye.scan.QsEyeScanActivity;
import com.cydelix.tangmeeting.rxbus.event.BackstageEvent;
import com.cydelix.tangmeeting.rxbus.event.EndMeetingEvent;
import com.cydelix.tangmeeting.rxbus.event.ExitMeetingEvent;
import com.cydelix.tangmeeting.rxbus.event.FinishMeetingEvent;
import com.cydelix.tangmeeting.rxbus.event.HandupEvent;
import com.cydelix.tangmeeting.rxbus.event.MinizedEvent;
import com.cydelix.tangmeeting.rxbus.event.NewAllMessageEvent;
import com.cydelix.tangmeeting.rxbus.event.NewMessageEvent;
import com.cydelix.tangmeeting.rxbus.event.UserRoleEvent;
import com.cydelix.tangmeeting.rxbus.event.VideoBtnCtrlEvent;
import com.cydelix.tangmeeting.state.ConferenceContext;
import com.cydelix.tangmeeting.state.LoginContext;
import com.cydelix.tangmeeting.util.ActivityUtils;
import com.cydelix.tangmeeting.util.AndroidVersion;
import com.cydelix.tangmeeting.util.CommonUtil;
import com.cydelix.tangmeeting.util.NetworkUtil;
import com.cydelix.tangmeeting.util.PermState;
import com.cydelix.tangmeeting.util.PermissionManager;
import com.cydelix.tangmeeting.util.PermissionsChecker;
import com.cydelix.tangmeeting.util.SessionError;
import com.cydelix.tangmeeting.util.SharedUtils;
import com.cydelix.tangmeeting.util.StatUtil;
import com.cydelix.tangmeeting.util.SystemUtils;
import com.tang.gnettangsdk.WhiteboardBaseView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.videoengine.ViERenderer;

import rx.functions.Action1;

/**
 * Implements MeetingContract.View so the presenter can push state into the screen, and
 * View.OnClickListener for the mute, user-list, exit and warning-tip views routed through onClick.
 * onCreate calls setRetainInstance(true), so fields such as isNetDisconnected, isCameraOffline and
 * the cached mySelf survive activity recreation while the views are rebuilt.
 */
public class MeetingFragment extends Fragment implements MeetingContract.View, View.OnClickListener {
    private static final String TAG = "MeetingFragment";
    private LinearLayout mTopBar;
    private LinearLayout mBottomBar;
    private TextView mTipWarning;
    private TextView mTipPhoneCallErrText;
    private ImageView mBtnMinimize;
    private View mRootView;
    private ImageView mUserListBtn;
    private View mExitMeetingBtn;
    private VideoItem videoBtn;// 关闭视频按钮
    private ShareItem shareDesktopBtn;// 桌面共享按钮
    private VideoControlButton leftVideoBtn;
    private VideoControlButton rightVideoBtn;
    private RelativeLayout videoViewTop;
    private RelativeLayout videoViewBottom;
    private TouchImageView desktopView;
    private WhiteboardBaseView annotationView;
    private SwitchAudioItem switchAudioBtn;// 切换语音按钮
    private MuteItem muteBtn;
    private HandupItem handupItem;
    private TextView mTipNormalText;
    private LinearLayout mTipContainer;
    private TextView mSpeakingList;
    private RelativeLayout previewContainer;
    private LinearLayout previewMask;

    private PhoneExchangePopupMenu exchangePhonePopupMenu;
    private HardwarePopupMenu hardwarePopupMenu;

    private View newMessageDot;
    private RelativeLayout mediaContainer;
    private RelativeLayout meetingContainer;
    private QsTooltip mShareScreenDisableTip;
    private View mShowVideoTipBottom;
    private View mShowVideoTipTop;
    private View mVideoTipCtn;
    private View mShowVideoTipBottomArr;
    private View mShowVideoTipTopArr;
    private CelluarNetworkTip celluarNetworkTip;
    private ImageView pointer;

    /**
     * Slide distances in pixels, set in initData from 80dp for the top bar and 90dp for the bottom
     * bar; on a 2.0-density screen they are 160 and 180 px. bottomBarHeight is also the step used
     * by updateBarAnchorView to move the share pointer.
     */
    private int barHeight;
    private int bottomBarHeight;
    /**
     * Index 0 hides the top bar, 1 hides the bottom bar, 2 shows the top bar and 3 shows the
     * bottom bar. Only 0 and 2 carry the end listener, so each pair is started together and the
     * top-bar animator alone decides the final state.
     */
    private ObjectAnimator[] animators = new ObjectAnimator[4];
    /**
     * Changed only when a top-bar animation ends, so during a 300 ms slide it still holds the old
     * value; hideBarRunnable, toggleBar and showSharePointer all read it.
     */
    private boolean isBarShowing = true;
    /**
     * Set true by meeting state 4 and false by state 5. Minimize, mute, video, share and
     * user-removal handling all skip their work while it is true.
     */
    private boolean isNetDisconnected = false;
    /**
     * Guards manual reconnects: a second tap on the warning tip while it is true opens the
     * disconnect screen instead of retrying again.
     */
    private boolean isReconnecting = false;

    /**
     * Created in onCreate, so its callbacks run on the thread that created the fragment. It
     * carries the bar-hide timer, tip timers, reconnect retries, delayed dialogs and the preview
     * countdown messages.
     */
    private Handler handler;
    /**
     * Last non-null user returned by MainBusiness. getMyself falls back to it when the live user
     * is gone, and exitMeeting reads it directly.
     */
    private CbTangUser mySelf = null;
    private String callingNumber;
    /**
     * 0x101 equals 257, the same request code the camera scan uses. onActivityResult tells the two
     * apart by the "PhoneNum" extra on phone results and by result code 10 on scan results.
     */
    private int callReqCode = 0x101;
    /**
     * Message code the preview countdown thread sends and MeetingHandler handles, with the
     * remaining seconds in arg1.
     */
    private static final int COUNT_DOWN = 0x0B;
    private ViewManager mViewManager;
    private MeetingActivity mContext;
    private MeetingContract.Presenter mPresenter;

    private UserListPresenter userListPresenter;

    /**
     * Pixel size of the default display, read in initData and again after each rotation. They
     * bound the pointer drag and the bar-anchor calculation.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Starts at 1 and is replaced by onOrientationChanged. changeCameraOrientation swaps the
     * values 3 and 4 before passing it to the camera.
     */
    private int currentOrientation = 1;

    /**
     * Arguments are set only for a non-empty list, so with null or an empty list getArguments()
     * stays null. The cast throws ClassCastException if the list implementation is not
     * Serializable.
     */
    public static MeetingFragment newInstance(List<BeanCollection> contracts) {
        MeetingFragment fragment = new MeetingFragment();
        Bundle bundle = new Bundle();
        if (contracts != null && contracts.size() > 0) {
            bundle.putSerializable("contracts", (Serializable) contracts);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Needed by getMyself's last fallback, the list-layout error tips, the video close path and
     * the audio menu. closePage and minimizeAndReleaseResources set it back to null.
     */
    public void setUserListPresenter(UserListPresenter userListPresenter) {
        this.userListPresenter = userListPresenter;
    }

    /**
     * The handler must exist before onCreateView posts to it. mContext must be assigned before
     * initData, because initData converts dp with it. The cast fails with ClassCastException if
     * the host is not a MeetingActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new MeetingHandler(this);
        setRetainInstance(true);
        mContext = (MeetingActivity) getActivity();
        initData();
    }

    /**
     * Reads the display size once at creation; updateScreenSize repeats the same read after
     * rotation.
     */
    protected void initData() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        barHeight = CommonUtil.getPixelFromDp(mContext, 80);
        bottomBarHeight = CommonUtil.getPixelFromDp(mContext, 90);
    }

    /**
     * Looks views up from mRootView, so it must run after inflation and before initAnimations and
     * setListeners, which both use these fields.
     */
    protected void getViews() {
        mTopBar = (LinearLayout) mRootView.findViewById(R.id.meeting_top_bar);
        mBottomBar = (LinearLayout) mRootView.findViewById(R.id.meeting_bottom_bar);
        shareDesktopBtn = (ShareItem) mRootView.findViewById(R.id.meeting_share_btn);
        videoBtn = (VideoItem) mRootView.findViewById(R.id.meeting_video_btn);
        switchAudioBtn = (SwitchAudioItem) mRootView.findViewById(R.id.meeting_switch_btn);
        muteBtn = (MuteItem) mRootView.findViewById(R.id.meeting_mute_btn);
        handupItem = (HandupItem) mRootView.findViewById(R.id.meeting_handup_btn);


        pointer = (ImageView) mRootView.findViewById(R.id.gnet_meeting_share_pointer);


        mSpeakingList = (TextView) mRootView.findViewById(R.id.speaking_list_text);
        mTipWarning = (TextView) mRootView.findViewById(R.id.tip_warning);
        mTipPhoneCallErrText = (TextView) mRootView.findViewById(R.id.tip_phone_call_failed_txt);
        mUserListBtn = (ImageView) mRootView.findViewById(R.id.meeting_user_list_btn);
        mExitMeetingBtn = mRootView.findViewById(R.id.meeting_exit_meeting_btn);

        leftVideoBtn = (VideoControlButton) mRootView.findViewById(R.id.left_video_ctrl);
        rightVideoBtn = (VideoControlButton) mRootView.findViewById(R.id.right_video_ctrl);
        videoViewTop = (RelativeLayout) mRootView.findViewById(R.id.video_view_top);
        videoViewBottom = (RelativeLayout) mRootView.findViewById(R.id.video_view_bottom);
        desktopView = (TouchImageView) mRootView.findViewById(R.id.desktop_view);
        annotationView = (WhiteboardBaseView) mRootView.findViewById(R.id.annotation_view);
        mTipNormalText = (TextView) mRootView.findViewById(R.id.tip_normal_text);
        mTipContainer = (LinearLayout) mRootView.findViewById(R.id.tip_container);

        exchangePhonePopupMenu = (PhoneExchangePopupMenu) mRootView.findViewById(R.id.id_exchange_phone_pm);
        // The phone-exchange menu shows only its items, without a title row.
        exchangePhonePopupMenu.hideTitle();

        hardwarePopupMenu = (HardwarePopupMenu) mRootView.findViewById(R.id.id_hardware_popup_menu);

        mediaContainer = (RelativeLayout) mRootView.findViewById(R.id.media_container);
        meetingContainer = (RelativeLayout) mRootView.findViewById(R.id.meeting_container);
        mBtnMinimize = (ImageView) mRootView.findViewById(R.id.meeting_btn_minimize);

        newMessageDot = mRootView.findViewById(R.id.id_meeting_new_message_dot);
        // The chat dot starts hidden; the sticky chat events and hasChatAnim show it later.
        newMessageDot.setVisibility(View.GONE);


        celluarNetworkTip = (CelluarNetworkTip) mRootView.findViewById(R.id.celluar_tip);
        mShowVideoTipTop = mRootView.findViewById(R.id.gnet_meeting_show_video_tip_top);
        mShowVideoTipTopArr = mRootView.findViewById(R.id.gnet_meeting_show_video_tip_top_arrow);
        mShowVideoTipBottom = mRootView.findViewById(R.id.gnet_meeting_show_video_tip_bottom);
        mShowVideoTipBottomArr = mRootView.findViewById(R.id.gnet_meeting_show_video_tip_bttom_arrow);

        mShareScreenDisableTip = (QsTooltip) mRootView.findViewById(R.id.gnet_share_screen_disable_tip);

        mVideoTipCtn = mRootView.findViewById(R.id.gnet_meeting_video_tip_ctn);

        previewContainer = (RelativeLayout) mRootView.findViewById(R.id.preview_container);
        previewMask = (LinearLayout)mRootView.findViewById(R.id.preview_mask);


        // The ViewManager lays video over the media container and the top and bottom video areas.
        // It is handed to the activity's presenter, which must be a MeetingPresenter for the cast,
        // so both sides share one instance.
        mViewManager = new ViewManager(getActivity().getApplicationContext(),this,mediaContainer, videoViewTop, videoViewBottom);
        ((MeetingPresenter)mContext.getPresenter()).setViewManager(mViewManager);
    }

    public WhiteboardBaseView getAnnotationView() {
        return annotationView;
    }

    public void setAnnotationView(WhiteboardBaseView annotationView) {
        this.annotationView = annotationView;
    }

    /**
     * Passes a null change type, so updateAudioBtnAndMenu refreshes every button but skips the
     * role-only updateNoShareTip step.
     */
    @Override
    public void initAudioMenu() {
        updateAudioBtnAndMenu(null);
    }

    /**
     * Dials the given number for the user's own id and shows the calling animation. That animation
     * sets pstnChaneShowing, which makes timer alerts queue and plain alerts drop until
     * hidePstnChanging runs.
     */
    private void hasPhoneCall(String mobile) {
        CbTangUser mySelf = getMyself();
        MainBusiness.getInstance().pstnCall(mySelf.getUserId(), mobile);
        showPstnChanging(mobile);
    }

    /**
     * The third menu item always opens the number-entry screen. When minimize is enabled, the tip
     * container gets 60dp side margins so it clears the minimize button.
     */
    protected void setViewsValue() {
            exchangePhonePopupMenu.showMenuThirdItem();

        if(SDKConfig.SHOW_MINIMZE){
            mBtnMinimize.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTipContainer.getLayoutParams();
            int margin = CommonUtil.getPixelFromDp(getActivity(),60);
            lp.setMargins(margin,0,margin,0);
            mTipContainer.setLayoutParams(lp);
        }


        // Re-runs updateTipPos whenever the video or share button moves or resizes, so the tooltip
        // arrows keep pointing at the button centres after layout changes.
        View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int
                    oldTop, int oldRight, int oldBottom) {
                updateTipPos();
            }
        };
        videoBtn.addOnLayoutChangeListener(layoutChangeListener);
        shareDesktopBtn.addOnLayoutChangeListener(layoutChangeListener);

    }

    protected void setListeners() {
        // Toggles the bars only on ACTION_DOWN and returns false, so the touch still reaches the
        // views inside the media container.
        mediaContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleBar();
                }
                return false;
            }
        });
        desktopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBar();
            }
        });
        mUserListBtn.setOnClickListener(this);
        mExitMeetingBtn.setOnClickListener(this);
        mTipWarning.setOnClickListener(this);
        shareDesktopBtn.setOnClickListener(this);
        // Manages the pressed state itself and returns true for every event, so no click listener
        // fires on this view. The switch logic runs only on ACTION_UP, and any touch first hides
        // the phone-call error tip.
        switchAudioBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hidePhoneCallErrTip();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        switchAudioBtn.setPressed(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        switchAudioBtn.setPressed(false);
                        LogUtil.i(TAG, "--> switch button clicked");
                        CbTangUser mySelf = getMyself();
                        // When the command line enables the trial apply flow, a tap only opens the
                        // apply dialog, or the already-applied dialog, and never changes the audio
                        // mode.
                        if (TangSdkApp.getmCmdLine().isShowTrailApply()) {
                            boolean isApplyed = LoginContext.getInstance().getApplyed();
                            if (isApplyed) {
                                new ApplyedDialog(getActivity()).show();
                            } else {
                                new ApplyDialog(getActivity()).show();
                            }
                        } else {
                            // Returning early here still consumes the event; nothing is switched
                            // while no presenter is attached.
                            if (mPresenter == null) {
                                LogUtil.i(TAG, "onTouch(), mPresenter is null return");
                                return true;
                            }
                            if (mySelf.isAudioOpen()) {
                                // Switching from phone to VoIP. On Lollipop and later the
                                // record-audio permission is checked first. GRANTED sets call mode
                                // 3, removes role "20" (the role hand-up adds) and starts VoIP.
                                // DENIED shows the settings alert and redraws the button. DEFAULT
                                // records mode 3 and the changing flag but starts nothing here.
                                if (mySelf.isAudioPstn()) {
                                    if(AndroidVersion.hasLollipop()){
                                        PermState permState = PermissionsChecker.checkRecordAudioRecPerm(
                                                getActivity(), true);
                                        if (PermState.GRANTED == permState) {
                                            mPresenter.setCallMode(3);
                                            mPresenter.setChangingVoip();
                                            MainBusiness.getInstance().removeUserCustomizedRole(getMyself()
                                                    .getUserId(), "20");
                                            mPresenter.startVoip();
                                        }else if(PermState.DENIED == permState){
                                            showPermissionAlert(getString(R.string.gnet_meeting_audio_micro_error_info));
                                            switchAudioBtn.updateView();
                                        }else if (PermState.DEFAULT == permState) {
                                            mPresenter.setCallMode(3);
                                            mPresenter.setChangingVoip();
                                        }
                                    }else{
                                        mPresenter.setCallMode(3);
                                        mPresenter.setChangingVoip();
                                        MainBusiness.getInstance().removeUserCustomizedRole(getMyself().getUserId(),
                                                "20");
                                        mPresenter.startVoip();
                                    }
                                } else if (mySelf.isAudioVoip()) {
                                    if (TangSdkApp.getmCmdLine().isCallIn()) {
                                        mPresenter.callin();
                                    } else {
                                        showExchangePhoneMenu();
                                        mPresenter.setCallMode(1);
                                    }
                                }
                                // Mute state as it stood at the tap: 0 unmuted, 1 muted by the
                                // user, 2 muted by the host. For example, a user muted by the host
                                // passes 2 along with the audio-type-changed flag.
                                int muteState = 0;
                                if (mySelf.isAudioOpen()) {
                                    if (mySelf.isAudioMute()) {
                                        if (mySelf.isAudioMuteByHost()) {
                                            muteState = 2;
                                        } else {
                                            muteState = 1;
                                        }
                                    } else {
                                        muteState = 0;
                                    }
                                }
                                mPresenter.setAudioTypeChanged(true, muteState);
                            }

                        }
                        break;
                }
                return true;
            }
        });
        muteBtn.setOnClickListener(this);
        // Taking only the first click in any 500 ms window keeps a double tap from adding role
        // "20" and removing it again at once. Without open audio only an alert appears. Cancelling
        // also tells the presenter to show the cancel alert, which handleHandupEvent consumes on
        // CANCEL.
        RxView.clicks(handupItem).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                CbTangUser myself = getMyself();
                if (myself != null) {
                    if(!myself.isAudioOpen()){
                        showTimerAlert(getString(R.string.gnet_meeting_handup_disable));
                    }else{
                        if (myself.hasHandupRole()) {
                            LogUtil.i(TAG, "--> handup click, cancel speak.");
                            mPresenter.setShowHandupCancelAlert(true);
                            MainBusiness.getInstance().removeUserCustomizedRole(myself.getUserId(), "20");
                        } else {
                            LogUtil.i(TAG, "--> handup click, request speak.");
                            MainBusiness.getInstance().addUserCustomizedRole(getMyself().getUserId(), "20");
                        }
                    }

                }
            }
        });
        // The first item uses the user's own mobile only when it equals the temporary phone, the
        // same rule showExchangePhoneMenu uses to fill that slot. Otherwise the shown text is
        // dialled. Each item stops VoIP before dialling and records the number both here and in
        // the presenter.
        exchangePhonePopupMenu.setOnPopupMenuClickedListener(new PopupMenu.OnPopupMenuClickedListener() {
            @Override
            public void onFirstItemClicked(View view) {
                String phone = getMyself().getMobile();
                String localPhone = TextUtils.equals(phone, ConferenceContext.getInstance().getTempPhone()) ? phone :
                        "";
                String callPhone = TextUtils.isEmpty(localPhone) ? ((TextView) view).getText().toString() : phone;
                MainBusiness.getInstance().stopVoip();
                hasPhoneCall(callPhone);
                callingNumber = callPhone;
                mPresenter.setCallNumber(callingNumber);
                exchangePhonePopupMenu.hide();
            }

            @Override
            public void onSecondItemClicked(View view) {
                String tempPhone = ((TextView) view).getText().toString();
                MainBusiness.getInstance().stopVoip();
                hasPhoneCall(tempPhone);
                callingNumber = tempPhone;
                mPresenter.setCallNumber(callingNumber);
                exchangePhonePopupMenu.hide();
            }

            // Opens the number-entry screen; its result returns through onActivityResult under
            // callReqCode and is dialled there.
            @Override
            public void onThirdItemClicked(View view) {
                Intent intent = new Intent(getActivity(), PhoneCallActivity.class);
                intent.putExtra("TYPE", 1);
                startActivityForResult(intent, callReqCode);
                exchangePhonePopupMenu.hide();
            }

            @Override
            public void onCancelClicked(View view) {
                exchangePhonePopupMenu.hide();
            }
        });
        // With the hardware camera offline, the first item posts a CameraUseEvent carrying the
        // joined device IP, then checks again after 2 seconds. If no CameraOnlineEvent has cleared
        // the flag by then, the fault toast is shown.
        hardwarePopupMenu.setOnPopupMenuClickedListener(new PopupMenu.OnPopupMenuClickedListener() {
            @Override
            public void onFirstItemClicked(View view) {
                if(isCameraOffline){
                    EventBus.getDefault().post(new CameraUseEvent(TangInterface.getCurrentControl().getConferenceReq()
                            .getJoinConfExtra().getIp()));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isCameraOffline) {
                                QsToast.show(getActivity(), getString(R.string.gnet_qseye_meeting_fault_tip));
                            }
                        }
                    }, 2000);
                }

                hardwarePopupMenu.hide();
            }

            // Clears the stored serial number and opens the scanner with request 257.
            // onActivityResult expects result code 10 with "qseye_ip", "qseye_sn" and
            // "qseye_model" extras and builds a fresh join extra from them.
            @Override
            public void onSecondItemClicked(View view) {
                hardwarePopupMenu.hide();
                TangInterface.getCurrentControl().getConferenceReq().getJoinConfExtra().setSerialNumber("");
                Intent intent = new Intent(mContext, QsEyeScanActivity.class);
                intent.putExtra("scan_from_meeting",true);
                startActivityForResult(intent,257);
            }

            @Override
            public void onThirdItemClicked(View view) {

            }

            @Override
            public void onCancelClicked(View view) {
                hardwarePopupMenu.hide();
            }
        });
        // Tapping either video tip dismisses both. The bottom tip starts visible; showVideoTip and
        // hideVideoTip decide it from then on.
        mShowVideoTipBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideVideoTip();
            }
        });
        mShowVideoTipBottom.setVisibility(View.VISIBLE);
        mShowVideoTipBottomArr.setVisibility(View.VISIBLE);
        mShowVideoTipTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideVideoTip();
            }
        });
        // Both video control buttons switch cameras through the shared ViewManager. Closing is
        // refused while sync is on; otherwise viewing stops for the user id that updateVideoBtns
        // last bound to that button.
        leftVideoBtn.setClickListener(new VideoControlButton.ClickListener() {
            @Override
            public void onToggleCameraClicked() {
                LogUtil.i("tangphone", "click toggle camera, left");
                resetDelayHideBar();
                mViewManager.toggleCamera();
            }

            @Override
            public void onCloseVideoClicked() {
                if (SyncService.get().isSyncOn()) {
                    showAlert(getString(R.string.gnet_sync_stopview));
                } else {
                    resetDelayHideBar();
                    mPresenter.stopViewVideo(leftVideoBtn.getUserId());
                }
            }
        });
        rightVideoBtn.setClickListener(new VideoControlButton.ClickListener() {
            @Override
            public void onToggleCameraClicked() {
                LogUtil.i("tangphone", "click toggle camera, right");
                resetDelayHideBar();
                mViewManager.toggleCamera();
            }

            @Override
            public void onCloseVideoClicked() {
                if (SyncService.get().isSyncOn()) {
                    showAlert(getString(R.string.gnet_sync_stopview));
                } else {
                    resetDelayHideBar();
                    mPresenter.stopViewVideo(rightVideoBtn.getUserId());
                }
            }
        });
        // Minimizing is ignored while disconnected.
        mBtnMinimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetDisconnected) {
                    minimize(getActivity());
                }
            }
        });
        // Only the first click in any 1-second window is taken, and nothing happens while
        // disconnected. If the user already shares video, the branches stop sharing or hand the
        // click to the monitor, host-control or sync rules. Otherwise a share is started only if
        // the user owns the conference, holds the share-video role or is the main speaker.
        RxView.clicks(videoBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        LogUtil.i(TAG, "--> video btn clicked");
                        if (!isNetDisconnected) {
                            resetDelayHideBar();
                            hideVideoTip();
                            // While sharing: monitor mode refuses with a toast, host control for a
                            // non-master goes to the presenter, sync mode goes to the sync handler
                            // with the user-list copy of the user, and only the plain case stops
                            // the share directly.
                            if (getMyself().isVideoShare()) {
                                if (SyncService.get().isMonitorOn()) {
                                    QsToast.show(getActivity(), getString(R.string.gnet_monitor_stopshare));
                                } else if (SyncService.get().isHostControl() && !getMyself().isRoleMaster()) {
                                    mPresenter.onVideoBtnClickWithVideoMonitor();
                                } else if(SyncService.get().isSyncOn()){
                                    mPresenter.onSyncVideoBtnClick(userListPresenter.getUserById(getMyself().getUserId
                                            ()));
                                }else{
                                    mPresenter.stopShareMyVideo();
                                }
                            } else if (TangSdkApp.getmCmdLine().isMyConf() || getMyself().hasShareVideoRole() || (getMyself().isRoleMainSpeaker() )) {

                                // Refusals are checked in order: the conference video limit (main
                                // speaker exempt), then host control for a non-master, then
                                // monitor mode. Only when none apply does the hardware-fault or
                                // camera-permission path run.
                                if (TangSdkApp.getmCmdLine().isMax() && !getMyself().isRoleMainSpeaker()) {
                                    showAlert(getString(R.string.gnet_video_conf_max));
                                } else if (SyncService.get().isHostControl() && !getMyself().isRoleMaster()) {
                                    QsToast.show(getActivity(), getString(R.string.gnet_video_control_open_disabled));
                                } else if (SyncService.get().isMonitorOn()) {
                                    QsToast.show(getActivity(), getString(R.string.gnet_monitor_startshare));
                                } else {
                                    // FAULT is set by onCameraOffline or updateAudioBtnAndMenu
                                    // while the hardware camera is offline; in that state the
                                    // click offers the hardware menu instead of a share.
                                    if(videoBtn.getState() == BottomMenuItem.STATE.FAULT){
                                        hardwarePopupMenu.showMenu();
                                    }else{
                                        PermissionManager.checkCameraPermission(getActivity(), new
                                                TangCallback<Boolean>() {
                                                    @Override
                                                    public void onCallback(BaseResp<Boolean> resp) {
                                                        // With permission, sync mode goes through the
                                                        // 3-second preview with closePreview true. Otherwise
                                                        // sharing starts at once and the user's own id is
                                                        // added as a manual video.
                                                        if (resp.getData()) {
                                                            if(SyncService.get().isSyncOn()){
                                                                previewVideoBeforeShare(
                                                                        getString(R.string.gnet_sync_start_preview), true, false, false);
                                                            }else{
                                                                mPresenter.startShareMyViedo();
                                                                mPresenter.addManualVideo(getMyself().getUserId());
                                                            }
                                                        } else {
                                                            showPermissionAlert(getString(R.string
                                                                    .gnet_meeting_camera_error));
                                                        }

                                                    }
                                                });
                                    }

                                }
                            } else {
                                LogUtil.i(TAG, "--> user has no role to share video");
                                showAlert(getString(R.string.gnet_share_video_disable));
                            }
                        }
                    }
                });

        // Only the first click in any 500 ms window is taken. Offline clicks only log. A user not
        // on VoIP gets the disable tooltip, which updateAudioBtnAndMenu hides once VoIP is active.
        // Otherwise the desktop share toggles on or off.
        RxView.clicks(shareDesktopBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                LogUtil.i(TAG, "--> share desktop btn clicked");
                if (isNetDisconnected) {
                    LogUtil.i(TAG, "--> share desktop btn clicked, no network");
                } else if (getMyself() != null && !getMyself().isAudioVoip()) {
                    mShareScreenDisableTip.show();
                } else {

                    if (MainBusiness.getInstance().isMyDesktopSharing()) {
                        mPresenter.stopShareDesktop();
                        LogUtil.i(TAG, "--> stop desktop share");
                    } else {
                        LogUtil.i(TAG, "--> start desktop share");
                        startShareDesktop();
                    }
                }
            }
        });
        // lastX and lastY hold the previous raw touch point. viewState records the current
        // rotation: 0 none, 1 rotated -90 degrees near the bottom edge, 2 rotated 90 near the
        // right edge, 3 rotated 180 near the bottom-right corner.
        pointer.setOnTouchListener(new View.OnTouchListener() {
            int lastX;
            int lastY;
            int viewState = 0;
            //1上,2右,3斜
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // A touch makes the pointer fully opaque and cancels the pending fade;
                        // release schedules the fade again 5 seconds later.
                        pointer.setAlpha(1.0f);
                        pointer.removeCallbacks(noOpRunnable);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        pointer.postDelayed(noOpRunnable, 5000);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves the view by the raw delta since the last event. It clamps
                        // horizontally to [0, screenWidth] and vertically to [-translationY,
                        // screenHeight - translationY], so the drawn position (layout top plus
                        // translationY) stays on screen. Example: translationY -100 gives a
                        // minimum top of 100, which is drawn at 0.
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;

                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;

                        int spaceLeft = 0;
                        if (left < spaceLeft) {
                            left = spaceLeft;
                            right = left + v.getWidth();
                        }
                        if (right >= screenWidth) {
                            right = screenWidth;
                            left = right - v.getWidth();
                        }
                        if (top < -pointer.getTranslationY()) {
                            top = (int) -pointer.getTranslationY();
                            bottom = top + v.getHeight();
                        }
                        if (bottom >= screenHeight - pointer.getTranslationY()) {
                            bottom = screenHeight - (int) pointer.getTranslationY();
                            top = bottom - v.getHeight();
                        }
                        v.layout(left, top, right, bottom);

                        // Edge distance at which the pointer turns, 1.2 times its width; a 50 px
                        // pointer turns within 60 px of the right or bottom edge. Near both edges
                        // it turns 180 degrees.
                        int threshold = (int) (pointer.getWidth() * 1.2f);
                        int pWidth = pointer.getWidth();
                        int pHeight = pointer.getHeight();
                        if (screenWidth - left < threshold && (screenHeight - pointer.getTranslationY() - top) < threshold) {
                            Log.e(TAG, "x  ");
                            viewState = 3;

                            Matrix matrix = new Matrix();
                            matrix.setRotate(180, pWidth / 2, pHeight / 2);
                            pointer.setImageMatrix(matrix);
                        } else if (screenWidth - left < threshold) {
                            viewState = 2;
                            Matrix matrix = new Matrix();
                            matrix.setRotate(90, pWidth / 2, pHeight / 2);
                            pointer.setImageMatrix(matrix);
                        } else if (screenHeight - pointer.getTranslationY() - top < threshold) {
                            viewState = 1;
                            Matrix matrix = new Matrix();
                            matrix.setRotate(-90, pWidth / 2, pHeight / 2);
                            pointer.setImageMatrix(matrix);
                        } else {
                            // Leaving an edge resets the rotation only after the pointer is the
                            // threshold plus its own size away, which prevents flicker at the
                            // boundary. Example: width 50 and screenWidth 1080 turn at left > 1020
                            // but reset only at left < 970.
                            boolean rotate = false;
                            if (viewState == 1 && top < screenHeight - threshold - pHeight - pointer.getTranslationY()) {
                                rotate = true;
                            } else if (viewState == 2 && left < screenWidth - threshold - pWidth) {
                                rotate = true;
                            } else if (viewState == 3 && left < screenWidth - threshold - pWidth && top < screenHeight - threshold - pHeight -pointer.getTranslationY()) {
                                rotate = true;
                            }
                            if (rotate) {
                                viewState = 0;
                                Matrix matrix = new Matrix();
                                matrix.setRotate(0, pWidth / 2, pHeight / 2);
                                pointer.setImageMatrix(matrix);
                            }
                        }
                        // Saves the raw point so the next MOVE applies only the new delta.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                }

                // Returns false so the long-click listener and the view's own handling still
                // receive the events.
                return false;
            }
        });
        pointer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LogUtil.i(TAG, "---> long click");
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

    }

    /**
     * Cancels any pending hide and starts a fresh 3-second countdown, so a user action keeps the
     * bar up for 3 seconds after it.
     */
    private void resetDelayHideBar() {
        handler.removeCallbacks(hideBarRunnable);
        delayHideBar();
    }

    /**
     * The order matters: views first, then the animators that target the bars, initial values, and
     * finally the listeners that use both. Because the instance is retained, this can run again
     * without onDestroy, so registration is guarded; EventBus throws if a subscriber registers
     * twice. The first hide is tried about 4 seconds after creation (1 s delay plus the 3 s
     * countdown).
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.gnet_fragment_meeting, container, false);
        getViews();
        initAnimations();
        setViewsValue();
        setListeners();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayHideBar();
            }
        }, 1000);
        return mRootView;
    }

    /**
     * Uses barHeight and bottomBarHeight from initData. The end listener snaps both bars to their
     * exact final offsets and flips isBarShowing only after the top-bar slide finishes.
     */
    private void initAnimations() {

        animators[0] = initAnimator(mTopBar, "translationY", 0, -barHeight);
        animators[1] = initAnimator(mBottomBar, "translationY", 0, bottomBarHeight);
        animators[2] = initAnimator(mTopBar, "translationY", -barHeight, 0);
        animators[3] = initAnimator(mBottomBar, "translationY", bottomBarHeight, 0);

        AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation == animators[0]) {
                    isBarShowing = false;
                    onBarVisibleChanged(false);
                    mTopBar.setTranslationY(-barHeight);
                    mBottomBar.setTranslationY(bottomBarHeight);
                } else if (animation == animators[2]) {
                    isBarShowing = true;
                    onBarVisibleChanged(true);
                    mTopBar.setTranslationY(0);
                    mBottomBar.setTranslationY(0);
                }
            }
        };
        animators[0].addListener(listenerAdapter);
        animators[2].addListener(listenerAdapter);
    }

    /**
     * Every bar slide lasts 300 ms and decelerates.
     */
    private ObjectAnimator initAnimator(View target, String propertyName, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, propertyName, values);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    /**
     * Showing also schedules the automatic hide. Hiding leaves any pending hide in place, because
     * hideBarRunnable checks isBarShowing and does nothing once the bar is gone.
     */
    public void toggleBar() {
        if (!isBarShowing) {
            showBar();
            delayHideBar();
        } else {
            hideBar();
        }
    }

    /**
     * Posted by delayHideBar and resetHideBar; it only hides a bar that is still showing.
     */
    private Runnable hideBarRunnable = new Runnable() {
        @Override
        public void run() {
            if (isBarShowing) {
                hideBar();
            }
        }
    };


    /**
     * Does not remove earlier posts, so repeated calls can queue several runs. Each run re-checks
     * isBarShowing, and hideBar checks its own animator guards.
     */
    private void delayHideBar() {
        handler.postDelayed(hideBarRunnable, 3000);
    }

    /**
     * Same as resetDelayHideBar but public, so other screen parts can restart the 3-second
     * countdown.
     */
    public void resetHideBar() {
        handler.removeCallbacks(hideBarRunnable);
        handler.postDelayed(hideBarRunnable, 3000);
    }

    public boolean hasShareContent() {
        return mViewManager.hasMediaSharing();
    }

    /**
     * Refuses while either top-bar animation runs, so a hide cannot overlap a show. The two hide
     * animators start together, the ViewManager is told before the slide ends, and the share
     * pointer moves with the bar.
     */
    private void hideBar() {
        // 无媒体共享时不自动隐藏
        if ((mViewManager == null || mViewManager.hasMediaSharing())
                && !animators[0].isRunning() && !animators[2].isRunning()) {
            animators[0].start();
            animators[1].start();
            if (mViewManager != null) {
                mViewManager.onBarVisibleChanged(false);
            }
            updateBarAnchorView(false);
        }
    }

    /**
     * Runs only when the show animation is idle and the bar is hidden. It removes the pending
     * hide, so the bar stays until a caller schedules another hide.
     */
    public void showBar() {
        if (animators[2] != null && !animators[2].isRunning()
                && !isBarShowing) {
            handler.removeCallbacks(hideBarRunnable);
            animators[2].start();
            animators[3].start();
            mViewManager.onBarVisibleChanged(true);
            updateBarAnchorView(true);
        }
    }

    /**
     * Called from the animation end: the video-tip block follows the bar, and hiding also closes
     * the share-disable tooltip.
     */
    private void onBarVisibleChanged(boolean showing) {
        // 同步ui的隐藏与显示
        if (showing) {
            mVideoTipCtn.setVisibility(View.VISIBLE);
        } else {
            mVideoTipCtn.setVisibility(View.GONE);
            mShareScreenDisableTip.hide();
        }
    }


    /**
     * One-shot flag, so the user list is auto-closed only the first time video appears and not on
     * every later change from 0 to more videos.
     */
    private boolean closed = false;

    /**
     * Example: going from 0 to 1 video closes the user list once, schedules the bar hide and
     * removes the video tip. Going from 2 to 0 with no other shared content cancels the hide and
     * brings the bar back.
     */
    public void onVideoCountChanged(int oldCount, int newCount) {
        if (oldCount == 0 && newCount > 0) {
            // 当第一个视频显示时，收自动起用户列表
            if (!closed) {
                mContext.closeUserList(true);
                closed = true;

            }
            delayHideBar();
            hideVideoTip();
        }
        if (oldCount > 0 && newCount == 0) {
            if (!hasShareContent()) {
                handler.removeCallbacks(hideBarRunnable);
                showBar();
            }
        }
    }

    /**
     * Only the edges matter: the first shared media starts the auto-hide, and losing all shared
     * media pins the bar visible. Changes between non-empty states do nothing.
     */
    public void onMediaPoolContentChanged(boolean hasSharingBefore, boolean hasSharingNow) {
        // 第一个媒体共享显示时
        if (!hasSharingBefore && hasSharingNow) {
            delayHideBar();
            hideVideoTip();
        }
        // 所有媒体视频停止时
        else if (hasSharingBefore && !hasSharingNow) {
            handler.removeCallbacks(hideBarRunnable);
            showBar();
        }
    }

    /**
     * When the video feature is disabled in config, all four tip views are hidden whatever the
     * argument. Otherwise exactly one tip and its arrow show, bottom or top. Either way the
     * placeholder is re-evaluated afterwards.
     */
    @Override
    public void showVideoTip(boolean bottom) {
        if (!TangSdkApp.getQsConfig().videoEnabled()) {
            mShowVideoTipTop.setVisibility(View.GONE);
            mShowVideoTipTopArr.setVisibility(View.GONE);
            mShowVideoTipBottom.setVisibility(View.GONE);
            mShowVideoTipBottomArr.setVisibility(View.GONE);
        } else {

            if (bottom) {
                mShowVideoTipTop.setVisibility(View.GONE);
                mShowVideoTipTopArr.setVisibility(View.GONE);
                mShowVideoTipBottom.setVisibility(View.VISIBLE);
                mShowVideoTipBottomArr.setVisibility(View.VISIBLE);
            } else {
                mShowVideoTipBottom.setVisibility(View.GONE);
                mShowVideoTipBottomArr.setVisibility(View.GONE);
                mShowVideoTipTop.setVisibility(View.VISIBLE);
                mShowVideoTipTopArr.setVisibility(View.VISIBLE);
            }

            updateNoShareTip();
        }
    }

    /**
     * Hides both tips and arrows, then re-evaluates the placeholder, which may now show its text.
     */
    @Override
    public void hideVideoTip() {
        mShowVideoTipBottom.setVisibility(View.GONE);
        mShowVideoTipBottomArr.setVisibility(View.GONE);
        mShowVideoTipTop.setVisibility(View.GONE);
        mShowVideoTipTopArr.setVisibility(View.GONE);
        updateNoShareTip();
    }

    /**
     * The placeholder text shows only when both video tips are gone and the user is a common role
     * or has roles equal to 4; that case also uses the no-share image. Every other case hides the
     * text and shows the logo background.
     */
    private void updateNoShareTip() {
        if (mShowVideoTipTop.getVisibility() == View.GONE && mShowVideoTipBottom.getVisibility() == View.GONE) {
            if (getMyself() != null && (getMyself().isRoleCommon() || getMyself().getRoles() == 4)) {
                mRootView.findViewById(R.id.no_share_text).setVisibility(View.VISIBLE);
                ImageView img = (ImageView) mRootView.findViewById(R.id.no_share_img);
                img.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable
                        .gnet_ic_no_share_img));
            } else {
                mRootView.findViewById(R.id.no_share_text).setVisibility(View.INVISIBLE);
                ImageView img = (ImageView) mRootView.findViewById(R.id.no_share_img);
                img.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable
                        .gnet_logo_bg));
            }

        } else {
            mRootView.findViewById(R.id.no_share_text).setVisibility(View.INVISIBLE);

            ImageView img = (ImageView) mRootView.findViewById(R.id.no_share_img);
            img.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable
                    .gnet_logo_bg));
        }
    }

    /**
     * Clears every tip view at once, including the speaking list and the phone-call error, and the
     * list-layout error tip when that layout is enabled.
     */
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            mSpeakingList.setVisibility(View.GONE);
            mTipWarning.setVisibility(View.GONE);
            mTipNormalText.setVisibility(View.GONE);
            mTipPhoneCallErrText.setVisibility(View.GONE);
            if (TangSdkApp.getQsConfig().listLayoutEnabled()) {
                userListPresenter.hideErrorTip();
            }
        }
    };

    /**
     * Hides only the call-error text but cancels the shared hide timer, so any other tip already
     * showing stays until the next showTip replaces it.
     */
    private void hidePhoneCallErrTip() {
        mTipPhoneCallErrText.setVisibility(View.GONE);
        handler.removeCallbacks(hideTipRunnable);
    }

    /**
     * Nothing happens until MainBusiness has a conference user. Every handled click first removes
     * the phone-call error tip.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (MainBusiness.getInstance().getconfMyUser() == null) {
            LogUtil.e("tangphone", "**** conference is null ****");
            return;
        }
        hidePhoneCallErrTip();// 点击按钮时，隐藏打电话出错提示
        // With audio open, a muted user is unmuted unless one of two cases applies: the phone user
        // cannot speak before the host joins, or the user was muted by the host in another's
        // conference without the unmute role. Both get the same alert. With audio closed, the
        // audio chooser opens (call mode 2) unless a phone call is in progress.
        if (i == R.id.meeting_mute_btn) {
            if (!isNetDisconnected) {
                if (MainBusiness.getInstance().getconfMyUser().isAudioOpen()) {
                    CbTangUser mySelf = getMyself();
                    LogUtil.i(TAG, "---> onMuteItemClick");
                    if (mySelf.isAudioOpen()) {
                        if (mySelf.isAudioMute()) {
                            if (!TangSdkApp.getmCmdLine().isAllowPV() && !MainBusiness.getInstance().isHostJoined()
                                    && mySelf.isAudioPstn()) {
                                showAlert(TangSdkApp.getAppContext().getString(R.string.gnet_not_allowpv_unmute_tip));
                            } else if (!TangSdkApp.getmCmdLine().isMyConf() && mySelf.isAudioMuteByHost() && !mySelf.hasUnmuteRole()) {
                                showAlert(TangSdkApp.getAppContext().getString(R.string.gnet_not_allowpv_unmute_tip));
                            } else {
                                LogUtil.i("tangphone", "---> unmute myself");
                                MainBusiness.getInstance().unMuteUser(mySelf.getUserId());
                            }
                        } else {
                            LogUtil.i("tangphone", "---> mute user:" + mySelf.getUserId());
                            MainBusiness.getInstance().muteUser(mySelf.getUserId());
                        }
                    }
                } else if (mContext.getCurrentPhoneState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                    AlertManager.getInstance().showToast(getString(R.string.gnet_choose_audio_disabled));
                } else {
                    mContext.showAudioChoose(false, "");
                    mPresenter.setCallMode(2);
                }
            }
        } else if (i == R.id.meeting_user_list_btn) {
            mPresenter.openUserList();
            hideVideoTip();
        } else if (i == R.id.meeting_exit_meeting_btn) {
            ((MeetingActivity) getActivity()).showExitMeetingMenu();
        } else if (i == R.id.tip_warning) {
            // A tap on the warning tip tries to reconnect.
            reconnect();
        }
    }

    /**
     * The first tap shows the connecting text, asks for a reconnect and arms a 10-second check
     * that restores the error text if still offline. A tap during that window opens
     * NetDisconnectActivity.
     */
    @Override
    public void reconnect() {
        if (!isReconnecting) {
            LogUtil.i("tangphone", "click warning tip, reconnect conf");
            updateTipWarning(true);
            MainBusiness.getInstance().reconnectConf();
            // 10s后，如果没有连上，则改变提示
            isReconnecting = true;
            handler.postDelayed(reconnectRunnable, 10000);
        } else {
            Intent intent = new Intent(getActivity(), NetDisconnectActivity.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Resets the manual reconnect only if the network is still marked down 10 seconds later; if
     * state 5 came first, it does nothing.
     */
    private Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (isNetDisconnected) {
                updateTipWarning(false);
                isReconnecting = false;
            }
        }
    };

    private ReconnectingRunnable reconnectingRunnable = new ReconnectingRunnable();

    /**
     * Automatic retry loop: up to 10 reconnect calls 3 seconds apart while disconnected, at 0, 3,
     * ... 27 seconds. The run at 30 seconds finds count 10, shows the error text and calls
     * onReconnectFailed. If the connection returns in between, the loop stops without reporting.
     */
    class ReconnectingRunnable implements Runnable {

        private int count = 0;

        @Override
        public void run() {
            if (count < 10 && isNetDisconnected) {
                LogUtil.i(TAG, "--> reconnect count : " + count);
                MainBusiness.getInstance().reconnectConf();
                count++;
                // Posts whatever instance the field holds, so after tryReconncet replaces it the
                // loop continues with the new counter.
                handler.postDelayed(reconnectingRunnable, 3000);
            } else {
                if (isNetDisconnected) {
                    updateTipWarning(false);
                    isReconnecting = false;
                    count = 0;
                    onReconnectFailed();
                }
            }
        }

        /**
         * Called on meeting state 5 so a later loop on this instance starts again from zero.
         */
        public void reset() {
            count = 0;
        }
    }

    /**
     * Removes any queued run, starts a fresh instance with count 0 immediately and shows the
     * connecting text; state 4 and data state 2 both restart the loop this way.
     */
    private void tryReconncet() {
        synchronized (this) {
            handler.removeCallbacks(reconnectingRunnable);
            reconnectingRunnable = new ReconnectingRunnable();
            handler.post(reconnectingRunnable);
            updateTipWarning(true);
            isReconnecting = true;
        }
    }

    /**
     * Fires one manual-style reconnect with the 10-second revert check. It acts only when
     * connectivity returns while the meeting is marked disconnected and no reconnect is already
     * running.
     */
    public void onConnectionChanged(boolean isConnected) {
        LogUtil.i("tangphone", "---> network connection：" + isConnected);
        if (isConnected && isNetDisconnected && !isReconnecting) {
            updateTipWarning(true);
            MainBusiness.getInstance().reconnectConf();
            isReconnecting = true;
            handler.postDelayed(reconnectRunnable, 10000);
        }
    }

    /**
     * Returns true only when it closed the phone menu, so the activity handles back in every other
     * case.
     */
    public boolean onBackPressed() {
        boolean handled = false;
        if (exchangePhonePopupMenu.isVisible()) {
            exchangePhonePopupMenu.hide();
            handled = true;
        }
        return handled;
    }

    /**
     * Toggles the menu. With neither a mobile nor a temporary phone, it opens the number-entry
     * screen instead. The menu gets three numbers: the mobile only when it equals the temporary
     * phone, then the temporary and second temporary phones. Example: mobile "A" and temporary "B"
     * give {"", "B", second}.
     */
    public void showExchangePhoneMenu() {
        if (exchangePhonePopupMenu.getVisibility() == View.VISIBLE) {
            exchangePhonePopupMenu.hide();
        } else {
            LogUtil.i(TAG, "--> showExchangePhoneMenu()");

            String phone = getMyself().getMobile();
            String tempPhone = ConferenceContext.getInstance().getTempPhone();
            String tempSecondPhone = ConferenceContext.getInstance().getTempSecondPhone();
            LogUtil.i(TAG, "temp phone:" + tempPhone + ", second phone:" + tempSecondPhone);
            if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(tempPhone)) {
                Intent intent = new Intent(getActivity(), PhoneCallActivity.class);
                intent.putExtra("TYPE", 1);
                startActivityForResult(intent, callReqCode);
            } else {
                String localPhone = TextUtils.equals(phone, tempPhone) ? phone : "";
                exchangePhonePopupMenu.showMenu(new String[]{localPhone, tempPhone, tempSecondPhone});
            }
        }
    }

    /**
     * The parameter shadows the field, so this only picks the text. The warning view's text
     * changes only while the fragment is attached, and the list-layout error tip mirrors it when
     * that layout is enabled.
     */
    private void updateTipWarning(boolean isReconnecting) {
        if (isAdded()) {
            if (isReconnecting) {
                mTipWarning.setText(getString(R.string.gnet_meeting_network_connecting));
            } else {
                mTipWarning.setText(getString(R.string.gnet_meeting_network_error));
            }
        }
        if(TangSdkApp.getQsConfig().listLayoutEnabled()){
            if (isReconnecting) {
                userListPresenter.showErrorTip(getString(R.string.gnet_meeting_network_connecting));
            } else {
                userListPresenter.showErrorTip(getString(R.string.gnet_meeting_network_error));
            }
        }
    }

    /**
     * Reads the user straight from MainBusiness and does nothing when there is none. The switch
     * button is hidden when an audio select type is set, unless a trial user is in their own
     * conference. Later, VoIP with the phone option shown makes it visible again.
     */
    @Override
    public void updateAudioBtnAndMenu(CbTangUser.PropertyChangeType changeType) {
        CbTangUser user =
                MainBusiness.getInstance().getconfMyUser();
        if (user != null) {
            if (user.isAudioOpen()) {
                if (TangSdkApp.getmCmdLine().checkAudioSelectType() != 0
                        && (!LoginContext.getInstance().isTrailUser() || !TangSdkApp.getmCmdLine().isMyConf())) {
                    switchAudioBtn.setVisibility(View.GONE);
                } else {
                    switchAudioBtn.setVisibility(View.VISIBLE);
                }
                // The mute icon reflects both mute state and VoIP or phone. Hand-up shows only for
                // a muted common-role user without the speak role, and only while hand-up is
                // enabled for the meeting.
                if (user.isAudioMute()) {
                    if (user.isAudioVoip()) {
                        muteBtn.setState(BottomMenuItem.STATE.VOIP_MUTE_ON);
                    } else {
                        muteBtn.setState(BottomMenuItem.STATE.PSTN_MUTE_ON);
                    }
                    if (MainBusiness.getInstance().isHandupEnabled() && getMyself().isRoleCommon() && !getMyself()
                            .hasSpeakRole()) {
                        handupItem.setVisibility(View.VISIBLE);
                        handupItem.setState(BottomMenuItem.STATE.ENABLE);
                    } else {
                        handupItem.setVisibility(View.GONE);
                    }
                } else {
                    if (user.isAudioVoip()) {
                        muteBtn.setState(BottomMenuItem.STATE.VOIP_MUTE_OFF);
                    } else {
                        muteBtn.setState(BottomMenuItem.STATE.PSTN_MUTE_OFF);
                    }
                }
                // On VoIP the share-disable tooltip is closed, since desktop sharing is now
                // allowed.
                if (user.isAudioVoip()) {
                    if (TangSdkApp.getmCmdLine().isShowPstn()) {
                        switchAudioBtn.setVisibility(View.VISIBLE);
                    }
                    switchAudioBtn.setState(BottomMenuItem.STATE.VOIP);
                    mShareScreenDisableTip.hide();
                } else if (user.isAudioPstn()) {
                    switchAudioBtn.setState(BottomMenuItem.STATE.PSTN);
                }
            } else {
                // With audio closed, switching and muting are unavailable and hand-up is shown
                // disabled.
                switchAudioBtn.setVisibility(View.GONE);
                muteBtn.setState(BottomMenuItem.STATE.NONE);
                handupItem.setState(BottomMenuItem.STATE.DISABLE);
            }

            // Uses the same permission rules as the video click handler: ON while sharing, NONE at
            // the video limit for a non-main-speaker, OFF when the user may share, NONE otherwise.
            // FAULT overrides a non-sharing state when joined with hardware whose camera is
            // offline.
            if (user.isVideoShare()) {
                videoBtn.setState(BottomMenuItem.STATE.ON);
            } else {
                if (TangSdkApp.getmCmdLine().isMax() && !user.isRoleMainSpeaker()) {
                    videoBtn.setState(BottomMenuItem.STATE.NONE);
                } else if (TangSdkApp.getmCmdLine().isMyConf() || user.hasShareVideoRole() || (user.isRoleMainSpeaker() )) {
                    videoBtn.setState(BottomMenuItem.STATE.OFF);
                } else {
                    videoBtn.setState(BottomMenuItem.STATE.NONE);
                }
                if(TangInterface.isJoinHardware() && isCameraOffline){
                    videoBtn.setState(BottomMenuItem.STATE.FAULT);
                }
            }

            // Desktop sharing appears only when config enables it, the OS is Lollipop or later and
            // the user is main speaker. The pointer is hidden whenever no own desktop share runs.
            // The placeholder is re-evaluated only on role changes.
            if (TangSdkApp.getQsConfig().phoneDesktopEnabled() && AndroidVersion.hasLollipop() && user.isRoleMainSpeaker
                    ()) {
                shareDesktopBtn.setVisibility(View.VISIBLE);
                if (MainBusiness.getInstance().isMyDesktopSharing()) {
                    shareDesktopBtn.setState(BottomMenuItem.STATE.ON);
                } else {
                    shareDesktopBtn.setState(BottomMenuItem.STATE.OFF);
                }
            } else {
                shareDesktopBtn.setVisibility(View.GONE);
            }
            if (!MainBusiness.getInstance().isMyDesktopSharing()) {
                hideSharePointer();
            }
            if (changeType == CbTangUser.PropertyChangeType.chgUserRoles) {
                updateNoShareTip();
            }
            updateTipPos();
        }
    }

    /**
     * The tooltip arrow sits at the share button's on-screen centre minus 48dp. Example: a button
     * at x 500, width 100, density 2 gives 500 + 50 - 96 = 454. The bottom arrow's left margin is
     * the video button's centre within its parent.
     */
    private void updateTipPos() {
        int[] location = new int[2];


        shareDesktopBtn.getLocationOnScreen(location);
        int leftMargin = location[0] + shareDesktopBtn.getWidth() / 2 - CommonUtil.getPixelFromDp(mContext,48);
        mShareScreenDisableTip.updateArrowPos(leftMargin);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mShowVideoTipBottomArr.getLayoutParams();
        lp.setMargins(videoBtn.getLeft() + videoBtn.getWidth()/2,0,0,0);
        mShowVideoTipBottomArr.setLayoutParams(lp);
    }

    /**
     * After rotation the screen size is re-read, the bar is forced visible and its hide timer
     * restarts.
     */
    public void onOrientationChanged(int orientation) {
        currentOrientation = orientation;
        mViewManager.onOrientationChanged(orientation);
        updateScreenSize();
        showBar();
        resetDelayHideBar();
    }

    private void updateScreenSize() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    /**
     * @param tipType 0、1、3：底部自动消失提示，2：无限显示提示（目前只有正在说话人员用），4：网络错误提示，5、6：打电话出错提示
     * @param msg     提示内容
     */
    @Override
    public void showTip(int tipType, String msg) {
        // Ordinary tips are ignored while disconnected or while a phone-call error shows, so a
        // call error keeps its full duration; a new call error is ignored too. Each accepted tip
        // clears all tip views and replaces any pending hide timer.
        if (!isNetDisconnected && mTipPhoneCallErrText.getVisibility() != View.VISIBLE) {
            mTipNormalText.setVisibility(View.GONE);
            mTipWarning.setVisibility(View.GONE);
            mSpeakingList.setVisibility(View.GONE);
            mTipPhoneCallErrText.setVisibility(View.GONE);
            switch (tipType) {
                case 0:
                case 1:
                case 3:
                    mTipNormalText.setVisibility(View.VISIBLE);
                    mTipNormalText.setText(msg);
                    handler.removeCallbacks(hideTipRunnable);
                    handler.postDelayed(hideTipRunnable, 3000);
                    break;
                case 2:
                    // An empty speaking-list message hides the list, since type 2 has no timer to
                    // clear it.
                    if ("".equals(msg)) {
                        mSpeakingList.setVisibility(View.GONE);
                    } else {
                        mSpeakingList.setVisibility(View.VISIBLE);
                        mSpeakingList.setText(msg);
                    }
                    break;
                case 4:
                    mTipWarning.setVisibility(View.VISIBLE);
                    // The network warning has no timer; only the next tip, hideTipRunnable run by
                    // other paths, or state 5 clears it.
                    handler.removeCallbacks(hideTipRunnable);
                    if (TangSdkApp.getQsConfig().listLayoutEnabled()) {
                        userListPresenter.showErrorTip("");
                    }
                    break;
                case 5:
                    mTipPhoneCallErrText.setText(msg);
                    mTipPhoneCallErrText.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideTipRunnable);
                    handler.postDelayed(hideTipRunnable, 10000);
                    break;
                case 6:
                    mTipPhoneCallErrText.setText(msg);
                    mTipPhoneCallErrText.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideTipRunnable);
                    handler.postDelayed(hideTipRunnable, 3000);
                    break;
            }
        }
    }

    /**
     * removeCallbacksAndMessages(null) already clears everything, including the two runnables
     * removed just before. Unregistering here pairs with the guarded registration in onCreateView.
     * Because the instance is retained, this runs only when the fragment is finally destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "--> MeetingFragment onDestroy()");
        handler.removeCallbacks(hideTipRunnable);
        handler.removeCallbacks(reconnectRunnable);
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        mViewManager = null;
        desktopView = null;
        celluarNetworkTip = null;
    }

    /**
     * Stores the view flag on the user-list copy of the user and refreshes only that row; unknown
     * ids are ignored.
     */
    public void onViewStatusChanged(long userId, boolean view) {
        CbTangUser user = userListPresenter.getUserById(userId);
        if (user != null) {
            user.setShowVideo(view);
            userListPresenter.notifyDataChanged(userId);
        }
    }

    /**
     * Skipped while disconnected, so video views remain during a reconnect.
     */
    @Override
    public void onUserRemoved(long userId) {
        if (!isNetDisconnected) {
            mViewManager.removeVideoView(userId);
        }
    }

    /**
     * Teardown order: sticky chat events are removed so a later meeting starts without a stale
     * dot. Then the presenter is stopped and cleared, MainBusiness drops both presenters, pending
     * handler work and the pointer fade are cancelled, and finally the activity, sync service and
     * players release their resources.
     */
    @Override
    public void closePage() {
        notifyAfterMeeting();
        EventBus.getDefault().removeStickyEvent(NewMessageEvent.class);
        EventBus.getDefault().removeStickyEvent(NewAllMessageEvent.class);
        if (mPresenter != null) {
            mPresenter.stop();
            mPresenter = null;
        }
        userListPresenter = null;
        MainBusiness.getInstance().setMeetingPresenter(null);
        MainBusiness.getInstance().setUserListPresenter(null);
        handler.removeCallbacksAndMessages(null);
        if(pointer != null){
            pointer.removeCallbacks(noOpRunnable);
        }

        mContext.releaseResources();
        SyncService.get().release();
        GnetPlayerManager.instance().releaseNiceVideoPlayer();
        GnetPlayerManager.instance().releaseAudioManager();
    }

    @Override
    public void setPresenter(MeetingContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Guarded because the presenter may call this while no activity is attached.
     */
    @Override
    public void changeScreenOrientation(int orientation) {
        MeetingActivity activity = ((MeetingActivity) getActivity());
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * A conference-full error goes to its own dialog; every other case goes to the activity's
     * audio chooser.
     */
    @Override
    public void showAudioChoose(boolean isWarning, String errMsg) {
        LogUtil.i(TAG, "--> showAudioChoose, isWarning=" + isWarning + ", errMsg=" + errMsg);
        if (SessionError.isConfFull(errMsg)) {
            showConfFullDialog();
        } else {
            mContext.showAudioChoose(isWarning, errMsg);
        }
    }

    /**
     * Offers a switch-to-VoIP button only when VoIP is shown for this meeting; the negative button
     * only dismisses.
     */
    @Override
    public void showConfFullDialog() {
        QsAlertDialog.Builder builder = new QsAlertDialog.Builder(getActivity());
        if (TangSdkApp.getmCmdLine().isShowVoip()) {
            builder.setMessage(getString(R.string.gnet_no_vacancy_content_by_voip));
            builder.setPositiveButton(getString(R.string.gnet_meeting_audio_change_net_voice),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mContext.onVoipClicked();
                        }
                    });
        } else {
            builder.setMessage(getString(R.string.gnet_no_vacancy_content_no_voip));
        }
        builder.setNegativeButton(getString(R.string.gnet_alert_dialog_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Posts an EndMeetingEvent with the message; the endMeeting subscriber shows the dialog.
     */
    public void showConfLeftAlert(String message, String leftBtnText) {
        EventBus.getDefault().post(new EndMeetingEvent(message));
    }

    /**
     * Keeps permission dialogs from stacking; only the two dialog buttons reset it.
     */
    private boolean isAlertShowing = false;

    @Override
    public void showPermissionAlert(String message) {
        if (!isAlertShowing) {
            new QsAlertDialog.Builder(getActivity()).setTitle("").setMessage(message)
                    .setPositiveButton(getString(R.string.gnet_meeting_setting),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SystemUtils.gotoPermissionEditPage(getActivity());
                                    dialog.dismiss();
                                    isAlertShowing = false;
                                }
                            })
                    .setNegativeButton(getString(R.string.gnet_meeting_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    isAlertShowing = false;
                                }
                            }).create().show();
            isAlertShowing = true;
        }
    }

    /**
     * An icon value of -1 is passed through to the builder.
     */
    @Override
    public void showTimerAlert(String message) {
        showTimerAlert(message, -1);
    }

    /**
     * Shown immediately for 5 seconds through AlertManager.showDialog, unless the phone-calling
     * animation shows or the meeting status is 0. In those cases the alert is handed to addDialog
     * instead.
     */
    @Override
    public void showTimerAlert(String message, int iconRes) {
        QsAlert dialog;
        if (!pstnChaneShowing && mPresenter.getMeetingStatus() != 0) {
            dialog = new QsAlert.Builder(getActivity())
                    .setMessage(message).setIcon(iconRes)
                    .create();
            AlertManager.getInstance().showDialog(dialog, 5000);
        } else {
            dialog = new QsAlert.Builder(getActivity())
                    .setMessage(message).setIcon(iconRes)
                    .create();
            AlertManager.getInstance().addDialog(dialog, 5000);
        }
    }

    /**
     * Under the same two conditions as showTimerAlert the message is dropped rather than queued.
     */
    @Override
    public void showAlert(String message) {
        if (!pstnChaneShowing && mPresenter.getMeetingStatus() != 0)
            AlertManager.getInstance().showToast(message);
    }


    public void showRotateAlert() {
        showTimerAlert(getString(R.string.gnet_meeting_cross_screen_info));
    }

    /**
     * Shown 1 second later and only closable by a button; the positive button opens the apply or
     * already-applied dialog.
     */
    @Override
    public void showTrailUserAlert() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                QsAlertDialog dialog = new QsAlertDialog.Builder(getActivity())
                        .setTitle("").setMessage(TangSdkApp.getAppContext().getString(R.string
                                .gnet_trail_user_alert_msg))
                        .setPositiveButton(TangSdkApp.getAppContext().getString(R.string
                                        .gnet_trail_user_alert_ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (LoginContext.getInstance().getApplyed()) {
                                            new ApplyedDialog(getActivity()).show();
                                        } else {
                                            new ApplyDialog(getActivity()).show();
                                        }
                                        dialog.dismiss();
                                    }
                                }
                        ).setNegativeButton(TangSdkApp.getAppContext().getString(R.string
                                        .gnet_trail_user_alert_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        }, 1000);
    }

    /**
     * Shown 1 second later and only if the fragment is still attached then; the positive button
     * mutes the user's own id.
     */
    @Override
    public void showSelfMuteAlert() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    QsAlertDialog dialog = new QsAlertDialog.Builder(getActivity())
                            .setTitle("")
                            .setMessage(TangSdkApp.getAppContext().getString(R.string
                                    .gnet_meeting_people_count_message))
                            .setNegativeButton(TangSdkApp.getAppContext().getString(R.string
                                            .gnet_meeting_people_count_no),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            LogUtil.i(TAG, "showSelfMuteAlert, not mute");
                                            dialog.dismiss();
                                        }
                                    }).setPositiveButton(TangSdkApp.getAppContext().getString(R.string
                                            .gnet_meeting_people_count_yes),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            LogUtil.i(TAG, "showSelfMuteAlert, mute clicked");
                                            MainBusiness.getInstance().muteUser(getMyself().getUserId());
                                            dialog.dismiss();
                                        }
                                    }).create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        }, 1000);
    }

    /**
     * The flag set here makes showAlert drop messages and showTimerAlert queue them until
     * hidePstnChanging clears it.
     */
    @Override
    public void showPstnChanging(String phoneNum) {
        mContext.showPstnCallingAnim(phoneNum);
        pstnChaneShowing = true;
    }

    @Override
    public void hidePstnChanging() {
        mContext.hidePstnCallingAnim();
        pstnChaneShowing = false;
    }

    private boolean pstnChaneShowing = false;

    public void setPstnChaneShowing(boolean pstnChaneShowing) {
        this.pstnChaneShowing = pstnChaneShowing;
    }

    /**
     * True while the tip container uses the wide margins that clear the video control buttons, so
     * each margin change is applied once per transition.
     */
    private boolean hasUpdateTipCtnLayout = false;

    /**
     * Showing the cellular warning also closes the user list immediately and tells the presenter
     * the network is lost; hiding only hides the view.
     */
    public void setCelluarNetworkTipVisible(boolean visible) {
        if (visible) {
            celluarNetworkTip.setVisibility(View.VISIBLE);
            mContext.closeUserList(false);
            mPresenter.onNetworkDisconnect();
        } else {
            celluarNetworkTip.setVisibility(View.GONE);
        }
    }

    /**
     * State 2 cancels all queued handler work. The first state 4 marks the meeting disconnected
     * and starts the retry loop; a repeated 4 returns early, so the activity is not told again.
     * State 5 clears the warning and stops both reconnect timers. Every other state is only
     * forwarded.
     */
    @Override
    public void onMeetingStateChanged(int meetingState) {
        switch (meetingState) {
            case 2:
                handler.removeCallbacksAndMessages(null);
                break;
            case 4:
                if (!isNetDisconnected) {
                    isNetDisconnected = true;
                    LogUtil.i("tangphone", "--> isWifi:" + NetworkUtil.isWifi(getActivity()) + ", phoneState:"
                            + mContext.getCurrentPhoneState());
                    tryReconncet();
                    break;
                }
                return;
            case 5:
                if (TangSdkApp.getQsConfig().listLayoutEnabled()) {
                    userListPresenter.hideErrorTip();
                } else {
                    mTipWarning.setVisibility(View.GONE);
                    updateTipWarning(false);
                }
                isNetDisconnected = false;
                isReconnecting = false;
                handler.removeCallbacks(reconnectRunnable);
                handler.removeCallbacks(reconnectingRunnable);
                reconnectingRunnable.reset();
                break;
            default:
                break;
        }
        mContext.onMeetingStateChanged(meetingState);
    }

    /**
     * Data state 2 restarts the retry loop from zero, but only while already disconnected.
     */
    public void onDataStateChanged(int dataState) {
        if (dataState == 2) {
            if (isNetDisconnected)
                tryReconncet();
        }
    }

    /**
     * After a mute-all, waits 300 ms and unmutes the main speaker if the mute caught them too.
     */
    @Override
    public void onConfMuteStatusChanged(boolean mute) {
        if (mute) {
            showAlert(getString(R.string.gnet_meeting_audio_mute_all));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 如果主讲人是静音状态则解除静音
                    CbTangUser cbTangUser = userListPresenter.getMainSpeaker();
                    if (cbTangUser != null && cbTangUser.isAudioMute()) {
                        LogUtil.i(TAG, "--> after mute conference, speaker is mute, unmute him");
                        MainBusiness.getInstance().unMuteUser(cbTangUser.getUserId());
                    }
                }
            }, 300);
        } else {
            showAlert(getString(R.string.gnet_meeting_audio_lifted_mute_all));
        }
    }

    /**
     * Leaves the meeting first, then reports the code and message through the current control's
     * error callback.
     */
    @Override
    public void onJoinConfFailed(int code, String msg) {
        LogUtil.i(TAG, "--> onJoinConfFailed code " + code + ",msg:" + msg);
        mPresenter.exitMeeting();
        setErrorCallback(code, msg);
    }

    /**
     * A phone number has '#' replaced by '-' (for example "010#123" becomes "010-123") and is
     * dialled after VoIP stops. Request 102 carries screen-capture consent. Request 257 with
     * result 10 stores a new hardware join extra with join type 1. Request 101 on Marshmallow and
     * later saves whether overlays are now allowed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == callReqCode && data != null && data.hasExtra("PhoneNum")) {
            if (resultCode == Activity.RESULT_OK) {
                callingNumber = data.getStringExtra("PhoneNum");
                callingNumber = callingNumber.replace("#", "-");
                LogUtil.i(TAG, "--> callingNumber = " + callingNumber);
                MainBusiness.getInstance().stopVoip();
                hasPhoneCall(callingNumber);
                mPresenter.setCallNumber(callingNumber);
            }
        } else if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                shareDesktop(data);
            }
        } else if (requestCode == 257 && resultCode == 10) {
            String ip = data.getStringExtra("qseye_ip");
            String sn = data.getStringExtra("qseye_sn");
            String model = data.getStringExtra("qseye_model");
            JoinConfExtra extra = new JoinConfExtra();
            extra.setSerialNumber(sn);
            extra.setIp(ip);
            extra.setJoinType(1);
            extra.setModel(model);
            TangInterface.getCurrentControl().getConferenceReq().setJoinConfExtra(extra);
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && Build.VERSION.SDK_INT >= Build
                .VERSION_CODES.M) {
            SharedUtils.put(getActivity(), "OverRlayAdapter", Settings.canDrawOverlays(mContext));
        }
    }

    /**
     * Asks for the floating-window permission before capturing. On success, foreground checks
     * pause so leaving the app does not trigger them. Capture starts after 300 ms, the stop-share,
     * pointer and tip windows open, the tip and alert close 3 seconds later, and the task moves to
     * the back before checks resume. The screen is kept on for the share.
     */
    private void shareDesktop(final Intent data) {
        FloatWindowManager.getInstance().requestShowFloatView(getActivity(), new IFloatWindowCallback() {
            @Override
            public void success() {

                final MediaProjectionManager mediaProjectionManager = (MediaProjectionManager)
                        getActivity().getSystemService
                                (Context.MEDIA_PROJECTION_SERVICE);

                mContext.enableForegroundCheck(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        int result = MainBusiness.getInstance().startShareDesktop(getActivity(), mediaProjectionManager,
                                data);
                        StatUtil.trackShareScreen(result, TangSdkApp.getmCmdLine().getCid(),
                                TangSdkApp.getmCmdLine().getConfId(),
                                LoginContext.getInstance().getCustomerCode(), TangSdkApp.getmCmdLine().getPuid());
                        // Tapping the stop-share window returns to the meeting page, closes
                        // windows 2 and 3, stops the share and refreshes the buttons.
                        FloatWindowManager.getInstance().showStopShareWindow(getActivity(), new
                                FloatWindowCallBackAdatper() {
                                    @Override
                                    public void viewClick(Context context) {
                                        LogUtil.i(TAG, "--> stopShare clicked");
                                        ActivityUtils.gotoMeetingPage(context);
                                        FloatWindowManager.getInstance().dismissWindow(2);
                                        FloatWindowManager.getInstance().dismissWindow(3);
                                        mPresenter.stopShareDesktop();
                                        updateAudioBtnAndMenu(null);
                                    }
                                });
                        FloatWindowManager.getInstance().showPointerWindow(getActivity(), new
                                FloatWindowCallBackAdatper
                                ());
                        FloatWindowManager.getInstance().showTipWindow(getActivity());

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FloatWindowManager.getInstance().hideAlert();
                                FloatWindowManager.getInstance().hideTipWindow();
                            }
                        }, 3000);
                        getActivity().moveTaskToBack(true);
                        mContext.enableForegroundCheck(true);
                    }
                }, 300);
                TangSdkApp.enableKeepScreenOn(true);
            }

            @Override
            public void viewClick(Context context) {

            }
        });
    }

    /**
     * Marks the video request as handled in the presenter.
     */
    @Override
    public void setVideoHandled() {
        mPresenter.setHandled(true);
    }

    /**
     * Sticky, so a chat event posted before registration is still delivered; closePage removes the
     * sticky copies.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserChange(NewMessageEvent event) {
        if (event.isNewMessage()) {
            hasChatAnim();
        } else {
            newMessageDot.setVisibility(View.GONE);
        }
    }
    /**
     * Marks status 2 and then uses the cached mySelf field, not getMyself. A master or main
     * speaker ends the conference for everyone with the end alert suppressed; everyone else just
     * leaves.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitMeeting(ExitMeetingEvent event){
        mPresenter.setMeetingStatus(2);
        if(mySelf != null && (mySelf.isRoleMaster() || mySelf.isRoleMainSpeaker())){
            mPresenter.setNeedShowMeetingEndAlert(false);
            mPresenter.endConf();
        }else{
            mPresenter.leaveConf();
        }
    }
    /**
     * The dot blinks only if the user-list screen also allows the all-messages dot; otherwise it
     * is hidden.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void hasAllMessage(NewAllMessageEvent event) {
        if (event.isHasMessage() && UserListFragment.showAllDot) {
            hasChatAnim();
        } else {
            newMessageDot.setVisibility(View.GONE);
        }
    }

    /**
     * Tag 1 updates the left control and tag 2 the right; other tags only re-run the margin check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVideoBtns(VideoBtnCtrlEvent event) {

        switch (event.getTag()) {
            case (1): {
                leftVideoBtn.setState(event.getBtnState());
                leftVideoBtn.setUserId(event.getUserId());
                break;
            }
            case (2): {
                rightVideoBtn.setState(event.getBtnState());
                rightVideoBtn.setUserId(event.getUserId());
                break;
            }
            default:
                break;
        }
        // 视频控制按钮显示与否时，提示区域边距改变
        if (!rightVideoBtn.isShowing() && !leftVideoBtn.isShowing()) {
            if (hasUpdateTipCtnLayout) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTipContainer.getLayoutParams();
                int margin = CommonUtil.getPixelFromDp(getActivity(), 40);
                if(mBtnMinimize.getVisibility() == View.VISIBLE){
                    margin = CommonUtil.getPixelFromDp(getActivity(), 60);
                }
                lp.setMargins(margin, 0, margin, 0);
                mTipContainer.setLayoutParams(lp);
                hasUpdateTipCtnLayout = false;
            }
        } else if(!hasUpdateTipCtnLayout){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTipContainer.getLayoutParams();

            int margin = CommonUtil.getPixelFromDp(getActivity(), 90);

            if(mBtnMinimize.getVisibility() == View.VISIBLE){
                margin = CommonUtil.getPixelFromDp(getActivity(), 110);
            }
            lp.setMargins(margin, 0, margin, 0);
            mTipContainer.setLayoutParams(lp);
            hasUpdateTipCtnLayout = true;
        }

    }

    /**
     * Prefers the live user from MainBusiness and caches it. It then falls back to the cache, then
     * to the user list. It can still return null when all three are empty.
     */
    public CbTangUser getMyself() {
        CbTangUser user = MainBusiness.getInstance().getconfMyUser();
        if (user != null) {
            mySelf = user;
        } else if (mySelf == null) {
            mySelf = userListPresenter.getMySelf();
        }
        return mySelf;
    }

    /**
     * Switching to phone reuses the number menu.
     */
    @Override
    public void changeToPstn() {
        showExchangePhoneMenu();
    }

    @Override
    public String getCallingNumber() {
        return callingNumber;
    }

    /**
     * The loudspeaker state is shown in the user-list menu, so only that menu is refreshed.
     */
    @Override
    public void updateLoudspeakerStatus(boolean isOn) {
        userListPresenter.updateMenu();
    }

    @Override
    public void showNotification() {
        mContext.showNotification();
    }

    /**
     * Types 0 and 1 are recorded as join-failure statistics (timeout and no audio permission);
     * other types skip tracking. Every type shows the message, reports the error callback and
     * exits.
     */
    @Override
    public void exitMeetingWithCallError(int type, String errorMsg) {
        LogUtil.i(TAG, "--> exitMeetingWithCallError:" + errorMsg);
        switch (type) {
            case 0:
                StatUtil.trackEnterMeetingEventEnd(StatUtil.RS_JOINCONF_FAIL_TIMEOUT);
                StatUtil.trackJoinMeetingEventEnd(StatUtil.RS_JOINCONF_FAIL_TIMEOUT, "JOINCONF_FAIL_TIMEOUT");
                break;
            case 1:
                StatUtil.trackEnterMeetingEventEnd(StatUtil.RS_JOINCONF_FAIL_NOAUDIOPERM);
                StatUtil.trackJoinMeetingEventEnd(StatUtil.RS_JOINCONF_FAIL_NOAUDIOPERM,
                        "JOINCONF_FAIL_NOAUDIOPERM");
                break;
            default:
                break;
        }
        QsToast.show(getActivity(), errorMsg);
        setErrorCallback(type, errorMsg);
        mPresenter.exitMeeting();
    }

    /**
     * Posting defers the presenter call to the handler's thread, after the current caller returns.
     */
    @Override
    public void stopShareMyVideo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.stopShareMyVideo();
            }
        });
    }

    /**
     * Background pauses video. Foreground reads customized data under key 23 and replays it with
     * the value 21.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backstage(BackstageEvent event) {
        if (event.isBackstage()) {
            mViewManager.pauseVideo();
        } else {
            String playData = MainBusiness.getInstance().getCustomizedData(23L);
            mViewManager.playVideo(playData, 21);
        }
    }

    /**
     * Ignored while detached; otherwise video pauses and the end dialog shows the event message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void endMeeting(EndMeetingEvent event) {
        if (event != null ) {
            if(isAdded()){
                mViewManager.pauseVideo();
                EndMeetingDialog.getInstance().showDialog(getActivity(), event.getMessage());
            }
        }
    }
    /**
     * Only an attached fragment pauses video and runs the full closePage teardown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishMeeting(FinishMeetingEvent event) {
        if (event != null ) {
            if(isAdded()){
                mViewManager.pauseVideo();
                closePage();
            }
        }
    }
    /**
     * ON and CANCEL show hand-up idle; HANDING shows it active with a request alert; SPEAK hides
     * it and shows a timed success alert; OFF hides it; DISABLE greys it out. The cancel alert
     * shows only if the event asks for it, and the presenter flag is then cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleHandupEvent(HandupEvent event) {
        HandupEvent.TYPE type = event.getType();
        if (type == HandupEvent.TYPE.ON) {
            handupItem.setVisibility(View.VISIBLE);
            handupItem.setState(BottomMenuItem.STATE.OFF);
        } else if (type == HandupEvent.TYPE.OFF) {
            handupItem.setVisibility(View.GONE);
        } else if (type == HandupEvent.TYPE.HANDING) {
            handupItem.setVisibility(View.VISIBLE);
            handupItem.setState(BottomMenuItem.STATE.ON);
            showAlert(getResources().getString(R.string.gnet_meeting_handup_request));
        } else if (type == HandupEvent.TYPE.CANCEL) {
            handupItem.setVisibility(View.VISIBLE);
            handupItem.setState(BottomMenuItem.STATE.OFF);
            if (event.isShowAlert()) {
                showAlert(event.getMessage());
                mPresenter.setShowHandupCancelAlert(false);
            }
        } else if (type == HandupEvent.TYPE.SPEAK) {
            handupItem.setVisibility(View.GONE);
            showTimerAlert(getResources().getString(R.string.gnet_meeting_handup_succ), R.drawable
                    .gnet_ic_handup_speak);
        }else if(type == HandupEvent.TYPE.DISABLE){
            handupItem.setState(BottomMenuItem.STATE.DISABLE);
        }
    }
    /**
     * Toasts the allow or forbid change only when the meeting status is 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void allowChat(UserRoleEvent event){
        if(!event.isAllowChat()){
            if(mPresenter.getMeetingStatus()== 1){
                AlertManager.getInstance().showToast(getString(R.string.gnet_chat_forbidden));
            }

        }else{
            if(mPresenter.getMeetingStatus()== 1){
                AlertManager.getInstance().showToast(getString(R.string.gnet_chat_allow));
            }
        }
    }

    /**
     * 有新消息时红点闪烁提示
     */
    private void hasChatAnim() {
        // Each call restarts the scale animation, so repeated messages blink the dot again.
        newMessageDot.setVisibility(View.VISIBLE);
        // 动画执行
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.gnet_anim_scale_chat);
        newMessageDot.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    public void closeAudioAnim() {
        mContext.closeAudioAnim();
    }

    @Override
    public void showUserList() {
        mContext.showUserList();
    }

    @Override
    public void closeUserList(boolean delay) {
        mContext.closeUserList(delay);
    }

    /**
     * Three display modes: delayed dialogs go to addDialog, queued ones to showDialog, and the
     * rest show directly. A non-cancelable config also blocks outside touches.
     */
    @Override
    public void showQsAlertDialog(DialogConfig config) {
        QsAlertDialog.Builder builder = new QsAlertDialog.Builder(getActivity());
        if (config.isUsingSpannableString()) {
            builder.setSpannableMessag(config.getSpannableText());
        }
        QsAlertDialog dialog = builder.setTitle(config.getTitle()).setMessage(config.getMessage())
                .setNegativeButton(config.getNegtiveText(), config.getOnNegtiveClickListener())
                .setPositiveButton(config.getPositiveText(), config.getOnPositiveClickListener())
                .contentAlignCenter(config.isContentAlignCenter()).create();
        if (!config.isCancelable()) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (config.isDelayShow()) {
            AlertManager.getInstance().addDialog(dialog, -1);
        } else if (config.isShowInQueue()) {
            AlertManager.getInstance().showDialog(dialog, -1);
        } else {
            dialog.show();
        }
    }

    /**
     * Minimizing needs the floating-window permission. Success releases the meeting screen, and
     * tapping the floating window restores it through TangInterface.maximize.
     */
    @Override
    public void minimize(Context context) {
        LogUtil.i(TAG, "--> minimize() invoked!");
        FloatWindowManager.getInstance().applyOrShowFloatWindow(context, new IFloatWindowCallback() {
            @Override
            public void success() {
                minimizeAndReleaseResources();
            }

            @Override
            public void viewClick(Context context) {
                TangInterface.maximize(context);
            }
        });
    }

    /**
     * Order matters: the activity releases its resources while mContext is still set, queued
     * handler work is dropped, and the presenter saves media content before it is cleared. Any
     * later callback that touches mContext or mPresenter would fail, so this is the fragment's
     * last active step before the activity finishes.
     */
    public void minimizeAndReleaseResources() {
        mContext.releaseResourceForMinize();
        mContext = null;
        handler.removeCallbacksAndMessages(null);
        mPresenter.saveMediaContent();
        mPresenter = null;
        userListPresenter = null;
        EventBus.getDefault().post(new MinizedEvent());

        if (getActivity() != null) {
            getActivity().finish();
         }

    }

    /**
     * Asks the system for screen-capture consent; the result returns as request 102 to
     * onActivityResult, which calls shareDesktop. The button that leads here is shown only on
     * Lollipop and later.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startShareDesktop() {
        MediaProjectionManager projectionManager = (MediaProjectionManager) getActivity().getSystemService(Context
                .MEDIA_PROJECTION_SERVICE);
        startActivityForResult(projectionManager.createScreenCaptureIntent(), 102);
    }

    /**
     * Returns the item's stored previous state rather than its current one.
     */
    @Override
    public BottomMenuItem.STATE getHandupItemState() {
        return handupItem.getPreState();
    }

    @Override
    public void setHandupItemState(BottomMenuItem.STATE state) {
        handupItem.setState(state);
    }

    /**
     * One shared instance, so a later preview request overwrites the settings a pending run will
     * use.
     */
    private PreviewRunnable previewRunnable = new PreviewRunnable();

    /**
     *
     * @param msg
     * @param closePreview
     * @param forceOpen 是否是强开(true:为强开)
     * @param statis
     */
    @Override
    public void previewVideoBeforeShare(final String msg, final boolean closePreview, final boolean forceOpen ,final boolean statis) {
        // Closes the list, audio chooser and exit dialog so nothing covers the preview.
        mContext.closeUserList(false);
        mContext.hideAudioChoose();
        mContext.hideExitMeetingDialog();
        synchronized (this){
            // If a preview is already running in monitor mode, only the pending runnable's
            // settings are updated; the running 3-second preview then ends with the latest
            // request.
            if (previewContainer.getVisibility() == View.VISIBLE && SyncService.get().isMonitorOn()) {
                previewRunnable.setClosePrivew(closePreview);
                previewRunnable.setForceOpen(forceOpen);
                previewRunnable.setMsg(msg);
                return;
            }
            // The first-time explanation toast shows only until the "cameraPermAsked" preference
            // is set, which happens after the first permission result either way.
            boolean hasAsked = (Boolean) SharedUtils.get(getActivity(), "cameraPermAsked", false);
            if(!hasAsked){
                //首次获取权限提示
                if (SyncService.get().isMonitorOn()) {
                    QsToast.show(getActivity(), getString(R.string.gnet_monitor_first_tip));
                } else if (SyncService.get().isHostControl()) {
                    QsToast.show(getActivity(), getString(R.string.gnet_video_control_open_fail));
                }
            }
            PermissionManager.checkCameraPermission(getActivity(), new TangCallback<Boolean>() {


                @Override
                public void onCallback(BaseResp<Boolean> resp) {
                    if (resp.getData()) {
                        // The bars hide so the full-screen preview is not covered. Hardware joins
                        // get a 48dp loading animation centred under the renderer.
                        hideBar();
                        if(TangInterface.isJoinHardware()){
                            GifView gifView = new GifView(getActivity());
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtil.getPixelFromDp(getActivity(), 48), CommonUtil.getPixelFromDp( getActivity(), 48));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            gifView.setLayoutParams(params);
                            gifView.setMovieResource(R.raw.gnet_video_loading);
                            previewContainer.addView(gifView);
                        }
                        // The renderer is drawn over other media surfaces and fills the preview
                        // container; the mask text depends on whether host control is on.
                        final SurfaceView surfaceView = ViERenderer.CreateRenderer(getActivity(), true);
                        surfaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                                .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        surfaceView.setZOrderMediaOverlay(true);
                        previewContainer.addView(surfaceView);
                        previewContainer.setVisibility(View.VISIBLE);
                        if (SyncService.get().isHostControl()) {
                            ((TextView)previewMask.findViewById(R.id.preview_tip_txt)).setText(R.string.gnet_video_control_open_by_host);
                        } else {
                            ((TextView)previewMask.findViewById(R.id.preview_tip_txt)).setText(R.string.gnet_sync_preview_tip);
                        }
                        previewMask.setVisibility(View.VISIBLE);
                        // The hardware path keeps the surface invisible and starts the device at
                        // 1280x720, previewing and sharing under id 1000 at once. The phone path
                        // previews the value 1 and then aligns the camera orientation.
                        if(TangInterface.isJoinHardware()){
                            surfaceView.setVisibility(View.INVISIBLE);
                            MainBusiness.getInstance().startHardware(1280, 720);
                            MainBusiness.getInstance().startVideoPreview(1000, surfaceView, 2);
                            MainBusiness.getInstance().startVideoShare(getMyself().getUserId(), 1000, 1280, 720);
                        }else{
                            MainBusiness.getInstance().startVideoPreview(1, surfaceView, 2);
                            changeCameraOrientation();
                        }

                        // Sends 3, 2, 1 one second apart to the handler, which writes them into
                        // the countdown text; PreviewRunnable ends the preview when the 3-second
                        // delay expires.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 3; i > 0; i--) {
                                    Message msg = new Message();
                                    msg.what = COUNT_DOWN;
                                    msg.arg1 = i;
                                    handler.sendMessage(msg);
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).start();
                        previewRunnable.setClosePrivew(closePreview);
                        previewRunnable.setForceOpen(forceOpen);
                        previewRunnable.setMsg(msg);
                        handler.postDelayed(previewRunnable, 3000);

                        // Force-open statistics are recorded only when requested: 0 for a
                        // successful open, 1 for a permission failure under host control.
                        if(statis){
                            StatUtil.trackVideoForceOpenEvent(0,TangSdkApp.getmCmdLine().getCid(),
                                    TangSdkApp.getmCmdLine().getConfId(), LoginContext.getInstance().getCustomerCode(),TangSdkApp.getmCmdLine().getPuid());
                        }
                    } else {
                        // Without permission the preview is not shown: a toast matching host
                        // control or monitor mode appears, followed by the settings alert.
                        if (SyncService.get().isHostControl()) {
                            QsToast.showLastShort(getActivity(), getString(R.string.gnet_video_control_open_fail));
                            if(statis){
                                StatUtil.trackVideoForceOpenEvent(1,TangSdkApp.getmCmdLine().getCid(),
                                        TangSdkApp.getmCmdLine().getConfId(), LoginContext.getInstance().getCustomerCode(),TangSdkApp.getmCmdLine().getPuid());
                            }
                        } else {
                            QsToast.show(getActivity(), getString(R.string.gnet_monitor_first_tip));
                        }
                        showPermissionAlert(getString(R.string.gnet_meeting_camera_error));
                    }
                    SharedUtils.put(getActivity(), "cameraPermAsked", true);

                }

                // Swaps orientation values 3 and 4 and passes the others unchanged; for example
                // currentOrientation 4 sends 3 with the ViewManager's current camera.
                private void changeCameraOrientation() {
                    int orientation;
                    if (currentOrientation == 4) {
                        orientation = 3;
                    } else if (currentOrientation == 3) {
                        orientation = 4;
                    } else {
                        orientation = currentOrientation;
                    }
                    MainBusiness.getInstance().changeCameraOrientation(orientation, mViewManager.getCurrentCamera());
                }
            });
        }
    }

    public void notifyAfterMeeting() {
        if (TangSdkApp.getmCmdLine().isShowMarking() && getMyself() != null) {
        }
    }

    /**
     * Ends the preview: stops it, removes the renderer and loading views, hides the mask, shows
     * the message and sets the force-open flag. When sharing is not suppressed and sync is off,
     * the presenter starts the share. Otherwise non-hardware joins share directly at 640x360 under
     * the same value 1 used for the preview; hardware joins already started sharing.
     */
    class PreviewRunnable implements Runnable {
        private boolean closePrivew;
        private boolean forceOpen;
        private String msg;

        public void setClosePrivew(boolean closePrivew) {
            this.closePrivew = closePrivew;
        }

        public void setForceOpen(boolean forceOpen) {
            this.forceOpen = forceOpen;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        @Override
        public void run() {
            MainBusiness.getInstance().stopVideoPreview(mViewManager.getCurrentCamera());
            previewContainer.setVisibility(View.GONE);
            previewContainer.removeAllViews();
            previewMask.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(msg)){
                showTimerAlert(msg);
            }
            if (forceOpen) {
                SyncService.get().setVideoForceOpen(true);
            }
            if (!closePrivew && !SyncService.get().isSyncOn()) {
                mPresenter.startShareMyViedo();
            }else if (!TangInterface.isJoinHardware()) {
                MainBusiness.getInstance().startVideoShare(getMyself().getUserId(),
                        1, 640, 360);
            }
        }
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive. COUNT_DOWN writes arg1
     * into the preview countdown text.
     */
    static class MeetingHandler extends Handler {
        WeakReference<Fragment> mActivityReference;

        MeetingHandler(Fragment fragment) {
            this.mActivityReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNT_DOWN:
                    MeetingFragment fragment = (MeetingFragment) mActivityReference.get();
                    TextView textView = (TextView) fragment.previewMask.findViewById(R.id.preview_countdown_txt);
                    textView.setText(String.valueOf(msg.arg1));
                    break;
            }
        }
    }


    /**
     * Shows the pointer, schedules its fade after 5 seconds and moves it clear of the bar when the
     * bar is visible.
     */
    public void showSharePointer() {
        pointer.setVisibility(View.VISIBLE);
        pointer.postDelayed(noOpRunnable, 5000);
        if (isBarShowing) {
            updateBarAnchorView(true);
        }
    }

    /**
     * Acts only during the user's own desktop share. The stop-share window brings the existing
     * MeetingActivity forward (CLEAR_TOP with SINGLE_TOP), closes windows 2 and 3, the tip and the
     * alert, then stops the share.
     */
    public void showShareFloatView() {
        if (MainBusiness.getInstance().isMyDesktopSharing()) {
            FloatWindowManager.getInstance().requestShowFloatView(getActivity(), new FloatWindowCallBackAdatper() {
                @Override
                public void success() {
                    FloatWindowManager.getInstance().showStopShareWindow(getActivity(), new
                            FloatWindowCallBackAdatper() {
                                @Override
                                public void viewClick(Context context) {
                                    LogUtil.i(TAG, "--> stopShare clicked");
                                    Intent intent = new Intent(context, MeetingActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    context.startActivity(intent);

                                    FloatWindowManager.getInstance().dismissWindow(2);
                                    FloatWindowManager.getInstance().dismissWindow(3);
                                    FloatWindowManager.getInstance().hideTipWindow();
                                    FloatWindowManager.getInstance().hideAlert();
                                    mPresenter.stopShareDesktop();
                                }
                            });
                    FloatWindowManager.getInstance().showPointerWindow(getActivity(), new
                            FloatWindowCallBackAdatper
                            ());
                }
            });
        }
    }

    /**
     * pointer is null until getViews runs, so this can be called before the views exist.
     */
    @Override
    public void hideSharePointer() {
        if (pointer != null) {
            pointer.setVisibility(View.GONE);
            pointer.removeCallbacks(noOpRunnable);
        }
    }

    /**
     * Moves the task back in front with the home screen behind it, closes windows 3 and 2, and
     * hides the in-app pointer.
     */
    @Override
    public void onDesktopShareStopped() {
        LogUtil.i(TAG, "onDesktopShareStopped, bring activity to front");
        if (getActivity() != null) {
            ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.moveTaskToFront(getActivity().getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
        }
        FloatWindowManager.getInstance().dismissWindow(3);
        FloatWindowManager.getInstance().dismissWindow(2);
        hideSharePointer();
    }

    /**
     * A running desktop share first brings the app forward and closes its floating windows; the
     * presenter is told about the failure in every case.
     */
    private void onReconnectFailed() {
        LogUtil.i(TAG, "onReconnectFailed, bring activity to front");
        if (MainBusiness.getInstance().isMyDesktopSharing()) {
            if (getActivity() != null) {
                ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                activityManager.moveTaskToFront(getActivity().getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
            }
            FloatWindowManager.getInstance().dismissWindow(3);
            FloatWindowManager.getInstance().dismissWindow(2);
        }
        mPresenter.onReconnecteFailed();
    }

    /**
     * pointerBottom is the drawn bottom edge and border is the bottom bar's top; dis is the
     * overlap. With the bar showing, a pushed-down pointer returns to 0 and an overlapping one
     * lifts by dis. Example: screenHeight 1920 and bar 180 give border 1740, so bottom 1800 lifts
     * 60. With the bar hidden, a pointer resting on the border drops by bottomBarHeight and a
     * lifted one returns to 0.
     */
    private void updateBarAnchorView(boolean barVisible) {
        if (pointer != null) {
            int pointerBottom = (int) (pointer.getY() + pointer.getHeight());
            int border = screenHeight - bottomBarHeight;
            int dis = pointerBottom - border;
            if (barVisible) {
                if (pointer.getTranslationY() > 0) {
                    pointer.animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).translationY(0).start();
                } else if (dis > 0) {
                    pointer.animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).translationY(-dis).start();
                }
            } else {
                if (dis == 0 && pointer.getTranslationY() == 0) {
                    pointer.animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).translationY
                            (bottomBarHeight).start();
                } else if (pointer.getTranslationY() < 0) {
                    pointer.animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).translationY
                            (0).start();
                }
            }
        }
    }

    /**
     * Reports only when a current control exists; otherwise the error is dropped.
     */
    public void setErrorCallback(int code, String msg) {
        if (TangInterface.getCurrentControl() != null) {
            TangInterface.getCurrentControl().setErrorCallback(code, msg, null);
        }
    }

    /**
     * Fades the pointer to 40% opacity over 200 ms. It is posted 5 seconds after a release or a
     * show and cancelled on touch down or hide.
     */
    private Runnable noOpRunnable = new Runnable() {
        @Override
        public void run() {
            if (pointer != null) {
                pointer.animate().alpha(0.4f).setDuration(200).start();
            }
        }
    };


    /**
     * RxView.clicks installs the video button's click listener, so performClick goes through the
     * same throttle and permission checks as a tap.
     */
    @Override
    public void startShareMyVideo() {
        videoBtn.performClick();
    }

    /**
     * Set by a matching offline event and cleared by a matching online event. It drives the FAULT
     * button state and the hardware-menu checks.
     */
    private boolean isCameraOffline = false;

    /**
     * Acts only when connected, previously offline and the serial number matches the joined
     * device. If the meeting status is 1 and the user is not already sharing, the buttons refresh
     * and sharing restarts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraOnline(CameraOnlineEvent event) {
        LogUtil.i(TAG, "camera online : " + event.getCameraInfo().getSerialNumber());
        String sn = TangInterface.getCurrentSerailNumber();
        if (!isNetDisconnected && isCameraOffline && TextUtils.equals(sn, event.getCameraInfo().getSerialNumber())) {
            isCameraOffline = false;
            //重连之前的共享,允许共享
            if(getMyself() != null && mPresenter.getMeetingStatus() == 1 && !getMyself().isVideoShare()){
                updateAudioBtnAndMenu(null);
                hardwarePopupMenu.hide();
                mPresenter.startShareMyViedo();
            }
        }
    }
    /**
     * Only the first offline event for the joined device's serial counts. It stops any active
     * share, shows the fault toast and marks the video button FAULT, so the next tap opens the
     * hardware menu.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraOffline(CameraOfflineEvent event) {
        LogUtil.i(TAG, "camera offline : " + event.getSerialNumber());
        String sn = TangInterface.getCurrentSerailNumber();
        if (!isCameraOffline && TextUtils.equals(sn,event.getSerialNumber())) {
            isCameraOffline = true;
            if(getMyself() != null && getMyself().isVideoShare()){
                mPresenter.stopShareMyVideo();
            }
            QsToast.show(getActivity(), getString(R.string.gnet_qseye_meeting_fault_tip));
            videoBtn.setState(BottomMenuItem.STATE.FAULT);
        }
    }

}
