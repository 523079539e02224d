/*
 * Each method that takes a callback answers it on the calling thread before returning, from the
 * static groups that all instances share, and any listeners are told within the same call; in the
 * real kit such requests go to the IM service and their callbacks come later.
 */
package com.alibaba.mobileim.gingko.model.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.gingko.model.settings.YWTribeSettingsModel;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. The groups of the IM service, held once per process for every account: each group's
 * name, notice, members with their roles, and each member's message setting. An account sees a
 * group only while it is a member; only the host may rename, invite, expel and disband. */
public class YWTribeManager implements IYWTribeService {
    private static final int NOT_FOUND = 6, NOT_ALLOWED = 7;

    private static class Group {
        YWTribeType type;
        String name, notice;
        final List<YWTribeMember> members = new ArrayList<YWTribeMember>();
        final Map<String, Integer> msgRecTypes = new LinkedHashMap<String, Integer>();
    }

    private static final Map<Long, Group> GROUPS = new LinkedHashMap<Long, Group>();
    private static final List<IYWTribeChangeListener> LISTENERS = new CopyOnWriteArrayList<IYWTribeChangeListener>();
    private static long nextId = 100001;

    private final String userId;
    private final String appKey;
    private final IYWContactService contacts;

    public YWTribeManager(String userId, String appKey, IYWContactService contacts) {
        this.userId = userId;
        this.appKey = appKey;
        this.contacts = contacts;
    }

    /** Empties the IM service's groups (a new process). */
    public static synchronized void reset() {
        GROUPS.clear();
        LISTENERS.clear();
        nextId = 100001;
    }

    private YWTribeMember member(Group group, String id) {
        for (YWTribeMember m : group.members) {
            if (m.getUserId().equals(id)) {
                m.profile = contacts.getContactProfileInfo(id, m.getAppKey());
                return m;
            }
        }
        return null;
    }

    /** The group as this account sees it, or null when it is not a member. */
    private YWTribe view(long tribeId) {
        synchronized (YWTribeManager.class) {
            return viewLocked(tribeId);
        }
    }

    private YWTribe viewLocked(long tribeId) {
        Group group = GROUPS.get(tribeId);
        YWTribeMember me = group == null ? null : member(group, userId);
        if (me == null) {
            return null;
        }
        YWTribe tribe = new YWTribe(tribeId, group.type, group.name, group.notice);
        tribe.memberCount = group.members.size();
        for (YWTribeRole role : YWTribeRole.values()) {
            if (role.type == me.role) {
                tribe.role = role;
            }
        }
        Integer flag = group.msgRecTypes.get(userId);
        tribe.msgRecType = flag == null ? 2 : flag;
        return tribe;
    }

    private boolean isHost(long tribeId, IWxCallback callback) {
        YWTribe tribe = view(tribeId);
        if (tribe == null) {
            callback.onError(NOT_FOUND, "群不存在");
            return false;
        }
        if (tribe.role != YWTribeRole.TRIBE_HOST) {
            callback.onError(NOT_ALLOWED, "只有群主可以操作");
            return false;
        }
        return true;
    }

    public YWTribe getTribe(long tribeId) {
        return view(tribeId);
    }

    public void getAllTribes(IWxCallback callback) {
        List<YWTribe> list = new ArrayList<YWTribe>();
        synchronized (YWTribeManager.class) {
            for (Long id : GROUPS.keySet()) {
                YWTribe tribe = viewLocked(id);
                if (tribe != null) {
                    list.add(tribe);
                }
            }
        }
        callback.onSuccess(list);
    }

    public void getTribeFromServer(IWxCallback callback, long tribeId) {
        YWTribe tribe = view(tribeId);
        if (tribe == null) {
            callback.onError(NOT_FOUND, "群不存在");
        } else {
            callback.onSuccess(tribe);
        }
    }

    public void createTribe(IWxCallback callback, YWTribeCreationParam param) {
        if (param.tribeName == null || param.tribeName.trim().isEmpty() || param.tribeType == null) {
            callback.onError(NOT_ALLOWED, "群名称为空");
            return;
        }
        long id;
        synchronized (YWTribeManager.class) {
            id = nextId++;
            Group group = new Group();
            group.type = param.tribeType;
            group.name = param.tribeName;
            group.notice = param.notice;
            group.members.add(new YWTribeMember(userId, appKey, YWTribeRole.TRIBE_HOST.type));
            for (String user : param.users) {
                if (!user.equals(userId)) {
                    group.members.add(new YWTribeMember(user, appKey, YWTribeRole.TRIBE_MEMBER.type));
                }
            }
            GROUPS.put(id, group);
        }
        callback.onSuccess(view(id));
    }

    public void modifyTribeInfo(IWxCallback callback, long tribeId, String name, String notice) {
        if (!isHost(tribeId, callback)) {
            return;
        }
        synchronized (YWTribeManager.class) {
            Group group = GROUPS.get(tribeId);
            if (name != null) {
                group.name = name;
            }
            if (notice != null) {
                group.notice = notice;
            }
        }
        YWTribe tribe = view(tribeId);
        callback.onSuccess(tribe);
        for (IYWTribeChangeListener l : LISTENERS) {
            l.onTribeInfoUpdated(tribe);
        }
    }

    public void getMembers(IWxCallback callback, long tribeId) {
        getMembersFromServer(callback, tribeId);
    }

    public void getMembersFromServer(IWxCallback callback, long tribeId) {
        List<YWTribeMember> list = new ArrayList<YWTribeMember>();
        synchronized (YWTribeManager.class) {
            if (view(tribeId) != null) {
                Group group = GROUPS.get(tribeId);
                for (YWTribeMember m : group.members) {
                    list.add(member(group, m.getUserId()));
                }
            }
        }
        if (list.isEmpty()) {
            callback.onError(NOT_FOUND, "群不存在");
        } else {
            callback.onSuccess(list);
        }
    }

    public void inviteMembers(long tribeId, List<IYWContact> invited, IWxCallback callback) {
        if (!isHost(tribeId, callback)) {
            return;
        }
        List<YWTribeMember> joined = new ArrayList<YWTribeMember>();
        synchronized (YWTribeManager.class) {
            Group group = GROUPS.get(tribeId);
            for (IYWContact c : invited) {
                if (member(group, c.getUserId()) == null) {
                    YWTribeMember m = new YWTribeMember(c.getUserId(), c.getAppKey(), YWTribeRole.TRIBE_MEMBER.type);
                    group.members.add(m);
                    joined.add(member(group, m.getUserId()));
                }
            }
        }
        callback.onSuccess(0);
        YWTribe tribe = view(tribeId);
        for (YWTribeMember m : joined) {
            for (IYWTribeChangeListener l : LISTENERS) {
                l.onUserJoin(tribe, m);
            }
        }
    }

    public void expelMember(long tribeId, YWTribeMember member, IWxCallback callback) {
        if (!isHost(tribeId, callback)) {
            return;
        }
        if (member.getUserId().equals(userId)) {
            callback.onError(NOT_ALLOWED, "不能移除自己");
            return;
        }
        synchronized (YWTribeManager.class) {
            GROUPS.get(tribeId).members.remove(member);
        }
        callback.onSuccess();
        YWTribe tribe = view(tribeId);
        for (IYWTribeChangeListener l : LISTENERS) {
            l.onUserRemoved(tribe, member);
        }
    }

    public void exitFromTribe(IWxCallback callback, long tribeId) {
        YWTribe tribe = view(tribeId);
        if (tribe == null) {
            callback.onError(NOT_FOUND, "群不存在");
            return;
        }
        if (tribe.role == YWTribeRole.TRIBE_HOST) {
            callback.onError(NOT_ALLOWED, "群主不能退出群");
            return;
        }
        YWTribeMember me;
        synchronized (YWTribeManager.class) {
            Group group = GROUPS.get(tribeId);
            me = member(group, userId);
            group.members.remove(me);
            tribe.memberCount = group.members.size();
        }
        callback.onSuccess();
        for (IYWTribeChangeListener l : LISTENERS) {
            l.onUserQuit(tribe, me);
        }
    }

    public void disbandTribe(IWxCallback callback, long tribeId) {
        if (!isHost(tribeId, callback)) {
            return;
        }
        YWTribe tribe = view(tribeId);
        synchronized (YWTribeManager.class) {
            GROUPS.remove(tribeId);
        }
        callback.onSuccess();
        for (IYWTribeChangeListener l : LISTENERS) {
            l.onTribeDestroyed(tribe);
        }
    }

    private void setMsgRecType(YWTribe tribe, int flag, IWxCallback callback) {
        if (tribe == null || view(tribe.getTribeId()) == null) {
            callback.onError(NOT_FOUND, "群不存在");
            return;
        }
        synchronized (YWTribeManager.class) {
            GROUPS.get(tribe.getTribeId()).msgRecTypes.put(userId, flag);
        }
        tribe.msgRecType = flag;
        callback.onSuccess();
    }

    public void receiveNotAlertTribeMsg(YWTribe tribe, IWxCallback callback) {
        setMsgRecType(tribe, 1, callback);
    }

    public void unblockTribe(YWTribe tribe, IWxCallback callback) {
        setMsgRecType(tribe, 2, callback);
    }

    /**
     * The timeout is ignored in this stub because the answer is ready at once, unlike the real
     * kit, which waits for the IM service's reply.
     */
    public void getTribesMsgRecSettingsFromServer(List<Long> tribeIds, int timeout, IWxCallback callback) {
        ArrayList<YWTribeSettingsModel> models = new ArrayList<YWTribeSettingsModel>();
        for (Long id : tribeIds) {
            YWTribe tribe = view(id);
            if (tribe != null) {
                models.add(new YWTribeSettingsModel(id, tribe.msgRecType));
            }
        }
        callback.onSuccess(models);
    }

    /** The groups keep no system messages here. */
    public void clearTribeSystemMessages(long tribeId) {
    }

    public void addTribeListener(IYWTribeChangeListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public void removeTribeListener(IYWTribeChangeListener listener) {
        LISTENERS.remove(listener);
    }
}
