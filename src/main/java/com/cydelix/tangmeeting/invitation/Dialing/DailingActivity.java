/*
 * Hosts the dialing keypad. It reuses a DailingFragment already in content_frame or adds a new
 * one, then builds a DailingPresenter, whose constructor hands itself to that fragment. Two
 * main-thread event handlers tie the screen to the meeting's lifecycle. An end-meeting event shows
 * a dialog with the event's message, and a finish-meeting event closes the activity.
 */
package com.cydelix.tangmeeting.invitation.Dialing;

import android.app.Fragment;

import com.cydelix.core.base.BaseToolbarActivity;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.EndMeetingDialog;
import com.cydelix.tangmeeting.rxbus.event.EndMeetingEvent;
import com.cydelix.tangmeeting.rxbus.event.FinishMeetingEvent;
import com.cydelix.tangmeeting.util.ActivityUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DailingActivity extends BaseToolbarActivity{
    @Override
    protected int getContentLayoutID() {
        return R.layout.gnet_activity_invitation;
    }

    @Override
    protected void initViewsAndEvents() {
        //Set up the fragment.
        Fragment dailingFragment = getFragmentManager().findFragmentById(R.id.content_frame);
        // A fragment found after recreation is reused only if it is a DailingFragment. A null or
        // foreign fragment is replaced by a new one, so the cast below always holds.
        if(dailingFragment == null || !(dailingFragment instanceof DailingFragment)){
            dailingFragment = DailingFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getFragmentManager(), dailingFragment, R.id.content_frame);
        }
        // No reference is kept here; the presenter passes itself to the fragment through
        // setPresenter, and the fragment holds it.
        new DailingPresenter((DailingFragment) dailingFragment);

    }

    @Override
    protected int getMode() {
        return 1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void endMeeting(EndMeetingEvent event) {
        if (event != null) {
            EndMeetingDialog.getInstance().showDialog(this, event.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishMeeting(FinishMeetingEvent event) {
        if (event != null) {
            finish();
        }
    }
}
