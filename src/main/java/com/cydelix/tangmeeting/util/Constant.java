/*
 * Holds the app's shared constants: preference keys, intent action and extra names, request codes,
 * and numeric codes for meeting, audio, share and tip states. Nearly all are static final
 * primitives or strings, so Java copies their values into the classes that use them. A changed
 * value therefore reaches those classes only after they are recompiled. Several numeric codes
 * repeat across groups, so a code only has meaning together with the group it came from.
 */
package com.cydelix.tangmeeting.util;

/**
 *主要存放常量
 */
public class Constant {

    public static final String QS_PHONE_NUMBER = "400-555-0100";

    // navigation tab id
    public static final int ACTIVE_TAB_ID = 0;

    //手机界面展示方式
    public static final int VIEW_MODE = 1;

    //密码的最小长度
    public static final int PASSWORD_MIN_LENGTH = 6;

    //验证码的长度
    public static final int VERIFY_CODE_LENGTH = 6;

    //会议类型
    public static final String MEETING_MANUAL = "1";  // 手动

    /**
     * Meeting type codes are strings, so compare them with equals(); MEETING_NO ("0") marks
     * something not tied to a meeting.
     */
    public static final String MEETING_AUTO = "2";  // 自动

    public static final String MEETING_NO = "0"; //非会议关联

    /**
     * MEETING_NORMAL is the int 1, a different type from the string MEETING_MANUAL "1", so the two
     * never compare equal.
     */
    public static final int MEETING_NORMAL = 1;

    //入会方式
    public static final int ENTERMEETINGTYPE_ALL = 1;
    /**
     * Join methods are consecutive ints from 1 to 3, with none at 0.
     */
    public static final int ENTERMEETINGTYPE_VERIFY = 2;
    public static final int ENTERMEETINGTYPE_COMPANY = 3;

    //通讯录分组方式
    public static final String GROUP_LETTER = "0";
    /**
     * Contact grouping codes are strings: "0" groups by letter and "1" by department.
     */
    public static final String GROUP_DEPARTMENT = "1";

    //麦克风模式
    public static final int AUDIO_TYPE_VOIP = 1;

    /**
     * Microphone modes are ints with AUDIO_TYPE_NONE at 0. They differ from the string
     * voice-source codes below, where VoIP is "2" and PSTN is "1", so one set cannot be compared
     * directly with the other.
     */
    public static final int AUDIO_TYPE_PSTN = 2;

    public static final int AUDIO_TYPE_CALLIN = 3;

    public static final int AUDIO_TYPE_NONE = 0;

    //语音来源 0: PSTN东软VOIP; 1: PSTN; 2: VOIP; 3: 本地呼入

    public static final String USER_VOICE_VOIP_PSTN = "0";

    /**
     * Voice-source codes are the strings "0" to "3", in the order the comment above lists them.
     */
    public static final String USER_VOICE_PSTN = "1";

    public static final String USER_VOICE_VOIP = "2";

    public static final String USER_VOICE_LOCAL_CALL_IN = "3";

    //呼叫模式
    public static final int CALL_MODE_FROM_NONE = 2;

    /**
     * Call modes are not declared in value order: FROM_VOIP is 1, FROM_NONE is 2 and TO_VOIP is 3.
     */
    public static final int CALL_MODE_FROM_VOIP = 1;

    public static final int CALL_MODE_TO_VOIP = 3;

    //邀请方式
    public static final String INVITETYPE_QQ = "qq";
    /**
     * Invite types are lowercase string tags, compared with equals().
     */
    public static final String INVITETYPE_WX = "wx";
    public static final String INVITETYPE_EMAIL = "mail";

    //tip
    public static final int TIP_USER_ENTER = 0;
    /**
     * Tip codes run from 0 to 6 without gaps, one per kind of tip.
     */
    public static final int TIP_USER_LEFT = 1;
    public static final int TIP_SPEAKING_NAMES = 2;
    public static final int TIP_VIDEO_OPEN = 3;
    public static final int TIP_NETWORK_FAIL = 4;
    public static final int TIP_PHONE_CALL_FAILED = 5;
    public static final int TIP_NETWORK_BAD = 6;

    /**
     * The int keys from here on share one namespace, and some values coincide: KEY_PLAY_VIDEO and
     * MULTI_MEDIA_STATUS_CHANGED are both 21, and SPEAKER_ONLY_VIDEO_VIEW and
     * KEY_START_SHARE_VIDEO are both 10. A Java switch cannot hold both names of such a pair as
     * separate cases.
     */
    public static final int WB_INSTANCE_DISPLAY_STATUS = 2;
    public static final int HOST_SHARE_DOC = 8;
    public static final int HOST_LOCK_BTN_DISPLAY_STATUS = 24;
    public static final int HOST_ENTER_STATUS = 9;
    public static final int MUTIL_MEDIA_INFO = 7;
    public static final int SPEAKER_INST_PAGE_INFO = 3;
    public static final int MULTI_MEDIA_PROGRESS_CHANGED = 20;
    public static final int MULTI_MEDIA_STATUS_CHANGED = 21;
    public static final int MULTI_MEDIA_SIZE = 22;
    public static final int MULTI_MEDIA_PLAYING_TIME = 23;
    public static final int KEY_PLAY_VIDEO = 21;
    public static final int SPEAKER_NAME = 25;
    public static final int KEY_SYNC_SHARES = 71;
    public static final int KEY_MEETING_GROUP = 70;
    /**
     * Meeting states overlap the entering and leaving codes below: MEETING_CREATE and
     * MEETING_ENTERING are both 0, MEETING_START and MEETING_LEAVING are both 2, and
     * MEETING_CONNECT and MEETING_RESTART are both 5.
     */
    public static final int MEETING_CREATE = 0;//创建、未开始
    public static final int MEETING_EXIST = 1;//正常
    public static final int MEETING_START = 2;//开始了
    public static final int MEETING_LEFT = 3;//离开
    public static final int MEETING_DISCONNECT = 4;//网络断开
    public static final int MEETING_CONNECT = 5;//重新连上
    public static final int MEETING_ENTERING = 0;//入会中
    public static final int MEETING_RESTART = 5;
    public static final int MEETING_LEAVING = 2;//离会中
    public static final int ROLE_LIST = 4;
    public static final int SPEAKER_ONLY_VIDEO_VIEW = 10;
    public static final int KEY_START_SHARE_VIDEO = 10;

    //each group mean
    public static class UserListGroup {
        /**
         * Group codes are spaced apart rather than consecutive, from MYSELF at 0 up to PHONE at
         * 50. The declared order is not the numeric order: MCU (15) is declared after OTHER (40).
         */
        public static final int MYSELF = 0;
        public static final int HOST = 10;
        public static final int MY_PC_CLIENTS = 2;
        public static final int MY_OHTER_CLIENTS = 3;
        public static final int SPEAKER = 12;
        public static final int BOX_VIDEO_ON = 20;
        public static final int OTHER_VIDEO_ON = 25;
        public static final int OTHER = 40;
        public static final int MCU = 15;
        public static final int BOX_VIDEO_OFF = 30;
        public static final int PHONE = 50;
    }

    public static class ShareType {
        /**
         * Share kinds are consecutive ints from 0 to 7.
         */
        public static final int WHITEBOARD = 0;
        public static final int DOCUMENT = 1;
        public static final int CHAT = 2;
        public static final int INDEX = 3;
        public static final int DESKTOP = 4;
        public static final int VIDEO = 5;
        public static final int VCHAT = 6;
        public static final int MULTIMEDIA = 7;
    }

    // broadcast action
    public static final String BROADCAST_MSGARRIAVE_TO_TANGA_APP = "com.msgarrive.tang.app.action";
    /**
     * 0x0102 is 258 in decimal.
     */
    public static final int REQ_CODE_CALL = 0x0102;

    public static final int MAX_SELECTED_PEOPLE_COUNT = 30;

    // 微信后台提供
    public static final String wxAppID = "YOUR_WX_APP_ID";
    // QQ后台提供
    public static final String qqAppID = "YOUR_QQ_APP_ID";

    /**
     * This flag decides deployment on the next line. While it is false, deployment is 3; setting
     * it to true gives 2, and both are still compile-time constants.
     */
    public static final boolean isAppStorePackage = false;
    public static final int deployment = Constant.isAppStorePackage ? 2 : 3;
    public static final String clientType = "6";
    public static final String appID = "6";
    public static final String productID = "60000";

    //OverRlay window
    public static final int REQ_OVERRLAY_CODE = 101;
    /**
     * Same text as SPF_KEY_CAN_OVERLAY, so both names read and write one preference entry.
     */
    public static final String SPF_KEY_OVERLAY = "OverRlayAdapter";

    /**
     * Version-update flags are the strings "0", "1" and "2", compared with equals().
     */
    public static final String donothingversionupdateflag = "0";

    public static final String forceversionupdateflag = "1";

    public static final String normalversionupdateflag = "2";

    //appId
    public static final String SDK_BUGLY_ID = "YOUR_SDK_BUGLY_ID";
    public static final String APP_BUGLY_ID = "YOUR_APP_BUGLY_ID";

    /**
     * REQ_CONTACTS_PERM below is also 11, the same as REQ_AUDIO_RECORD_PERM, so a permission
     * result cannot be told apart by its request code alone.
     */
    public static final int REQ_AUDIO_RECORD_PERM = 11;
    public static final int REQ_VIDEO_RECORD_PERM = 12;
    public static final int REQ_CONTACTS_PERM = 11;

    // spf
    public static final String STATUS_LOCAL = "LOCAL";
    public static final String STATUS_SERVER = "SERVER";
    public static final String SPF_NAME = "QS_SPF";


    /**
     * MONITOR_STATUS and KEY_MONITOR_STATUS share 31, and RECORD_STARTED further down equals
     * KEY_RECORD_STARTED at 45, so either name gives the same code.
     */
    public static final int MONITOR_STATUS = 31;
    public static final int ROLLCALL_STATUS = 30;
    public static final int KEY_MONITOR_STATUS = 31;
    public static final int KEY_MEETING_CONFIG = 74;
    public static final int KEY_CONF_MUTE_GROUP = 75;
    public static final int KEY_MEETING_STATUS = 66;
    public static final int KEY_RECORD_STARTED = 45;
    /**
     * KEY_USER_CUSTOMIZED_ROLES is 4, the same value as ROLE_LIST.
     */
    public static final int KEY_USER_CUSTOMIZED_ROLES = 4;
    public static final int KEY_PLAY_VIDEO_AFTER_MEETING = 23;
    /**
     * The preference keys mix naming styles: some store their SPF_KEY_ name as their text and
     * others use camelCase. It is the string literal, not the constant name, that ends up on disk.
     */
    public static final String SPF_KEY_LOGIN_USERID = "SPF_KEY_LOGIN_USERID";
    public static final String SPF_KEY_LOGIN_USERNAME = "SPF_KEY_LOGIN_USERNAME";
    public static final String SPF_KEY_SIGNURL = "signurl";
    public static final String SPF_KEY_SHOW_MARKET_TIME = "showMarketTime";
    public static final String SPF_KEY_SHOW_MARKET_COUNT = "showMarketCount";
    public static final String SPF_KEY_ISLOGIN = "SPF_KEY_ISLOGIN";
    public static final String SPF_KEY_MEETING_INFODATA = "SPF_KEY_MEETING_INFODATA";
    public static final String SPF_KEY_SIGNMESSAGECOOKIE = "signMessageCookie";
    public static final String SPF_KEY_DOWNLOADPACKAGEURL = "downloadpackageurl";
    public static final String SPF_KEY_UPDATEURL = "updateurl";
    public static final String SPF_KEY_ISNEEDPULLADDRESSFROMSERVER = "SPF_KEY_ISNEEDPULLADDRESSFROMSERVER";
    public static final String SPF_KEY_ISLOGOUT = "isLogout";
    public static final String SPF_KEY_VERSIONUPDATEFLAG = "versionupdateflag";
    /**
     * The stored key text is SPF_KEY_CONTACT_VVERSION, not the constant's own name, so saved data
     * is found only under that spelling.
     */
    public static final String SPF_KEY_CONTACT_VERSION = "SPF_KEY_CONTACT_VVERSION";
    public static final String SPF_KEY_GROUP_VVERSION = "SPF_KEY_GROUP_VVERSION";
    public static final String SPF_KEY_DEPLOYMENT = "deployment";
    public static final String SPF_KEY_ENV = "envs";
    /**
     * A SimpleDateFormat pattern, in which MM is the month, mm the minutes and HH the hour from 0
     * to 23.
     */
    public static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 15 * 1024 * 1024 is 15,728,640 bytes, well inside the int range.
     */
    public static final int MAX_LOG_ZIP_FILE_SIZE = 15 * 1024 * 1024; // 15M
    /**
     * Ideographic comma placed between contact names when they are joined into one string.
     */
    public static final String CONTACT_SPLIT = "、"; // 通讯录中姓名的连接符。

    /**
     * Entry 0 is a placeholder so that indexes 1 to 7 match Calendar.DAY_OF_WEEK, where SUNDAY is
     * 1 and SATURDAY is 7.
     */
    public static final String[] WEEK_DAYS = {"", "周日", "周一", "周二","周三","周四","周五","周六" };

    public static final  String INTENT_TYPE_METTING_BEFORE = "before";
    public static final  String INTENT_TYPE_METTING_ING = "ing";
    public static final String SPF_KEY_ADDR_BOOK_NAME = "addressBookName";
    /**
     * The action and the extra key share the text "phoneState". An action and an extra live in
     * separate parts of an Intent, so the shared text does not clash.
     */
    public static final String INTENT_ACTION_PHONE_STATE = "phoneState";
    public static final String INTENT_PARAM_PHONE_STATE = "phoneState";
    public static final String INTENT_PARAM_TYPE = "type";
    public static final String INTENT_PARAM_NAME = "name";
    public static final String INTENT_PARAM_PHONE = "phone";
    public static final String INTENT_ACTION_DIALING = "dialing";
    public static final String INTENT_PARAM_CONTRYCODE = "country_code";
    public static final String INTENT_PARAM_PHONE_NUM = "phoneNum";
    public static final String INTENT_PARAM_AUDIO_TYPE = "audioType";
    public static final String INTENT_PARAM_CALL_ERROR = "errorMsg";
    public static final String INTENT_PARAM_CALL_ERR_TYPE = "errorType";

    public static final String INTENT_ACTION_NODE = "node";
    public static final String INTENT_PARAM_NODE_ID = "node_id";
    public static final String INTENT_PARAM_NODE_NAME = "node_name";

    public static final String INTENT_PARAM_ACTION = "action";
    public static final String INTENT_ACTION_REGISTER = "register";
    public static final String INTENT_ACTION_RESETPWD = "resetpwd";
    public static final String INTENT_ACTION_SEARCH = "search";
    public static final String INTENT_ACTION_PERSONAL = "personal";
    public static final String INTENT_PARAM_LOGINDATA = "logindata";
    public static final String INTENT_PARAM_CONFERENCE = "conference";
    public static final String INTENT_PARAM_IS_BIG_CONF = "is_big_conf";

    public static final String INTENT_ACTION_VALID = "valid";
    public static final String INTENT_ACTION_COUNTRYCODE = "countrycode";
    public static final String INTENT_PARAM_CONTRACTS = "contracts";
    public static final String INTENT_ACTION_SELECTED_CONTACTS = "selected_contacts";
    public static final String INTENT_ACTION_ALL_SELECTED_CONTACTS = "all_selected_contacts";

    public static final String INTENT_ACTION_SEND = "send";
    public static final String INTENT_PARAM_INVITETYPE = "invite_type";
    public static final String INTENT_PARAM_LOGIN_BACK = "login_back";
    public static final String INTENT_ACTION_DATA_STATE_CHANGE = "dataStateChange";
    public static final String INTENT_PARAM_DATA_STATE = "dataState";

    /**
     * These keys continue the 70s numbering begun by KEY_MEETING_GROUP (70) and KEY_SYNC_SHARES
     * (71).
     */
    public static final int KEY_SYNC_CHANGED = 72;
    public static final int KEY_WIHTE_LIST = 73;

    /**
     * Raise-hand keys occupy 40 to 43, and CONF_PATTERN follows at 44.
     */
    public static final int RAISE_HAND_RIGHT = 40;
    public static final int RAISE_HAND_SPEAK_MODE = 43;
    public static final int RAISE_HAND_NUMBER = 41;
    public static final int RAISE_HAND_USER_ID_LIST = 42;

    public static final int CONF_PATTERN = 44;
    // 定义一个 SharePerference 存储的key
    public static final String SPF_KEY_CALLPHONE_PERM_ASKED = "callphonePermAsked";
    public static final String SPF_KEY_CONTACTS_PERM_ASKED = "contactsPermAsked";
    public static final String SPF_KEY_CAMERA_PERM_ASKED = "cameraPermAsked";
    public static final String SPF_KEY_AUDIO_PERM_ASKED = "audioPermAsked";
    public static final String SPF_KEY_WRITE_CONTACT_PERM_ASKED = "writeContactPermAsked";
    public static final String SPF_KEY_NET_ASKED = "netAsked";

    //自动签到
    public static final String SPF_KEY_SERVICEFROMSTART = "serviceFromStart";
    public static final String SPF_KEY_BOOTCOMPLETED = "bootCompleted";

    public static final String SPF_KEY_TANGAPPACTIVITY = "tangAppActivity";
    public static final String SPF_KEY_ACTIIONTIMETICK = "actiionTimeTick";

    public static final String SPF_KEY_HARDWARE_CONNECT_TIP = "hardwareTip";
    public static final String SPF_KEY_LACK_AUDIO_PERM_ALERT = "lackAudioPerm";

    public static final String SPF_KEY_CNAME = "cname";

    public static final int AUTO_CHECKIN = 29;
    public static final int KEY_BIG_CONF_SURVEY = 101;

    public static final String TANGPHONE_PKG_NAME = "com.cydelix.tangphone";

    public static final int RECORD_STARTED = 45;

    //pulling and joining limited node content dialog
    public static final String SPF_TRAIL_USER_ALERT = "isTrailUserAsked";

    //survey dialog
    public static final String SPF_KEY_USER_SURVEY_TIME = "userSurveyTime";
    public static final String SPF_KEY_USER_SURVEY_COUNT = "userSurveyCount";
    public static final String SPF_KEY_VISITOR_SURVEY_COUNT = "visitorSurveyCount";
    public static final String SPF_KEY_BIG_CONF_SURVEY_COUNT = "bigConfSurveyCount";
    public static final String SPF_KEY_HAS_APPLIED_ACCOUNT = "hasAppliedAccount";

    /**
     * Survey kinds start at 2, not 0: USER_SURVEY is 2, REGIST_ENCOURAGE is 3 and BIG_CONF_SURVEY
     * is 4.
     */
    public static class SurveyType{
        public static final int REGIST_ENCOURAGE = 3;
        public static final int USER_SURVEY = 2;
        public static final int BIG_CONF_SURVEY = 4;
    }

    /**
     * Same text as SPF_KEY_OVERLAY above, so both refer to one stored value.
     */
    public static final String SPF_KEY_CAN_OVERLAY = "OverRlayAdapter";

    public  static final String SHOW_NETWORK_TIP = "showNetworkTip";

    public static final String SPF_COUNTRY_CODE = "COUNTRY_CODE";

    public static class RegisterConstant {
        public static final int FROM_BEFORE_METTING = 0;
        public static final int FROM_AFTER_METTING = 1;

        public static final String PHONE_BEFORE_MEETING = "phoneBeforeMeeting";
        public static final String PHONE_AFTER_METTING = "phoneAfterMetting";
    }

    public static class LoginConstant {
        public static final int INTENT_VALUE_SHOW = 1;
        public static final String INTENT_KEY_SHOW_AFGTER_MEETING = "show_after_meeting";
    }

    public static class ContactConstant {
        public static final String INTENT_KEY_SYNC_CONTACT_PERSONAL_FROM = "from";
        /**
         * The "from" extra holds either 0 or 1.
         */
        public static final int INTENT_VALUE_SYNC_CONTACT_PERSONAL_FROM_APP = 0; // from app
        public static final int INTENT_VALUE_SYNC_CONTACT_PERSONAL_FROM_PC = 1; // from pc

        public static final String INTENT_KEY_SYNC_CONTACT_PERSONAL_USER_ID = "target_user_id";

        public static final String INTENT_KEY_SYNC_CONTACT_PERSONAL_USER_ACCOUNT = "target_user_account";
    }

    /**
     * Login kinds are consecutive ints from 0 to 2.
     */
    public static class LoinType {
        public static final int TYPE_ACCOUNT = 0;
        public static final int TYPE_PHONE = 1;
        public static final int TYPE_COMPANY = 2;
    }

    public static class PlaySignalling {
        /**
         * Playback commands are ints from 0 to 5, while the media types below are the strings "1"
         * and "2".
         */
        public static final int CLOSE = 0;
        public static final int PLAY = 1;
        public static final int STOP = 2;
        public static final int PAUSE = 3;
        public static final int SEEK = 4;
        public static final int SEEKF = 5;

        public static final String MEDIA_TYPE_MP3 = "1";
        public static final String MEDIA_TYPE_VIDEO = "2";
    }

    public static class LogPathConstant {
        public static final String LOG = "log";
        public static final String TEMP = "temp";
    }
}
