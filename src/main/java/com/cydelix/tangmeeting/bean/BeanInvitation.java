/*
 * Holds one immutable row for the invitation list and pairs a row type with either an address-book
 * node or an invitation record.
 */
package com.cydelix.tangmeeting.bean;

import com.cydelix.db.bean.BeanContactInvitation;
import com.cydelix.http.biz.resp.GetAllContactsResp;
import com.cydelix.net.http.resp.bean.NodeData;

/**
 * A row of the invitation page: type 0 a recent invitation, type 1 a node of the company address book (a
 * department, or a person when it holds a contact).
 */
public class BeanInvitation {
    /**
     * Expected to be 0 or 1, as described above; nothing here checks the value.
     */
    private final int type;
    private final NodeData node;
    private final BeanContactInvitation record;

    public BeanInvitation(int type, NodeData node, BeanContactInvitation record) {
        this.type = type;
        this.node = node;
        this.record = record;
    }

    public NodeData getNode() { return node; }

    /** The person of a node; null for a department. */
    public GetAllContactsResp.Contacts getmContact() {
        // A row built without a node also yields null here instead of throwing.
        return node == null ? null : node.getContact();
    }
}
