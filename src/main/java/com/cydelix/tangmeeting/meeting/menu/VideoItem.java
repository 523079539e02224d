/*
 * A bottom-menu camera button whose icon and label follow the state set on it, and which keeps
 * that state so getState reports what is shown. Each setState call sets both the image and the
 * text, so the view never shows half of one state and half of another.
 */
package com.cydelix.tangmeeting.meeting.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/** The camera item: sharing my video (ON), not (OFF), not allowed (NONE), or the meeting camera fails (FAULT). */
public class VideoItem extends LinearLayout implements BottomMenuItem {
    private final ImageView iconImg;
    private final TextView iconText;
    private STATE state = STATE.NONE;

    public VideoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.gnet_layout_bottom_menu_item, this);
        iconImg = (ImageView) findViewById(R.id.bottom_menu_item_icon_img);
        iconText = (TextView) findViewById(R.id.bottom_menu_item_icon_txt);
        // The field already starts as NONE, but only setState updates the views, so this call
        // gives a new item its disabled icon and start label.
        setState(STATE.NONE);
    }

    @Override
    public void setState(STATE state) {
        this.state = state;
        if (state == STATE.ON) {
            iconImg.setImageResource(R.drawable.gnet_video_on);
            iconText.setText(R.string.gnet_meeting_video_stop);
        } else if (state == STATE.OFF) {
            iconImg.setImageResource(R.drawable.gnet_video_off);
            iconText.setText(R.string.gnet_meeting_video_start);
        } else if (state == STATE.FAULT) {
            iconImg.setImageResource(R.drawable.gnet_video_disable);
            iconText.setText(R.string.gnet_meeting_video_fault);
        } else {
            iconImg.setImageResource(R.drawable.gnet_video_disable);
            iconText.setText(R.string.gnet_meeting_video_start);
        }
    }

    public STATE getState() {
        return state;
    }
}
