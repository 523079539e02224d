package com.velvitro.smarteducation.uting.bean;

import java.io.Serializable;

/**
 * 发起电话会议的返回结果，data 为新会议的 id
 */
public class UtingPrepareBean implements Serializable {

    /**
     * status : SUCCESS
     * message : 成功
     * data : {"conferenceid":"1000001"}
     */
    private String status;
    private String message;
    private UtingBean data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public UtingBean getData() {
        return data;
    }
}
