// Stand-in for the meeting service's request for the user's cloud contacts (com.cydelix.net.http.req, not served):
// the versions the phone holds, so that only a newer list is sent.
package com.cydelix.net.http.req;

public class ReqContactsList {
    private final String userId;
    private final String contactsVersion;
    private final String groupIds;
    private final String groupVersion;

    public ReqContactsList(String userId, String contactsVersion, String groupIds, String groupVersion) {
        this.userId = userId;
        this.contactsVersion = contactsVersion;
        this.groupIds = groupIds;
        this.groupVersion = groupVersion;
    }

    public String getUserId() { return userId; }
    public String getContactsVersion() { return contactsVersion; }
}
