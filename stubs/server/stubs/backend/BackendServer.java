/*
 * Serves the app's back-end calls over HTTP on loopback. handle looks the path up in the signed
 * table, then the unsigned one, and builds a Call from the query string plus any form or multipart
 * body. For signed paths it runs verify first, which picks call.company and merges the decrypted
 * "data" param into the params. It then writes the handler's JSON back, with 404 for an unknown
 * path and 500 carrying the exception text. All state lives in the data JSON read at construction,
 * plus verifyCodes and uploads, which handlers change in place. The constructor registers every
 * call before server.start(), and tasks, drafts, follows and conferences get their arrays or
 * objects added on first use.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's back end (a server that can't be had), on a free loopback port. It holds
 * the app's id and first secret, the version on offer, and the companies with their request
 * credentials, organisation and accounts (data.json beside this file), and answers each call from
 * that and what it is sent, in the envelope that http.Parser reads: {"code":0,"msg":...,"data":...}
 * (user_auth answers code 200, as its caller reads).
 *
 * <p>How to add a call: write a method {@code JSONObject name(Call call)} that reads what was
 * sent with {@code call.param("key")} (query string, form body, and the decrypted "data" of a
 * secret request, all alike), finds what it needs in {@code call.company} or {@link #data}, and
 * returns {@code ok(data)} or {@code fail(code, msg)}; then register it in the constructor with
 * {@code on("/v1/app/name", this::name)}, the path that urlapi.properties gives its key. A call
 * registered with {@code on} is answered only when its request carries a valid token (the
 * query params that ParamUtils.getBaseRequestParams adds); {@code onUnsigned} skips that check.
 * {@code find(company, field, value)} gives an account. What a call changes it writes into
 * {@link #data}, which lasts as long as the server. The frame reads query strings, form bodies and
 * multipart ones (uploads: their files in {@code call.files}).
 */
public class BackendServer {
    /** One back-end call. */
    public interface Handler {
        JSONObject handle(Call call) throws Exception;
    }

    /** A request as the handlers read it. */
    public static class Call {
        public final String path;
        /** The query string alone, which carries the token. */
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> params = new HashMap<>();
        /** The raw query string: a key the caller's address names comes there before the token's (user_id). */
        public String rawQuery;
        /** The files of a multipart body by field (their file names are the field's param). */
        public final Map<String, byte[]> files = new HashMap<>();
        /** The company whose credentials signed the request (null for unsigned calls). */
        public JSONObject company;

        Call(String path) {
            this.path = path;
        }

        public String param(String key) {
            return params.get(key);
        }
    }

    public final JSONObject data;
    /** The verification code last sent to each mobile number. */
    public final Map<String, String> verifyCodes = new HashMap<>();
    private final HttpServer server;
    private final Map<String, Handler> signed = new HashMap<>();
    private final Map<String, Handler> unsigned = new HashMap<>();
    private final Random random = new Random();

    public BackendServer() throws IOException {
        this(new File("stubs/server/stubs/backend/data.json"));
    }

    public BackendServer(File dataFile) throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        onUnsigned("/v1/app/user_auth", this::userAuth);
        SignCalls.register(this, new File(dataFile.getParentFile(), "signs.json")); // attendance, QR login
        on("/v1/app/userLogin", this::userLogin);
        on("/v1/app/userLogins", this::userLogin);
        on("/v1/app/getverifycode", this::getVerifyCode);
        on("/v1/app/ssoLogin", this::ssoLogin);
        onUnsigned("/v1/app/upgrade", this::upgrade);
        // tasks, and the calls they share with other areas (kinds: source_type)
        on("/v1/app/getTaskList", this::getTaskList);
        on("/v1/app/addTask", this::addTask);
        on("/v1/app/getResultlist", this::getResultlist);
        on("/v1/app/gettasknamelist", this::getTaskNameList);
        on("/v1/app/addReplyResult", this::addReplyResult);
        on("/v1/app/exectortask", this::exectorTask);
        on("/v1/app/gettaskcancel", this::getTaskCancel);
        on("/v1/app/addtaskperson", this::addTaskPerson);
        on("/v1/app/changetaskexecuters", this::changeTaskExecuters);
        on("/v1/app/reminderurl", this::reminder);
        on("/v1/app/addconcern", this::addConcern);
        on("/v1/app/gethomepagereadstatus", call -> byKind(readStatusKinds, call));
        on("/v1/app/cangetdetail", call -> byKind(canGetDetailKinds, call));
        on("/v1/app/save_draft", this::saveDraft);
        on("/v1/app/delete_draft", this::deleteDraft);
        readStatusKinds.put("1", this::taskReadStatus);
        canGetDetailKinds.put("1", this::canGetTaskDetail);
        // my-tab screens: password, signature, profile sign text, feedback, the upload roots
        on("/v1/app/getchangepassword", this::getChangePassword);
        on("/v1/app/getchangeusersign", store("login_id", "sign_img", "签名保存成功"));
        on("/v1/app/updatesgin", store("user_id", "sign_text", "修改成功"));
        on("/v1/app/uploadsuggestion", this::uploadSuggestion);
        onUnsigned("/v1/upload/pic", this::upload);
        onUnsigned("/v1/upload/file", this::upload);
        // phone conferences (uting)
        onUnsigned("/v1/uting/create_conference", this::createConference);
        onUnsigned("/v1/uting/conference_control", this::conferenceControl);
        onUnsigned("/v1/uting/get_conference_state", this::getConferenceState);
        onUnsigned("/v1/uting/query_current_conference_state", this::queryCurrentConferenceState);
        onUnsigned("/v1/uting/query_now_conference_now", this::queryNowConferenceNow);
        ContactCalls.register(this);
        ReportCalls.register(this); // work reports
        HomeCalls.register(this); // home shell, push setting, video meetings
        MomentCalls.register(this); // moments
        ApprovalCalls.register(this); // approvals and the drafts list
        NoticeCalls.register(this); // notices, appointments, the message box
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.createContext("/cloud/", new CloudClassroom(data, new File(dataFile.getParentFile(), "cloud")));
        server.createContext("/uploads/", this::uploaded);
        server.start();
    }

    public void on(String path, Handler handler) {
        signed.put(path, handler);
    }

    public void onUnsigned(String path, Handler handler) {
        unsigned.put(path, handler);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- the calls ----

    /** Authorises a sign-in: answers the account's company, its request credentials and the roots. */
    JSONObject userAuth(Call call) throws Exception {
        JSONObject token = null;
        JSONArray companies = data.getJSONArray("companies");
        for (int i = -1; i < companies.length() && token == null; i++) {
            token = token(call, i < 0 ? data.getJSONObject("app").getString("http_secret") : companies.getJSONObject(i).getString("android_sign"));
        }
        if (token == null || !String.valueOf(token.opt("user_id")).equals(call.query.get("user_id"))) {
            return fail(401, "授权失败");
        }
        boolean byPhone = "1".equals(call.param("mt"));
        for (int i = 0; i < companies.length(); i++) {
            JSONObject account = find(companies.getJSONObject(i), byPhone ? "mobile_phone" : "login_id", call.param("login_id"));
            if (account != null) {
                JSONObject company = companies.getJSONObject(i);
                String root = url();
                JSONObject auth = new JSONObject()
                        .put("user_name", account.getString("true_name"))
                        .put("comp_id", company.getString("comp_id"))
                        .put("comp_name", company.getString("comp_name"))
                        .put("app_id", data.getJSONObject("app").getString("app_id"))
                        .put("logo_url", root + company.getString("logo_url"))
                        .put("comp_mess", company.getString("comp_mess"))
                        .put("user_info", new JSONObject()
                                .put("android_user_id", company.getString("android_user_id"))
                                .put("android_pwd", company.getString("android_pwd"))
                                .put("android_sign", company.getString("android_sign")))
                        .put("url_address", new JSONObject()
                                .put("BaseUrl", root).put("DwURL", root).put("OaURL", root).put("ShareURL", root)
                                .put("UploadURL", root + "/v1/upload/pic").put("UploadFile", root + "/v1/upload/file"));
                return new JSONObject().put("code", 200).put("msg", "授权成功").put("data", auth);
            }
        }
        return fail(1002, "账号不存在");
    }

    /** Signs in by password (check_type 1: the user info encrypted) or by SMS code (check_type 2). */
    JSONObject userLogin(Call call) throws Exception {
        boolean byCode = "2".equals(call.param("check_type"));
        JSONObject account = find(call.company, byCode ? "mobile_phone" : "login_id", call.param("login_id"));
        if (account == null) {
            return fail(1002, "账号不存在");
        }
        JSONObject user = new JSONObject(account.toString()).put("login_pwd", account.getString("psw"));
        user.remove("psw");
        if (byCode) {
            String code = verifyCodes.get(account.getString("mobile_phone"));
            if (code == null || !code.equals(call.param("phone_code"))) {
                return fail(1004, "验证码错误");
            }
            verifyCodes.remove(account.getString("mobile_phone"));
            return ok(user);
        }
        if (!account.getString("psw").equals(call.param("psw"))) {
            return fail(1003, "密码错误");
        }
        return ok(encrypt(user.toString(), call.company.getString("android_sign"))).put("is_encrypt", 1);
    }

    /** Sends (keeps) a new six-digit code for a mobile number that has an account. */
    JSONObject getVerifyCode(Call call) throws Exception {
        String phone = call.param("mobile_phone");
        if (find(call.company, "mobile_phone", phone) == null) {
            return fail(1002, "手机号未注册");
        }
        verifyCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return ok(null).put("msg", "验证码已发送");
    }

    /** The cloud classroom's address for a user, with a ticket only this server can make. */
    JSONObject ssoLogin(Call call) throws Exception {
        String uid = call.param("uid");
        if (find(call.company, "user_id", uid) == null) {
            return fail(1002, "账号不存在");
        }
        return ok(url() + "/cloud/sso?uid=" + uid + "&ticket=" + md5(uid + call.company.getString("android_pwd")));
    }

    /**
     * The version on offer when it is newer than the build that asks. It is asked before sign-in
     * too, with the token the app holds then: its timestamp encrypted with the app's http_secret.
     */
    JSONObject upgrade(Call call) throws Exception {
        if (token(call, data.getJSONObject("app").getString("http_secret")) == null && !verify(call)) {
            return fail(401, "签名无效");
        }
        JSONObject version = data.getJSONObject("version");
        int build;
        try {
            build = Integer.parseInt(call.param("build_ver"));
        } catch (NumberFormatException e) {
            return fail(1005, "版本号无效");
        }
        if (build >= version.getInt("build_ver")) {
            return fail(1, "已是最新版本");
        }
        return ok(new JSONObject(version.toString()).put("url", url() + version.getString("url")));
    }

    // ---- tasks ----
    // A company keeps its tasks, drafts and follows in arrays of its own: "tasks" (each as
    // addTask made it, with its executers, copied people, replies and reminders), "drafts"
    // ({draftid, draftype, u_id, updated_time} and the fields the compose screen sent, lists as
    // arrays) and "concerns" ({u_id, source_type, source_id}: 20 approval, 30 task, 40 report).

    /** gethomepagereadstatus and cangetdetail answer per kind (source_type); each area puts its own. */
    public final Map<String, Handler> readStatusKinds = new HashMap<>();
    public final Map<String, Handler> canGetDetailKinds = new HashMap<>();

    JSONObject byKind(Map<String, Handler> kinds, Call call) throws Exception {
        Handler kind = kinds.get(call.param("source_type"));
        return kind == null ? fail(1006, "未知的类型") : kind.handle(call);
    }

    /** The tasks a user runs (1), sent (2), is copied on (3), follows (4), is in charge of (5), or all of them (0), by state and keyword. */
    JSONObject getTaskList(Call call) throws Exception {
        String uid = call.param("uid");
        if (find(call.company, "user_id", uid) == null) {
            return fail(1002, "账号不存在");
        }
        int page = Integer.parseInt(call.param("page"));
        int size = Integer.parseInt(call.param("size"));
        String source = call.param("source");
        String status = call.param("status");
        String keywords = call.param("keywords") == null ? "" : call.param("keywords");
        JSONArray tasks = array(call.company, "tasks");
        JSONArray found = new JSONArray();
        for (int i = tasks.length() - 1; i >= 0; i--) {
            JSONObject task = tasks.getJSONObject(i);
            boolean bySource;
            switch (source) {
                case "1": bySource = member(task, "task_executer_list", "executer_id", uid) != null; break;
                case "2": bySource = uid.equals(task.getString("sender_user_id")); break;
                case "3": bySource = member(task, "task_receiver_list", "receiver_id", uid) != null; break;
                case "4": bySource = concern(call.company, uid, "30", task.getString("task_id")) >= 0; break;
                case "5": bySource = uid.equals(task.getString("charge_user_id")); break;
                default: bySource = involved(task, uid);
            }
            int state = task.getInt("status");
            boolean running = state <= 10;
            boolean overdue = running && (state == 9 ? task.getString("delay_date") : task.getString("complete_date")).substring(0, 10).compareTo(now("yyyy-MM-dd")) < 0;
            boolean byStatus = "1".equals(status) ? running && !overdue : "2".equals(status) ? state >= 11 && state <= 20
                    : "3".equals(status) ? state == 9 : "4".equals(status) ? overdue : true;
            if (bySource && byStatus && (task.getString("title").contains(keywords) || task.optString("content").contains(keywords))) {
                found.put(new JSONObject().put("task_id", task.get("task_id")).put("title", task.get("title"))
                        .put("sender_user_name", task.get("sender_user_name")).put("head_img", task.get("head_img"))
                        .put("complete_date", task.get("complete_date")).put("status", state));
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.length(), page * size); i++) {
            list.put(found.get(i));
        }
        return ok(new JSONObject().put("list", list).put("has_next_page", found.length() > page * size ? 1 : 0));
    }

    /** A new task from its sender: title, content and times, the executers and copied people (organisations bring their people), the person in charge, attachments. */
    JSONObject addTask(Call call) throws Exception {
        JSONObject sender = find(call.company, "user_id", call.param("sender_user_id"));
        if (sender == null) {
            return fail(1002, "账号不存在");
        }
        if (isEmpty(call.param("title"))) {
            return fail(1010, "标题不能为空");
        }
        JSONArray executers = people(call.company, new JSONArray(), jsonList(call.param("task_executer_list")), jsonList(call.param("executer_org_list")), "executer");
        if (executers.length() == 0) {
            return fail(1017, "请选择执行人");
        }
        if (isEmpty(call.param("start_date")) || isEmpty(call.param("complete_date")) || call.param("complete_date").compareTo(call.param("start_date")) < 0) {
            return fail(1018, "完成时间不能早于开始时间");
        }
        JSONObject charge = find(call.company, "user_id", call.param("charge_user_id"));
        if (charge == null) {
            charge = sender;
        }
        JSONArray tasks = array(call.company, "tasks");
        String id = "t" + (tasks.length() + 1);
        tasks.put(new JSONObject().put("task_id", id).put("group_id", "task-" + id)
                .put("title", call.param("title")).put("content", call.param("content"))
                .put("start_date", call.param("start_date")).put("complete_date", call.param("complete_date"))
                .put("sender_user_id", sender.get("user_id")).put("sender_user_name", sender.get("true_name")).put("head_img", sender.get("head_img"))
                .put("charge_user_id", charge.get("user_id")).put("charge_user_name", charge.get("true_name")).put("charge_head_img", charge.get("head_img"))
                .put("task_executer_list", executers)
                .put("task_receiver_list", people(call.company, new JSONArray(), jsonList(call.param("task_receiver_list")), jsonList(call.param("receiver_org_list")), "receiver"))
                .put("attachment_list", jsonList(call.param("attachment_list")))
                .put("status", 1).put("is_evaluate", 0).put("created_time", now("yyyy-MM-dd HH:mm:ss")).put("updated_time", now("yyyy-MM-dd HH:mm:ss"))
                .put("open_time", call.param("open_time")).put("reply_list", new JSONArray()).put("reminders", new JSONArray()));
        return ok(new JSONObject().put("task_id", id)).put("msg", "发布成功");
    }

    /** A task as one of its people sees it (code 305 for anyone else); opening it marks it read for them. */
    JSONObject getResultlist(Call call) throws Exception {
        JSONObject task = task(call.company, call.param("task_id"));
        String uid = call.param("uid");
        if (task == null) {
            return fail(1011, "协同不存在");
        }
        if (!involved(task, uid)) {
            return fail(305, "您已被移除此协同");
        }
        JSONObject executer = member(task, "task_executer_list", "executer_id", uid);
        JSONObject receiver = member(task, "task_receiver_list", "receiver_id", uid);
        if (executer != null) {
            executer.put("is_read", 1);
        }
        if (receiver != null) {
            receiver.put("is_read", 1);
        }
        JSONObject detail = new JSONObject(task.toString());
        detail.remove("reminders");
        return ok(detail.put("is_sender", uid.equals(task.getString("sender_user_id"))).put("is_executer", executer != null)
                .put("is_receiver", receiver != null).put("is_charge_user", uid.equals(task.getString("charge_user_id")))
                .put("is_concern", concern(call.company, uid, "30", task.getString("task_id")) >= 0 ? 1 : 0));
    }

    /** Who runs a task and who is copied on it, with the person in charge. */
    JSONObject getTaskNameList(Call call) throws Exception {
        JSONObject task = task(call.company, call.param("task_id"));
        if (task == null) {
            return fail(1011, "协同不存在");
        }
        return ok(new JSONObject().put("task_id", task.get("task_id")).put("charge_user_id", task.get("charge_user_id"))
                .put("charge_user_name", task.get("charge_user_name")).put("charge_head_img", task.get("charge_head_img"))
                .put("task_executer_list", task.get("task_executer_list")).put("task_receiver_list", task.get("task_receiver_list")));
    }

    /** An executer's report on a running task: kept as a reply, and their state becomes reported (21). */
    JSONObject addReplyResult(Call call) throws Exception {
        JSONObject task = task(call.company, call.param("task_id"));
        if (isEmpty(call.param("reply_result"))) {
            return fail(1015, "汇报内容不能为空");
        }
        if (task == null) {
            return fail(1011, "协同不存在");
        }
        JSONObject executer = member(task, "task_executer_list", "executer_id", call.param("executer_id"));
        if (executer == null) {
            return fail(1016, "您不是该协同的执行人");
        }
        if (task.getInt("status") > 10) {
            return fail(1013, "协同已结束");
        }
        executer.put("status", 21);
        task.getJSONArray("reply_list").put(new JSONObject().put("executer_id", executer.get("executer_id"))
                .put("executer_name", executer.get("executer_name")).put("head_img", executer.get("head_img"))
                .put("reply_result", call.param("reply_result")).put("complete_date", now("yyyy-MM-dd HH:mm:ss"))
                .put("attachment_list", jsonList(call.param("attachment_list"))));
        return ok(null).put("msg", "汇报成功");
    }

    /** The sender or person in charge completes a running task with an evaluation (type 1) or delays it to a later day (type 2). */
    JSONObject exectorTask(Call call) throws Exception {
        JSONObject task = task(call.company, call.param("task_id"));
        JSONObject refused = refuseChange(task, call.param("updated_by"));
        if (refused != null) {
            return refused;
        }
        if ("1".equals(call.param("type"))) {
            if (isEmpty(call.param("evaluate_content"))) {
                return fail(1019, "评价内容不能为空");
            }
            JSONArray executers = task.getJSONArray("task_executer_list");
            for (int i = 0; i < executers.length(); i++) {
                executers.getJSONObject(i).put("status", 11);
            }
            task.put("status", 11).put("is_evaluate", 1).put("evaluate_content", call.param("evaluate_content"))
                    .put("quality_score", Integer.parseInt(call.param("quality_score"))).put("schedule_score", Integer.parseInt(call.param("schedule_score")))
                    .put("evaluate_date", now("yyyy-MM-dd HH:mm:ss")).put("updated_time", now("yyyy-MM-dd HH:mm:ss"));
            return ok(null).put("msg", "协同已完成");
        } else if ("2".equals(call.param("type"))) {
            String date = call.param("complete_date");
            if (isEmpty(date) || date.compareTo(now("yyyy-MM-dd")) <= 0) {
                return fail(1020, "延期日期应该在当前日期之后");
            }
            task.put("status", 9).put("delay_date", date).put("updated_time", now("yyyy-MM-dd HH:mm:ss"));
            return ok(null).put("msg", "协同已延期至" + date);
        }
        return fail(1006, "未知的类型");
    }

    /** The sender or person in charge cancels a running task that has no reports yet. */
    JSONObject getTaskCancel(Call call) throws Exception {
        JSONObject task = task(call.company, call.param("task_id"));
        JSONObject refused = refuseChange(task, call.param("updated_by"));
        if (refused != null) {
            return refused;
        }
        if (task.getJSONArray("reply_list").length() > 0) {
            return fail(1021, "协同已有汇报，不能取消");
        }
        task.put("status", 31).put("updated_time", now("yyyy-MM-dd HH:mm:ss"));
        return ok(null).put("msg", "协同已取消");
    }

    private JSONObject refuseChange(JSONObject task, String operator) throws JSONException {
        if (task == null) {
            return fail(1011, "协同不存在");
        }
        if (!task.getString("sender_user_id").equals(operator) && !task.getString("charge_user_id").equals(operator)) {
            return fail(1012, "只有发起人或负责人可以操作");
        }
        return task.getInt("status") > 10 ? fail(1013, "协同已结束") : null;
    }

    /** More executers or copied people for a task; those already on it are left as they are. */
    JSONObject addTaskPerson(Call call) throws Exception {
        JSONObject task = task(call.company, call.param("task_id"));
        if (task == null) {
            return fail(1011, "协同不存在");
        }
        JSONArray executers = jsonList(call.param("task_executer_list"));
        JSONArray receivers = jsonList(call.param("task_receiver_list"));
        if (executers.length() == 0 && receivers.length() == 0) {
            return fail(1022, "请选择要添加的人员");
        }
        people(call.company, task.getJSONArray("task_executer_list"), executers, new JSONArray(), "executer");
        people(call.company, task.getJSONArray("task_receiver_list"), receivers, new JSONArray(), "receiver");
        return ok(null).put("msg", "添加成功");
    }

    /** Adds and removes a task's executers and copied people and sets its person in charge; a task keeps at least one executer. */
    JSONObject changeTaskExecuters(Call call) throws Exception {
        JSONObject task = task(call.company, call.param("task_id"));
        if (task == null) {
            return fail(1011, "协同不存在");
        }
        JSONArray executers = people(call.company, without(task.getJSONArray("task_executer_list"), jsonList(call.param("remove_executer_list")), "executer"),
                jsonList(call.param("task_executer_list")), jsonList(call.param("executer_org_list")), "executer");
        JSONArray receivers = people(call.company, without(task.getJSONArray("task_receiver_list"), jsonList(call.param("remove_receiver_list")), "receiver"),
                jsonList(call.param("task_receiver_list")), jsonList(call.param("receiver_org_list")), "receiver");
        if (executers.length() == 0) {
            return fail(1017, "请选择执行人");
        }
        JSONObject charge = find(call.company, "user_id", call.param("charge_user_id"));
        if (charge != null) {
            task.put("charge_user_id", charge.get("user_id")).put("charge_user_name", charge.get("true_name")).put("charge_head_img", charge.get("head_img"));
        }
        task.put("task_executer_list", executers).put("task_receiver_list", receivers);
        return ok(null).put("msg", "变更成功");
    }

    /** Reminds executers of a task; the reminder is kept with the task. */
    JSONObject reminder(Call call) throws Exception {
        JSONObject task = task(call.company, call.param("task_id"));
        if (task == null) {
            return fail(1011, "协同不存在");
        }
        JSONArray executers = jsonList(call.param("task_executer_list"));
        for (int i = 0; i < executers.length(); i++) {
            if (member(task, "task_executer_list", "executer_id", executers.getJSONObject(i).optString("executer_id")) == null) {
                return fail(1016, executers.getJSONObject(i).optString("executer_name") + "不是该协同的执行人");
            }
        }
        for (int i = 0; i < executers.length(); i++) {
            task.getJSONArray("reminders").put(new JSONObject().put("executer_id", executers.getJSONObject(i).get("executer_id"))
                    .put("u_id", call.param("u_id")).put("u_name", call.param("u_name")).put("time", now("yyyy-MM-dd HH:mm:ss")));
        }
        return ok(null).put("msg", "催办成功");
    }

    /** Follows an item of any kind (source_type), or stops following it when already followed. */
    JSONObject addConcern(Call call) throws Exception {
        String kind = call.param("source_type");
        String id = call.param("source_id");
        if (isEmpty(id) || find(call.company, "user_id", call.param("u_id")) == null) {
            return fail(1023, "关注失败");
        }
        if ("30".equals(kind) && task(call.company, id) == null) {
            return fail(1011, "协同不存在");
        }
        if ("20".equals(kind) && ApprovalCalls.approval(call.company, id) == null) {
            return fail(1204, "审批不存在");
        }
        JSONArray concerns = array(call.company, "concerns");
        int at = concern(call.company, call.param("u_id"), kind, id);
        if (at >= 0) {
            concerns.remove(at);
        } else {
            concerns.put(new JSONObject().put("u_id", call.param("u_id")).put("source_type", kind).put("source_id", id));
        }
        return ok(new JSONObject().put("is_concern", at >= 0 ? 0 : 1));
    }

    /** Tasks (kind 1): whether the user runs a running task they have not reported on. */
    JSONObject taskReadStatus(Call call) throws Exception {
        boolean waiting = false;
        JSONArray tasks = array(call.company, "tasks");
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject executer = member(tasks.getJSONObject(i), "task_executer_list", "executer_id", call.param("user_id"));
            waiting |= executer != null && tasks.getJSONObject(i).getInt("status") <= 10 && executer.getInt("status") <= 10;
        }
        return ok(new JSONObject().put("has_tobe_operated", waiting));
    }

    /** Tasks (kind 1): a task opens for its own people only. */
    JSONObject canGetTaskDetail(Call call) throws Exception {
        JSONObject task = task(call.company, call.param("source_id"));
        if (task == null) {
            return fail(1011, "协同不存在");
        }
        boolean can = involved(task, call.param("user_id"));
        return ok(new JSONObject().put("can", can)).put("msg", can ? "成功" : "您已被移除此协同");
    }

    /** Saves a draft of any kind (draftype) for u_id: a new one, or over the draft of the id given. */
    JSONObject saveDraft(Call call) throws Exception {
        if (find(call.company, "user_id", call.query.get("u_id")) == null || isEmpty(call.query.get("draftype"))) {
            return fail(1002, "账号不存在");
        }
        JSONArray drafts = array(call.company, "drafts");
        String id = call.query.get("draftid");
        int at = isEmpty(id) ? -1 : indexOf(drafts, "draftid", id);
        if (!isEmpty(id) && (at < 0 || !drafts.getJSONObject(at).getString("u_id").equals(call.query.get("u_id")))) {
            return fail(1024, "草稿不存在");
        }
        if (at < 0) {
            call.company.put("draft_seq", call.company.optInt("draft_seq") + 1);
            id = "d" + call.company.getInt("draft_seq");
        }
        JSONObject draft = new JSONObject().put("draftid", id).put("draftype", call.query.get("draftype"))
                .put("u_id", call.query.get("u_id")).put("updated_time", now("yyyy-MM-dd HH:mm:ss"));
        for (Map.Entry<String, String> param : call.params.entrySet()) {
            if (!call.query.containsKey(param.getKey()) && !"is_encrypt".equals(param.getKey()) && !"data".equals(param.getKey())) {
                String value = param.getValue().trim();
                draft.put(param.getKey(), value.startsWith("[") || (value.isEmpty() && param.getKey().endsWith("_list")) ? jsonList(value)
                        : value.startsWith("{") ? new JSONObject(value) : param.getValue());
            }
        }
        if (at < 0) {
            drafts.put(draft);
        } else {
            drafts.put(at, draft);
        }
        return ok(new JSONObject().put("draftid", id)).put("msg", "保存成功");
    }

    /** Deletes the drafts whose ids come comma-separated in draftids. */
    JSONObject deleteDraft(Call call) throws Exception {
        JSONArray drafts = array(call.company, "drafts");
        int deleted = 0;
        for (String id : String.valueOf(call.query.get("draftids")).split(",")) {
            int at = indexOf(drafts, "draftid", id.trim());
            if (at >= 0) {
                drafts.remove(at);
                deleted++;
            }
        }
        return deleted == 0 ? fail(1024, "草稿不存在") : ok(null).put("msg", "删除成功");
    }

    static JSONArray array(JSONObject holder, String name) throws JSONException {
        if (!holder.has(name)) {
            holder.put(name, new JSONArray());
        }
        return holder.getJSONArray(name);
    }

    private static int indexOf(JSONArray array, String field, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optString(field).equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static JSONObject task(JSONObject company, String id) throws JSONException {
        JSONArray tasks = array(company, "tasks");
        int at = indexOf(tasks, "task_id", id);
        return at < 0 ? null : tasks.getJSONObject(at);
    }

    private static JSONObject member(JSONObject task, String list, String field, String uid) throws JSONException {
        int at = indexOf(task.getJSONArray(list), field, uid);
        return at < 0 ? null : task.getJSONArray(list).getJSONObject(at);
    }

    private static boolean involved(JSONObject task, String uid) throws JSONException {
        return uid != null && (uid.equals(task.getString("sender_user_id")) || uid.equals(task.getString("charge_user_id"))
                || member(task, "task_executer_list", "executer_id", uid) != null || member(task, "task_receiver_list", "receiver_id", uid) != null);
    }

    static int concern(JSONObject company, String uid, String kind, String id) throws JSONException {
        JSONArray concerns = array(company, "concerns");
        for (int i = 0; i < concerns.length(); i++) {
            JSONObject c = concerns.getJSONObject(i);
            if (c.getString("u_id").equals(uid) && c.getString("source_type").equals(kind) && c.getString("source_id").equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** A list param: its JSON array, or none when it came empty. */
    static JSONArray jsonList(String value) throws JSONException {
        return isEmpty(value) || "null".equals(value) ? new JSONArray() : new JSONArray(value);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    static String now(String pattern) {
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.CHINA).format(new java.util.Date());
    }

    /**
     * Adds to a task's people ("executer" or "receiver" entries) the accounts sent by id and the
     * accounts of the organisations sent (with their sub-organisations), once each.
     */
    static JSONArray people(JSONObject company, JSONArray into, JSONArray sent, JSONArray orgs, String role) throws JSONException {
        java.util.List<JSONObject> accounts = new java.util.ArrayList<>();
        for (int i = 0; i < sent.length(); i++) {
            JSONObject account = find(company, "user_id", sent.getJSONObject(i).optString(role + "_id"));
            if (account != null) {
                accounts.add(account);
            }
        }
        java.util.Set<String> orgIds = new java.util.HashSet<>();
        for (int i = 0; i < orgs.length(); i++) {
            orgIds.add(orgs.getJSONObject(i).optString("org_id"));
        }
        JSONArray organization = company.getJSONArray("organization");
        for (boolean grew = !orgIds.isEmpty(); grew; ) {
            grew = false;
            for (int i = 0; i < organization.length(); i++) {
                grew |= orgIds.contains(organization.getJSONObject(i).getString("parent_id")) && orgIds.add(organization.getJSONObject(i).getString("org_id"));
            }
        }
        JSONArray all = company.getJSONArray("accounts");
        for (int i = 0; i < all.length(); i++) {
            if (orgIds.contains(all.getJSONObject(i).getString("org_id"))) {
                accounts.add(all.getJSONObject(i));
            }
        }
        for (JSONObject account : accounts) {
            if (indexOf(into, role + "_id", account.getString("user_id")) < 0) {
                JSONObject person = new JSONObject().put(role + "_id", account.get("user_id")).put(role + "_name", account.get("true_name"))
                        .put("head_img", account.get("head_img")).put("is_read", 0);
                into.put("executer".equals(role) ? person.put("status", 0) : person);
            }
        }
        return into;
    }

    /** A copy of a task's people without those sent. */
    private static JSONArray without(JSONArray people, JSONArray removed, String role) throws JSONException {
        JSONArray kept = new JSONArray();
        for (int i = 0; i < people.length(); i++) {
            if (indexOf(removed, role + "_id", people.getJSONObject(i).getString(role + "_id")) < 0) {
                kept.put(people.getJSONObject(i));
            }
        }
        return kept;
    }

    // ---- my-tab screens ----

    /** The files uploaded to the upload roots, by their path under /uploads/. */
    public final Map<String, byte[]> uploads = new HashMap<>();

    /** Sets a new password for the account of a mobile number, with the code last sent to it (and, from the My tab, its login id). */
    JSONObject getChangePassword(Call call) throws Exception {
        String phone = call.param("mobile_phone");
        JSONObject account = find(call.company, "mobile_phone", phone);
        if (account == null) {
            return fail(1002, "手机号未注册");
        }
        if ("13".equals(call.param("check_type")) && !account.getString("login_id").equals(call.param("login_id"))) {
            return fail(1006, "手机号与账号不符");
        }
        String code = verifyCodes.get(phone);
        if (code == null || !code.equals(call.param("sms_code"))) {
            return fail(1004, "验证码错误");
        }
        String password = call.param("login_pwd");
        if (password == null || password.length() < 6) {
            return fail(1007, "密码长度至少为6位");
        }
        verifyCodes.remove(phone);
        account.put("psw", password);
        return ok(null).put("msg", "密码修改成功");
    }

    /** Stores a field for the account that another field names: the signature's address, its text. */
    private Handler store(final String by, final String field, final String msg) {
        return call -> {
            JSONObject account = find(call.company, by, call.param(by));
            if (account == null) {
                return fail(1002, "账号不存在");
            }
            account.put(field, call.param(field) == null ? "" : call.param(field));
            return ok(null).put("msg", msg);
        };
    }

    /** Keeps a user's feedback under "suggestions"; its text is required. */
    JSONObject uploadSuggestion(Call call) throws Exception {
        if (find(call.company, "user_id", call.param("user_id")) == null) {
            return fail(1002, "账号不存在");
        }
        String content = call.param("content");
        if (content == null || content.trim().isEmpty()) {
            return fail(1008, "反馈内容不能为空");
        }
        JSONObject suggestion = new JSONObject();
        for (String key : new String[]{"user_id", "user_name", "user_phone", "system_info", "content", "attachment_list", "source_type"}) {
            suggestion.put(key, call.param(key));
        }
        if (!data.has("suggestions")) {
            data.put("suggestions", new JSONArray());
        }
        data.getJSONArray("suggestions").put(suggestion);
        return ok(null).put("msg", "反馈成功");
    }

    /** Keeps the "file" of a multipart upload and answers as the upload roots do: {state, msg, name, ext, url}. */
    JSONObject upload(Call call) throws Exception {
        byte[] file = call.files.get("file");
        if (file == null || file.length == 0) {
            return new JSONObject().put("state", 0).put("msg", "没有上传文件");
        }
        String name = call.param("file");
        String ext = name.substring(name.lastIndexOf('.') + 1);
        String path = "/uploads/" + uploads.size() + "." + ext;
        uploads.put(path, file);
        return new JSONObject().put("state", 1).put("msg", "上传成功").put("name", name).put("ext", ext).put("url", url() + path);
    }

    /** Serves an uploaded file. */
    private void uploaded(HttpExchange exchange) throws IOException {
        byte[] file = uploads.get(exchange.getRequestURI().getPath());
        exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
        if (file != null) {
            exchange.getResponseBody().write(file);
        }
        exchange.close();
    }

    // ---- phone conferences (uting) ----
    // Signed by authKey = md5(userId|yyyyMMdd|AUTH_SALT_PLACEHOLDER) rather than the token, and
    // answered as {"status":"SUCCESS"|"FAIL","message":...,"data":...}, as the conference screens
    // read. The conferences are kept in data.uting_conferences by id; no phone is dialled, so a
    // member counts as connected once called. conferencestate: 1 running, 2 ended; callstate:
    // 0 calling, 1 connected, 2 not connected, 3 hung up; speakstate: 1 speaking, 2 muted.

    /** Starts the caller's conference with the host (meetcall) and the numbers of meetphone. */
    JSONObject createConference(Call call) throws Exception {
        JSONObject fail = utingAuth(call);
        if (fail != null) {
            return fail;
        }
        String[] phones = utingList(call.param("meetphone"));
        if (phones.length == 0 || utingEmpty(call.param("meetcall"))) {
            return utingAnswer(false, "请选择参会人", null);
        }
        JSONObject confs = utingConferences();
        for (java.util.Iterator<String> ids = confs.keys(); ids.hasNext(); ) {
            JSONObject c = confs.getJSONObject(ids.next());
            if (c.getString("userId").equals(call.param("userId")) && c.getInt("conferencestate") == 1) {
                return utingAnswer(false, "有未完成的电话会议", null);
            }
        }
        String id = String.valueOf(1000001 + confs.length());
        JSONObject conf = new JSONObject().put("conferenceid", id).put("userId", call.param("userId"))
                .put("meettitle", call.param("meetname")).put("meetcall", call.param("meetcall"))
                .put("meettime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()))
                .put("conferencestate", 1).put("members", new JSONArray());
        utingJoin(conf, call.param("meetcall"), call.param("meetname")).put("phonetype", 1);
        String[] names = utingList(call.param("phoneaddress"));
        for (int i = 0; i < phones.length; i++) {
            utingJoin(conf, phones[i], i < names.length ? names[i] : "");
        }
        confs.put(id, conf);
        return utingAnswer(true, "成功", new JSONObject().put("conferenceid", id));
    }

    /** commandno 2 mute, 3 unmute, 5 add or call again, 6 remove (phoneids), 9 end. */
    JSONObject conferenceControl(Call call) throws Exception {
        JSONObject conf = utingConference(call);
        if (!conf.has("members")) {
            return conf;
        }
        String command = String.valueOf(call.param("commandno"));
        if (conf.getInt("conferencestate") != 1) {
            return utingAnswer(false, "会议已结束", null);
        }
        if (command.equals("9")) {
            conf.put("conferencestate", 2);
            JSONArray members = conf.getJSONArray("members");
            for (int i = 0; i < members.length(); i++) {
                members.getJSONObject(i).put("callstate", 3);
            }
            return utingAnswer(true, "会议已结束", null);
        }
        if (!java.util.Arrays.asList("2", "3", "5", "6").contains(command)) {
            return utingAnswer(false, "无效的命令", null);
        }
        String[] phones = utingList(call.param("phoneids"));
        String[] names = utingList(call.param("names"));
        if (phones.length == 0) {
            return utingAnswer(false, "号码为空", null);
        }
        for (int i = 0; i < phones.length; i++) {
            if (!command.equals("5") && utingMember(conf, phones[i]) == null) {
                return utingAnswer(false, "不是会议成员", null);
            }
        }
        for (int i = 0; i < phones.length; i++) {
            JSONObject member = utingMember(conf, phones[i]);
            if (command.equals("2") || command.equals("3")) {
                member.put("speakstate", command.equals("2") ? 2 : 1);
            } else if (command.equals("5")) {
                (member == null ? utingJoin(conf, phones[i], i < names.length ? names[i] : "") : member).put("callstate", 1);
            } else {
                JSONArray members = conf.getJSONArray("members");
                for (int j = members.length() - 1; j >= 0; j--) {
                    if (members.getJSONObject(j).getString("phone").equals(phones[i])) {
                        members.remove(j);
                    }
                }
            }
        }
        return utingAnswer(true, "成功", null);
    }

    /** The conference's state; data is sent as JSON text, which the screen parses again. */
    JSONObject getConferenceState(Call call) throws Exception {
        JSONObject conf = utingConference(call);
        if (!conf.has("members")) {
            return conf;
        }
        return utingAnswer(true, "成功", new JSONObject().put("conferenceid", conf.getString("conferenceid"))
                .put("conferencestate", conf.getInt("conferencestate")).toString());
    }

    /** The states of the conference's numbers; data as JSON text, as above. */
    JSONObject queryCurrentConferenceState(Call call) throws Exception {
        JSONObject conf = utingConference(call);
        if (!conf.has("members")) {
            return conf;
        }
        return utingAnswer(true, "成功", new JSONObject().put("data", conf.getJSONArray("members")).toString());
    }

    /** The running conferences hosted by the number meetcall. */
    JSONObject queryNowConferenceNow(Call call) throws Exception {
        JSONObject fail = utingAuth(call);
        if (fail != null) {
            return fail;
        }
        JSONArray list = new JSONArray();
        JSONObject confs = utingConferences();
        for (java.util.Iterator<String> ids = confs.keys(); ids.hasNext(); ) {
            JSONObject c = confs.getJSONObject(ids.next());
            if (c.getString("meetcall").equals(call.param("meetcall")) && c.getInt("conferencestate") == 1) {
                JSONObject entity = new JSONObject(c.toString());
                entity.remove("members");
                entity.remove("userId");
                list.put(entity);
            }
        }
        return utingAnswer(true, "成功", new JSONObject().put("data", list));
    }

    private JSONObject utingAuth(Call call) throws Exception {
        String user = call.param("userId");
        String day = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        if (utingEmpty(user) || !md5(user + "|" + day + "|AUTH_SALT_PLACEHOLDER").equals(call.param("authKey"))) {
            return utingAnswer(false, "授权失败", null);
        }
        return null;
    }

    /** The conference named by conferenceid, or the failure to answer (which has no members). */
    private JSONObject utingConference(Call call) throws Exception {
        JSONObject fail = utingAuth(call);
        if (fail != null) {
            return fail;
        }
        JSONObject conf = utingConferences().optJSONObject(String.valueOf(call.param("conferenceid")));
        if (conf == null || !conf.getString("userId").equals(call.param("userId"))) {
            return utingAnswer(false, "会议不存在", null);
        }
        return conf;
    }

    private JSONObject utingConferences() throws JSONException {
        if (!data.has("uting_conferences")) {
            data.put("uting_conferences", new JSONObject());
        }
        return data.getJSONObject("uting_conferences");
    }

    private static JSONObject utingJoin(JSONObject conf, String phone, String name) throws JSONException {
        JSONObject member = new JSONObject().put("phone", phone).put("phoneaddress", name).put("phonetype", 0)
                .put("callstate", 1).put("speakstate", 1).put("activetalker", 0);
        conf.getJSONArray("members").put(member);
        return member;
    }

    private static JSONObject utingMember(JSONObject conf, String phone) throws JSONException {
        JSONArray members = conf.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).getString("phone").equals(phone)) {
                return members.getJSONObject(i);
            }
        }
        return null;
    }

    private static String[] utingList(String text) {
        java.util.List<String> items = new java.util.ArrayList<>();
        for (String item : utingEmpty(text) ? new String[0] : text.split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items.toArray(new String[0]);
    }

    private static boolean utingEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static JSONObject utingAnswer(boolean ok, String message, Object data) throws JSONException {
        return new JSONObject().put("status", ok ? "SUCCESS" : "FAIL").put("message", message)
                .put("data", data == null ? JSONObject.NULL : data);
    }

    // ---- the frame ----

    public static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "成功").put("data", data == null ? JSONObject.NULL : data);
    }

    public static JSONObject fail(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    /** The account of a company whose field has the value, or null. */
    public static JSONObject find(JSONObject company, String field, String value) throws JSONException {
        JSONArray accounts = company.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).optString(field).equals(value)) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Handler handler = signed.containsKey(path) ? signed.get(path) : unsigned.get(path);
        int status = 200;
        byte[] body;
        try {
            if (handler == null) {
                status = 404;
                body = ("no call " + path).getBytes(StandardCharsets.UTF_8);
            } else {
                Call call = new Call(path);
                call.rawQuery = exchange.getRequestURI().getRawQuery();
                parse(exchange.getRequestURI().getRawQuery(), call.query);
                call.params.putAll(call.query);
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), call.params);
                } else if (type != null && type.startsWith("multipart/form-data")) {
                    multipart(new String(read(exchange.getRequestBody()), StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9), call);
                }
                JSONObject reply = signed.containsKey(path) && !verify(call) ? fail(401, "签名无效") : handler.handle(call);
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The call's token opened with this secret, when it names the timestamp that came with it; else null. */
    private static JSONObject token(Call call, String secret) throws Exception {
        JSONObject token = decryptJson(call.query.get("token"), secret);
        return token != null && token.optString("apptimestamp").equals(call.query.get("apptimestamp")) ? token : null;
    }

    /**
     * Checks the token that ParamUtils makes: the company is the one whose android_user_id came as
     * user_id; the token, decrypted with its android_sign, must name that user id and the sent
     * apptimestamp and sign them as md5(user id + android_pwd + timestamp). A secret request's
     * "data" is decrypted into the params.
     */
    private boolean verify(Call call) throws Exception {
        JSONArray companies = data.getJSONArray("companies");
        for (int i = 0; i < companies.length(); i++) {
            JSONObject company = companies.getJSONObject(i);
            if (company.getString("android_user_id").equals(call.query.get("user_id"))
                    && data.getJSONObject("app").getString("app_id").equals(call.query.get("app_id"))) {
                JSONObject token = token(call, company.getString("android_sign"));
                if (token == null || !company.getString("android_user_id").equals(token.optString("user_id"))
                        || !md5(token.optString("user_id") + company.getString("android_pwd") + call.query.get("apptimestamp")).equals(token.optString("sign"))) {
                    return false;
                }
                if ("1".equals(call.param("is_encrypt"))) {
                    JSONObject biz = decryptJson(call.param("data"), company.getString("android_sign"));
                    if (biz == null) {
                        return false;
                    }
                    for (java.util.Iterator<String> keys = biz.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        call.params.put(key, String.valueOf(biz.get(key)));
                    }
                }
                call.company = company;
                return true;
            }
        }
        return false;
    }

    /** A multipart body (read as ISO-8859-1, byte for byte): its fields into the params, its files into call.files. */
    private static void multipart(String body, String boundary, Call call) {
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (split < 0 || !name.find()) {
                continue;
            }
            byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (name.group(3) != null) {
                call.files.put(name.group(1), value);
            }
            call.params.put(name.group(1), name.group(3) != null ? name.group(3) : new String(value, StandardCharsets.UTF_8));
        }
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    // AES (ECB, PKCS5) keyed by md5(secret), Base64: as the app's AESUtils.
    public static String encrypt(String text, String secret) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, secret).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The JSON in an encrypted text; a '+' that a raw query string turned into a space is put back. */
    static JSONObject decryptJson(String text, String secret) {
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, secret).doFinal(Base64.getMimeDecoder().decode(text.replace(' ', '+')));
            return new JSONObject(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String secret) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(secret.getBytes(StandardCharsets.UTF_8)), "AES"));
        return cipher;
    }

    public static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
