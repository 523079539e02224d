package com.alibaba.mobileim.gingko.presenter.contact;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. Told when profiles change. */
public interface IContactProfileUpdateListener {
    void onProfileUpdate(String userid, String appkey);

    void onProfileUpdate();
}
