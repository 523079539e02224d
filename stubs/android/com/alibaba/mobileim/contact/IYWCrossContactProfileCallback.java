package com.alibaba.mobileim.contact;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. The app's own profiles of people (name, picture), asked before the kit's own. */
public interface IYWCrossContactProfileCallback {
    /** The app's profile of this person, or null when the app has none. */
    IYWContact onFetchContactInfo(String userId, String appKey);
}
