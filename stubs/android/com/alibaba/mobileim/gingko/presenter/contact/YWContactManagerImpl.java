package com.alibaba.mobileim.gingko.presenter.contact;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.YWContactFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. The profiles of the people, as the IM service knows them: a person is known by the user
 * id alone here, which is also the name shown. Profile listeners are told when profiles are
 * fetched. */
public class YWContactManagerImpl implements IYWContactService {
    private final List<IContactProfileUpdateListener> listeners = new CopyOnWriteArrayList<IContactProfileUpdateListener>();

    public IYWContact getContactProfileInfo(String userId, String appKey) {
        return YWContactFactory.createAPPContact(userId, appKey);
    }

    public void getCrossContactProfileInfos(List<IYWContact> contacts) {
        for (IYWContact c : contacts) {
            for (IContactProfileUpdateListener l : listeners) {
                l.onProfileUpdate(c.getUserId(), c.getAppKey());
            }
        }
    }

    public void addProfileUpdateListener(IContactProfileUpdateListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeProfileUpdateListener(IContactProfileUpdateListener listener) {
        listeners.remove(listener);
    }
}
