// Stand-in for the meeting SDK's cache of the departments' people picked on the invitation page
// (com.cydelix.db.dao, not served): in memory, by department id.
package com.cydelix.db.dao;

import com.cydelix.http.biz.resp.GetAllContactsResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaoInvitationDepartment {
    private static final DaoInvitationDepartment instance = new DaoInvitationDepartment();
    private final Map<String, List<GetAllContactsResp.Contacts>> departments = new HashMap<>();

    public static DaoInvitationDepartment getInstance() {
        return instance;
    }

    /** The department's people cached; null when it was never fetched. */
    public synchronized List<GetAllContactsResp.Contacts> getContactByDepartment(String departmentId) {
        List<GetAllContactsResp.Contacts> list = departments.get(departmentId);
        return list == null ? null : new ArrayList<>(list);
    }

    public synchronized void addOne(List<GetAllContactsResp.Contacts> contacts, String departmentId) {
        departments.put(departmentId, new ArrayList<>(contacts));
    }

    public synchronized void clearData() {
        departments.clear();
    }
}
