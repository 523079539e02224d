/*
 * Holds the departments as one flat list, where the tree exists only through each entry's
 * parent_id matching another entry's org_id. OrganizeSqlEntity mirrors a department record but
 * keeps order as a String. It adds three fields that no record carries, select, child and
 * contactsData, which are plain state with setters.
 */
package com.velvitro.smarteducation.bean;

import com.velvitro.smarteducation.db.bean.ContactsBean;

import java.io.Serializable;
import java.util.List;

/**
 * The organisation as the address-book sync hands it on: its departments, each an OrganizeSqlEntity
 * linked to its parent through parent_id. In the organisation chooser a department is ticked
 * (select), opened (child) and holds the people shown under it (contactsData).
 */
public class OrganizeSqlBean {
    /**
     * Nothing here orders the list or builds the tree, so callers walk parent_id themselves.
     */
    private List<OrganizeSqlEntity> data;

    public List<OrganizeSqlEntity> getData() {
        return data;
    }

    public static class OrganizeSqlEntity implements Serializable {
        private String org_id;
        private String org_name;
        private String org_code;
        private String parent_id;
        /**
         * order is text, so sorting by it compares strings unless it is parsed first: "10" sorts
         * before "9".
         */
        private String order;
        private String user_ordertype;
        /**
         * select and child both start false, so every department begins unticked and closed.
         */
        private boolean select;
        private boolean child;
        /**
         * contactsData starts null, not empty, so iterating it before setContactsData is called
         * throws.
         */
        private List<ContactsBean> contactsData;

        public String getOrg_id() {
            return org_id;
        }

        public void setOrg_id(String org_id) {
            this.org_id = org_id;
        }

        public String getOrg_name() {
            return org_name;
        }

        public void setOrg_name(String org_name) {
            this.org_name = org_name;
        }

        public String getOrg_code() {
            return org_code;
        }

        public void setOrg_code(String org_code) {
            this.org_code = org_code;
        }

        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getUser_ordertype() {
            return user_ordertype;
        }

        public void setUser_ordertype(String user_ordertype) {
            this.user_ordertype = user_ordertype;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public boolean isChild() {
            return child;
        }

        public void setChild(boolean child) {
            this.child = child;
        }

        public List<ContactsBean> getContactsData() {
            return contactsData;
        }

        public void setContactsData(List<ContactsBean> contactsData) {
            this.contactsData = contactsData;
        }
    }
}
