/*
 * Builds one test's meeting fixture. The constructor clears static SDK state and registers the
 * HOST_CODE/JOIN_CODE room. join chains request, requestJoin and start, and every page opened
 * through start is kept in controllers. tearDown must run after each test, because the activities,
 * the alert and float-window singletons, MainBusiness and sticky EventBus events all outlive the
 * test object.
 */
package com.cydelix.tangmeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.ConferenceReq;
import com.cydelix.sdk.PreferredVoiceType;
import com.cydelix.sdk.SDKConfig;
import com.cydelix.sdk.TangCallback;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.dialog.AlertManager;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.meeting.MeetingPresenter;
import com.cydelix.tangmeeting.meeting.permission.FloatWindowManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Joins meetings the way the app's JoinConferencingActivity does, and cleans up after each test. */
public class MeetingSupport {
    /** The codes of the meeting service's room that the tests meet in. */
    public static final String HOST_CODE = "8001", JOIN_CODE = "6001";
    /**
     * Holds every activity opened through start, in opening order, and tearDown destroys them
     * newest first.
     */
    public final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    public Activity host;
    /**
     * Set by the join callback; it keeps the value from an earlier call until a new callback
     * arrives.
     */
    public BaseResp<String> joinResult;

    public MeetingSupport() {
        // Static state survives between tests, so it is cleared here, together with the settings
        // and callback below, before the test room is added.
        MainBusiness.reset();
        MainBusiness.addRoom(HOST_CODE, JOIN_CODE);
        SDKConfig.SHOW_MINIMZE = false;
        MeetingPresenter.mMeetingStatusCallBack = null;
        EventBus.getDefault().removeAllStickyEvents();
        // RECORD_AUDIO and CAMERA are granted to the application before any page asks for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
    }

    public static void idle() {
        // Runs every main-looper task already due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The view the meeting floats over other apps showing this text; null when none. */
    public static View floatingWindow(String text) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists every view added to the window manager, which includes views shown
        // outside any activity's layout.
        ShadowWindowManagerImpl windows = Shadow.extract(wm);
        for (View view : windows.getViews()) {
            // The match is exact and case-sensitive on the whole text, and the first matching
            // TextView wins.
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        return null;
    }

    public ConferenceReq request(String code, String name, PreferredVoiceType voice) {
        // The identity arguments are fixed; only the room code, display name and voice type vary
        // between tests.
        ConferenceReq req = new ConferenceReq("7", "teacher7", code, "icon");
        req.setConferenceId("");
        req.setUserId("");
        req.setName(name);
        req.setShowInvite(true);
        req.setShowInputName(true);
        req.setShowChat(true);
        req.setPreferredVoiceType(voice);
        return req;
    }

    /** Asks the SDK to join; returns the intent of the page it opens (null when refused). */
    public Intent requestJoin(ConferenceReq req) {
        // A new host is built on each call, so getNextStartedActivity sees only the page that this
        // join opened.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        TangInterface.joinConference(host, req, new TangCallback<String>() {
            @Override
            public void onCallback(BaseResp<String> resp) {
                joinResult = resp;
            }
        });
        // This is read straight after joinConference, without idling the looper, just as join
        // reads joinResult.
        return shadowOf(host).getNextStartedActivity();
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the page through create, start and resume and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Joins the meeting of the room with this code and returns the meeting page, audio connected as asked. */
    public MeetingActivity join(String code, String name, PreferredVoiceType voice) {
        Intent intent = requestJoin(request(code, name, voice));
        assertTrue(joinResult.getResult());
        assertEquals(MeetingActivity.class.getName(), intent.getComponent().getClassName());
        MeetingActivity activity = start(MeetingActivity.class, intent);
        // Advancing the main-looper clock by 6 s lets timed work started while joining, such as
        // connecting audio, run before the page is returned.
        idleFor(6000);
        return activity;
    }

    /** Finishes and destroys the pages the test opened and forgets the meetings. */
    public void tearDown() {
        // Pages are handled newest first, so a page opened from another is destroyed before its
        // opener; pages already destroyed are skipped.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = controllers.get(i);
            Activity activity = controller.get();
            if (!activity.isDestroyed()) {
                // finish is called before the lifecycle steps, so the page sees itself as
                // finishing while it is destroyed.
                activity.finish();
                controller.pause().stop().destroy();
            }
        }
        // This runs what the destroyed pages posted before the singletons are cleared.
        idle();
        AlertManager.getInstance().clear();
        FloatWindowManager.getInstance().release();
        MainBusiness.reset();
        EventBus.getDefault().removeAllStickyEvents();
    }
}
