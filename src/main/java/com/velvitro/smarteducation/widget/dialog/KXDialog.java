/*
 * Builds a confirm dialog from a fixed layout, then lets the caller fill it in: each setter puts
 * its text, view or listener into one part and makes that part visible. The window is sized once
 * in the constructor, so the setters can run in any order before or after show().
 */
package com.velvitro.smarteducation.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.R;

/**
 * A confirm dialog: an optional title, a message or a view of the caller's, and one or two
 * buttons. The buttons run the caller's listeners, which close the dialog themselves.
 */
public class KXDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mMessage;
    private final FrameLayout mContent;
    private final TextView mPositive;
    private final TextView mNegative;

    public KXDialog(Context context) {
        // The dialog is themed with R.style.DialogStyle, and its content view must be set before
        // the findViewById calls below can find the parts.
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_kx);
        mTitle = (TextView) findViewById(R.id.kx_title);
        mMessage = (TextView) findViewById(R.id.kx_message);
        mContent = (FrameLayout) findViewById(R.id.kx_content);
        mPositive = (TextView) findViewById(R.id.kx_positive);
        mNegative = (TextView) findViewById(R.id.kx_negative);
        // The window takes four fifths of the screen width and is as tall as its content; for
        // example, a 1080 px wide screen gives an 864 px wide dialog.
        getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setTitles(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
        mMessage.setVisibility(View.VISIBLE);
    }

    public void setView(View view) {
        // Clearing first means a second call replaces the earlier view instead of stacking both.
        mContent.removeAllViews();
        mContent.addView(view);
        mContent.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        mPositive.setText(text);
        // The listener is attached as given, so a button only closes the dialog if its listener
        // calls dismiss().
        mPositive.setOnClickListener(listener);
        mPositive.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        mNegative.setText(text);
        mNegative.setOnClickListener(listener);
        mNegative.setVisibility(View.VISIBLE);
    }
}
