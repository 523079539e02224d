/*
 * Only the nested RefreshEny holds data: one RefreshEntity per phone number in the conference, as
 * in the sample row.
 */
package com.velvitro.smarteducation.uting.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 通话列表刷新：会议各号码的状态
 */
public class RefreshBean implements Serializable {

    /**
     * data : [{"phone":"13800001002","phonetype":0,"callstate":1,"speakstate":1,"activetalker":0}]
     */
    public static class RefreshEny implements Serializable {
        private List<RefreshEntity> data;

        public List<RefreshEntity> getData() {
            return data;
        }
    }
}
