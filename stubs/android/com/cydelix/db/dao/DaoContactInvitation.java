// Stand-in for the meeting SDK's table of recent invitations (com.cydelix.db.dao, not served): kept in memory for
// the process, newest first, one record a number.
package com.cydelix.db.dao;

import com.cydelix.db.bean.BeanContactInvitation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DaoContactInvitation {
    private static final DaoContactInvitation instance = new DaoContactInvitation();
    private final List<BeanContactInvitation> records = new ArrayList<>();

    public static DaoContactInvitation getInstance() {
        return instance;
    }

    /** Saves the records before the older ones; an older record of the same number goes. */
    public synchronized void saveContactRecord(List<BeanContactInvitation> list) {
        for (BeanContactInvitation record : list) {
            for (Iterator<BeanContactInvitation> it = records.iterator(); it.hasNext(); ) {
                if (it.next().getPhone().equals(record.getPhone())) {
                    it.remove();
                }
            }
        }
        records.addAll(0, list);
    }

    /** The newest records, at most limit of them. */
    public synchronized List<BeanContactInvitation> getAllInvitation(long limit) {
        return new ArrayList<>(records.subList(0, (int) Math.min(limit, records.size())));
    }

    public synchronized void delete() {
        records.clear();
    }
}
