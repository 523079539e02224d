/*
 * The outer class holds no fields; the state is read from the nested entity, whose conferencestate
 * carries the code listed in its comment.
 */
package com.velvitro.smarteducation.uting.bean;

import java.io.Serializable;

/**
 * 电话会议的状态
 */
public class MeetStateBean implements Serializable {

    /**
     * conferenceid : 1000001
     * conferencestate : 1（0 创建中，1 进行中，2 已结束）
     */
    public static class MeetStateEntity implements Serializable {
        private int conferencestate;

        public int getConferencestate() {
            return conferencestate;
        }
    }
}
