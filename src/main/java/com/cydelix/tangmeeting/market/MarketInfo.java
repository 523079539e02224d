/*
 * A mutable bean of strings for the market page. MeetingPresenter.gatherMarketInfo fills the
 * account and meeting fields and leaves the page address, company and app id as they were.
 */
package com.cydelix.tangmeeting.market;

/** What the after-meeting market page is sent: the page's address, the account and the meeting. */
public class MarketInfo {
    /**
     * Every field starts as an empty string, so a getter returns null only after its setter was
     * handed null; the setters store values unchecked.
     */
    private String marketUrl = "";
    private String mobile = "";
    private String email = "";
    private String company = "";
    private String billingCode = "";
    private String appId = "";
    private String conferenceId = "";
    private String userId = "";
    private String name = "";
    /**
     * Filled from the saved meeting info's conference title, or "" when none was saved.
     */
    private String title = "";

    public String getMarketUrl() { return marketUrl; }
    public void setMarketUrl(String marketUrl) { this.marketUrl = marketUrl; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getCompany() { return company; }
    public void setCompany(String company) { this.company = company; }
    public String getBillingCode() { return billingCode; }
    public void setBillingCode(String billingCode) { this.billingCode = billingCode; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getConferenceId() { return conferenceId; }
    public void setConferenceId(String conferenceId) { this.conferenceId = conferenceId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
