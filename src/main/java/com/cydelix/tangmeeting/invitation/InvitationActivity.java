/*
 * The layout's content frame holds one InvitationFragment, wired to a new InvitationPresenter each
 * time the views are set up.
 */
package com.cydelix.tangmeeting.invitation;

import android.app.Fragment;

import com.cydelix.core.base.BaseToolbarActivity;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.util.ActivityUtils;

/** Hosts the invitation page, as DailingActivity hosts the dial pad. */
public class InvitationActivity extends BaseToolbarActivity {
    @Override
    protected int getContentLayoutID() {
        return R.layout.gnet_activity_invitation;
    }

    @Override
    protected void initViewsAndEvents() {
        // After the activity is recreated, the restored fragment is reused, so no second one is
        // added.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.content_frame);
        if (!(fragment instanceof InvitationFragment)) {
            fragment = new InvitationFragment();
            ActivityUtils.addFragmentToActivity(getFragmentManager(), fragment, R.id.content_frame);
        }
        // The presenter is not kept here. The fragment gets it only through setPresenter, which
        // must happen before the fragment sets up its views, since that setup uses it.
        new InvitationPresenter((InvitationFragment) fragment, this);
    }
}
