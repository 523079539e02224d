package com.alibaba.mobileim.conversation;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. A text message of a conversation. */
public class YWMessage {
    private final String authorUserId;
    private final String content;
    private final long time;

    public YWMessage(String authorUserId, String content) {
        this.authorUserId = authorUserId;
        this.content = content;
        this.time = System.currentTimeMillis();
    }

    public String getAuthorUserId() {
        return authorUserId;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
