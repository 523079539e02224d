package com.alibaba.mobileim.utility;

import android.content.Context;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. The kit's own preferences (file "im_prefs"). */
public class IMPrefsTools {
    public static void setStringPrefs(Context context, String key, String value) {
        context.getSharedPreferences("im_prefs", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getStringPrefs(Context context, String key) {
        return context.getSharedPreferences("im_prefs", Context.MODE_PRIVATE).getString(key, "");
    }
}
