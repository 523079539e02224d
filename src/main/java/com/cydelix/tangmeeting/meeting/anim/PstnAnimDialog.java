/*
 * Builds a vertical layout in code holding the number text, the answer tip and a cancel text. A
 * cancel tap only forwards to the listener, so closing the dialog is left to whoever handles it.
 */
package com.cydelix.tangmeeting.meeting.anim;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/** Shown while the meeting calls the user's phone: the number, a tip to answer, and cancel. */
public class PstnAnimDialog extends Dialog {
    public interface PstnCallingListener {
        void onCancelClicked();
    }

    private final TextView numberText;
    private final TextView singleTip;
    /**
     * May stay null; cancel taps are then ignored.
     */
    private PstnCallingListener listener;

    public PstnAnimDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        numberText = new TextView(context);
        content.addView(numberText);
        singleTip = new TextView(context);
        singleTip.setText(R.string.gnet_meeting_pstn_answer_tip);
        content.addView(singleTip);
        TextView cancel = new TextView(context);
        // Gives the cancel view a resource id so it can be looked up with findViewById.
        cancel.setId(R.id.gnet_pstn_cancel);
        cancel.setText(R.string.gnet_meeting_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClicked();
                }
            }
        });
        content.addView(cancel);
        setContentView(content);
        // Back does not dismiss it; the only exit offered is cancel through the listener.
        setCancelable(false);
    }

    public void setListener(PstnCallingListener listener) {
        this.listener = listener;
    }

    public void setNumber(String number) {
        numberText.setText(number);
    }

    /**
     * GONE removes the tip from the layout instead of leaving a gap.
     */
    public void updateSingleTipVisible(boolean visible) {
        singleTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
