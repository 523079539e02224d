// Stand-in for the meeting service's answer with the user's cloud contacts (com.cydelix.net.http.resp.bean).
package com.cydelix.net.http.resp.bean;

import java.util.List;

public class ContactsListData {
    private final int contactsVersion;
    private final List<ContactsListBean> contactsList;

    public ContactsListData(int contactsVersion, List<ContactsListBean> contactsList) {
        this.contactsVersion = contactsVersion;
        this.contactsList = contactsList;
    }

    public int getContactsVersion() { return contactsVersion; }
    public List<ContactsListBean> getContactsList() { return contactsList; }

    public static class ContactsListBean {
        private final String name;
        private final String phone;
        private int avatar;

        public ContactsListBean(String name, String phone) {
            this.name = name;
            this.phone = phone;
        }

        public String getName() { return name; }
        public String getPhone() { return phone; }
        public int getAvatar() { return avatar; }
        public void setAvatar(int avatar) { this.avatar = avatar; }
    }
}
