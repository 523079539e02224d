/*
 * Builds the title bar in code: a back label on the left, then a title that fills the rest of the
 * width. The title starts from the layout's android:text resource and can be replaced later. The
 * back click goes to a listener set afterwards.
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/** The meeting pages' title bar: a back button and the title (the layout's android:text). */
public class AppBar extends LinearLayout {
    public interface AppBarActionListener {
        void onUpButtonClicked();
    }

    private final TextView titleView;
    private AppBarActionListener listener;

    public AppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Horizontal and vertically centred, so the back label and title share one line.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView upButton = new TextView(context);
        // A fixed id lets other code find the back button with findViewById.
        upButton.setId(R.id.gnet_app_bar_up);
        upButton.setText(R.string.gnet_back);
        upButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the back button does nothing.
                if (listener != null) {
                    listener.onUpButtonClicked();
                }
            }
        });
        addView(upButton);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        if (attrs != null) {
            // Reads android:text only as a resource reference; a literal string, or no attribute,
            // returns the default 0 and leaves the title empty.
            int title = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            if (title != 0) {
                titleView.setText(title);
            }
        }
        // Width 0 with weight 1 gives the title all the space the back label leaves.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setAppBarActionListener(AppBarActionListener listener) {
        this.listener = listener;
    }
}
