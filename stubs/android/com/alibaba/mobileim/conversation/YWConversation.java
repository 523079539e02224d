package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. A conversation of the IM service: its messages in the order sent, and whether it is pinned. */
public class YWConversation {
    private final String conversationId;
    private final List<YWMessage> messages = new ArrayList<YWMessage>();
    boolean top;

    YWConversation(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public boolean isTop() {
        return top;
    }

    public synchronized List<YWMessage> getMessages() {
        return new ArrayList<YWMessage>(messages);
    }

    /** Sends a text message; an empty one is refused. */
    public void sendMessage(YWMessage message, IWxCallback callback) {
        if (message.getContent() == null || message.getContent().trim().isEmpty()) {
            callback.onError(1, "消息为空");
            return;
        }
        synchronized (this) {
            messages.add(message);
        }
        callback.onSuccess(message);
    }
}
