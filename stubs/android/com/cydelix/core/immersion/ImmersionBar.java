// Stand-in for the status-bar helper the meeting SDK bundles (com.cydelix.core.immersion, not served): colours the
// status bar and lets the window resize for the keyboard.
package com.cydelix.core.immersion;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity activity;
    private Integer color;
    private boolean keyboardEnable;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarColorInt(int color) {
        this.color = color;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont, float alpha) {
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public void init() {
        if (color != null && Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(color);
        }
        if (keyboardEnable) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
