// Stand-in for the skin library's resource reader (com.cydelix.reference.skin, not served): reads the app's own resources.
package com.cydelix.reference.skin.manager.utils;

import android.graphics.drawable.Drawable;

import com.cydelix.TangSdkApp;

public class SkinResourcesUtils {
    public static int getColor(int resId) {
        return TangSdkApp.getAppContext().getResources().getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return TangSdkApp.getAppContext().getResources().getDrawable(resId);
    }

    public static boolean getBoolean(int resId) {
        return TangSdkApp.getAppContext().getResources().getBoolean(resId);
    }
}
