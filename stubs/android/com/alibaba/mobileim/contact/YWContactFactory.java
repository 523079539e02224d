package com.alibaba.mobileim.contact;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. Makes the contact that stands for a user id of an app. */
public class YWContactFactory {
    public static IYWContact createAPPContact(final String userId, final String appKey) {
        return new IYWContact() {
            public String getUserId() {
                return userId;
            }

            public String getAppKey() {
                return appKey;
            }

            public String getShowName() {
                return userId;
            }

            public String getAvatarPath() {
                return null;
            }
        };
    }
}
