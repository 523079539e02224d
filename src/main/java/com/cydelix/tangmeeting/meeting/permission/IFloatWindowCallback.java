/*
 * FloatWindowManager calls success after its overlay check and viewClick when a floating view is
 * tapped.
 */
package com.cydelix.tangmeeting.meeting.permission;

import android.content.Context;

/** Hears that a floating window may be shown (success) and that one was clicked. */
public interface IFloatWindowCallback {
    void success();

    void viewClick(Context context);
}
