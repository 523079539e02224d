// Stand-in for the meeting SDK's toolbar activity base (com.cydelix.core.base, not served): sets the subclass's
// layout, registers it on the EventBus when it asks to be, and lets it set up its views; shows and cancels a
// progress dialog; keeps the callback a permission request answers to.
package com.cydelix.core.base;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.TangCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseToolbarActivity extends BaseActivity implements IPermissionGrantResults {
    private ProgressDialog progressDialog;
    private TangCallback<Map<String, Integer>> grantedCallback;

    @Override
    public void setGrantedCallback(TangCallback<Map<String, Integer>> callback) {
        grantedCallback = callback;
    }

    @Override
    public TangCallback<Map<String, Integer>> getGrantedCallback() {
        return grantedCallback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantedCallback != null) {
            Map<String, Integer> results = new HashMap<>();
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                results.put(permissions[i], grantResults[i]);
            }
            BaseResp<Map<String, Integer>> resp = new BaseResp<>();
            resp.setReturn(true, results);
            grantedCallback.onCallback(resp);
        }
    }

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
