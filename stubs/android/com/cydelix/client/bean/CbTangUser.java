// Stand-in for the meeting SDK's member record (com.cydelix.client.bean.CbTangUser, not served): one person in the
// meeting with the role, audio, video and customised-role states the engine stand-in (MainBusiness) keeps.
package com.cydelix.client.bean;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds one meeting member's state in plain mutable fields that callers set. The role bit mask
 * drives the host, presenter and common checks. The audio checks sort the status values into VOIP,
 * PSTN and muted groups. getCustomizedRoles returns the live set, so callers add or remove the
 * hand-up and speak codes in place. Those codes then change the unmute and video-share checks.
 */
public class CbTangUser {
    public enum PropertyChangeType { chgUserRoles, chgAudioStatus, chgVideoStatus, chgCustomizedRoles }

    public enum AudioStatus { NONE, VOIP_UNMUTE, VOIP_MUTE_BY_SELF, VOIP_MUTE_BY_HOST, PSTN_CALLING, PSTN_UNMUTE, PSTN_MUTE_BY_SELF, PSTN_MUTE_BY_HOST }

    /** Role bits: 2 presenter (main speaker), 4 host; a member with neither is a common attendee. */
    public static final int ROLE_PRESENTER = 2;
    public static final int ROLE_HOST = 4;
    /** Customised roles: a raised hand, and the right to speak the host gives on it. */
    public static final String ROLE_HANDUP = "20";
    public static final String ROLE_SPEAK = "21";
    /** User types and client types. */
    public static final int USER_TYPE_DATA = 0;
    public static final int USER_TYPE_PHONE = 1;
    public static final int CLIENT_MOBILE = 3;
    public static final int CLIENT_PHONE = 2;

    private final long userId;
    private final String userName;
    private final String mobile;
    private final int userType;
    private final int clientType;
    private int roles;
    private AudioStatus audioStatus = AudioStatus.NONE;
    private boolean videoShare;
    private boolean showVideo;
    private boolean allowChat = true;
    private String callResult = "";
    private final Set<String> customizedRoles = new HashSet<>();

    public CbTangUser(long userId, String userName, String mobile, int userType, int clientType, int roles) {
        this.userId = userId;
        this.userName = userName;
        this.mobile = mobile;
        this.userType = userType;
        this.clientType = clientType;
        this.roles = roles;
    }

    public long getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getMobile() { return mobile; }
    public long getUserType() { return userType; }
    public int getClientType() { return clientType; }
    public int getRoles() { return roles; }
    public void setRoles(int roles) { this.roles = roles; }

    public boolean isRoleMaster() { return (roles & ROLE_HOST) != 0; }
    public boolean isRoleMainSpeaker() { return (roles & ROLE_PRESENTER) != 0; }
    public boolean isRoleCommon() { return (roles & (ROLE_HOST | ROLE_PRESENTER)) == 0; }

    public AudioStatus getAudioStatus() { return audioStatus; }
    public void setAudioStatus(AudioStatus audioStatus) { this.audioStatus = audioStatus; }

    public boolean isAudioVoip() {
        return audioStatus == AudioStatus.VOIP_UNMUTE || audioStatus == AudioStatus.VOIP_MUTE_BY_SELF
                || audioStatus == AudioStatus.VOIP_MUTE_BY_HOST;
    }

    public boolean isAudioPstn() {
        return audioStatus == AudioStatus.PSTN_UNMUTE || audioStatus == AudioStatus.PSTN_MUTE_BY_SELF
                || audioStatus == AudioStatus.PSTN_MUTE_BY_HOST;
    }

    public boolean isAudioOpen() { return isAudioVoip() || isAudioPstn(); }

    public boolean isAudioMute() {
        return audioStatus == AudioStatus.VOIP_MUTE_BY_SELF || audioStatus == AudioStatus.VOIP_MUTE_BY_HOST
                || audioStatus == AudioStatus.PSTN_MUTE_BY_SELF || audioStatus == AudioStatus.PSTN_MUTE_BY_HOST;
    }

    public boolean isAudioMuteByHost() {
        return audioStatus == AudioStatus.VOIP_MUTE_BY_HOST || audioStatus == AudioStatus.PSTN_MUTE_BY_HOST;
    }

    public boolean isVideoShare() { return videoShare; }
    public void setVideoShare(boolean videoShare) { this.videoShare = videoShare; }
    public boolean isShowVideo() { return showVideo; }
    public void setShowVideo(boolean showVideo) { this.showVideo = showVideo; }

    public boolean isPhoneUser() { return userType == USER_TYPE_PHONE; }
    public boolean isBox() { return clientType == 14; }
    public boolean isSync() { return false; }
    public boolean multiterminalHost() { return false; }

    public boolean allowChat() { return allowChat; }
    public void setAllowChat(boolean allowChat) { this.allowChat = allowChat; }

    public String getCallResult() { return callResult; }
    public void setCallResult(String callResult) { this.callResult = callResult; }

    public Set<String> getCustomizedRoles() { return customizedRoles; }
    public boolean hasHandupRole() { return customizedRoles.contains(ROLE_HANDUP); }
    public boolean hasSpeakRole() { return customizedRoles.contains(ROLE_SPEAK); }
    /** A member the host let speak may unmute themselves after a mute by the host. */
    public boolean hasUnmuteRole() { return hasSpeakRole(); }
    public boolean hasShareVideoRole() { return !isRoleCommon() || hasSpeakRole(); }
    /** The stand-in's meetings show the member list to everyone. */
    public boolean hasShowUserListRole() { return true; }
}
