/*
 * Follows a file link from a contract approval's web page into the user's files and onto disk.
 * Each test requests an approval, builds ApprovalDetailH5Activity on it, and calls the WebView's
 * download listener with a link on the stub server. It then checks the MyDocumentActivity intent
 * that the page starts. The first test goes on to build that screen, run the DownloadService it
 * starts, and compare the stored file byte for byte with the server's copy. The second test checks
 * how the file name is chosen.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.cloud.download.DownloadEntity;
import com.velvitro.smarteducation.cloud.download.DownloadHelper;
import com.velvitro.smarteducation.cloud.download.DownloadJob;
import com.velvitro.smarteducation.cloud.download.DownloadService;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A file that a contract approval's page links: handed to the user's files (MyDocumentActivity), fetched and listed there. */
@RunWith(RobolectricTestRunner.class)
public class MyDocumentActivityTest extends ReportScreens {

    @Test
    public void aFileLinkedOnTheContractPageIsFetchedIntoMyFiles() throws Exception {
        signIn("U1002");
        String id = requestApproval("U1002", "U1001", "购销合同");
        ApprovalDetailH5Activity page = Robolectric.buildActivity(ApprovalDetailH5Activity.class, new Intent().putExtra("audit_id", id)).setup().get();
        String link = server.url() + "/cloud/files/lesson1.txt";
        // The listener is called directly, as the WebView would call it for a download. A content
        // length of -1 gives no size.
        shadowOf((WebView) page.findViewById(R.id.web_approval_h5)).getDownloadListener()
                .onDownloadStart(link, "", "attachment; filename=lesson1.txt", "text/plain", -1);
        Intent handed = shadowOf(page).getNextStartedActivity();
        assertEquals(MyDocumentActivity.class.getName(), handed.getComponent().getClassName());
        assertEquals(link, handed.getStringExtra("url"));

        Robolectric.buildActivity(MyDocumentActivity.class, handed).setup();
        // Robolectric records the service start without running it, so the intent is taken from
        // the application and the service is run by hand.
        Intent fetch = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand with flags 0 and start id 1 runs the single start request.
        Robolectric.buildService(DownloadService.class, fetch).create().startCommand(0, 1);
        // The provider lists every download the manager knows. A size of exactly one shows the
        // link made a single job.
        final List<DownloadJob> jobs = AppLoader.getInstance().getDownloadManager().getProvider().getAllDownloads();
        assertEquals(1, jobs.size());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return jobs.get(0).getStatus() == DownloadEntity.STATUS_COMPLETED;
            }
        });
        // The saved file is at the path DownloadHelper derives from the entity and the download
        // folder, and it must match the stub's source file exactly.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/stubs/backend/cloud/lesson1.txt")), Files.readAllBytes(Paths.get(DownloadHelper.getAbsolutePath(jobs.get(0).getEntity(), DownloadHelper.getDownloadPath()))));
    }

    @Test
    public void aLinkIsNamedByItsHeaderOrElseByItsAddress() throws Exception {
        signIn("U1002");
        String id = requestApproval("U1002", "U1001", "购销合同");
        ApprovalDetailH5Activity page = Robolectric.buildActivity(ApprovalDetailH5Activity.class, new Intent().putExtra("audit_id", id)).setup().get();
        String link = server.url() + "/cloud/files/lesson1.txt";
        DownloadListener links = shadowOf((WebView) page.findViewById(R.id.web_approval_h5)).getDownloadListener();
        links.onDownloadStart(link, "", "attachment; filename=lesson1.txt", "text/plain", -1);
        // With a Content-Disposition header, the name comes from its filename with the extension
        // dropped. With a null header, the last part of the link gives the same base name.
        assertEquals("lesson1", shadowOf(page).getNextStartedActivity().getStringExtra("filename"));
        links.onDownloadStart(link, "", null, "text/plain", -1);
        assertEquals("lesson1", shadowOf(page).getNextStartedActivity().getStringExtra("filename"));
    }
}
