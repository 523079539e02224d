/*
 * Wraps a plain Dialog showing a centred message with an optional icon above it. The content is
 * built once in the private constructor, and Builder is the only way to create one. The message is
 * kept so it can be read back.
 */
package com.cydelix.tangmeeting.components;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** A short notice: a message with an optional icon, shown for a while by AlertManager. */
public class QsAlert extends Dialog {
    private final String message;

    /**
     * Private, so instances come only from Builder.create.
     */
    private QsAlert(Context context, String message, int iconRes) {
        super(context);
        this.message = message;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // Only a positive id adds an icon; the builder's default -1 and 0 both skip it.
        if (iconRes > 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            content.addView(icon);
        }
        TextView text = new TextView(context);
        text.setText(message);
        content.addView(text);
        setContentView(content);
    }

    public String getMessage() {
        return message;
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * Defaults to -1, so a notice built without setIcon shows text only.
         */
        private int iconRes = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** -1 for no icon. */
        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public QsAlert create() {
            // Each call builds a new dialog from the current settings, so the builder can be
            // reused.
            return new QsAlert(context, message, iconRes);
        }
    }
}
