/*
 * A status reply whose data field wraps a second object holding the list, so the conferences are
 * at getData().getData(); field names follow the JSON keys in the sample.
 */
package com.velvitro.smarteducation.uting.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 当前用户未结束的电话会议的查询结果
 */
public class ConferenceBean extends GDUtingBean {

    /**
     * status : SUCCESS
     * message : 成功
     * data : {"data":[{"conferenceid":"1000001","meetcall":"13800001001",...}]}
     */
    private ConferenceData data;

    public ConferenceData getData() {
        return data;
    }

    public static class ConferenceData implements Serializable {
        private List<ConferenceEntity> data;

        public List<ConferenceEntity> getData() {
            return data;
        }
    }
}
