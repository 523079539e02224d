/*
 * Exercises the conference client that ITCApiCreator.create builds, talking to a local ConfServer.
 * Just before building each api, create writes the server's router URL into shared preferences.
 * Actions report through Result, which latches the first accept or fail so the test thread can
 * block on it. Listeners and a broadcast receiver collect notifications into synchronized lists,
 * and await polls them while idling the main looper, where broadcasts are delivered. The
 * CallState, ConnectionState and SessionStore singletons persist between tests, so tearDown clears
 * a running conference or searches an idle link before stopping the server.
 */
package com.zenririo.tcsdk.voc.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zenririo.tcsdk.voc.openapi.Action;
import com.zenririo.tcsdk.voc.openapi.ConfDescription;
import com.zenririo.tcsdk.voc.openapi.ConfMemberStateNtyListener;
import com.zenririo.tcsdk.voc.openapi.ConfMembersRefreshListener;
import com.zenririo.tcsdk.voc.openapi.ConfRecordDetail;
import com.zenririo.tcsdk.voc.openapi.ConfRecordSubDetail;
import com.zenririo.tcsdk.voc.openapi.ConfStateNtyListener;
import com.zenririo.tcsdk.voc.openapi.ErrorResult;
import com.zenririo.tcsdk.voc.openapi.ITCApi;
import com.zenririo.tcsdk.voc.openapi.ITCApiCreator;
import com.zenririo.tcsdk.voc.openapi.MemberState;
import com.zenririo.tcsdk.voc.session.SessionStore;
import com.zenririo.tcsdk.voc.state.CallState;
import com.zenririo.tcsdk.voc.state.ConnectionState;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.tcsdk.ConfServer;

/** The conference client driven through ITCApiCreator.create, as TelClass does, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConfClientTest {
    /**
     * A is the client's own number and the only account the server knows. B, C and D are the other
     * members' numbers.
     */
    private static final String A = "13800000001", B = "13900000002", C = "13900000003", D = "13900000004";

    private ConfServer server;
    private Application app;
    private ITCApi api;
    /**
     * Filled by the receiver and read by the test, so it is synchronized, and readers iterate it
     * under its lock.
     */
    private final List<Intent> broadcasts = Collections.synchronizedList(new ArrayList<Intent>());

    /** Collects one action's outcome. */
    static class Result<T> implements Action<T> {
        /**
         * Counts down once, so get and error return after the first outcome. A later callback
         * would only overwrite the fields.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Volatile because the client may call accept or fail on another thread than the one
         * reading them.
         */
        volatile T value;
        volatile ErrorResult error;

        @Override
        public void accept(T result) {
            value = result;
            done.countDown();
        }

        @Override
        public void fail(ErrorResult errorResult) {
            error = errorResult;
            done.countDown();
        }

        /**
         * Waits at most ten seconds, fails if fail was called, and otherwise returns the accepted
         * value.
         */
        T get() throws InterruptedException {
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            assertEquals(null, error);
            return value;
        }

        /**
         * The reverse of get: the action must have failed, and the error is returned for its code
         * and description.
         */
        ErrorResult error() throws InterruptedException {
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            assertNotNull(error);
            return error;
        }
    }

    interface Condition {
        boolean holds();
    }

    /** Runs the main looper (broadcasts land there) until the condition holds. */
    private static void await(Condition condition) throws InterruptedException {
        // Each round idles the looper so queued broadcasts run, then sleeps 10 ms. Once ten
        // seconds have passed, the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            Thread.sleep(10);
        }
    }

    private boolean received(String action) {
        synchronized (broadcasts) {
            for (Intent intent : broadcasts) {
                if (action.equals(intent.getAction())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The preference must be written before create, which reads the router URL from it. A is
     * always the user.
     */
    private ITCApi create(String routerUrl, String password) {
        app.getSharedPreferences("sp_name_in_user_module_share_holder", 0).edit()
                .putString("router_urls", routerUrl).commit();
        return ITCApiCreator.create(app, A, password);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Only A with password 12345678 is registered, so any other password fails login.
        server = new ConfServer().addAccount(A, "12345678");
        // Collects the client's login-error, disconnect, idle and clear broadcasts for received to
        // search.
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"action.tc.login.err", "action.tc.voc.disconnected",
                "action.tc.conf.idle", "action.tc.conf.clear"}) {
            filter.addAction(action);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
        api = create(server.routerUrl(), "12345678");
    }

    /** Leaves no conference and no open socket behind: a running one is cleared, an idle link searched. */
    @After
    public void tearDown() throws Exception {
        if (ConnectionState.getInstance().isConnected()) {
            if (CallState.getInstance().isIn()) {
                endConference();
            } else {
                api.search(new Result<Integer>());
                await(() -> ConnectionState.getInstance().isIdle());
            }
        }
        server.stop();
    }

    private void startConference() throws Exception {
        Result<Boolean> call = new Result<>();
        // call answers true when the conference is accepted, while CallState changes separately,
        // so both are awaited.
        api.call(new String[]{B, C}, call);
        assertTrue(call.get());
        await(() -> CallState.getInstance().isIn());
    }

    private void endConference() throws Exception {
        // Cleared first so that received sees only this conference's disconnect.
        broadcasts.clear();
        Result<Boolean> clear = new Result<>();
        api.clear("挂断", clear);
        assertTrue(clear.get());
        await(() -> received("action.tc.voc.disconnected"));
    }

    /**
     * Formats each member as tel:mode so that refreshes compare as plain string lists.
     */
    private static List<String> tels(MemberState[] states) {
        List<String> tels = new ArrayList<>();
        for (MemberState s : states) {
            tels.add(s.getTel() + ":" + s.getConfmbmode());
        }
        return tels;
    }

    @Test
    public void callStartsAConferenceAndTheStateListenerReportsItsMembers() throws Exception {
        final List<String> members = Collections.synchronizedList(new ArrayList<String>());
        api.register(new ConfStateNtyListener() {
            @Override
            public void onChange(int mbcount, int confrecstate, int confduration, ConfDescription[] descriptions) {
                // Only the first report is kept, so later state changes do not add duplicates.
                if (members.isEmpty()) {
                    for (ConfDescription d : descriptions) {
                        members.add(d.telno + ":" + d.conflogstate);
                    }
                }
            }

            @Override
            public void onClear(String cleardesc) {
            }
        });
        startConference();
        assertTrue(CallState.getInstance().isIn());
        await(() -> members.size() == 3);
        // The owner comes first, then the callees in the order passed to call.
        assertEquals(Arrays.asList(A + ":通话中", B + ":通话中", C + ":通话中"), members);
    }

    @Test
    public void addRemoveAndModeReachTheMemberListeners() throws Exception {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final List<List<String>> refreshes = Collections.synchronizedList(new ArrayList<List<String>>());
        api.register(new ConfMemberStateNtyListener() {
            @Override
            public void onSpeak(String telno) {
            }

            @Override
            public void onChange(MemberState m) {
                events.add(m.getTel() + ":" + m.getConfmbmode());
            }

            @Override
            public void onRemove(String telno) {
                events.add("-" + telno);
            }
        });
        api.register(new ConfMembersRefreshListener() {
            @Override
            public void onRefresh(MemberState[] states) {
                refreshes.add(tels(states));
            }
        });
        startConference();
        Result<Boolean> add = new Result<>(), remove = new Result<>(), mode = new Result<>();
        api.addMembers(new String[]{D}, add);
        assertTrue(add.get());
        api.removeMembers(new String[]{B}, remove);
        assertTrue(remove.get());
        api.setMemberMode(C, 3, mode);
        assertTrue(mode.get());

        // The three changes may arrive in any order, so they are compared as a set.
        await(() -> events.size() == 3);
        assertEquals(new HashSet<>(Arrays.asList(D + ":2", "-" + B, C + ":3")), new HashSet<>(events));
        // After B is removed, a refresh lists A with mode 1, C with the mode 3 just set and the
        // added D with mode 2. The wait ends once any refresh matches exactly, in this order.
        final List<String> expected = Arrays.asList(A + ":1", C + ":3", D + ":2");
        await(() -> refreshes.contains(expected));
    }

    @Test
    public void moreRequestsAtOnceThanTheSocketQueueHoldsAreAllAnswered() throws Exception {
        startConference();
        List<Result<Boolean>> modes = new ArrayList<>();
        // Forty requests go out without waiting, alternating mode 2 and 3 through i % 2. Each one
        // must still be answered true within get's ten seconds.
        for (int i = 0; i < 40; i++) {
            Result<Boolean> mode = new Result<>();
            api.setMemberMode(C, 2 + i % 2, mode);
            modes.add(mode);
        }
        for (Result<Boolean> mode : modes) {
            assertTrue(mode.get());
        }
    }

    @Test
    public void clearEndsTheConferenceBroadcastsAndCloses() throws Exception {
        final String[] reason = {null};
        api.register(new ConfStateNtyListener() {
            @Override
            public void onChange(int mbcount, int confrecstate, int confduration, ConfDescription[] descriptions) {
            }

            @Override
            public void onClear(String cleardesc) {
                reason[0] = cleardesc;
            }
        });
        startConference();
        endConference();
        // Checked without waiting: by the time endConference saw the disconnect, the clear
        // broadcast must have arrived too.
        assertTrue(received("action.tc.conf.clear"));
        assertTrue(ConnectionState.getInstance().isIdle());
        assertTrue(CallState.getInstance().isIdle());
        // onClear receives the description that was passed to clear.
        await(() -> "挂断".equals(reason[0]));
    }

    @Test
    public void pullsTheEndedConferencesPageByPageAndStoresThem() throws Exception {
        // Taken before the calls, so each record's start time must lie within a minute of it.
        long before = System.currentTimeMillis();
        startConference();
        endConference();
        startConference();
        endConference();

        // Two conferences are held, so two records come back. Each has three sub-details with the
        // owner first and B second.
        Map<ConfRecordDetail, List<ConfRecordSubDetail>> records = api.pullConfRecord();
        assertEquals(2, records.size());
        // Stored records are keyed by "a" followed by the owner number.
        String userId = "a" + A;
        for (Map.Entry<ConfRecordDetail, List<ConfRecordSubDetail>> e : records.entrySet()) {
            assertEquals(A, e.getKey().confmastertel);
            assertEquals(1, e.getKey().confmbmode);
            assertEquals("挂断", e.getKey().cleardesc);
            assertTrue(Math.abs(e.getKey().st - before) < 60000);
            assertEquals(3, e.getValue().size());
            assertEquals(B, e.getValue().get(1).telno);
        }

        List<ConfRecordDetail> stored = api.GetAllConfRecordKeyDetailsByUserId(userId);
        assertEquals(2, stored.size());
        String confsid = stored.get(0).confsid;
        assertEquals(3, api.GetConfRecordSubDetails(userId, confsid).size());
        // Deleting one record also removes its sub-details and leaves the other record.
        api.DelConfRecord(userId, confsid);
        assertEquals(1, api.GetAllConfRecordKeyDetailsByUserId(userId).size());
        assertTrue(api.GetConfRecordSubDetails(userId, confsid).isEmpty());
    }

    @Test
    public void aWrongPasswordOrNoServerOrNoNetworkFailsTheAction() throws Exception {
        // A wrong password fails the call with -6004 and broadcasts a login error carrying code -1
        // and a description.
        api = create(server.routerUrl(), "wrong");
        Result<Boolean> call = new Result<>();
        api.call(new String[]{B, C}, call);
        assertEquals(-6004, call.error().getErrCode());
        await(() -> received("action.tc.login.err"));
        Intent err = broadcasts.get(0);
        assertEquals(-1, err.getIntExtra("action.tc.login.err.code", 0));
        assertEquals("密码错误", err.getStringExtra("action.tc.login.err.desc"));

        // Binding to port 0 and closing again yields a local port that nothing listens on, so the
        // router cannot be reached.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        api = create("http://127.0.0.1:" + closed.getLocalPort() + "/MsgIo/Router", "12345678");
        call = new Result<>();
        api.call(new String[]{B, C}, call);
        assertEquals(-6004, call.error().getErrCode());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the call fails with a different code, -6002, and the link is
        // never connected.
        shadowOf(cm).setActiveNetworkInfo(null);
        call = new Result<>();
        api.call(new String[]{B, C}, call);
        assertEquals(-6002, call.error().getErrCode());
        assertFalse(ConnectionState.getInstance().isConnected());
    }

    @Test
    public void memberCommandsNeedAConferenceAndACallNeedsNumbers() throws Exception {
        // Before any conference, adding members fails with -6004.
        Result<Boolean> add = new Result<>();
        api.addMembers(new String[]{D}, add);
        assertEquals(-6004, add.error().getErrCode());

        Result<Boolean> call = new Result<>();
        // An empty number list fails at once with code -1.
        api.call(new String[0], call);
        ErrorResult error = call.error();
        assertEquals(-1, error.getErrCode());
        assertEquals("号码为空", error.getErrDesc());

        Result<Boolean> remove = new Result<>();
        api.removeMembers(new String[]{B}, remove);
        assertEquals("没有进行中的会议", remove.error().getErrDesc());
    }

    @Test
    public void aLostSessionResetsTheLoginAndTheNextPullLogsInAgain() throws Exception {
        // The first pull logs in and finds no records on the fresh server.
        assertTrue(api.pullConfRecord().isEmpty());
        assertTrue(SessionStore.isAuthed());
        // A second server that knows A but not the session from the first. Its first pull comes
        // back empty and drops authentication, and the next pull logs in again.
        ConfServer restarted = new ConfServer().addAccount(A, "12345678");
        try {
            api = create(restarted.routerUrl(), "12345678");
            assertTrue(api.pullConfRecord().isEmpty());
            assertFalse(SessionStore.isAuthed());
            api.pullConfRecord();
            assertTrue(SessionStore.isAuthed());
        } finally {
            // The server from setUp is stopped in tearDown, so only this second one is stopped
            // here.
            restarted.stop();
        }
    }
}
