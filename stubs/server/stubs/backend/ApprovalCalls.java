/*
 * register binds each approval and draft path to a handler of one ApprovalCalls instance, which
 * keeps no state of its own. Every handler reads and changes the JSON of the caller's company in
 * place, so each call sees what earlier ones stored. requestApprove creates an approval; decide,
 * alterPerson, cancel, remind, addSupplement and changeReceivers move or extend it, and the list,
 * detail and people calls read it back. Entry 0 of audit_person_list is the current approver:
 * decide puts each successor in front with putFirst, and waitingFor, row and the lists all read
 * index 0. Who may see an approval comes from involved: the requester, any listed approver or a
 * copied person.
 */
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
 * The back-end stand-in's calls of approvals and of the drafts list, answered from the company
 * that signed the request and what earlier calls stored in it: "approvals", each with its kind
 * (audit_type_id), title, content, the fields of its form as sent, attachments, its requester,
 * its state (0 under way, 10 agreed, 20 disagreed, 30 cancelled), its approvers newest first
 * ("audit_person_list": each 0 waiting, 10 agreed, 20 disagreed, 40 passed on), its copied people
 * ("receivers"), supplements, related approvals, who has read it and the reminders sent; the
 * table templates ("audit_forms" of data.json); the drafts of every kind that save_draft keeps;
 * follows are the shared "concerns" (source_type 20).
 */
class ApprovalCalls {
    /**
     * Names indexed by audit_type_id, with slot 0 empty. An id past the end gets one fixed
     * fallback name in requestApprove and a different one in draftRow.
     */
    private static final String[] KINDS = {"", "普通审批", "请假单", "报销单", "差旅单", "借款单"};
    /**
     * Leave reason names indexed by a leave row's reason_id; getDraftById gives an empty name for
     * an id past the end.
     */
    private static final String[] REASONS = {"", "事假", "病假", "调休", "年休假", "婚假", "生育假", "丧假", "加班", "外勤", "出差", "其他"};

    /**
     * Both list paths share getApproves, and the three decision paths share decide, differing only
     * in the code they store.
     */
    static void register(BackendServer server) {
        ApprovalCalls calls = new ApprovalCalls();
        server.on("/v1/app/requestApprove", calls::requestApprove);
        server.on("/v1/app/getApproves", calls::getApproves);
        server.on("/v1/app/getdefaltApproves", calls::getApproves);
        server.on("/v1/app/getApprovesdetail", call -> calls.detail(call, call.param("audit_id"), true));
        server.on("/v1/app/getauditdetail_rel", calls::relatedDetail);
        server.on("/v1/app/agreeApprove", call -> calls.decide(call, 10));
        server.on("/v1/app/disagreeapprove", call -> calls.decide(call, 20));
        server.on("/v1/app/nextauditperson", call -> calls.decide(call, 40));
        server.on("/v1/app/alterperson", calls::alterPerson);
        server.on("/v1/app/auditcancel", calls::cancel);
        server.on("/v1/app/reminderaudit", calls::remind);
        server.on("/v1/app/approveaddsupp", calls::addSupplement);
        server.on("/v1/app/getapproalsenderlist", call -> calls.people(call, false));
        server.on("/v1/app/getapprovalauditlist", call -> calls.people(call, true));
        server.on("/v1/app/changeapprovereceivers", calls::changeReceivers);
        server.on("/v1/app/getassociatelist", calls::getAssociateList);
        server.on("/v1/app/getauditformlist", call -> ok(new JSONObject().put("list", array(call.company, "audit_forms"))));
        server.on("/v1/app/getappointreceivers", calls::getAppointReceivers);
        server.on("/v1/app/getDraftList", calls::getDraftList);
        server.on("/v1/app/getDraftById", calls::getDraftById);
        // h5Page takes the server so it can search every company's data rather than only
        // call.company.
        server.onUnsigned("/v1/h5/approval", call -> calls.h5Page(server, call));
        // Both maps are keyed by kind, and "2" is the approvals kind that readStatus and
        // canGetDetail answer for.
        server.readStatusKinds.put("2", calls::readStatus);
        server.canGetDetailKinds.put("2", calls::canGetDetail);
    }

    /** Starts an approval of a kind with its approver, copied people, attachments, related approvals and form. */
    JSONObject requestApprove(BackendServer.Call call) throws Exception {
        // The checks run in order, so a missing account is reported before a missing title or
        // approver.
        JSONObject requester = find(call.company, "user_id", call.param("u_id"));
        if (requester == null) {
            return fail(1002, "账号不存在");
        }
        if (isEmpty(call.param("title"))) {
            return fail(1201, "请输入标题");
        }
        // audit_person is the text of a JSON object whose executer_id names the approver. A
        // malformed text makes the JSONObject constructor throw instead of returning 1202.
        JSONObject person = isEmpty(call.param("audit_person")) ? null : new JSONObject(call.param("audit_person"));
        JSONObject approver = person == null ? null : find(call.company, "user_id", person.optString("executer_id"));
        if (approver == null) {
            return fail(1202, "请选择审批人");
        }
        // This compares object identity, so it rejects self-approval only when both lookups return
        // the same stored account object.
        if (approver == requester) {
            return fail(1203, "审批人不能选择请求审批人");
        }
        JSONArray approvals = array(call.company, "approvals");
        // Ids follow the list length: with three approvals stored, the new one is a1004, and its
        // audit_no is SP, today's date and 1004. Nothing in this class removes approvals, so ids
        // do not repeat.
        String id = "a" + (1001 + approvals.length());
        // Integer.parseInt throws NumberFormatException for a missing or non-numeric kind, unlike
        // number(), which would give 0.
        int kind = Integer.parseInt(call.param("audit_type_id"));
        // A new approval is under way (0) with one waiting approver, and the requester already
        // counts as having read it.
        JSONObject approval = new JSONObject().put("audit_id", id).put("audit_no", "SP" + now("yyyyMMdd") + id.substring(1))
                .put("audit_type_id", String.valueOf(kind)).put("audit_type_name", kind < KINDS.length ? KINDS[kind] : "合同审批单")
                .put("audit_title", call.param("title")).put("audit_content", call.param("content") == null ? "" : call.param("content"))
                .put("u_id", requester.get("user_id")).put("u_name", requester.get("true_name")).put("u_head_img", requester.optString("head_img"))
                .put("created_time", now("yyyy-MM-dd HH:mm:ss")).put("status", 0)
                .put("attachment_list", jsonList(call.param("attachment_list"))).put("related_list", jsonList(call.param("audit_related_list")))
                .put("audit_person_list", new JSONArray().put(approver(approver)))
                .put("receivers", receivers(call.company, new JSONArray(), jsonList(call.param("audit_receiver_list")), jsonList(call.param("audit_receiver_org_list"))))
                .put("supplement_list", new JSONArray()).put("read", new JSONArray().put(requester.get("user_id"))).put("reminders", new JSONArray());
        // Each form is kept as sent: text starting with a brace becomes one object, and anything
        // else goes through jsonList. Empty forms and the literal "null" are left out.
        for (String form : new String[]{"audit_leave_list", "audit_exp_acc_list", "audit_loan", "audit_travel_list"}) {
            if (!isEmpty(call.param(form))) {
                approval.put(form, call.param(form).trim().startsWith("{") ? new JSONObject(call.param(form)) : jsonList(call.param(form)));
            }
        }
        approvals.put(approval);
        return ok(new JSONObject().put("audit_id", id)).put("msg", "发送成功");
    }

    /**
     * A page of the approvals a user takes part in, newest first, narrowed by source (navigation:
     * 1 waiting for me, 2 sent by me, 3 copied to me, 4 followed), kind (status), state (type: 1
     * under way, 2 agreed, 3 disagreed, 4 cancelled) and keywords; getdefaltApproves gives them all.
     */
    JSONObject getApproves(BackendServer.Call call) throws Exception {
        String uid = call.param("uid");
        // number() gives 0 for a missing or non-numeric parameter, and 0 means no filter for each
        // of the three.
        int source = number(call.param("navigation")), kind = number(call.param("status")), state = number(call.param("type"));
        String keywords = call.param("keywords") == null ? "" : call.param("keywords");
        JSONArray rows = new JSONArray();
        JSONArray approvals = array(call.company, "approvals");
        for (int i = approvals.length() - 1; i >= 0; i--) {
            JSONObject a = approvals.getJSONObject(i);
            // A source other than 1 to 4, including 0, falls back to any involvement.
            boolean bySource = source == 1 ? waitingFor(a, uid) : source == 2 ? uid.equalsIgnoreCase(a.getString("u_id"))
                    : source == 3 ? indexOf(a.getJSONArray("receivers"), "u_id", uid) >= 0
                    : source == 4 ? concern(call.company, uid, "20", a.getString("audit_id")) >= 0 : involved(a, uid);
            // State codes map to stored status by (state - 1) * 10: type 3 gives 20 (disagreed)
            // and type 4 gives 30 (cancelled). An empty keyword matches every text, since
            // contains("") is true.
            if (bySource && (kind == 0 || kind == number(a.getString("audit_type_id"))) && (state == 0 || a.getInt("status") == (state - 1) * 10)
                    && (a.getString("audit_title").contains(keywords) || a.getString("audit_content").contains(keywords) || a.getString("u_name").contains(keywords))) {
                rows.put(row(call.company, a, uid));
            }
        }
        return ok(page(rows, call.param("page"), call.param("size")));
    }

    /** An approval as its detail screens read it, for the user asking (who must take part in it, or in one linking it); it counts as read by them. */
    JSONObject detail(BackendServer.Call call, String id, boolean mustTakePart) throws Exception {
        // The approval is looked up before the user is checked, so an unknown id gives 1204 even
        // to someone outside it.
        JSONObject a = approval(call.company, id);
        String uid = call.param("uid");
        if (a == null) {
            return fail(1204, "审批不存在");
        }
        // relatedDetail passes false because it has already checked the user against the linking
        // approval.
        if (mustTakePart && !involved(a, uid)) {
            return fail(305, "您不在此审批范围");
        }
        // The read mark goes on the stored approval before copying, so this reply and later people
        // lists already show the caller as a reader.
        if (!has(a.getJSONArray("read"), uid)) {
            a.getJSONArray("read").put(uid);
        }
        // Copying through toString keeps the flags added below out of the stored approval.
        JSONObject d = new JSONObject(a.toString());
        // the requester may cancel while the first approver has not decided, and choose the next
        // approver in their place once the approval has passed on
        boolean mine = uid.equalsIgnoreCase(a.getString("u_id")), running = a.getInt("status") == 0, first = a.getJSONArray("audit_person_list").length() == 1;
        // first means no successor has been named yet, since only decide adds entries.
        // can_operation is true only for the waiting approver of an approval still under way.
        return ok(d.put("can_operation", waitingFor(a, uid)).put("can_turn_next_audit_person", mine && running && !first).put("open_next_audit_person", true)
                .put("can_cancel_by_myself", mine && running && first).put("can_supplement", mine && running)
                .put("has_attachment", d.getJSONArray("attachment_list").length() > 0 ? 1 : 0).put("attach_count", d.getJSONArray("attachment_list").length())
                .put("is_concern", concern(call.company, uid, "20", id) >= 0).put("comm_count", 0).put("is_entertain", 0));
    }

    /** The page a contract approval shows (ApprovalDetailH5Activity): the approval of any company, for one who takes part in it. */
    JSONObject h5Page(BackendServer server, BackendServer.Call call) throws Exception {
        // Companies are searched in order, and the answer is the first approval whose id matches
        // and in which user_id takes part. An unknown id and an outsider both get 305.
        JSONArray companies = server.data.getJSONArray("companies");
        for (int i = 0; i < companies.length(); i++) {
            JSONObject a = approval(companies.getJSONObject(i), call.param("audit_id"));
            if (a != null && involved(a, call.param("user_id"))) {
                JSONObject page = new JSONObject();
                // Only these fields leave the approval; attachments, copied people and supplements
                // are not on this page.
                for (String key : new String[]{"audit_no", "audit_type_name", "audit_title", "audit_content", "u_name", "created_time", "status", "audit_person_list"}) {
                    page.put(key, a.get(key));
                }
                return ok(page);
            }
        }
        return fail(305, "您不在此审批范围");
    }

    /** A related approval, opened from the one that links it. */
    JSONObject relatedDetail(BackendServer.Call call) throws Exception {
        JSONObject a = approval(call.company, call.param("audit_id"));
        // related_id must be listed in the linking approval's related_list under audit_rela_id,
        // matched ignoring case. Otherwise the reply is 1204, whether or not the related approval
        // exists.
        if (a == null || indexOf(a.getJSONArray("related_list"), "audit_rela_id", call.param("related_id")) < 0) {
            return fail(1204, "审批不存在");
        }
        // Access rests on the linking approval, so a user can open a related approval they take no
        // part in. detail then marks it read for them.
        return involved(a, call.param("uid")) ? detail(call, call.param("related_id"), false) : fail(305, "您不在此审批范围");
    }

    /** The waiting approver agrees (10), disagrees (20) or passes it on (40); agreeing may also name the next approver. */
    JSONObject decide(BackendServer.Call call, int decision) throws Exception {
        JSONObject a = approval(call.company, call.param("audit_id"));
        if (a == null) {
            return fail(1204, "审批不存在");
        }
        // Only the waiting approver may decide. This also turns away approvals already agreed,
        // disagreed or cancelled, since waitingFor needs the approval's status to be 0.
        if (!waitingFor(a, call.param("u_id"))) {
            return fail(1206, "您不是当前审批人");
        }
        // next_executer_id is optional except when passing on, and an id that matches no account
        // counts as absent.
        JSONObject next = isEmpty(call.param("next_executer_id")) ? null : find(call.company, "user_id", call.param("next_executer_id"));
        if (decision == 40 && next == null) {
            return fail(1202, "请选择审批人");
        }
        // The next approver may be neither the requester nor the one deciding, compared ignoring
        // case.
        if (next != null && (next.getString("user_id").equalsIgnoreCase(a.getString("u_id")) || next.getString("user_id").equalsIgnoreCase(call.param("u_id")))) {
            return fail(1203, "审批人不能选择请求审批人或自己");
        }
        // Index 0 is the current approver, because putFirst puts each new approver in front.
        JSONObject current = a.getJSONArray("audit_person_list").getJSONObject(0);
        current.put("status", decision).put("audit_content", call.param("audit_content") == null ? "" : call.param("audit_content"))
                .put("audit_time", now("yyyy-MM-dd HH:mm:ss")).put("attachment_list", jsonList(call.param("attachment_list")));
        // With a successor (agree or pass on), the approval stays under way and the new entry
        // waits in front. Otherwise the decision becomes the approval's status: agreeing without a
        // successor ends it at 10, and disagreeing with one ignores the successor and ends it at
        // 20. A pass-on always has a successor, so the approval's status is never 40.
        if (next != null && decision != 20) {
            current.put("next_executer_id", next.get("user_id")).put("next_executer_name", next.get("true_name"));
            putFirst(a.getJSONArray("audit_person_list"), approver(next));
        } else {
            a.put("status", decision);
        }
        return ok(null).put("msg", decision == 20 ? "已拒绝" : decision == 40 ? "已转交" : "审批成功");
    }

    /** The requester puts another approver in place of the waiting one. */
    JSONObject alterPerson(BackendServer.Call call) throws Exception {
        JSONObject a = approval(call.company, call.param("audit_id"));
        JSONObject next = find(call.company, "user_id", call.param("next_executer_id"));
        if (a == null || !call.param("u_id").equalsIgnoreCase(a.getString("u_id")) || a.getInt("status") != 0) {
            return fail(1207, "只有审批中的申请人可以更换审批人");
        }
        if (next == null || next.getString("user_id").equalsIgnoreCase(a.getString("u_id"))) {
            return fail(1203, "审批人不能选择请求审批人");
        }
        // The new approver overwrites entry 0, so the replaced person leaves the list and stops
        // being involved unless they are the requester or copied. Choosing the same person again
        // is not refused.
        a.getJSONArray("audit_person_list").put(0, approver(next));
        return ok(null).put("msg", "更换成功");
    }

    /** The requester withdraws an approval under way. */
    JSONObject cancel(BackendServer.Call call) throws Exception {
        JSONObject a = approval(call.company, call.param("audit_id"));
        if (a == null || !call.param("u_id").equalsIgnoreCase(a.getString("u_id")) || a.getInt("status") != 0) {
            return fail(1208, "只有审批中的申请人可以取消");
        }
        // Only the approval's status changes. The waiting entry keeps status 0, but waitingFor
        // stops matching because it also needs the approval to be under way.
        a.put("status", 30);
        return ok(null).put("msg", "已取消");
    }

    /** The requester reminds the waiting approvers sent. */
    JSONObject remind(BackendServer.Call call) throws Exception {
        JSONObject a = approval(call.company, call.param("audit_id"));
        if (a == null || !call.param("u_id").equalsIgnoreCase(a.getString("u_id")) || a.getInt("status") != 0) {
            return fail(1209, "催办失败");
        }
        // Each listed person must be the waiting approver, and reminders are recorded as the loop
        // goes. A list whose first person waits and whose second does not stores one reminder yet
        // answers 1209. An empty list records nothing and succeeds.
        JSONArray people = jsonList(call.param("audit_person_list"));
        for (int i = 0; i < people.length(); i++) {
            if (!waitingFor(a, people.getJSONObject(i).optString("executer_id"))) {
                return fail(1209, "催办失败");
            }
            a.getJSONArray("reminders").put(new JSONObject().put("executer_id", people.getJSONObject(i).get("executer_id")).put("time", now("yyyy-MM-dd HH:mm:ss")));
        }
        return ok(null).put("msg", "催办成功");
    }

    /** The requester adds a supplement (text and attachments) and more related approvals. */
    JSONObject addSupplement(BackendServer.Call call) throws Exception {
        JSONObject a = approval(call.company, call.param("audit_id"));
        // The approval's state is not checked, so supplements are taken after a decision too.
        if (a == null || !call.param("u_id").equalsIgnoreCase(a.getString("u_id"))) {
            return fail(1210, "只有申请人可以补充材料");
        }
        JSONObject supplement = isEmpty(call.param("audit_supplement")) ? new JSONObject() : new JSONObject(call.param("audit_supplement"));
        JSONArray related = jsonList(call.param("audit_related_list"));
        // Content or at least one related approval must come. Without content the supplement
        // object is never stored, so attachments sent with only related approvals are dropped.
        if (isEmpty(supplement.optString("content")) && related.length() == 0) {
            return fail(1211, "请输入补充内容");
        }
        if (!isEmpty(supplement.optString("content"))) {
            a.getJSONArray("supplement_list").put(supplement.put("created_time", now("yyyy-MM-dd HH:mm:ss")));
        }
        for (int i = 0; i < related.length(); i++) {
            // Related entries are appended as sent, with no check for ones already linked.
            a.getJSONArray("related_list").put(related.get(i));
        }
        return ok(null).put("msg", "补充成功");
    }

    /** The copied people, or the approvers with their states, and whether each has read it. */
    JSONObject people(BackendServer.Call call, boolean approvers) throws Exception {
        JSONObject a = approval(call.company, call.param("audit_id"));
        if (a == null) {
            return fail(1204, "审批不存在");
        }
        JSONArray rows = new JSONArray();
        // Approvers come newest first, and copied people in the account order receivers() built
        // them in.
        JSONArray list = a.getJSONArray(approvers ? "audit_person_list" : "receivers");
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = list.getJSONObject(i);
            // read_status checks the entry's id against the approval's read list, so an approver
            // who has not opened the detail shows 0.
            String id = p.optString(approvers ? "executer_id" : "u_id");
            JSONObject row = new JSONObject().put("u_id", id).put("u_name", p.opt(approvers ? "executer_name" : "u_name"))
                    .put("u_head_img", p.opt(approvers ? "executer_head_img" : "u_head_img")).put("read_status", has(a.getJSONArray("read"), id) ? 1 : 0);
            // Approver rows also carry their own decision code as text, such as "40" for one who
            // passed it on.
            rows.put(approvers ? row.put("audit_status", String.valueOf(p.getInt("status"))) : row);
        }
        return ok(rows);
    }

    /** The requester adds and removes copied people (by account or organisation). */
    JSONObject changeReceivers(BackendServer.Call call) throws Exception {
        JSONObject a = approval(call.company, call.param("audit_id"));
        if (a == null || !call.param("u_id").equalsIgnoreCase(a.getString("u_id"))) {
            return fail(1212, "只有申请人可以修改抄送人");
        }
        // Removals match each receiver's u_id against the receiver_id entries of
        // remove_receiver_list, ignoring case. The rest keep their order, and new people are added
        // after them, skipping those already kept.
        JSONArray removed = jsonList(call.param("remove_receiver_list")), kept = new JSONArray(), old = a.getJSONArray("receivers");
        for (int i = 0; i < old.length(); i++) {
            if (indexOf(removed, "receiver_id", old.getJSONObject(i).getString("u_id")) < 0) {
                kept.put(old.getJSONObject(i));
            }
        }
        // Additions run after removals, so a person both removed and added, or still in an added
        // organisation, ends up copied again.
        a.put("receivers", receivers(call.company, kept, jsonList(call.param("add_receiver_list")), jsonList(call.param("add_receiver_org_list"))));
        return ok(null).put("msg", "修改成功");
    }

    /** A page of the approvals a user may link to another, by kind (type) and keywords. */
    JSONObject getAssociateList(BackendServer.Call call) throws Exception {
        // Unlike getApproves, keywords match title and content only, and any involvement
        // qualifies.
        String uid = call.param("uid"), keywords = call.param("keywords") == null ? "" : call.param("keywords");
        int kind = number(call.param("type"));
        JSONArray rows = new JSONArray();
        JSONArray approvals = array(call.company, "approvals");
        for (int i = approvals.length() - 1; i >= 0; i--) {
            JSONObject a = approvals.getJSONObject(i);
            if (involved(a, uid) && (kind == 0 || kind == number(a.getString("audit_type_id")))
                    && (a.getString("audit_title").contains(keywords) || a.getString("audit_content").contains(keywords))) {
                // The row's audit_content carries the title, and cur_auditer_name is entry 0
                // whatever the approval's state.
                rows.put(new JSONObject().put("audit_id", a.get("audit_id")).put("audit_no", a.get("audit_no")).put("status", a.get("status"))
                        .put("audit_type_name", a.get("audit_type_name")).put("cur_auditer_name", a.getJSONArray("audit_person_list").getJSONObject(0).get("executer_name"))
                        .put("audit_content", a.get("audit_title")).put("created_time", a.get("created_time")));
            }
        }
        return ok(page(rows, call.param("page"), call.param("size")));
    }

    /** The people an appointment is copied to. */
    JSONObject getAppointReceivers(BackendServer.Call call) throws Exception {
        // An appointment without a receivers array answers with an empty list rather than an
        // error.
        JSONArray appointments = array(call.company, "appointments");
        int at = indexOf(appointments, "appoint_id", call.param("appoint_id"));
        return at < 0 ? fail(1213, "预约不存在") : ok(appointments.getJSONObject(at).optJSONArray("receivers") == null ? new JSONArray()
                : appointments.getJSONObject(at).getJSONArray("receivers"));
    }

    /** A page of a user's drafts, newest first, by kind (draftype, -1 all) and age (rangetype). */
    JSONObject getDraftList(BackendServer.Call call) throws Exception {
        // Drafts are asked for by u_id and page_size, where the approval lists use uid and size.
        String uid = call.param("u_id");
        String kind = call.param("draftype");
        int range = number(call.param("rangetype"));
        JSONArray rows = new JSONArray();
        JSONArray drafts = array(call.company, "drafts");
        for (int i = drafts.length() - 1; i >= 0; i--) {
            JSONObject d = drafts.getJSONObject(i);
            // draftype is compared as text, and the age filter reads the first ten characters of
            // updated_time.
            if (d.getString("u_id").equalsIgnoreCase(uid) && ("-1".equals(kind) || kind.equals(d.getString("draftype"))) && within(d.getString("updated_time"), range)) {
                rows.put(draftRow(call.company, d));
            }
        }
        return ok(page(rows, call.param("page"), call.param("page_size")));
    }

    /** A draft as it was saved (a part sent empty left out); a leave's rows carry the names of their reasons. */
    JSONObject getDraftById(BackendServer.Call call) throws Exception {
        JSONArray drafts = array(call.company, "drafts");
        int at = indexOf(drafts, "draftid", call.param("draftid"));
        if (at < 0) {
            return fail(1024, "草稿不存在");
        }
        // The copy keeps the removals and reason names below out of the stored draft.
        JSONObject draft = new JSONObject(drafts.getJSONObject(at).toString());
        for (String part : new String[]{"audit_person", "audit_loan"}) {
            // Only parts stored as an empty string are dropped; a part stored as an object or any
            // other text stays.
            if ("".equals(draft.opt(part))) {
                draft.remove(part);
            }
        }
        JSONArray leave = draft.optJSONArray("audit_leave_list");
        for (int i = 0; leave != null && i < leave.length(); i++) {
            // A missing or non-numeric reason_id counts as 0, whose name is the empty slot of
            // REASONS.
            int reason = number(leave.getJSONObject(i).optString("reason_id"));
            leave.getJSONObject(i).put("reason_name", reason < REASONS.length ? REASONS[reason] : "");
        }
        return ok(draft);
    }

    /** Approvals (kind 2): whether one waits for the user's decision. */
    JSONObject readStatus(BackendServer.Call call) throws Exception {
        JSONArray approvals = array(call.company, "approvals");
        boolean waiting = false;
        for (int i = 0; i < approvals.length(); i++) {
            // Every approval of the company is scanned, and the answer is true if any one waits
            // for this user.
            waiting |= waitingFor(approvals.getJSONObject(i), call.param("user_id"));
        }
        return ok(new JSONObject().put("has_tobe_operated", waiting));
    }

    /** Approvals (kind 2): an approval opens for its own people only. */
    JSONObject canGetDetail(BackendServer.Call call) throws Exception {
        // The approval id comes as source_id here. An unknown id is an error, while an outsider
        // gets a successful reply with can set to false.
        JSONObject a = approval(call.company, call.param("source_id"));
        if (a == null) {
            return fail(1204, "审批不存在");
        }
        boolean can = involved(a, call.param("user_id"));
        return ok(new JSONObject().put("can", can)).put("msg", can ? "成功" : "您无权查看此审批");
    }

    // ---- helpers ----

    static JSONObject approval(JSONObject company, String id) throws JSONException {
        JSONArray approvals = array(company, "approvals");
        int at = indexOf(approvals, "audit_id", id);
        return at < 0 ? null : approvals.getJSONObject(at);
    }

    private static JSONObject approver(JSONObject account) throws JSONException {
        // A fresh approver entry waits (status 0) with no decision text.
        return new JSONObject().put("executer_id", account.get("user_id")).put("executer_name", account.get("true_name"))
                .put("executer_head_img", account.optString("head_img")).put("status", 0).put("audit_content", "");
    }

    /** Adds the accounts sent by id and the accounts of the organisations sent to the copied people, once each. */
    private static JSONArray receivers(JSONObject company, JSONArray into, JSONArray sent, JSONArray orgs) throws JSONException {
        // This walks the company's accounts rather than the lists sent. So the result follows
        // account order, ids of no account are ignored, and someone sent both by id and by
        // organisation is added once. People already in into are skipped.
        JSONArray accounts = company.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if ((indexOf(sent, "receiver_id", account.getString("user_id")) >= 0 || indexOf(orgs, "org_id", account.getString("org_id")) >= 0)
                    && indexOf(into, "u_id", account.getString("user_id")) < 0) {
                into.put(new JSONObject().put("u_id", account.get("user_id")).put("u_name", account.get("true_name")).put("u_head_img", account.optString("head_img")));
            }
        }
        return into;
    }

    static boolean waitingFor(JSONObject a, String uid) throws JSONException {
        // A user waits only when the approval and entry 0 are both at 0 and the entry's
        // executer_id matches, ignoring case.
        JSONObject current = a.getJSONArray("audit_person_list").getJSONObject(0);
        return a.getInt("status") == 0 && current.getInt("status") == 0 && current.getString("executer_id").equalsIgnoreCase(uid);
    }

    private static boolean involved(JSONObject a, String uid) throws JSONException {
        // A null uid is never involved. Every approver still listed counts, so someone who decided
        // or passed an approval on keeps seeing it.
        return uid != null && (uid.equalsIgnoreCase(a.getString("u_id")) || indexOf(a.getJSONArray("audit_person_list"), "executer_id", uid) >= 0
                || indexOf(a.getJSONArray("receivers"), "u_id", uid) >= 0);
    }

    private static JSONObject row(JSONObject company, JSONObject a, String uid) throws JSONException {
        JSONObject current = a.getJSONArray("audit_person_list").getJSONObject(0);
        JSONObject row = new JSONObject();
        for (String key : new String[]{"audit_id", "audit_type_id", "audit_type_name", "audit_title", "audit_content", "u_id", "u_name", "u_head_img", "created_time", "status"}) {
            row.put(key, a.get(key));
        }
        // In list rows has_attachment is the text "1" or "0", and is_read tells whether uid has
        // opened the detail.
        int attachments = a.getJSONArray("attachment_list").length();
        return row.put("cur_auditer_id", current.get("executer_id")).put("cur_auditer_name", current.get("executer_name"))
                .put("attach_count", attachments).put("has_attachment", attachments > 0 ? "1" : "0").put("comm_count", 0)
                .put("is_read", has(a.getJSONArray("read"), uid)).put("is_concern", concern(company, uid, "20", a.getString("audit_id")) >= 0);
    }

    private static JSONObject draftRow(JSONObject company, JSONObject d) throws JSONException {
        // username is whoever the draft goes to: the approver, else the first task executer, else
        // the first receiver, else empty.
        String kind = d.getString("draftype"), to = "";
        JSONObject person = d.optJSONObject("audit_person");
        if (person != null) {
            to = person.optString("executer_name");
        } else if (d.optJSONArray("task_executer_list") != null && d.getJSONArray("task_executer_list").length() > 0) {
            to = d.getJSONArray("task_executer_list").getJSONObject(0).optString("executer_name");
        } else if (d.optJSONArray("receiver_list") != null && d.getJSONArray("receiver_list").length() > 0) {
            to = d.getJSONArray("receiver_list").getJSONObject(0).optString("receiver_name");
        }
        int type = number(d.optString("audit_type_id"));
        JSONArray attachments = d.optJSONArray("attachment_list");
        JSONObject author = find(company, "user_id", d.getString("u_id"));
        // content falls back from content to report_content to title. typename uses the approval
        // kind for draftype 2 and fixed names otherwise.
        return new JSONObject().put("draftid", d.get("draftid")).put("draftype", kind).put("username", to)
                .put("userimg", author == null ? "" : author.optString("head_img")).put("creatime", d.get("updated_time"))
                .put("content", d.optString("content", d.optString("report_content", d.optString("title"))))
                .put("typename", "2".equals(kind) ? (type < KINDS.length ? KINDS[type] : "审批") : "5".equals(kind) ? "汇报" : "协同")
                .put("attach_count", String.valueOf(attachments == null ? 0 : attachments.length()));
    }

    /** Whether a draft's day falls in a range (rangetype): 999 any, 0 today, -1 yesterday, -6 to -59 since that many days ago, -60 before that. */
    private static boolean within(String time, int range) {
        // days is today minus the date in the first ten characters of updated_time, so a draft
        // dated yesterday gives 1. Range -6 keeps days up to 6, and range 0 keeps today (and later
        // dates). Range -60 keeps 60 days and older, and any other positive range keeps only
        // future dates. A malformed date throws.
        long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(time.substring(0, 10)), java.time.LocalDate.now());
        return range == 999 || (range == -1 ? days == 1 : range == -60 ? days >= 60 : days <= -range);
    }

    private static JSONObject page(JSONArray rows, String page, String size) throws JSONException {
        // A page or size that is missing, non-numeric or below 1 becomes 1. For example, 25 rows,
        // page 2 and size 10 give rows 10 to 19 and has_next_page 1, since 25 > 20; page 3 gives
        // rows 20 to 24 and 0.
        int p = Math.max(1, number(page)), s = Math.max(1, number(size));
        JSONArray list = new JSONArray();
        for (int i = (p - 1) * s; i < rows.length() && i < p * s; i++) {
            list.put(rows.get(i));
        }
        return new JSONObject().put("list", list).put("has_next_page", rows.length() > p * s ? 1 : 0);
    }

    private static void putFirst(JSONArray array, Object value) throws JSONException {
        // Each element is shifted one place right, starting from the end, where the first put
        // extends the array by one; then the value is written at 0. So [B, A] with C becomes [C,
        // B, A].
        for (int i = array.length(); i > 0; i--) {
            array.put(i, array.get(i - 1));
        }
        array.put(0, value);
    }

    private static int indexOf(JSONArray array, String field, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            // optString turns a missing field into an empty string, and equalsIgnoreCase with null
            // is false, so a null value is never found.
            if (array.getJSONObject(i).optString(field).equalsIgnoreCase(value)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean has(JSONArray ids, String id) throws JSONException {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getString(i).equalsIgnoreCase(id)) {
                return true;
            }
        }
        return false;
    }

    private static int number(String value) {
        try {
            // Trimming accepts padded numbers such as " 3 ". A null (NullPointerException) and a
            // non-number (NumberFormatException) both land in the catch and give 0.
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String value) {
        // The literal text "null" also counts as empty.
        return value == null || value.trim().isEmpty() || "null".equals(value);
    }
}
