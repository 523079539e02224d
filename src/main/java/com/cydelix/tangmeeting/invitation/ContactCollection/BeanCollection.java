/*
 * A plain value holder; being Serializable, it can be put in Intent extras or bundles.
 */
package com.cydelix.tangmeeting.invitation.ContactCollection;

import java.io.Serializable;

/** A person picked to be invited: name, phone number, account id, e-mail and avatar colour. */
public class BeanCollection implements Serializable {
    private String name;
    private String phone;
    private String uid;
    private String email;
    /**
     * A colour value, which the invitation page derives from the name.
     */
    private int avatar;

    public BeanCollection() {
    }

    /**
     * The argument order is uid, name, phone, email, avatar, which differs from the field order.
     */
    public BeanCollection(String uid, String name, String phone, String email, int avatar) {
        this.uid = uid;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.avatar = avatar;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
}
