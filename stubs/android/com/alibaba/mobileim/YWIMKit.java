package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeManager;
import com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl;
import com.alibaba.mobileim.tribe.IYWTribeService;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. One account's kit: its groups, contacts and conversations, all kept in this process. */
public class YWIMKit {
    /** The action of the chat screen that getChattingActivityIntent opens (declared by the app). */
    public static final String ACTION_CHATTING = "com.alibaba.mobileim.CHATTING";
    public static final String EXTRA_TARGET = "target", EXTRA_APPKEY = "appkey";

    private final YWIMCore core;
    private final YWContactManagerImpl contactService = new YWContactManagerImpl();
    private final IYWTribeService tribeService;

    public YWIMKit(String userId, String appKey) {
        core = new YWIMCore(userId, appKey, new YWConversationManager());
        tribeService = new YWTribeManager(userId, appKey, contactService);
    }

    /** Empties the IM service's groups and conversations (a new process). */
    public static void reset() {
        YWTribeManager.reset();
        YWConversationManager.reset();
    }

    public YWIMCore getIMCore() {
        return core;
    }

    public YWIMCore getUserContext() {
        return core;
    }

    public IYWConversationService getConversationService() {
        return core.getConversationService();
    }

    public IYWTribeService getTribeService() {
        return tribeService;
    }

    public IYWContactService getContactService() {
        return contactService;
    }

    /** Opens the chat with one person. */
    public Intent getChattingActivityIntent(String target, String appKey) {
        return new Intent(ACTION_CHATTING).putExtra(EXTRA_TARGET, target).putExtra(EXTRA_APPKEY, appKey);
    }
}
