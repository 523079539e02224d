package com.velvitro.smarteducation.util.permission;

/**
 * 常量池
 */
public interface ConstantValue {

    /**
     * 跳转回调的实体数据
     */
    public static final String DATA_CALLBACK = "data_callback";

    /**
     * 权限数组
     */
    public static final String DATA_PERMISSIONS = "data_permissions";

    /**
     * 权限被拒处理框的ID
     */
    public static final String DATA_STYLE_ID = "data_style_id";

    /**
     * 监控权限申请动画
     */
    public static final String DATA_ANIM_STYLE = "data_anim_style";

    /**
     * 权限标题
     */
    public static final String DATA_TITLE = "data_title";

    /**
     * 权限消息
     */
    public static final String DATA_MSG = "data_msg";

    /**
     * 权限消息颜色
     */
    public static final String DATA_FILTER_COLOR = "data_color_filter";

    /**
     * 权限类型
     */
    public static final String DATA_PERMISSION_TYPE = "data_permission_type";

}
