/*
 * Drives camera discovery end to end on a fake Wi-Fi network with two stub cameras. The scan
 * activity starts QsEyeService, and the service must list only the free camera. Picking it returns
 * its ip and serial as the activity result. Posting use and release events over EventBus makes the
 * service claim and then free that camera. Online and offline events reach the test through its
 * @Subscribe methods. Teardown runs setup in reverse: stop scanning, destroy the service and
 * activity, stop the cameras, reset the network stub.
 */
package com.cydelix.tangmeeting.qseye.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.cydelix.tangmeeting.MeetingSupport;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.qseye.event.CameraOfflineEvent;
import com.cydelix.tangmeeting.qseye.event.CameraOnlineEvent;
import com.cydelix.tangmeeting.qseye.event.CameraReleaseEvent;
import com.cydelix.tangmeeting.qseye.event.CameraUseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.meeting.Lan;
import stubs.meeting.MeetingCamera;

/** Finding a meeting camera on the Wi-Fi, using it and giving it back. */
@RunWith(RobolectricTestRunner.class)
public class QsEyeTest {
    /**
     * A CopyOnWriteArrayList is used so subscribers may add from other threads while the test
     * reads or clears the list.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private MeetingCamera free;
    private MeetingCamera busy;
    private ActivityController<QsEyeScanActivity> scan;
    private ServiceController<QsEyeService> service;

    @Subscribe
    public void onOnline(CameraOnlineEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onOffline(CameraOfflineEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // The phone is 127.0.0.1 on a /24 network: the search goes to 127.0.0.255.
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo holds addresses in little-endian byte order, so the lowest byte is the first
        // octet.
        dhcp.ipAddress = 0x0100007F;
        dhcp.netmask = 0x00FFFFFF;
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);
        Lan.install();
        // The camera whose user field is "N" counts as free and is the one expected in the list.
        // The other starts with a user set and must stay out of it.
        free = new MeetingCamera("127.0.0.2", "QS1002", "QsEye-A", "N", 100).start();
        busy = new MeetingCamera("127.0.0.3", "QS1003", "QsEye-B", "7", 100).start();
        // Registering routes both @Subscribe handlers into events. It is undone first in tearDown.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (service != null) {
            // Scanning is stopped and pending work is drained before destroy, so nothing the scan
            // queued runs after the service is gone.
            service.get().stopScan();
            MeetingSupport.idle();
            service.destroy();
        }
        if (scan != null) {
            scan.pause().stop().destroy();
        }
        busy.stop();
        free.stop();
        Lan.reset();
        MeetingSupport.idle();
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, about five seconds in all, calling
     * MeetingSupport.idle() each round so posted work runs. The final assert turns a timeout into
     * a test failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            MeetingSupport.idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aFreeCameraIsFoundUsedAndGivenBack() throws Exception {
        scan = Robolectric.buildActivity(QsEyeScanActivity.class).setup();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(QsEyeService.class.getName(), start.getComponent().getClassName());
        // The service is built from the exact intent the activity sent, then created and given one
        // start command with flags 0 and start id 1.
        service = Robolectric.buildService(QsEyeService.class, start).create().startCommand(0, 1);

        final ListView list = (ListView) scan.get().findViewById(R.id.qseye_scan_list);
        // Only the free camera qualifies, so the count must settle at exactly one row.
        waitFor(() -> list.getCount() == 1);
        assertEquals("QsEye-A QS1002", list.getItemAtPosition(0).toString());
        // By the time the camera is listed, the service has set its resolution to "4".
        assertEquals("4", free.getResolution());
        // Clicking row 0 must put the camera's ip and serial into the activity's result intent.
        list.performItemClick(null, 0, 0);
        Intent chosen = shadowOf(scan.get()).getResultIntent();
        assertEquals("127.0.0.2", chosen.getStringExtra("qseye_ip"));
        assertEquals("QS1002", chosen.getStringExtra("qseye_sn"));

        // Using the camera must set its user to "1" and raise an online event carrying its serial.
        EventBus.getDefault().post(new CameraUseEvent("127.0.0.2"));
        waitFor(() -> !events.isEmpty());
        assertEquals("1", free.getUser());
        assertEquals("QS1002", ((CameraOnlineEvent) events.get(0)).getCameraInfo().getSerialNumber());

        EventBus.getDefault().post(new CameraReleaseEvent("127.0.0.2"));
        // Releasing must put the camera's user back to "N", the free marker.
        waitFor(() -> "N".equals(free.getUser()));

        // Switched off: no heartbeat for ten seconds and it is offline.
        free.stop();
        // The list is cleared first so events.get(0) can only be the offline event.
        events.clear();
        Thread.sleep(200);
        // The short real sleep lets the stopped stub fall silent. Idling 11000 ms then passes the
        // ten-second limit so the service reports it offline.
        MeetingSupport.idleFor(11000);
        assertEquals("QS1002", ((CameraOfflineEvent) events.get(0)).getSerialNumber());
    }
}
