package com.cydelix.tangmeeting.qseye;

/** A meeting camera found on the local network. */
public class CameraInfo {
    private String serialNumber;
    private String ipAddress;
    private String modelName;

    public String getSerialNumber() { return serialNumber; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public String getIpAddress() { return ipAddress; }
    public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
    public String getModelName() { return modelName; }
    public void setModelName(String modelName) { this.modelName = modelName; }
}
