// Stand-in for the meeting SDK's fragment base (com.cydelix.core.base, not served): a framework Fragment that
// inflates its subclass's layout into rootView, registers it on the EventBus when it asks to be, lets it set up
// its views, stops its presenter with it, and shows and cancels a progress dialog.
package com.cydelix.core.base;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseAppCompatFragment extends Fragment {
    protected LayoutInflater mInflater;
    protected View rootView;
    private ProgressDialog progressDialog;

    protected abstract boolean isBindEventBusHere();

    protected abstract int getContentViewLayout();

    protected abstract View getLoadingTargetView();

    protected abstract void initViewsAndEvents();

    protected abstract int getMode();

    protected abstract IPresenter getPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        rootView = inflater.inflate(getContentViewLayout(), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isBindEventBusHere() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViewsAndEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
        IPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.stop();
        }
    }

    protected void showDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.show();
    }

    protected void cancelDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
