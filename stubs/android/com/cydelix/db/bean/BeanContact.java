// Stand-in for the meeting SDK's address-book record (com.cydelix.db.bean, not served): a name and a phone number.
package com.cydelix.db.bean;

public class BeanContact {
    private String name;
    private String phone;

    public BeanContact(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() { return name; }
    public String getPhone() { return phone; }
}
