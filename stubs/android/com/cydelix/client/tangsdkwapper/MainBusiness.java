// Stand-in for the meeting SDK's engine wrapper (com.cydelix.client.tangsdkwapper.MainBusiness, not served). The real
// engine talks to the meeting servers, the phone network, the camera and the screen; this one keeps the meeting
// service's rooms (its accounts, each with a host code and a join code, registered with addRoom) and one meeting per
// room in this process: who is in it with which role, audio, video and hand states, the lock, the mute-all, the
// recording, the customised data and the chat. It answers the module's calls and calls back through the
// module's presenters (MeetingPresenter, UserListPresenter) on the main thread, as the engine's callbacks would arrive.
package com.cydelix.client.tangsdkwapper;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.cydelix.TangSdkApp;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.bean.CbTangUser.AudioStatus;
import com.cydelix.db.bean.BeanChatMessage;
import com.cydelix.http.biz.req.FeedbackRequest;
import com.cydelix.http.biz.resp.BaseResponse;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.sdk.ConferenceReq;
import com.cydelix.tangmeeting.meeting.MeetingPresenter;
import com.cydelix.tangmeeting.meeting.list.UserListPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainBusiness {
    /** Error codes of a refused join. */
    public static final int ERROR_CONF_NOT_FOUND = 1;
    public static final int ERROR_CONF_LOCKED = 2;

    private static MainBusiness instance = new MainBusiness();
    /** The service's rooms by either of their codes: {host code, join code}. */
    private static final Map<String, String[]> rooms = new HashMap<>();
    /** The meetings open now, one per room, by the room's host code. */
    private static final Map<String, Conference> conferences = new HashMap<>();
    private static long nextUserId = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Conference conf;
    private CbTangUser me;
    private MeetingPresenter meetingPresenter;
    private UserListPresenter userListPresenter;
    private boolean loudSpeakerOn = true;
    private boolean desktopSharing;

    static class Conference {
        final String code;
        final MeetingInfoResp info = new MeetingInfoResp();
        final LinkedHashMap<Long, CbTangUser> users = new LinkedHashMap<>();
        final List<BeanChatMessage> chat = new ArrayList<>();
        final Map<Long, String> customizedData = new HashMap<>();
        boolean locked;
        boolean confMute;
        boolean recording;

        /** A room's meeting opened now for an hour; its ID is the join code that attendees are given. */
        Conference(String[] room) {
            this.code = room[0];
            long now = System.currentTimeMillis() / 1000;
            info.setPcode1(room[0]);
            info.setPcode2(room[1]);
            info.setConferenceId(room[1]);
            info.setMeetingStartTimeUnix(now);
            info.setMeetingEndTimeUnix(now + 3600);
            info.setConferenceJoinUrl("meeting://join/" + room[1]);
        }
    }

    /** Registers a room of the meeting service: joining with its host code makes a host, with its join code an attendee. */
    public static void addRoom(String hostCode, String joinCode) {
        String[] room = {hostCode, joinCode};
        rooms.put(hostCode, room);
        rooms.put(joinCode, room);
    }

    /** The open meeting of the code's room; null when none is. */
    private static Conference meeting(String code) {
        String[] room = rooms.get(code);
        return room == null ? null : conferences.get(room[0]);
    }

    /** The meeting of the code's room, opened if none is; the host who joins gives it its title. Null for no room. */
    private static Conference open(String code, String name) {
        String[] room = rooms.get(code);
        if (room == null) {
            return null;
        }
        Conference c = conferences.get(room[0]);
        if (c == null) {
            c = new Conference(room);
            conferences.put(room[0], c);
        }
        if (code.equals(room[0])) {
            c.info.setConferenceTitle(name + " meeting");
            c.info.setConfHostName(name);
        }
        return c;
    }

    public static MainBusiness getInstance() {
        return instance;
    }

    // ---- joining and leaving -------------------------------------------------------------------

    /**
     * Joins the meeting of the room whose code the request gives: its host code makes a host, its join code an
     * attendee. An unknown code is refused, and a locked meeting refuses newcomers. The result comes back through
     * MeetingPresenter.onJoinConfResult.
     */
    public void joinConf(ConferenceReq req) {
        String code = req.getPCodes();
        Conference c = meeting(code);
        if (c != null && c.locked) {
            callJoinResult(false, ERROR_CONF_LOCKED, "conference is locked");
            return;
        }
        c = open(code, req.getName());
        if (c == null) {
            callJoinResult(false, ERROR_CONF_NOT_FOUND, "no such conference");
            return;
        }
        boolean isHost = code.equals(c.code);
        conf = c;
        me = new CbTangUser(nextUserId++, req.getName(), "", CbTangUser.USER_TYPE_DATA, CbTangUser.CLIENT_MOBILE,
                isHost ? CbTangUser.ROLE_HOST | CbTangUser.ROLE_PRESENTER : 0);
        c.users.put(me.getUserId(), me);
        TangSdkApp.getmCmdLine().setMeeting(c.info.getConferenceId(), "T" + c.info.getConferenceId(), String.valueOf(me.getUserId()), isHost);
        callJoinResult(true, 0, "");
    }

    private void callJoinResult(final boolean ok, final int code, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (meetingPresenter != null) {
                    meetingPresenter.onJoinConfResult(ok, code, msg);
                }
            }
        });
    }

    public boolean isInConf() {
        return conf != null && me != null;
    }

    public MeetingInfoResp getMeetingInfo() {
        return conf == null ? null : conf.info;
    }

    /** Leaves the meeting; the others stay in it. MeetingPresenter.onConfLeft follows once it is left. */
    public void leaveConf() {
        if (conf != null && me != null) {
            conf.users.remove(me.getUserId());
        }
        me = null;
        conf = null;
        desktopSharing = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (meetingPresenter != null) {
                    meetingPresenter.onConfLeft();
                }
            }
        });
    }

    /** Ends the meeting for everyone (the host's call), then leaves it. */
    public void endConf() {
        if (conf != null) {
            conferences.remove(conf.code);
        }
        leaveConf();
    }

    public void reconnectConf() {
        if (isInConf()) {
            callJoinResult(true, 0, "");
        }
    }

    public void setMeetingPresenter(MeetingPresenter presenter) { meetingPresenter = presenter; }
    public MeetingPresenter getMeetingPresenter() { return meetingPresenter; }
    public void setUserListPresenter(UserListPresenter presenter) { userListPresenter = presenter; }
    public UserListPresenter getUserListPresenter() { return userListPresenter; }

    /** Stops calling the presenter back. */
    public void removeSinkConf(MeetingPresenter presenter) {
        if (meetingPresenter == presenter) {
            meetingPresenter = null;
            userListPresenter = null;
        }
    }

    public void createNewLogFile() {
    }

    // ---- members -------------------------------------------------------------------------------

    public CbTangUser getconfMyUser() { return me; }

    public CbTangUser getUserByID(long userId) {
        return conf == null ? null : conf.users.get(userId);
    }

    public List<CbTangUser> getUserList() {
        return conf == null ? new ArrayList<CbTangUser>() : new ArrayList<>(conf.users.values());
    }

    public CbTangUser getConfMainSpeaker() {
        for (CbTangUser user : getUserList()) {
            if (user.isRoleMainSpeaker()) {
                return user;
            }
        }
        return null;
    }

    public boolean isHostJoined() {
        for (CbTangUser user : getUserList()) {
            if (user.isRoleMaster()) {
                return true;
            }
        }
        return false;
    }

    private void changed(final CbTangUser user, final CbTangUser.PropertyChangeType type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (user == me && meetingPresenter != null) {
                    meetingPresenter.onMyPropertyChanged(type);
                }
                if (userListPresenter != null) {
                    userListPresenter.onUserChanged(user);
                }
            }
        });
    }

    private void added(final CbTangUser user) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (userListPresenter != null) {
                    userListPresenter.onUserAdded(user);
                }
            }
        });
    }

    /** Removes a member (the host's call); a member removed is told so. */
    public void kickOutUser(final long userId) {
        if (conf == null || conf.users.remove(userId) == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (userListPresenter != null) {
                    userListPresenter.onUserRemoved(userId);
                }
            }
        });
    }

    /** Moves the role from one member to another (the presenter role is 2). */
    public void switchUserRole(long fromUserId, long toUserId, long role) {
        CbTangUser from = getUserByID(fromUserId);
        CbTangUser to = getUserByID(toUserId);
        if (from == null || to == null) {
            return;
        }
        from.setRoles(from.getRoles() & ~(int) role);
        to.setRoles(to.getRoles() | (int) role);
        changed(from, CbTangUser.PropertyChangeType.chgUserRoles);
        changed(to, CbTangUser.PropertyChangeType.chgUserRoles);
    }

    public void addUserCustomizedRole(long userId, String role) {
        CbTangUser user = getUserByID(userId);
        if (user != null && user.getCustomizedRoles().add(role)) {
            changed(user, CbTangUser.PropertyChangeType.chgCustomizedRoles);
        }
    }

    public void removeUserCustomizedRole(long userId, String role) {
        CbTangUser user = getUserByID(userId);
        if (user != null && user.getCustomizedRoles().remove(role)) {
            changed(user, CbTangUser.PropertyChangeType.chgCustomizedRoles);
        }
    }

    public boolean isHandupEnabled() {
        return conf != null;
    }

    // ---- audio ---------------------------------------------------------------------------------

    private AudioStatus joinedAudio(CbTangUser user, boolean voip) {
        boolean muted = conf.confMute && !user.isRoleMaster();
        if (voip) {
            return muted ? AudioStatus.VOIP_MUTE_BY_HOST : AudioStatus.VOIP_UNMUTE;
        }
        return muted ? AudioStatus.PSTN_MUTE_BY_HOST : AudioStatus.PSTN_UNMUTE;
    }

    private void setAudio(CbTangUser user, AudioStatus status) {
        user.setAudioStatus(status);
        changed(user, CbTangUser.PropertyChangeType.chgAudioStatus);
    }

    public void startVoip() {
        if (me != null) {
            setAudio(me, joinedAudio(me, true));
        }
    }

    public void stopVoip() {
        if (me != null && me.isAudioVoip()) {
            setAudio(me, AudioStatus.NONE);
        }
    }

    /** Calls a member's phone; an empty number fails the call, else the phone answers and joins the audio. */
    public void pstnCall(long userId, String number) {
        final CbTangUser user = getUserByID(userId);
        if (user == null) {
            return;
        }
        if (TextUtils.isEmpty(number)) {
            setAudio(user, AudioStatus.NONE);
            return;
        }
        user.setAudioStatus(AudioStatus.PSTN_CALLING);
        setAudio(user, joinedAudio(user, false));
    }

    /** The member dials the meeting's number. */
    public void callIn() {
        if (me != null) {
            setAudio(me, joinedAudio(me, false));
        }
    }

    public void pstnHangUp(long userId) {
        CbTangUser user = getUserByID(userId);
        if (user != null && (user.isAudioPstn() || user.getAudioStatus() == AudioStatus.PSTN_CALLING)) {
            setAudio(user, AudioStatus.NONE);
        }
    }

    /** Calls numbers into the meeting: each becomes a phone member, who joins the audio when the phone answers. */
    public List<CbTangUser> multiCall(Map<String, String> namesByNumber) {
        List<CbTangUser> called = new ArrayList<>();
        if (conf == null) {
            return called;
        }
        for (Map.Entry<String, String> entry : namesByNumber.entrySet()) {
            CbTangUser user = new CbTangUser(nextUserId++, entry.getValue(), entry.getKey(), CbTangUser.USER_TYPE_PHONE,
                    CbTangUser.CLIENT_PHONE, 0);
            user.setAllowChat(false);
            user.setAudioStatus(joinedAudio(user, false));
            conf.users.put(user.getUserId(), user);
            called.add(user);
            added(user);
        }
        return called;
    }

    /** Mutes a member: oneself, or another member as host. */
    public void muteUser(long userId) {
        CbTangUser user = getUserByID(userId);
        if (user == null || !user.isAudioOpen()) {
            return;
        }
        boolean bySelf = user == me;
        if (user.isAudioVoip()) {
            setAudio(user, bySelf ? AudioStatus.VOIP_MUTE_BY_SELF : AudioStatus.VOIP_MUTE_BY_HOST);
        } else {
            setAudio(user, bySelf ? AudioStatus.PSTN_MUTE_BY_SELF : AudioStatus.PSTN_MUTE_BY_HOST);
        }
    }

    /** Unmutes a member; the host unmuting a member with a raised hand lets them speak. */
    public void unMuteUser(long userId) {
        CbTangUser user = getUserByID(userId);
        if (user == null || !user.isAudioOpen()) {
            return;
        }
        if (user != me && user.getCustomizedRoles().remove(CbTangUser.ROLE_HANDUP)) {
            user.getCustomizedRoles().add(CbTangUser.ROLE_SPEAK);
        }
        setAudio(user, user.isAudioVoip() ? AudioStatus.VOIP_UNMUTE : AudioStatus.PSTN_UNMUTE);
    }

    /** Mutes or unmutes everyone but the host. */
    public void setConferMute(final boolean mute) {
        if (conf == null) {
            return;
        }
        conf.confMute = mute;
        for (CbTangUser user : getUserList()) {
            if (!user.isRoleMaster() && user.isAudioOpen()) {
                if (mute) {
                    setAudio(user, user.isAudioVoip() ? AudioStatus.VOIP_MUTE_BY_HOST : AudioStatus.PSTN_MUTE_BY_HOST);
                } else {
                    setAudio(user, user.isAudioVoip() ? AudioStatus.VOIP_UNMUTE : AudioStatus.PSTN_UNMUTE);
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (userListPresenter != null) {
                    userListPresenter.onConferMuteChanged(mute);
                }
            }
        });
    }

    public boolean isConferMute() {
        return conf != null && conf.confMute;
    }

    public boolean isLoudSpeakerOn() { return loudSpeakerOn; }
    public void enableLoudSpeaker() { loudSpeakerOn = true; }
    public void disableLoudSpeaker() { loudSpeakerOn = false; }

    // ---- meeting controls ----------------------------------------------------------------------

    private void lockChanged(final boolean locked) {
        conf.locked = locked;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (userListPresenter != null) {
                    userListPresenter.onConfLockChanged(locked);
                }
            }
        });
    }

    public void lockConference() {
        if (conf != null) {
            lockChanged(true);
        }
    }

    public void unLockConference() {
        if (conf != null) {
            lockChanged(false);
        }
    }

    public boolean isConfLocked() {
        return conf != null && conf.locked;
    }

    /** 0 when the recording started or stopped, which the member list's menu is told; -1 outside a meeting. */
    private int recordChanged(boolean recording) {
        if (conf == null) {
            return -1;
        }
        conf.recording = recording;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (userListPresenter != null) {
                    userListPresenter.updateMenu();
                }
            }
        });
        return 0;
    }

    public int startRecord() {
        return recordChanged(true);
    }

    public int stopRecord() {
        return recordChanged(false);
    }

    public boolean isAudioRecordOn() {
        return conf != null && conf.recording;
    }

    public String getCustomizedData(long key) {
        return conf == null ? null : conf.customizedData.get(key);
    }

    // ---- video and screen ----------------------------------------------------------------------

    public void startVideoShare(long userId, int camera, int width, int height) {
        CbTangUser user = getUserByID(userId);
        if (user != null) {
            user.setVideoShare(true);
            changed(user, CbTangUser.PropertyChangeType.chgVideoStatus);
        }
    }

    public void stopVideoShare(long userId) {
        CbTangUser user = getUserByID(userId);
        if (user != null && user.isVideoShare()) {
            user.setVideoShare(false);
            changed(user, CbTangUser.PropertyChangeType.chgVideoStatus);
        }
    }

    /** The camera picture goes to the renderer's surface (the stand-in has no camera to draw). */
    public void startVideoPreview(int camera, SurfaceView surfaceView, int mode) {
    }

    public void stopVideoPreview(int camera) {
    }

    public void startHardware(int width, int height) {
    }

    public void changeCameraOrientation(int orientation, int camera) {
    }

    /** 0 when the screen share started. */
    public int startShareDesktop(Activity activity, MediaProjectionManager manager, Intent data) {
        if (conf == null) {
            return -1;
        }
        desktopSharing = true;
        changed(me, CbTangUser.PropertyChangeType.chgVideoStatus);
        return 0;
    }

    public void stopShareDesktop() {
        if (desktopSharing && me != null) {
            desktopSharing = false;
            changed(me, CbTangUser.PropertyChangeType.chgVideoStatus);
        }
    }

    public boolean isMyDesktopSharing() {
        return desktopSharing;
    }

    public void startDesktopView(ImageView view) {
    }

    public void stopDesktopView() {
    }

    public void setAnnotationImageView(ImageView view) {
    }

    // ---- chat ----------------------------------------------------------------------------------

    /** Sends a message to one member, or to everyone with receiver 0; null outside a meeting or to no one there. */
    public BeanChatMessage sendChatMessage(long receiverId, String content) {
        if (conf == null || me == null) {
            return null;
        }
        String receiverName = "";
        if (receiverId != 0) {
            CbTangUser receiver = getUserByID(receiverId);
            if (receiver == null) {
                return null;
            }
            receiverName = receiver.getUserName();
        }
        BeanChatMessage msg = new BeanChatMessage(me.getUserId(), me.getUserName(), receiverId, receiverName, content,
                System.currentTimeMillis());
        msg.setRead(true);
        conf.chat.add(msg);
        return msg;
    }

    /**
     * The messages between me and one member (userId), or those to everyone (userId 0), oldest first: the newest
     * ones, after skipping `offset` newer ones, at most `limit`.
     */
    public List<BeanChatMessage> getChatMessages(long userId, int offset, int limit) {
        List<BeanChatMessage> all = new ArrayList<>();
        if (conf == null || me == null) {
            return all;
        }
        for (BeanChatMessage msg : conf.chat) {
            boolean match = userId == 0 ? msg.getReceiverId() == 0
                    : (msg.getSenderId() == userId && msg.getReceiverId() == me.getUserId())
                    || (msg.getSenderId() == me.getUserId() && msg.getReceiverId() == userId);
            if (match) {
                all.add(msg);
            }
        }
        int end = Math.max(0, all.size() - offset);
        int start = Math.max(0, end - limit);
        return new ArrayList<>(all.subList(start, end));
    }

    // ---- surveys -------------------------------------------------------------------------------

    /** The surveys the service received. */
    private static final List<FeedbackRequest> surveys = new ArrayList<>();

    /** Sends a survey to the service: status 0 when taken, 1 when it has no action or no answers. */
    public BaseResponse<String> sendFeedback(FeedbackRequest request) {
        if (TextUtils.isEmpty(request.getAction()) || request.getSurveyInfo() == null) {
            return new BaseResponse<>(1, "invalid survey");
        }
        surveys.add(request);
        return new BaseResponse<>(0, "");
    }

    public static List<FeedbackRequest> getSurveys() {
        return surveys;
    }

    // ---- the other side: another participant's device, as the meeting servers relay it ------------

    /**
     * Another participant joins the meeting of the code's room from their own device, as host with the host code.
     * Null for an unknown code or when the meeting is locked.
     */
    public static CbTangUser remoteJoin(String code, String name) {
        Conference c = meeting(code);
        if (c != null && c.locked || (c = open(code, name)) == null) {
            return null;
        }
        int roles = code.equals(c.code) ? CbTangUser.ROLE_HOST | CbTangUser.ROLE_PRESENTER : 0;
        CbTangUser user = new CbTangUser(nextUserId++, name, "", CbTangUser.USER_TYPE_DATA, CbTangUser.CLIENT_MOBILE, roles);
        user.setAudioStatus(instance.conf == c ? instance.joinedAudio(user, true) : AudioStatus.VOIP_UNMUTE);
        c.users.put(user.getUserId(), user);
        if (instance.conf == c) {
            instance.added(user);
        }
        return user;
    }

    /** Another participant sends a message (receiver 0 for everyone). */
    public static void remoteChat(String code, long senderId, long receiverId, String content) {
        final Conference c = meeting(code);
        CbTangUser sender = c == null ? null : c.users.get(senderId);
        if (sender == null) {
            return;
        }
        final BeanChatMessage msg = new BeanChatMessage(senderId, sender.getUserName(), receiverId, "", content,
                System.currentTimeMillis());
        c.chat.add(msg);
        instance.handler.post(new Runnable() {
            @Override
            public void run() {
                if (instance.conf == c && instance.meetingPresenter != null) {
                    instance.meetingPresenter.onChatMessage(msg);
                }
            }
        });
    }

    /** Forgets every room and meeting (a new service). */
    public static void reset() {
        rooms.clear();
        conferences.clear();
        surveys.clear();
        instance = new MainBusiness();
    }
}
