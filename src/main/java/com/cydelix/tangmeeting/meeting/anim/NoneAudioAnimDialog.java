/*
 * A dialog that shows only the entering text, in a TextView built in code.
 */
package com.cydelix.tangmeeting.meeting.anim;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/** Shown while joining without audio. */
public class NoneAudioAnimDialog extends Dialog {
    public NoneAudioAnimDialog(Context context) {
        super(context);
        TextView text = new TextView(context);
        text.setText(R.string.gnet_meeting_entering);
        setContentView(text);
        // Not cancelable, so back does not dismiss it; it stays until code dismisses it.
        setCancelable(false);
    }
}
