/*
 * A dialog that shows only the VoIP connecting text, in a TextView built in code.
 */
package com.cydelix.tangmeeting.meeting.anim;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/** Shown while the internet audio connects on joining. */
public class VoipAnimDialog extends Dialog {
    public VoipAnimDialog(Context context) {
        super(context);
        TextView text = new TextView(context);
        text.setText(R.string.gnet_meeting_voip_connecting);
        setContentView(text);
        // Back cannot close it; it stays until code dismisses it.
        setCancelable(false);
    }
}
