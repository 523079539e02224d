package com.cydelix.tangmeeting.invitation.ContactCollection;

import java.io.Serializable;

/** A person picked to be invited: name, phone number and account id. */
public class BeanCollection implements Serializable {
    private String name;
    private String phone;
    private String uid;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
}
