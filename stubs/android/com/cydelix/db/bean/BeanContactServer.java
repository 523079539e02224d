// Stand-in for the meeting SDK's record of a cloud contact (com.cydelix.db.bean, not served).
package com.cydelix.db.bean;

import com.cydelix.net.http.resp.bean.ContactsListData;

public class BeanContactServer extends BeanContact {
    private final int avatar;

    public BeanContactServer(ContactsListData.ContactsListBean item) {
        super(item.getName(), item.getPhone());
        avatar = item.getAvatar();
    }

    public int getAvatar() { return avatar; }
}
