/*
 * Builds the grouped member list straight from the engine's members, on start and on every
 * meeting-state change. There are always three groups in this order: host and presenter, app
 * members, and phone members, sent with the online and total counts. The presenter keeps no member
 * list of its own, so each call regroups from scratch.
 */
package com.cydelix.tangmeeting.meeting.list;

import android.content.Context;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.ConventionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The grouped member list's presenter: groups the engine's members into the host and presenter, the people
 * joined by app, and the phones called in; regroups when the meeting's state changes.
 */
public class UserListPresenterV2 implements UserListContractV2.Presenter {
    private final UserListContractV2.View mView;
    private final Context context;

    public UserListPresenterV2(UserListContractV2.View view, Context context) {
        mView = view;
        this.context = context;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        mView.updateMenu();
        // Builds the first grouping as soon as the presenter starts.
        meetingStatusChange(0);
    }

    @Override
    public void stop() {
    }

    @Override
    public CbTangUser getUserById(long userId) {
        for (CbTangUser user : MainBusiness.getInstance().getUserList()) {
            if (user.getUserId() == userId) {
                return user;
            }
        }
        return null;
    }

    /** The grouped list shows no per-member marks; the chat item's mark is the page's. */
    @Override
    public void hasNewMessage(long userId, boolean hasNewMessage) {
    }

    @Override
    public void meetingStatusChange(int status) {
        List<CbTangUser> hosts = new ArrayList<>();
        List<CbTangUser> members = new ArrayList<>();
        List<CbTangUser> phones = new ArrayList<>();
        int online = 0;
        List<CbTangUser> users = MainBusiness.getInstance().getUserList();
        for (CbTangUser user : users) {
            // A role outranks the connection: a host or presenter joined by phone goes to the
            // first group, not to the phones.
            if (user.isRoleMaster() || user.isRoleMainSpeaker()) {
                hosts.add(user);
            } else if (user.isPhoneUser()) {
                phones.add(user);
            } else {
                members.add(user);
            }
            // Counted apart from grouping: app members are always online, phone members only with
            // open audio; e.g. an app host, two app members and two phones of which one has audio
            // give online 4 of 5.
            if (!user.isPhoneUser() || user.isAudioOpen()) {
                online++;
            }
        }
        ArrayList<ConventionBean> groups = new ArrayList<>();
        groups.add(new ConventionBean(context.getString(R.string.gnet_user_group_hosts), hosts));
        groups.add(new ConventionBean(context.getString(R.string.gnet_user_group_members), members));
        groups.add(new ConventionBean(context.getString(R.string.gnet_user_group_phones), phones));
        mView.addAllGroupList(groups);
        mView.showCount(online, users.size());
        mView.onUserNumChanged(users.size());
    }
}
