// Stand-in for the meeting SDK's hardware-join details (com.cydelix.client.bean, not served): the meeting camera a join goes through.
package com.cydelix.client.bean;

import java.io.Serializable;

public class JoinConfExtra implements Serializable {
    private String serialNumber = "";
    private String ip = "";
    private int joinType;
    private String model = "";

    public String getSerialNumber() { return serialNumber; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public int getJoinType() { return joinType; }
    public void setJoinType(int joinType) { this.joinType = joinType; }
    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
}
