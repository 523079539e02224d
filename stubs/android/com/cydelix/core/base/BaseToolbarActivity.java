// Stand-in for the meeting SDK's toolbar activity base (com.cydelix.core.base, not served): sets the subclass's
// layout, registers it on the EventBus when it asks to be, and lets it set up its views; shows and cancels a
// progress dialog.
package com.cydelix.core.base;

import android.app.ProgressDialog;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseToolbarActivity extends BaseActivity {
    private ProgressDialog progressDialog;

    protected abstract int getContentLayoutID();

    protected abstract void initViewsAndEvents();

    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutID());
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
        initViewsAndEvents();
    }

    protected void showDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();
    }

    protected void cancelDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
