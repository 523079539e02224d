// Stand-in for a node of the company address book (com.cydelix.net.http.resp.bean, not served): a department
// with the number of people under it, or a person (contact set).
package com.cydelix.net.http.resp.bean;

import com.cydelix.http.biz.resp.GetAllContactsResp;

public class NodeData {
    private final int node_id;
    private final String name;
    private final int count;
    private final GetAllContactsResp.Contacts contact;

    public NodeData(int nodeId, String name, int count, GetAllContactsResp.Contacts contact) {
        this.node_id = nodeId;
        this.name = name;
        this.count = count;
        this.contact = contact;
    }

    public int getNode_id() { return node_id; }
    public String getName() { return name; }
    public int getCount() { return count; }
    public GetAllContactsResp.Contacts getContact() { return contact; }
}
