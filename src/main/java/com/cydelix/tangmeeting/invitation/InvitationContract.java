/*
 * Pairs the page's view with its presenter: the presenter loads data and keeps the picks, then
 * calls back into the view to render.
 */
package com.cydelix.tangmeeting.invitation;

import com.cydelix.core.base.IPresenter;
import com.cydelix.core.base.IView;
import com.cydelix.db.bean.BeanContactInvitation;
import com.cydelix.db.bean.BeanContactLocal;
import com.cydelix.tangmeeting.bean.BeanInvitation;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;

import java.util.List;

/** The invitation page: the recent invitations, the phone's and the company's address books, and sharing. */
public interface InvitationContract {
    interface View extends IView<Presenter> {
        void showQsDialog();

        void cancelQsDialog();

        void hideLoading();

        void showToast(String message);

        void setEnterpriseVisibility(int visibility, int nodeId, String name);

        void showPersonalAddressBook();

        void showFirstNodeName(String name);

        /**
         * Each item is either a person, when it has a contact, or a department node.
         */
        void showDatas(List<BeanInvitation> items);

        void renderPersonalAddressBook(List<BeanContactLocal> contacts);

        /**
         * position is the index of a department row in the list the view shows.
         */
        void renderDepartmentChoose(int position);

        void renderCount();
    }

    interface Presenter extends IPresenter {
        /**
         * Read once when the page opens, to fill the recent rows.
         */
        List<BeanContactInvitation> getContactInvitationList();

        void checkEnterpriseCount();

        void getContactsList();

        void getEnterpriseContacts();

        void getLocalContacts();

        void getData();

        void sendQQMeetingInvite();

        void sendWechatMeetingInvite();

        /**
         * isChecked is whether the people are already picked, as both callers in the page pass it.
         */
        void chooseItem(List<BeanCollection> beanCollections, boolean isChecked);

        /**
         * Called with the tapped row's position, the department's node id and its head count.
         */
        void chooseDepartment(int position, int nodeId, int count);

        void clearAllData();

        /**
         * Called just before the picks are handed to the meeting.
         */
        void saveInvitationRecord();
    }
}
