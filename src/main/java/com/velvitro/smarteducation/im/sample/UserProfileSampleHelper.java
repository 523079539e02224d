/*
 * Registers a callback with the current IM kit that takes a user id and answers with a profile
 * read from the local Realm ContactsTable. It reads the kit's contact service, so it must run
 * after LoginSampleHelper.initIMKit.
 */
package com.velvitro.smarteducation.im.sample;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.db.bean.ContactsTable;

/**
 * Gives the IM kit the people's names and pictures from the synced address book, so that chats
 * and groups show names rather than user ids.
 */
public class UserProfileSampleHelper {
    public static void initProfileCallback() {
        LoginSampleHelper.getInstance().getIMKit().getContactService().setCrossContactProfileCallback(new IYWCrossContactProfileCallback() {
            public IYWContact onFetchContactInfo(final String userId, final String appKey) {
                // Matches the IM user id against the id field. findFirst gives null when no
                // contact has that id, and the callback then returns null.
                final ContactsTable person = AppLoader.getInstance().realm.where(ContactsTable.class).equalTo("id", userId).findFirst();
                if (person == null) {
                    return null;
                }
                return new IYWContact() {
                    // The getters read the Realm object on every call, and Realm objects are bound
                    // to the thread that queried them, so name and avatar must be read on that
                    // thread.
                    public String getUserId() {
                        return userId;
                    }

                    public String getAppKey() {
                        return appKey;
                    }

                    public String getShowName() {
                        return person.getName();
                    }

                    public String getAvatarPath() {
                        return person.getAvatar();
                    }
                };
            }
        });
    }
}
