/*
 * Sets the microphone icon and label from the state; a muted or unmuted microphone looks the same
 * over internet or phone.
 */
package com.cydelix.tangmeeting.meeting.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/** The microphone item: muted or not, by internet (VoIP) or phone, or no audio yet. */
public class MuteItem extends LinearLayout implements BottomMenuItem {
    private final ImageView iconImg;
    private final TextView iconText;
    /**
     * NONE until told otherwise, which shows the no-audio icon and the audio-type label.
     */
    private STATE state = STATE.NONE;

    public MuteItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.gnet_layout_bottom_menu_item, this);
        iconImg = (ImageView) findViewById(R.id.bottom_menu_item_icon_img);
        iconText = (TextView) findViewById(R.id.bottom_menu_item_icon_txt);
        setState(STATE.NONE);
    }

    @Override
    public void setState(STATE state) {
        this.state = state;
        switch (state) {
            // A muted microphone gets the unmute label, and an unmuted one gets the mute label.
            case VOIP_MUTE_ON:
            case PSTN_MUTE_ON:
                iconImg.setImageResource(R.drawable.gnet_mute_on);
                iconText.setText(R.string.gnet_meeting_unmute);
                break;
            case VOIP_MUTE_OFF:
            case PSTN_MUTE_OFF:
                iconImg.setImageResource(R.drawable.gnet_mute_off);
                iconText.setText(R.string.gnet_meeting_mute);
                break;
            // Every other state falls here and shows the no-audio look, including plain VOIP and
            // PSTN, ON, OFF and FAULT.
            default:
                iconImg.setImageResource(R.drawable.gnet_audio_none);
                iconText.setText(R.string.gnet_meeting_voice_type);
                break;
        }
    }

    public STATE getState() {
        return state;
    }
}
