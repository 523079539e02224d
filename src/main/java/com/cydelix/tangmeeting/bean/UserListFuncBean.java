/*
 * Static factories build the ordered lists of feature buttons for the meeting member list. Each
 * entry is a bean holding a drawable id, a string id, a numeric type code, a message flag and a
 * button status. getMasterByAll builds the menu for a meeting group and getCommon builds the
 * shorter menu for an ordinary group. Which entries appear depends on the command line and server
 * config read from TangSdkApp, and the order of the `add` calls sets the order of the buttons.
 */
package com.cydelix.tangmeeting.bean;

import com.cydelix.TangSdkApp;
import com.cydelix.tangmeeting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议成员列表功能bean
 */

public class UserListFuncBean {
    /**
     * 功能按钮状态--关闭
     */
    public static final int STATUS_OFF = 0;

    /**
     * 功能按钮状态-开启
     */
    public static final int STATUS_ON = 1;

    /**
     * 功能按钮状态-禁用
     */
    public static final int STATUS_DISABLE = 2;

    /**
     * Drawable resource id for the button icon; nameId below is the string resource id for its
     * label.
     */
    private int resId;
    private int nameId;
    /**
     * Numeric code for the function; the factories below assign 0, 1, 2, 3, 4, 9 and 10, and each
     * code keeps the same meaning in both menus.
     */
    private int type;
    private boolean hasMessage;
    /**
     * One of STATUS_OFF, STATUS_ON or STATUS_DISABLE; the factories never set it, so new beans
     * start at 0, which is STATUS_OFF.
     */
    private int status;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getNameId() {
        return nameId;
    }

    public void setNameId(int nameId) {
        this.nameId = nameId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isHasMessage() {
        return hasMessage;
    }

    public void setHasMessage(boolean hasMessage) {
        this.hasMessage = hasMessage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** 会议群功能菜单 **/
    public static List<UserListFuncBean> getMasterByAll() {
        // Info (type 0) and mute (type 2) are added unconditionally, so the result never has fewer
        // than two entries; with every flag on it has seven, in the order 0, 1, 2, 3, 4, 9, 10.
        List<UserListFuncBean> funcBeans = new ArrayList<>();
        UserListFuncBean funcBean = new UserListFuncBean();
        funcBean.setResId(R.drawable.gnet_selector_user_conf_info);
        funcBean.setNameId(R.string.gnet_meeting_menu_info);
        funcBean.setType(0);
        funcBeans.add(funcBean);

        Boolean isAddInvite = false;
        // The invite entry is added when either host calling is allowed or the trial apply option
        // is shown; if both are false it is left out.
        if (TangSdkApp.getmCmdLine().isAllowHostCall() || TangSdkApp.getmCmdLine().isShowTrailApply()) {
            funcBean = new UserListFuncBean();
            funcBean.setResId(R.drawable.gnet_selector_user_invite);
            funcBean.setNameId(R.string.gnet_meeting_invitation);
            funcBean.setType(1);
            funcBeans.add(funcBean);
            isAddInvite = true;
        }

        funcBean = new UserListFuncBean();
        funcBean.setResId(R.drawable.gnet_selector_user_mute);
        funcBean.setNameId(R.string.gnet_meeting_menu_mute);
        funcBean.setType(2);
        funcBeans.add(funcBean);

        // Chat needs both the server config switch and the command-line switch; if either is off,
        // the entry is dropped.
        if (TangSdkApp.getQsConfig().chatEnabled() && TangSdkApp.getmCmdLine().isShowChat()) {
            funcBean = new UserListFuncBean();
            funcBean.setResId(R.drawable.gnet_selector_user_chat);
            funcBean.setNameId(R.string.gnet_meeting_menu_chat);
            funcBean.setType(3);
            funcBeans.add(funcBean);
        }

        //如果允许锁定，则展示锁定按钮
        if (TangSdkApp.getQsConfig().lockEnabled()) {
            funcBean = new UserListFuncBean();
            funcBean.setResId(R.drawable.gnet_selector_user_lock);
            funcBean.setNameId(R.string.gnet_meeting_menu_locking);
            funcBean.setType(4);
            funcBeans.add(funcBean);
        }

        if (!isAddInvite) {
        }

        //开启了录制权限
        if (TangSdkApp.getQsConfig().audioRecEnabled()) {
            // Audio recording gets type 9 and starts with the paused-record icon.
            funcBean = new UserListFuncBean();
            funcBean.setResId(R.drawable.gnet_user_audio_record_pause);
            funcBean.setNameId(R.string.gnet_menu_audio_record);
            funcBean.setType(9);
            funcBeans.add(funcBean);
        }

        //开启了意见反馈权限
        if (TangSdkApp.getQsConfig().feedbackEnabled()) {
            funcBean = new UserListFuncBean();
            funcBean.setResId(R.drawable.gnet_ic_meeting_feedback);
            funcBean.setNameId(R.string.gnet_meeting_feedback);
            funcBean.setType(10);
            funcBeans.add(funcBean);
        }

        return funcBeans;
    }

    /** 普通群菜单 **/
    public static List<UserListFuncBean> getCommon() {
        // The ordinary group menu always contains info (type 0) and can also hold chat (3) and
        // feedback (10), so it has between one and three entries. The same conditions and type
        // codes are used as in getMasterByAll.
        List<UserListFuncBean> funcBeans = new ArrayList<>();
        UserListFuncBean funcBean = new UserListFuncBean();
        funcBean.setResId(R.drawable.gnet_selector_user_conf_info);
        funcBean.setNameId(R.string.gnet_meeting_menu_info);
        funcBean.setType(0);
        funcBeans.add(funcBean);

        if (TangSdkApp.getQsConfig().chatEnabled() && TangSdkApp.getmCmdLine().isShowChat()) {
            funcBean = new UserListFuncBean();
            funcBean.setResId(R.drawable.gnet_selector_user_chat);
            funcBean.setNameId(R.string.gnet_meeting_menu_chat);
            funcBean.setType(3);
            funcBeans.add(funcBean);
        }

        //开启了意见反馈权限
        if (TangSdkApp.getQsConfig().feedbackEnabled()) {
            funcBean = new UserListFuncBean();
            funcBean.setResId(R.drawable.gnet_ic_meeting_feedback);
            funcBean.setNameId(R.string.gnet_meeting_feedback);
            funcBean.setType(10);
            funcBeans.add(funcBean);
        }

        return funcBeans;
    }
}
