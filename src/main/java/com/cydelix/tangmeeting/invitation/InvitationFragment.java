/*
 * Keeps three row lists (recent invitations, the phone's address book, the company's), and
 * showRows joins them in that order into the one list the adapter shows. What is picked lives only
 * in the ContactCollection singleton, keyed by phone number; renderCount sets every row's check
 * and the confirm count from it, so a number shown in two lists is checked in both. Taps go to the
 * presenter, which calls back through renderPersonalAddressBook, showDatas and
 * renderDepartmentChoose. invite turns the picks into InvitePhoneBean items for the callback
 * stored by GnetInvitationCallImpl.
 */
package com.cydelix.tangmeeting.invitation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelix.core.base.BaseAppCompatFragment;
import com.cydelix.core.base.IPresenter;
import com.cydelix.db.bean.BeanContactInvitation;
import com.cydelix.db.bean.BeanContactLocal;
import com.cydelix.db.dao.DaoInvitationDepartment;
import com.cydelix.http.biz.resp.GetAllContactsResp;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.InvitePhoneBean;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.BeanInvitation;
import com.cydelix.tangmeeting.components.QsToast;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.invitation.Dialing.DailingActivity;
import com.cydelix.tangmeeting.invitation.Util.ThemeUtil;
import com.cydelix.net.http.resp.bean.NodeData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The invitation page: the people invited lately, the phone's address book and the company's, one list; a person
 * is picked or dropped with a tap, a department picks all its people; the dial pad adds a number; invite hands
 * the people picked back to the meeting. The meeting can be shared by QQ or WeChat.
 */
public class InvitationFragment extends BaseAppCompatFragment implements InvitationContract.View {
    /** The phones the meeting holds already, against the account's limit. */
    public static int joinUserCount;

    /**
     * Request code for the dial pad, matched in onActivityResult.
     */
    private static final int REQUEST_DIAL = 1;

    /** A row: a person to pick, or a department of the company address book. */
    private static class Row {
        /**
         * Exactly one of person and department is set, and toString relies on that.
         */
        final BeanCollection person;
        final NodeData department;

        Row(BeanCollection person, NodeData department) {
            this.person = person;
            this.department = department;
        }

        @Override
        public String toString() {
            // The adapter shows this text, e.g. "Sales (12)" for a department with a count of 12,
            // or the name, two spaces and the phone for a person.
            return person != null ? person.getName() + "  " + person.getPhone()
                    : department.getName() + " (" + department.getCount() + ")";
        }
    }

    private InvitationContract.Presenter mPresenter;
    private final List<Row> recentRows = new ArrayList<>();
    private final List<Row> localRows = new ArrayList<>();
    private final List<Row> companyRows = new ArrayList<>();
    /**
     * The adapter is built on this list itself, so the list is refilled in place and never
     * replaced.
     */
    private final List<Row> rows = new ArrayList<>();
    private ArrayAdapter<Row> adapter;
    private ListView listView;
    private TextView enterpriseTv;
    private TextView confirmTv;

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.gnet_fragment_invitation;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        // Picks left from an earlier visit are dropped, so the count starts at 0.
        ContactCollection.getInstance().clearContracts();
        enterpriseTv = (TextView) rootView.findViewById(R.id.gnet_invitation_enterprise);
        confirmTv = (TextView) rootView.findViewById(R.id.gnet_invitation_confirm);
        listView = (ListView) rootView.findViewById(R.id.gnet_invitation_list);
        // The list view toggles a row's check on tap by itself; renderCount puts each check back
        // to what ContactCollection holds.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Row row = rows.get(position);
                if (row.person != null) {
                    // The second argument is whether the person is already picked, read before the
                    // presenter changes anything.
                    mPresenter.chooseItem(Collections.singletonList(row.person),
                            ContactCollection.getInstance().contains(row.person.getPhone()));
                } else {
                    // Department rows are never checked; picking one goes through the presenter
                    // and comes back in renderDepartmentChoose.
                    mPresenter.chooseDepartment(position, row.department.getNode_id(), row.department.getCount());
                }
            }
        });
        rootView.findViewById(R.id.gnet_invitation_dial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), DailingActivity.class), REQUEST_DIAL);
            }
        });
        rootView.findViewById(R.id.gnet_invitation_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.sendQQMeetingInvite();
            }
        });
        rootView.findViewById(R.id.gnet_invitation_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.sendWechatMeetingInvite();
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invite();
            }
        });
        // mPresenter must be set by now. Recent rows are read only once and, like phone-book rows,
        // get uid "0".
        for (BeanContactInvitation record : mPresenter.getContactInvitationList()) {
            recentRows.add(new Row(person("0", record.getName(), record.getPhone()), null));
        }
        // rows is still empty here, so this only sets the count text.
        renderCount();
        // Loading starts only after the views and listeners are set, so results that arrive later
        // find them ready.
        mPresenter.checkEnterpriseCount();
        mPresenter.getData();
    }

    private static BeanCollection person(String uid, String name, String phone) {
        // Email is always empty, and the avatar colour comes from the name.
        return new BeanCollection(uid, name, phone, "", ThemeUtil.getRandomAvator(name));
    }

    /** Hands the people picked to the meeting, which calls them. */
    private void invite() {
        List<BeanCollection> picked = ContactCollection.getInstance().getContacts();
        // With nothing picked, the tap does nothing and the page stays open.
        if (picked.isEmpty()) {
            return;
        }
        // The record is saved before the callback, so it holds the same picks.
        mPresenter.saveInvitationRecord();
        List<InvitePhoneBean> phones = new ArrayList<>();
        for (BeanCollection bean : picked) {
            phones.add(new InvitePhoneBean(bean.getName(), bean.getPhone(), bean.getUid()));
        }
        BaseResp<List<InvitePhoneBean>> resp = new BaseResp<>();
        // Example: two picks give a response holding two InvitePhoneBean items, in the order
        // picked.
        resp.setReturn(true, phones);
        if (GnetInvitationCallImpl.invitePhoneListCallback != null) {
            GnetInvitationCallImpl.invitePhoneListCallback.onCallback(resp);
        }
        // The page closes even when no callback was stored.
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The dial pad put the number among the people picked.
        if (requestCode == REQUEST_DIAL && resultCode == Activity.RESULT_OK && data != null
                && "dialing".equals(data.getStringExtra("action"))) {
            // Only the checks and the count need refreshing, since the number is held in
            // ContactCollection, not in the rows.
            renderCount();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showRows() {
        // Rebuilt from scratch each time, recent first, then the phone's book, then the company's;
        // a number in more than one list appears once per list.
        rows.clear();
        rows.addAll(recentRows);
        rows.addAll(localRows);
        rows.addAll(companyRows);
        adapter.notifyDataSetChanged();
        // The list view's checks are kept by position, so they must be set again after the rows
        // move.
        renderCount();
    }

    @Override
    public void setPresenter(InvitationContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected int getMode() {
        return 2;
    }

    @Override
    protected IPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onDestroy() {
        // The presenter's data is cleared before the base class tears the page down.
        mPresenter.clearAllData();
        super.onDestroy();
    }

    @Override
    public void showQsDialog() {
        showDialog();
    }

    @Override
    public void cancelQsDialog() {
        cancelDialog();
    }

    @Override
    public void hideLoading() {
        cancelDialog();
    }

    @Override
    public void showToast(String message) {
        QsToast.show(getActivity(), message);
    }

    @Override
    public void setEnterpriseVisibility(int visibility, int nodeId, String name) {
        enterpriseTv.setVisibility(visibility);
        enterpriseTv.setText(name);
    }

    @Override
    public void showPersonalAddressBook() {
        enterpriseTv.setVisibility(View.GONE);
        // Switching to the phone's book drops the company rows but keeps the recent and phone
        // rows.
        companyRows.clear();
        showRows();
    }

    @Override
    public void showFirstNodeName(String name) {
        enterpriseTv.setText(name);
    }

    @Override
    public void showDatas(List<BeanInvitation> items) {
        companyRows.clear();
        if (items != null) {
            for (BeanInvitation item : items) {
                GetAllContactsResp.Contacts contact = item.getmContact();
                // A BeanInvitation without a contact becomes a department row.
                companyRows.add(contact == null ? new Row(null, item.getNode())
                        : new Row(person(contact.getUserId(), contact.getName(), contact.getPhone()), null));
            }
        }
        showRows();
    }

    @Override
    public void renderPersonalAddressBook(List<BeanContactLocal> contacts) {
        // Replaces the phone-book rows on each call; null gives none.
        localRows.clear();
        if (contacts != null) {
            for (BeanContactLocal contact : contacts) {
                localRows.add(new Row(person("0", contact.getName(), contact.getPhone()), null));
            }
        }
        showRows();
        // The company's address books follow the phone's.
        mPresenter.getContactsList();
    }

    /** A department's people are all picked, or all dropped when all were picked. */
    @Override
    public void renderDepartmentChoose(int position) {
        // position must still point at a department row, as passed from onItemClick through
        // chooseDepartment; the node id is looked up as a string.
        List<GetAllContactsResp.Contacts> contacts = DaoInvitationDepartment.getInstance()
                .getContactByDepartment(String.valueOf(rows.get(position).department.getNode_id()));
        if (contacts == null) {
            return; // the page closed before the department came
        }
        List<BeanCollection> people = new ArrayList<>();
        // Starts true, so a department with no people counts as all picked and an empty list goes
        // to the presenter.
        boolean allPicked = true;
        for (GetAllContactsResp.Contacts contact : contacts) {
            people.add(person(contact.getUserId(), contact.getName(), contact.getPhone()));
            // Example: 3 people with 2 picked gives false, and all three are passed as not all
            // picked.
            allPicked &= ContactCollection.getInstance().contains(contact.getPhone());
        }
        mPresenter.chooseItem(people, allPicked);
    }

    @Override
    public void renderCount() {
        ContactCollection picked = ContactCollection.getInstance();
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            // Only person rows can be checked.
            listView.setItemChecked(i, row.person != null && picked.contains(row.person.getPhone()));
        }
        // The count is of picks, not rows, so a number shown twice counts once.
        confirmTv.setText(getString(R.string.gnet_meeting_invitation_confirm, picked.getContacts().size()));
    }
}
