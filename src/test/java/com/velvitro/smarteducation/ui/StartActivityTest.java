/*
 * Tests the start screen against the BackendServer from HomeShell.start. A test may first write a
 * kept login with HomeShell.keptLogin or change the server's version data. It then builds
 * StartActivity and follows it with HomeShell.next to the guide, the login or the home screen. The
 * upgrade tests wait for the update dialog, which appears once the version check answers off the
 * main thread, and then press its buttons.
 */
package com.velvitro.smarteducation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.mobileim.login.YWLoginState;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.ContactsSession;
import com.velvitro.smarteducation.activity.NavigationActivity;
import com.velvitro.smarteducation.frament.HomeActivity;
import com.velvitro.smarteducation.im.sample.LoginSampleHelper;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeShell.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // A kept login fills the static user info, so it is cleared for the next test.
        AppLoader.mUserInfo = null;
    }

    /** A first start shows the guide; its way in leads to the login screen, and the next start goes there directly. */
    @Test
    public void firstStartShowsTheGuideThenTheLogin() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        NavigationActivity guide = HomeShell.next(start, NavigationActivity.class);
        // The guide's enter button leads to the login screen.
        guide.findViewById(R.id.btn_enter).performClick();
        HomeShell.next(guide, LoginActivity1.class);
        // A second StartActivity, built after the guide has been passed, goes straight to
        // LoginActivity1.
        HomeShell.next(Robolectric.buildActivity(StartActivity.class).setup().get(), LoginActivity1.class);
    }

    /** A login of the last seven days is kept: the start opens the home screen and signs the IM kit in. */
    @Test
    public void keptLoginOpensTheHomeScreen() throws Exception {
        HomeShell.keptLogin(server, "U1001", "zhangwei");
        HomeShell.next(Robolectric.buildActivity(StartActivity.class).setup().get(), HomeActivity.class);
        // Starting with a kept login loads U1001 into AppLoader.mUserInfo and signs the IM kit in.
        assertEquals("U1001", AppLoader.mUserInfo.getUser_id());
        assertEquals(YWLoginState.success, LoginSampleHelper.getInstance().getIMKit().getLoginService().getLoginState());
    }

    /** A login older than seven days is not kept. */
    @Test
    public void oldLoginAsksToLogIn() throws Exception {
        HomeShell.keptLogin(server, "U1001", "zhangwei");
        // Moves create_time eight days back (8 × 86400000 ms), past the seven days a login is
        // kept, so the start opens the login screen.
        com.velvitro.smarteducation.util.SharedPreferencesUtils.saveLong(RuntimeEnvironment.getApplication(), "create_time",
                System.currentTimeMillis() - 8 * 86400000L);
        HomeShell.next(Robolectric.buildActivity(StartActivity.class).setup().get(), LoginActivity1.class);
    }

    /** A forced upgrade can't be skipped; upgrading downloads the package and hands it to the installer. */
    @Test
    public void forcedUpgradeDownloadsAndInstalls() throws Exception {
        HomeShell.keptLogin(server, "U1001", "zhangwei");
        // Setting build_ver to 2 and upgrade_type to 12 in the server's version data brings up the
        // dialog that this test treats as forced.
        server.data.getJSONObject("version").put("build_ver", 2).put("upgrade_type", 12);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog offer = ShadowDialog.getLatestDialog();

        // Cancel only shows a toast, and the dialog stays open.
        offer.findViewById(R.id.txt_update_hint_cancel).performClick();
        assertEquals("此版本不可跳过", ShadowToast.getTextOfLatestToast());
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.txt_update_hint_confirm).performClick();
        // The installer intent is started on the application, so the test polls there until the
        // download finishes and the intent appears.
        final Intent[] install = new Intent[1];
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return install[0] != null;
            }
        });
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // A non-empty file under the app's external Download folder shows that the package was
        // written.
        File saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Download"), "smarteducation-1.0.apk");
        assertTrue(saved.length() > 0);
    }

    /** An optional upgrade, offered on a first start too (before any sign-in), may be put off: the start goes on. */
    @Test
    public void optionalUpgradeMayBeSkipped() throws Exception {
        // No kept login is written here, so this is a first start. With upgrade_type 22,
        // cancelling the dialog lets the start go on to the guide.
        server.data.getJSONObject("version").put("build_ver", 2).put("upgrade_type", 22);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_update_hint_cancel).performClick();
        HomeShell.next(start, NavigationActivity.class);
    }
}
