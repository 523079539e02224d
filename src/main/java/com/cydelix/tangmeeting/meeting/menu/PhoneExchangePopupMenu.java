/*
 * Fills the first two items of the shared popup menu with numbers and hides any that are empty.
 * The third item offers another number and stays hidden until showMenuThirdItem.
 */
package com.cydelix.tangmeeting.meeting.menu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.PopupMenu;

/** Switching to the phone: the numbers to be called on (each item's text is its number), or "another number". */
public class PhoneExchangePopupMenu extends PopupMenu {
    public PhoneExchangePopupMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView.setText(R.string.gnet_meeting_mobile_change);
        items[2].setText(R.string.gnet_meeting_call_other_number);
        items[2].setVisibility(GONE);
    }

    public void hideTitle() {
        titleView.setVisibility(GONE);
    }

    public void showMenuThirdItem() {
        items[2].setVisibility(VISIBLE);
    }

    /** numbers: the own mobile when it is the last number used (else empty), the last number, the one before. */
    public void showMenu(String[] numbers) {
        // numbers needs at least three entries; e.g. {"", "A", "B"} shows A then B, and {"", "A",
        // ""} shows A alone.
        String first = TextUtils.isEmpty(numbers[0]) ? numbers[1] : numbers[0];
        setItem(0, first);
        setItem(1, numbers[2]);
        setVisibility(VISIBLE);
    }

    private void setItem(int index, String number) {
        items[index].setText(number);
        // An empty or null number hides its item.
        items[index].setVisibility(TextUtils.isEmpty(number) ? GONE : VISIBLE);
    }
}
