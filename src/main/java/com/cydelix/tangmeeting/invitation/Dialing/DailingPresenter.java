/*
 * Presenter for the dialing screen. It keeps a non-null view and, on construction, registers
 * itself so the view can return it from getPresenter.
 */
package com.cydelix.tangmeeting.invitation.Dialing;

import android.support.annotation.NonNull;

import com.cydelix.core.base.BasePresenter;
import com.cydelix.tangmeeting.util.CommonUtil;

public class DailingPresenter extends BasePresenter implements DailingContract.Presenter {

    private final DailingContract.View mView;
    public DailingPresenter(@NonNull DailingContract.View view) {
        mView = CommonUtil.checkNotNull(view, "mView cannot be null!");
        mView.setPresenter(this);
    }

}
