/*
 * Holds constants and a few mutable static values that the app's activities, adapters and popups
 * share. The int constants serve as message and screen codes, grouped by range: 1xxx for main
 * screen fragments, 2xxx for contact selection and 4xxx for approval and mail actions.
 * SelectPopupUtils, for example, sends APPROVAL_ADD as the message's what value. The string
 * constants act as keys and identifiers, and the non-final statics carry shared runtime state.
 */
package com.velvitro.smarteducation.util;

/**
 * 可以让适配器和activity相互操作个Activity的内容
 */
public class SystemContent {

    /**
     * Not final, so any class can overwrite it; it is meant to hold one of the FRAGMENT_ codes.
     */
    public static int FRAGMENT_TYPE;        //主界面的哪一个碎片
    public static final int FRAGMENT_MESSAGE=1001;      //主界面里面的消息
    public static final int FRAGMENT_WORKSPACE=1002;    //主界面里的工作空间
    public static final int FRAGMENT_MY=1003;           //主界面里的我
    public static final int CONTACTS_BASIC=2001;        //通讯录基本资料
    public static final int CONTACTS_DEPARTMENT=2002;   //通讯录部门
    public static final int SELECT_PERSONNEL=2003;      //选择人员
    public static final int GROUP_SELECT=2004;      //选择群聊人员

    public static final int GROUP_DEL=2005;      //删除群人员回送地址

    public static final int SELECT_PERSONNEL_CHILD=2006;//子部门修改之后回传的id和titleName
    /**
     * Text keys named for a contact's name, email and mobile number; their values are the literal
     * strings given here.
     */
    public static final String CONTACTS_NAME="contactName";
    public static final String CONTACTS_EMAIL="contactEmail";
    public static final String CONTACTS_MOBLIE="contactMoblie";
    public static final int SYSTEM_APPROVAL_TYPE=4001;
    public static final int SYSTEM_AUDIT_TYPE=4002;
    public static final int APPROVAL_DEL=4003;
    /**
     * Used by SelectPopupUtils as the message code for a chosen member or contact.
     */
    public static final int APPROVAL_ADD=4004;
    public static final int ORG_CHILD_CHECK=4005;//下级部门
    public static final int MAIL_SELECT_PERSON=4006;//选择主题成员
    public static final int CUSTOM_DET_DELETE=4007;//通知命令

    public static final String VIDEO_BEAN = "joinBean";
    public static final String VIDEO_CONFERENCING = "joinConferencing";

    public static final String URL_LOGIN_JOIN="login_join";

    public static final String SYS_ERROR="ERROR";//错误消息
    public static final String SYS_SUCCESS="SUCCESS";//成功消息
    public static final String SYSTEM_TRIBE_CONVERSATION = "sysTribe";          //组织群组id
    /**
     * A one-character string, not an int, so compare it with equals rather than against an int
     * code.
     */
    public static final String MSG_TYPE = "1";                                 //消息的类型
    public static final String SYSTEM_FRIEND_REQ_CONVERSATION = "sysfrdreq";    //系统服务号id
    public static final String UTING_CONFERENCE = "utingConference";  //发出去的数据对象
    public static final String UTING_BEAN = "utingBean";
    public static final String REGISTRATION_ID = "registrationId";  //极光推送注册id
    public static final String RELATED_ACCOUNT = "relatedAccount"; //用户关联账号
    public static final String GUIDE_AGREE = "guideAgree"; //协议是否同意

    //邮箱使用
    public static String  TOKEN_URL = "https://api.exmail.qq.com/cgi-bin/gettoken";
    /**
     * Not final, unlike the keys below, so these mail endpoints and credentials can be reassigned
     * at runtime.
     */
    public static String LOGIN_URL = "https://api.exmail.qq.com/cgi-bin/service/get_login_url";
    public static String CORP_ID = "YOUR_CORP_ID";
    public static String CORP_SECRET = "YOUR_CORP_SECRET";
    public static String MAIL_URL = "https://m.exmail.qq.com/cgi-bin/loginpage";

    //save mail data
    public static final String MAIL_LOGIN = "mailLogin";
    public static final String MAIL_TOKEN = "mailToken";
    public static final String MAIL_EXPIRES = "mailExpires";
    public static final String MAIL_DATA = "mailData";
    public static final String MAIL_LIST_INT_INTENT = "intent_int";

    //数量统计
    public static int UNREAD_MSG = 0; //消息
    /**
     * Mutable counters that start at zero for each process and are shared by every class that
     * reads or updates them.
     */
    public static int UNREAD_NOTICE = 0; //公告
    public static int UNREAD_MAIL = 0; //邮箱


}
