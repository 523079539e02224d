// Stand-in for the meeting service's answer listing a department's people (com.cydelix.http.biz.resp, not served).
package com.cydelix.http.biz.resp;

import java.util.List;

public class GetAllContactsResp {
    private List<Contacts> contacts;

    public GetAllContactsResp(List<Contacts> contacts) {
        this.contacts = contacts;
    }

    public List<Contacts> getContacts() { return contacts; }

    /** A person: account id, name and phone number (empty when unknown). */
    public static class Contacts {
        private final String userId;
        private final String name;
        private final String phone;

        public Contacts(String userId, String name, String phone) {
            this.userId = userId;
            this.name = name;
            this.phone = phone;
        }

        public String getUserId() { return userId; }
        public String getName() { return name; }
        public String getPhone() { return phone; }
    }
}
