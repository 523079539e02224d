/*
 * Keeps the callback in a static field and the invited count in InvitationFragment's static field,
 * then starts the page. The page reads both later, so they must be set before it opens; a later
 * call replaces the stored callback.
 */
package com.cydelix.tangmeeting.invitation;

import android.app.Activity;
import android.content.Intent;

import com.cydelix.sdk.HadInviteListBean;
import com.cydelix.sdk.InvitePhoneBean;
import com.cydelix.sdk.TangCallback;
import com.cydelix.sdk.TangInterface;

import java.util.List;

/**
 * The module's own way to pick people to invite, used when the host app hands in none: opens the invitation page,
 * which answers the numbers picked through invitePhoneListCallback.
 */
public class GnetInvitationCallImpl implements TangInterface.InvitationCall {
    public static TangCallback<List<InvitePhoneBean>> invitePhoneListCallback;

    @Override
    public void inviteWithAttendList(Activity activity, HadInviteListBean invited, TangCallback<List<InvitePhoneBean>> callback) {
        // The callback is answered only when invite is pressed with someone picked.
        invitePhoneListCallback = callback;
        InvitationFragment.joinUserCount = invited.getInvitedCount();
        activity.startActivity(new Intent(activity, InvitationActivity.class));
    }
}
