// Stand-in for the meeting SDK's stored chat message (com.cydelix.db.bean, not served): who sent it to whom, what
// and when, and whether it was read.
package com.cydelix.db.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BeanChatMessage {
    private long senderId;
    private String senderName;
    private long receiverId;
    private String receiverName;
    private String content;
    private long timestamp;
    private boolean read;

    public BeanChatMessage(long senderId, String senderName, long receiverId, String receiverName, String content, long timestamp) {
        this.senderId = senderId;
        this.senderName = senderName;
        this.receiverId = receiverId;
        this.receiverName = receiverName;
        this.content = content;
        this.timestamp = timestamp;
    }

    public long getSenderId() { return senderId; }
    public String getSenderName() { return senderName; }
    /** 0 for a message to everyone. */
    public long getReceiverId() { return receiverId; }
    public String getReceiverName() { return receiverName; }
    public String getContent() { return content; }
    public long getTimestamp() { return timestamp; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }

    public String getMsgDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timestamp));
    }

    public String getMsgTime() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timestamp));
    }
}
