package com.velvitro.smarteducation.uting.bean;

import java.io.Serializable;

/**
 * 电话会议控制（禁言、加人、删人、挂断）的返回结果
 */
public class GDUtingBean implements Serializable {

    /**
     * status : SUCCESS
     * message : 成功
     */
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
