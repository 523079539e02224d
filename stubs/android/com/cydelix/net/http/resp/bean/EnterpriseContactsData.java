// Stand-in for the meeting service's answer listing a node's children in the company address book
// (com.cydelix.net.http.resp.bean, not served).
package com.cydelix.net.http.resp.bean;

import java.util.List;

public class EnterpriseContactsData {
    private final Nodes nodes;

    public EnterpriseContactsData(List<NodeData> children) {
        this.nodes = new Nodes(children);
    }

    public Nodes getNodes() { return nodes; }

    public static class Nodes {
        private final List<NodeData> nodes;

        Nodes(List<NodeData> nodes) {
            this.nodes = nodes;
        }

        public List<NodeData> getNodes() { return nodes; }
    }
}
