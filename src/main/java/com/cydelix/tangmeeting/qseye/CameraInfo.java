/*
 * A plain mutable holder with a getter and setter per field and no checks, so any field may be
 * null until set. QsEyeScanActivity lists modelName and serialNumber, and returns ipAddress,
 * serialNumber and modelName to its caller.
 */
package com.cydelix.tangmeeting.qseye;

/** A meeting camera found on the local network. */
public class CameraInfo {
    private String serialNumber;
    private String ipAddress;
    private String modelName;
    private String fw_version;
    private String lastIp;

    public String getSerialNumber() { return serialNumber; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public String getIpAddress() { return ipAddress; }
    public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
    public String getModelName() { return modelName; }
    public void setModelName(String modelName) { this.modelName = modelName; }
    public String getFw_version() { return fw_version; }
    public void setFw_version(String fw_version) { this.fw_version = fw_version; }
    public String getLastIp() { return lastIp; }
    public void setLastIp(String lastIp) { this.lastIp = lastIp; }
}
