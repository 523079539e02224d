/*
 * Keeps the view's member list in step with the engine. It fills the list with me first, adds and
 * removes members as the engine reports them, and after every change redraws the adapter and
 * pushes the online and total counts. All lookups search the view's list, so the view must exist
 * and own its list before any call. Taps on a row's microphone or camera become mute, unmute or
 * video-share calls. The invite methods send the saved meeting's title and join link to a
 * messenger app.
 */
package com.cydelix.tangmeeting.meeting.list;

import android.app.Activity;
import android.content.Intent;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.meeting.MeetingContract;
import com.cydelix.tangmeeting.rxbus.event.UserRemovedEvent;
import com.cydelix.tangmeeting.util.SharedUtil.SpfUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The member list's presenter: keeps the list the fragment shows in step with the engine's members (me first), and
 * turns the list's buttons into engine calls.
 */
public class UserListPresenter implements UserListContract.Presenter {
    private UserListContract.View mView;
    private boolean tipHasClosed;

    public UserListPresenter(UserListContract.View view) {
        setView(view);
    }

    /**
     * A null view is accepted here, but every other method dereferences mView and needs a non-null
     * view.
     */
    public void setView(UserListContract.View view) {
        mView = view;
        if (view != null) {
            view.setPresenter(this);
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    public List<CbTangUser> getUserList() {
        return mView.getUserList();
    }

    /** Fills the list from the engine: me first, then the others in the order they joined. */
    public void initUserList() {
        List<CbTangUser> users = mView.getUserList();
        // The list is cleared in place so that a second call, as from initUserListForRestore,
        // starts over instead of listing members twice.
        users.clear();
        CbTangUser me = MainBusiness.getInstance().getconfMyUser();
        if (me != null) {
            users.add(me);
        }
        for (CbTangUser user : MainBusiness.getInstance().getUserList()) {
            // Compared by reference, so my own entry is skipped only when the engine returns the
            // same object it reported as me.
            if (user != me) {
                users.add(user);
            }
        }
        refresh();
        mView.updateMenu();
    }

    public void initUserListForRestore() {
        initUserList();
    }

    private void refresh() {
        UserListAdapter adapter = mView.getUserListAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Online counts every app member, but a phone member only while its audio is open; e.g.
        // one app member, one phone with audio and one phone without give online 2, all 3.
        int online = 0;
        for (CbTangUser user : mView.getUserList()) {
            if (user.isAudioOpen() || !user.isPhoneUser()) {
                online++;
            }
        }
        int all = mView.getUserList().size();
        mView.showCount(online, all);
        mView.onUserNumChanged(all);
    }

    // ---- the engine's callbacks ----------------------------------------------------------------

    public void onUserAdded(CbTangUser user) {
        // A member already listed under the same id is not added again, so a repeated add only
        // redraws and recounts.
        if (getUserById(user.getUserId()) == null) {
            mView.getUserList().add(user);
        }
        refresh();
    }

    public void onUserRemoved(long userId) {
        CbTangUser user = getUserById(userId);
        // Only a listed member triggers the side effects: the kick-out flag is reset, a
        // UserRemovedEvent tells other components, and the meeting drops any manual video kept for
        // that id. The counts refresh either way.
        if (user != null) {
            mView.getUserList().remove(user);
            mView.setKickOut(false);
            EventBus.getDefault().post(new UserRemovedEvent(userId));
            MeetingContract.Presenter meeting = mView.getMeetingPresenter();
            if (meeting != null) {
                meeting.removeManualVideo(userId);
            }
        }
        refresh();
    }

    public void onUserChanged(CbTangUser user) {
        notifyDataChanged(user.getUserId());
        // The menu is refreshed only when the changed member is the engine's own-user object.
        if (user == MainBusiness.getInstance().getconfMyUser()) {
            mView.updateMenu();
        }
    }

    public void onConfLockChanged(boolean locked) {
        mView.onConfLockChanged(locked);
    }

    public void onConferMuteChanged(boolean mute) {
        mView.onConferMuteStatusChanged(mute);
        mView.updateMenu();
    }

    /** Invited numbers: kept with the invitations; they join the list as the engine calls them in. */
    public void addMultiCall(List<BeanCollection> contacts, boolean fromInvitation) {
        // The member list is left as it is here; refresh only redraws it and recounts.
        ContactCollection.getInstance().addContacts(contacts);
        refresh();
    }

    // ---- queries -------------------------------------------------------------------------------

    @Override
    public CbTangUser getMySelf() {
        CbTangUser me = MainBusiness.getInstance().getconfMyUser();
        // Falls back to the first row, which initUserList fills with me; the result is null when
        // the engine has no me and the list is empty.
        if (me == null && !mView.getUserList().isEmpty()) {
            me = mView.getUserList().get(0);
        }
        return me;
    }

    @Override
    public CbTangUser getUserById(long userId) {
        for (CbTangUser user : mView.getUserList()) {
            if (user.getUserId() == userId) {
                return user;
            }
        }
        return null;
    }

    public CbTangUser getConfMaster() {
        // Returns the first host in list order, or null when none is listed; getMainSpeaker
        // searches the same way for the presenter role.
        for (CbTangUser user : mView.getUserList()) {
            if (user.isRoleMaster()) {
                return user;
            }
        }
        return null;
    }

    public CbTangUser getMainSpeaker() {
        for (CbTangUser user : mView.getUserList()) {
            if (user.isRoleMainSpeaker()) {
                return user;
            }
        }
        return null;
    }

    // ---- the list's state ----------------------------------------------------------------------

    @Override
    public void notifyDataChanged(long userId) {
        List<CbTangUser> users = mView.getUserList();
        UserListAdapter adapter = mView.getUserListAdapter();
        for (int i = 0; i < users.size(); i++) {
            // Every row with a matching id is redrawn; refresh then redraws the whole list and
            // recounts.
            if (users.get(i).getUserId() == userId && adapter != null) {
                adapter.notifyItemChanged(i);
            }
        }
        refresh();
    }

    @Override
    public void hasNewMessage(long userId, boolean hasNewMessage) {
        UserListAdapter adapter = mView.getUserListAdapter();
        if (adapter != null) {
            // The mark must be stored in the adapter before the row is redrawn, or the dot would
            // bind with the old state.
            adapter.setHasNewMessage(userId, hasNewMessage);
        }
        notifyDataChanged(userId);
    }

    @Override
    public void setTipHasClosed(boolean closed) {
        tipHasClosed = closed;
    }

    public void updateMenu() {
        mView.updateMenu();
    }

    public void showErrorTip(String tip) {
        mView.showErrorTip(tip);
    }

    public void hideErrorTip() {
        mView.hideErrorTip();
    }

    // ---- buttons -------------------------------------------------------------------------------

    /** My own microphone, or, as host, another member's. */
    @Override
    public void voiceBtnClicked(int position) {
        CbTangUser user = mView.getUserList().get(position);
        CbTangUser me = getMySelf();
        if (!user.isAudioOpen() || (user != me && (me == null || !me.isRoleMaster()))) {
            return;
        }
        if (user.isAudioMute()) {
            MainBusiness.getInstance().unMuteUser(user.getUserId());
        } else {
            MainBusiness.getInstance().muteUser(user.getUserId());
        }
    }

    /** My own camera: shares it or stops sharing it. */
    @Override
    public void videoBtnClicked(int position) {
        CbTangUser user = mView.getUserList().get(position);
        MeetingContract.Presenter meeting = mView.getMeetingPresenter();
        // Only my own row, matched by reference to getMySelf, can start or stop video, and only
        // while a meeting presenter exists.
        if (user != getMySelf() || meeting == null) {
            return;
        }
        if (user.isVideoShare()) {
            meeting.stopShareMyVideo();
        } else {
            meeting.startShareMyViedo();
        }
    }

    @Override
    public void sendWechatMeetingInvite(Activity activity) {
        shareMeeting(activity, "com.tencent.mm");
    }

    @Override
    public void sendQQMeetingInvite(Activity activity) {
        shareMeeting(activity, "com.tencent.mobileqq");
    }

    /** Hands the meeting's join link to the messenger app. */
    private void shareMeeting(Activity activity, String messengerPackage) {
        // Nothing is sent until the meeting info has been saved.
        MeetingInfoResp info = SpfUtil.getInstance(activity).getMeetingInfoData();
        if (info == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(messengerPackage);
        intent.putExtra(Intent.EXTRA_TEXT, info.getConferenceTitle() + " " + info.getConferenceJoinUrl());
        // Checks that an activity in the named package takes the share, since startActivity throws
        // ActivityNotFoundException when no such app is installed.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
