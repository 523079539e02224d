/*
 * Shows the meeting's participants in a RecyclerView, with a collapsible grid of meeting functions
 * below the list, and sends taps to the user-list presenter, the meeting presenter, MainBusiness
 * or other activities. onCreateView builds the screen in a fixed order: getViews, then
 * setViewsValue, then setListeners. The two presenters are supplied from outside through
 * setPresenter and setMeetingPresenter. updateMenu rebuilds the function items from MainBusiness
 * state and registers for EventBus, and events such as hand-up, new message or minimize then
 * adjust single items by type. In those items, status 0 goes with the normal drawable, 1 with the
 * "on" drawable and 2 with the disabled drawable.
 */
package com.cydelix.tangmeeting.meeting.list;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.TangSdkApp;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.core.base.BaseFragment;
import com.cydelix.core.base.IPresenter;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.HadInviteListBean;
import com.cydelix.sdk.InvitePhoneBean;
import com.cydelix.sdk.TangCallback;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.OnRecyclerViewItemClickAdapter;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.UserListFuncBean;
import com.cydelix.tangmeeting.chat.ChatActivity;
import com.cydelix.tangmeeting.components.QsAlert;
import com.cydelix.tangmeeting.components.QsAlertDialog;
import com.cydelix.tangmeeting.components.QsToast;
import com.cydelix.tangmeeting.dialog.AlertManager;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.meeting.MeetingContract;
import com.cydelix.tangmeeting.meeting.MeetingPresenter;
import com.cydelix.tangmeeting.meeting.feedback.FeedbackActivity;
import com.cydelix.tangmeeting.meeting.info.ConferenceInfoActivity;
import com.cydelix.tangmeeting.meeting.sync.SyncService;
import com.cydelix.tangmeeting.meeting.sync.SyncUserListAdapter;
import com.cydelix.tangmeeting.rxbus.event.AccountApplyTipCloseEvent;
import com.cydelix.tangmeeting.rxbus.event.HandupEvent;
import com.cydelix.tangmeeting.rxbus.event.MinizedEvent;
import com.cydelix.tangmeeting.rxbus.event.NewAllMessageEvent;
import com.cydelix.tangmeeting.rxbus.event.NewMessageEvent;
import com.cydelix.tangmeeting.state.ConferenceContext;
import com.cydelix.tangmeeting.state.LoginContext;
import com.cydelix.tangmeeting.util.CommonUtil;
import com.cydelix.tangmeeting.util.SharedUtil.SpfUtil;
import com.cydelix.tangmeeting.util.SharedUtils;
import com.cydelix.tangmeeting.util.StatUtil;
import com.cydelix.tangmeeting.widget.FastScrollLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Both list adapters and the function grid share state kept on this instance: the users list, the
 * mute and lock toggles, and the id of the user last tapped.
 */
public class UserListFragment extends BaseFragment implements
        UserListContract.View {
    /**
     * Static, so its value is shared by every instance. onResume sets it to true and gotoChatPage
     * clears it. hasAllMessage marks the conference-chat item only while it is true.
     */
    public static boolean showAllDot = true;

    private View mRootView;
    private RecyclerView mUserListView;
    private TextView mErrorTip;
    private View errorTipCtn;
    private UserListTip mUserListTip;
    private UserListAdapter mAdapter;
    /**
     * Declared as UserListAdapter but built as a SyncUserListAdapter over the same users list.
     * Which adapter the RecyclerView shows depends on whether SyncService has sync or monitor mode
     * on.
     */
    private UserListAdapter mSyncAdapter;
    private GridView mGv;
    private LinearLayout funcLl;
    private ImageView arrowIv;
    private TextView countTv;
    private UserListFunAdapter mFunAdapter;
    private Animation openAnimation, closeAnimation;
    private GestureDetector gestureDetector;
    private View mExitMeetingBtn;

    private UserListContract.Presenter mPresenter;
    /**
     * Runs the delayed auto-hide and CallRunnable tasks; releaseResource removes everything still
     * queued on it.
     */
    private UserListHandler handler;

    /**
     * Keeps only a weak reference to the fragment and handles no messages itself; it is used only
     * to post Runnables with a delay.
     */
    static class UserListHandler extends Handler {

        WeakReference<Fragment> mActivityReference;

        UserListHandler(Fragment activity) {
            mActivityReference = new WeakReference<Fragment>(activity);
        }
    }

    /**
     * Local copies of the conference mute and lock state. Grid taps flip them before calling
     * MainBusiness, and updateMenu reloads them from MainBusiness.
     */
    private boolean isMuting, isConfLocking;
    private UserActionMenu userActionMenu;
    /**
     * Every list-item tap overwrites this id, and opening the conference-wide chat sets it to -1.
     * The action-menu callbacks and the message-dot handlers read it.
     */
    private long currentActionUserId = -1; // Id of the user currently being operated on
    private boolean isConfLocked = false;  // Whether the meeting hall is locked or not
    private boolean showPersonDot = true;
    private MeetingPresenter meetingPresenter;
    /**
     * Grows with each invite callback and is handed back on the next invite, so it holds all
     * numbers invited while this fragment lives.
     */
    private List<InvitePhoneBean> mAttendeeList = new ArrayList<>();  // inviteCall
    private boolean accountApplyClosed = false;
    /**
     * Set to true when the kick-out menu item is used; the presenter reads it through kickOut()
     * and resets it through setKickOut.
     */
    private boolean kickout;
    /**
     * Allows autoHideBottomFunc to hide the bar only once: after the first timed hide it stays
     * false.
     */
    private boolean hideBottom = true;
    /**
     * setUsers replaces this reference. onItemClick indexes it by adapter position, so it must be
     * the same list the adapters are showing.
     */
    private List<CbTangUser> users;

    public UserListFragment() {

    }

    /**
     * initData runs here, before onCreateView, so users is not null when setViewsValue builds the
     * adapters over it. The open and close animations are loaded once and reused on every toggle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        gestureDetector = new GestureDetector(getActivity(), new GestureDetectListener());
        openAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.gnet_user_list_func_open);
        closeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.gnet_user_list_func_close);
        handler = new UserListHandler(this);
    }

    @Override
    protected void initData() {
        users = new ArrayList<>();
    }

    @Override
    protected void getViews() {
        mUserListView = (RecyclerView) mRootView.findViewById(R.id.user_list_view);
        mErrorTip = (TextView) mRootView.findViewById(R.id.gnet_user_list_error_tip);
        errorTipCtn = mRootView.findViewById(R.id.gnet_user_list_error_tip_ctn);
        mUserListTip = (UserListTip) mRootView.findViewById(R.id.gnet_user_list_tip);
        mGv = (GridView) mRootView.findViewById(R.id.id_user_list_gv);
        mFunAdapter = new UserListFunAdapter(getActivity());
        mGv.setAdapter(mFunAdapter);

        arrowIv = (ImageView) mRootView.findViewById(R.id.id_user_list_func_iv);
        funcLl = (LinearLayout) mRootView.findViewById(R.id.id_user_list_func_ll);
        countTv = (TextView) mRootView.findViewById(R.id.id_user_list_count_tv);

        mExitMeetingBtn = mRootView.findViewById(R.id.userlist_exit_meeting_btn);
    }

    @Override
    protected void setViewsValue() {
        // Both adapters are built over the same list and the same avatar-style flag, so switching
        // between them changes only how rows are drawn, not their contents or positions.
        mAdapter = new UserListAdapter(getActivity(), users, TangSdkApp.getmCmdLine().isAvatarStyle());
        mSyncAdapter = new SyncUserListAdapter(getActivity(), users, TangSdkApp.getmCmdLine().isAvatarStyle());
        // Change animations are turned off so that a row updated in place does not cross-fade. The
        // cast works only because TangItemAnimator is used as a SimpleItemAnimator.
        mUserListView.setItemAnimator(new TangItemAnimator());
        ((SimpleItemAnimator) mUserListView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter chosen here only covers the first display; onSyncOrMonitorChanged swaps
        // adapters when the mode changes later.
        if (SyncService.get().isSyncOn() || SyncService.get().isMonitorOn()) {
            mUserListView.setAdapter(mSyncAdapter);
        } else {
            mUserListView.setAdapter(mAdapter);
        }
        mUserListView.setLayoutManager(new FastScrollLinearLayoutManager(getActivity()));
        // Opens the function bar when the screen is built; it does nothing if the grid is already
        // visible.
        showBottomFunc();

        if (TangSdkApp.getQsConfig().listLayoutEnabled()) {
            mExitMeetingBtn.setVisibility(View.VISIBLE);
        } else {
            mExitMeetingBtn.setVisibility(View.GONE);
        }
        // Posts a sticky event for users who are not logged in and have not applied for an
        // account. The event is kept, so hasAllMessage gets it when updateMenu registers this
        // fragment, and the chat item then shows its dot.
        if (!LoginContext.getInstance().isLogin() && !(Boolean) SharedUtils.get(getActivity(), "hasAppliedAccount", false)) {
            EventBus.getDefault().postSticky(new NewAllMessageEvent(true));
        }
    }

    public void setMeetingPresenter(MeetingPresenter meetingPresenter) {
        this.meetingPresenter = meetingPresenter;
    }

    @Override
    public MeetingContract.Presenter getMeetingPresenter() {
        return this.meetingPresenter;
    }

    /**
     * Passes the new list to both adapters, so whichever one is attached and the position lookup
     * in onItemClick use the same data.
     */
    @Override
    public void setUsers(List<CbTangUser> users) {
        this.users = users;
        mAdapter.setUsers(this.users);
        mSyncAdapter.setUsers(this.users);
    }

    @Override
    protected void setListeners() {
        // One listener serves both adapters, so the click rules below apply in normal mode and in
        // sync mode alike.
        OnRecyclerViewItemClickAdapter clickListener = new OnRecyclerViewItemClickAdapter() {
            @Override
            public void onItemLongClick(View v, int position) {
            }

            // Decides between the action menu, a toast and the chat page, based on whether the
            // tapped row is the current user, whether this is the user's own conference, and the
            // roles of both users.
            @Override
            public void onItemClick(View v, int position) {
                CbTangUser user = users.get(position);
                CbTangUser mySelf = meetingPresenter.getMyself();
                long mySelfId = mySelf.getUserId();
                // Stored before any branching so that the action-menu callbacks, which run later,
                // act on this user.
                currentActionUserId = user.getUserId();

                // Tapping your own row opens the menu only in your own conference, or when your
                // role is not common and your roles value is neither 2 nor 6. In every other case
                // the tap does nothing.
                if (user.getUserId() == mySelfId) {  // Click myself
                    // If you are in your own Hall or you are not a member, you will have a UserActionMenu
                    if (TangSdkApp.getmCmdLine().isMyConf() || !mySelf.isRoleCommon() && mySelf.getRoles() != 2 && mySelf.getRoles() != 6) {
                        showUserActionMenu(v);
                    }

                } else {  // Click others
                    // In your own conference, a common user who taps the main speaker gets a toast
                    // for a video box or hardware broadcast, or the chat page if chat is shown.
                    // Every other pairing opens the action menu.
                    if (TangSdkApp.getmCmdLine().isMyConf()) {
                        if (mySelf.isRoleCommon() && user.isRoleMainSpeaker()) {
                            // A common user clicks on the main speaker
                            if (user.getClientType() == 14) { // That is video box
                                QsToast.show(getActivity(), getString(R.string.gnet_forbidden_chat_with_box));
                            } else if (user.getClientType() == 13) { //That is video hard broadcast
                                QsToast.show(getActivity(), getString(R.string.gnet_un_chat_hardware_video));
                            } else if (TangSdkApp.getmCmdLine().isShowChat()) {
                                gotoChatPage(user.getUserId());
                            }
                        } else {
                            showUserActionMenu(v);
                        }
                    } else {
                        // Outside your own conference a common user never gets the menu: boxes and
                        // hardware broadcasts get a toast, phone users get nothing, and everyone
                        // else opens chat if chat is shown.
                        if (mySelf.isRoleCommon()) { //   Ordinary user status
                            if (user.getClientType() == 14) { // That is video box
                                QsToast.show(getActivity(), getString(R.string.gnet_forbidden_chat_with_box));
                            } else if (user.getClientType() == 13) { //That is video hard broadcast
                                QsToast.show(getActivity(), getString(R.string.gnet_un_chat_hardware_video));
                            } else if (!user.isPhoneUser() && TangSdkApp.getmCmdLine().isShowChat()) {
                                gotoChatPage(user.getUserId());
                            }
                        } else {  // Master, spokesman state
                            showUserActionMenu(v);
                        }
                    }
                }
            }

            @Override
            public void onHeaderClick(View v) {
                showMeetingInfo();
            }

            @Override
            public void onVoiceBtnClick(int position) {
                mPresenter.voiceBtnClicked(position);
            }

            @Override
            public void onVedioBtnClick(int position) {
                mPresenter.videoBtnClicked(position);
            }

            // Position 0 is taken to be the current user. The checks run in a fixed order: monitor
            // mode only shows a toast; host control for a non-master goes through the monitor
            // video path; sync mode toggles synced video; anything else stops sharing your own
            // video.
            @Override
            public void onSyncVideoBtnClick(int position, CbTangUser user) {
                if (position == 0) { //Click myself
                    if (SyncService.get().isMonitorOn()) { //now i'm monitor and find the button
                        QsToast.show(getActivity(), getString(R.string.gnet_monitor_stopshare));
                        return;
                    } else if (SyncService.get().isHostControl() && !mPresenter.getMySelf().isRoleMaster()) { //now is the synchronization control mode
                        meetingPresenter.onVideoBtnClickWithVideoMonitor();
                        return;
                    } else if (SyncService.get().isSyncOn()) { //now open synchronization function
                        meetingPresenter.onSyncVideoBtnClick(user);
                        return;
                    } else {
                        meetingPresenter.stopShareMyVideo();
                        return;
                    }
                } else {
                    // For other users, a synced user gives only a toast that depends on whether
                    // their video is shown. In monitor mode the main speaker's button toggles
                    // video through the presenter, and any other case does nothing.
                    if (user.isSync()) {//booked function users
                        if (user.isShowVideo()) {
                            QsToast.show(getActivity(), getString(R.string.gnet_sync_stopview));
                        } else {
                            QsToast.show(getActivity(), getString(R.string.gnet_sync_startview));
                        }
                        return;
                    } else if (SyncService.get().isMonitorOn() && user.isRoleMainSpeaker()) { //now is booked and i'm monitor
                        mPresenter.videoBtnClicked(position);
                        return;
                    }
                }
            }
        };
        mAdapter.setOnItemViewClickListener(clickListener);
        mSyncAdapter.setOnItemViewClickListener(clickListener);

        // A touch-down anywhere in the list closes an open action menu. Returning false lets the
        // RecyclerView still scroll and deliver the click.
        mUserListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismissUserActionMenu();
                }
                return false;
            }
        });

        // Handles taps on the function grid by the tapped bean's type. Toggling items change their
        // bean in place and then refresh the grid.
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final UserListFuncBean bean = mFunAdapter.getItem(position);
                switch (bean.getType()) {
                    case 0:  //click meeting information
                        showMeetingInfo();
                        break;
                    case 1:  //click invite
                        // Invites only when an invitation handler is registered and the conference
                        // is not locked. The handler gets the PSTN capacity from the login state,
                        // the PSTN count from the list adapter, and the numbers already invited.
                        if (TangInterface.mInvitationCall != null && !isConfLocking) {
                            HadInviteListBean bean2 = new HadInviteListBean();
                            bean2.setTotalCount(LoginContext.getInstance().getConfscalePSTN());
                            bean2.setInvitedCount(mAdapter.getPSTNCount());
                            bean2.setAttendeeList(mAttendeeList);
                            bean2.setPcode(ConferenceContext.getInstance().getInvitationPcode());
                            bean2.setConferenceId(TangSdkApp.getmCmdLine().getCid());
                            bean2.setTempConferenceId(TangSdkApp.getmCmdLine().getConfId());
                            TangInterface.mInvitationCall.inviteWithAttendList(getActivity(), bean2, new TangCallback<List<InvitePhoneBean>>() {
                                @Override
                                public void onCallback(BaseResp<List<InvitePhoneBean>> result) {
                                    LogUtil.i("LEOXU", "mAttendeeList -->" + mAttendeeList.size());
                                    List<InvitePhoneBean> tempList = result.getData();
                                    if (tempList != null) {
                                        // The returned numbers are kept first and then passed to
                                        // the activity only if the fragment is still attached,
                                        // because getActivity returns null after detach.
                                        mAttendeeList.addAll(tempList);
                                        if (getActivity() != null) {
                                            ((MeetingActivity) (getActivity())).invitationCall(tempList);
                                        }
                                    }
                                }
                            });
                        }
                        break;
                    case 2:  //click mute all
                        // Flips the local flag first, so a second tap sends the opposite request
                        // even before MainBusiness reports the new mute state.
                        if (isMuting) { //now is mute
                            isMuting = false;
                            LogUtil.i("tangphone", "user click unmute conference");
                            meetingPresenter.unMuteAll();
                            bean.setStatus(0);
                            bean.setResId(R.drawable.gnet_selector_user_mute);
                        } else {
                            isMuting = true;
                            LogUtil.i("tangphone", "user click mute conference");
                            meetingPresenter.muteAll();
                            bean.setResId(R.drawable.gnet_user_mute_on);
                            bean.setStatus(1);
                        }
                        mFunAdapter.notifyDataSetChanged();
                        break;
                    case 3:  //click conference message
                        currentActionUserId = -1;
                        gotoChatPage(0);
                        break;
                    case 4:  //click meeting lock
                        // Locking also sets the invite item to status 2 (disabled) and unlocking
                        // sets it back to 0, the same rule updateMenu applies. setInviteStatus
                        // does not refresh the grid, so the notify below covers both items.
                        if (isConfLocking) { //now meeting is locked
                            isConfLocking = false;
                            LogUtil.i("tangphone", "user unlock conference");
                            MainBusiness.getInstance().unLockConference();
                            bean.setStatus(0);
                            bean.setResId(R.drawable.gnet_user_lock);
                            setInviteStatus(0);
                        } else {
                            isConfLocking = true;
                            LogUtil.i("tangphone", "user lock conference");
                            MainBusiness.getInstance().lockConference();
                            bean.setResId(R.drawable.gnet_user_locking_on);
                            bean.setStatus(1);
                            setInviteStatus(2);
                        }
                        mFunAdapter.notifyDataSetChanged();
                        break;
                    case 10:
                        startActivity(new Intent(getActivity(), FeedbackActivity.class));
                        break;
                    case 5:
                        mPresenter.sendWechatMeetingInvite(getActivity());
                        break;
                    case 6:
                        mPresenter.sendQQMeetingInvite(getActivity());
                        break;
                    case 7:
                        // Turning the loudspeaker on needs the user's own audio to be open. If it
                        // is not, the tap changes nothing, but the grid is still refreshed.
                        if (MainBusiness.getInstance().isLoudSpeakerOn()) {
                            LogUtil.i("tangphone", "user disable loudspeaker");
                            MainBusiness.getInstance().disableLoudSpeaker();
                            bean.setStatus(0);
                            bean.setResId(R.drawable.gnet_loudspeaker_off);
                        } else {
                            CbTangUser mySelf = MainBusiness.getInstance().getconfMyUser();
                            if (mySelf.isAudioOpen()) {
                                LogUtil.i("tangphone", "user enable loudspeaker");
                                MainBusiness.getInstance().enableLoudSpeaker();
                                bean.setStatus(1);
                                bean.setResId(R.drawable.gnet_loudspeaker_on);
                            }
                        }
                        mFunAdapter.notifyDataSetChanged();
                        break;
                    case 8:
                        // Does nothing when hand-up is disabled. If your own audio is closed, an
                        // alert shows for 5000 ms and the tap ends. Otherwise, when the item is
                        // not disabled (status 2) and you lack the speak role, the tap toggles the
                        // customized role "20". When the role is removed, the meeting presenter is
                        // told to show the cancel alert.
                        CbTangUser handupUser = meetingPresenter.getMyself();
                        if (handupUser != null) {
                            if (MainBusiness.getInstance().isHandupEnabled()) {
                                if(!handupUser.isAudioOpen()){
                                    QsAlert dialog = new QsAlert.Builder(getActivity())
                                            .setMessage(getString(R.string.gnet_meeting_handup_disable))
                                            .setIcon(-1)//不要icon
                                            .create();
                                    AlertManager.getInstance().showDialog(dialog, 5000);
                                    break;
                                }
                                if (bean.getStatus() != 2) {
                                    if (!handupUser.hasSpeakRole()) {
                                        if (handupUser.hasHandupRole()) {
                                            LogUtil.i("tangphone", "--> handup click, cancel speak.");
                                            meetingPresenter.setShowHandupCancelAlert(true);
                                            MainBusiness.getInstance().removeUserCustomizedRole(handupUser.getUserId(), "20");
                                        } else {
                                            LogUtil.i("tangphone", "--> handup click, request speak.");
                                            MainBusiness.getInstance().addUserCustomizedRole(handupUser.getUserId(), "20");
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 9:
                        // Status 2 means recording is blocked. Otherwise the tap starts or stops
                        // recording, and a start result is also tracked through StatUtil. The
                        // item's label and icon are updated later by updateRecordStatus, which
                        // showCount calls.
                        if (bean.getStatus() != 2) { // recording is not forbidden
                            if (!MainBusiness.getInstance().isAudioRecordOn()) { //now is not recording
                                int ret = MainBusiness.getInstance().startRecord();
                                LogUtil.i("tangphone", "audio record start: " + ret);
                                StatUtil.trackRecordEvent(ret, TangSdkApp.getmCmdLine().getCid(), TangSdkApp.getmCmdLine().getConfId(),
                                        LoginContext.getInstance().getCustomerCode(), TangSdkApp.getmCmdLine().getPuid());
                            } else if (MainBusiness.getInstance().isAudioRecordOn()) {
                                int ret = MainBusiness.getInstance().stopRecord();
                                LogUtil.i("tangphone", "audio record stop: " + ret);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // The bar header toggles the grid based on its current visibility; the show and hide
        // methods each do nothing if the grid is already in the wanted state.
        funcLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGv.getVisibility() == View.GONE)
                    showBottomFunc();
                else
                    hideBottomFunc();
            }
        });

        // Touches on the root go to the gesture detector, which opens or closes the bar on
        // vertical flings.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // Tapping the participant count scrolls the list back to the first row.
        countTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserListView.smoothScrollToPosition(0);
            }
        });

        mExitMeetingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Tapping the error tip asks the meeting presenter to reconnect.
        mErrorTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meetingPresenter.reconnect();
            }
        });

        mUserListTip.setOnTipClosedListener(new UserListTip.OnTipClosedListener() {
            @Override
            public void onTipClosed(int type) {
                // Only closing a tip of type 0 is recorded in the presenter; closing other tip
                // types is ignored.
                if (type == 0) {
                    mPresenter.setTipHasClosed(true);
                }
            }
        });
    }

    @Override
    protected int getMode() {
        return 3;
    }

    @Override
    protected IPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Converts 12 dp to pixels once the activity exists. The action menu uses this as its
        // vertical offset and is only shown after a tap, which comes after this point.
        offsetY = CommonUtil.getPixelFromDp(getActivity(), 12);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below is required: getViews finds the widgets, setViewsValue builds the
        // adapters on them, and setListeners attaches listeners to those adapters.
        mRootView = inflater.inflate(R.layout.gnet_fragment_user_list, container, false);
        getViews();
        setViewsValue();
        setListeners();
        return mRootView;
    }

    @Override
    public void onResume() {
        // Turns the message dots back on, which gotoChatPage turned off while the chat page was
        // open.
        showPersonDot = true;
        showAllDot = true;
        super.onResume();
    }

    /**
     * Builds a new function list on each call and hands it to the grid adapter. Non-masters get
     * the common items, plus loudspeaker for VoIP audio and a hand-up item when allowed. Masters
     * get the master items, with lock, invite, mute and record states set, plus loudspeaker.
     * Repeated calls do not register with EventBus twice.
     */
    @Override
    public void updateMenu() {
        CbTangUser mySelf = MainBusiness.getInstance().getconfMyUser();  // Find the user's current status
        if (mySelf != null) {

            isConfLocked = MainBusiness.getInstance().isConfLocked();
            isConfLocking = isConfLocked;
            Log.i("TAG", "updateMenu isConfLocked:-->" + isConfLocked);
            List<UserListFuncBean> funcList;  // Function Menu
            if (!mySelf.isRoleMaster()) {
                funcList = UserListFuncBean.getCommon();  //   Ordinary user menu
                if ((mySelf != null) && mySelf.isAudioVoip()) {
                    UserListFuncBean bean7 = new UserListFuncBean();
                    if (MainBusiness.getInstance().isLoudSpeakerOn()) {
                        bean7.setStatus(1);
                        bean7.setResId(R.drawable.gnet_loudspeaker_on);
                    } else {
                        bean7.setStatus(0);
                        bean7.setResId(R.drawable.gnet_loudspeaker_off);
                    }
                    bean7.setNameId(R.string.gnet_meeting_audio_hands_free);
                    bean7.setType(7);
                    funcList.add(bean7);
                }
                // Hand-up status comes from two roles. Hand-up without speak gives 1; speak
                // without hand-up gives 2. With both or neither, the status is 2 if your audio is
                // closed and 0 otherwise. For example, both roles with audio open gives 0.
                if (!mySelf.isRoleMainSpeaker() && MainBusiness.getInstance().isHandupEnabled()) {
                    boolean hasHandupRole = mySelf.hasHandupRole();
                    boolean hasSpeakRole = mySelf.hasSpeakRole();
                    UserListFuncBean bean = new UserListFuncBean();
                    bean.setResId(R.drawable.gnet_user_handup);
                    bean.setNameId(R.string.gnet_meeting_menu_handup);
                    bean.setType(8);
                    if (hasHandupRole && !hasSpeakRole) {
                        bean.setStatus(1);
                        bean.setResId(R.drawable.gnet_user_handup_on);
                    } else if (!hasHandupRole && hasSpeakRole) {
                        bean.setStatus(2);
                        bean.setResId(R.drawable.gnet_user_handup_disable);
                    } else {
                        if (!mySelf.isAudioOpen()) {
                            bean.setStatus(2);
                            bean.setResId(R.drawable.gnet_user_handup_disable);
                        } else {
                            bean.setStatus(0);
                            bean.setResId(R.drawable.gnet_user_handup);
                        }
                    }
                    funcList.add(bean);
                }
            } else {     //   Moderator status
                funcList = UserListFuncBean.getMasterByAll();
                // Reloaded here so the next mute tap flips from the conference's real state rather
                // than a stale local one.
                isMuting = MainBusiness.getInstance().isConferMute(); // Whether the meeting is muted or not
                Log.i("TAG", "isAllMute-->" + isMuting);
                for (int i = 0; i < funcList.size(); i++) {
                    UserListFuncBean bean = funcList.get(i);
                    if (4 == bean.getType()) {  // Lock item
                        if (isConfLocked) {//show ON LOCKING

                            bean.setStatus(1);
                            bean.setResId(R.drawable.gnet_user_locking_on);
                        } else {
                            bean.setStatus(0);
                            bean.setResId(R.drawable.gnet_user_lock);
                        }
                    } else if (1 == bean.getType()) {
                        // Invite is disabled while the conference is locked, the same rule the
                        // lock toggle applies through setInviteStatus.
                        if (isConfLocked) {
                            bean.setStatus(2);
                            bean.setResId(R.drawable.gnet_user_invite_off);
                        } else {
                            bean.setStatus(0);
                            bean.setResId(R.drawable.gnet_selector_user_invite);
                        }
                    } else if (2 == bean.getType()) {
                        if (isMuting) {
                            bean.setStatus(1);
                            bean.setResId(R.drawable.gnet_user_mute_on);
                        } else {
                            bean.setStatus(0);
                            bean.setResId(R.drawable.gnet_user_mute);
                        }
                    } else if (9 == bean.getType()) {
                        if (MainBusiness.getInstance().isAudioRecordOn()) {
                            bean.setStatus(1);
                            bean.setNameId(R.string.gnet_menu_audio_record_pause);
                            bean.setResId(R.drawable.gnet_user_audio_record);
                        } else {
                            bean.setNameId(R.string.gnet_menu_audio_record);
                            // When not recording, the record item is disabled with fewer than two
                            // PSTN users. For example, a PSTN count of 1 gives status 2 and a
                            // count of 2 gives status 0.
                            if (mAdapter.getPSTNCount() < 2) {
                                bean.setStatus(2);
                                bean.setResId(R.drawable.gnet_user_audio_record_disable);
                            } else {
                                bean.setStatus(0);
                                bean.setResId(R.drawable.gnet_user_audio_record_pause);
                            }
                        }
                    }
                }
                if ((mySelf != null) && mySelf.isAudioVoip()) {
                    UserListFuncBean bean7 = new UserListFuncBean();
                    if (MainBusiness.getInstance().isLoudSpeakerOn()) {
                        bean7.setStatus(1);
                        bean7.setResId(R.drawable.gnet_loudspeaker_on);
                    } else {
                        bean7.setStatus(0);
                        bean7.setResId(R.drawable.gnet_loudspeaker_off);
                    }
                    bean7.setNameId(R.string.gnet_meeting_audio_hands_free);
                    bean7.setType(7);
                    funcList.add(bean7);
                }
            }
            mFunAdapter.addAll(funcList);
            if (!EventBus.getDefault().isRegistered(UserListFragment.this)) {
                EventBus.getDefault().register(UserListFragment.this);
            }
        }
    }

    /**
     * Applies the record-item rule from updateMenu to the current list in place, then refreshes.
     * It changes only the first item of type 9, and does not refresh if there is none.
     */
    private void updateRecordStatus() {
        List<UserListFuncBean> funcList = mFunAdapter.getList();
        for (int i = 0; i < funcList.size(); i++) {
            UserListFuncBean bean = funcList.get(i);
            if (9 != bean.getType()) {
                continue;
            }
            if (MainBusiness.getInstance().isAudioRecordOn()) {
                bean.setStatus(1);
                bean.setNameId(R.string.gnet_menu_audio_record_pause);
                bean.setResId(R.drawable.gnet_user_audio_record);
            } else {
                bean.setNameId(R.string.gnet_menu_audio_record);
                if (mAdapter.getPSTNCount() < 2) {
                    bean.setStatus(2);
                    bean.setResId(R.drawable.gnet_user_audio_record_disable);
                } else {
                    bean.setStatus(0);
                    bean.setResId(R.drawable.gnet_user_audio_record_pause);
                }
            }
            mFunAdapter.notifyDataSetChanged();
            break;
        }
    }

    /**
     * Updates only the first invite item and does not refresh the grid; the caller must notify the
     * adapter afterwards.
     */
    private void setInviteStatus(int status) {
        List<UserListFuncBean> list = mFunAdapter.getList();
        for (UserListFuncBean bean : list) {
            if (bean.getType() != 1) {
                continue;
            }
            bean.setStatus(status);
            if (status == 0) {
                bean.setResId(R.drawable.gnet_selector_user_invite);
            } else {
                bean.setResId(R.drawable.gnet_user_invite_off);
            }
            break;
        }
    }

    /**
     * Reads the meeting info stored in shared preferences and does nothing when none is stored. So
     * the failure dialog in showMeetingInfoPage appears only when it is called directly with null.
     */
    private void showMeetingInfo() {
        MeetingInfoResp infoData = SpfUtil.getInstance(getActivity()).getMeetingInfoData(); // stored meeting information
        if (infoData != null) {
            Log.d("tangphone", "--> " + infoData.getConfHostName());
            showMeetingInfoPage(infoData);
        }
    }

    @Override
    public void showMeetingInfoPage(MeetingInfoResp meetingInfoData) {
        // A dialog opened through showDialog is cancelled first, so it does not stay over the info
        // page or the failure prompt.
        cancelDialog();
        if (meetingInfoData == null) {
            QsAlertDialog dialog = new QsAlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.gnet_prompt))
                    .setMessage(getString(R.string.gnet_meeting_invitation_obtain_failed))
                    .setPositiveButton(getString(R.string.gnet_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .create();
            dialog.show();
        } else {
            Intent intent = new Intent(getActivity(), ConferenceInfoActivity.class);
            intent.putExtra("meetingInfo", meetingInfoData);
            getActivity().startActivity(intent);
        }
    }

    /**
     * The menu is created once, on the first tap, and reused after that. Later taps close it if it
     * is open, or show it again at the newly tapped row. Its callbacks read currentActionUserId
     * when they run, so they act on the user tapped last.
     */
    private void showUserActionMenu(View v) {
        if (userActionMenu == null) {
            userActionMenu = new UserActionMenu(getActivity(), v, offsetY, new UserActionMenu.UserMenuItemClickListener() {
                @Override
                public void onChatItemClick() {
                    // -1 means no user row is selected, for example after opening the
                    // conference-wide chat.
                    if (currentActionUserId > -1) {
                        gotoChatPage(currentActionUserId);
                    }
                }

                @Override
                public void onSpeakerItemClick() {
                    LogUtil.i("tangphone", "---> Switch the speaker");
                    // Switches roles between the current main speaker and the chosen user, passing
                    // the role value 2L; nothing happens if there is no main speaker.
                    CbTangUser speaker = MainBusiness.getInstance().getConfMainSpeaker();
                    if (speaker != null) {
                        MainBusiness.getInstance().switchUserRole(speaker.getUserId(),
                                currentActionUserId, 2L);
                    }
                }

                @Override
                public void onKickoutItemClick() {
                    // The flag is set before the request goes out, so the presenter can tell that
                    // the resulting user removal came from this action.
                    kickout = true;
                    MainBusiness.getInstance().kickOutUser(currentActionUserId);
                }
            });
            doShowUserActionMenu(v);
        } else {
            if (userActionMenu.isShowing()) {
                userActionMenu.dismiss();
            } else {
                doShowUserActionMenu(v);
            }
        }
    }

    /**
     * The menu is shown only when at least one of the chat, switch-role and kick-out items is
     * allowed. It opens below the anchor, raised by offsetY pixels.
     */
    private void doShowUserActionMenu(View v) {
        boolean[] flags = getItemVisibility(currentActionUserId);
        if (flags[0] || flags[1] || flags[2]) {
            userActionMenu.setItemVisible(getItemVisibility(currentActionUserId));
            userActionMenu.showAsDropDown(v, 0, -offsetY);
        }
    }

    /**
     * @param userId
     * @return false for no permission，true for has permission
     * flags[0] chat，flags[1] switch role，flags[2] kick out
     */
    private boolean[] getItemVisibility(long userId) {
        // Chat starts allowed and the other two start denied. For yourself, chat is turned off,
        // and switch-role is allowed in your own conference or as master, unless you are already
        // the main speaker. For example, a master looking at an ordinary user who may chat, with
        // all features on, gets chat, switch-role and kick-out.
        boolean[] flags = new boolean[]{true, false, false};
        CbTangUser mySelf = MainBusiness.getInstance().getconfMyUser(); // Find the user's current status
        CbTangUser user = mPresenter.getUserById(userId);
        if (userId == mySelf.getUserId()) {
            flags[0] = false; // chat
            if ((TangSdkApp.getmCmdLine().isMyConf() || mySelf.isRoleMaster()) && !mySelf.isRoleMainSpeaker()) {
                flags[1] = true; //switch role
                flags[2] = false; //kick out
            }
        } else {
            // For another user, only a master may kick out. A master, the main speaker or the
            // owner of the conference may switch roles, unless the target is already the main
            // speaker.
            if (mySelf.isRoleMaster()) {
                flags[2] = true;
            }
            if ((mySelf.isRoleMaster() || mySelf.isRoleMainSpeaker() || TangSdkApp.getmCmdLine().isMyConf())
                    && !user.isRoleMainSpeaker()) {
                flags[1] = true; //switch role
            }

            // A user of type 1 gets neither chat nor switch-role, and cannot be kicked out while
            // their audio is closed.
            if (user.getUserType() == 1L) {
                flags[0] = false;
                flags[1] = false;
                if (!user.isAudioOpen()) {
                    flags[2] = false;
                }
            }

            if (user.isBox() || user.getClientType() == 13) {
                flags[0] = false;
            }
        }
        // The app-wide speaker and chat switches override everything above. After them, chat is
        // also denied when the target does not allow chat and is not master.
        if (!TangSdkApp.getQsConfig().speakerEnabled()) {
            flags[1] = false;
        }
        if (!TangSdkApp.getQsConfig().chatEnabled()) {
            flags[0] = false;
        }

        if (!user.allowChat() && !user.isRoleMaster()) {
            flags[0] = false;
        }
        return flags;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void setPresenter(UserListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void dismissUserActionMenu() {
        if (userActionMenu != null && userActionMenu.isShowing()) {
            userActionMenu.dismiss();
        }
    }

    /**
     * Drops all delayed tasks still queued, so neither the auto-hide nor a CallRunnable runs after
     * the presenter reference has been cleared.
     */
    @Override
    public void releaseResource() {
        handler.removeCallbacksAndMessages(null);
        mPresenter = null;
    }

    @Override
    public List<CbTangUser> getUserList() {
        return users;
    }

    @Override
    public UserListAdapter getUserListAdapter() {
        // Returns whichever adapter is attached; the cast always holds because both adapters are
        // UserListAdapter instances.
        return (UserListAdapter) mUserListView.getAdapter();
    }

    /**
     * Works only when chat is enabled app-wide. The first row of mAdapter decides whether chat is
     * allowed. If it disallows chat and a specific user is targeted (id not 0), the chat opens
     * only when that user is a multi-terminal host. A user id that cannot be found is let through.
     */
    public void gotoChatPage(long userId) {
        boolean isMoblieUser = false;
        if (TangSdkApp.getQsConfig().chatEnabled()) {
            CbTangUser user = mAdapter.getItemData(0);
            if (user != null && !user.allowChat() && (0 != userId)) {
                CbTangUser currentUser = MainBusiness.getInstance().getUserByID(userId);
                if (null != currentUser) {
                    isMoblieUser = currentUser.multiterminalHost();
                    if (!isMoblieUser) {
                        return;
                    }
                }
            }
            // Clears this user's dot and the conference dot before opening chat, and turns both
            // flags off so new messages do not show dots while chat is open.
            EventBus.getDefault().post(new NewMessageEvent(userId, false));
            EventBus.getDefault().post(new NewAllMessageEvent(false));
            showPersonDot = false;
            showAllDot = false;

            Intent intent = new Intent();
            intent.setClass(getActivity(), ChatActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("accountApplyTipClosed", accountApplyClosed);
            // The chat page may send when the first row allows chat or the target is a
            // multi-terminal host; if there is no first row it may not send.
            if (user != null) {
                intent.putExtra("allowChat", user.allowChat() || isMoblieUser);
            } else {
                intent.putExtra("allowChat", false);
            }
            getActivity().startActivity(intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onConfLockChanged(boolean confLocked) {
        // Stores the new lock state and rebuilds the menu. updateMenu reads the lock state from
        // MainBusiness again anyway.
        isConfLocked = confLocked;

        updateMenu();
    }

    @Override
    public void onConferMuteStatusChanged(boolean conferMuteStatus) {
    }

    @Override
    public void showErrorTip(String errorTip) {
        errorTipCtn.setVisibility(View.VISIBLE);
        mErrorTip.setVisibility(View.VISIBLE);
        mErrorTip.setText(errorTip);
    }

    @Override
    public void hideErrorTip() {
        errorTipCtn.setVisibility(View.GONE);
        mErrorTip.setVisibility(View.GONE);
    }

    @Override
    public void showNormalTip(String tip, int type) {
        mUserListTip.showTip(tip, type);
    }

    @Override
    public void hideNormalTip(int type) {
        mUserListTip.hideTip(type);
    }

    @Override
    public void onUserNumChanged(int number) {
        meetingPresenter.onUserNumberChanged(number);
    }

    /**
     * Returns early when the fragment is not attached, because getString needs a context. The
     * title depends on your role: without the user-list role you see a plain title, a master sees
     * online and total, and others see only the total. For example, 3 online of 5 gives a master
     * both numbers.
     */
    @Override
    public void showCount(int online, int all) {
        LogUtil.i("TAG", "online-->" + online + "--all-->" + all);
        if (!isAdded()) return;

        CbTangUser mySelf = MainBusiness.getInstance().getconfMyUser();// Find the user's current status
        if (mySelf != null) {
            if (!mySelf.hasShowUserListRole()) {
                countTv.setText(getString(R.string.gnet_user_list_title_only));
            } else {
                if (MainBusiness.getInstance().getconfMyUser().isRoleMaster()) {
                    countTv.setText(getString(R.string.gnet_user_list_title, online, all));
                } else {
                    countTv.setText(getString(R.string.gnet_user_list_title_role, all));
                }
            }
        }
        // The record item depends on the PSTN count, so it is rechecked each time the count
        // changes.
        updateRecordStatus();
    }

    @Override
    public boolean kickOut() {
        return kickout;
    }

    @Override
    public void setKickOut(boolean kickOut) {
        this.kickout = kickOut;
    }

    @Override
    public void showQsDialog() {
        super.showDialog();
    }

    @Override
    public void cancelQsDialog() {
        super.cancelDialog();
    }

    @Override
    public void showQsToast(String toast) {
        QsToast.showLastShort(getActivity(), toast);
    }

    /**
     * Unregisters from EventBus and drops both presenter references.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(UserListFragment.this);
        mPresenter = null;
        meetingPresenter = null;
        super.onDestroy();
    }

    /**
     * Gets sticky per-user message events. The dot flag is turned back on for any sender other
     * than the user last acted on. For example, while showPersonDot is false after opening a chat
     * with user 42, a message from 42 is not forwarded, but a message from 7 is.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserChange(NewMessageEvent messageEvent) {
        if (currentActionUserId != (messageEvent.getSenderId())) {
            showPersonDot = true;
        }
        if (showPersonDot) {
            mPresenter.hasNewMessage(messageEvent.getSenderId(), messageEvent.isNewMessage());
        }
    }

    /**
     * Any selected user id other than -1 turns the conference dot back on. The chat item (type 3)
     * is marked only when the event has a message and dots are allowed, and marking it also opens
     * the bar.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void hasAllMessage(NewAllMessageEvent messageEvent) {
        if (currentActionUserId != (-1)) {
            showAllDot = true;
        }
        for (int i = 0; i < mFunAdapter.getList().size(); i++) {
            UserListFuncBean bean = mFunAdapter.getList().get(i);
            if (bean.getType() == 3) {
                if (messageEvent.isHasMessage() && showAllDot) {
                    bean.setHasMessage(true);
                    showBottomFunc();
                } else {
                    bean.setHasMessage(false);
                }
            }
        }
        mFunAdapter.notifyDataSetChanged();
    }

    /**
     * Minimizing stops event delivery; the next updateMenu call registers the fragment again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void minizedEvent(MinizedEvent minizedEvent) {
        EventBus.getDefault().unregister(UserListFragment.this);
    }

    /**
     * ON rebuilds the menu so the hand-up item exists, resets it to status 0 and opens the bar.
     * OFF only rebuilds the menu. HANDING sets status 1, CANCEL sets 0, and SPEAK and DISABLE set
     * 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleHandupEvent(HandupEvent handupEvent) {
        HandupEvent.TYPE type = handupEvent.getType();
        if (type == HandupEvent.TYPE.ON) {
            updateMenu();
            updateHandupItem(0);
            showBottomFunc();
        } else if (type == HandupEvent.TYPE.OFF) {
            updateMenu();
        } else if (type == HandupEvent.TYPE.HANDING) {
            updateHandupItem(1);
        } else if (type == HandupEvent.TYPE.CANCEL) {
            updateHandupItem(0);
        } else if (type == HandupEvent.TYPE.SPEAK) {
            updateHandupItem(2);
        } else if (type == HandupEvent.TYPE.DISABLE) {
            updateHandupItem(2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void accountApplyClosed(AccountApplyTipCloseEvent event) {
        accountApplyClosed = true;
    }

    /**
     * Updates every item of type 8 and refreshes the grid even when no such item exists; any
     * status other than 0, 1 or 2 changes only the status and keeps the icon.
     */
    private void updateHandupItem(int status) {
        List<UserListFuncBean> funcList = mFunAdapter.getList();
        for (UserListFuncBean func : funcList) {
            if (func.getType() == 8) {
                func.setStatus(status);
                if (status == 2) {
                    func.setResId(R.drawable.gnet_user_handup_disable);
                } else if (status == 1) {
                    func.setResId(R.drawable.gnet_user_handup_on);
                } else if (status == 0) {
                    func.setResId(R.drawable.gnet_user_handup);
                }
            }
        }
        mFunAdapter.notifyDataSetChanged();
    }

    /*===============================用户列表 功能按钮弹出视图相关函数====================       */

    /**
     * 用户列表 功能按钮逐步显示
     */
    private void showBottomFunc() {
        // Rotates the arrow from 0 to 180 degrees and keeps it there with fillAfter, then plays
        // the open animation on both the header and the grid as the grid becomes visible.
        if (mGv.getVisibility() == View.GONE) {
            RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            animation.setInterpolator(new DecelerateInterpolator(1.0f));
            animation.setFillAfter(true);
            arrowIv.startAnimation(animation);
            funcLl.startAnimation(openAnimation);
            mGv.startAnimation(openAnimation);
            mGv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 用户列表 功能按钮逐步消失
     */
    private void hideBottomFunc() {
        // Mirrors showBottomFunc: the arrow turns from 180 to 360 degrees, returning to how it
        // started, while the close animation plays and the grid is set to GONE.
        if (mGv.getVisibility() == View.VISIBLE) {
            RotateAnimation animation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            animation.setInterpolator(new DecelerateInterpolator(1.0f));
            animation.setFillAfter(true);
            arrowIv.startAnimation(animation);
            funcLl.startAnimation(closeAnimation);
            mGv.startAnimation(closeAnimation);
            mGv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the function bar on vertical flings
     */
    private class GestureDetectListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Returning true on touch-down is what makes the detector keep the gesture, so onFling can
         * fire later.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean handle = true;
            // Uses only the vertical distance, with a 100 px threshold in each direction. For
            // example, starting at y=500 and ending at y=350 gives 150, which opens the bar; a 60
            // px move is not handled.
            if (e1.getY() - e2.getY() > 100) { // Fling Up
                showBottomFunc();
            } else if (e1.getY() - e2.getY() < -100) {  // Fling Down
                hideBottomFunc();
            } else {
                handle = false;
            }
            return handle;
        }
    }

    /**
     * 自动隐藏底部
     */
    public void autoHideBottomFunc() {
        // Hides the bar after 3000 ms, but only on the first call that fires, because hideBottom
        // is then set to false for good.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hideBottom) {
                    hideBottomFunc();
                    hideBottom = false;
                }
            }
        }, 3000);
    }

    /**
     * Vertical offset in pixels for the action menu, set in onActivityCreated.
     */
    private int offsetY;

    @Override
    public void onCallFailed(long userId, long timeout) {
        // After the given timeout, a CallRunnable marks the user's call as not joined.
        handler.postDelayed(new CallRunnable(userId), timeout);//超时后有自动处理
    }

    @Override
    public void showNoVacancyMessage() {
        // A one-button prompt that shows when no PSTN seat is free; the button only closes it.
        new QsAlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.gnet_no_vacancy_pstn_un_join))
                .setPositiveButton(
                        getString(R.string.gnet_alert_dialog_sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    @Override
    public void onSyncOrMonitorChanged(boolean isSyncOn, boolean isMonitorOn) {
        // Shows the plain adapter only when both sync and monitor are off; both adapters share the
        // users list, so the rows stay the same.
        if (!isSyncOn && !isMonitorOn) {
            mUserListView.setAdapter(mAdapter);
        } else {
            mUserListView.setAdapter(mSyncAdapter);
        }
    }

    @Override
    public void updateLoudSpeakerStatus(boolean loudspeakerOn) {
        // Updates only the first loudspeaker item (type 7) and refreshes the grid only when one is
        // found.
        List<UserListFuncBean> list = mFunAdapter.getList();
        for (UserListFuncBean userListFuncBean : list) {
            if (userListFuncBean.getType() == 7) {
                userListFuncBean.setStatus(loudspeakerOn ? 1 : 0);
                userListFuncBean.setResId(loudspeakerOn ? R.drawable.gnet_loudspeaker_on : R.drawable.gnet_loudspeaker_off);
                mFunAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Looks the user up by id when it runs, not when it is posted, so a user who left in between
     * is skipped. Otherwise it sets the not-joined call result and asks the presenter to redraw
     * that row.
     */
    class CallRunnable implements Runnable {

        private long userId;

        public CallRunnable(long userId) {
            this.userId = userId;
        }

        @Override
        public void run() {
            CbTangUser user = mPresenter.getUserById(userId);
            if (user != null) {
                user.setCallResult(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_un_join));
                mPresenter.notifyDataChanged(userId);
            }
        }

    }
}
