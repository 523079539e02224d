/*
 * Runs a background service that finds cameras on the local network by UDP broadcast on port 5555
 * and tracks which of them are online. A receive task binds one datagram socket and loops reading
 * packets, while a timer thread broadcasts a "CAM" probe through that same socket every five
 * seconds. Type 1 announcements add accepted cameras and start an HTTP call that sets the stream
 * resolution, posting a scanned event once the camera answers "OK". Type 5 heartbeats refresh a
 * ten-second timeout whose expiry drops the camera and posts an offline event. Use and release
 * requests arrive as EventBus events and leave as broadcasts, and the camera maps are mostly
 * changed on the main thread through the handler and AsyncTask progress updates.
 */
package com.cydelix.tangmeeting.qseye.scan;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.qseye.CameraInfo;
import com.cydelix.tangmeeting.qseye.CameraStatus;
import com.cydelix.tangmeeting.qseye.event.CameraOfflineEvent;
import com.cydelix.tangmeeting.qseye.event.CameraOnlineEvent;
import com.cydelix.tangmeeting.qseye.event.CameraReleaseEvent;
import com.cydelix.tangmeeting.qseye.event.CameraScannedEvent;
import com.cydelix.tangmeeting.qseye.event.CameraUseEvent;
import com.cydelix.tangmeeting.util.NetworkUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QsEyeService extends Service {

    private static final String TAG = "QsEyeService";

    /**
     * Port both bound locally and targeted by every broadcast, so probes and camera replies share
     * one socket.
     */
    private static final int SERVER_PORT = 5555;

    private boolean currentNetIsWifiAp = false;

    /**
     * Shared socket, created by the receive task and used for every send; senders skip sending
     * while it is still null, so nothing goes out until the receive task has bound the port.
     */
    private DatagramSocket server;

    /**
     * Pending heartbeat timeout per camera serial number; startTimeout keeps at most one entry per
     * serial and replaces it on each heartbeat.
     */
    private SimpleArrayMap<String, HeartbeatTimeoutRunnable> runnableMap = new SimpleArrayMap<>();

    /**
     * Count of resolution-setting attempts per serial number; it is set to 0 when a camera is
     * added, so set720p always finds an entry to unbox.
     */
    private Map<String, Integer> retryTimeMap = new HashMap<>();

    /**
     * Attempt limit for set720p; the check is "greater than", so counts 0 through 10 each send a
     * request, 11 in all, before the camera is dropped.
     */
    int tryTime = 10;

    /**
     * Fires the periodic probe broadcast; a cancelled Timer cannot schedule again, so scanning
     * cannot be restarted with this instance.
     */
    private Timer scanTimer = new Timer();

    private SendPacketsTask sendPacketsTask = new SendPacketsTask();

    private ReceivePacketsTask receivePacketsTask = new ReceivePacketsTask();

    /**
     * Keyed by serial number; each value carries the camera's info, online flag and last heartbeat
     * time.
     */
    private SimpleArrayMap<String, CameraStatus> cameras = new SimpleArrayMap<>();// 在线的摄像头

    /**
     * Built while the service is constructed on the main thread, so posted runnables and heartbeat
     * timeouts run on the main thread.
     */
    private Handler handler = new Handler();

    private WifiStateReceiver wifiStateReceiver = new WifiStateReceiver();

    public QsEyeService() {
        // Registering here lets the use and release subscribers receive events for the service's
        // whole life; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The scan task is started only once, and the receive task again whenever it has ended. A
        // repeat start while it runs only clears the known cameras, so each one gets
        // rediscovered and the 720p setup runs again.
        if (receivePacketsTask != null && receivePacketsTask.isRunning == false) {
            // PENDING means the task has never been executed; an AsyncTask can run only once, so a
            // finished one must be replaced before listening again.
            if (receivePacketsTask.getStatus() != AsyncTask.Status.PENDING) {
                // Closing the old socket first frees port 5555 so the new task can bind it.
                receivePacketsTask.unBindPort();
                receivePacketsTask = new ReceivePacketsTask();
                startServer();
            } else {
                startServer();
                startScan();
                currentNetIsWifiAp = NetworkUtil.isWifiApOpen(this);
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(wifiStateReceiver, filter);
            }
        } else {
            cameras.clear();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(wifiStateReceiver);
        scanTimer.cancel();
        receivePacketsTask.cancel(true);
        // cancel(true) interrupts the worker, but a blocked DatagramSocket.receive does not react
        // to interrupts; closing the socket makes receive throw SocketException, which ends the
        // loop.
        receivePacketsTask.unBindPort();
    }

    public void startScan() {
        // Uses the thread pool rather than the default serial executor, because the receive task
        // does not return while listening and would hold this task back.
        sendPacketsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void stopScan() {
        sendPacketsTask.cancel(true);
    }

    private void startServer() {
        if (receivePacketsTask.isRunning == false) {
            // onPreExecute sets isRunning synchronously inside executeOnExecutor, so a second call
            // for a running task is skipped instead of throwing IllegalStateException.
            receivePacketsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void stopServer() {
        receivePacketsTask.cancel(true);
        receivePacketsTask = new ReceivePacketsTask();
        startServer();
    }

    private void startTimeout(String sn) {
        // Drops the previous timeout for this camera so only the newest one, ten seconds after the
        // latest heartbeat, can mark it offline.
        if (runnableMap.containsKey(sn)) {
            HeartbeatTimeoutRunnable runnable = runnableMap.remove(sn);
            handler.removeCallbacks(runnable);
            // Also disarms it, so it does nothing even if it has already left the queue.
            runnable.setNeedCheck(false);
        }
        HeartbeatTimeoutRunnable runnable = new HeartbeatTimeoutRunnable(sn);
        // The camera must send another heartbeat within 10000 ms, or HeartbeatTimeoutRunnable
        // removes it.
        handler.postDelayed(runnable, 10000);
        runnableMap.put(sn, runnable);
    }

    /**
     * Asks the camera over HTTP to change its stream resolution, retrying on a failed call or on
     * any response message other than "OK"; success posts CameraScannedEvent.
     */
    private void set720p(final String ip, final CameraInfo cameraInfo) {
        final String serialNumber = cameraInfo.getSerialNumber();
        int retryTime = retryTimeMap.get(serialNumber);
        LogUtil.i(TAG, serialNumber + ", set720P time: " + retryTime);
        // Example: after 11 unsuccessful requests the count reaches 11, so the camera is removed
        // from the known set and its count cleared; a later announcement can add it again,
        // starting from 0.
        if (retryTime > tryTime) {
            LogUtil.i(TAG, "serialNumber, set720P 10 times, return");
            cameras.remove(serialNumber);
            retryTimeMap.remove(serialNumber);
            return;
        } else {
            retryTimeMap.put(serialNumber, ++retryTime);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().get().url("http://"
                        + ip + "/setting/cgi-bin/fd_control_client?func=fd_set_stream_resolution&data=4").build();
                Call call = client.newCall(request);
                // Asynchronous; the callbacks run on OkHttp's threads, so a retry calls set720p
                // from there rather than from the main thread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.i(TAG, serialNumber + ", set 720P error : " + e.getMessage());
                        set720p(ip, cameraInfo);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.i(TAG, serialNumber + ", set 720P : " + response.message());
                        // Compares the HTTP status message, not the body, with "OK".
                        if (TextUtils.equals("OK", response.message())) {
                            EventBus.getDefault().post(new CameraScannedEvent(cameraInfo));
                            // Resetting to 0 keeps the entry present, so a later call for this
                            // serial can still unbox it.
                            retryTimeMap.put(serialNumber, 0);
                        } else {
                            set720p(ip, cameraInfo);
                        }
                    }
                });
            }
        });
    }

    private class SendPacketsTask extends AsyncTask<Void, Void, Void> {

        public SendPacketsTask() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // doInBackground only schedules the timer and returns at once; the probes are sent
            // from the Timer's own thread, first after 1000 ms and then every 5000 ms.
            scanTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        InetAddress local = getBroadcastAddress();
                        String messageStr = "CAM";
                        // The length passed is the character count, which equals the byte count
                        // for this ASCII text.
                        DatagramPacket packet = new DatagramPacket(messageStr.getBytes(), messageStr.length(), local, SERVER_PORT);
                        if (server != null) {
                            server.send(packet);
                        }
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }, 1000L, 5000L);

            return null;
        }

        public void sendUsePacket(final String hardwareIp) {
            // The payload carries only what getIpAddressLastNumber derives from the camera's
            // address, not the full address.
            final String ip = NetworkUtil.getIpAddressLastNumber(hardwareIp);
            // One new thread per packet, because these methods are called on the main thread,
            // where Android forbids network I/O.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Example: if the reduced value is 23, the text sent is "USE|23";
                        // "RELEASE|23" is built the same way below.
                        String messageStr = "USE|" + ip;
                        InetAddress local = getBroadcastAddress();
                        DatagramPacket packet = new DatagramPacket(messageStr.getBytes(), messageStr.length(), local, SERVER_PORT);
                        if (server != null) {
                            server.send(packet);
                        }
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        public void sendReleasePacket(final String hardwareIp) {
            final String ip = NetworkUtil.getIpAddressLastNumber(hardwareIp);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String messageStr = "RELEASE|" + ip;
                        InetAddress local = getBroadcastAddress();
                        DatagramPacket packet = new DatagramPacket(messageStr.getBytes(), messageStr.length(), local, SERVER_PORT);
                        if (server != null) {
                            server.send(packet);
                        }
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Stops the probe timer when the task is cancelled; the Timer stays unusable
            // afterwards.
            scanTimer.cancel();
        }

        private void checkCameraStatus() {
            int size = cameras.size();
            for (int i = 0; i < size; i++) {
                CameraStatus cameraStatus = cameras.valueAt(i);
                //说明摄像头不再继续发送数据
                long current = System.currentTimeMillis();
                if (current - cameraStatus.getHeartBeatTime() > 12000) {
                    String sn = cameraStatus.getCameraInfo().getSerialNumber();
                    if (runnableMap.containsKey(sn)) {
                        handler.removeCallbacks(runnableMap.get(sn));
                        EventBus.getDefault().post(new CameraOfflineEvent(sn));
                    }
                }
            }
        }

    }

    /**
     * Ten-second heartbeat watchdog for one camera, scheduled by startTimeout on the main-thread
     * handler.
     */
    private class HeartbeatTimeoutRunnable implements Runnable {

        private String sn;

        /**
         * Cleared by startTimeout when a newer heartbeat replaces this runnable.
         */
        private boolean needCheck = true;

        public HeartbeatTimeoutRunnable(String sn) {
            this.sn = sn;
        }

        public void setNeedCheck(boolean needCheck) {
            this.needCheck = needCheck;
        }

        @Override
        public void run() {
            // Checks the map too, since the camera may already have been removed as occupied or
            // after failed setup.
            if (needCheck && cameras.containsKey(sn)) {
                cameras.remove(sn);
                runnableMap.remove(sn);
                LogUtil.i("QsEyeService", "--> camera offline:" + sn);
                EventBus.getDefault().post(new CameraOfflineEvent(sn));
            }
        }
    }

    private class ReceivePacketsTask extends AsyncTask<Void, String, Void> {

        private boolean threadLoop = true;

        private Timer scanCameraTimer;

        private boolean isRunning;

        private boolean isScanning = false;

        private ReceivePacketsTask() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            startServer();

            return null;
        }

        private void startServer() {
            try {
                if (NetworkUtil.isWifiApOpen(QsEyeService.this)) {
                    // Both branches bind port 5555 on the wildcard address; if binding fails,
                    // SocketException ends the task with isRunning false, so the next start
                    // command tries again.
                    server = new DatagramSocket(5555, InetAddress.getByName("0.0.0.0"));
                } else {
                    server = new DatagramSocket(5555);
                }

                // Runs until the flag clears, or until closing the socket makes receive throw and
                // leave through the catch.
                while (threadLoop && server != null) {

                    // Datagrams longer than 300 bytes are cut to the buffer size.
                    byte[] recvBuf = new byte[300];
                    DatagramPacket recvPacket = new DatagramPacket(recvBuf, recvBuf.length);
                    server.receive(recvPacket);
                    // Decodes only the bytes actually received, with the platform default charset.
                    String recvStr = new String(recvPacket.getData(), 0, recvPacket.getLength());
                    LogUtil.i(TAG, "Server receive: " + recvStr);
                    final InetAddress addr = recvPacket.getAddress();
                    // 接收发送的一包数据
                    if (recvStr.contains("|")) {

                        final String[] arr = recvStr.split("\\|");

                        // 当第一位不是数字时直接跳到下次循环，不处理
                        if (arr.length == 0 || arr[0].isEmpty() || !Character.isDigit(arr[0].charAt(0))) {
                            continue;
                        }
                        int type;
                        try {
                            type = Integer.parseInt(arr[0]);
                        } catch (NumberFormatException e) {
                            continue;
                        }

                        // Compared with camera fields to tell whether they hold "N", this phone's
                        // value or another phone's.
                        final String phoneIP = getIpAddress();

                        if (5 == type) {// 正在使用
                            // Heartbeat layout: arr[1] is the serial number and arr[3] the
                            // occupant field; example "5|A1|x|N" splits into four fields and
                            // passes because arr[3] is "N".
                            if (threadLoop && arr.length > 3) {
                                if (arr.length > 2 && !TextUtils.isEmpty(arr[1]) && (TextUtils.equals("N", arr[3]) || TextUtils.equals(arr[3], phoneIP))) {
                                    // Hands serial and occupant to onProgressUpdate on the main
                                    // thread, which ignores serials not yet in cameras.
                                    publishProgress(arr[1], arr[3]);
                                    // A heartbeat from an unknown camera triggers an immediate
                                    // probe, so the camera sends the type 1 announcement that adds
                                    // it.
                                    if (!cameras.containsKey(arr[1])) {// 不在在线摄像机集合中
                                        String messageStr = "CAM";
                                        try {
                                            InetAddress local = getBroadcastAddress();
                                            DatagramPacket packet = new DatagramPacket(messageStr.getBytes(), messageStr.length(), local, SERVER_PORT);
                                            if (server != null) {
                                                server.send(packet);
                                            }
                                        } catch (UnknownHostException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } else if (1 == type) {// 摄像机上线

                            boolean filter = false;

                            // Announcement layout: arr[1] serial, arr[2] model, arr[3] firmware,
                            // arr[4] last IP; fewer than five fields leaves accept false, so
                            // arr[2] to arr[4] are read only when present.
                            if (arr.length < 2 || TextUtils.isEmpty(arr[1])) continue;

                            // Example: with this phone's value 17, "1|A1|m|f|N" and "1|A1|m|f|17"
                            // are accepted, while "1|A1|m|f|23" is not.
                            if (arr.length > 4) {
                                // 对应相同的上次IP的摄像机才添加
                                filter = TextUtils.equals("N", arr[4]) || TextUtils.equals(arr[4], phoneIP);
                            }

                            final boolean accept = filter;
                            // Posted to the main-thread handler so these map updates run on the
                            // same thread as heartbeat handling and timeouts.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                // Each serial is added only once; a repeat announcement for a
                                // known camera falls to the else branch.
                                if (accept && !cameras.containsKey(arr[1])) {
                                    CameraInfo info = new CameraInfo();
                                    info.setFw_version(arr[3]);
                                    info.setIpAddress(addr.getHostAddress());
                                    info.setModelName(arr[2]);
                                    info.setSerialNumber(arr[1]);
                                    info.setLastIp(arr[4]);

                                    CameraStatus status = new CameraStatus();
                                    status.setCameraInfo(info);

                                    cameras.put(info.getSerialNumber(), status);
                                    // The count must exist before set720p reads it.
                                    retryTimeMap.put(info.getSerialNumber(), 0);

                                    // At this point the camera is only in the local set;
                                    // CameraScannedEvent follows once the resolution call
                                    // succeeds.
                                    set720p(addr.getHostAddress(), info);
                                } else {
                                    String sn = arr[1];
                                    // A known camera whose announcement names another phone is
                                    // treated as taken: it is dropped, its timeout cancelled and
                                    // an offline event posted.
                                    if (arr.length > 4 && cameras.containsKey(sn) && !TextUtils.equals("N", arr[4])
                                            && !TextUtils.equals(arr[4], phoneIP)) {
                                        cameras.remove(sn);
                                        Runnable r = runnableMap.remove(sn);
                                        handler.removeCallbacks(r);

                                        LogUtil.i("QsEyeService", "--> camera occupied:" + sn);
                                        EventBus.getDefault().post(new CameraOfflineEvent(sn));
                                    }
                                }
                                }
                            });
                        }
                    }
                }

                // Reached only when the loop ends without an exception; otherwise unBindPort
                // closes the socket.
                if (server != null) {
                    server.close();
                }
            } catch (SocketException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // values[0] is the serial and values[1] the occupant field from the heartbeat.
            String sn = values[0];
            // 在已经记录了的摄像机集合中，就更新其心跳时间
            if (cameras.containsKey(sn)) {

                CameraStatus status = cameras.get(sn);
                // Both branches store the heartbeat time and restart the ten-second timeout; only
                // a status not yet marked online is also flipped online.
                if (!status.isOnline()) {
                    status.setOnline(true);
                    status.setHeartBeatTime(System.currentTimeMillis());
                    LogUtil.i(TAG, "--> push new camera online: " + sn);
                    startTimeout(sn);
                } else {
                    status.setHeartBeatTime(System.currentTimeMillis());
                    startTimeout(sn);
                }
                // 即是自己占用的摄像机就发通知
                String ip = getIpAddress();
                // Posted on every such heartbeat, not just the first, whenever the occupant field
                // equals this phone's value.
                if (TextUtils.equals(ip, values[1])) {
                    EventBus.getDefault().post(new CameraOnlineEvent(status.getCameraInfo()));
                }
            }
        }

        public void unBindPort() {
            // Also used by the service to end a blocked receive, since closing the socket makes
            // receive throw.
            if (server != null) {
                server.close();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Read by onStartCommand and startServer to decide whether a new task is needed;
            // AsyncTask calls onCancelled instead of this method for a cancelled task.
            isRunning = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs synchronously on the calling thread inside executeOnExecutor, so the flag is
            // true before the background work begins.
            isRunning = true;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            threadLoop = false;
        }
    }

    private InetAddress getBroadcastAddress() {
        InetAddress address = null;
        try {
            if (NetworkUtil.isWifiApOpen(this)) {
                address = InetAddress.getByName("192.168.43.255");
            } else {
                WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                DhcpInfo dhcp = wm.getDhcpInfo();
                if (dhcp == null) {
                    address = InetAddress.getByName("255.255.255.255");
                } else {
                    int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
                    byte[] quads = new byte[4];
                    for (int k = 0; k < 4; k++) {
                        // DhcpInfo keeps the first octet in the low byte, so shifting by 0, 8, 16
                        // and 24 bits yields the octets in order.
                        quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
                    }
                    address = InetAddress.getByAddress(quads);
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return address;
    }

    private String getIpAddress() {
        // Reduced the same way as the camera addresses in use and release packets, so it can be
        // compared with the fields cameras send back.
        String ipAddress = NetworkUtil.getIpAddress(this);
        return NetworkUtil.getIpAddressLastNumber(ipAddress);
    }

    private class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 获取联网状态的NetworkInfo对象
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null) {
                    if (info.isAvailable()) {
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraUse(CameraUseEvent event) {// 添加摄像机成功
        // Runs on the main thread; sendUsePacket moves the send to its own thread.
        if (sendPacketsTask != null) {
            sendPacketsTask.sendUsePacket(event.getIp());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraRelease(CameraReleaseEvent event) {// 用户主动取消占用
        // Broadcasts "RELEASE|" plus the reduced camera address on the shared socket; like the use
        // packet, it is skipped while the socket is not yet bound.
        if (sendPacketsTask != null) {
            sendPacketsTask.sendReleasePacket(event.getIp());
        }
    }
}
