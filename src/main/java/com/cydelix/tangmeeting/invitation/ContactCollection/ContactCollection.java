package com.cydelix.tangmeeting.invitation.ContactCollection;

import java.util.ArrayList;
import java.util.List;

/** The people invited into the meeting now. */
public class ContactCollection {
    private static final ContactCollection instance = new ContactCollection();

    private final List<BeanCollection> contacts = new ArrayList<>();

    public static ContactCollection getInstance() {
        return instance;
    }

    public void addContacts(List<BeanCollection> list) {
        contacts.addAll(list);
    }

    public void clearContracts() {
        contacts.clear();
    }
}
