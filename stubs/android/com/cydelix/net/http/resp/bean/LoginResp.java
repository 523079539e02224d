// Stand-in for the meeting service's login answer (com.cydelix.net.http.resp.bean, not served): the account fields LoginContext keeps.
package com.cydelix.net.http.resp.bean;

public class LoginResp {
    private String userName;
    private String selfName;
    private String icon_url;
    private int userId;
    private String pcode1;
    private String pcode2;
    private String mobile;
    private String email;
    private int deployment;
    private String password;
    private int updatePasswdTip;
    private int userStatus;
    private String isApply;
    private int allowHostCall;
    private String confscalePSTN;
    private int identity;
    private int summit;
    private int balanceEnough;
    private String billingCode;
    private String customerCode;
    private String siteId;

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getSelfName() { return selfName; }
    public void setSelfName(String selfName) { this.selfName = selfName; }
    public String getIcon_url() { return icon_url; }
    public void setIcon_url(String icon_url) { this.icon_url = icon_url; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getPcode1() { return pcode1; }
    public void setPcode1(String pcode1) { this.pcode1 = pcode1; }
    public String getPcode2() { return pcode2; }
    public void setPcode2(String pcode2) { this.pcode2 = pcode2; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public int getDeployment() { return deployment; }
    public void setDeployment(int deployment) { this.deployment = deployment; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public int getUpdatePasswdTip() { return updatePasswdTip; }
    public void setUpdatePasswdTip(int updatePasswdTip) { this.updatePasswdTip = updatePasswdTip; }
    public int getUserStatus() { return userStatus; }
    public void setUserStatus(int userStatus) { this.userStatus = userStatus; }
    public String getIsApply() { return isApply; }
    public void setIsApply(String isApply) { this.isApply = isApply; }
    public int getAllowHostCall() { return allowHostCall; }
    public void setAllowHostCall(int allowHostCall) { this.allowHostCall = allowHostCall; }
    public String getConfscalePSTN() { return confscalePSTN; }
    public void setConfscalePSTN(String confscalePSTN) { this.confscalePSTN = confscalePSTN; }
    public int getIdentity() { return identity; }
    public void setIdentity(int identity) { this.identity = identity; }
    public int getSummit() { return summit; }
    public void setSummit(int summit) { this.summit = summit; }
    public int getBalanceEnough() { return balanceEnough; }
    public void setBalanceEnough(int balanceEnough) { this.balanceEnough = balanceEnough; }
    public String getBillingCode() { return billingCode; }
    public void setBillingCode(String billingCode) { this.billingCode = billingCode; }
    public String getCustomerCode() { return customerCode; }
    public void setCustomerCode(String customerCode) { this.customerCode = customerCode; }
    public String getSiteId() { return siteId; }
    public void setSiteId(String siteId) { this.siteId = siteId; }
}
