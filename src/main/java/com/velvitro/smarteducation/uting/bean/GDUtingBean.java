/*
 * Base of ConferenceBean and UtingPrepareBean, which each add a typed data field next to the
 * status and message kept here.
 */
package com.velvitro.smarteducation.uting.bean;

import java.io.Serializable;

/**
 * 电话会议请求的返回状态；控制（禁言、加人、删人、挂断）只返回它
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
