package stubs.backend;

import static stubs.backend.BackendServer.array;
import static stubs.backend.BackendServer.fail;
import static stubs.backend.BackendServer.find;
import static stubs.backend.BackendServer.jsonList;
import static stubs.backend.BackendServer.now;
import static stubs.backend.BackendServer.ok;
import static stubs.backend.BackendServer.people;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The back-end stand-in's calls of notices, appointments and the message box, answered from the
 * company that signed the request and what earlier calls stored in it: "notices" (author, title,
 * content, attachments, whether a confirmation is asked, and "receivers", each with confirm_status),
 * "appoint_templates" (the kinds of appointment with their places and form fields, data.json),
 * "appointments" (status 0 under review by audit_user_id, 1 passed, -1 refused, with the auditors'
 * answers, statu 10 agreed or 20 refused, and the copied people, "receivers", that the approvals'
 * getappointreceivers answers) and "messages" (one per user and item: the tasks, approvals,
 * reports and notices that reach the user, each with its read mark; a message is made the first
 * time the user's box is asked for).
 */
class NoticeCalls {
    /** Message kinds (type, msg_type): the items that make them, their id, title and text, and who gets them. */
    private static final String[][] SOURCES = {
            {"1", "tasks", "task_id", "title", "content", "sender_user_id", "task_executer_list:executer_id", "task_receiver_list:receiver_id", "charge_user_id"},
            {"2", "approvals", "audit_id", "audit_title", "audit_content", "u_id", "audit_person_list:executer_id", "receivers:u_id"},
            {"4", "notices", "notice_id", "title", "content", "u_id", "receivers:receiver_id"},
            {"5", "reports", "report_id", "u_name", "report_content", "u_id", "receivers:user_id", "cc:user_id"}};

    static void register(final BackendServer server) {
        final NoticeCalls calls = new NoticeCalls();
        server.on("/v1/app/getnoticelist", calls::getNoticeList);
        server.on("/v1/app/getnoticedetail", calls::getNoticeDetail);
        server.on("/v1/app/confirmnotice", calls::confirmNotice);
        server.on("/v1/app/addnotice", calls::addNotice);
        server.on("/v1/app/addnoticereceiver", calls::addNoticeReceiver);
        server.on("/v1/app/gettemplate", call -> ok(array(call.company, "appoint_templates")));
        server.on("/v1/app/addappointment", calls::addAppointment);
        server.on("/v1/app/getappointagree", calls::answerAppointment);
        server.on("/v1/app/getappointdisagree", calls::answerAppointment);
        server.on("/v1/app/getusernewmsg", calls::getUserNewMsg);
        server.on("/v1/app/setmsgread", calls::setMsgRead);
        server.on("/v1/app/deletemsg", calls::deleteMsg);
        // opening a message asks whether its item may be seen: that marks the message read
        server.on("/v1/app/cangetdetail", call -> {
            calls.markRead(call.company, call.param("user_id"), call.param("source_type"), call.param("source_id"));
            return server.byKind(server.canGetDetailKinds, call);
        });
        server.canGetDetailKinds.put("5", calls::canGetReportDetail);
    }

    // ---- notices ----

    /** A page of the notices a user wrote or received, newest first, by keyword in the title or content. */
    JSONObject getNoticeList(BackendServer.Call call) throws Exception {
        String uid = call.param("uid"), keywords = call.param("keywords") == null ? "" : call.param("keywords");
        JSONArray rows = new JSONArray(), notices = array(call.company, "notices");
        for (int i = notices.length() - 1; i >= 0; i--) {
            JSONObject notice = notices.getJSONObject(i);
            if (audience(notice, uid) && (notice.getString("title").contains(keywords) || notice.getString("content").contains(keywords))) {
                rows.put(new JSONObject().put("notice_id", notice.get("notice_id")).put("title", notice.get("title"))
                        .put("u_name", notice.get("u_name")).put("created_time", notice.get("created_time")));
            }
        }
        return page(rows, call);
    }

    /** A notice with its receivers and whether the user has still to confirm it; its message is read from now on. */
    JSONObject getNoticeDetail(BackendServer.Call call) throws Exception {
        String uid = call.param("uid");
        JSONObject notice = notice(call.company, call.param("notice_id"));
        if (notice == null || !audience(notice, uid)) {
            return fail(305, "公告不存在或无权查看");
        }
        markRead(call.company, uid, "4", notice.getString("notice_id"));
        JSONObject receiver = receiver(notice, uid);
        JSONArray receivers = new JSONArray();
        for (int i = 0; i < notice.getJSONArray("receivers").length(); i++) {
            JSONObject person = notice.getJSONArray("receivers").getJSONObject(i);
            receivers.put(new JSONObject().put("receiver_id", person.get("receiver_id")).put("receiver_name", person.get("receiver_name"))
                    .put("receiver_head_img", person.optString("head_img")).put("confirm_status", person.getInt("confirm_status")));
        }
        JSONObject detail = new JSONObject(notice.toString()).put("notice_receiver_list", receivers)
                .put("user_confirm", notice.getInt("is_confirm") == 1 && receiver != null && receiver.getInt("confirm_status") == 0 ? 1 : 0);
        detail.remove("receivers");
        return ok(detail);
    }

    /** A receiver confirms a notice that asks for it, once. */
    JSONObject confirmNotice(BackendServer.Call call) throws Exception {
        JSONObject notice = notice(call.company, call.param("notice_id"));
        JSONObject receiver = notice == null ? null : receiver(notice, call.param("uid"));
        if (receiver == null) {
            return fail(305, "公告不存在或无权查看");
        }
        if (notice.getInt("is_confirm") != 1 || receiver.getInt("confirm_status") != 0) {
            return fail(1202, "无需回执");
        }
        receiver.put("confirm_status", 1);
        return ok(null).put("msg", "回执成功");
    }

    /** A new notice from its author to the people and organisations sent, with its attachments. */
    JSONObject addNotice(BackendServer.Call call) throws Exception {
        JSONObject author = find(call.company, "user_id", call.param("u_id"));
        if (author == null) {
            return fail(1002, "账号不存在");
        }
        if (blank(call.param("title"))) {
            return fail(1201, "标题不能为空");
        }
        if (blank(call.param("content"))) {
            return fail(1201, "内容描述不能为空");
        }
        JSONArray receivers = receivers(call, new JSONArray());
        if (receivers.length() == 0) {
            return fail(1203, "请选择接收人");
        }
        JSONArray notices = array(call.company, "notices");
        String id = "n" + (1001 + notices.length());
        notices.put(new JSONObject().put("notice_id", id).put("u_id", author.get("user_id")).put("u_name", author.get("true_name"))
                .put("title", call.param("title")).put("content", call.param("content"))
                .put("is_confirm", "1".equals(call.param("is_confirm")) ? 1 : 0).put("open_time", call.param("open_time"))
                .put("created_time", now("yyyy-MM-dd HH:mm:ss")).put("attachment_list", jsonList(call.param("attachment_list")))
                .put("receivers", receivers));
        return ok(new JSONObject().put("notice_id", id)).put("msg", "发布成功");
    }

    /** More receivers for a notice (people and organisations), each once; only its author adds them. */
    JSONObject addNoticeReceiver(BackendServer.Call call) throws Exception {
        JSONObject notice = notice(call.company, call.param("notice_id"));
        if (notice == null) {
            return fail(305, "公告不存在或无权查看");
        }
        int before = notice.getJSONArray("receivers").length();
        if (receivers(call, notice.getJSONArray("receivers")).length() == before) {
            return fail(1204, "没有新的接收人");
        }
        return ok(null).put("msg", "添加成功");
    }

    private static JSONArray receivers(BackendServer.Call call, JSONArray into) throws JSONException {
        people(call.company, into, jsonList(call.param("notice_receiver_list")), jsonList(call.param("notice_org_list")), "receiver");
        for (int i = 0; i < into.length(); i++) {
            if (!into.getJSONObject(i).has("confirm_status")) {
                into.getJSONObject(i).put("confirm_status", 0);
            }
        }
        return into;
    }

    private static JSONObject notice(JSONObject company, String id) throws JSONException {
        return item(array(company, "notices"), "notice_id", id);
    }

    private static JSONObject receiver(JSONObject notice, String uid) throws JSONException {
        JSONArray receivers = notice.getJSONArray("receivers");
        for (int i = 0; i < receivers.length(); i++) {
            if (receivers.getJSONObject(i).getString("receiver_id").equalsIgnoreCase(uid)) {
                return receivers.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean audience(JSONObject notice, String uid) throws JSONException {
        return notice.getString("u_id").equalsIgnoreCase(uid) || receiver(notice, uid) != null;
    }

    // ---- appointments ----

    /** Books an appointment of a kind: a place of the kind's, a time span, a phone, the auditor, the reason and the kind's required fields. */
    JSONObject addAppointment(BackendServer.Call call) throws Exception {
        JSONObject creator = find(call.company, "user_id", call.param("created_id"));
        JSONObject kind = item(array(call.company, "appoint_templates"), "id", call.param("type_id"));
        JSONObject auditor = find(call.company, "user_id", call.param("audit_user_id"));
        if (creator == null || kind == null) {
            return fail(1301, "预约类型不存在");
        }
        if (item(kind.getJSONArray("localList"), "name", call.param("place")) == null) {
            return fail(1302, "请选择活动地点");
        }
        if (blank(call.param("begin_time")) || blank(call.param("end_time")) || call.param("end_time").compareTo(call.param("begin_time")) <= 0) {
            return fail(1303, "结束时间必须大于开始时间");
        }
        if (auditor == null || auditor == creator) {
            return fail(1304, "请选择审批人");
        }
        if (blank(call.param("content"))) {
            return fail(1305, "请填写使用原因");
        }
        JSONArray fields = kind.getJSONArray("elementList"), sent = jsonList(call.param("template"));
        for (int i = 0; i < fields.length(); i++) {
            JSONObject value = item(sent, "Key", fields.getJSONObject(i).getString("name"));
            if (fields.getJSONObject(i).getInt("required") == 1 && (value == null || blank(value.optString("Value")))) {
                return fail(1306, "请填写" + fields.getJSONObject(i).getString("label"));
            }
        }
        JSONArray appointments = array(call.company, "appointments");
        String id = "a" + (1001 + appointments.length());
        JSONArray receivers = new JSONArray(), sentReceivers = jsonList(call.param("receiver_list"));
        for (int i = 0; i < sentReceivers.length(); i++) {
            JSONObject account = find(call.company, "user_id", sentReceivers.getJSONObject(i).optString("user_id"));
            if (account != null) {
                receivers.put(new JSONObject().put("u_id", account.get("user_id")).put("u_name", account.get("true_name")).put("u_head_img", account.optString("head_img")));
            }
        }
        JSONObject appointment = new JSONObject().put("appoint_id", id).put("status", 0).put("auditer_list", new JSONArray())
                .put("created_time", now("yyyy-MM-dd HH:mm:ss")).put("audit_user_id", auditor.get("user_id"))
                .put("receivers", receivers).put("template", sent);
        for (String key : new String[]{"type_id", "type_name", "place", "apply_object", "content", "contact_phone", "begin_time", "end_time", "created_id", "created_name"}) {
            appointment.put(key, call.param(key));
        }
        appointments.put(appointment);
        return ok(new JSONObject().put("appoint_id", id)).put("msg", "预约已提交");
    }

    /**
     * The current auditor agrees (getappointagree: passed, or handed on to the next auditor sent) or
     * disagrees (getappointdisagree: refused), with a remark.
     */
    JSONObject answerAppointment(BackendServer.Call call) throws Exception {
        JSONObject appointment = item(array(call.company, "appointments"), "appoint_id", call.param("appointment_id"));
        String uid = call.param("user_id"), next = call.param("next_user_id");
        if (appointment == null || appointment.getInt("status") != 0) {
            return fail(1307, "预约不存在或已审批");
        }
        if (!appointment.getString("audit_user_id").equalsIgnoreCase(uid)) {
            return fail(1308, "您不是当前审批人");
        }
        if (blank(call.param("content"))) {
            return fail(1309, "请输入审批意见");
        }
        boolean agree = call.path.endsWith("getappointagree");
        if (agree && !blank(next) && (next.equalsIgnoreCase(uid) || next.equalsIgnoreCase(appointment.getString("created_id")) || find(call.company, "user_id", next) == null)) {
            return fail(1310, "下一审批人无效");
        }
        JSONObject auditor = find(call.company, "user_id", uid);
        appointment.getJSONArray("auditer_list").put(new JSONObject().put("user_id", uid).put("user_name", auditor.get("true_name"))
                .put("avatar", auditor.optString("head_img")).put("sign_img", auditor.optString("sign_img"))
                .put("content", call.param("content")).put("statu", agree ? 10 : 20).put("audit_time", now("yyyy-MM-dd HH:mm:ss")));
        if (agree && !blank(next)) {
            appointment.put("audit_user_id", next);
        } else {
            appointment.put("status", agree ? 1 : -1);
        }
        return ok(null).put("msg", agree ? "审批成功" : "已拒绝");
    }

    // ---- the message box ----

    /** A page of a user's messages of a kind, read (is_read 1) or not (0), newest first, by keyword. */
    JSONObject getUserNewMsg(BackendServer.Call call) throws Exception {
        String uid = call.param("uid"), keywords = call.param("keywords") == null ? "" : call.param("keywords");
        JSONArray rows = new JSONArray();
        for (JSONObject message : messages(call.company, uid, call.param("type"))) {
            if (String.valueOf(message.getInt("is_read")).equals(call.param("is_read"))
                    && (message.getString("msg_title").contains(keywords) || message.getString("msg_content").contains(keywords))) {
                rows.put(message);
            }
        }
        return page(rows, call);
    }

    /** Marks all of a user's messages of a kind read. */
    JSONObject setMsgRead(BackendServer.Call call) throws Exception {
        for (JSONObject message : messages(call.company, call.param("uid"), call.param("type"))) {
            message.put("is_read", 1);
        }
        return ok(null).put("msg", "操作成功");
    }

    /** Deletes a user's message about an item, or with an empty target_id all the read ones of a kind. */
    JSONObject deleteMsg(BackendServer.Call call) throws Exception {
        String target = call.param("target_id");
        int deleted = 0;
        for (JSONObject message : messages(call.company, call.param("uid"), call.param("type"))) {
            if (blank(target) ? message.getInt("is_read") == 1 : target.equals(message.getString("target_id"))) {
                message.put("deleted", true);
                deleted++;
            }
        }
        return deleted == 0 ? fail(1401, "没有可删除的消息") : ok(deleted).put("msg", "删除成功");
    }

    /** Reports (kind 5): a report opens for its author, receivers and copied people only. */
    JSONObject canGetReportDetail(BackendServer.Call call) throws Exception {
        JSONObject report = item(array(call.company, "reports"), "report_id", call.param("source_id"));
        boolean can = report != null && reaches(SOURCES[3], report, call.param("user_id"), true);
        return ok(new JSONObject().put("can", can));
    }

    /** Marks the user's messages about an item read. */
    void markRead(JSONObject company, String uid, String type, String targetId) throws JSONException {
        for (JSONObject message : messages(company, uid, type)) {
            if (message.getString("target_id").equals(targetId)) {
                message.put("is_read", 1);
            }
        }
    }

    /** The user's messages of a kind, newest first, after making those of items that reached the user since. */
    private static java.util.List<JSONObject> messages(JSONObject company, String uid, String type) throws JSONException {
        JSONArray messages = array(company, "messages");
        for (String[] source : SOURCES) {
            JSONArray items = array(company, source[1]);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (source[0].equals(type) && reaches(source, item, uid, false) && message(messages, uid, type, item.getString(source[2])) == null) {
                    messages.put(new JSONObject().put("id", "m" + (1001 + messages.length())).put("uid", uid).put("type", type)
                            .put("msg_type", Integer.parseInt(type)).put("target_id", item.getString(source[2]))
                            .put("msg_title", item.getString(source[3])).put("msg_content", item.optString(source[4]))
                            .put("created_time", item.optString("created_time", now("yyyy-MM-dd HH:mm:ss"))).put("is_read", 0)
                            .put("audit_type_id", item.optInt("audit_type_id")));
                }
            }
        }
        java.util.List<JSONObject> found = new java.util.ArrayList<>();
        for (int i = messages.length() - 1; i >= 0; i--) {
            JSONObject message = messages.getJSONObject(i);
            if (message.getString("uid").equalsIgnoreCase(uid) && message.getString("type").equals(type) && !message.optBoolean("deleted")) {
                found.add(message);
            }
        }
        return found;
    }

    private static JSONObject message(JSONArray messages, String uid, String type, String targetId) throws JSONException {
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            if (message.getString("uid").equalsIgnoreCase(uid) && message.getString("type").equals(type) && message.getString("target_id").equals(targetId)) {
                return message;
            }
        }
        return null;
    }

    /** Whether an item of a source reaches the user (its author too, when asked). */
    private static boolean reaches(String[] source, JSONObject item, String uid, boolean author) throws JSONException {
        if (uid == null || item.optString(source[5]).equalsIgnoreCase(uid)) {
            return uid != null && author;
        }
        for (int i = 6; i < source.length; i++) {
            String[] field = source[i].split(":");
            if (field.length == 1 ? item.optString(field[0]).equalsIgnoreCase(uid) : item(item.getJSONArray(field[0]), field[1], uid) != null) {
                return true;
            }
        }
        return false;
    }

    // ---- shared ----

    private static JSONObject item(JSONArray items, String field, String value) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optString(field).equalsIgnoreCase(value)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject page(JSONArray rows, BackendServer.Call call) throws JSONException {
        int size = Math.max(1, number(call.param("size"))), from = (Math.max(1, number(call.param("page"))) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(rows.length(), from + size); i++) {
            page.put(rows.get(i));
        }
        return ok(new JSONObject().put("list", page).put("has_next_page", from + size < rows.length() ? 1 : 0));
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
