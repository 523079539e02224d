package com.alibaba.mobileim.utility;

import android.content.Context;
import android.widget.Toast;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. The kit's toasts. */
public class IMNotificationUtils {
    private static final IMNotificationUtils INSTANCE = new IMNotificationUtils();

    public static IMNotificationUtils getInstance() {
        return INSTANCE;
    }

    public void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
