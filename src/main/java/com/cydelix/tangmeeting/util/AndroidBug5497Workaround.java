package com.cydelix.tangmeeting.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

/**
 * Keeps a web page's input fields above the keyboard in a full-screen activity. A full-screen window
 * ignores the resize mode, so on each layout the content is given the height the keyboard leaves visible.
 */
public class AndroidBug5497Workaround {
    public static void assistActivity(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                content.getWindowVisibleDisplayFrame(visible);
                int[] origin = new int[2];
                content.getLocationOnScreen(origin);
                int height = visible.bottom - origin[1];
                if (height != content.getHeight()) {
                    content.getLayoutParams().height = height;
                    content.requestLayout();
                }
            }
        });
    }
}
