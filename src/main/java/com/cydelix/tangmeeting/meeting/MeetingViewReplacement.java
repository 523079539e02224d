/*
 * Implements every MeetingContract.View method with an empty body, so calls from a presenter are
 * accepted and have no effect. The two methods that must return a value, getCallingNumber and
 * getHandupItemState, return null. It keeps no state and does not store the presenter it is given.
 */
package com.cydelix.tangmeeting.meeting;

import android.content.Context;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.tangmeeting.components.DialogConfig;
import com.cydelix.tangmeeting.meeting.menu.BottomMenuItem;

/**
 * Fits wherever a MeetingContract.View is required but no screen should react to presenter calls.
 */
public class MeetingViewReplacement implements MeetingContract.View {

    /**
     * The presenter is discarded, so this view can never call back into it.
     */
    @Override
    public void setPresenter(MeetingContract.Presenter presenter) {

    }

    @Override
    public void closePage() {

    }

    @Override
    public void updateAudioBtnAndMenu(CbTangUser.PropertyChangeType type) {

    }

    @Override
    public void showTip(int type, String message) {

    }

    @Override
    public void onUserRemoved(long userId) {

    }

    @Override
    public void showAudioChoose(boolean needCheckVoip, String tip) {

    }

    @Override
    public void showPstnChanging(String callNumber) {

    }

    @Override
    public void hidePstnChanging() {

    }

    @Override
    public void onMeetingStateChanged(int infoType) {

    }

    @Override
    public void onJoinConfFailed(int errorCode, String message) {

    }

    @Override
    public void initAudioMenu() {

    }

    @Override
    public void showPermissionAlert(String msg) {

    }

    @Override
    public void changeScreenOrientation(int screenOrientation) {

    }

    @Override
    public void showTimerAlert(String msg) {

    }

    @Override
    public void showTimerAlert(String msg, int position) {

    }

    @Override
    public void showAlert(String msg) {

    }

    @Override
    public void setVideoHandled() {

    }

    @Override
    public void changeToPstn() {

    }

    @Override
    public String getCallingNumber() {
        // Returns null, so any caller that uses the number must handle a missing value.
        return null;
    }

    @Override
    public void updateLoudspeakerStatus(boolean isSpeaking) {

    }

    @Override
    public void showVideoTip(boolean isPrivate) {

    }

    @Override
    public void hideVideoTip() {

    }

    @Override
    public void exitMeetingWithCallError(int state, String callNumber) {

    }

    @Override
    public void showSelfMuteAlert() {

    }

    @Override
    public void showNotification() {

    }

    @Override
    public void showTrailUserAlert() {

    }

    @Override
    public void stopShareMyVideo() {

    }

    @Override
    public void onConfMuteStatusChanged(boolean isConfMuteAll) {

    }

    @Override
    public void showUserList() {

    }

    @Override
    public void closeUserList(boolean closeWithAnim) {

    }

    @Override
    public void closeAudioAnim() {

    }

    @Override
    public void showQsAlertDialog(DialogConfig config) {

    }

    @Override
    public BottomMenuItem.STATE getHandupItemState() {
        // Returns null rather than a BottomMenuItem.STATE, and the matching setter below discards
        // its argument, so a state that is set is never read back.
        return null;
    }

    @Override
    public void setHandupItemState(BottomMenuItem.STATE handupItemState) {

    }

    @Override
    public void previewVideoBeforeShare(String userName, boolean supportZoom, boolean status, boolean statusChanged) {

    }

    @Override
    public void hideSharePointer() {

    }

    @Override
    public void onDesktopShareStopped() {

    }

    @Override
    public void reconnect() {

    }

    /**
     * The given context is ignored; nothing is minimized.
     */
    @Override
    public void minimize(Context context) {

    }

    @Override
    public void startShareMyVideo() {

    }

    /**
     * As with every other method here, no dialog appears.
     */
    @Override
    public void showConfFullDialog() {

    }
}
