package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.IYWConversationService;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. The signed-in account's core: who it is and its conversations. */
public class YWIMCore {
    private final String loginUserId;
    private final String appKey;
    private final IYWConversationService conversationService;

    YWIMCore(String loginUserId, String appKey, IYWConversationService conversationService) {
        this.loginUserId = loginUserId;
        this.appKey = appKey;
        this.conversationService = conversationService;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public String getAppKey() {
        return appKey;
    }

    public IYWConversationService getConversationService() {
        return conversationService;
    }
}
