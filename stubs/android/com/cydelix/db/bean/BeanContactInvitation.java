// Stand-in for the meeting SDK's record of a person invited (com.cydelix.db.bean, not served): name, number and
// when the invitation was made.
package com.cydelix.db.bean;

import com.cydelix.http.biz.resp.GetAllContactsResp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BeanContactInvitation {
    private final String name;
    private final String phone;
    private final long time;

    public BeanContactInvitation(String name, String phone, long time) {
        this.name = name;
        this.phone = phone;
        this.time = time;
    }

    public String getName() { return name; }
    public String getPhone() { return phone; }
    public long getTime() { return time; }

    /** One record for each person picked, stamped now. */
    public static List<BeanContactInvitation> getBeanContactInvitation(Collection<GetAllContactsResp.Contacts> contacts) {
        List<BeanContactInvitation> records = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (GetAllContactsResp.Contacts contact : contacts) {
            records.add(new BeanContactInvitation(contact.getName(), contact.getPhone(), now));
        }
        return records;
    }
}
