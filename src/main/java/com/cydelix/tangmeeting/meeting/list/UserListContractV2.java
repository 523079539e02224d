/*
 * Declares the grouped member list's view and presenter; the presenter builds the groups from the
 * engine's members and hands them over with the counts.
 */
package com.cydelix.tangmeeting.meeting.list;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.core.base.IPresenter;
import com.cydelix.core.base.IView;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.tangmeeting.bean.ConventionBean;

import java.util.ArrayList;

/** The member list grouped by role (UserListFragmentV2). */
public interface UserListContractV2 {
    interface View extends IView<Presenter> {
        void updateMenu();

        void showMeetingInfoPage(MeetingInfoResp meetingInfoData);

        void closePage();

        void showErrorTip(String msg);

        void hideErrorTip();

        void onUserNumChanged(int number);

        void showCount(int online, int all);

        boolean kickOut();

        void setKickOut(boolean kickOut);

        /**
         * Receives a freshly built list of groups each time the presenter regroups.
         */
        void addAllGroupList(ArrayList<ConventionBean> list);
    }

    interface Presenter extends IPresenter {
        CbTangUser getUserById(long userId);

        void hasNewMessage(long userId, boolean hasNewMessage);

        /**
         * Rebuilds the groups and counts from the engine's current members.
         */
        void meetingStatusChange(int status);
    }
}
