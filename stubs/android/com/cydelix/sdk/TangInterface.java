// Stand-in for the meeting SDK's entry point (com.cydelix.sdk.TangInterface, not served). The real one reaches
// the meeting servers; this one keeps the join request, opens the module's MeetingActivity as the real SDK does,
// and hands the host app's listeners to the module, which calls them back.
package com.cydelix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cydelix.TangSdkApp;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.tangmeeting.invitation.GnetInvitationCallImpl;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.meeting.MeetingPresenter;
import com.cydelix.tangmeeting.util.ActivityUtils;

import java.util.List;

public class TangInterface {
    /** Error code of a join the service refuses (no meeting code given). */
    public static final int ERROR_JOIN_REFUSED = 1000;

    public enum Environment { ONLINE, TEST }

    public enum MeetingStatus { START, END, HOST_END_MEETING, RE_JOIN }

    public enum MeetingMinimzeStatus { NORMAL, MINIMZE }

    public enum MeetingMinimze { YES, NO }

    /** Handed in by the host app to pick people to invite; the module calls it from the member list. */
    public interface InvitationCall {
        void inviteWithAttendList(Activity activity, HadInviteListBean invited, TangCallback<List<InvitePhoneBean>> callback);
    }

    /** The module's own invitation page unless the host app hands in another. */
    public static InvitationCall mInvitationCall = new GnetInvitationCallImpl();

    private static Environment environment = Environment.ONLINE;
    private static Control currentControl;

    /** The meeting joined now: its request and where its errors go. */
    public static class Control {
        private final ConferenceReq req;
        private final TangCallback<String> callback;

        Control(ConferenceReq req, TangCallback<String> callback) {
            this.req = req;
            this.callback = callback;
        }

        public ConferenceReq getConferenceReq() {
            return req;
        }

        public void setErrorCallback(int code, String msg, String data) {
            if (callback != null) {
                BaseResp<String> resp = new BaseResp<>();
                resp.setReturn(false, code, msg, data);
                callback.onCallback(resp);
            }
        }
    }

    public static void initEnvironment(Environment env) {
        environment = env;
    }

    public static void setMeetingStatusListener(TangCallback<MeetingStatus> callback) {
        MeetingPresenter.mMeetingStatusCallBack = callback;
    }

    public static void setMinimzeStatusLIstener(TangCallback<MeetingMinimzeStatus> callback) {
        MeetingActivity.mMinimzeStatusCallBack = callback;
    }

    public static void showMinimzeFucBtn(MeetingMinimze minimze) {
        SDKConfig.SHOW_MINIMZE = minimze == MeetingMinimze.YES;
    }

    public static void joinConference(Activity activity, ConferenceReq req, TangCallback<String> callback) {
        TangSdkApp.init(activity);
        BaseResp<String> resp = new BaseResp<>();
        if (req == null || TextUtils.isEmpty(req.getPCodes()) || MainBusiness.getInstance().isInConf()) {
            resp.setReturn(false, ERROR_JOIN_REFUSED, "join refused", null);
            callback.onCallback(resp);
            return;
        }
        currentControl = new Control(req, callback);
        TangSdkApp.setCmdLine(new TangSdkApp.CmdLine(req));
        Intent intent = new Intent(activity, MeetingActivity.class);
        intent.putExtra("audioType", TangSdkApp.getmCmdLine().checkAudioSelectType());
        activity.startActivity(intent);
        resp.setReturn(true, 0, "", req.getPCodes());
        callback.onCallback(resp);
    }

    /** Joins the same meeting again with the request kept from the last join. */
    public static void reJoinConference() {
        if (currentControl != null && TangSdkApp.getAppContext() != null) {
            Intent intent = new Intent(TangSdkApp.getAppContext(), MeetingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("audioType", TangSdkApp.getmCmdLine().checkAudioSelectType());
            TangSdkApp.getAppContext().startActivity(intent);
        }
    }

    /** Brings the minimised meeting back to the front. */
    public static void maximize(Context context) {
        ActivityUtils.gotoMeetingPage(context);
    }

    public static Control getCurrentControl() {
        return currentControl;
    }

    public static boolean isJoinHardware() {
        return currentControl != null
                && !TextUtils.isEmpty(currentControl.getConferenceReq().getJoinConfExtra().getSerialNumber());
    }

    public static String getCurrentSerailNumber() {
        return currentControl == null ? "" : currentControl.getConferenceReq().getJoinConfExtra().getSerialNumber();
    }
}
