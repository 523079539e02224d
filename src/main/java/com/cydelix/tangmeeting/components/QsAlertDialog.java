/*
 * Extends AlertDialog with a builder that maps a title, a plain or spannable message and up to two
 * buttons onto the platform dialog. One extra option, centring the message, is applied in show()
 * after the platform has built the message view.
 */
package com.cydelix.tangmeeting.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/** The meeting module's confirmation dialog: a title, a message and up to two buttons. */
public class QsAlertDialog extends AlertDialog {
    /**
     * Copied from the builder in create and read only in show.
     */
    private boolean contentAlignCenter;

    protected QsAlertDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // The message view exists only after super.show() builds the content, so the gravity is
        // changed afterwards.
        super.show();
        if (contentAlignCenter) {
            TextView message = (TextView) findViewById(android.R.id.message);
            // Guards against a dialog with no message view.
            if (message != null) {
                message.setGravity(Gravity.CENTER);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private String title;
        /**
         * A CharSequence, so it holds either a plain or a spannable message; whichever setter runs
         * last wins, except that a null plain message is ignored.
         */
        private CharSequence message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private boolean contentAlignCenter;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** A null message keeps a spannable one set before. */
        public Builder setMessage(String message) {
            if (message != null) {
                this.message = message;
            }
            return this;
        }

        /**
         * Unlike setMessage, a null here clears the message.
         */
        public Builder setSpannableMessag(SpannableString message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder contentAlignCenter(boolean center) {
            contentAlignCenter = center;
            return this;
        }

        public QsAlertDialog create() {
            QsAlertDialog dialog = new QsAlertDialog(context);
            // A null or empty title leaves the dialog untitled.
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }
            // Set even when null.
            dialog.setMessage(message);
            // A button is added only when its text is non-null; its listener may still be null.
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            // Builder is nested, so it can set the private field directly.
            dialog.contentAlignCenter = contentAlignCenter;
            return dialog;
        }
    }
}
