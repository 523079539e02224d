package com.alibaba.mobileim.gingko.model.tribe;

import android.text.TextUtils;

import com.alibaba.mobileim.contact.IYWContact;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. A member of a group, with the role and the nick it has there. */
public class YWTribeMember implements IYWContact {
    private final String userId;
    private final String appKey;
    int role;
    String tribeNick;
    IYWContact profile;

    public YWTribeMember(String userId, String appKey, int role) {
        this.userId = userId;
        this.appKey = appKey;
        this.role = role;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getTribeRole() {
        return role;
    }

    public String getTribeNick() {
        return tribeNick;
    }

    public String getShowName() {
        return profile == null ? userId : profile.getShowName();
    }

    public String getAvatarPath() {
        return profile == null ? null : profile.getAvatarPath();
    }

    /** The nick in the group, else the profile's name. */
    public String getTribeMemberShowName(boolean preferProfile) {
        return !preferProfile && !TextUtils.isEmpty(tribeNick) ? tribeNick : getShowName();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof YWTribeMember && userId.equals(((YWTribeMember) o).userId);
    }

    @Override
    public int hashCode() {
        return userId.hashCode();
    }
}
