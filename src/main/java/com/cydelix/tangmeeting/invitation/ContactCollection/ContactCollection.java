/*
 * One process-wide instance holds the people picked, keyed by phone number in a LinkedHashMap so
 * the order of picking is kept. Every page that picks people, the dial pad included, works on this
 * same instance, and the invitation page clears it when it opens.
 */
package com.cydelix.tangmeeting.invitation.ContactCollection;

import com.cydelix.http.biz.resp.GetAllContactsResp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The people picked to be invited into the meeting now, one a phone number, in the order picked. */
public class ContactCollection {
    private static final ContactCollection instance = new ContactCollection();

    private final Map<String, BeanCollection> contacts = new LinkedHashMap<>();

    public static ContactCollection getInstance() {
        return instance;
    }

    public void addContact(BeanCollection bean) {
        // The same number picked twice keeps one entry: the later bean replaces the earlier one
        // but keeps its first position.
        contacts.put(bean.getPhone(), bean);
    }

    public void addContacts(List<BeanCollection> list) {
        for (BeanCollection bean : list) {
            addContact(bean);
        }
    }

    public void removeContact(BeanCollection bean) {
        // Removal is by number, so any bean with that phone drops the entry.
        contacts.remove(bean.getPhone());
    }

    public boolean contains(String phone) {
        return contacts.containsKey(phone);
    }

    public ArrayList<BeanCollection> getContacts() {
        // Returns a copy, so callers can change the list without touching the picks.
        return new ArrayList<>(contacts.values());
    }

    /** The people picked, as the invitation records are made from. */
    public Set<GetAllContactsResp.Contacts> getInvitationContractSet() {
        // Built anew on each call, in the order picked.
        Set<GetAllContactsResp.Contacts> set = new LinkedHashSet<>();
        for (BeanCollection bean : contacts.values()) {
            set.add(new GetAllContactsResp.Contacts(bean.getUid(), bean.getName(), bean.getPhone()));
        }
        return set;
    }

    public void clearContracts() {
        contacts.clear();
    }
}
