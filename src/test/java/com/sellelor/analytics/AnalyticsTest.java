/*
 * Runs the analytics upload against a local stub server that accepts the key "key-1". A batch must
 * get through HttpMethodUtil's default path and through both the OkHttp2 and OkHttp3 wrappers. A
 * wrong app key must fail with "invalid token", and a stopped server must fail. The file also
 * checks the persisted device id and a duration formatter. Constants are static, so setUp points
 * serverUrl and appKey at the stub before every test.
 */
package com.sellelor.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sellelor.analytics.qsanalytics.Constants;
import com.sellelor.analytics.util.http.HttpCallback;
import com.sellelor.analytics.util.http.HttpMethodUtil;
import com.sellelor.analytics.util.http.IHttpUtil;
import com.sellelor.analytics.util.http.OkHttp2Util;
import com.sellelor.analytics.util.http.OkHttp3Util;
import com.sellelor.analytics.util.info.DeviceIdFileUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.wlf.filedownloader.util.TimeUtil;

import stubs.analytics.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private AnalyticsServer server;

    @Before
    public void setUp() throws Exception {
        server = new AnalyticsServer("key-1");
        Constants.appKey = "key-1";
        Constants.serverUrl = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the callback; returns null for success, else the failure message. */
    private static String post(IHttpUtil util, String url, String body) throws Exception {
        // The latch turns the asynchronous callback into a blocking call. result starts as a
        // marker and becomes null only if onSuccess ran. If no callback arrives within 20 s the
        // assert fails.
        final CountDownLatch done = new CountDownLatch(1);
        final String[] result = {"(no answer)"};
        HttpCallback callback = new HttpCallback() {
            public void onSuccess() { result[0] = null; done.countDown(); }
            public void onFail(String msg) { result[0] = "fail:" + msg; done.countDown(); }
        };
        if (util == null) {
            // With no util, the default sender is used. The batch count asserted below shows it
            // posts to Constants.serverUrl.
            HttpMethodUtil.getInstance().doPostEvent(body, callback);
        } else {
            util.doPost(url, body, callback);
        }
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void postsABatchThroughEitherOkHttp() throws Exception {
        assertNull(post(null, null, "{\"events\":[1]}"));
        String url = server.url() + "/statis/batchfeedback";
        assertNull(post(OkHttp2Util.create(), url, "{\"events\":[2]}"));
        assertNull(post(OkHttp3Util.create(), url, "{\"events\":[3]}"));
        // One stored batch per path proves all three reached the stub.
        assertEquals(3, server.batches.size());
    }

    @Test
    public void aBadTokenOrNoServerFails() throws Exception {
        String url = server.url() + "/statis/batchfeedback";
        // The stub accepts only "key-1", so after this static change both clients must be refused.
        Constants.appKey = "other";
        assertEquals("fail:invalid token", post(OkHttp2Util.create(), url, "{}"));
        assertEquals("fail:invalid token", post(OkHttp3Util.create(), url, "{}"));
        server.stop();
        // With the server stopped, any failure message is accepted; only the "fail:" prefix is
        // checked.
        assertTrue(post(OkHttp3Util.create(), url, "{}").startsWith("fail:"));
        // Refused or failed posts must never be stored as batches.
        assertTrue(server.batches.isEmpty());
    }

    @Test
    public void keepsTheDeviceId() {
        String id = DeviceIdFileUtil.getId();
        assertNotNull(id);
        // The id is 32 characters and stays the same on a second call until setId replaces it.
        assertEquals(32, id.length());
        assertEquals(id, DeviceIdFileUtil.getId());
        DeviceIdFileUtil.setId("abc");
        assertEquals("abc", DeviceIdFileUtil.getId());
    }

    @Test
    public void formatsDurations() {
        // 3725 s is 1 h 2 min 5 s, giving "01:02:05". Hours are not wrapped at 24 and widen past
        // two digits, so 360000 s gives "100:00:00".
        assertEquals("01:02:05", TimeUtil.seconds2HH_mm_ss(3725));
        assertEquals("00:00:59", TimeUtil.seconds2HH_mm_ss(59));
        assertEquals("02:00:00", TimeUtil.seconds2HH_mm_ss(7200));
        assertEquals("100:00:00", TimeUtil.seconds2HH_mm_ss(360000));
    }
}
