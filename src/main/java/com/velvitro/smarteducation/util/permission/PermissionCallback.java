package com.velvitro.smarteducation.util.permission;

import java.io.Serializable;

/**
 * 权限申请结果回调
 */
public interface PermissionCallback extends Serializable {

    /**
     * 单个权限被授予时的回调
     *
     * @param permission 权限名
     * @param position   权限位置
     */
    void onGuarantee(String permission, int position);

    /**
     * 单个权限被拒绝时的回调
     *
     * @param permission 权限名
     * @param position   权限位置
     */
    void onDeny(String permission, int position);

    /**
     * 授予全部权限时触发
     */
    void onFinish();

    /**
     * 拒绝权限申请关闭时触发
     */
    void onClose();

}
