/*
 * Shows the screen-share icon and label for its state: ON offers to stop sharing, and every other
 * state offers to start.
 */
package com.cydelix.tangmeeting.meeting.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/** The screen-share item: sharing my screen (ON) or not (OFF). */
public class ShareItem extends LinearLayout implements BottomMenuItem {
    private final ImageView iconImg;
    private final TextView iconText;
    /**
     * Starts at OFF, and the constructor's setState draws it at once.
     */
    private STATE state = STATE.OFF;

    public ShareItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.gnet_layout_bottom_menu_item, this);
        iconImg = (ImageView) findViewById(R.id.bottom_menu_item_icon_img);
        iconText = (TextView) findViewById(R.id.bottom_menu_item_icon_txt);
        setState(STATE.OFF);
    }

    @Override
    public void setState(STATE state) {
        this.state = state;
        // Only ON counts as sharing; any other state, NONE or FAULT included, shows the start
        // look.
        if (state == STATE.ON) {
            iconImg.setImageResource(R.drawable.gnet_share_on);
            iconText.setText(R.string.gnet_meeting_share_stop);
        } else {
            iconImg.setImageResource(R.drawable.gnet_share_off);
            iconText.setText(R.string.gnet_meeting_share_start);
        }
    }

    /**
     * Returns the last state set, not what the view draws; e.g. after setState(FAULT) it returns
     * FAULT while the start look shows.
     */
    public STATE getState() {
        return state;
    }
}
