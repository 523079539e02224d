/*
 * Runs a conference-call client as a singleton that talks to a server through one shared
 * SocketConnection, encoding JSON packets on the way out and decoding them on the way in. Public
 * calls go through send, which runs on ActionExecutor, makes sure the user is logged in with
 * login, then registers a PendingAction with ActionTimeoutMonitor under a fresh sequence number
 * before writing the packet. Incoming packets reach onReceive, are split by the message-type byte
 * of cmdid into requests (logged only), notifications (passed to the volatile listeners) and
 * responses (matched back to their pending action by seq). Shared state lives in the CallState,
 * ConnectionState and SessionState singletons. Two PeriodicTickers run while a session is ready:
 * one sends heartbeats, and one polls member and conference state during a call. A socket close
 * resets all of this and starts a reconnect loop.
 */
package com.zenririo.tcsdk.voc.conf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.zenririo.tcsdk.tlv.PacketDecoder;
import com.zenririo.tcsdk.tlv.PacketEncoder;
import com.zenririo.tcsdk.util.bytes.Unsigned;
import com.zenririo.tcsdk.protocol.ProtocolPacket;
import com.zenririo.tcsdk.protocol.base.ServiceDescriptor;
import com.zenririo.tcsdk.protocol.message.ProtocolBase;
import com.zenririo.tcsdk.protocol.service.model.body.EmptyNotify;
import com.zenririo.tcsdk.protocol.service.model.body.LoginRequest;
import com.zenririo.tcsdk.protocol.service.model.body.NoParamQuery;
import com.zenririo.tcsdk.protocol.service.model.body.NoParamRequest;
import com.zenririo.tcsdk.voc.credentials.Credentials;
import com.zenririo.tcsdk.voc.error.CustomError;
import com.zenririo.tcsdk.voc.error.NetworkUnreachableError;
import com.zenririo.tcsdk.voc.error.RequestFailedError;
import com.zenririo.tcsdk.voc.error.ServerConnectError;
import com.zenririo.tcsdk.voc.session.SessionStore;
import com.zenririo.tcsdk.voc.state.CallState;
import com.zenririo.tcsdk.voc.state.ConnectionState;
import com.zenririo.tcsdk.voc.state.SessionState;
import com.zenririo.tcsdk.voc.timer.PeriodicTicker;
import com.zenririo.tcsdk.voc.timer.TickListener;
import com.zenririo.tcsdk.voc.socket.CloseListener;
import com.zenririo.tcsdk.voc.socket.Packet;
import com.zenririo.tcsdk.voc.socket.SocketConnection;
import com.zenririo.tcsdk.voc.openapi.Action;
import com.zenririo.tcsdk.voc.openapi.ConfDescription;
import com.zenririo.tcsdk.voc.openapi.ConfMemberStateNtyListener;
import com.zenririo.tcsdk.voc.openapi.ConfMembersRefreshListener;
import com.zenririo.tcsdk.voc.openapi.ConfStateNtyListener;
import com.zenririo.tcsdk.voc.openapi.ErrorResult;
import com.zenririo.tcsdk.voc.openapi.MemberState;
import com.zenririo.tcsdk.voc.connect.LoginClient;
import com.zenririo.tcsdk.voc.connect.RouterLookup;
import com.zenririo.tcsdk.voc.log.JsonFormatter;
import com.zenririo.tcsdk.voc.util.Logger;
import com.zenririo.tcsdk.voc.log.NetworkUtils;
import com.zenririo.tcsdk.voc.log.RandomUtils;
import com.zenririo.tcsdk.voc.log.TimeUtil;

import java.math.BigInteger;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * Registers itself as the socket's close listener in the constructor, so onClosed runs whenever
 * the shared connection drops.
 */
public class ConfKernelClient implements CloseListener {

    /**
     * Holder idiom: class initialization creates INSTANCE once, on the first getInstance call,
     * without explicit locking.
     */
    private static final class Holder {
        private static final ConfKernelClient INSTANCE = new ConfKernelClient();
    }

    /**
     * Needed for broadcasts and the network check; several paths call sendBroadcast on it, so
     * setContext must run before any socket traffic.
     */
    private Context context = null;

    private SocketConnection socketClient = null;
    private PeriodicTicker connHeartTimer = null;
    private PeriodicTicker busHeartTimer = null;
    /**
     * Reference point for filtering Voc_Req_ConfGetAllMemberState responses by their transid; it
     * is set to zero when a conference call starts and is otherwise moved only by the
     * older-transaction branch in handleResponse.
     */
    private BigInteger lastTransId = BigInteger.ZERO;

    private Credentials user = null;
    /**
     * Set by the login callback. Read by reconnect to decide whether reconnecting is worth trying.
     * A server-side CustomError on login clears it; other failures leave it as it was.
     */
    private boolean loggedIn = false;
    /**
     * Session id returned by the login response and sent with every later request. It is still the
     * old value, or 0, while the login request itself is sent.
     */
    private long sessionId = 0;

    /**
     * Volatile because notifications are parsed on the receive thread but delivered later on
     * ActionExecutor, and the listener may be replaced or cleared in between.
     */
    private volatile ConfStateNtyListener confStateListener = null;
    private volatile ConfMemberStateNtyListener memberStateListener = null;
    private volatile ConfMembersRefreshListener membersRefreshListener = null;

    private ConfKernelClient() {
        this.socketClient = SocketConnection.getInstance();
        this.socketClient.setCloseListener(this);
    }

    public static ConfKernelClient getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The first non-null context is kept. A null argument leaves the field null, so a later call
     * can still set it.
     */
    public void setContext(Context context) {
        if (this.context == null) {
            this.context = context;
        }
    }

    /**
     * Entry point for decoded socket data. The payload must contain header.seq and cmdid, or
     * dispatch fails while reading them.
     */
    public void onReceive(Packet packet) {
        JsonObject jsonElement = PacketDecoder.decodePacket(packet.getData());
        dispatch(jsonElement);
    }


    /**
     * The argument must be non-null, because equals is called on it. Passing the same user again
     * changes nothing. A new user is always stored and the session is always reset. When a call is
     * active, or the connection is not idle, the call state is also set to 1 and the socket is
     * closed, which leads on to onClosed.
     */
    public void setUser(Credentials user) {
        if (!user.equals(this.user)) {
            if ((CallState.getInstance().isIdle() || CallState.getInstance().isError())
                    && ConnectionState.getInstance().isIdle()) {
                this.user = user;
            } else {
                this.user = user;
                CallState.getInstance().setState(1);
                flushSocket();
            }
            SessionResetHelper.resetSession();
        }
    }

    /**
     * Fails the action at once when the timeout monitor is not running (login starts it, onClosed
     * stops it) or when addPending rejects the seq. The pending entry is added before the packet
     * is written, so a fast response always finds its action.
     */
    private <T> void sendRequest(int seq, long cmdId, long sessionId, String userid, ServiceDescriptor descriptor,
                                 Action<T> pendingAction) {
        if (!ActionTimeoutMonitor.getInstance().isRunning()) {
            postError(pendingAction, new RequestFailedError());
            return;
        }

        boolean isAdded = ActionTimeoutMonitor.getInstance().addPending(seq, new PendingAction(seq, cmdId, sessionId, pendingAction));
        if (!isAdded) {
            postError(pendingAction, new RequestFailedError());
            return;
        }
        // Builds the packet JSON as a string through ProtocolPacket and parses it back into a
        // tree, because PacketEncoder takes a JsonElement.
        JsonElement jsonElement = new JsonParser().parse(new ProtocolPacket(seq, cmdId, sessionId, userid, descriptor).toJson());
        sendJson(jsonElement);
    }

    private void sendJson(JsonElement jsonObject) {
        byte[] encodeData = PacketEncoder.encodePacket(jsonObject);
        socketClient.sendPacket(new Packet(encodeData));
    }

    private void dispatch(JsonObject json) {
        int seq = json.getAsJsonObject("header").getAsJsonPrimitive("seq").getAsInt();
        int cmdid = json.getAsJsonPrimitive("cmdid").getAsInt();
        dispatchByType(seq, cmdid, json);
    }

    /**
     * Example: cmdId -2147352560 is 0x80020010 as unsigned, so (cmdId >> 16) & 0xFF gives 0x02 and
     * the packet is treated as a notification. -2147287039 (0x80030001) gives 3, a response.
     * -2147418111 (0x80010001) gives 1, a request.
     */
    private void dispatchByType(int seq, int cmdId, JsonObject json) {
        // bits 16..23 of the command id carry the message type
        int messageType = (cmdId >> 16) & 0xFF;
        switch (messageType) {
            case 1:
                logRequest(seq, cmdId, json);
                break;
            case 2:
                dispatchNotify(seq, cmdId, json);
                break;
            case 3:
                dispatchResponse(seq, cmdId, json);
                break;
            default:
                Logger.logTrace("\u65e0\u6548cmdid type\u6d88\u606f ==\u300b" + JsonFormatter.format(json.toString()));
                break;
        }
    }

    private void dispatchResponse(int seq, int cmdId, JsonObject json) {
        // Responses logged as App_MsgResponse are only logged and are never matched against a
        // pending action, so their seq stays registered.
        if (-2096951294 == cmdId) {
            Logger.logDebug(packJson(cmdId, "rsp", "App_MsgResponse", json));
            return;
        }
        // The entry is removed before any checks, so a second response with the same seq, or one
        // whose action already timed out, finds null and is dropped silently.
        PendingAction pendingAction = ActionTimeoutMonitor.getInstance().removePending(seq);
        if (pendingAction == null) {
            return;
        }
        // Heartbeat responses resolve as true without reading service.rlt.
        if (-2096951295 == cmdId) {
            Logger.logVerbose(packJson(cmdId, "rsp", "App_Heart_Rsp", json));
            postResult(pendingAction.getAction(), true);
            return;
        }
        JsonObject service = json.getAsJsonObject("service");
        int errcode = service.getAsJsonObject("rlt").getAsJsonPrimitive("enumcode").getAsInt();
        String errdesc = service.getAsJsonObject("rlt").getAsJsonPrimitive("enumdesc").getAsString();
        // A negative rlt.enumcode from the server becomes a CustomError that carries the server's
        // code and description. Zero and positive codes go on to the command-specific handling in
        // handleResponse.
        if (errcode < 0) {
            Logger.logTrace(packJson(cmdId, "rsp", "\u670d\u52a1\u5668\u8fd4\u56de\u5931\u8d25", json));
            postError(pendingAction.getAction(), new CustomError(errcode, errdesc));
            return;
        }
        handleResponse(pendingAction.getAction(), seq, cmdId, json);
    }


    /**
     * Changes the json it is given: cmdid is replaced by an unsigned hex string, for example
     * -2147287039 becomes "0x80030001", and a key named by types is added. Code that runs after a
     * log call must not read cmdid as an int again.
     */
    private String packJson(int cmdId, String types, String cmdFormat, JsonObject json) {
        String cmdInfo = String.format(Locale.ENGLISH, "0x%X", Unsigned.toUnsignedLong(cmdId));
        json.addProperty("cmdid", cmdInfo);
        json.addProperty(types, cmdFormat);
        return JsonFormatter.format(json);
    }

    /**
     * For each notification the listener is checked once before parsing, to skip the work when
     * nobody listens, and again inside the posted runnable, because the volatile field may have
     * been cleared by the time it runs. Command ids that match no case are ignored.
     */
    private void dispatchNotify(int seq, int commandId, JsonObject json) {
        JsonObject service = json.getAsJsonObject("service");
        switch (commandId) {
            case -2147352560:
                Logger.logVerbose(packJson(commandId, "nty", "Voc_Nty_ConfState_Nty", json));
                if (confStateListener != null) {
                    final int mbcount = service.getAsJsonPrimitive("mbcount").getAsInt();
                    final int confrecstate = service.getAsJsonPrimitive("confrecstate").getAsInt();
                    final int confduration = service.getAsJsonPrimitive("confduration").getAsInt();
                    JsonArray jsonArray = null;
                    // conflogs may be missing, JSON null or not an array; in each of those cases
                    // descriptions stays null and the listener receives null instead of an empty
                    // array.
                    JsonElement element = service.get("conflogs");
                    if (element != null && !element.isJsonNull() && element.isJsonArray()) {
                        jsonArray = element.getAsJsonArray();
                    }
                    ConfDescription[] descriptions = null;
                    if (jsonArray != null) {
                        int size = jsonArray.size();
                        descriptions = new ConfDescription[size];
                        for (int i = 0; i < size; i++) {
                            JsonObject conflog = jsonArray.get(i).getAsJsonObject().getAsJsonObject("conflog");
                            String telno = conflog.getAsJsonPrimitive("telno").getAsString();
                            long st = conflog.getAsJsonPrimitive("st").getAsLong();
                            // Adds the value TimeUtil.parseISO returns for 1900-01-01 00:00:00 to
                            // the server's st, so st is treated as an offset from that moment.
                            st += TimeUtil.parseISO("1900-01-01 00:00:00");

                            String conflogstate = conflog.getAsJsonPrimitive("conflogstate").getAsString();
                            descriptions[i] = new ConfDescription(telno, st, conflogstate);
                        }
                    }
                    final ConfDescription[] finalDescriptions = descriptions;
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (confStateListener != null) {
                                confStateListener.onChange(mbcount, confrecstate, confduration, finalDescriptions);
                            }
                        }
                    });
                }
                break;
            case -2147352563:
                Logger.logVerbose(packJson(commandId, "nty", "Voc_Nty_ConfMemberSpeaking_Nty", json));
                if (memberStateListener != null) {
                    final String telno = service.getAsJsonPrimitive("telno").getAsString();
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (memberStateListener != null) {
                                memberStateListener.onSpeak(telno);
                            }
                        }
                    });
                }
                break;
            case -2147352562:
                Logger.logVerbose(packJson(commandId, "nty", "Voc_Nty_ConfMemberState_Nty", json));
                if (memberStateListener != null) {
                    final String telno = service.getAsJsonPrimitive("telno").getAsString();
                    final int confmbstate = service.getAsJsonPrimitive("confmbstate").getAsInt();
                    final int confmbmode = service.getAsJsonPrimitive("confmbmode").getAsInt();
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (memberStateListener != null) {
                                memberStateListener.onChange(new MemberState(telno, confmbstate, confmbmode));
                            }
                        }
                    });
                }
                break;
            case -2147352561:
                Logger.logVerbose(packJson(commandId, "nty", "Voc_Nty_ConfMemberRemoved_Nty", json));
                if (memberStateListener != null) {
                    final String telno = service.getAsJsonPrimitive("telno").getAsString();
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (memberStateListener != null) {
                                memberStateListener.onRemove(telno);
                            }
                        }
                    });
                }
                break;
            case -2147352559:
                // Clear handling does not depend on a listener: the broadcast, the call state
                // reset to 1 and the socket close always happen, and the close then runs onClosed.
                Logger.logVerbose(packJson(commandId, "nty", "Voc_Nty_ConfClear_Nty", json));
                if (confStateListener != null) {
                    JsonPrimitive jsonPrimitive = service.getAsJsonPrimitive("cleardesc");
                    final String cleardesc = jsonPrimitive.getAsString();
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (confStateListener != null) {
                                confStateListener.onClear(cleardesc);
                            }
                        }
                    });
                }
                context.sendBroadcast(new Intent("action.tc.conf.clear"), null);
                CallState.getInstance().setState(1);
                flushSocket();
                break;
        }
    }

    /**
     * Only reached for responses with a non-negative result code. Command ids that match no case
     * leave the pending action without any callback.
     */
    private void handleResponse(Action pendingAction, int seq, int commandId, JsonObject json) {
        JsonObject service = json.getAsJsonObject("service");
        JsonObject trans = json.getAsJsonObject("trans");
        switch (commandId) {
            case -2096954877:
                Logger.logVerbose(packJson(commandId, "rsp", "App_Login_Rsp", json));
                long sessionID = service.getAsJsonPrimitive("sessionid").getAsLong();
                postResult(pendingAction, sessionID);
                break;

            case -2147287039:
                Logger.logVerbose(packJson(commandId, "rsp", "Voc_Req_ConfSearch_Rsp", json));
                JsonObject confstate = service.getAsJsonObject("confstate");
                int enumcode = confstate.getAsJsonPrimitive("enumcode").getAsInt();
                // Result codes 1 to 3 are copied into CallState as they are, and any other code is
                // stored as 4. For example, enumcode 7 sets state 4 while the caller still
                // receives 7 as its result.
                switch (enumcode) {
                    case 1:
                    case 2:
                    case 3:
                        CallState.getInstance().setState(enumcode);
                        break;
                    default:
                        CallState.getInstance().setState(4);
                        break;
                }
                postResult(pendingAction, enumcode);
                // An ongoing or starting call starts member polling. An idle or error state
                // broadcasts idle and closes the socket, which triggers onClosed and ends a
                // reconnect loop waiting on this answer.
                if (CallState.getInstance().isMaking() || CallState.getInstance().isIn()) {
                    startBusHeart();
                } else if (CallState.getInstance().isIdle() || CallState.getInstance().isError()) {
                    context.sendBroadcast(new Intent("action.tc.conf.idle"), null);
                    CallState.getInstance().setState(1);
                    flushSocket();
                }
                break;
            case -2147287038:
                Logger.logVerbose(packJson(commandId, "rsp", "Voc_Req_ConfCall_Rsp", json));
                // Resetting the mark to zero lets the first member-state responses of the new call
                // pass the transid filter.
                lastTransId = BigInteger.ZERO;
                postResult(pendingAction, true);
                CallState.getInstance().setState(3);
                // startBusHeart does nothing when the ticker already exists, so calling it again
                // here and from the search response does not start a second poller.
                startBusHeart();
                break;
            case -2147287037:
                Logger.logVerbose(packJson(commandId, "rsp", "Voc_Req_ConfClear_Rsp", json));
                postResult(pendingAction, true);
                break;
            case -2147287036:
                Logger.logVerbose(packJson(commandId, "rsp", "Voc_Req_ConfAddMember_Rsp", json));
                postResult(pendingAction, true);
                break;
            case -2147287035:
                Logger.logVerbose(packJson(commandId, "rsp", "Voc_Req_ConfRemoveMember_Rsp", json));
                postResult(pendingAction, true);
                break;
            case -2147287034:
                Logger.logVerbose(packJson(commandId, "rsp", "Voc_Req_ConfClearMember_Rsp", json));
                postResult(pendingAction, true);
                break;
            case -2147287033:
                Logger.logVerbose(packJson(commandId, "rsp", "Voc_Req_ConfCallMember_Rsp", json));
                postResult(pendingAction, true);
                break;
            case -2147287032:
                Logger.logVerbose(packJson(commandId, "rsp", "Voc_Req_ConfGetMemberState_Rsp", json));
                JsonObject member = service.getAsJsonObject("member");
                String telno = member.getAsJsonPrimitive("telno").getAsString();
                int confmbstate = member.getAsJsonPrimitive("confmbstate").getAsInt();
                int confmbmode = member.getAsJsonPrimitive("confmbmode").getAsInt();
                postResult(pendingAction, new MemberState(telno, confmbstate, confmbmode));
                break;
            case -2147287031:
                Logger.logVerbose(packJson(commandId, "rsp", "Voc_Req_ConfGetAllMemberState_Rsp", json));
                // With no refresh listener, or with no service object, the response is logged but
                // the pending action receives neither success nor failure.
                if (membersRefreshListener == null || service == null || service.isJsonNull()) {
                    break;
                }
                BigInteger transid = trans.getAsJsonPrimitive("transid").getAsBigInteger();
                // A negative difference means this response is older than lastTransId. Example:
                // lastTransId 10 and transid 7 give -3, so no members are delivered; if laststate
                // is above 0, lastTransId becomes 7. When transid is equal or larger, members are
                // delivered and lastTransId is left unchanged.
                BigInteger i = transid.subtract(lastTransId);
                // an older transaction only moves the mark forward, its members are dropped
                if (i.compareTo(BigInteger.ZERO) < 0) {
                    JsonPrimitive laststate = service.getAsJsonPrimitive("laststate");
                    if (laststate.getAsInt() > 0) {
                        lastTransId = transid;
                    }
                    break;
                }
                JsonArray members = service.getAsJsonArray("members");
                if (!members.isJsonNull()) {
                    int count = members.size();
                    MemberState[] states = new MemberState[count];
                    for (int j = 0; j < count; j++) {
                        JsonObject memberInfo = members.get(j).getAsJsonObject();
                        JsonObject mb = memberInfo.getAsJsonObject("member");
                        String teno = mb.getAsJsonPrimitive("telno").getAsString();
                        int mbstate = mb.getAsJsonPrimitive("confmbstate").getAsInt();
                        int mbmode = mb.getAsJsonPrimitive("confmbmode").getAsInt();
                        states[j] = new MemberState(teno, mbstate, mbmode);
                    }
                    // Checked again because the listener may have been cleared while the members
                    // were being parsed.
                    if (membersRefreshListener != null) {
                        postResult(pendingAction, states);
                    }
                }
                break;
            case -2147287030:
                Logger.logVerbose(packJson(commandId, "rsp", "Voc_Req_ConfSetMemberMode_Rsp", json));
                postResult(pendingAction, true);
                break;
            case -2147287029:
                Logger.logVerbose(packJson(commandId, "rsp", "Voc_Req_ConfSetRecState_Rsp", json));
                postResult(pendingAction, service.getAsJsonPrimitive("confrecstate").getAsInt());
                break;
            case -2147287028:
                Logger.logVerbose(packJson(commandId, "rsp", "Voc_Req_ConfGetConfState_Rsp", json));
                postResult(pendingAction, true);
                break;
            default:
                break;
        }
    }

    /**
     * Both post helpers hand the callback to ActionExecutor, so actions are completed off the
     * receive thread.
     */
    private void postError(Action pendingAction, ErrorResult customError) {
        ActionExecutor.failAsync(pendingAction, customError);
    }

    private <T> void postResult(Action<T> pendingAction, T result) {
        ActionExecutor.successAsync(pendingAction, result);
    }

    private void postRunnable(Runnable runnable) {
        ActionExecutor.post(runnable);
    }

    /**
     * Shares the instance lock with login, flushSocket, onClosed and reconnect, so connecting does
     * not overlap with closing or reconnecting.
     */
    private synchronized boolean connectSocket(String host, int port) {
        socketClient.setAddress(host, port);
        return socketClient.connect();
    }

    /**
     * Every outgoing request, including login and heartbeats, gets its seq from SequenceGenerator
     * and carries the current sessionId and SessionStore's user id.
     */
    private <T> void sendAuthed(int commandId, ServiceDescriptor descriptor, Action<T> action) {
        int seq = SequenceGenerator.getInstance().next();
        sendRequest(seq, Unsigned.toUnsignedLong(commandId), sessionId, SessionStore.getUserId(), descriptor, action);
    }


    /**
     * Only logs request-type packets that come back from the socket. Unknown ids are not logged
     * here.
     */
    private void logRequest(int seq, int cmdId, JsonObject json) {
        switch (cmdId) {
            case -2097085949:
                Logger.logVerbose(packJson(cmdId, "req", "App_Login_Req", json));
                break;
            case -2097082367:
                Logger.logVerbose(packJson(cmdId, "req", "App_Heart_Req", json));
                break;
            case -2147418111:
                Logger.logVerbose(packJson(cmdId, "req", "Voc_Req_ConfSearch_Req", json));
                break;
            case -2147418110:
                Logger.logVerbose(packJson(cmdId, "req", "Voc_Req_ConfCall_Req", json));
                break;
            case -2147418109:
                Logger.logVerbose(packJson(cmdId, "req", "Voc_Req_ConfClear_Req", json));
                break;
            case -2147418108:
                Logger.logVerbose(packJson(cmdId, "req", "Voc_Req_ConfAddMember_Req", json));
                break;
            case -2147418107:
                Logger.logVerbose(packJson(cmdId, "req", "Voc_Req_ConfRemoveMember_Req", json));
                break;
            case -2147418106:
                Logger.logVerbose(packJson(cmdId, "req", "Voc_Req_ConfClearMember_Req", json));
                break;
            case -2147418105:
                Logger.logVerbose(packJson(cmdId, "req", "Voc_Req_ConfCallMember_Req", json));
                break;
            case -2147418104:
                Logger.logVerbose(packJson(cmdId, "req", "Voc_Req_ConfGetMemberState_Req", json));
                break;
            case -2147418103:
                Logger.logVerbose(packJson(cmdId, "req", "Voc_Req_ConfGetAllMemberState_Req", json));
                break;
            case -2147418102:
                Logger.logVerbose(packJson(cmdId, "req", "Voc_Req_ConfSetMemberMode_Req", json));
                break;
            case -2147418101:
                Logger.logVerbose(packJson(cmdId, "req", "Voc_Req_ConfSetRecState_Req", json));
                break;
            case -2147418100:
                Logger.logVerbose(packJson(cmdId, "req", "Voc_Req_ConfGetConfState_Req", json));
                break;
        }
    }


    /**
     * Returns true only when SessionState is ready at the end. It blocks the calling thread until
     * the login response or its failure arrives, so it must not run on a thread that has to
     * deliver that callback.
     */
    private synchronized boolean login(Credentials user) {
        boolean ret = false;
        // HTTP authentication runs only when SessionStore is not already authed. The router lookup
        // must return a busUrl and an rescb; an empty array aborts with false, and a failed HTTP
        // login also resets the session.
        if (!SessionStore.isAuthed()) {
            String[] params = RouterLookup.getHttpRouter(user.getTel());
            if (params.length == 0) {
                Logger.logInfo("============ Http \u8def\u7531(url)\u5931\u8d25 ==============================");
                return ret;
            }
            String busUrl = params[0];
            String rescb = params[1];
            boolean loginSuccess = LoginClient.login(user.getTel(), user.getPassword(), false, busUrl, rescb);
            if (!loginSuccess) {
                SessionResetHelper.resetSession();
                return ret;
            }
        }
        if (SessionState.getInstance().isReady()) {
            // 用户处于登录成功状态，不用登录,返回true
            Logger.logInfo("============user \u5904\u4e8e\u767b\u5f55\u6210\u529f\u72b6\u6001\uff0c\u4e0d\u7528\u767b\u5f55\uff0c\u8fd4\u56detrue==============================");
            ret = true;
            return ret;
        }
        // Any non-idle connection, whether connecting or connected, refuses a second connect
        // attempt, while a connected and ready session has already returned true above.
        if (!ConnectionState.getInstance().isIdle()) {
            Logger.logInfo("============socket \u5904\u4e8e\u8fde\u63a5\u72b6\u6001\u6216\u8005\u6b63\u5728\u8fde\u63a5\u72b6\u6001\uff0c\u4e0d\u5141\u8bb8\u91cd\u590d\u8fde\u63a5\uff0c\u8fd4\u56defalse==============================");
            return ret;
        }
        // Connection state 2 is set before the socket router lookup. Every failure path below puts
        // it back to 1, so later calls are not blocked.
        ConnectionState.getInstance().setState(2);
        String[] serverInfo = RouterLookup.getSocketRouter(user.getTel());
        if (serverInfo.length == 0) {
            Logger.logInfo("============ Socket \u8def\u7531(ip,port)\u5931\u8d25 ==============================");
            ConnectionState.getInstance().setState(1);
            return ret;
        }
        String ip = serverInfo[0];
        // The socket router must return ip, port and a ua string. The port text must parse as an
        // int, or this throws.
        int port = Integer.parseInt(serverInfo[1]);
        String ua = serverInfo[2];

        boolean connected = ConfKernelClient.getInstance().connectSocket(ip, port);
        if (connected) {
            Logger.logWarn(Thread.currentThread().getName() + "=================socket channel \u8fde\u63a5\u6210\u529f================================");
            ConnectionState.getInstance().setState(3);
        } else {
            Logger.logTrace(Thread.currentThread().getName() + "=================socket channel \u8fde\u63a5\u5931\u8d25================================");
            ConnectionState.getInstance().setState(1);
            return SessionState.getInstance().isReady();
        }
        // Started before the login request because sendRequest fails every action while the
        // monitor is not running.
        ActionTimeoutMonitor.getInstance().start();
        final CountDownLatch latch = new CountDownLatch(1);
        LoginRequest loginRequest = new LoginRequest(
                1,
                SessionStore.getUserId(),
                user.getPassword(),
                SessionStore.getClientId(),
                ua);
        // Login callbacks: success marks the session ready (state 5), keeps the session id and
        // starts the connection heartbeat. Failure sets state 6, and only a server CustomError
        // also clears loggedIn, broadcasts the code and description and resets the session, which
        // stops reconnect from retrying.
        sendAuthed(-2097085949, loginRequest, new Action<Long>() {
            @Override
            public void accept(Long sessionId) {
                Logger.logWarn("================= User Socket \u767b\u5f55\uff0c\u6210\u529f ================================");
                SessionState.getInstance().setState(5);
                loggedIn = true;
                ConfKernelClient.this.sessionId = sessionId;
                startConnHeart();
                latch.countDown();
            }

            @Override
            public void fail(ErrorResult customError) {
                Logger.logTrace("================= User Socket \u767b\u5f55\uff0c\u5931\u8d25 ==============" + customError);
                SessionState.getInstance().setState(6);
                if (customError instanceof CustomError) {
                    loggedIn = false;
                    CallState.getInstance().setState(1);
                    Intent intent = new Intent("action.tc.login.err");
                    intent.putExtra("action.tc.login.err.code", customError.getErrCode());
                    intent.putExtra("action.tc.login.err.desc", customError.getErrDesc());
                    context.sendBroadcast(intent, null);
                    SessionResetHelper.resetSession();
                }
                latch.countDown();
            }
        });
        try {
            // An interrupt ends the wait early, and the result then reflects whatever SessionState
            // holds at that moment.
            latch.await();
        } catch (InterruptedException e) {
            // do nothing
        }
        return SessionState.getInstance().isReady();
    }

    /**
     * Closing happens only when connected. The close notification then runs onClosed, which does
     * the state cleanup.
     */
    private synchronized void flushSocket() {
        if (ConnectionState.getInstance().isConnected()) {
            socketClient.close();
        }
    }

    @Override
    public synchronized void onClosed() {
        Logger.logWarn("=======================ConfKernelClient \u6536\u5230\u5e95\u5c42socket channel\u65ad\u5f00\u8fde\u63a5\u901a\u77e5============================");
        // A call that is active or in an error state is set to state 0 here; idle and unknown
        // calls keep their state.
        if (!CallState.getInstance().isIdle() && !CallState.getInstance().isUnknown()) {
            CallState.getInstance().setState(0);
        }
        ConnectionState.getInstance().setState(1);
        SessionState.getInstance().setState(6);
        // Both tickers and the timeout monitor are stopped, so requests sent before reconnection
        // fail at once in sendRequest.
        stopConnHeart();
        stopBusHeart();
        ActionTimeoutMonitor.getInstance().stop();
        Logger.logWarn("========================ConfKernelClient onClosed()\u8c03\u7528\u6267\u884c\u5b8c\u6210\uff0c\u8d44\u6e90\u5904\u7406\u5b8c\u6210============================");
        context.sendBroadcast(new Intent("action.tc.voc.disconnected"), null);
        // Reconnection runs on ActionExecutor after a random 1000 to 1200 ms pause, so it runs
        // outside this synchronized callback.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(RandomUtils.randomInRange(1000, 1200));
                reconnect();
            }
        });
    }

    /**
     * The loop runs only while the user has logged in and CallState reports unknown. Each pass
     * waits 1200 to 2200 ms, logs in again and, when that works, sends the conference search and
     * waits for its answer. The search response updates CallState, which the next pass reads, so a
     * known call state ends the loop.
     */
    private synchronized void reconnect() {
        Logger.logInfo("=======================socket channel\u65ad\u5f00\uff0c\u91cd\u8fde\u673a\u5236\u542f\u52a8============================");
        boolean needLock = true;
        while (needLock) {
            boolean unknown = true;
            if (!loggedIn) {
                // 没有用户登录，或者用户登录事变，有登录就一直失败，接下来不用重连了
                Logger.logTrace("=======================\u672a\u767b\u5f55\u7528\u6237\u6216\u8005appid\u65e0\u6548\u7528\u6237\uff0c\u4e0d\u7528\u91cd\u8fde============================");
                needLock = false;
            } else {
                if (CallState.getInstance().isUnknown()) {
                    Logger.logVerbose("======================= \u5f53\u524d\u4f1a\u8bae\u72b6\u6001 STATE_UNKNOWN \u9700\u8981\u91cd\u8fde ============================");
                    needLock = true;
                } else {
                    Logger.logVerbose("======================= \u5f53\u524d\u4f1a\u8bae\u72b6\u6001 " + CallState.getInstance().getStateName() + " \u4e0d\u7528\u91cd\u8fde ============================");
                    needLock = false;
                }
            }
            if (needLock) {
                long rand = RandomUtils.randomInRange(1200, 2200);
                SystemClock.sleep(rand);
                // This local loggedIn hides the field; the field is read at the top of each pass
                // and is changed only by login's callbacks.
                boolean loggedIn = login(user);
                if (loggedIn) {
                    unknown = true;
                } else {
                    unknown = false;
                }
                if (unknown) {
                    final CountDownLatch latch = new CountDownLatch(1);
                    Action<Integer> callback = new Action<Integer>() {
                        @Override
                        public void accept(Integer state) {
                            Logger.logVerbose("==========\u67e5\u8be2\u4f1a\u8bae\u72b6\u6001\u6210\u529f====== state=" + CallState.getInstance().describeState(state));
                            latch.countDown();
                        }

                        @Override
                        public void fail(ErrorResult customError) {
                            Logger.logTrace("==========\u67e5\u8be2\u4f1a\u8bae\u72b6\u6001\u5931\u8d25======" + customError);
                            latch.countDown();
                        }
                    };
                    sendAuthed(-2147418111, new EmptyNotify(), callback);
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        //                  do nothing
                    }
                }
            }
        }
    }

    /**
     * Main public entry. The work is posted to ActionExecutor, so the caller never blocks. Network
     * and login failures are reported by calling action.fail directly on that executor thread,
     * without a pending entry.
     */
    public <T> void send(final int commandId, final ServiceDescriptor descriptor, final Action<T> action) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                if (!isNetworkAvailable()) {
                    Logger.logInfo("================== \u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u56de\u8c03 NetConnectionError =======================");
                    action.fail(new NetworkUnreachableError());
                    return;
                }
                boolean status = ConfKernelClient.getInstance().login(user);
                if (status) {
                    Logger.logInfo("================== User Socket \u5df2\u7ecf\u5904\u4e8e\u767b\u9646\u72b6\u6001/\u6267\u884c\u767b\u9646\u6210\u529f\uff0c\u9a8c\u8bc1\u901a\u8fc7\uff0c\u53d1\u9001\u6d88\u606f=======================");
                    sendAuthed(commandId, descriptor, action);
                } else {
                    Logger.logInfo("================== \u9a8c\u8bc1 User checkOrVerify(user) \u5931\u8d25\uff0c\u56de\u8c03 ConnectServerError =======================");
                    action.fail(new ServerConnectError());
                }
            }
        });
    }

    private boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(context);
    }


    /**
     * The null check keeps repeated calls from creating a second ticker. Ticks send a heartbeat
     * only while SessionState is ready.
     */
    private void startConnHeart() {
        if (connHeartTimer == null) {
            TickListener heartTask = new TickListener() {
                @Override
                public void onTick(long execCount) {
                    Logger.logDebug("=========== connHeart \u7b2c " + execCount + " \u6b21\u6267\u884c============================");
                    if (SessionState.getInstance().isReady()) {
                        sendHeartbeat();
                    }
                }
            };
            connHeartTimer = new PeriodicTicker(0, 2000, heartTask);
            connHeartTimer.start();
            Logger.logInfo("======================= connHeart TimerHelperTask\u542f\u52a8============================");
        }
    }

    /**
     * The field is set back to null so that the next login's startConnHeart creates a new ticker.
     */
    private void stopConnHeart() {
        if (connHeartTimer != null) {
            connHeartTimer.stop();
            connHeartTimer = null;
            Logger.logInfo("======================= connHeart TimerHelperTask\u5173\u95ed============================");
        }
    }

    private void sendHeartbeat() {
        ProtocolBase base = new ProtocolBase();
        sendAuthed(-2097082367, base, new Action<Boolean>() {
                    @Override
                    public void accept(Boolean success) {
                        Logger.logDebug(Thread.currentThread().getName() + "=================\u6536\u5230\u5fc3\u8df3\u56de\u590d================================");
                    }

                    @Override
                    public void fail(ErrorResult customError) {
                        Logger.logTrace(Thread.currentThread().getName() + "=================\u6536\u5230\u5fc3\u8df3\u6267\u884c\u5931\u8d25========" + customError);
                    }
                }
        );
    }


    /**
     * Starts member polling with arguments 0 and 3800, once per call. onClosed stops it, and a new
     * ConfCall or search response can start it again.
     */
    private void startBusHeart() {
        if (busHeartTimer == null) {
            TickListener heartTask = new TickListener() {
                @Override
                public void onTick(long execCount) {
                    Logger.logDebug("=========== busHeart \u7b2c " + execCount + " \u6b21\u6267\u884c============================");
                    if (SessionState.getInstance().isReady()) {
                        refreshMemberStates();
                    }
                }

            };
            busHeartTimer = new PeriodicTicker(0, 3800, heartTask);
            busHeartTimer.start();
            Logger.logInfo("======================= busHeart TimerHelperTask\u542f\u52a8============================");
        }
    }

    private void stopBusHeart() {
        if (busHeartTimer != null) {
            busHeartTimer.stop();
            busHeartTimer = null;
            Logger.logInfo("======================= busHeart TimerHelperTask\u5173\u95ed============================");
        }
    }

    /**
     * Each tick sends two requests. The member list comes back through handleResponse into
     * membersRefreshListener. The conference-state request resolves only as true, and the actual
     * state arrives later as a ConfState notification.
     */
    private void refreshMemberStates() {
        sendAuthed(-2147418103,
                new NoParamRequest(),
                new Action<MemberState[]>() {
                    @Override
                    public void accept(MemberState[] mbStates) {
                        Logger.logWarn("=== Voc_Req_ConfGetAllMemberState_Req \u6210\u529f");
                        if (membersRefreshListener != null) {
                            membersRefreshListener.onRefresh(mbStates);
                        }
                    }

                    @Override
                    public void fail(ErrorResult customError) {
                        Logger.logDebug("=== Voc_Req_ConfGetAllMemberState_Req \u5931\u8d25\uff0c" + customError);
                    }
                });
        sendAuthed(-2147418100,
                new NoParamQuery(),
                new Action<Boolean>() {
                    @Override
                    public void accept(Boolean success) {
                        Logger.logWarn("=== Voc_Req_ConfGetConfState_Req \u6210\u529f\uff0c\u7b49\u5f85\u901a\u77e5nty");
                    }

                    @Override
                    public void fail(ErrorResult customError) {
                        Logger.logDebug("=== Voc_Req_ConfGetConfState_Req \u5931\u8d25\uff0c" + customError);
                    }
                });
    }

    /**
     * Listener setters accept null to stop delivery. Because the fields are volatile,
     * notifications parsed after the change see the new value.
     */
    public void setMemberStateListener(ConfMemberStateNtyListener memberStateListener) {
        this.memberStateListener = memberStateListener;
    }

    public void setMembersRefreshListener(ConfMembersRefreshListener memberRefreshListener) {
        this.membersRefreshListener = memberRefreshListener;
    }

    public void setConfStateListener(ConfStateNtyListener confStateListener) {
        this.confStateListener = confStateListener;
    }


}
