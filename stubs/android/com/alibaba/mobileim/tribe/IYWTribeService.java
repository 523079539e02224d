package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;

import java.util.List;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. The groups (tribes) of the IM service, as an account reaches them. */
public interface IYWTribeService {
    YWTribe getTribe(long tribeId);

    /** The groups this account is in. */
    void getAllTribes(IWxCallback callback);

    void getTribeFromServer(IWxCallback callback, long tribeId);

    void createTribe(IWxCallback callback, YWTribeCreationParam param);

    /** Changes the name and the notice; a null leaves it as it is. */
    void modifyTribeInfo(IWxCallback callback, long tribeId, String name, String notice);

    void getMembers(IWxCallback callback, long tribeId);

    void getMembersFromServer(IWxCallback callback, long tribeId);

    void inviteMembers(long tribeId, List<IYWContact> contacts, IWxCallback callback);

    void expelMember(long tribeId, YWTribeMember member, IWxCallback callback);

    void exitFromTribe(IWxCallback callback, long tribeId);

    void disbandTribe(IWxCallback callback, long tribeId);

    void receiveNotAlertTribeMsg(YWTribe tribe, IWxCallback callback);

    void unblockTribe(YWTribe tribe, IWxCallback callback);

    void getTribesMsgRecSettingsFromServer(List<Long> tribeIds, int timeout, IWxCallback callback);

    void clearTribeSystemMessages(long tribeId);

    void addTribeListener(IYWTribeChangeListener listener);

    void removeTribeListener(IYWTribeChangeListener listener);
}
