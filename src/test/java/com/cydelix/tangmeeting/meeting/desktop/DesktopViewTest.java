/*
 * Inflates the meeting fragment layout into a bare RelativeLayout inside a plain activity. It then
 * builds a DesktopView over it with the remaining arguments null, so showAnnotationView runs with
 * no frame ever delivered. The check is that the annotation view in that layout turns visible.
 */
package com.cydelix.tangmeeting.meeting.desktop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydelix.tangmeeting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shared desktop in the meeting page: the PC may start annotating before its first frame arrives. */
@RunWith(RobolectricTestRunner.class)
public class DesktopViewTest {

    @Test
    public void annotationsBeforeTheFirstFrameShowTheOverlay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout meeting = new RelativeLayout(activity);
        LayoutInflater.from(activity).inflate(R.layout.gnet_fragment_meeting, meeting);
        DesktopView desktop = new DesktopView(activity, null, meeting, null);
        desktop.showAnnotationView();
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.desktop_annotation_view).getVisibility());
    }
}
