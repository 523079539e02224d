/*
 * Makes a TextView behave as a checkbox that knows its position in a list of options. Each click
 * toggles a boolean, shows it as the selected state and reports the option's index with the new
 * value.
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** A survey option: clicking it checks or unchecks it, and the listener hears its index. */
public class QsCheckBox extends TextView {
    public interface OnCheckedChangeListener {
        void onCheckChanged(int index, boolean checked);
    }

    /**
     * Defaults to 0; give each option its own index with setIndex so listeners can tell the
     * options apart.
     */
    private int index;
    private boolean checked;
    private OnCheckedChangeListener listener;

    public QsCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click toggles, and the new value is both shown through setSelected and
                // reported.
                checked = !checked;
                setSelected(checked);
                if (listener != null) {
                    listener.onCheckChanged(index, checked);
                }
            }
        });
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Replaces any earlier listener; clicks without one still toggle.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
