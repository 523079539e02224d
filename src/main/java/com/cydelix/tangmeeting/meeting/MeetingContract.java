/*
 * Defines the two sides of the meeting screen. View lists what the presenter can ask the UI to do,
 * such as tips, alerts, dialogs, user-list and audio menu updates, and video-share previews.
 * Presenter lists what the UI can ask of the meeting logic, such as audio mode changes, video
 * viewing, sharing, reconnection, leaving and ending the meeting. View is typed IView<Presenter>,
 * so setPresenter receives this contract's Presenter, and an implementation such as
 * MeetingViewReplacement only has to honour these signatures.
 */
package com.cydelix.tangmeeting.meeting;

import android.content.Context;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.core.base.IPresenter;
import com.cydelix.core.base.IView;
import com.cydelix.tangmeeting.components.DialogConfig;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.meeting.menu.BottomMenuItem;

import java.util.List;

public interface MeetingContract {

    /**
     * Everything the presenter may call on the screen; apart from getCallingNumber and
     * getHandupItemState, each method returns nothing, so results flow back only through Presenter
     * calls.
     */
    interface View extends IView<Presenter> {

        void closePage();


        void updateAudioBtnAndMenu(CbTangUser.PropertyChangeType type);

        /**
         * @param type    提示类型
         * @param message 提示内容
         */

        void showTip(int type, String message);

        void onUserRemoved(long userId);


        /**
         * 显示设置音频类型对话框
         *
         * @param needCheckVoip 是否需要验证设备网络后才能入会
         * @param tip           消息提示
         */
        void showAudioChoose(boolean needCheckVoip, String tip);


        /**
         * 显示PSTN组呼提示
         */
        void showPstnChanging(String callNumber);


        /**
         * 隐藏PSTN组呼提示
         */
        void hidePstnChanging();

        void onMeetingStateChanged(int infoType);

        void onJoinConfFailed(int errorCode, String message);


        void initAudioMenu();

        void showPermissionAlert(String msg);

        void changeScreenOrientation(int screenOrientation);


        //提示对话框

        void showTimerAlert(String msg);

        /**
         * Overload of showTimerAlert that also passes an int position alongside the message.
         */
        void showTimerAlert(String msg, int position);

        void showAlert(String msg);

        void setVideoHandled();

        void changeToPstn();

        /**
         * One of two View methods that return a value, so the presenter can read the number the UI
         * holds.
         */
        String getCallingNumber();

        void updateLoudspeakerStatus(boolean isSpeaking);//扬声器的状态变更

        void showVideoTip(boolean isPrivate);

        void hideVideoTip();

        void exitMeetingWithCallError(int state, String callNumber);

        void showSelfMuteAlert();

        void showNotification();

        void showTrailUserAlert();

        void stopShareMyVideo();

        void onConfMuteStatusChanged(boolean isConfMuteAll);

        void showUserList();

        void closeUserList(boolean closeWithAnim);

        void closeAudioAnim();

        void showQsAlertDialog(DialogConfig config);

        /**
         * Getter and setter pair that let the presenter read and change the state of the hand-up
         * bottom menu item held by the view.
         */
        BottomMenuItem.STATE getHandupItemState();

        void setHandupItemState(BottomMenuItem.STATE handupItemState);

        void previewVideoBeforeShare(String userName, boolean supportZoom, boolean status, boolean statusChanged);

        void hideSharePointer();

        void onDesktopShareStopped();

        void reconnect();

        void minimize(Context context);

        void startShareMyVideo();

        void showConfFullDialog();
    }

    /**
     * Everything the screen may ask of the meeting logic; each method returns nothing except
     * getMeetingStatus.
     */
    interface Presenter extends IPresenter {

        void startVoip();

        void setChangingVoip();


        void reconnect();

        void onNetworkDisconnect();

        void setAudioTypeChanged(boolean isCallout, int type);

        void setDegradedMySelf(boolean isDegraded);

        void onUserNumberChanged(int type);

        void onVideoBtnClickWithVideoMonitor();

        void leaveConf();// 离开

        void endMeeting();// 结束会议

        /**
         * Video calls are keyed by a long videoId, while setShowingVideo passes all currently
         * shown ids at once as an array.
         */
        void startViewVideo(long videoId);

        void stopViewVideo(long videoId);

        void setShowingVideo(long[] showingVideo);

        void callin();

        void startPstn();

        void exitMeeting();// 退出会议

        void onReconnecteFailed();// 重连失败

        void stopShareDesktop();

        void setHandled(boolean handled);

        void setNeedShowMeetingEndAlert(boolean needShowMeetingEndAlert);

        void setHardwareOffline(boolean hardwareOffline);

        void openUserList();

        void closeUserList();

        /**
         * Takes the collected contacts as a list of BeanCollection entries.
         */
        void multiCall(List<BeanCollection> list);

        void onPhoneStateChanged(int state, String calledNumber);

        void endConf();

        void startShareMyViedo();

        void stopShareMyVideo();

        void saveMediaContent();

        void onAudioAnimClosed();

        void setShowHandupCancelAlert(boolean showHandupCancelAlert);

        void setCallNumber(String callNumber);

        /**
         * Paired with setMeetingStatus, so the meeting status is an int the presenter holds and
         * either side can read or set.
         */
        int getMeetingStatus();

        void setMeetingStatus(int meetingStatus);

        void setCallMode(int mode);

        void onSyncVideoBtnClick(CbTangUser tangUser);

        /**
         * Paired with addManualVideo; both are keyed by user id rather than by video id.
         */
        void removeManualVideo(long userId);

        void addManualVideo(long userId);
    }


}
