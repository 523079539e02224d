package com.velvitro.smarteducation.bean;

/** The address book as the contact screens keep it (they hold one but read nothing from it). */
public class ContactsSqlBean {
}
