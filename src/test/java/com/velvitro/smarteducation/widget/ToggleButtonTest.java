/*
 * Checks that ToggleButton reports each tap to its listener with the new state, while setToggleOn
 * changes the state without calling the listener.
 */
package com.velvitro.smarteducation.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToggleButtonTest {

    @Test
    public void aTapTogglesAndTellsWhileSettingOnlyShows() {
        ToggleButton button = new ToggleButton(RuntimeEnvironment.getApplication());
        final List<Boolean> told = new ArrayList<>();
        button.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                told.add(on);
            }
        });
        button.performClick();
        button.performClick();
        // The button starts off, so two taps report on, then off.
        assertEquals("[true, false]", told.toString());
        button.setToggleOn();
        assertTrue(button.isToggleOn());
        // setToggleOn triggers no callback, so the list still holds only the two tap reports.
        assertEquals(2, told.size());
    }
}
