/*
 * Conference-call operations. Record queries return ConfRecordDetail and ConfRecordSubDetail
 * directly, call control returns nothing and reports through an Action, and each listener type has
 * its own register and unregister overload.
 */
package com.zenririo.tcsdk.voc.openapi;

import java.util.List;
import java.util.Map;

/**
 * 电话会议接口
 */
public interface ITCApi {

    String GetCurrentUserId();

    void DelAllConfRecord();

    void DelAllConfRecordByUserId(String userId);

    void DelConfRecord(String userId, String confsessionID);

    List<ConfRecordDetail> GetAllConfRecordKeyDetails();

    List<ConfRecordDetail> GetAllConfRecordKeyDetailsByUserId(String userId);

    List<ConfRecordSubDetail> GetConfRecordSubDetails(String userId, String confsessionID);

    void addMembers(String[] telnos, Action<Boolean> action);

    void call(String[] telnos, Action<Boolean> action);

    void callMembers(String[] telnos, Action<Boolean> action);

    void clear(String confsid, Action<Boolean> action);

    void clearMembers(String[] telnos, Action<Boolean> action);

    /**
     * ConfRecordDetail keeps Object's identity equals and hashCode, so look entries up by
     * iterating over the map, not with a newly built key.
     */
    Map<ConfRecordDetail, List<ConfRecordSubDetail>> pullConfRecord();

    /**
     * Java picks the overload from the argument's static type, so a listener that implements two
     * of these interfaces needs a cast to choose one.
     */
    void register(ConfMemberStateNtyListener listener);

    void register(ConfMembersRefreshListener listener);

    void register(ConfStateNtyListener listener);

    void removeMembers(String[] telnos, Action<Boolean> action);

    void search(Action<Integer> action);

    void setMemberMode(String telno, int confmbmode, Action<Boolean> action);

    void setRecState(int recstate, Action<Integer> action);

    void unregister(ConfMemberStateNtyListener listener);

    void unregister(ConfMembersRefreshListener listener);

    void unregister(ConfStateNtyListener listener);
}
