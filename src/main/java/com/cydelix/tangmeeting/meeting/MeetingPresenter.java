/*
 * Drives one meeting session between the page's view and the MainBusiness engine singleton. start
 * asks the engine to join, and the engine's answers arrive through onJoinConfResult,
 * onMyPropertyChanged, onChatMessage and onConfLeft. Those callbacks update the view, post
 * EventBus events and report start and end to the host's static callback. The audio picked before
 * joining (audioType, callNumber) decides what happens once the join succeeds. meetingStatus moves
 * to in-meeting when the audio animation closes and to leaving once any leave call runs. Leaving
 * takes two steps: leave records whether to notify, then onConfLeft acts on that flag.
 */
package com.cydelix.tangmeeting.meeting;

import android.text.TextUtils;

import com.cydelix.TangSdkApp;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.db.bean.BeanChatMessage;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.TangCallback;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.market.MarketInfo;
import com.cydelix.tangmeeting.market.MarketService;
import com.cydelix.tangmeeting.meeting.list.UserListPresenter;
import com.cydelix.tangmeeting.meeting.video.ViewManager;
import com.cydelix.tangmeeting.rxbus.event.HandupEvent;
import com.cydelix.tangmeeting.rxbus.event.NewAllMessageEvent;
import com.cydelix.tangmeeting.rxbus.event.NewMessageEvent;
import com.cydelix.tangmeeting.state.LoginContext;
import com.cydelix.tangmeeting.survey.SurveyService;
import com.cydelix.tangmeeting.util.SharedUtil.SpfUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The meeting page's presenter: joins the meeting through the engine, picks the audio the join asked for, and turns
 * the engine's callbacks into the meeting page's state.
 */
public class MeetingPresenter implements MeetingContract.Presenter {
    private static final String TAG = "MeetingPresenter";
    /** The host app's listener for the meeting's start and end (set through TangInterface). */
    public static TangCallback<TangInterface.MeetingStatus> mMeetingStatusCallBack;

    private MeetingContract.View mView;
    private UserListPresenter mUserListPresenter;
    private ViewManager viewManager;
    private List<BeanCollection> mContacts;
    private List<Long> desktopVideoList;
    /**
     * User ids of the shown videos, captured by saveMediaContent or setShowingVideo and replayed
     * by restoreMediaContent; null until one of those sets it.
     */
    private long[] showingVideo;
    /**
     * Read once the join succeeds: 1 starts VoIP, 2 calls callNumber, 3 dials in, and any other
     * value shows the audio chooser.
     */
    private int audioType;
    /**
     * Never null, because the setter turns null into "". An empty number sends audioType 2 to the
     * chooser instead of a call.
     */
    private String callNumber = "";
    private int callMode;
    /** 0 entering, 1 in the meeting, 2 leaving. */
    private int meetingStatus;
    private boolean needShowMeetingEndAlert = true;
    private boolean needShowSurvey;
    private boolean showHandupCancelAlert;
    /**
     * Set by setChangingVoip and cleared on the next audio-open change from the engine.
     */
    private boolean changingVoip;
    private boolean handled;
    private boolean hardwareOffline;
    /**
     * Becomes true once the view reports the animation closed, so later audio-open changes do not
     * close it again.
     */
    private boolean audioAnimClosed;
    /**
     * Chosen by leave before the engine call, and read by onConfLeft when the engine reports the
     * exit.
     */
    private boolean notifyOnLeft;

    /**
     * The view gets this presenter back through setPresenter, so the two reference each other from
     * construction on.
     */
    public MeetingPresenter(MeetingContract.View view) {
        setMeetingView(view);
    }

    /**
     * A replacement view is also handed this presenter, which keeps both directions of the link in
     * step.
     */
    public void setMeetingView(MeetingContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    public void setmUserListPresenter(UserListPresenter presenter) { mUserListPresenter = presenter; }
    public void setViewManager(ViewManager viewManager) { this.viewManager = viewManager; }
    public ViewManager getViewManager() { return viewManager; }
    public void setDesktopVideoList(List<Long> list) { desktopVideoList = list; }
    public void setAudioType(int audioType) { this.audioType = audioType; }
    public void setmContacts(List<BeanCollection> contacts) { mContacts = contacts; }
    public int getCallMode() { return callMode; }

    /**
     * The engine's record of the local user; the callers below check it for null.
     */
    public CbTangUser getMyself() {
        return MainBusiness.getInstance().getconfMyUser();
    }

    /**
     * Wraps the status in a BaseResp that always reports success, with code 0 and an empty
     * message; nothing is sent when no host callback is set.
     */
    private void notifyStatus(TangInterface.MeetingStatus status) {
        if (mMeetingStatusCallBack != null) {
            BaseResp<TangInterface.MeetingStatus> resp = new BaseResp<>();
            resp.setReturn(true, 0, "", status);
            mMeetingStatusCallBack.onCallback(resp);
        }
    }

    // ---- lifecycle -----------------------------------------------------------------------------

    @Override
    public void start() {
        LogUtil.i(TAG, "join conference");
        // The request comes from the current TangInterface control. The outcome arrives later
        // through onJoinConfResult, not as a return value.
        MainBusiness.getInstance().joinConf(TangInterface.getCurrentControl().getConferenceReq());
    }

    @Override
    public void stop() {
        // Unregisters this presenter as a sink of the engine's conference events.
        MainBusiness.getInstance().removeSinkConf(this);
    }

    /** The engine's answer to the join. */
    public void onJoinConfResult(boolean success, int errorCode, String message) {
        // On failure the view reports the error and nothing below runs: no meeting info is saved
        // and the host hears no START.
        if (!success) {
            mView.onJoinConfFailed(errorCode, message);
            return;
        }
        MeetingInfoResp info = MainBusiness.getInstance().getMeetingInfo();
        // Saved to shared preferences so that gatherMarketInfo can read the meeting title later.
        SpfUtil.getInstance(TangSdkApp.getAppContext()).setMeetingInfoData(info);
        if (mUserListPresenter != null) {
            mUserListPresenter.initUserList();
        }
        mView.initAudioMenu();
        // START is sent after the user list and audio menu are set up but before any audio is
        // connected.
        notifyStatus(TangInterface.MeetingStatus.START);
        CbTangUser me = getMyself();
        // Example: audioType 2 with callNumber "" skips the call branch and lands in the else,
        // which closes the animation and opens the chooser.
        if (audioType == 1) {
            startVoip();
        } else if (audioType == 2 && !TextUtils.isEmpty(callNumber)) {
            MainBusiness.getInstance().pstnCall(me.getUserId(), callNumber);
        } else if (audioType == 3) {
            callin();
        } else {
            mView.closeAudioAnim();
            mView.showAudioChoose(false, "");
        }
    }

    /** One of my states changed in the engine. */
    public void onMyPropertyChanged(CbTangUser.PropertyChangeType type) {
        CbTangUser me = getMyself();
        // Without a local user nothing is updated, not even the audio button.
        if (me == null) {
            return;
        }
        mView.updateAudioBtnAndMenu(type);
        // Only an audio-open change counts here; an audio-close change just refreshes the button
        // and menu.
        if (type == CbTangUser.PropertyChangeType.chgAudioStatus && me.isAudioOpen()) {
            // The join animation is closed only while the user is still entering, and only once.
            if (meetingStatus == 0 && !audioAnimClosed) {
                mView.closeAudioAnim();
            }
            if (me.isAudioPstn()) {
                mView.hidePstnChanging();
            }
            // Any audio opening ends a pending VoIP switch.
            changingVoip = false;
        } else if (type == CbTangUser.PropertyChangeType.chgCustomizedRoles) {
            // The speak role wins over hand-up, so a user holding both gets a SPEAK event. The
            // CANCEL event carries showHandupCancelAlert for its receiver.
            if (me.hasSpeakRole()) {
                EventBus.getDefault().post(new HandupEvent(HandupEvent.TYPE.SPEAK, false, ""));
            } else if (me.hasHandupRole()) {
                EventBus.getDefault().post(new HandupEvent(HandupEvent.TYPE.HANDING, false, ""));
            } else {
                EventBus.getDefault().post(new HandupEvent(HandupEvent.TYPE.CANCEL, showHandupCancelAlert, ""));
            }
        }
        // The user list menu is refreshed for every change type, after the view update.
        if (mUserListPresenter != null) {
            mUserListPresenter.updateMenu();
        }
    }

    /** A message came in: the member list and the menu mark it until the chat is opened. */
    public void onChatMessage(BeanChatMessage msg) {
        // A receiver id of 0 raises the all-messages flag; any other id sets the sender's own
        // flag. Sticky posts stay on the bus, so a screen that subscribes later still sees the
        // mark.
        if (msg.getReceiverId() == 0) {
            EventBus.getDefault().postSticky(new NewAllMessageEvent(true));
        } else {
            EventBus.getDefault().postSticky(new NewMessageEvent(msg.getSenderId(), true));
        }
    }

    /** On coming back to the page: a meeting that ended meanwhile closes it. */
    public void checkMeetingStatus() {
        // Only the engine's in-meeting flag is consulted here, not meetingStatus.
        if (!MainBusiness.getInstance().isInConf()) {
            mView.closePage();
        }
    }

    /** The videos shown before minimising show again. */
    public void restoreMediaContent() {
        // Nothing happens without a video manager or saved ids; the ids are re-added in their
        // saved order.
        if (viewManager != null && showingVideo != null) {
            for (long userId : showingVideo) {
                viewManager.addVideoView(userId);
            }
        }
    }

    /** Keeps the videos shown, for when the page comes back from the floating window. */
    @Override
    public void saveMediaContent() {
        if (viewManager != null) {
            // Overwrites any earlier snapshot, including one passed to setShowingVideo.
            showingVideo = viewManager.getShowingVideoIds();
        }
    }

    @Override
    public int getMeetingStatus() { return meetingStatus; }

    @Override
    public void setMeetingStatus(int meetingStatus) { this.meetingStatus = meetingStatus; }

    // ---- audio ---------------------------------------------------------------------------------

    @Override
    public void startVoip() {
        MainBusiness.getInstance().startVoip();
    }

    @Override
    public void setChangingVoip() {
        changingVoip = true;
    }

    @Override
    public void callin() {
        // VoIP is stopped before the engine dials in, in that order.
        MainBusiness.getInstance().stopVoip();
        MainBusiness.getInstance().callIn();
    }

    @Override
    public void startPstn() {
        // Only the view changes here; no engine call is made.
        mView.changeToPstn();
    }

    @Override
    public void setCallNumber(String callNumber) { this.callNumber = callNumber == null ? "" : callNumber; }

    @Override
    public void setCallMode(int mode) { callMode = mode; }

    @Override
    public void setAudioTypeChanged(boolean isCallout, int type) {
        // Only logs; no state changes.
        LogUtil.i(TAG, "audio type changed, callout:" + isCallout + ", mute state:" + type);
    }

    @Override
    public void setDegradedMySelf(boolean isDegraded) {
    }

    @Override
    public void onPhoneStateChanged(int state, String calledNumber) {
        LogUtil.i(TAG, "phone state " + state + " " + calledNumber);
    }

    @Override
    public void onAudioAnimClosed() {
        audioAnimClosed = true;
        // Closing the animation is what marks the user as being in the meeting.
        meetingStatus = 1;
    }

    public void muteAll() {
        // Sets the engine's conference mute flag; unMuteAll clears it.
        MainBusiness.getInstance().setConferMute(true);
    }

    public void unMuteAll() {
        MainBusiness.getInstance().setConferMute(false);
    }

    // ---- members -------------------------------------------------------------------------------

    @Override
    public void onUserNumberChanged(int type) {
    }

    @Override
    public void openUserList() {
        mView.showUserList();
    }

    @Override
    public void closeUserList() {
        mView.closeUserList(true);
    }

    /** Calls the numbers into the meeting. */
    @Override
    public void multiCall(List<BeanCollection> list) {
        // LinkedHashMap keeps the list order, keyed by phone. A number listed twice is sent once,
        // in its first position but with the later entry's name.
        Map<String, String> numbers = new LinkedHashMap<>();
        for (BeanCollection bean : list) {
            // An empty name falls back to the number: phone "123" with no name is sent as 123 →
            // 123.
            numbers.put(bean.getPhone(), TextUtils.isEmpty(bean.getName()) ? bean.getPhone() : bean.getName());
        }
        MainBusiness.getInstance().multiCall(numbers);
    }

    @Override
    public void setShowHandupCancelAlert(boolean showHandupCancelAlert) {
        this.showHandupCancelAlert = showHandupCancelAlert;
    }

    // ---- video and screen ----------------------------------------------------------------------

    @Override
    public void startShareMyViedo() {
        CbTangUser me = getMyself();
        if (me != null) {
            MainBusiness.getInstance().startVideoShare(me.getUserId(), 1, 640, 360);
        }
    }

    @Override
    public void stopShareMyVideo() {
        CbTangUser me = getMyself();
        if (me != null) {
            MainBusiness.getInstance().stopVideoShare(me.getUserId());
            // Also removes the local view of the user's own video.
            removeManualVideo(me.getUserId());
        }
    }

    @Override
    public void onVideoBtnClickWithVideoMonitor() {
        // Shows the disabled-video alert instead of starting video.
        mView.showAlert(TangSdkApp.getAppContext().getString(com.cydelix.tangmeeting.R.string.gnet_video_control_open_disabled));
    }

    @Override
    public void onSyncVideoBtnClick(CbTangUser tangUser) {
    }

    @Override
    public void startViewVideo(long videoId) {
    }

    @Override
    public void stopViewVideo(long videoId) {
        // Video changes are dropped when no ViewManager has been set.
        if (viewManager != null) {
            viewManager.removeVideoView(videoId);
        }
    }

    @Override
    public void setShowingVideo(long[] showingVideo) { this.showingVideo = showingVideo; }

    @Override
    public void addManualVideo(long userId) {
        if (viewManager != null) {
            viewManager.addVideoView(userId);
        }
    }

    @Override
    public void removeManualVideo(long userId) {
        if (viewManager != null) {
            viewManager.removeVideoView(userId);
        }
    }

    @Override
    public void stopShareDesktop() {
        MainBusiness.getInstance().stopShareDesktop();
        // The view is told the share stopped, then refreshes its audio button and menu with no
        // particular change type.
        mView.onDesktopShareStopped();
        mView.updateAudioBtnAndMenu(null);
    }

    @Override
    public void setHandled(boolean handled) { this.handled = handled; }

    @Override
    public void setHardwareOffline(boolean hardwareOffline) { this.hardwareOffline = hardwareOffline; }

    // ---- network -------------------------------------------------------------------------------

    @Override
    public void reconnect() {
        mView.reconnect();
    }

    @Override
    public void onNetworkDisconnect() {
        mView.onMeetingStateChanged(4);
    }

    @Override
    public void onReconnecteFailed() {
        // A failed reconnect leaves the same way as leaveConf, so the host is still told END.
        leaveConf();
    }

    // ---- leaving -------------------------------------------------------------------------------

    @Override
    public void leaveConf() {
        // leaveConf, endConf and endMeeting all notify the host; only exitMeeting does not.
        leave(false, true);
    }

    @Override
    public void endConf() {
        leave(true, true);
    }

    @Override
    public void endMeeting() {
        endConf();
    }

    /** Leaves without telling the host app (a failed or repeated join). */
    @Override
    public void exitMeeting() {
        leave(false, false);
    }

    private void leave(boolean end, boolean notify) {
        // Both fields are set before the engine call, so they are in place when onConfLeft runs.
        meetingStatus = 2;
        notifyOnLeft = notify;
        // When end is true the engine is asked to end the meeting; otherwise it is asked only to
        // leave.
        if (end) {
            MainBusiness.getInstance().endConf();
        } else {
            MainBusiness.getInstance().leaveConf();
        }
    }

    /** The engine left the meeting: the host app hears of it and the page closes. */
    public void onConfLeft() {
        // The page closes on every exit; only the notify flag decides whether the host hears END.
        if (notifyOnLeft) {
            notifyStatus(TangInterface.MeetingStatus.END);
        }
        mView.closePage();
    }

    @Override
    public void setNeedShowMeetingEndAlert(boolean needShowMeetingEndAlert) {
        this.needShowMeetingEndAlert = needShowMeetingEndAlert;
    }

    public void setNeedShowSurvey() {
        // Never cleared here, so once set the flag lasts for this presenter's life.
        needShowSurvey = true;
    }

    /** The survey follows a meeting left through the exit menu, while the user has answered fewer than its limit. */
    public boolean isNeedShowSurvey() {
        return needShowSurvey && SurveyService.getSurveyTimes() < SurveyService.MAX_SURVEY_TIMES;
    }

    /** The survey for a big meeting: the stand-in service holds no big meetings. */
    public boolean needBigConfSurvey() {
        return false;
    }

    public boolean isNeedShowMarket() {
        // Decided by MarketService alone.
        return MarketService.getInstance().needShowMarketInfo();
    }

    /** Hands the market page what it sends: the account and the meeting left. */
    public void gatherMarketInfo() {
        MarketInfo info = MarketService.getInstance().getMarketInfo();
        // The first call creates and registers an empty MarketInfo; later calls fill the same
        // object.
        if (info == null) {
            info = new MarketInfo();
            MarketService.getInstance().setMarketInfo(info);
        }
        LoginContext login = LoginContext.getInstance();
        // Only the account and meeting fields are overwritten. The page address, company and app
        // id keep whatever they held.
        info.setMobile(login.getMobile());
        info.setEmail(login.getEmail());
        info.setName(login.getSelfName());
        info.setBillingCode(login.getBillingCode());
        info.setUserId(TangSdkApp.getmCmdLine().getPuid());
        info.setConferenceId(TangSdkApp.getmCmdLine().getCid());
        MeetingInfoResp meeting = SpfUtil.getInstance(TangSdkApp.getAppContext()).getMeetingInfoData();
        // The title comes from the meeting info saved at join time, or "" when none was saved.
        info.setTitle(meeting == null ? "" : meeting.getConferenceTitle());
    }
}
