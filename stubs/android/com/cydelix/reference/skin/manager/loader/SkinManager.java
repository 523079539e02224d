// Stand-in for the skin library's loader (com.cydelix.reference.skin, not served): one skin, the app's own resources.
package com.cydelix.reference.skin.manager.loader;

import com.cydelix.TangSdkApp;

public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public int getColor(int resId) {
        return TangSdkApp.getAppContext().getResources().getColor(resId);
    }
}
