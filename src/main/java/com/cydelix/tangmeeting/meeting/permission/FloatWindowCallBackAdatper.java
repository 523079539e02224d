/*
 * Both callback methods are left empty, so a subclass overrides only the one it needs.
 */
package com.cydelix.tangmeeting.meeting.permission;

import android.content.Context;

/** An IFloatWindowCallback that does nothing, for callers that want only one of its calls. */
public class FloatWindowCallBackAdatper implements IFloatWindowCallback {
    @Override
    public void success() {
    }

    @Override
    public void viewClick(Context context) {
    }
}
