/*
 * Implements the conference API over two channels. Live conference operations are wrapped as
 * protocol services and handed, with their callback, to the shared ConfKernelClient. Call-record
 * history is pulled over HTTP, parsed from JSON and stored through ConfRecordDao. Most live
 * operations first pass checkReady, which fails the callback asynchronously when the connection or
 * session is not ready; call, clear and search send without that check. pullConfRecord logs in
 * when needed, follows record pages from cursor "0", and shares the static seenConfSids set with
 * parseRecordDetail so that a conference is returned only once. Record queries and deletes go
 * straight to the DAO.
 */
package com.zenririo.tcsdk.voc.conf;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenririo.tcsdk.util.bytes.Unsigned;
import com.zenririo.tcsdk.protocol.ProtocolPacket;
import com.zenririo.tcsdk.protocol.service.model.CodeDescription;
import com.zenririo.tcsdk.protocol.service.model.body.CallRequest;
import com.zenririo.tcsdk.protocol.service.model.body.ClearRequest;
import com.zenririo.tcsdk.protocol.service.model.body.ConfMemberRequest;
import com.zenririo.tcsdk.protocol.service.model.body.ConfRecordState;
import com.zenririo.tcsdk.protocol.service.model.body.EmptyNotify;
import com.zenririo.tcsdk.protocol.service.model.body.SucidRequest;
import com.zenririo.tcsdk.protocol.service.model.body.TelnoArrayRequest;
import com.zenririo.tcsdk.protocol.service.model.body.TelnoBatchRequest;
import com.zenririo.tcsdk.protocol.service.model.body.TelnoListRequest;
import com.zenririo.tcsdk.protocol.service.model.body.TelnoSetRequest;
import com.zenririo.tcsdk.protocol.base.ServiceDescriptor;
import com.zenririo.tcsdk.protocol.message.SessionRequest;
import com.zenririo.tcsdk.voc.credentials.Credentials;
import com.zenririo.tcsdk.voc.db.ConfRecordDao;
import com.zenririo.tcsdk.voc.error.ServerConnectError;
import com.zenririo.tcsdk.voc.session.JsonPoster;
import com.zenririo.tcsdk.voc.session.SessionStore;
import com.zenririo.tcsdk.voc.state.ConnectionState;
import com.zenririo.tcsdk.voc.state.SessionState;
import com.zenririo.tcsdk.voc.connect.LoginClient;
import com.zenririo.tcsdk.voc.connect.RouterLookup;
import com.zenririo.tcsdk.voc.log.Logger2;
import com.zenririo.tcsdk.voc.log.TimeUtil;
import com.zenririo.tcsdk.voc.openapi.Action;
import com.zenririo.tcsdk.voc.openapi.ConfMemberStateNtyListener;
import com.zenririo.tcsdk.voc.openapi.ConfMembersRefreshListener;
import com.zenririo.tcsdk.voc.openapi.ConfRecordDetail;
import com.zenririo.tcsdk.voc.openapi.ConfRecordSubDetail;
import com.zenririo.tcsdk.voc.openapi.ConfStateNtyListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VocApiImpl extends BaseTcApi {

    /**
     * Supplies the phone number used for routing, login and the offline user-id fallback, and the
     * password used for login.
     */
    private Credentials accountInfo;
    /**
     * Static and never cleared, so a conference already parsed for a user is skipped on every
     * later pull in this process; a failed pull forgets the ones it added.
     */
    private static Set<String> seenConfSids = new HashSet<String>();

    /**
     * Each new instance re-points the process-wide context holder, session store, record database
     * and shared ConfKernelClient at this context and account. The most recently built instance's
     * account is therefore the one set on the kernel client.
     */
    public VocApiImpl(Context context, Credentials accountInfo) {
        AppContextHolder.setAppContext(context);
        SessionStore.init(context);
        ConfRecordDao.open(context);
        this.accountInfo = accountInfo;
        ConfKernelClient.getInstance().setContext(context);
        ConfKernelClient.getInstance().setUser(accountInfo);
    }

    /**
     * Rejects a null callback up front with NullPointerException. Otherwise the service id,
     * request body and callback go to ConfKernelClient together.
     */
    private <T> void sendRequest(int serviceId,
                                 ServiceDescriptor service, Action<T> action) {
        if (action != null) {
            ConfKernelClient.getInstance().send(serviceId, service, action);
        } else {
            throw new NullPointerException("The param 'action' should not be null");
        }
    }

    /**
     * Turns one page's conference JSON into a detail plus its call-log entries and adds them to
     * details. Only conferences with more than one entry in calllogs are kept. One with zero or
     * one entry is dropped and not marked as seen, so it is checked again on every pull. Missing
     * or wrongly typed fields make Gson throw, and the exception reaches pullConfRecord.
     */
    private static void parseRecordDetail(JsonObject def,
                                          Map<ConfRecordDetail, List<ConfRecordSubDetail>> details) {
        JsonElement calllogs = def.getAsJsonArray("calllogs");
        JsonArray vocs = calllogs.getAsJsonArray();
        int len = vocs.size();
        if (len > 1) {
            String confsid = def.getAsJsonPrimitive("confsid").getAsString();
            // The key joins the current user id and confsid; user u1 and conference c9 give
            // "u1|c9". A key already in the set means this conference was returned earlier, so the
            // page adds nothing. The key is added before the entries are parsed, so a parse
            // failure after this line leaves it in the set until pullConfRecord rolls the set
            // back.
            if (!seenConfSids.add(SessionStore.getUserId() + "|" + confsid)) return;
            List<ConfRecordSubDetail> subDetails = new LinkedList<ConfRecordSubDetail>();
            for (int i = 0; i < len; ++i) {
                JsonElement voc = vocs.get(i);
                JsonObject vocObj = voc.getAsJsonObject();
                String calllogdesc = vocObj.getAsJsonPrimitive("calllogdesc").getAsString();
                String seqid = vocObj.getAsJsonPrimitive("seqid").getAsString();
                // The server's st is an offset added to TimeUtil's parsed value of 1900-01-01
                // 00:00:00, putting it on the same scale as that base. The same conversion is
                // applied to the conference's st and et below.
                long st = vocObj.getAsJsonPrimitive("st").getAsLong() + TimeUtil.parseDateTime("1900-01-01 00:00:00");
                String telno = vocObj.getAsJsonPrimitive("telno").getAsString();
                ConfRecordSubDetail vocDetail = new ConfRecordSubDetail(confsid, SessionStore.getUserId(), seqid, telno, st, calllogdesc);
                subDetails.add(vocDetail);
            }
            String calllen = def.getAsJsonPrimitive("calllen").getAsString();
            String cleardesc = def.getAsJsonPrimitive("cleardesc").getAsString();
            String conflogdesc = def.getAsJsonPrimitive("conflogdesc").getAsString();
            String confmastertel = def.getAsJsonPrimitive("confmastertel").getAsString();
            int confmbmode = def.getAsJsonPrimitive("confmbmode").getAsInt();
            long st = def.getAsJsonPrimitive("st").getAsLong() + TimeUtil.parseDateTime("1900-01-01 00:00:00");
            long et = def.getAsJsonPrimitive("et").getAsLong() + TimeUtil.parseDateTime("1900-01-01 00:00:00");

            ConfRecordDetail detail = new ConfRecordDetail(SessionStore.getUserId(), confsid, st, et,
                    confmbmode, confmastertel, calllen, conflogdesc, cleardesc);
            // Each detail maps to its own sub-detail list, kept in the order the call logs
            // appeared in the JSON.
            details.put(detail, subDetails);
        }
    }

    /**
     * Posts one record-page request for cursor sucid to url. On success it parses that page into
     * details and recurses for the next page, so call depth grows by one per page. An empty
     * response body ends paging silently, keeping whatever has been collected.
     */
    private static void fetchRecordPage(String sucid, String url,
                                        Map<ConfRecordDetail, List<ConfRecordSubDetail>> details) {
        ServiceDescriptor body = new SucidRequest(sucid);
        // The request carries the session id and user id held in SessionStore at the moment of the
        // call.
        ProtocolPacket packet = new ProtocolPacket(0,
                Unsigned.toUnsignedLong(0x83010501), new SessionRequest(SessionStore.getSessionId(), SessionStore.getUserId())
                , body);
        String reqJson = packet.toJson();
        String resJson = JsonPoster.postEncrypted(url, reqJson);
        if (!resJson.isEmpty()) {
            JsonParser parser = new JsonParser();
            JsonElement json = parser.parse(resJson);
            JsonObject resObj = json.getAsJsonObject();
            JsonObject serObj = resObj.getAsJsonObject("service");
            JsonObject rltObj = serObj.getAsJsonObject("rlt");
            int enumcode = rltObj.getAsJsonPrimitive("enumcode").getAsInt();
            // A positive enumcode counts as success. Zero or negative falls to the else branch,
            // where only -99 resets the stored session.
            if (enumcode > 0) {
                // 解析confs
                JsonElement nextid = serObj.get("nextid");
                // Gson's get returns null for an absent key, so a response without seqid or nextid
                // throws on isJsonNull below; pullConfRecord treats that as a failed pull.
                JsonElement seqid = serObj.get("seqid");
                if (!seqid.isJsonNull() && seqid.getAsInt() > 0) {
                    parseRecordDetail(serObj, details);
                }
                // Paging continues only while both fields are present and seqid is positive.
                // seqid, not nextid, becomes the cursor for the next request; nextid only decides
                // whether to keep going. For example, a page with seqid 57 and a non-null nextid
                // leads to a request with sucid "57".
                if (!nextid.isJsonNull() && !seqid.isJsonNull() && seqid.getAsInt() > 0) {
                    fetchRecordPage(seqid.getAsString(), url, details);
                }
            } else {
                // -99 clears the stored auth flag and user id through SessionResetHelper, unless
                // the SDK is marked fatal, so the next pull logs in again.
                if (rltObj.getAsJsonPrimitive("enumcode").getAsInt() == -99) {
                    SessionResetHelper.resetSession();
                }
            }
        }
    }

    /**
     * Returns true only when ConnectionState reports a connection and SessionState reports ready.
     * On false, the callback receives ServerConnectError as an ActionExecutor pool task, and the
     * caller simply skips sending. A null action throws before any state is checked.
     */
    private boolean checkReady(Action action) {
        boolean ready = false;
        if (action == null) {
            throw new NullPointerException("The param 'action' should not be null");
        } else {
            ConnectionState connectionState = ConnectionState.getInstance();
            SessionState sessionState = SessionState.getInstance();
            if (connectionState.isConnected() && sessionState.isReady()) {
                ready = true;
            } else {
                ActionExecutor.failAsync(action, new ServerConnectError());
            }
        }
        return ready;
    }

    @Override
    public void DelAllConfRecord() {
        ConfRecordDao.clear();
    }

    @Override
    public void DelAllConfRecordByUserId(String userId) {
        ConfRecordDao.deleteByUser(userId);
    }

    @Override
    public void DelConfRecord(String userId, String confsessionID) {
        ConfRecordDao.deleteBySession(userId, confsessionID);
    }

    @Override
    public List<ConfRecordDetail> GetAllConfRecordKeyDetails() {
        return ConfRecordDao.queryAll();
    }

    @Override
    public List<ConfRecordDetail> GetAllConfRecordKeyDetailsByUserId(String userId) {
        String myId = userId;
        
        // When not authenticated, with no stored user id and the SDK not fatal, the query uses "a"
        // plus the account phone number instead of userId; phone 123 gives "a123". Otherwise
        // userId is used as given.
        if (!SessionStore.isAuthed() &&
                SessionStore.getUserId().isEmpty() &&
                !SessionStore.isFatalSdk()) {
            myId = "a" + accountInfo.getTel();
        }
        return ConfRecordDao.queryByUser(myId);
    }

    @Override
    public List<ConfRecordSubDetail> GetConfRecordSubDetails(String userId, String confsessionID) {
        return ConfRecordDao.querySubDetails(userId, confsessionID);
    }

    @Override
    public void addMembers(String[] telnos, Action<Boolean> action) {
        // The same checkReady-then-send pattern is used by callMembers, clearMembers,
        // removeMembers, setMemberMode and setRecState; each differs only in request body and
        // service id.
        if (checkReady(action)) {
            ServiceDescriptor service = new TelnoArrayRequest(telnos);
            sendRequest(0x80010004, service, action);
        }
    }

    @Override
    public void call(String[] telnos, Action<Boolean> action) {
        // The sequence number is reduced to 0 to 99 for the call request. For example, next()
        // returning 205 gives 5, so 5 and 105 produce the same id.
        int requestId = SequenceGenerator.getInstance().next() % 100;
        ServiceDescriptor service = new CallRequest(requestId, new CodeDescription(
                2, "回拨"), telnos);
        // No checkReady here: the request goes to the kernel client whatever the connection state,
        // and a null action still throws in sendRequest.
        sendRequest(0x80010002, service, action);
    }

    @Override
    public void callMembers(String[] telnos, Action<Boolean> action) {
        if (checkReady(action)) {
            ServiceDescriptor service = new TelnoListRequest(telnos);
            sendRequest(0x80010007, service, action);
        }
    }

    @Override
    public void clear(String confsid, Action<Boolean> action) {
        ServiceDescriptor service = new ClearRequest(confsid);
        // Like call, clear sends without checkReady.
        sendRequest(0x80010003, service, action);
    }

    @Override
    public void clearMembers(String[] telnos, Action<Boolean> action) {
        if (checkReady(action)) {
            ServiceDescriptor service = new TelnoBatchRequest(telnos);
            sendRequest(0x80010006, service, action);
        }
    }

    @Override
    public Map<ConfRecordDetail, List<ConfRecordSubDetail>> pullConfRecord() {
        Map<ConfRecordDetail, List<ConfRecordSubDetail>> results;
        results = new HashMap
                <ConfRecordDetail, List<ConfRecordSubDetail>>();
        String[] router = RouterLookup.getHttpRouter(accountInfo.getTel());
        // An empty router array means routing failed. The method logs and returns the empty map
        // without saving anything.
        if (router.length == 0) {
            Logger2.logInfo("============ Http 路由(url)失败 ==============================");
        } else {
            // A non-empty result is read as at least two entries. The first is the URL for login
            // and all record pages; the second is passed only to login.
            String accUrl = router[0];
            String simUrl = router[1];
            // Logs in only if not already authenticated. A failed login resets the session and
            // returns the empty map before anything is fetched or saved.
            if (!SessionStore.isAuthed()) {
                if (!LoginClient.login(accountInfo.getTel(), accountInfo.getPassword(), false, accUrl, simUrl)) {
                    SessionResetHelper.resetSession();
                    return results;
                }
            }
            // This snapshot of keys seen before the pull lets the catch drop only keys added
            // during it. For example, if the set held {u|A} and a pull adds u|B and then throws,
            // the set is back to {u|A}.
            Set<String> seenBefore = new HashSet<String>(seenConfSids);
            try {
                fetchRecordPage("0", accUrl, results);
            } catch (Exception e) {
                Logger2.logError(e);
                // Any failure while paging discards partial results, so nothing from that pull is
                // saved, and its conferences are fetched again on the next pull.
                results.clear();
                seenConfSids.retainAll(seenBefore);
            }
            // Saves whatever results hold; after a failure that is the cleared, empty map.
            ConfRecordDao.saveAll(results);
        }
        return results;
    }

    @Override
    public void register(ConfMemberStateNtyListener listener) {
        ConfKernelClient.getInstance().setMemberStateListener(listener);
    }

    @Override
    public void register(ConfMembersRefreshListener listener) {
        ConfKernelClient.getInstance().setMembersRefreshListener(listener);
    }

    @Override
    public void register(ConfStateNtyListener listener) {
        ConfKernelClient.getInstance().setConfStateListener(listener);
    }

    @Override
    public void removeMembers(String[] telnos, Action<Boolean> action) {
        if (checkReady(action)) {
            ServiceDescriptor service = new TelnoSetRequest(telnos);
            sendRequest(0x80010005, service, action);
        }
    }

    @Override
    public void search(Action<Integer> action) {
        ServiceDescriptor service = new EmptyNotify();
        // Sends an empty body and skips checkReady, like call and clear.
        sendRequest(0x80010001, service, action);
    }

    @Override
    public void setMemberMode(String telno, int confmbmode, Action<Boolean> action) {
        if (checkReady(action)) {
            ServiceDescriptor service = new ConfMemberRequest(telno, confmbmode);
            sendRequest(0x8001000a, service, action);
        }
    }

    @Override
    public void setRecState(int recstate, Action<Integer> action) {
        if (checkReady(action)) {
            ServiceDescriptor service = new ConfRecordState(recstate);
            sendRequest(0x8001000b, service, action);
        }
    }

    @Override
    public void unregister(ConfMemberStateNtyListener listener) {
        // The argument is ignored: null is set, so whatever listener of this kind is registered is
        // removed, even if it is not the one passed in. The other two unregister methods behave
        // the same way.
        ConfKernelClient.getInstance().setMemberStateListener(null);
    }

    @Override
    public void unregister(ConfMembersRefreshListener listener) {
        ConfKernelClient.getInstance().setMembersRefreshListener(null);
    }

    @Override
    public void unregister(ConfStateNtyListener listener) {
        ConfKernelClient.getInstance().setConfStateListener(null);
    }

}
