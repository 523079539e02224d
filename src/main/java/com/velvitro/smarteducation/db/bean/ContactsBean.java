/*
 * A plain data holder with a getter and setter per field, ordered by the pinyin field alone and
 * compared without case. The getters and setters do nothing beyond reading and writing the field.
 * Every field is serialized when beans go into Intents, including the selection flag, which is
 * state for the screens and not part of the address book.
 */
package com.velvitro.smarteducation.db.bean;

import java.io.Serializable;

/**
 * A person of the company address book as the screens hold it: a detached copy of a ContactsTable
 * row, ordered by pinyin like the table, and Serializable so that lists of them go into Intents.
 */
public class ContactsBean implements Comparable<ContactsBean>, Serializable {
    /**
     * equals and hashCode are not overridden, so two beans with the same cid are still different
     * objects in sets and maps.
     */
    private String cid;
    private String name;
    private String avatar;
    private String initial;
    private String pinyin;
    private String moblie_phone;
    private String telephone;
    private String email;
    private String department;
    private String nick_name;
    private String org_id;
    private String org_code;
    private String org_name;
    private String sign_text;
    /**
     * compareTo ignores sort and order; only pinyin decides the position.
     */
    private String sort;
    private String select_content;
    /**
     * Held as an int, not a boolean.
     */
    private int is_collect;
    private int order;
    /**
     * Selection state travels with the data, so a bean passed in an Intent keeps whether it was
     * selected.
     */
    private boolean selecter;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getMoblie_phone() {
        return moblie_phone;
    }

    public void setMoblie_phone(String moblie_phone) {
        this.moblie_phone = moblie_phone;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public String getOrg_code() {
        return org_code;
    }

    public void setOrg_code(String org_code) {
        this.org_code = org_code;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getSign_text() {
        return sign_text;
    }

    public void setSign_text(String sign_text) {
        this.sign_text = sign_text;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSelect_content() {
        return select_content;
    }

    public void setSelect_content(String select_content) {
        this.select_content = select_content;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isSelecter() {
        return selecter;
    }

    public void setSelecter(boolean selecter) {
        this.selecter = selecter;
    }

    @Override
    public int compareTo(ContactsBean another) {
        // Both beans must have pinyin set, because a null on this bean or on the other throws
        // NullPointerException, and a sort of any list containing such a bean fails. Case is
        // ignored, so "Li" sorts before "zhang". Beans with equal pinyin compare as 0 even when
        // their other fields differ. Collections.sort keeps such beans in their list order, but a
        // sorted set would keep only one of them.
        return pinyin.compareToIgnoreCase(another.getPinyin());
    }
}
