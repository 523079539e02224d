/*
 * Gathers the member list's click callbacks as empty methods, so a subclass overrides only the
 * ones it handles.
 */
package com.cydelix.tangmeeting;

import android.view.View;

import com.cydelix.client.bean.CbTangUser;

/** Hears the member list's clicks; each defaults to nothing, so a listener picks the ones it wants. */
public class OnRecyclerViewItemClickAdapter {
    public void onItemClick(View v, int position) {
    }

    public void onItemLongClick(View v, int position) {
    }

    public void onHeaderClick(View v) {
    }

    public void onVoiceBtnClick(int position) {
    }

    public void onVedioBtnClick(int position) {
    }

    /**
     * Unlike the other button callbacks, this one also passes the member, so the listener need not
     * look it up by position.
     */
    public void onSyncVideoBtnClick(int position, CbTangUser user) {
    }
}
