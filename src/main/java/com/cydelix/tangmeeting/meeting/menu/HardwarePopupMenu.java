/*
 * Reuses the shared popup menu with a fault title and two choices, retry and scan for another, and
 * hides the third item.
 */
package com.cydelix.tangmeeting.meeting.menu;

import android.content.Context;
import android.util.AttributeSet;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.PopupMenu;

/** The meeting camera is not answering: try it again, or find another one. */
public class HardwarePopupMenu extends PopupMenu {
    public HardwarePopupMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView.setText(R.string.gnet_qseye_meeting_fault_tip);
        items[0].setText(R.string.gnet_qseye_retry);
        items[1].setText(R.string.gnet_qseye_scan_other);
        items[2].setVisibility(GONE);
    }

    /**
     * Only makes the view visible; the texts were set once in the constructor.
     */
    public void showMenu() {
        setVisibility(VISIBLE);
    }
}
