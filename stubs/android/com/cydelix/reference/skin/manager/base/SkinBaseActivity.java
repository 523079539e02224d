// Stand-in for the skin library the meeting SDK bundles (com.cydelix.reference.skin, not served): one skin, the
// app's own resources, so the base is a plain Activity.
package com.cydelix.reference.skin.manager.base;

import android.app.Activity;

public class SkinBaseActivity extends Activity {
}
