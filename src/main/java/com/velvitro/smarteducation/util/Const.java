/*
 * The four module arrays run in parallel: index i of tId, table_texts, images and descriptions
 * describes one tile, so any change must be made in all four at the same index. For example, index
 * 5 is tile 003006, titled 邮箱, with picture work_email. The strings below are shared keys.
 * FILE_DOWN is the shared Download folder, unlike the app's own folder that SoftwareService uses.
 */
package com.velvitro.smarteducation.util;

import android.os.Environment;

import com.velvitro.smarteducation.R;

/** Shared keys and the workspace's modules (tile id, title, picture and description by index). */
public class Const {
    /**
     * Thirteen ids in tile order, from 003001 to 003013.
     */
    public static final String[] tId = {"003001", "003002", "003003", "003004", "003005", "003006", "003007",
            "003008", "003009", "003010", "003011", "003012", "003013"};
    public static final String[] table_texts = {"公告", "审批", "协同", "汇报", "考勤", "邮箱", "视频会议",
            "电话会议", "草稿箱", "云课堂", "我的文件", "财务云", "云之家"};
    public static final int[] images = {R.drawable.work_notice, R.drawable.work_approval, R.drawable.work_task,
            R.drawable.work_report, R.drawable.work_sign, R.drawable.work_email, R.drawable.work_video,
            R.drawable.work_phone, R.drawable.work_drafts, R.drawable.work_cloud, R.drawable.work_document,
            R.drawable.work_finance, R.drawable.work_yunzhijia};
    public static final String[] descriptions = {"公司通知公告", "请假、报销、借款等审批", "任务的分派与协同", "工作日报周报",
            "签到与考勤记录", "企业邮箱", "多人视频会议", "多方电话会议", "未发出的草稿", "在线课程", "我的文件与下载",
            "财务云服务", "云之家"};

    /** The items of the attachment menu: a picture, a file of the device, a downloaded file. */
    public static final String[] OPERATOR_FILE = {"图片", "本地文件", "下载文件"};
    /**
     * Worked out once, when the class loads.
     */
    public static final String FILE_DOWN = Environment.getExternalStorageDirectory().getPath() + "/Download";

    /**
     * The stored or passed key is the text, not the constant's name, so renaming a constant is
     * harmless but changing its text changes the key.
     */
    public static final String RELATE_LIST = "relate_list";
    public static final String ASSOCIATE_APPROVE = "associate_approve";
    public static final String APPROVE_NO = "approve_no";
    public static final String STATUS = "status";
    public static final String LOGIN_OUT = "login_out";
    public static final String CHANGEPASSWORD_TYPE = "changepassword_type";
    public static final String IF_CLEAR = "if_clear";
    public static final String USER_UUID = "user_uuid";
    /** The share of its height by which a list's header picture slides away. */
    public static final float ANIM_PERCENTAGE = 0.5f;
}
