/*
 * Pairs the dialing view, which can show and cancel a dialog, with a presenter that adds nothing
 * to IPresenter.
 */
package com.cydelix.tangmeeting.invitation.Dialing;

import com.cydelix.core.base.IPresenter;
import com.cydelix.core.base.IView;

public interface DailingContract {
    interface View extends IView<Presenter>{
        void showQsDialog();
        void cancelQsDialog();
    }

    interface Presenter extends IPresenter{

    }
}
