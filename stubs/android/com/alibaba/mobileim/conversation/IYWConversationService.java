package com.alibaba.mobileim.conversation;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. The conversations of the IM service. */
public interface IYWConversationService {
    YWConversation getConversationByConversationId(String id);

    YWConversation getTribeConversation(long tribeId);

    void setTopConversation(YWConversation conversation);

    void removeTopConversation(YWConversation conversation);
}
