/*
 * Holds one titled group of meeting members for a sectioned member list. The list is stored as
 * given, not copied, so later changes to it show through getUsers.
 */
package com.cydelix.tangmeeting.bean;

import com.cydelix.client.bean.CbTangUser;

import java.util.List;

/** A group of the member list: its title and its members. */
public class ConventionBean {
    private final String title;
    private final List<CbTangUser> users;

    public ConventionBean(String title, List<CbTangUser> users) {
        this.title = title;
        this.users = users;
    }

    public String getTitle() { return title; }
    public List<CbTangUser> getUsers() { return users; }
}
