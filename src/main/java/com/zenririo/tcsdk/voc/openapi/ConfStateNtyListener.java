package com.zenririo.tcsdk.voc.openapi;

/**
 * 会议状态通知
 */
public interface ConfStateNtyListener {

    /**
     * 会议状态变化
     * @param mbcount 成员数
     * @param confrecstate 录音状态
     * @param confduration 会议时长（秒）
     * @param descriptions 成员记录，通知中没有时为 null
     */
    void onChange(int mbcount, int confrecstate, int confduration, ConfDescription[] descriptions);

    /**
     * 会议结束
     * @param cleardesc 结束原因
     */
    void onClear(String cleardesc);
}
