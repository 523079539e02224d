/*
 * A DefaultItemAnimator whose add and remove animations take 150 ms each; moves and changes keep
 * their defaults.
 */
package com.cydelix.tangmeeting.meeting.list;

import android.support.v7.widget.DefaultItemAnimator;

/** The member list's animations: members come and go quickly. */
public class TangItemAnimator extends DefaultItemAnimator {
    public TangItemAnimator() {
        setAddDuration(150);
        setRemoveDuration(150);
    }
}
