/*
 * Runs DownloadService on files linked from the classroom web page. Ordinary files come from
 * BackendServer. A second in-process HTTP server sends the first half of a 64 KiB body and then
 * blocks on a latch, so a download can be paused while it is known to be mid-file.
 * downloadFromPage fires the HomeActivity web view's download listener, then builds the service
 * from the intent that listener started. The job lives in AppLoader's download manager. The tests
 * follow its status, its notification, its row in DownloadActivity, and what a fresh
 * DownloadManager reads back from storage.
 */
package com.velvitro.smarteducation.cloud.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.cloud.db.PlayHistoryDao;
import com.velvitro.smarteducation.cloud.ui.activities.HomeActivity;

import com.velvitro.smarteducation.activity.ContactsSession;

import stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private BackendServer backend;
    private HttpServer slowServer;
    /**
     * 64 × 1024 = 65536 bytes, filled with (byte) (i * 31). For example, i = 9 gives 279, stored
     * as 23. Bytes at different positions differ, so a resume from the wrong offset fails the byte
     * comparison.
     */
    private final byte[] lesson = new byte[64 * 1024];
    /**
     * A one-shot latch, counted down by the pause test and always in stopServers, so a handler
     * blocked on it can finish.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * The last Range header seen, written on the server's handler thread and read by the resume
     * assertion.
     */
    private String range;

    @Before
    public void startServers() throws Exception {
        backend = new BackendServer();
        for (int i = 0; i < lesson.length; i++) {
            lesson[i] = (byte) (i * 31);
        }
        // Serves lesson, holding back its second half until released.
        slowServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slowServer.createContext("/", exchange -> {
            range = exchange.getRequestHeaders().getFirst("Range");
            // Drops every non-digit from the header, so an open-ended "bytes=32768-" resumes at
            // 32768; with no header it starts at 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A ranged request gets 206, a plain one gets 200. The declared length is the rest of
            // the file: 65536 − 32768 = 32768 for the example above.
            exchange.sendResponseHeaders(range == null ? 200 : 206, lesson.length - from);
            OutputStream out = exchange.getResponseBody();
            int half = lesson.length / 2;
            // Only a request starting before the midpoint (32768) is held. It writes up to the
            // midpoint and flushes so the client receives those bytes, then waits up to 30 seconds
            // for release.
            if (from < half) {
                out.write(lesson, from, half - from);
                out.flush();
                try {
                    release.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                from = half;
            }
            // Sends whatever is left from the current position, either after the held half or
            // straight away for a resume past the midpoint.
            out.write(lesson, from, lesson.length - from);
            exchange.close();
        });
        slowServer.start();
    }

    @After
    public void stopServers() {
        // Releasing before stopping lets a handler still waiting on the latch return, instead of
        // holding the stop.
        release.countDown();
        slowServer.stop(0);
        backend.stop();
    }

    /** The classroom page hands DownloadService a linked file, as the page's web view does. */
    private DownloadService downloadFromPage(String fileUrl) {
        // The page is opened on the backend's cloud sign-on address so that its web view is ready.
        Intent page = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("EXTRA_SAVED_URL", backend.url() + "/cloud/sso");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, page).setup().get();
        WebView web = home.findViewById(R.id.wv_cloud);
        // The arguments are the address, user agent, content disposition, MIME type and a content
        // length of −1, meaning unknown.
        shadowOf(web).getDownloadListener().onDownloadStart(fileUrl, "", "", "text/plain", -1);
        // The listener starts the service rather than downloading itself; this takes the intent it
        // started off the queue.
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand is given flags 0 and start id 1; the resume later uses start id 2.
        return Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1).get();
    }

    private DownloadJob onlyJob() {
        List<DownloadJob> jobs = AppLoader.getInstance().getDownloadManager().getProvider().getAllDownloads();
        assertEquals(1, jobs.size());
        return jobs.get(0);
    }

    private static void await(Condition condition) throws Exception {
        // Adapts the local Condition into the Callable that ContactsSession.await polls.
        ContactsSession.await(condition::met);
    }

    private interface Condition {
        boolean met();
    }

    private static String stateShown(DownloadActivity activity) {
        ListView list = activity.findViewById(R.id.lv_download);
        // Lays out the list's children so that getChildAt(0) has a row to read.
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_download_state)).getText().toString();
    }

    private static Notification notification(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void fileFromClassroomIsFetchedReportedAndListedAfterRestart() throws Exception {
        String link = backend.url() + "/cloud/files/lesson1.txt";
        downloadFromPage(link);
        DownloadJob job = onlyJob();
        await(() -> job.getStatus() == DownloadEntity.STATUS_COMPLETED);

        // The expected bytes are the file the backend serves, read from that relative path under
        // the working directory.
        byte[] held = Files.readAllBytes(Paths.get("stubs/server/stubs/backend/cloud/lesson1.txt"));
        assertArrayEquals(held, Files.readAllBytes(job.getFile().toPath()));
        // The completion notification is looked up under an id equal to the file's byte length.
        Notification done = notification(held.length);
        assertEquals("lesson1.txt下载完成", done.tickerText.toString());
        assertEquals(DownloadActivity.class.getName(),
                shadowOf(done.contentIntent).getSavedIntent().getComponent().getClassName());
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        assertEquals("下载完成", stateShown(screen));
        // The play record of the finished file is kept.
        assertNotNull(PlayHistoryDao.getInstance(RuntimeEnvironment.getApplication())
                .findByHashid(job.getEntity().getId()));

        // A new DownloadManager has no jobs in memory, so this list shows what was stored, as
        // after a restart.
        List<DownloadJob> restored = new DownloadManager().getProvider().getAllDownloads();
        assertEquals(1, restored.size());
        assertEquals("lesson1.txt", restored.get(0).getEntity().getName());
        assertEquals(DownloadEntity.STATUS_COMPLETED, restored.get(0).getStatus());
        // The same file again is refused: no second job.
        downloadFromPage(link);
        assertEquals(1, AppLoader.getInstance().getDownloadManager().getProvider().getAllDownloads().size());
    }

    @Test
    public void pausedDownloadResumesFromItsPart() throws Exception {
        downloadFromPage("http://127.0.0.1:" + slowServer.getAddress().getPort() + "/lesson.bin");
        DownloadJob job = onlyJob();
        // Waits until some bytes have arrived and the progress notification is up. The server is
        // still holding back the second half, so the job is certainly running.
        await(() -> job.getDownloadedSize() > 0 && notification(job.getNotifyIdByHashId()) != null);
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.lv_download);
        // Clicking the running row pauses it. Only then is the latch released, so the server's
        // handler can finish while the job is stopped.
        shadowOf(list).performItemClick(0);
        release.countDown();
        // the service takes the notification down on the main thread once the job has stopped
        await(() -> !job.isRunning() && notification(job.getNotifyIdByHashId()) == null);
        assertEquals(DownloadEntity.STATUS_PAUSED, job.getStatus());
        // The file on disk holds only part of the body.
        assertTrue(job.getFile().length() < lesson.length);
        assertEquals("已暂停", stateShown(controller.get()));

        shadowOf(list).performItemClick(0);
        Intent resume = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, resume).create().startCommand(0, 2);
        DownloadJob resumed = onlyJob();
        await(() -> resumed.getStatus() == DownloadEntity.STATUS_COMPLETED);
        assertArrayEquals(lesson, Files.readAllBytes(resumed.getFile().toPath()));
        // The resume asked for the bytes after the paused size. For example, a pause at 32768
        // bytes sends "bytes=32768-" and receives the remaining 32768 bytes with status 206.
        assertEquals("bytes=" + job.getDownloadedSize() + "-", range);
    }

    @Test
    public void failedDownloadIsReportedAsFailed() throws Exception {
        // The backend does not serve this file, so the job ends in failure.
        downloadFromPage(backend.url() + "/cloud/files/missing.txt");
        DownloadJob job = onlyJob();
        await(() -> !job.isRunning());
        // Runs the status updates posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(DownloadEntity.STATUS_FAILED, job.getStatus());
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        assertEquals("下载失败", stateShown(screen));
        // The failed status is stored too: a fresh manager reads it back.
        assertEquals(DownloadEntity.STATUS_FAILED,
                new DownloadManager().getProvider().getAllDownloads().get(0).getStatus());
    }
}
