/*
 * Declares the two sides of the flat member list. The View owns the member list and its adapter
 * and shows counts, tips and menus. The Presenter answers lookups and turns the list's taps into
 * actions.
 */
package com.cydelix.tangmeeting.meeting.list;

import android.app.Activity;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.core.base.IPresenter;
import com.cydelix.core.base.IView;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.tangmeeting.meeting.MeetingContract;

import java.util.List;

public interface UserListContract {
    interface View extends IView<Presenter> {
        /**
         * The presenter edits this list in place and searches it for every lookup;
         * UserListPresenter treats its first entry as me.
         */
        List<CbTangUser> getUserList();

        void setUsers(List<CbTangUser> users);

        UserListAdapter getUserListAdapter();

        MeetingContract.Presenter getMeetingPresenter();

        /**
         * A flag that the presenter clears whenever a listed member leaves.
         */
        boolean kickOut();

        void setKickOut(boolean kickOut);

        void showQsDialog();

        void cancelQsDialog();

        void showQsToast(String toast);

        void dismissUserActionMenu();

        void showErrorTip(String errorTip);

        void hideErrorTip();

        void showNormalTip(String tip, int type);

        void hideNormalTip(int type);

        void onCallFailed(long userId, long timeout);

        void onConfLockChanged(boolean confLocked);

        void onConferMuteStatusChanged(boolean conferMuteStatus);

        void onSyncOrMonitorChanged(boolean isSyncOn, boolean isMonitorOn);

        void onUserNumChanged(int number);

        void releaseResource();

        /**
         * Counts from the presenter: all is the list size, and online leaves out phone members
         * whose audio is not open.
         */
        void showCount(int online, int all);

        void showMeetingInfoPage(MeetingInfoResp meetingInfoData);

        void showNoVacancyMessage();

        void updateLoudSpeakerStatus(boolean loudspeakerOn);

        void updateMenu();
    }

    interface Presenter extends IPresenter {
        CbTangUser getMySelf();

        CbTangUser getUserById(long userId);

        void hasNewMessage(long userId, boolean hasNewMessage);

        void notifyDataChanged(long userId);

        void sendQQMeetingInvite(Activity activity);

        void sendWechatMeetingInvite(Activity activity);

        void setTipHasClosed(boolean closed);

        void videoBtnClicked(int position);

        void voiceBtnClicked(int position);
    }
}
