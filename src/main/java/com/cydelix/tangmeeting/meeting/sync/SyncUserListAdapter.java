/*
 * Keeps everything from UserListAdapter and changes only what a camera click does.
 */
package com.cydelix.tangmeeting.meeting.sync;

import android.content.Context;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.tangmeeting.meeting.list.UserListAdapter;

import java.util.List;

/** The member list while the videos are synchronised: a camera click goes to the synchronised-video handling. */
public class SyncUserListAdapter extends UserListAdapter {
    public SyncUserListAdapter(Context context, List<CbTangUser> users, boolean avatarStyle) {
        super(context, users, avatarStyle);
    }

    @Override
    protected void onVideoClick(int position) {
        // With no listener set, the click is dropped. Otherwise the position and that row's data
        // from getItemData go to onSyncVideoBtnClick.
        if (listener != null) {
            listener.onSyncVideoBtnClick(position, getItemData(position));
        }
    }
}
