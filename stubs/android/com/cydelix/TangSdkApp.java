// Stand-in for the meeting SDK's application holder (com.cydelix.TangSdkApp, not served): the app context, the
// command line of the meeting being joined (taken from the ConferenceReq), the feature switches and the share manager.
package com.cydelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cydelix.sdk.ConferenceReq;
import com.cydelix.sdk.PreferredVoiceType;
import com.cydelix.tangmeeting.share.ShareModel;

public class TangSdkApp {
    private static Context appContext;
    private static CmdLine cmdLine = new CmdLine(null);
    private static final QsConfig qsConfig = new QsConfig();
    private static final ShareManager shareManager = new ShareManager();

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static CmdLine getmCmdLine() {
        return cmdLine;
    }

    public static void setCmdLine(CmdLine line) {
        cmdLine = line;
    }

    public static QsConfig getQsConfig() {
        return qsConfig;
    }

    public static ShareManager getShareManger() {
        return shareManager;
    }

    private static boolean keepScreenOn;

    /** Keeps the screen lit while the meeting shares it from the background. */
    public static void enableKeepScreenOn(boolean enable) {
        keepScreenOn = enable;
    }


    /** What the meeting being joined allows, read from the join request and the meeting it joined. */
    public static class CmdLine {
        private final ConferenceReq req;
        private String cid = "";
        private String confId = "";
        private String puid = "0";
        private boolean myConf;

        public CmdLine(ConferenceReq req) {
            this.req = req;
        }

        public void setMeeting(String cid, String confId, String puid, boolean myConf) {
            this.cid = cid;
            this.confId = confId;
            this.puid = puid;
            this.myConf = myConf;
        }

        public String getCid() { return cid; }
        public String getConfId() { return confId; }
        public String getPuid() { return puid; }
        public boolean isMyConf() { return myConf; }
        public boolean isShowChat() { return req != null && req.isShowChat(); }
        public boolean isShowTrailApply() { return false; }
        public boolean isAllowHostCall() { return req != null && req.isShowInvite(); }
        public boolean isMax() { return false; }
        public boolean isHidePCode() { return false; }
        public boolean isShowVoip() { return true; }
        public boolean isShowPstn() { return true; }
        /** The user dials in when the request prefers it; else the meeting calls the user's phone. */
        public boolean isCallIn() { return req != null && req.getPreferredVoiceType() == PreferredVoiceType.CALL_IN; }
        public boolean isAvatarStyle() { return false; }
        public boolean isShowMarking() { return false; }
        public boolean isRegisterMode() { return false; }
        public boolean isAllowPV() { return true; }
        public String getCallCountryCode() { return "86"; }
        /** "0": VoIP and phone, "1": phone only, "2": VoIP only (as Constant.USER_VOICE_*). */
        public String getAllowUserVoice() { return "0"; }

        /** The audio the request prefers: 1 VoIP, 2 phone call-out, 3 call-in, 0 none (as Constant.AUDIO_TYPE_*). */
        public int checkAudioSelectType() {
            PreferredVoiceType type = req == null ? PreferredVoiceType.NONE : req.getPreferredVoiceType();
            switch (type) {
                case VOIP: return 1;
                case PSTN: return 2;
                case CALL_IN: return 3;
                default: return 0;
            }
        }
    }

    /** Feature switches of the meeting service. */
    public static class QsConfig {
        public boolean listLayoutEnabled() { return false; }
        public boolean chatEnabled() { return true; }
        public boolean feedbackEnabled() { return false; }
        public boolean videoEnabled() { return true; }
        public boolean speakerEnabled() { return true; }
        public boolean phoneDesktopEnabled() { return true; }
        public boolean lockEnabled() { return true; }
        public boolean audioRecEnabled() { return true; }
    }

    /**
     * Shares a meeting invitation. The real one goes through the QQ and WeChat SDKs (not served); this one hands
     * the text to the app by a send intent aimed at that messenger's package.
     */
    public static class ShareManager {
        public static final String QQ_PACKAGE = "com.tencent.mobileqq";
        public static final String WECHAT_PACKAGE = "com.tencent.mm";

        public void qqShare(Activity activity, ShareModel model) {
            share(activity, model, QQ_PACKAGE);
        }

        public void wechatShare(Activity activity, ShareModel model) {
            share(activity, model, WECHAT_PACKAGE);
        }

        private void share(Activity activity, ShareModel model, String messenger) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage(messenger);
            intent.putExtra(Intent.EXTRA_SUBJECT, model.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, model.getMessage() + "\n" + model.getUrl());
            activity.startActivity(intent);
        }
    }
}
