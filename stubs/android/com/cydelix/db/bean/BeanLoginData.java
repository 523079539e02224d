// Stand-in for the meeting SDK's record of an account logged in (com.cydelix.db.bean, not served).
package com.cydelix.db.bean;

public class BeanLoginData {
    private final String userName;

    public BeanLoginData(String userName) {
        this.userName = userName;
    }

    public String getUserName() { return userName; }
}
