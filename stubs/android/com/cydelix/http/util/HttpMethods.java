// Stand-in for the meeting SDK's calls to the meeting service's web API (com.cydelix.http.util.HttpMethods, not
// served). The real one reaches the service's servers; this one holds, in the process, the company address book
// (departments and people), each user's cloud contacts with their version, and makes the meetings' share links.
// It answers on the main thread, after the caller returns, as a network answer would.
package com.cydelix.http.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cydelix.http.biz.req.ConfLinkToUCReq;
import com.cydelix.http.biz.resp.GetAllContactsResp;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.net.http.req.ReqContactsList;
import com.cydelix.net.http.resp.bean.ContactsListData;
import com.cydelix.net.http.resp.bean.EnterpriseContactsData;
import com.cydelix.net.http.resp.bean.NodeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpMethods {
    public static final int ERROR_NOT_FOUND = 404;
    public static final int ERROR_BAD_REQUEST = 400;

    private static HttpMethods instance = new HttpMethods();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private static class Department {
        final int id;
        final int parentId;
        final String name;

        Department(int id, int parentId, String name) {
            this.id = id;
            this.parentId = parentId;
            this.name = name;
        }
    }

    private final Map<Integer, Department> departments = new LinkedHashMap<>();
    private final Map<Integer, List<GetAllContactsResp.Contacts>> people = new HashMap<>();
    private final Map<String, List<ContactsListData.ContactsListBean>> cloudContacts = new HashMap<>();

    public static HttpMethods getInstance() {
        return instance;
    }

    /** Forgets the address books. */
    public static void reset() {
        instance = new HttpMethods();
    }

    /** A department under parentId (0: the top). */
    public synchronized void addDepartment(int id, int parentId, String name) {
        departments.put(id, new Department(id, parentId, name));
    }

    public synchronized void addPerson(int departmentId, String userId, String name, String phone) {
        if (!people.containsKey(departmentId)) {
            people.put(departmentId, new ArrayList<GetAllContactsResp.Contacts>());
        }
        people.get(departmentId).add(new GetAllContactsResp.Contacts(userId, name, phone));
    }

    public synchronized void addCloudContact(String userId, String name, String phone) {
        if (!cloudContacts.containsKey(userId)) {
            cloudContacts.put(userId, new ArrayList<ContactsListData.ContactsListBean>());
        }
        cloudContacts.get(userId).add(new ContactsListData.ContactsListBean(name, phone));
    }

    private <T> void answer(final BaseSubscriber<T> subscriber, final T data, final int code, final String error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    subscriber.onSuccess(data);
                } else {
                    subscriber.onFailed(code, error, null);
                }
            }
        });
    }

    /** The people in a department and all under it. */
    private List<GetAllContactsResp.Contacts> peopleUnder(int nodeId) {
        List<GetAllContactsResp.Contacts> all = new ArrayList<>();
        if (people.containsKey(nodeId)) {
            all.addAll(people.get(nodeId));
        }
        for (Department department : departments.values()) {
            if (department.parentId == nodeId) {
                all.addAll(peopleUnder(department.id));
            }
        }
        return all;
    }

    /** The departments right under the node, with their head counts, then the people in it. */
    public synchronized void getNodeInfoById(String nodeId, String userId, String conferenceId,
                                             BaseSubscriber<EnterpriseContactsData> subscriber) {
        int id = Integer.parseInt(nodeId);
        if (id != 0 && !departments.containsKey(id)) {
            answer(subscriber, null, ERROR_NOT_FOUND, "no such department: " + nodeId);
            return;
        }
        List<NodeData> children = new ArrayList<>();
        for (Department department : departments.values()) {
            if (department.parentId == id) {
                children.add(new NodeData(department.id, department.name, peopleUnder(department.id).size(), null));
            }
        }
        if (people.containsKey(id)) {
            for (GetAllContactsResp.Contacts person : people.get(id)) {
                children.add(new NodeData(0, person.getName(), 1, person));
            }
        }
        answer(subscriber, new EnterpriseContactsData(children), 0, null);
    }

    /** Everyone in the department and under it; the count asked must be the department's head count. */
    public synchronized void getAllContactsByOrgId(String orgId, String count, String userId,
                                                   BaseSubscriber<GetAllContactsResp> subscriber) {
        int id = Integer.parseInt(orgId);
        if (!departments.containsKey(id)) {
            answer(subscriber, null, ERROR_NOT_FOUND, "no such department: " + orgId);
            return;
        }
        List<GetAllContactsResp.Contacts> all = peopleUnder(id);
        if (!String.valueOf(all.size()).equals(count)) {
            answer(subscriber, null, ERROR_BAD_REQUEST, "the department has changed");
            return;
        }
        answer(subscriber, new GetAllContactsResp(all), 0, null);
    }

    /** The user's cloud contacts when the phone's version is older than the list's (its size). */
    public synchronized void getContactsList(ReqContactsList req, BaseSubscriber<ContactsListData> subscriber) {
        List<ContactsListData.ContactsListBean> list = cloudContacts.get(req.getUserId());
        int version = list == null ? 0 : list.size();
        boolean newer = !String.valueOf(version).equals(req.getContactsVersion());
        answer(subscriber, new ContactsListData(version,
                newer && list != null ? new ArrayList<>(list) : new ArrayList<ContactsListData.ContactsListBean>()), 0, null);
    }

    /** The link that joins the meeting with its attendee code, naming who shared it. */
    public void getConfLinkToUC(ConfLinkToUCReq req, BaseSubscriber<String> subscriber) {
        if (TextUtils.isEmpty(req.getPcode2()) || TextUtils.isEmpty(req.getConferenceId())) {
            answer(subscriber, null, ERROR_BAD_REQUEST, "no meeting");
            return;
        }
        answer(subscriber, "meeting://join/" + req.getPcode2() + "?from=" + req.getUserName(), 0, null);
    }
}
