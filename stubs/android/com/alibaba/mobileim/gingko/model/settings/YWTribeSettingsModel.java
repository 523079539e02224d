package com.alibaba.mobileim.gingko.model.settings;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. How an account takes a group's messages. */
public class YWTribeSettingsModel {
    private final long tribeId;
    private final int flag;

    public YWTribeSettingsModel(long tribeId, int flag) {
        this.tribeId = tribeId;
        this.flag = flag;
    }

    public long getTribeId() {
        return tribeId;
    }

    public int getFlag() {
        return flag;
    }
}
