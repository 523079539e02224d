// Stand-in for the meeting SDK's record of a contact read from the phone's address book (com.cydelix.db.bean).
package com.cydelix.db.bean;

public class BeanContactLocal extends BeanContact {
    public BeanContactLocal(String name, String phone) {
        super(name, phone);
    }
}
