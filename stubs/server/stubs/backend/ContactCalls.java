package stubs.backend;

import static stubs.backend.BackendServer.fail;
import static stubs.backend.BackendServer.find;
import static stubs.backend.BackendServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The back-end stand-in's calls of the address book, the people's information, favourites and the
 * groups (custom groups, and the records of IM groups), answered from the company that signed the
 * request: its organisation and accounts (data.json) and what earlier calls stored in it
 * ("favourites": user id to the ids of their favourite people; "groups": the groups, each with its
 * owner, type 1 IM or 2 custom, members, time made and introduction).
 */
class ContactCalls {
    private int nextGroup = 1;

    static void register(BackendServer server) {
        ContactCalls calls = new ContactCalls();
        server.on("/v1/app/get_ressbook_synchro", calls::addressBook);
        server.on("/v1/app/getuserinformation", calls::userInformation);
        server.on("/v1/app/changeuserinfo", calls::changeUserInfo);
        server.on("/v1/app/changeheadimg", calls::changeHeadImg);
        server.on("/v1/app/addfavourite", calls::favourite);
        server.on("/v1/app/getaddcustomgroup", calls::addGroup);
        server.on("/v1/app/getcustomgrouplist", calls::groupList);
        server.on("/v1/app/getcustomgroupperson", calls::groupPeople);
        server.on("/v1/app/getaddpersoninfo", calls::addPeople);
        server.on("/v1/app/delgroupperson", calls::removePerson);
        server.on("/v1/app/editgroupname", calls::renameGroup);
        server.on("/v1/app/setdelgroupinfo", calls::deleteGroup);
        server.on("/v1/app/getgroupdetailsinfo", calls::groupDetails);
        server.on("/v1/app/updategroupinfo", calls::updateGroup);
    }

    private static JSONObject account(BackendServer.Call call, String id) throws JSONException {
        return id == null ? null : find(call.company, "user_id", id.toUpperCase());
    }

    /** A field of a department: its org_name, or its org_code (the school's code, then each level's three digits). */
    private static String org(JSONObject company, String orgId, String field) throws JSONException {
        JSONArray orgs = company.getJSONArray("organization");
        for (int i = 0; i < orgs.length(); i++) {
            if (orgs.getJSONObject(i).getString("org_id").equals(orgId)) {
                return orgs.getJSONObject(i).getString(field);
            }
        }
        return "";
    }

    /** The whole address book once, as one insert at the book's version, to a user whose version is older. */
    JSONObject addressBook(BackendServer.Call call) throws Exception {
        if (account(call, call.param("uid")) == null) {
            return fail(1002, "账号不存在");
        }
        int version = call.company.optInt("book_version", 1);
        JSONArray changes = new JSONArray();
        int sv;
        try {
            sv = Integer.parseInt(call.param("sv"));
        } catch (NumberFormatException e) {
            sv = 0;
        }
        if (sv < version) {
            JSONArray orgs = new JSONArray(), users = new JSONArray();
            JSONArray organization = call.company.getJSONArray("organization");
            for (int i = 0; i < organization.length(); i++) {
                JSONObject org = organization.getJSONObject(i);
                orgs.put(new JSONObject().put("org_id", org.getString("org_id")).put("org_name", org.getString("org_name"))
                        .put("parent_id", org.getString("parent_id")).put("org_code", org.getString("org_code")).put("order", i));
            }
            JSONArray accounts = call.company.getJSONArray("accounts");
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject a = accounts.getJSONObject(i);
                users.put(new JSONObject().put("user_id", a.getString("user_id")).put("user_name", a.getString("true_name"))
                        .put("nick_name", a.getString("nick_name")).put("user_img", a.getString("head_img"))
                        .put("mobile_phone", a.getString("mobile_phone")).put("sign_text", a.optString("sign_text"))
                        .put("pinyin", a.getString("pinyin")).put("initial", a.getString("initial"))
                        .put("dpt_id", a.getString("org_id")).put("dpt_name", org(call.company, a.getString("org_id"), "org_name"))
                        .put("org_code", org(call.company, a.getString("org_id"), "org_code")).put("order", i));
            }
            changes.put(new JSONObject().put("version", version).put("address_type", 0).put("dml_type", "insert")
                    .put("org_object", orgs).put("user_object", users));
        }
        return ok(changes);
    }

    JSONObject userInformation(BackendServer.Call call) throws Exception {
        JSONObject a = account(call, call.param("uid"));
        if (a == null) {
            return fail(1002, "账号不存在");
        }
        return ok(new JSONObject().put("user_id", a.getString("user_id")).put("true_name", a.getString("true_name"))
                .put("nick_name", a.getString("nick_name")).put("head_img", a.getString("head_img"))
                .put("mobile_phone", a.getString("mobile_phone")).put("telephone", a.getString("telephone"))
                .put("email", a.getString("email")).put("org_id", a.getString("org_id")).put("org_code", org(call.company, a.getString("org_id"), "org_code"))
                .put("org_name", org(call.company, a.getString("org_id"), "org_name")).put("sign_text", a.optString("sign_text"))
                .put("sex", a.getInt("sex")));
    }

    JSONObject changeUserInfo(BackendServer.Call call) throws Exception {
        JSONObject a = account(call, call.param("id"));
        if (a == null) {
            return fail(1002, "账号不存在");
        }
        if (call.param("mobile_phone") == null || call.param("mobile_phone").isEmpty()) {
            return fail(1006, "手机号不能为空");
        }
        a.put("mobile_phone", call.param("mobile_phone")).put("telephone", call.param("telephone")).put("email", call.param("email"));
        return ok(null).put("msg", "修改成功");
    }

    JSONObject changeHeadImg(BackendServer.Call call) throws Exception {
        JSONObject a = find(call.company, "login_id", call.param("login_id"));
        if (a == null) {
            return fail(1002, "账号不存在");
        }
        a.put("head_img", call.param("head_img"));
        return ok(null);
    }

    /** isdel 0 adds the person to the user's favourites, 1 takes them off. */
    JSONObject favourite(BackendServer.Call call) throws Exception {
        if (account(call, call.param("user_id")) == null || account(call, call.param("f_user_id")) == null) {
            return fail(1002, "账号不存在");
        }
        if (!call.company.has("favourites")) {
            call.company.put("favourites", new JSONObject());
        }
        JSONObject all = call.company.getJSONObject("favourites");
        String user = call.param("user_id").toUpperCase();
        JSONArray mine = all.optJSONArray(user) == null ? new JSONArray() : all.getJSONArray(user);
        String person = call.param("f_user_id").toUpperCase();
        int at = indexOf(mine, person);
        if ("0".equals(call.param("isdel"))) {
            if (at < 0) {
                mine.put(person);
            }
        } else if (at < 0) {
            return fail(1009, "不是常用联系人");
        } else {
            mine.remove(at);
        }
        all.put(user, mine);
        return ok(null);
    }

    private static int indexOf(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static JSONArray groups(BackendServer.Call call) throws JSONException {
        if (!call.company.has("groups")) {
            call.company.put("groups", new JSONArray());
        }
        return call.company.getJSONArray("groups");
    }

    private static JSONObject group(BackendServer.Call call, String id) throws JSONException {
        JSONArray groups = groups(call);
        for (int i = 0; i < groups.length(); i++) {
            if (groups.getJSONObject(i).getString("group_id").equals(id)) {
                return groups.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject noGroup() throws JSONException {
        return fail(1008, "群组不存在");
    }

    /** A custom group (type 2, new id) or the record of an IM group (type 1, under the IM group's id). */
    JSONObject addGroup(BackendServer.Call call) throws Exception {
        String name = call.param("group_name");
        if (name == null || name.trim().isEmpty()) {
            return fail(1007, "群组名称不能为空");
        }
        if (account(call, call.param("group_owner_id")) == null) {
            return fail(1002, "账号不存在");
        }
        String id = call.param("group_id");
        if (id == null || id.isEmpty()) {
            id = "G" + nextGroup++;
        } else if (group(call, id) != null) {
            return fail(1010, "群组已存在");
        }
        groups(call).put(new JSONObject().put("group_id", id).put("group_name", name.trim())
                .put("group_type", call.param("group_type")).put("group_owner_id", call.param("group_owner_id").toUpperCase())
                .put("created_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                .put("description", "").put("members", new JSONArray()));
        return ok(new JSONObject().put("group_id", id));
    }

    JSONObject groupList(BackendServer.Call call) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray groups = groups(call);
        String owner = String.valueOf(call.param("u_id")).toUpperCase();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            if ("2".equals(g.getString("group_type")) && g.getString("group_owner_id").equals(owner)) {
                list.put(new JSONObject().put("group_id", g.getString("group_id")).put("group_name", g.getString("group_name")));
            }
        }
        return ok(new JSONObject().put("list", list));
    }

    JSONObject groupPeople(BackendServer.Call call) throws Exception {
        JSONObject g = group(call, call.param("groupid"));
        return g == null ? noGroup() : ok(g.getJSONArray("members"));
    }

    /** Puts the people of user_list in the group; deleteall 1 replaces the ones it had. */
    JSONObject addPeople(BackendServer.Call call) throws Exception {
        JSONObject g = group(call, call.param("group_id"));
        if (g == null) {
            return noGroup();
        }
        if (!g.getString("group_owner_id").equals(String.valueOf(call.param("group_owner_id")).toUpperCase())) {
            return fail(1011, "只有群组的创建者可以添加成员");
        }
        JSONArray members = "1".equals(call.param("deleteall")) ? new JSONArray() : g.getJSONArray("members");
        JSONArray list = new JSONArray(call.param("user_list"));
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = account(call, list.getJSONObject(i).getString("u_id"));
            if (a == null) {
                return fail(1002, "账号不存在");
            }
            members.put(new JSONObject().put("u_id", a.getString("user_id")).put("u_name", a.getString("true_name"))
                    .put("u_img", a.getString("head_img")));
        }
        g.put("members", members);
        return ok(null);
    }

    JSONObject removePerson(BackendServer.Call call) throws Exception {
        JSONObject g = group(call, call.param("groupid"));
        if (g == null) {
            return noGroup();
        }
        JSONArray members = g.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).getString("u_id").equalsIgnoreCase(call.param("uid"))) {
                members.remove(i);
                return ok(null);
            }
        }
        return fail(1012, "不是群组成员");
    }

    JSONObject renameGroup(BackendServer.Call call) throws Exception {
        JSONObject g = group(call, call.param("groupid"));
        String name = call.param("groupname");
        if (g == null) {
            return noGroup();
        }
        if (name == null || name.trim().isEmpty()) {
            return fail(1007, "群组名称不能为空");
        }
        g.put("group_name", name.trim());
        return ok(null);
    }

    JSONObject deleteGroup(BackendServer.Call call) throws Exception {
        JSONArray groups = groups(call);
        for (int i = 0; i < groups.length(); i++) {
            if (groups.getJSONObject(i).getString("group_id").equals(call.param("groupid"))) {
                groups.remove(i);
                return ok(null);
            }
        }
        return noGroup();
    }

    JSONObject groupDetails(BackendServer.Call call) throws Exception {
        JSONObject g = group(call, call.param("groupid"));
        return g == null ? noGroup()
                : ok(new JSONObject().put("created_time", g.getString("created_time")).put("description", g.getString("description")));
    }

    JSONObject updateGroup(BackendServer.Call call) throws Exception {
        JSONObject g = group(call, call.param("groupid"));
        if (g == null) {
            return noGroup();
        }
        g.put("description", call.param("description") == null ? "" : call.param("description"));
        return ok(null);
    }
}
