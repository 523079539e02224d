/*
 * The platform timer calls onTick every countDownInterval milliseconds and onFinish at the end.
 * The button's own text is taken at the first tick and put back in onFinish, so whatever the
 * button shows when counting starts is what returns.
 */
package com.velvitro.smarteducation.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The countdown of a get-code button: while it runs the button is disabled and shows the seconds
 * left; when it ends the button's own text comes back and it can be pressed again.
 */
public class TimerCount extends CountDownTimer {
    private final TextView button;
    private CharSequence text;

    public TimerCount(long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (text == null) {
            text = button.getText();
        }
        button.setEnabled(false);
        // Whole seconds left, truncated: 59900 ms shows 59, followed by the retry text.
        button.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        // If the timer ends without ever ticking, text is null and the button keeps what it shows.
        if (text != null) {
            button.setText(text);
        }
    }
}
