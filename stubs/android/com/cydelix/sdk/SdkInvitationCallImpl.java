// Stand-in for the meeting SDK's own dial-pad invitation (com.cydelix.sdk, not served): where a host app that
// invites through the SDK waits for the numbers typed. Nothing in this app sets it, so the dial pad answers the
// meeting module instead.
package com.cydelix.sdk;

import java.util.List;

public class SdkInvitationCallImpl {
    public static TangCallback<List<InvitePhoneBean>> invitePhoneListCallback;
}
