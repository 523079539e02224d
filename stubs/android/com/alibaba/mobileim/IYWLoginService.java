package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.YWLoginState;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. Signs the kit's account in to the IM service and out of it. */
public interface IYWLoginService {
    void login(String userId, String password, IWxCallback callback);

    void logout(IWxCallback callback);

    YWLoginState getLoginState();
}
