// Stand-in for the meeting SDK's fragment base (com.cydelix.core.base, not served): a framework Fragment whose
// subclasses set up their data, views and listeners, whose presenter stops with it, and that shows and cancels a progress dialog.
package com.cydelix.core.base;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.view.LayoutInflater;

public abstract class BaseFragment extends Fragment {
    protected LayoutInflater mInflater;
    private ProgressDialog progressDialog;

    protected abstract void initData();

    protected abstract void getViews();

    protected abstract void setViewsValue();

    protected abstract void setListeners();

    protected abstract int getMode();

    protected abstract IPresenter getPresenter();

    /** The page's presenter stops with the page. */
    @Override
    public void onDestroy() {
        super.onDestroy();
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
