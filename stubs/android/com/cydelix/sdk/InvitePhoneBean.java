// Stand-in for the meeting SDK's invited phone entry (com.cydelix.sdk, not served).
package com.cydelix.sdk;

import java.io.Serializable;

public class InvitePhoneBean implements Serializable {
    private String name;
    private String phoneNumber;
    private String userId;

    public InvitePhoneBean(String name, String phoneNumber, String userId) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.userId = userId;
    }

    public InvitePhoneBean() {
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public String getPhoneNumber() { return phoneNumber; }
    public String getUserId() { return userId; }
}
