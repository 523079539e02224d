// Stand-in for the meeting SDK's join request (com.cydelix.sdk, not served): who joins which meeting, and which parts of the meeting screen show.
package com.cydelix.sdk;

import com.cydelix.client.bean.JoinConfExtra;

public class ConferenceReq {
    private String userIds;
    private String userNames;
    private String pCodes;
    private String iconUrl;
    private String conferenceId = "";
    private String userId = "";
    private String name = "";
    private PreferredVoiceType preferredVoiceType = PreferredVoiceType.NONE;
    private boolean showInvite;
    private boolean showInputName;
    private boolean showChat;
    private JoinConfExtra joinConfExtra = new JoinConfExtra();

    public ConferenceReq(String userIds, String userNames, String pCodes, String iconUrl) {
        this.userIds = userIds;
        this.userNames = userNames;
        this.pCodes = pCodes;
        this.iconUrl = iconUrl;
    }

    public String getUserIds() { return userIds; }
    public String getUserNames() { return userNames; }
    public String getPCodes() { return pCodes; }
    public String getIconUrl() { return iconUrl; }
    public String getConferenceId() { return conferenceId; }
    public void setConferenceId(String conferenceId) { this.conferenceId = conferenceId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public PreferredVoiceType getPreferredVoiceType() { return preferredVoiceType; }
    public void setPreferredVoiceType(PreferredVoiceType type) { this.preferredVoiceType = type; }
    public boolean isShowInvite() { return showInvite; }
    public void setShowInvite(boolean showInvite) { this.showInvite = showInvite; }
    public boolean isShowInputName() { return showInputName; }
    public void setShowInputName(boolean showInputName) { this.showInputName = showInputName; }
    public boolean isShowChat() { return showChat; }
    public void setShowChat(boolean showChat) { this.showChat = showChat; }
    public JoinConfExtra getJoinConfExtra() { return joinConfExtra; }
    public void setJoinConfExtra(JoinConfExtra joinConfExtra) { this.joinConfExtra = joinConfExtra; }
}
