// Stand-in for the meeting SDK's copy of the phone's address book (com.cydelix.db.dao, not served): kept in
// memory, filled from what the address-book task reads.
package com.cydelix.db.dao;

import com.cydelix.db.bean.BeanContact;
import com.cydelix.db.bean.BeanContactLocal;

import java.util.ArrayList;
import java.util.List;

public class DaoContactLocal {
    private static final DaoContactLocal instance = new DaoContactLocal();
    private final List<BeanContactLocal> contacts = new ArrayList<>();

    public static DaoContactLocal getInstance() {
        return instance;
    }

    public synchronized void saveContacts(List<BeanContactLocal> list) {
        contacts.clear();
        contacts.addAll(list);
    }

    /** The contact with this number, spaces and dashes aside; null when none. */
    public synchronized BeanContact getContactByPhoneNumber(String number) {
        String wanted = number.replaceAll("[ -]", "");
        for (BeanContactLocal contact : contacts) {
            String phone = contact.getPhone().replaceAll("[ -]", "");
            if (!phone.isEmpty() && (wanted.equals(phone) || wanted.endsWith(phone))) {
                return contact;
            }
        }
        return null;
    }

    public synchronized void clearContactLocal() {
        contacts.clear();
    }
}
