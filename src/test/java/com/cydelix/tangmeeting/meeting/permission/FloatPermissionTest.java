/*
 * Checks the floating-window permission flow when the device reports one particular manufacturer.
 * The adapter for that manufacturer must report itself valid. A show request must call the
 * callback's success only after the saved preference flag turns true. The adapter's settings page
 * must be opened for a result with request code 101.
 */
package com.cydelix.tangmeeting.meeting.permission;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cydelix.tangmeeting.meeting.permission.rom.VivoFloatPermissionAdapter;
import com.cydelix.tangmeeting.util.SharedUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class FloatPermissionTest {
    @After
    public void tearDown() {
        // FloatWindowManager is a singleton, so without this release its state from one test would
        // carry into the next.
        FloatWindowManager.getInstance().release();
    }

    /** On a vivo phone the overlay answer is the one saved on return from its settings page. */
    @Test
    public void onVivoTheSavedAnswerDecides() {
        // This is set before any adapter or manager is touched, because isVaild is asserted right
        // after against this manufacturer value.
        ShadowBuild.setManufacturer("vivo");
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(new VivoFloatPermissionAdapter().isVaild());
        // A one-element array lets the anonymous callback record success, since a captured local
        // has to be effectively final.
        final boolean[] shown = new boolean[1];
        IFloatWindowCallback callback = new FloatWindowCallBackAdatper() {
            @Override
            public void success() {
                shown[0] = true;
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No flag has been saved yet, so this first request must not reach success.
        FloatWindowManager.getInstance().requestShowFloatView(activity, callback);
        assertFalse(shown[0]);

        // This stores the preference flag under the same key. The second request on the same
        // activity must then call success.
        SharedUtils.put(context, "OverRlayAdapter", true);
        FloatWindowManager.getInstance().requestShowFloatView(activity, callback);
        assertTrue(shown[0]);
    }

    @Test
    public void vivoSettingsPageAnswersWithRequest101() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // apply must start the settings screen for a result, so the answer comes back through the
        // activity's result path with the code checked below.
        new VivoFloatPermissionAdapter().apply(activity);
        assertTrue(shadowOf(activity).getNextStartedActivityForResult().requestCode == 101);
    }
}
