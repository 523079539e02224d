package com.velvitro.smarteducation.jpush;

/**
 * Event names for statistics reporting. Each value, not the field name, is the identifier the
 * caller passes on, so two fields with the same value would be counted as one event. Because these
 * are compile-time String constants, Java copies the values into calling classes, and callers must
 * be recompiled after a value changes.
 */
public class EventConst {

    //App_
    public static final String APP_START = "App_Start";//App启动
    public static final String PAGE_LOAD_DURATION = "Page_Load_Duration";//页面加载时长
    public static final String APPROVAL_APPROVAL_DETAIL = "Action_Approval_Detail";//审批详情
    public static final String NEW_TASK = "Action_Mission_Detail";//新建任务
    public static final String NEW_REPORT = "Action_Report_Detail";//新建汇报

    //登录
    public static final String VERIFY = "验证码";//验证码登录
    public static final String ACCOUNTS = "账号";//账号登录

    //工作台
    public static final String WOEK = "工作台";//主页
    public static final String WORK_NOTICE = "工作台-公告";//公告
    public static final String WORK_EMAIL = "工作台-邮箱";//邮箱
    public static final String WORK_PHONE = "工作台-电话会议";//电话会议
    public static final String WORK_VIDEO = "工作台-视频会议";//视频会议
    public static final String WORK_DRAFTS = "工作台-草稿箱";//草稿箱
    public static final String WORK_DOCUMENT = "工作台-我的文件";//我的文件
    public static final String WORK_SIGNED = "工作台-考勤";//考勤
    //协同
    public static final String WORK_TASK = "工作台-协同";//协同
    public static final String WORK_NOT_TASK = "工作台-待我协同";//待我协同
    //汇报
    public static final String WORK_REPORT = "工作台-汇报";//汇报
    public static final String WORK_NOT_REPORT = "工作台-未阅汇报";//未阅汇报
    //审批
    public static final String WORK_APPROVAL = "工作台-审批";//审批
    public static final String WORK_NOT_APPROVAL = "工作台-待我审批";//待我审批


    //通知
    public static final String MSG = "通知";//ALL
    public static final String MSG_NOTICE = "通知-公告";//公告
    public static final String MSG_EMAIL = "通知-邮箱";//邮箱
    public static final String MSG_TASK = "通知-协同";//协同
    public static final String MSG_REPORT = "通知-汇报";//汇报
    public static final String MSG_APPROVAL = "通知-审批";//审批

    //通讯录
    public static final String ADDRESS = "通讯录";//ALL
    public static final String INTENT_GROUP = "通讯录-组织架构";//组织架构
    public static final String CONTACTS_CONTACT_GROUP = "通讯录-自定义群组";//自定义群组
    public static final String ADDRESS_GROUP = "通讯录-群组";//群组
    //选择人员页面
    public static final String SELECT_PERSON = "search_page_hit";//选择人员

    //动态墙
    public static final String DYNAMIC = "动态墙";//动态墙

    //审批
    //新建审批-
    public static final String APPROVAL_ABSENT = "新建审批-请假单";//请假单
    //我的审批
    public static final String APPROVAL_ME = "审批-待我审批";//待我审批
    public static final String APPROVAL_ME_PUT = "审批-我发出的";//我发出的
    public static final String APPROVAL_ME_ATTENTION = "审批-我关注的";//我关注的


    //我的
    public static final String MY = "我的";//我的
    //我的-
    public static final String MY_PERSON = "我的-编辑个人资料";//编辑个人资料
    public static final String MY_SIGN = "我的-签名设置";//签名设置
    public static final String MY_UPDATE_PASS = "我的-修改密码";//修改密码
    public static final String MY_SETTING = "我的-系统设置";//系统设置
    public static final String MY_FEEDBACK = "我的-意见反馈";//意见反馈
    public static final String MY_ABOUT = "关于经世云";//关于页面
    public static final String MY_LOG_OUT = "我的-退出登录";//退出登录
}
