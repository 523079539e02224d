/*
 * Holds shared constants only: string keys, which the existing comments describe as keys for
 * passing values between screens, plus int codes in separate numeric blocks for popup selection,
 * request kinds and home tabs. Nothing here is computed, so every value is fixed at compile time
 * and can serve as a switch label.
 */
package com.velvitro.smarteducation.http.http;

public class ConstUtils {
	
	public static final String CONTACTS_FROM = "contacts_from";
	public static final String INTENT_APPROVAL_DETAILS = "approvalDetails";
    public static final String FILE_NAME = "filename";
    
    public final static String INTENT_DETAIL_DATA = "detailData";
    /** 公共INTENT传递，SERIALIZABLE **/
    public final static String PUBLIC_INTENT_SERING = "intString";
    /** 公共INTENT传递，BUNDLE **/
    public final static String PUBLIC_INTENT_BUNDLE = "intBundle";
    /** 公共INTENT传递，POS **/
    public final static String EXTRA_POS = "EXTRA_POS";
    /**
     * Sits apart from the 2000 block and the 1001 to 1003 block, so it cannot collide with either.
     */
    public static final int SELECT_POPUP = 6001;
    /**
     * The request codes run from 2000 to 2026 with each value used once; 2025 is declared below
     * 2026, so the next free value is 2027, not one past the last line.
     */
    public static final int LOGIN = 2000;
    public static final int QRCODE = 2001;//二维码
    public static final int SETQRCODE = 2002;//二维码
    public static final int UPDATE_HEAD_IMG = 2003;//更新或修改头像
    public static final int UPDATE_USER_INFO = 2004;//修改用户信息
    public static final int GET_USER_INFO = 2005;//获取用户信息
    public static final int VERIFY_CODE_LOGIN = 2006;//根据验证码登录
    public static final int GET_VERIFY_CODE = 2007;//获取验证码
    public static final int GET_ORGANIZE_SQLITE = 2008;//获取机构信息
    public static final int GET_CONTACTS_SQLITE = 2009;//获取通讯录人员信息
    public static final int GET_MAIN_PENEL_MSG = 2010;//获取首页面板信息
    public static final int GET_EMAIL_NEW_COUNT = 2011;//邮件数量
    public static final int GET_EMAIL_TOKEN = 2012;//邮件
    public static final int GET_PERMISSION = 2013;//获取权限列表
    public static final int GET_NOTICE = 2014;//获取通知列表
    public static final int GET_USER_REAMIN = 2015;//获取动态提醒
    public static final int GET_DYNAMIC_QUERY = 2016;//获取动态列表
    public static final int SET_DYNAMIC_SPEAK = 2017;//发表动态说说
    public static final int SET_EMOTION_ADD = 2018;//表态
    public static final int GET_COMMEND_INFO = 2019;//评论
    public static final int DEL_COMMEND_ITEM = 2020;//删除评论
    public static final int GET_DRAFTS_LIST = 2021;//获取草稿列表
    public static final int DEL_DRAFTS_MAIN = 2022;//删除草稿列表主体
    public static final int GET_DRAFTS_DETAILS = 2023;//草稿详情
    public static final int GET_API_AUTH = 2024;//获取授权
    public static final int SET_NEW_DYNAMIC = 2026;//新建动态
    public static final int NEW_DYNAMIC_CA = 2025;//新建邮件通知公告列表

    /** 首页 **/
    public final static int FREGMENT_WORK = 1001;
    /**
     * Together with the value above, the three tab codes are consecutive, 1001 to 1003.
     */
    public final static int FREGMENT_ADDRESS = 1002;
    public final static int FREGMENT_MINE = 1003;
    /**
     * The remaining keys are plain strings; two screens exchanging a value must use the same
     * constant on both sides.
     */
    public final static String WEB_URL = "url";
    public final static String ACCOUNT = "account";
    public static final String USER_UUID = "user_uuid";
    public static final String EXTRA_NICKNAME = "extra_nickname";
    public static final String EXTRA_UID = "extra_uid";
    public static final String EXTRA_URLS = "extra_urls";
}
