package com.velvitro.smarteducation.db.bean;

/**
 * A person of the address book as the phone-conference record list matches them by mobile number:
 * the same fields as ContactsBean.
 */
public class ContactsTel extends ContactsBean {
}
