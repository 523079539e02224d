package com.alibaba.mobileim.conversation;

import java.util.LinkedHashMap;
import java.util.Map;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. The conversations of the IM service, held once per process: a group's conversation is
 * "tribe" and its id, any other one is named by its caller. */
public class YWConversationManager implements IYWConversationService {
    private static final Map<String, YWConversation> CONVERSATIONS = new LinkedHashMap<String, YWConversation>();

    public static synchronized void reset() {
        CONVERSATIONS.clear();
    }

    /** The conversation of this id, made when it is new. */
    public synchronized YWConversation getConversationByConversationId(String id) {
        YWConversation c = CONVERSATIONS.get(id);
        if (c == null) {
            c = new YWConversation(id);
            CONVERSATIONS.put(id, c);
        }
        return c;
    }

    /** The group's conversation, or null while nothing was said there. */
    public synchronized YWConversation getTribeConversation(long tribeId) {
        return CONVERSATIONS.get("tribe" + tribeId);
    }

    public void setTopConversation(YWConversation conversation) {
        if (conversation != null) {
            conversation.top = true;
        }
    }

    public void removeTopConversation(YWConversation conversation) {
        if (conversation != null) {
            conversation.top = false;
        }
    }
}
