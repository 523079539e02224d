/*
 * Builds a DropDownMenu by hand, adds one child and calls onFinishInflate as inflation would, then
 * gives it a two-menu adapter and drives the tab strip it generates. It checks that a tab shows
 * only its own menu and marks itself selected, that tapping it again or calling close hides the
 * menu, and that setPositionIndicatorText relabels a tab.
 */
package com.velvitro.smarteducation.widget.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.widget.filter.adapter.MenuAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DropDownMenuTest {

    @Test
    public void aTabOpensItsMenuAndASecondTapOrCloseShutsIt() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DropDownMenu menu = new DropDownMenu(activity);
        menu.addView(new TextView(activity));
        // Called directly after adding a child, as XML inflation would; afterwards the tab strip
        // is the menu's first child.
        menu.onFinishInflate();
        final View[] menus = new View[2];
        menu.setMenuAdapter(new MenuAdapter() {
            public int getMenuCount() {
                return 2;
            }

            public String getMenuTitle(int position) {
                return position == 0 ? "按来源" : "按状态";
            }

            public View getView(int position, FrameLayout parentContainer) {
                // Each created menu view is kept by position, so the test can see which one is
                // visible.
                return menus[position] = new TextView(activity);
            }

            public int getBottomMargin(int position) {
                return 0;
            }
        });
        // Tabs sit in the strip in adapter order, so child 1 is the second menu's tab.
        LinearLayout tabs = (LinearLayout) menu.getChildAt(0);
        TextView second = (TextView) tabs.getChildAt(1);

        second.performClick();
        assertTrue(menu.isShowing());
        assertEquals(View.VISIBLE, menus[1].getVisibility());
        assertEquals(View.GONE, menus[0].getVisibility());
        assertTrue(second.isSelected());
        second.performClick();
        assertFalse(menu.isShowing());

        tabs.getChildAt(0).performClick();
        menu.close();
        assertFalse(menu.isShowing());
        // Changes only the label of tab 1.
        menu.setPositionIndicatorText(1, "已完成");
        assertEquals("已完成", second.getText().toString());
    }
}
