/*
 * Shows the meeting's member list in a RecyclerView above a collapsible grid of meeting functions
 * (meeting info, invite, mute all, chat, lock, hand-up), and turns taps on those items into
 * MainBusiness or MeetingPresenter calls. onCreateView inflates the layout and must run getViews,
 * setViewsValue and setListeners in that order, since each step uses views or adapters made by the
 * one before; it then subscribes to EventBus until onDestroy. The contract presenter pushes
 * groups, counts and page closing in through the View methods, while the MeetingPresenter handed
 * in from outside takes mute and member-count calls. The flags isMuting and isConfLocking are
 * flipped by grid taps and reset from MainBusiness in updateMenu, and showPersonDot and showAllDot
 * gate the red-dot events.
 */
package com.cydelix.tangmeeting.meeting.list;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.core.base.BaseFragment;
import com.cydelix.core.base.IPresenter;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.ConventionBean;
import com.cydelix.tangmeeting.bean.UserListFuncBean;
import com.cydelix.tangmeeting.chat.ChatActivity;
import com.cydelix.tangmeeting.components.QsAlertDialog;
import com.cydelix.tangmeeting.invitation.Dialing.DailingActivity;
import com.cydelix.tangmeeting.meeting.MeetingPresenter;
import com.cydelix.tangmeeting.meeting.info.ConferenceInfoActivity;
import com.cydelix.tangmeeting.rxbus.event.HandupEvent;
import com.cydelix.tangmeeting.rxbus.event.MeetingStatusEvent;
import com.cydelix.tangmeeting.rxbus.event.NewAllMessageEvent;
import com.cydelix.tangmeeting.rxbus.event.NewMessageEvent;
import com.cydelix.tangmeeting.util.CommonUtil;
import com.cydelix.tangmeeting.util.SharedUtil.SpfUtil;
import com.cydelix.tangmeeting.widget.FastScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the list contract's View so the presenter given through setPresenter can drive it;
 * the View.OnClickListener method onClick has an empty body.
 */
public class UserListFragmentV2 extends BaseFragment implements UserListContractV2.View, View.OnClickListener {

    private View mErrorTip;
    private View mRootView;
    private RecyclerView mUserListView; // 成员列表
    private UserActionMenu userActionMenu;

    private GridView mGv;
    private UserListFunAdapter mFunAdapter;
    private UserGroupListAdapter mAdapter;
    private UserListContractV2.Presenter mPresenter;
    private GestureDetector gestureDetector;
    private LinearLayout funcLl;
    private Animation openAnimation;
    private Animation closeAnimation;
    private ImageView arrowIv;
    private TextView countTv; //人员数量

    private List<CbTangUser> users; // 成员列表
    /**
     * Set to true when the kick-out menu item is tapped; the presenter reads it through kickOut()
     * and can reset it with setKickOut.
     */
    private boolean kickout;
    /**
     * Holds -1 when no user is picked; the chat menu item only opens a chat when the value is
     * above -1.
     */
    private long currentActionUserId = -1L; //用户点击action menu操作的userId
    /**
     * While false, per-user NewMessageEvents are not passed to the presenter; gotoChatPage clears
     * it and onResume sets it again.
     */
    private boolean showPersonDot = true;  // 用户离开到该页面才显示小红点，,boolean变量作为标示
    /**
     * Static, so all instances share it; it decides in hasAllMessage whether the chat grid item
     * may show its new-message mark.
     */
    public static boolean showAllDot = true;

    /**
     * Pixel value of 12 dp, set in onActivityCreated; the action menu gets it when built and is
     * shown shifted up by it.
     */
    private int offsetY;

    /**
     * initData runs before any view exists; both animations are loaded once and reused by every
     * show and hide of the grid.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // Fed only by the root view's touch listener, so flings on the root open or close the
        // grid.
        gestureDetector = new GestureDetector(getActivity(), new GestureDetectListener());
        openAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.gnet_user_list_func_open);
        closeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.gnet_user_list_func_close);
    }

    @Override
    protected void initData() {
        users = new ArrayList<>();

    }

    @Override
    protected void getViews() {
        mUserListView = (RecyclerView) mRootView.findViewById(R.id.user_list_view);
        mErrorTip = mRootView.findViewById(R.id.gnet_user_list_error_tip);
        mGv = ((GridView) mRootView.findViewById(R.id.id_user_list_gv));
        mFunAdapter = new UserListFunAdapter(getActivity());
        mGv.setAdapter(mFunAdapter);
        arrowIv = ((ImageView) mRootView.findViewById(R.id.id_user_list_func_iv));
        funcLl = ((LinearLayout) mRootView.findViewById(R.id.id_user_list_func_ll));
        countTv = ((TextView) mRootView.findViewById(R.id.id_user_list_count_tv));
    }


    @Override
    protected void setViewsValue() {

        mAdapter = new UserGroupListAdapter(getActivity(), new ArrayList<>());

        mUserListView.setItemAnimator(new TangItemAnimator());
        ((SimpleItemAnimator) mUserListView.getItemAnimator()).setSupportsChangeAnimations(false);

        mUserListView.setAdapter(mAdapter);
        mUserListView.setLayoutManager(new FastScrollLinearLayoutManager(getActivity()));
        // showBottomFunc acts only when the grid is GONE, so the grid opens here only if the
        // layout inflates it hidden.
        showBottomFunc();
    }

    /**
     * Set from outside; the mute and hand-up grid taps and onUserNumChanged dereference it, so it
     * must be set before those run.
     */
    private MeetingPresenter meetingPresenter;

    public void setMeetingPresenter(MeetingPresenter meetingPresenter) {
        this.meetingPresenter = meetingPresenter;
    }

    public MeetingPresenter getMeetingPresenter() {
        return meetingPresenter;
    }

    @Override
    protected void setListeners() {
        mUserListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press anywhere on the list closes an open action menu; returning false leaves
                // the event to the RecyclerView so scrolling still works.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismissUserActionMenu();
                }
                return false;
            }
        });

        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's type picks the action: 0 meeting info, 1 invite, 2 mute all, 3 chat,
                // 4 lock, 7 hand-up; other types do nothing.
                UserListFuncBean bean = mFunAdapter.getItem(position);
                switch (bean.getType()) {
                    case 0:
                        showMeetingInfo();
                        break;
                    case 1:
                        // Inviting is blocked while the local lock flag is set; the request goes
                        // through the host activity with code 1, so the result reaches the
                        // activity, not this fragment.
                        if (!isConfLocking) {
                            Intent tempIntent = new Intent(getActivity(), DailingActivity.class);
                            getActivity().startActivityForResult(tempIntent, 1);
                        }
                        break;
                    case 2:
                        // The local flag, icon and status flip right away without waiting for the
                        // server; updateMenu later resets isMuting from MainBusiness.
                        if (isMuting) {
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
                    case 3:
                        gotoChatPage(0);
                        break;
                    case 4:
                        // Locking also greys out the invite item through setInviteStatus(2) and
                        // unlocking restores it with 0; case 1 reads the same flag, so invites
                        // stop while locked.
                        if (isConfLocking) {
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
                    case 7:
                        CbTangUser myself = meetingPresenter.getMyself();
                        // The do/while(false) gives early exits: break skips to the end of the
                        // case, return leaves the listener. A user with no own record, hand-up
                        // disabled, status 2 or the speak role gets no change; otherwise the role
                        // is toggled, and the icon changes later when a HandupEvent arrives.
                        do {
                            if (myself == null) {
                                break;
                            }
                            if (!MainBusiness.getInstance().isHandupEnabled()) {
                                break;
                            }
                            if (bean.getStatus() == 2) {
                                return;
                            }
                            if (myself.hasSpeakRole()) {
                                return;
                            }
                            if (myself.hasHandupRole()) {
                                LogUtil.i("tangphone", "--> handup click, cancel speak.");
                                MainBusiness.getInstance().removeUserCustomizedRole(myself.getUserId(),
                                        "20");
                            } else {
                                LogUtil.i("tangphone", "--> handup click, request speak.");
                                MainBusiness.getInstance().addUserCustomizedRole(myself.getUserId(),
                                        "20");
                            }
                        } while (false);
                        break;
                }
            }
        });

        //点击伸缩按钮
        funcLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGv.getVisibility() == View.GONE) {
                    showBottomFunc();
                } else {
                    hideBottomFunc();
                }
            }
        });

        // The touch result comes from the gesture detector; its onDown returns true, which keeps
        // the later move and fling events coming to it.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // Tapping the member count scrolls the list smoothly back to the first row.
        countTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserListView.smoothScrollToPosition(0);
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
        offsetY = CommonUtil.getPixelFromDp(getActivity(), 12);

    }

    // -----------------------按钮伸缩------------------------------------------

    private class GestureDetectListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Returning true claims the gesture so onFling can be called for it.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // The difference is the upward travel in pixels. From y=500 to y=350 it is 150, above
            // 100, so the grid opens; from 500 to 450 it is 50 and the grid closes, as does every
            // downward fling, whose difference is negative. Only a difference of exactly 100 falls
            // through to false.
            if (e1.getY() - e2.getY() > 100) {
                showBottomFunc();
                return true;
            }
            if (e1.getY() - e2.getY() < 100) {
                hideBottomFunc();
                return true;
            }
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, as a fragment view must be; the three setup calls below
        // depend on this root.
        mRootView = inflater.inflate(R.layout.gnet_fragment_user_list, container,
                false);

        getViews();
        setViewsValue();
        setListeners();

        // Registered here and unregistered in onDestroy; a view created more than once does not
        // register again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        // Both red-dot flags are set back before super runs, so coming back from the chat page
        // allows new-message marks again.
        showPersonDot = true;
        showAllDot = true;
        super.onResume();
    }

    /**
     * Mirrors MainBusiness's lock state from updateMenu; onConfLockChanged only overwrites this
     * field.
     */
    private boolean isConfLocked = false;
    private boolean isMuting;
    /**
     * Drives the lock toggle and the invite guard; updateMenu resets it from isConfLocked.
     */
    private boolean isConfLocking;

    @Override
    public void updateMenu() {
        CbTangUser mySelf = MainBusiness.getInstance().getconfMyUser();
        if (mySelf != null) {
            //当前会议是否已经锁定
            isConfLocked = MainBusiness.getInstance().isConfLocked();
            // Syncs the tap toggle with the real lock state so the next lock tap goes the right
            // way.
            isConfLocking = isConfLocked;
            Log.i("TAG", "updateMenu isConfLocked:-->" + isConfLocked);
            if (isConfLocked) {
                onConfLockChanged(true);
            }
            if (!mySelf.isRoleMaster()) {
                List<UserListFuncBean> funcList = UserListFuncBean.getCommon();
                if (!mySelf.isRoleMainSpeaker() && MainBusiness.getInstance().isHandupEnabled()) {
                    boolean hasHandupRole = mySelf.hasHandupRole();
                    boolean hasSpeakRole = mySelf.hasSpeakRole();
                    UserListFuncBean bean = new UserListFuncBean();
                    bean.setResId(R.drawable.gnet_user_handup);
                    bean.setNameId(R.string.gnet_meeting_menu_handup);
                    bean.setType(7);
                    // Hand raised without the speak role gives status 1; the speak role without a
                    // raised hand gives 2 (taps ignored); both or neither give 0.
                    if (hasHandupRole && !hasSpeakRole) {
                        bean.setStatus(1);
                        bean.setResId(R.drawable.gnet_user_handup_on);
                    } else if (!hasHandupRole && hasSpeakRole) {
                        bean.setStatus(2);
                        bean.setResId(R.drawable.gnet_user_handup_disable);
                    } else {
                        bean.setStatus(0);
                        bean.setResId(R.drawable.gnet_user_handup);
                    }
                    funcList.add(bean);
                }
                mFunAdapter.addAll(funcList);
            } else {
                List<UserListFuncBean> tempList = UserListFuncBean.getMasterByAll();
                //展示锁定状态
                if (isConfLocked) {
                    // While locked, every lock item (type 4) shows as on and every invite item
                    // (type 1) gets status 2 with the off icon, matching what case 4 does on tap.
                    for (int i = 0; i < tempList.size(); i++) {
                        UserListFuncBean bean = tempList.get(i);
                        if (4 == bean.getType()) {
                            bean.setStatus(1);
                            bean.setResId(R.drawable.gnet_user_locking_on);
                        }
                        if (bean.getType() == 1) {
                            bean.setStatus(2);
                            bean.setResId(R.drawable.gnet_user_invite_off);
                        }
                    }
                }
                //是否全体禁言
                isMuting = MainBusiness.getInstance().isConferMute();
                Log.i("TAG", "isAllMute-->" + isMuting);
                // Only the first mute item (type 2) is marked, since the loop breaks after it.
                if (isMuting) {
                    for (int i = 0; i < tempList.size(); i++) {
                        UserListFuncBean bean = tempList.get(i);
                        if (2 == bean.getType()) {
                            bean.setStatus(1);
                            bean.setResId(R.drawable.gnet_user_mute_on);
                            break;
                        }
                    }
                }
                mFunAdapter.addAll(tempList);
            }
        }
    }

    /**
     * Changes only the first invite item; status 0 restores the selectable icon and any other
     * value shows the off icon. It does not notify the adapter, so callers must call
     * notifyDataSetChanged after it, as case 4 does.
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

    private void showMeetingInfo() {
        // Uses the meeting info cached in shared preferences; when none is stored nothing happens,
        // so this path never shows the failure dialog.
        MeetingInfoResp infoData = SpfUtil.getInstance(
                getActivity()).getMeetingInfoData();
        if (infoData != null) {
            Log.d("tangphone", "--> " + infoData.getConfHostName());
            showMeetingInfoPage(infoData);
        }
    }

    @Override
    public void showMeetingInfoPage(MeetingInfoResp meetingInfoData) {
        cancelDialog();
        if (meetingInfoData == null) {
            // 获取会议信息失败，弹出提示
            QsAlertDialog dialog = new QsAlertDialog.Builder(getActivity()).setTitle(getString(R.string.gnet_prompt))
                    .setMessage(getString(R.string.gnet_meeting_invitation_obtain_failed))
                    .setPositiveButton(getString(R.string.gnet_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create();
            dialog.show();
        } else {
            Intent intent = new Intent(getActivity(), ConferenceInfoActivity.class);
            intent.putExtra("meetingInfo", meetingInfoData);
            getActivity().startActivity(intent);
        }
    }

    /**
     * 显示用户管理的菜单窗口
     *
     * @param view
     */
    private void showUserActionMenu(View view) {
        // The menu is built once, on first use, with the first anchor and offsetY; later calls
        // toggle it, closing it if open and otherwise showing it at the new anchor.
        if (userActionMenu == null) {
            userActionMenu = new UserActionMenu(getActivity(), view, offsetY,
                    new UserActionMenu.UserMenuItemClickListener() {
                        @Override
                        public void onChatItemClick() {
                            if (currentActionUserId > -1) {
                                // 跳转到聊天对话页
                                gotoChatPage(currentActionUserId);
                            }
                        }

                        @Override
                        public void onSpeakerItemClick() {
                            LogUtil.i("tangphone", "---> Switch the speaker");
                            CbTangUser speaker = MainBusiness.getInstance()
                                    .getConfMainSpeaker();
                            // Switching needs the current main speaker; with none, the tap does
                            // nothing.
                            if (speaker != null) {
                                MainBusiness
                                        .getInstance()
                                        .switchUserRole(speaker.getUserId(),
                                                currentActionUserId,
                                                2L);
                            }
                        }

                        @Override
                        public void onKickoutItemClick() {
                            // The flag is set before the request, so the presenter can tell a
                            // kick-out it started from other removals.
                            kickout = true;
                            MainBusiness.getInstance().kickOutUser(currentActionUserId);
                        }

                    });
            doShowUserActionMenu(view);
        } else {
            if (userActionMenu.isShowing()) {
                userActionMenu.dismiss();
            } else {
                doShowUserActionMenu(view);
            }
        }
    }

    /**
     * 显示用户管理的菜单窗口
     *
     * @param anchorView
     */
    private void doShowUserActionMenu(View anchorView) {
        // The menu is shown only if at least one of chat, speaker or kick-out is visible, dropping
        // below the anchor and moved up by offsetY.
        boolean[] flags = getItemVisibility(currentActionUserId);
        if (flags[0] || flags[1] || flags[2]) {
            userActionMenu.setItemVisible(getItemVisibility(currentActionUserId));
            userActionMenu.showAsDropDown(anchorView, 0, -offsetY);
        }
    }

    /**
     * 获取菜单项的显示状态
     *
     * @param userId
     * @return boolean[0]->chatItem; boolean[1]->spearkItem; boolean[2]->kikoutItem
     */
    private boolean[] getItemVisibility(long userId) {
        // Self rows: a master who is not main speaker sees only set-speaker; anyone else sees only
        // chat. Other rows: kick-out for masters, set-speaker for a master or main speaker when
        // the target is not main speaker, no chat or speaker for phone users (type 1), no kick-out
        // for phone users with audio closed, no chat for box users. E.g. a master tapping a phone
        // user with closed audio gets all three false, so no menu appears.
        boolean showChat = true;
        boolean showSetSpeaker = false;
        boolean showKickOut = false;

        CbTangUser mySelf = MainBusiness.getInstance().getconfMyUser();
        // Both mySelf and, for other rows, user are dereferenced without null checks, so they must
        // resolve for any id passed in.
        CbTangUser user = mPresenter.getUserById(userId);

        if (userId == mySelf.getUserId()) {
            // 我是管理员，我自己不是发言人
            if (mySelf.isRoleMaster() && !mySelf.isRoleMainSpeaker()) {
                showSetSpeaker = true;
                showChat = false;
                showKickOut = false;
            }
        } else {
            if (mySelf.isRoleMaster()) {
                showKickOut = true;
            }
            // 我是主持人或者发言人，点击的目标人不是发言人
            if ((mySelf.isRoleMaster() || mySelf.isRoleMainSpeaker())
                    && !user.isRoleMainSpeaker()) {
                showSetSpeaker = true;
            }
            if (user.getUserType() == 1L) {
                // phone user
                showChat = false;
                showSetSpeaker = false;
                if (!user.isAudioOpen()) {
                    // 如果电话用户的音频未开通，不提供踢出功能
                    showKickOut = false;
                }
            }
            if (user.isBox()) {
                showChat = false;
            }
        }
        return new boolean[]{showChat, showSetSpeaker, showKickOut};
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void setPresenter(UserListContractV2.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick(View v) {

    }

    public void dismissUserActionMenu() {
        // Safe to call before the menu exists; it closes the menu only when it is open.
        if (userActionMenu != null && userActionMenu.isShowing()) {
            userActionMenu.dismiss();
        }
    }

    @Override
    public void closePage() {
        getActivity().finish();
    }

    public List<CbTangUser> getUsers() {
        return users;
    }

    public UserGroupListAdapter getmAdapter() {
        return mAdapter;
    }

    public void gotoChatPage(long userId) {

        // These posts happen while both dot flags are still true; EventBus runs MAIN-mode
        // subscribers at once when posting on the main thread, so this fragment clears its own
        // marks before the flags drop.
        EventBus.getDefault().post(new NewMessageEvent(userId, false));
        EventBus.getDefault().post(new NewAllMessageEvent(false));

        // With the flags false, later messages leave the marks alone until onResume sets the flags
        // again.
        showPersonDot = false;
        showAllDot = false;

        Intent intent = new Intent();
        intent.setClass(getActivity(), ChatActivity.class);
        intent.putExtra("userId", userId);
        getActivity().startActivity(intent);
    }

    @TargetApi(16)
    public void onConfLockChanged(boolean confLocked) {
        isConfLocked = confLocked;
    }

    public void onConferMuteStatusChanged(boolean conferMuteStatus) {
    }

    @Override
    public void showErrorTip(String msg) {
    }

    @Override
    public void hideErrorTip() {
        mErrorTip.setVisibility(View.GONE);
    }

    @Override
    public void onUserNumChanged(int number) {
        // Passes the new member count on to the meeting presenter.
        meetingPresenter.onUserNumberChanged(number);
    }

    @Override
    public void showCount(int online, int all) {
        Log.i("TAG", "online-->" + online + "--all-->" + all);
        if (!isAdded() || MainBusiness.getInstance().getconfMyUser() == null) {
            return;
        }
        if (MainBusiness.getInstance().getconfMyUser().isRoleMainSpeaker()) { //发言人
            countTv.setText(getString(R.string.gnet_user_list_title,
                    online, all));
        } else {
            countTv.setText(getString(R.string.gnet_user_list_title_role, all));
        }

    }


    @Override
    public boolean kickOut() {
        return kickout;
    }

    @Override
    public void setKickOut(boolean kickOut) {
        kickout = kickOut;
    }

    @Override
    public void addAllGroupList(ArrayList<ConventionBean> list) {
        mAdapter.setData(list);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChange(NewMessageEvent event) {
        if (showPersonDot) {
            mPresenter.hasNewMessage(event.getSenderId(), event.isNewMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hasAllMessage(NewAllMessageEvent event) {
        {
            for (int i = 0; i < mFunAdapter.getList().size(); i++) {
                UserListFuncBean bean = mFunAdapter.getList().get(i);
                if (bean.getType() == 3) {
                    if (event.isHasMessage() && showAllDot) {
                        bean.setHasMessage(true);
                        showBottomFunc();
                    } else {
                        bean.setHasMessage(false);
                    }
                }
            }
            mFunAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleHandupEvent(HandupEvent event) {
        HandupEvent.TYPE type = event.getType();
        if (type == HandupEvent.TYPE.ON) {
            updateMenu();
            updateHandupItem(0);

            showBottomFunc();
            return;
        }
        if (type == HandupEvent.TYPE.OFF) {
            updateMenu();
            return;
        }
        if (type == HandupEvent.TYPE.HANDING) {
            updateHandupItem(1);
            return;
        }
        if (type == HandupEvent.TYPE.CANCEL) {
            updateHandupItem(0);
            return;
        }
        if (type == HandupEvent.TYPE.SPEAK) {
            updateHandupItem(2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void meetingStatusChange(MeetingStatusEvent event) {
        // Passes a non-null status event to the presenter.
        if (event != null) {
            mPresenter.meetingStatusChange(event.getStatus());
        }

    }

    private void updateHandupItem(int status) {
        // Updates every hand-up item (type 7); a status other than 0, 1 or 2 changes the status
        // but keeps the old icon. The adapter is notified once, even when no item matched.
        List<UserListFuncBean> funcList = mFunAdapter.getList();
        for (UserListFuncBean func : funcList) {
            if (func.getType() != 7) {
                continue;
            }
            func.setStatus(status);
            if (status == 2) {
                func.setResId(R.drawable.gnet_user_handup_disable);
            } else if (status == 1) {
                func.setResId(R.drawable.gnet_user_handup_on);
            } else if (status == 0) {
                func.setResId(R.drawable.gnet_user_handup);
            }
        }
        mFunAdapter.notifyDataSetChanged();
    }

    private void showBottomFunc() {
        // Runs only from GONE, which also makes repeated calls harmless. The arrow turns from 0 to
        // 180 degrees over 200 ms and fillAfter keeps it there; the grid becomes visible once its
        // opening animation has started.
        if (mGv.getVisibility() == View.GONE) {
            RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            animation.setInterpolator(new DecelerateInterpolator(1));
            animation.setFillAfter(true);
            arrowIv.startAnimation(animation);
            funcLl.startAnimation(openAnimation);
            mGv.startAnimation(openAnimation);
            mGv.setVisibility(View.VISIBLE);
        }
    }

    private void hideBottomFunc() {
        if (mGv.getVisibility() == View.VISIBLE) {
            // Turning from 180 to 360 brings the arrow back to its starting look, ready for the
            // next open from 0.
            RotateAnimation animation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            animation.setInterpolator(new DecelerateInterpolator(1));
            animation.setFillAfter(true);
            arrowIv.startAnimation(animation);
            funcLl.startAnimation(closeAnimation);
            mGv.startAnimation(closeAnimation);
            mGv.setVisibility(View.GONE);
        }
    }

    public void autoHideBottomFunc() {
        // Hides the grid 3000 ms later, and only once: the flag is cleared after the first hide,
        // so later calls do nothing. The Handler uses the calling thread's Looper, so the caller
        // must be on a thread that has one.
        new Handler().postDelayed(new Runnable() {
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
     * Starts true so the first autoHideBottomFunc may hide the grid; nothing in this class sets it
     * back to true.
     */
    private boolean hideBottom = true;

}
