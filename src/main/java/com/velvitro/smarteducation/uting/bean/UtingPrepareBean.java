/*
 * Adds a UtingBean data object to the status and message inherited from GDUtingBean.
 */
package com.velvitro.smarteducation.uting.bean;

/**
 * 发起电话会议的返回结果，data 为新会议的 id
 */
public class UtingPrepareBean extends GDUtingBean {

    /**
     * status : SUCCESS
     * message : 成功
     * data : {"conferenceid":"1000001"}
     */
    private UtingBean data;

    public UtingBean getData() {
        return data;
    }
}
