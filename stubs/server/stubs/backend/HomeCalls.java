package stubs.backend;

import static stubs.backend.BackendServer.array;
import static stubs.backend.BackendServer.fail;
import static stubs.backend.BackendServer.find;
import static stubs.backend.BackendServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The back-end stand-in's calls of the home shell: the pending counts of the workspace, the
 * push setting, and the video meetings. A company lends its video-meeting accounts
 * ("video_accounts" in data.json: user_id, register_account, host_password, join_password) one
 * to a user at a time; a lent account keeps "lent_to" (the user), "host" (convened by the user)
 * and "started" until the user exits. An account still lent when the user comes back is the
 * user's unfinished (abnormally left) meeting.
 */
class HomeCalls {
    private final JSONObject data;

    private HomeCalls(JSONObject data) {
        this.data = data;
    }

    static void register(BackendServer server) {
        HomeCalls calls = new HomeCalls(server.data);
        server.on("/v1/app/getuserreamin", calls::remain);
        server.on("/v1/app/setpushtype", calls::setPushType);
        server.on("/v1/app/getvideocount", calls::videoCount);
        server.on("/v1/app/getavailableaccount", calls::availableAccount);
        server.on("/v1/app/getaccountstatus", calls::accountStatus);
        server.on("/v1/app/getvideoexit", calls::videoExit);
        server.on("/v1/app/getabnormalexit", calls::abnormalExit);
        server.onUnsigned("/share/meeting", calls::sharedMeeting);
        try {
            // the package of the version on offer (upgrade's url); it stands in as the version's record
            server.onUnsigned(server.data.getJSONObject("version").getString("url"), call -> calls.data.getJSONObject("version"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What waits for the user: tasks to carry out, reports not read yet and approvals to decide. */
    JSONObject remain(BackendServer.Call call) throws Exception {
        String uid = call.param("uid");
        int tasks = 0, reports = 0, audits = 0;
        JSONArray list = array(call.company, "tasks");
        for (int i = 0; i < list.length(); i++) {
            JSONObject task = list.getJSONObject(i);
            JSONObject executer = person(task.getJSONArray("task_executer_list"), "executer_id", uid);
            tasks += executer != null && task.getInt("status") <= 10 && executer.getInt("status") <= 10 ? 1 : 0;
        }
        list = array(call.company, "reports");
        for (int i = 0; i < list.length(); i++) {
            JSONObject report = list.getJSONObject(i);
            boolean audience = person(report.getJSONArray("receivers"), "user_id", uid) != null || person(report.getJSONArray("cc"), "user_id", uid) != null;
            reports += audience && !uid.equals(report.getString("u_id")) && !report.getJSONArray("read").toString().contains("\"" + uid + "\"") ? 1 : 0;
        }
        list = array(call.company, "approvals");
        for (int i = 0; i < list.length(); i++) {
            audits += ApprovalCalls.waitingFor(list.getJSONObject(i), uid) ? 1 : 0;
        }
        return ok(new JSONObject().put("task_count", tasks).put("report_count", reports).put("audit_count", audits));
    }

    JSONObject setPushType(BackendServer.Call call) throws Exception {
        JSONObject account = find(call.company, "user_id", call.param("uid"));
        if (account == null) {
            return fail(1002, "账号不存在");
        }
        account.put("push_type", Integer.parseInt(call.param("push_type")));
        return ok(null).put("msg", "设置成功");
    }

    JSONObject videoCount(BackendServer.Call call) throws Exception {
        int free = 0;
        JSONArray accounts = array(call.company, "video_accounts");
        for (int i = 0; i < accounts.length(); i++) {
            free += accounts.getJSONObject(i).has("lent_to") ? 0 : 1;
        }
        return ok(new JSONObject().put("account_num", free));
    }

    /** Lends the user a free account (or the one the user holds) to convene on or join with. */
    JSONObject availableAccount(BackendServer.Call call) throws Exception {
        String uid = call.param("uid");
        JSONObject account = lentTo(call.company, uid);
        JSONArray accounts = array(call.company, "video_accounts");
        for (int i = 0; i < accounts.length() && account == null; i++) {
            if (!accounts.getJSONObject(i).has("lent_to")) {
                account = accounts.getJSONObject(i).put("lent_to", uid);
            }
        }
        if (account == null) {
            return fail(1030, "暂无可用会议账号");
        }
        return ok(new JSONObject().put("user_id", account.get("user_id")).put("register_account", account.get("register_account"))
                .put("host_password", account.get("host_password")).put("join_password", account.get("join_password")));
    }

    /** Starts the meeting of a lent account: as host with its host password, as a guest with a meeting ID. */
    JSONObject accountStatus(BackendServer.Call call) throws Exception {
        JSONArray accounts = array(call.company, "video_accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("user_id").equals(call.param("uid")) && account.has("lent_to")) {
                account.put("host", account.getString("host_password").equals(call.param("password"))).put("started", true);
                return ok(null);
            }
        }
        return fail(1031, "会议账号未借出");
    }

    /** Gives back the account the user holds (user_way_id is the user). */
    JSONObject videoExit(BackendServer.Call call) throws Exception {
        JSONObject account = lentTo(call.company, call.param("user_way_id"));
        if (account != null) {
            account.remove("lent_to");
            account.remove("host");
            account.remove("started");
        }
        return ok(null).put("msg", "已退出会议");
    }

    /** The meeting the user left without exiting: the account still lent (an empty user_id when none). */
    JSONObject abnormalExit(BackendServer.Call call) throws Exception {
        JSONObject account = lentTo(call.company, call.param("diandian_userid"));
        if (account == null || !account.optBoolean("started")) {
            return ok(new JSONObject().put("user_id", ""));
        }
        boolean host = account.optBoolean("host");
        return ok(new JSONObject().put("user_id", account.get("user_id")).put("register_account", account.get("register_account"))
                .put("password", account.get(host ? "host_password" : "join_password")).put("host_status", host ? 1 : 0))
                .put("is_encrypt", host ? 0 : 1);
    }

    /** The shared link of a meeting: the meeting of that ID, if one runs. */
    JSONObject sharedMeeting(BackendServer.Call call) throws Exception {
        JSONArray companies = data.getJSONArray("companies");
        for (int i = 0; i < companies.length(); i++) {
            JSONObject account = person(array(companies.getJSONObject(i), "video_accounts"), "join_password", call.param("join_password"));
            if (account != null && account.optBoolean("started")) {
                return ok(new JSONObject().put("join_password", account.get("join_password")).put("comp_name", companies.getJSONObject(i).get("comp_name")));
            }
        }
        return fail(1032, "会议不存在");
    }

    private static JSONObject lentTo(JSONObject company, String uid) throws JSONException {
        return person(array(company, "video_accounts"), "lent_to", uid);
    }

    private static JSONObject person(JSONArray list, String field, String id) throws JSONException {
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.getJSONObject(i).optString(field).equals(id)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }
}
