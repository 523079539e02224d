// Stand-in for the meeting SDK's activity base (com.cydelix.core.base, not served): a plain Activity.
package com.cydelix.core.base;

import android.app.Activity;

public class BaseActivity extends Activity {
    /** The status-bar style the page asks for; the stand-in draws the one style. */
    protected int getMode() {
        return 0;
    }
}
