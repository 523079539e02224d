/*
 * Builds a bottom sheet of text rows with a fluent API. builder() creates the dialog and a hidden
 * title. setTitle and addSheetItem add to it, and show() adds the cancel row and displays it. Each
 * item click closes the sheet and reports that row's index.
 */
package com.cydelix.tangmeeting.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/** A sheet of choices at the bottom of the screen, with a cancel row. */
public class QSActionSheetDialog {
    public enum SheetItemColor {
        /**
         * The hex strings are parsed with Color.parseColor when a row is built.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout content;
    private TextView title;

    public QSActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Must run before setTitle, addSheetItem, show and dismiss, which all use what it creates;
     * calling it again starts a fresh dialog.
     */
    public QSActionSheetDialog builder() {
        dialog = new Dialog(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        // The title stays GONE until setTitle, so an untitled sheet has no empty row.
        title.setVisibility(View.GONE);
        content.addView(title);
        dialog.setContentView(content);
        // Sets the dialog window's gravity so it sits at the bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }

    public QSActionSheetDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    /** Adds a row; a null colour is the usual blue. */
    public QSActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The index is the child count before adding, and the title is always child 0, so the
        // first item reports 1, the second 2, and so on.
        final int which = content.getChildCount();
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(Color.parseColor((color == null ? SheetItemColor.Blue : color).color));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the sheet closes whatever the listener does, even when it is
                // null.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        content.addView(item);
        return this;
    }

    /**
     * The cancel row is added here so it sits below every item; add all items before calling show,
     * since each call adds another cancel row.
     */
    public void show() {
        TextView cancel = new TextView(context);
        cancel.setText(R.string.gnet_meeting_cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(cancel);
        dialog.show();
    }

    public boolean isShowing() {
        // False before builder() as well as after dismissal.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // Needs builder() to have run, since dialog is null until then.
        dialog.dismiss();
    }
}
