package stubs.backend;

import static stubs.backend.BackendServer.array;
import static stubs.backend.BackendServer.concern;
import static stubs.backend.BackendServer.fail;
import static stubs.backend.BackendServer.find;
import static stubs.backend.BackendServer.jsonList;
import static stubs.backend.BackendServer.now;
import static stubs.backend.BackendServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The back-end stand-in's calls of work reports, answered from the company that signed the
 * request and what earlier calls stored in it: "reports", each with its author, type, content,
 * attachments, receivers and copied people ("receivers", "cc": user id and name), the ids of those
 * who have read it ("read") and its comments; follows are the shared "concerns" (source_type 40).
 */
class ReportCalls {
    static void register(BackendServer server) {
        ReportCalls calls = new ReportCalls();
        server.on("/v1/app/addworkreport", calls::addWorkReport);
        server.on("/v1/app/getdefalutreportlist", calls::getReportList);
        server.on("/v1/app/getworkreportlist", calls::getReportList);
        server.on("/v1/app/getworkdetail", calls::getWorkDetail);
        server.on("/v1/app/reportaddread", calls::reportAddRead);
        server.on("/v1/app/getreportsenders", calls::getReportPeople);
        server.on("/v1/app/getreportreceivers", calls::getReportPeople);
        server.on("/v1/app/modifyworkreceiver", calls::modifyWorkReceiver);
        server.readStatusKinds.put("3", calls::readStatus);
    }

    /** Sends a report of a type (1 daily to 4 work report) to its receivers and copied people. */
    JSONObject addWorkReport(BackendServer.Call call) throws Exception {
        JSONObject author = find(call.company, "user_id", call.param("created_id"));
        if (author == null) {
            return fail(1002, "账号不存在");
        }
        String content = call.param("report_content");
        if (content == null || content.trim().isEmpty()) {
            return fail(1101, "汇报内容不能为空");
        }
        JSONArray receivers = people(call, "receiver_list", "receiver_org_list", new JSONArray(), "");
        if (receivers.length() == 0) {
            return fail(1102, "请选择汇报接收人");
        }
        JSONArray attachments = jsonList(call.param("attachment_list"));
        JSONArray reports = array(call.company, "reports");
        JSONObject report = new JSONObject().put("report_id", "r" + (1001 + reports.length()))
                .put("u_id", author.getString("user_id")).put("u_name", author.getString("true_name"))
                .put("u_head_img", author.optString("head_img")).put("report_type", number(call.param("report_type")))
                .put("report_content", content).put("attachment_list", attachments).put("attach_count", attachments.length())
                .put("created_time", now("yyyy-MM-dd HH:mm:ss"))
                .put("receivers", receivers).put("cc", people(call, "cc_list", "cc_org_list", new JSONArray(), ""))
                .put("read", new JSONArray()).put("comments", new JSONArray());
        reports.put(report);
        return ok(new JSONObject().put("report_id", report.getString("report_id"))).put("msg", "汇报已提交");
    }

    /**
     * A page of the reports a user wrote, received or is copied on, newest first; getworkreportlist
     * narrows them by source (report_type: 1 sent by me, 2 sent to me, 3 followed), type
     * (navigation), keywords and status (0 unread, 1 read; -1 all).
     */
    JSONObject getReportList(BackendServer.Call call) throws Exception {
        String uid = call.param("uid");
        int source = number(call.param("report_type")), type = number(call.param("navigation"));
        String status = call.param("status");
        String keywords = call.param("keywords") == null ? "" : call.param("keywords");
        JSONArray rows = new JSONArray();
        JSONArray reports = array(call.company, "reports");
        for (int i = reports.length() - 1; i >= 0; i--) {
            JSONObject report = reports.getJSONObject(i);
            boolean mine = uid.equalsIgnoreCase(report.getString("u_id")), read = mine || has(report.getJSONArray("read"), uid);
            if (audience(report, uid) && (source != 1 || mine) && (source != 2 || !mine) && (source != 3 || concerned(call.company, report, uid))
                    && (type <= 0 || type == report.getInt("report_type")) && !("0".equals(status) && read) && !("1".equals(status) && !read)
                    && (report.getString("report_content").contains(keywords) || report.getString("u_name").contains(keywords))) {
                rows.put(row(call.company, report, uid));
            }
        }
        int size = Math.max(1, number(call.param("size"))), from = (Math.max(1, number(call.param("page"))) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(rows.length(), from + size); i++) {
            page.put(rows.get(i));
        }
        return ok(new JSONObject().put("list", page).put("has_next_page", from + size < rows.length() ? 1 : 0));
    }

    /** A report with its receivers, read by the asking user from now on; 305 for one they may not see. */
    JSONObject getWorkDetail(BackendServer.Call call) throws Exception {
        String uid = call.param("uid");
        JSONObject report = report(call.company, call.param("report_id"));
        if (report == null || !audience(report, uid)) {
            return fail(305, "汇报不存在或无权查看");
        }
        if (!has(report.getJSONArray("read"), uid)) {
            report.getJSONArray("read").put(uid);
        }
        JSONArray receivers = new JSONArray();
        for (int i = 0; i < report.getJSONArray("receivers").length(); i++) {
            JSONObject person = report.getJSONArray("receivers").getJSONObject(i);
            receivers.put(new JSONObject().put("receiver_id", person.get("user_id")).put("receiver_name", person.get("user_name")));
        }
        return ok(row(call.company, report, uid).put("receiver_list", receivers));
    }

    /** Reports (kind 3): whether a report sent or copied to the user waits to be read. */
    JSONObject readStatus(BackendServer.Call call) throws Exception {
        String uid = call.param("user_id");
        boolean waiting = false;
        JSONArray reports = array(call.company, "reports");
        for (int i = 0; i < reports.length(); i++) {
            JSONObject report = reports.getJSONObject(i);
            waiting |= audience(report, uid) && !uid.equalsIgnoreCase(report.getString("u_id")) && !has(report.getJSONArray("read"), uid);
        }
        return ok(new JSONObject().put("has_tobe_operated", waiting));
    }

    /** Marks one report, or with an empty report_id every unread one, as read by the user. */
    JSONObject reportAddRead(BackendServer.Call call) throws Exception {
        String uid = call.param("uid"), id = call.param("report_id");
        int marked = 0;
        for (int i = 0; i < array(call.company, "reports").length(); i++) {
            JSONObject report = array(call.company, "reports").getJSONObject(i);
            if ((id.isEmpty() || id.equals(report.getString("report_id"))) && audience(report, uid)
                    && !uid.equalsIgnoreCase(report.getString("u_id")) && !has(report.getJSONArray("read"), uid)) {
                report.getJSONArray("read").put(uid);
                marked++;
            }
        }
        return marked == 0 ? fail(1103, "没有未读汇报") : ok(marked);
    }

    /** The receivers (getreportsenders) or copied people (getreportreceivers) of a report, each with its read mark. */
    JSONObject getReportPeople(BackendServer.Call call) throws Exception {
        JSONObject report = report(call.company, call.param("report_id"));
        if (report == null || !audience(report, call.param("uid"))) {
            return fail(305, "汇报不存在或无权查看");
        }
        JSONArray people = report.getJSONArray(call.path.endsWith("senders") ? "receivers" : "cc");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < people.length(); i++) {
            String id = people.getJSONObject(i).getString("user_id");
            JSONObject account = find(call.company, "user_id", id.toUpperCase());
            answer.put(new JSONObject().put("u_id", id).put("u_name", people.getJSONObject(i).get("user_name"))
                    .put("u_head_img", account == null ? "" : account.optString("head_img"))
                    .put("read_status", has(report.getJSONArray("read"), id) ? 1 : 0));
        }
        return ok(answer);
    }

    /** Adds and removes receivers and copied people; only the author or a receiver may change receivers. */
    JSONObject modifyWorkReceiver(BackendServer.Call call) throws Exception {
        JSONObject report = report(call.company, call.param("id"));
        String uid = call.param("change_u_id");
        if (report == null || !audience(report, uid)) {
            return fail(305, "汇报不存在或无权查看");
        }
        boolean mayChangeReceivers = uid.equalsIgnoreCase(report.getString("u_id")) || has(report.getJSONArray("receivers"), uid);
        JSONArray added = jsonList(call.param("receiver_list")), removed = jsonList(call.param("receiver_remove_list"));
        if (!mayChangeReceivers && (added.length() > 0 || removed.length() > 0 || jsonList(call.param("receiver_org_list")).length() > 0)) {
            return fail(1104, "抄送人不能修改接收人");
        }
        JSONArray receivers = people(call, "receiver_list", "receiver_org_list", report.getJSONArray("receivers"), "receiver_remove_list");
        if (receivers.length() == 0) {
            return fail(1102, "请选择汇报接收人");
        }
        report.put("receivers", receivers).put("cc", people(call, "cc_list", "cc_org_list", report.getJSONArray("cc"), "cc_remove_list"));
        return ok(null).put("msg", "变更成功");
    }

    private static JSONObject report(JSONObject company, String id) throws JSONException {
        for (int i = 0; i < array(company, "reports").length(); i++) {
            if (array(company, "reports").getJSONObject(i).getString("report_id").equals(id)) {
                return array(company, "reports").getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean audience(JSONObject report, String uid) throws JSONException {
        return report.getString("u_id").equalsIgnoreCase(uid) || has(report.getJSONArray("receivers"), uid) || has(report.getJSONArray("cc"), uid);
    }

    /** The report as the lists show it to a user. */
    private static JSONObject row(JSONObject company, JSONObject report, String uid) throws JSONException {
        JSONObject row = new JSONObject(report.toString());
        for (String key : new String[]{"receivers", "cc", "read", "comments"}) {
            row.remove(key);
        }
        return row.put("comm_count", report.getJSONArray("comments").length())
                .put("is_read", uid.equalsIgnoreCase(report.getString("u_id")) || has(report.getJSONArray("read"), uid))
                .put("is_concern", concerned(company, report, uid));
    }

    private static boolean concerned(JSONObject company, JSONObject report, String uid) throws JSONException {
        return concern(company, uid, "40", report.getString("report_id")) >= 0;
    }

    /**
     * A copy of the people, less the ids in the remove list, with the people of the list param
     * and the members of the organisations (and their departments) of the org param added once each.
     */
    private static JSONArray people(BackendServer.Call call, String listParam, String orgParam, JSONArray from, String removeParam) throws JSONException {
        JSONArray removed = jsonList(call.param(removeParam)), added = jsonList(call.param(listParam)), orgs = jsonList(call.param(orgParam));
        JSONArray accounts = call.company.getJSONArray("accounts");
        for (int i = 0; i < orgs.length(); i++) {
            for (int j = 0; j < accounts.length(); j++) {
                if (inOrg(call.company, accounts.getJSONObject(j).getString("org_id"), orgs.getJSONObject(i).getString("org_id"))) {
                    added.put(new JSONObject().put("user_id", accounts.getJSONObject(j).getString("user_id"))
                            .put("user_name", accounts.getJSONObject(j).getString("true_name")));
                }
            }
        }
        JSONArray people = new JSONArray();
        for (JSONArray list : new JSONArray[]{from, added}) {
            for (int i = 0; i < list.length(); i++) {
                String id = list.getJSONObject(i).getString("user_id");
                if (!has(removed, id) && !has(people, id)) {
                    people.put(new JSONObject().put("user_id", id).put("user_name", list.getJSONObject(i).optString("user_name")));
                }
            }
        }
        return people;
    }

    /** Whether a department is the organisation or lies below it. */
    private static boolean inOrg(JSONObject company, String department, String org) throws JSONException {
        JSONArray tree = company.getJSONArray("organization");
        for (int guard = 0; department != null && guard <= tree.length(); guard++) {
            if (department.equals(org)) {
                return true;
            }
            String parent = null;
            for (int i = 0; i < tree.length(); i++) {
                if (tree.getJSONObject(i).getString("org_id").equals(department)) {
                    parent = tree.getJSONObject(i).getString("parent_id");
                }
            }
            department = parent;
        }
        return false;
    }

    /** Whether a list of ids, or of people with a user_id, holds the id. */
    private static boolean has(JSONArray list, String id) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            Object item = list.get(i);
            if (id.equalsIgnoreCase(String.valueOf(item instanceof JSONObject ? ((JSONObject) item).optString("user_id") : item))) {
                return true;
            }
        }
        return false;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
