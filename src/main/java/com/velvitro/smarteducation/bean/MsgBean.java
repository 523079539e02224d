/*
 * Defines a chat message in two forms. Column-name constants and a column-list fragment for a
 * SQLite table are assembled from those names, and an in-memory message object holds fields that
 * mostly mirror them. Some fields, such as groupId, speakerType, isPlayingVoice, isTimeHide,
 * retry, localTime and loadFileSourcePath, have no column constant, so only the in-memory object
 * holds them. STANDBY has a column but no field. Apart from two defaults, the class holds no
 * logic.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

public class MsgBean implements Serializable {

    /**
     * Each constant is a column name, and CREATE_CHAT_MSG_TB_SQL is built from them. Renaming one
     * changes the column only in tables created afterwards, because existing SQLite tables keep
     * their old columns.
     */
    public final static String UID = "uid";
    public final static String MSG = "msg";
    public final static String MSG_TYPE = "msg_type";
    public final static String REMARK = "remark";
    public final static String IS_READ_VOICE = "is_read_voice";
    public final static String ISSEND = "issend";
    public final static String ISREAD = "isread";
    public final static String TIME_STAMP = "time_stamp";
    public final static String LOCAL_ID = "local_id";
    public final static String SERVER_ID = "server_id";
    public final static String SENDER_ROLE = "sender_role";
    public final static String VOICE = "voice";
    public final static String IMG = "img";
    public final static String LINK = "link";
    public final static String STANDBY = "standby";
    public final static String DISTANCE = "distance";               //距离
    public final static String SENDERTYPE = "sendertype";
    public final static String NICK_NAME = "nick_name";
    public final static String GOTO_TYPE = "goto_type";
    public final static String GIFT_STATUS = "gift_status";
    /**
     * A fragment that starts at " (" and ends with ");", so a caller must put "CREATE TABLE
     * <name>" in front, and the same column list can serve several tables. The int 1 is joined in
     * as text, so that entry reads "gift_status INTEGER DEFAULT 1, ". local_id is INTEGER PRIMARY
     * KEY AUTOINCREMENT, so SQLite assigns it when an insert leaves it out. The defaults 0 and 1
     * for goto_type and gift_status match the field initializers below.
     */
    public final static String CREATE_CHAT_MSG_TB_SQL = " (" +
            UID + " INTEGER, " +
            MSG + " TEXT, " +
            MSG_TYPE + " INTEGER, " +
            REMARK + " TEXT DEFAULT NULL, " +
            ISSEND + " INTEGER DEFAULT 0, " +
            ISREAD + " INTEGER DEFAULT 0, " +
            TIME_STAMP + " TIMESTAMP, " +
            IS_READ_VOICE + " INTEGER DEFAULT 0," +
            SERVER_ID + " INTEGER," +
            SENDER_ROLE + " INTEGER, " +
            VOICE + " TEXT," +
            IMG + " TEXT, " +
            NICK_NAME + " TEXT, " +
            STANDBY + " TEXT, " +
            LINK + " TEXT," +
            SENDERTYPE + " TEXT, " +
            DISTANCE + " TEXT, " +
            GOTO_TYPE + " INTEGER DEFAULT 0, " +
            GIFT_STATUS + " INTEGER DEFAULT " + 1 + ", " +
            LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ");";
    /**
     * Codes 0 to 3 for msgType; setMsgType accepts any int without checking it against these.
     */
    public final static int MSG_TYPE_TEXT = 0;
    public final static int MSG_TYPE_IMAGE = 1;
    public final static int MSG_TYPE_VOICE = 2;
    public final static int MSG_TYPE_GIF = 3;
    private String distance;
    private String msg;
    private String remark;
    /**
     * A boolean here but an INTEGER column with default 0, so storing it means mapping true and
     * false to numbers.
     */
    private boolean isRead;
    /**
     * An int rather than a boolean, exposed as getSend and setSend.
     */
    private int isSend;
    private int uid;
    private int msgType;
    private int groupId;
    /**
     * An int, so a current epoch time in milliseconds would overflow it; localTime is a long.
     */
    private int timeStamp;
    private long msgId;
    private int speakerType;
    private int sendertype;
    private String voice;
    private String img;
    private String link;
    private String loadFileSourcePath;
    private int sender_role;
    private boolean isReadVoice;
    /**
     * Stays 0 until set, for example from the row id that SQLite assigns to the AUTOINCREMENT key.
     */
    private long localId;
    /**
     * No column exists for it, so it is only in-memory state and resets to false on each new
     * object.
     */
    private boolean isPlayingVoice = false;
    private boolean isPrivate;
    private boolean isTimeHide;
    private String nickName;
    private int retry;
    private long localTime;
    /**
     * Both defaults match the column defaults, so a new bean and a row inserted without these
     * columns agree: goto_type 0 and gift_status 1.
     */
    private int goto_type = 0;
    private int gift_status = 1;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * Named isRead and setRead, so bean tools see the property as "read", not "isRead".
     */
    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getSpeakerType() {
        return speakerType;
    }

    public void setSpeakerType(int speakerType) {
        this.speakerType = speakerType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getSend() {
        return isSend;
    }

    public void setSend(int send) {
        isSend = send;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getSendertype() {
        return sendertype;
    }

    public void setSendertype(int sendertype) {
        this.sendertype = sendertype;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getSender_role() {
        return sender_role;
    }

    public void setSender_role(int sender_role) {
        this.sender_role = sender_role;
    }

    public boolean isReadVoice() {
        return isReadVoice;
    }

    public void setReadVoice(boolean readVoice) {
        isReadVoice = readVoice;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public boolean isPlayingVoice() {
        return isPlayingVoice;
    }

    public void setPlayingVoice(boolean playingVoice) {
        isPlayingVoice = playingVoice;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public boolean isTimeHide() {
        return isTimeHide;
    }

    public void setTimeHide(boolean timeHide) {
        isTimeHide = timeHide;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public String getLoadFileSourcePath() {
        return loadFileSourcePath;
    }

    public void setLoadFileSourcePath(String loadFileSourcePath) {
        this.loadFileSourcePath = loadFileSourcePath;
    }

    public long getLocalTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getGoto_type() {
        return goto_type;
    }

    public void setGoto_type(int goto_type) {
        this.goto_type = goto_type;
    }

    public int getGift_status() {
        return gift_status;
    }

    public void setGift_status(int gift_status) {
        this.gift_status = gift_status;
    }
}
