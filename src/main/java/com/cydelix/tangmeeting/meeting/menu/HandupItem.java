/*
 * Draws the hand-up icon for its state, disables itself when the state is DISABLE, and remembers
 * the state it held before each change.
 */
package com.cydelix.tangmeeting.meeting.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/** The hand-up item: hand raised (ON), lowered (OFF or ENABLE), or not possible without audio (DISABLE). */
public class HandupItem extends LinearLayout implements BottomMenuItem {
    private final ImageView iconImg;
    private final TextView iconText;
    private STATE state = STATE.OFF;
    /**
     * Both start at OFF, and the constructor's setState(OFF) keeps them so.
     */
    private STATE preState = STATE.OFF;

    public HandupItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.gnet_layout_bottom_menu_item, this);
        iconImg = (ImageView) findViewById(R.id.bottom_menu_item_icon_img);
        iconText = (TextView) findViewById(R.id.bottom_menu_item_icon_txt);
        iconText.setText(R.string.gnet_meeting_menu_handup);
        setState(STATE.OFF);
    }

    @Override
    public void setState(STATE state) {
        // Recorded even when the state repeats; e.g. OFF, then ON, then DISABLE leaves preState
        // ON, and a second DISABLE makes it DISABLE.
        preState = this.state;
        this.state = state;
        if (state == STATE.ON) {
            iconImg.setImageResource(R.drawable.gnet_user_handup_on);
        } else if (state == STATE.DISABLE) {
            iconImg.setImageResource(R.drawable.gnet_user_handup_disable);
        } else {
            iconImg.setImageResource(R.drawable.gnet_user_handup);
        }
        // Only DISABLE turns the item off; every other state enables it again.
        setEnabled(state != STATE.DISABLE);
    }

    public STATE getState() {
        return state;
    }

    /** The state before the last change. */
    public STATE getPreState() {
        return preState;
    }
}
