/*
 * Answers the router and service commands over HTTP and the conference commands over a socket, all
 * from in-memory maps guarded by the instance lock. Accounts, sessions, running conferences and
 * records are shared by every link and are lost when the object goes away. The HTTP path decrypts
 * the body, answers through answerHttp and wraps the encrypted reply in the XML string element.
 * The socket path reads one length-prefixed frame at a time and writes the response first, then
 * any notifications.
 */
package stubs.tcsdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenririo.tcsdk.tlv.PacketDecoder;
import com.zenririo.tcsdk.tlv.PacketEncoder;
import com.zenririo.tcsdk.voc.log.DesCipher;
import com.zenririo.tcsdk.voc.log.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the phone-conference server of com.zenririo.tcsdk (a server that dials phones, not
 * rebuilt), on free 127.0.0.1 ports: the router and the service over HTTP (DES-encrypted packet
 * JSON), and the socket server (length-prefixed header plus TLV body). It keeps the accounts, the
 * sessions, each user's running conference (members, their states and modes, start time, recording
 * state) and the records of ended conferences, and answers from them. No phone is dialled: a member
 * counts as connected once called.
 */
public class ConfServer {
    private static final String XML_HEAD = "<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">";
    /** Times on the wire count milliseconds from 1900-01-01 00:00:00. */
    private static final long BASE_1900 = TimeUtil.parseDateTime("1900-01-01 00:00:00");
    /** Member states as the tel screens read them: 1 not connected (redial), 2 dialling, 3 talking. */
    private static final int CONNECTED = 3, HUNG_UP = 1, MODE_MASTER = 1, MODE_TALK = 2;

    private final HttpServer http;
    private final ServerSocket sockets;
    private final List<Socket> links = new ArrayList<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> clientIds = new HashMap<>();
    private final Map<Long, String> sessions = new HashMap<>();
    private final Map<String, Conf> confs = new HashMap<>();
    private final Map<String, List<JsonObject>> records = new HashMap<>();
    private final Random random = new Random();
    private int nextSeqid = 1;
    private long nextTransId = 1;

    private static class Member {
        String telno;
        int state = CONNECTED;
        int mode;
        long st = System.currentTimeMillis();
    }

    private static class Conf {
        String confsid = UUID.randomUUID().toString();
        String master;
        long st = System.currentTimeMillis();
        int recstate;
        Map<String, Member> members = new LinkedHashMap<>();
        /** every member ever called, in order, kept for the record */
        List<Member> calllogs = new ArrayList<>();
    }

    public ConfServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        HttpHandler handler = this::handleHttp;
        http.createContext("/MsgIo/Router", handler);
        http.createContext("/MsgIo/Service", handler);
        http.start();
        sockets = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLinks, "ConfServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public synchronized ConfServer addAccount(String tel, String password) {
        passwords.put(tel, password);
        return this;
    }

    /** The router address, the value the client's router_urls setting takes. */
    public String routerUrl() {
        return base() + "/MsgIo/Router";
    }

    public void stop() {
        http.stop(0);
        try {
            sockets.close();
        } catch (IOException ignored) {
        }
        synchronized (links) {
            for (Socket s : links) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    // ---------------------------------------------------------------- HTTP

    private void handleHttp(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8").trim().replace("\"", "");
        byte[] out;
        try {
            JsonObject req = new JsonParser().parse(DesCipher.decrypt(body)).getAsJsonObject();
            JsonObject service = answerHttp(req.get("cmdid").getAsLong(), req);
            String json = reply(req, service).toString();
            out = (XML_HEAD + DesCipher.encrypt(json) + "</string>").getBytes("UTF-8");
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JsonObject answerHttp(long cmdid, JsonObject req) {
        JsonObject in = req.getAsJsonObject("service");
        if (cmdid == 0x83010004L || cmdid == 0x83010005L) {        // router: http / socket address
            if (!passwords.containsKey(in.get("telno").getAsString())) {
                return rlt(-1, "号码未开通");
            }
            JsonObject out = rlt(1, "成功");
            if (cmdid == 0x83010004L) {
                out.addProperty("httpservurl", base() + "/MsgIo/Service");
            } else {
                out.addProperty("sockip", "127.0.0.1");
                out.addProperty("sockport", sockets.getLocalPort());
            }
            out.addProperty("routertype", "voc");
            return out;
        }
        if (cmdid == 0x83010203L) {                                  // login
            JsonObject out = login(in);
            if (out.has("userid")) {
                String tel = telOf(in.get("userid").getAsString());
                String clientid = in.get("clientid").getAsString();
                String previous = clientIds.put(tel, clientid);
                out.addProperty("isdiffclient", previous != null && !previous.equals(clientid));
            }
            return out;
        }
        String tel = sessions.get(req.getAsJsonObject("trans").get("sessionid").getAsLong());
        if (tel == null) {
            return rlt(-99, "会话失效");
        }
        if (cmdid == 0x83010503L) {                                  // session check
            return rlt(1, "成功");
        }
        if (cmdid == 0x83010501L) {                                  // one page of conference records
            long sucid = Long.parseLong(in.get("sucid").getAsString());
            List<JsonObject> list = records.containsKey(tel) ? records.get(tel) : new ArrayList<JsonObject>();
            JsonObject out = rlt(1, "成功");
            out.addProperty("seqid", 0);
            out.add("nextid", JsonNull.INSTANCE);
            for (int i = 0; i < list.size(); i++) {
                JsonObject record = list.get(i);
                if (record.get("seqid").getAsLong() > sucid) {
                    for (Map.Entry<String, JsonElement> e : record.entrySet()) {
                        out.add(e.getKey(), e.getValue());
                    }
                    if (i + 1 < list.size()) {
                        out.add("nextid", list.get(i + 1).get("seqid"));
                    }
                    break;
                }
            }
            return out;
        }
        return rlt(-5, "不支持的命令");
    }

    /** Checks the password; on success opens a session and answers its id and the user id. */
    private JsonObject login(JsonObject in) {
        String tel = telOf(in.get("userid").getAsString());
        String password = passwords.get(tel);
        if (password == null) {
            return rlt(-2, "用户不存在");
        }
        if (in.get("enpwd").isJsonNull() || !password.equals(in.get("enpwd").getAsString())) {
            return rlt(-1, "密码错误");
        }
        // Session ids are random ints from 1 to Integer.MAX_VALUE - 1 and never expire. No
        // collision check is made, and a later login of the same user adds a new session without
        // removing the old one.
        long sessionid = 1 + random.nextInt(Integer.MAX_VALUE - 1);
        sessions.put(sessionid, tel);
        JsonObject out = rlt(1, "成功");
        out.addProperty("sessionid", sessionid);
        out.addProperty("userid", "a" + tel);
        return out;
    }

    /** User ids are "a" + the phone number. */
    private static String telOf(String userid) {
        return userid.startsWith("a") ? userid.substring(1) : userid;
    }

    // ---------------------------------------------------------------- socket

    private void acceptLinks() {
        while (!sockets.isClosed()) {
            try {
                final Socket s = sockets.accept();
                synchronized (links) {
                    links.add(s);
                }
                Thread t = new Thread(() -> serveLink(s), "ConfServer-link");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveLink(Socket s) {
        String[] tel = {null};
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                int len = in.readInt();
                byte[] frame = new byte[len];
                // The length read already counts its own four bytes. It is written back at the
                // start of the frame, so only len - 4 more bytes are read, and the decoder gets
                // the whole frame with the prefix included.
                ByteBuffer.wrap(frame).putInt(len);
                in.readFully(frame, 4, len - 4);
                JsonObject req = PacketDecoder.decodePacket(frame);
                List<JsonObject> packets = new ArrayList<>();
                synchronized (this) {
                    answerSocket(req, tel, packets);
                }
                for (JsonObject p : packets) {
                    out.write(PacketEncoder.encodePacket(p));
                }
                out.flush();
            }
        } catch (IOException e) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Adds the response to the request, then any notifications, to packets. */
    private void answerSocket(JsonObject req, String[] tel, List<JsonObject> packets) {
        long cmdid = req.get("cmdid").getAsLong();
        JsonObject in = req.get("service").isJsonObject() ? req.getAsJsonObject("service") : new JsonObject();
        JsonObject response = reply(req, rlt(1, "成功"));
        packets.add(response);
        if (cmdid == 0x83010203L) {                                  // login
            JsonObject out = login(in);
            if (out.has("userid")) {
                tel[0] = telOf(in.get("userid").getAsString());
            }
            response.add("service", out);
            return;
        }
        if (cmdid == 0x83011001L) {                                  // heartbeat
            return;
        }
        if (tel[0] == null) {
            response.add("service", rlt(-99, "未登录"));
            return;
        }
        Conf conf = confs.get(tel[0]);
        JsonObject out = response.getAsJsonObject("service");
        String[] telnos = telnos(in);
        if (cmdid == 0x80010001L) {                                  // search
            JsonObject state = new JsonObject();
            state.addProperty("enumcode", conf == null ? 1 : 3);
            state.addProperty("enumdesc", conf == null ? "空闲" : "通话中");
            out.add("confstate", state);
        } else if (cmdid == 0x80010002L) {                           // call
            if (conf != null) {
                response.add("service", rlt(-3, "会议进行中"));
            } else if (telnos.length == 0) {
                response.add("service", rlt(-1, "号码为空"));
            } else {
                conf = new Conf();
                conf.master = tel[0];
                confs.put(tel[0], conf);
                // Every member, the caller included, starts at state 3 with no dialling step. The
                // online count therefore reaches two as soon as one number is called.
                join(conf, tel[0]).mode = MODE_MASTER;
                for (String t : telnos) {
                    join(conf, t);
                }
                packets.add(confState(conf));
            }
        } else if (conf == null) {
            response.add("service", rlt(-2, "没有进行中的会议"));
        } else if (cmdid == 0x80010003L) {                           // clear
            if (!in.has("cleardesc") || in.get("cleardesc").isJsonNull()) {
                response.add("service", rlt(-1, "结束原因为空"));
            } else {
                packets.add(end(conf, in.get("cleardesc").getAsString()));
            }
        } else if (cmdid == 0x80010004L) {                           // add members
            if (telnos.length == 0) {
                response.add("service", rlt(-1, "号码为空"));
            }
            for (String t : telnos) {
                packets.add(memberState(join(conf, t)));
            }
        } else if (cmdid == 0x80010005L || cmdid == 0x80010006L || cmdid == 0x80010007L) {
            if (!conf.members.keySet().containsAll(Arrays.asList(telnos)) || telnos.length == 0) {
                response.add("service", rlt(-4, "不是会议成员"));
                return;
            }
            for (String t : telnos) {
                if (cmdid == 0x80010005L) {                         // remove
                    conf.members.remove(t);
                    JsonObject removed = new JsonObject();
                    removed.addProperty("telno", t);
                    packets.add(notify(0x8002000FL, removed));
                } else {                                            // hang up / call again
                    Member m = conf.members.get(t);
                    m.state = cmdid == 0x80010006L ? HUNG_UP : CONNECTED;
                    packets.add(memberState(m));
                }
            }
            int online = 0;
            for (Member m : conf.members.values()) {
                online += m.state == CONNECTED ? 1 : 0;
            }
            if (online < 2) {
                packets.add(end(conf, "在线成员不足两方"));
            }
        } else if (cmdid == 0x80010009L) {                           // all member states
            response.getAsJsonObject("trans").addProperty("transid", nextTransId++);
            out.addProperty("laststate", 1);
            JsonArray members = new JsonArray();
            for (Member m : conf.members.values()) {
                JsonObject item = new JsonObject();
                item.add("member", member(m));
                members.add(item);
            }
            out.add("members", members);
        } else if (cmdid == 0x8001000AL) {                           // member mode
            Member m = conf.members.get(in.has("telno") ? in.get("telno").getAsString() : "");
            if (m == null) {
                response.add("service", rlt(-4, "不是会议成员"));
            } else {
                m.mode = in.get("confmbmode").getAsInt();
                packets.add(memberState(m));
            }
        } else if (cmdid == 0x8001000BL) {                           // recording state
            conf.recstate = in.get("confrecstate").getAsInt();
            out.addProperty("confrecstate", conf.recstate);
        } else if (cmdid == 0x8001000CL) {                           // conference state
            packets.add(confState(conf));
        } else {
            response.add("service", rlt(-5, "不支持的命令"));
        }
    }

    private static String[] telnos(JsonObject in) {
        if (!in.has("telnos") || !in.get("telnos").isJsonArray()) {
            return new String[0];
        }
        JsonArray array = in.getAsJsonArray("telnos");
        String[] telnos = new String[array.size()];
        for (int i = 0; i < telnos.length; i++) {
            telnos[i] = array.get(i).getAsString();
        }
        return telnos;
    }

    private static Member join(Conf conf, String telno) {
        Member m = new Member();
        m.telno = telno;
        m.mode = MODE_TALK;
        conf.members.put(telno, m);
        conf.calllogs.add(m);
        return m;
    }

    /** Ends the conference: keeps its record and answers the clear notification. */
    private JsonObject end(Conf conf, String cleardesc) {
        confs.remove(conf.master);
        long et = System.currentTimeMillis();
        JsonObject record = new JsonObject();
        record.addProperty("seqid", nextSeqid++);
        record.addProperty("confsid", conf.confsid);
        record.addProperty("st", conf.st - BASE_1900);
        record.addProperty("et", et - BASE_1900);
        // Every call log is written as answered, and the record's mode as master, whatever
        // happened in the conference. Records and their call logs draw seqids from the same
        // counter: a record with two call logs takes 1, its logs take 2 and 3, and the next record
        // takes 4.
        record.addProperty("calllen", String.valueOf((et - conf.st) / 1000));
        record.addProperty("cleardesc", cleardesc);
        record.addProperty("conflogdesc", "会议结束");
        record.addProperty("confmastertel", conf.master);
        record.addProperty("confmbmode", MODE_MASTER);
        JsonArray calllogs = new JsonArray();
        for (Member m : conf.calllogs) {
            JsonObject log = new JsonObject();
            log.addProperty("seqid", String.valueOf(nextSeqid++));
            log.addProperty("telno", m.telno);
            log.addProperty("st", m.st - BASE_1900);
            log.addProperty("calllogdesc", "已接听");
            calllogs.add(log);
        }
        record.add("calllogs", calllogs);
        if (!records.containsKey(conf.master)) {
            records.put(conf.master, new ArrayList<JsonObject>());
        }
        records.get(conf.master).add(record);
        JsonObject clear = new JsonObject();
        clear.addProperty("cleardesc", cleardesc);
        return notify(0x80020011L, clear);
    }

    private static JsonObject member(Member m) {
        JsonObject o = new JsonObject();
        o.addProperty("telno", m.telno);
        o.addProperty("confmbstate", m.state);
        o.addProperty("confmbmode", m.mode);
        return o;
    }

    private static JsonObject memberState(Member m) {
        return notify(0x8002000EL, member(m));
    }

    private static JsonObject confState(Conf conf) {
        JsonObject s = new JsonObject();
        s.addProperty("mbcount", conf.members.size());
        s.addProperty("confrecstate", conf.recstate);
        s.addProperty("confduration", (System.currentTimeMillis() - conf.st) / 1000);
        JsonArray logs = new JsonArray();
        for (Member m : conf.members.values()) {
            JsonObject log = new JsonObject();
            log.addProperty("telno", m.telno);
            log.addProperty("st", m.st - BASE_1900);
            log.addProperty("conflogstate", m.state == CONNECTED ? "通话中" : "已挂断");
            JsonObject item = new JsonObject();
            item.add("conflog", log);
            logs.add(item);
        }
        s.add("conflogs", logs);
        return notify(0x80020010L, s);
    }

    // ---------------------------------------------------------------- packets

    private static JsonObject rlt(int code, String desc) {
        JsonObject rlt = new JsonObject();
        rlt.addProperty("enumcode", code);
        rlt.addProperty("enumdesc", desc);
        JsonObject service = new JsonObject();
        service.add("rlt", rlt);
        return service;
    }

    /** The response to req: its header, transfer and trans, the response command id, and service. */
    private static JsonObject reply(JsonObject req, JsonObject service) {
        JsonObject p = new JsonObject();
        p.add("header", req.get("header"));
        p.add("transfer", req.get("transfer"));
        // The response command id is the request id plus 0x20000, so 0x80010002 is answered as
        // 0x80030002.
        p.addProperty("cmdid", req.get("cmdid").getAsLong() + 0x20000L);
        p.add("trans", req.get("trans").deepCopy());
        p.add("service", service);
        return p;
    }

    private static JsonObject notify(long cmdid, JsonObject service) {
        // Notifications carry a fixed header and zeroed transfer and trans, sessionid 0 included,
        // rather than values copied from any request.
        JsonObject header = new JsonObject();
        header.addProperty("pver", 1);
        JsonArray hdflag = new JsonArray();
        hdflag.add(0);
        hdflag.add(0);
        hdflag.add(0);
        header.add("hdflag", hdflag);
        header.addProperty("seq", 0);
        header.addProperty("sid", 1);
        header.addProperty("sver", 1);
        JsonObject transfer = new JsonObject();
        for (String k : new String[]{"srctype", "srcid", "desttype", "destid"}) {
            transfer.addProperty(k, 0);
        }
        JsonObject trans = new JsonObject();
        trans.addProperty("transid", 0);
        trans.addProperty("sessionid", 0);
        JsonObject p = new JsonObject();
        p.add("header", header);
        p.add("transfer", transfer);
        p.addProperty("cmdid", cmdid);
        p.add("trans", trans);
        p.add("service", service);
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
