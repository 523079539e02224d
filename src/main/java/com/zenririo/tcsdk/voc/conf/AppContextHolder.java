/*
 * Keeps the Android context in a public static field that any code can read after setAppContext.
 */
package com.zenririo.tcsdk.voc.conf;

import android.content.Context;

public class AppContextHolder {

    public static Context appContext = null;

    /**
     * 缓存ApplicationContext
     */
    public static void setAppContext(Context context) {
        AppContextHolder.appContext = context;
    }
}
