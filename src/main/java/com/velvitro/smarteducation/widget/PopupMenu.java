/*
 * Entries are added with add and kept in order. Each call to show builds a fresh vertical list of
 * text rows from them and opens it in a new PopupWindow below the anchor. mPopupWindow holds the
 * latest window, so onDismiss can close it, whether called from an entry click or by the screen.
 */
package com.velvitro.smarteducation.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down menu of icon-and-title entries under an anchor; picking one closes it and hands the
 * entry to the OnItemSelectedListener.
 */
public class PopupMenu {
    private final Context mContext;
    private final int mWidth;
    private final List<MenuItem> mItems = new ArrayList<>();
    private OnItemSelectedListener mListener;
    private PopupWindow mPopupWindow;

    /**
     * @param width the menu's width in dp
     */
    public PopupMenu(Context context, OnItemSelectedListener listener, int width) {
        mContext = context;
        mListener = listener;
        // Converted to pixels once, here; at density 3, 160 dp becomes 480 px.
        mWidth = (int) (width * context.getResources().getDisplayMetrics().density);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void add(int itemId, int titleRes, int iconRes) {
        // Entries added after a show appear only from the next show.
        mItems.add(new MenuItem(itemId, titleRes, iconRes));
    }

    public void show(View anchor, int xoff, int yoff) {
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        // A dark grey background, with white text and 12 dp of padding around each row and between
        // each icon and its title.
        content.setBackgroundColor(0xff4a4a4a);
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        for (final MenuItem item : mItems) {
            TextView row = new TextView(mContext);
            row.setText(item.getTitleRes());
            row.setTextColor(0xffffffff);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setCompoundDrawablePadding(pad);
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is closed before the listener is told, so the listener runs with it
                    // already gone.
                    onDismiss();
                    if (mListener != null) {
                        mListener.onItemSelected(item);
                    }
                }
            });
            content.addView(row);
        }
        // Focusable, so the window takes touches and the back key while it is open. The width is
        // the value converted in the constructor, and the height follows the rows.
        mPopupWindow = new PopupWindow(content, mWidth, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A transparent background drawable; together with outside touches being allowed, a tap
        // outside the menu closes it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        // xoff and yoff shift the window, in pixels, from the anchor's bottom-left corner.
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    /** Closes the menu when it is open. */
    public void onDismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(MenuItem item);
    }
}
