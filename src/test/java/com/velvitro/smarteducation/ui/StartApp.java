/*
 * Runs the whole start path once. It starts four local servers, points the app's settings at them,
 * and registers the meeting rooms. It then launches StartActivity with the package's launch intent
 * and follows at most one screen change. Finally it prints the class and the visible texts of the
 * screen it reaches, and draws that screen's decor view to a PNG. The finally block stops every
 * server, whatever fails.
 */
package com.velvitro.smarteducation.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabevio.androidsdk.d.ApiClient;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.backend.BackendServer;
import stubs.mail.MailServer;
import stubs.robot.RobotServer;
import stubs.tcsdk.ConfServer;

/**
 * The program's start (README: "Start the program"): the back end, the mail service, the
 * phone-conference server and the chat robot's API run in-process on loopback, the app's settings
 * point at them, the meeting engine stand-in holds the back end's video-meeting accounts as its
 * rooms, and StartActivity runs as the launcher starts it; the screen it reaches is printed (its
 * texts) and drawn to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer();
        MailServer mail = new MailServer();
        ConfServer conf = new ConfServer();
        // The robot server is given the same key and secret that the app's string resources hold.
        RobotServer robot = new RobotServer(RuntimeEnvironment.getApplication().getString(R.string.robot_api_key),
                RuntimeEnvironment.getApplication().getString(R.string.robot_secret));
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("auth_host", backend.url()).putString("mail_url", mail.loginPage()).commit();
            RuntimeEnvironment.getApplication().getSharedPreferences("sp_name_in_user_module_share_holder", 0).edit()
                    .putString("router_urls", conf.routerUrl()).commit();
            // A static field, assigned directly before any screen starts.
            ApiClient.serverUrl = robot.url();
            // Runs after every host setting is committed, so AppLoader reads the local addresses.
            AppLoader.setUrlApi();
            HomeShell.meetingRooms(backend);

            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
            // follow the start to the screen it opens (the upgrade check answers on another thread)
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next != null) {
                    // The target class comes from the intent's component, so any activity the
                    // start opens can be built here.
                    screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                    shadowOf(Looper.getMainLooper()).idle();
                    break;
                }
                if (org.robolectric.shadows.ShadowDialog.getLatestDialog() != null) {
                    break;
                }
            }
            // Idles once more so that anything the reached screen posted is applied before it is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            View root = screen.getWindow().getDecorView();
            System.out.println("Screen: " + screen.getClass().getName());
            List<String> texts = new ArrayList<>();
            texts(root, texts);
            System.out.println("Texts: " + texts);
            // Measured and laid out at exactly 720×1280 px, which is the configured 360×640 dp at
            // xhdpi's factor of 2. It is then drawn into a bitmap of the same size.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // A relative path, so it resolves against the working directory the test runs in.
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath());
        } finally {
            backend.stop();
            mail.stop();
            conf.stop();
            robot.stop();
        }
    }

    /**
     * Walks the views depth first in child order and collects every non-empty text. A view that
     * isn't VISIBLE is skipped together with all its children, so hidden layouts add nothing.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
