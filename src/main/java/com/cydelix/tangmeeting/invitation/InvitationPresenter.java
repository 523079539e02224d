/*
 * Drives the meeting invitation screen by loading enterprise organisation nodes, device contacts
 * and the server contact list, then handing each result to the InvitationContract.View. getData
 * opens a dialog and calls getLocalContacts, which checks the contacts permission before starting
 * ReadAddressBookToLocalTask with this presenter as its IGetAddressBookToLocal listener.
 * getContactsList fills mContactsServer and passes it to GetAddressBookToServerTask; the
 * IGetAddressBookToServer callback, getAddressBookToTableServer, then starts
 * getEnterpriseContacts. Chosen contacts live in the ContactCollection singleton, and department
 * members are cached in DaoInvitationDepartment, filled on a worker thread and reported back
 * through mHandler. QQ and WeChat invites both go through shared, which needs meeting info already
 * stored in preferences.
 */
package com.cydelix.tangmeeting.invitation;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.cydelix.TangSdkApp;
import com.cydelix.core.base.BasePresenter;
import com.cydelix.db.bean.BeanContactInvitation;
import com.cydelix.db.bean.BeanContactLocal;
import com.cydelix.db.bean.BeanContactServer;
import com.cydelix.db.bean.BeanLoginData;
import com.cydelix.db.dao.DaoContactInvitation;
import com.cydelix.db.dao.DaoContactLocal;
import com.cydelix.db.dao.DaoContactServer;
import com.cydelix.db.dao.DaoInvitationDepartment;
import com.cydelix.db.dao.DaoLoginData;
import com.cydelix.http.biz.req.ConfLinkToUCReq;
import com.cydelix.http.biz.resp.GetAllContactsResp;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.http.util.HttpMethods;
import com.cydelix.net.http.req.ReqContactsList;
import com.cydelix.net.http.resp.bean.ContactsListData;
import com.cydelix.net.http.resp.bean.EnterpriseContactsData;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.net.http.resp.bean.NodeData;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.TangCallback;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.BeanInvitation;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.invitation.Task.GetAddressBookToServerTask;
import com.cydelix.tangmeeting.invitation.Task.IGetAddressBookToLocal;
import com.cydelix.tangmeeting.invitation.Task.IGetAddressBookToServer;
import com.cydelix.tangmeeting.invitation.Task.ReadAddressBookToLocalTask;
import com.cydelix.tangmeeting.invitation.Util.ThemeUtil;
import com.cydelix.tangmeeting.share.ShareModel;
import com.cydelix.tangmeeting.share.ShareType;
import com.cydelix.tangmeeting.state.LimitCountContext;
import com.cydelix.tangmeeting.state.LoginContext;
import com.cydelix.tangmeeting.util.CommonUtil;
import com.cydelix.tangmeeting.util.PermissionManager;
import com.cydelix.tangmeeting.util.SharedUtil.SpfUtil;
import com.cydelix.tangmeeting.util.SystemUtils;
import com.cydelix.tangmeeting.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements both address-book listener interfaces, so the background tasks can be handed this
 * presenter and report their results to it.
 */
public class InvitationPresenter extends BasePresenter implements InvitationContract.Presenter, IGetAddressBookToLocal, IGetAddressBookToServer {
    /**
     * Set once in the constructor and checked there for null, so every callback below can call it
     * without a null check.
     */
    private final InvitationContract.View mView;
    private DaoLoginData mDaoLogin = null;
    private DaoContactLocal mDaoContactLocal = null;
    private DaoContactServer mDaoContactServer = null;
    private DaoContactInvitation mDaoContactInvitation=null;
    private Activity mContext = null;
    private ReadAddressBookToLocalTask mTask = null;
    /**
     * Created once in the constructor and reused by every getContactsList call: it is cleared
     * before each refill, and this same instance is given to GetAddressBookToServerTask.
     */
    private List<BeanContactServer> mContactsServer = null;
    private ShareType mShareType;
    /**
     * Fields rather than locals, so if the login record is missing on a later share, the name from
     * the previous share is sent again. Before any share it is empty.
     */
    private String paramName = "";
    private String paramPcode2 = "";

    private DaoInvitationDepartment mDaoInvitationDepartment;
    /**
     * A Handler built with no Looper argument binds to the thread that creates the presenter.
     * chooseDepartment's worker thread posts here so that the view is updated on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is handled, and its obj carries the boxed list position. Any other
            // message is ignored.
            if (msg.what == 1) {
                mView.renderDepartmentChoose((int) msg.obj);
            }
        }
    };

    /**
     * The presenter registers itself with the view before it stores the context and gets its DAO
     * singletons. Of these DAOs, only DaoContactServer takes the context.
     */
    public InvitationPresenter(@NonNull InvitationContract.View loginView, Activity context) {
        mView = CommonUtil.checkNotNull(loginView, "mView cannot be null!");
        mView.setPresenter(this);
        mContext = context;
        mDaoContactLocal=DaoContactLocal.getInstance();
        mDaoContactServer=DaoContactServer.getInstance(mContext);
        mDaoInvitationDepartment=DaoInvitationDepartment.getInstance();
        mDaoLogin=DaoLoginData.getInstance();
        mContactsServer=new ArrayList<>();
        mDaoContactInvitation=DaoContactInvitation.getInstance();
    }

    @Override
    public List<BeanContactInvitation> getContactInvitationList() {
        return mDaoContactInvitation.getAllInvitation(5L);
    }

    @Override
    public void checkEnterpriseCount() {
        // Queries the root node "0" for the current meeting user and conference, and reports the
        // first top-level node's id and name to the view.
        String userId = LoginContext.getInstance().getMeetingUserId();
        String conferenceId = TangSdkApp.getmCmdLine().getCid();
        HttpMethods.getInstance().getNodeInfoById("0", userId, conferenceId, new BaseSubscriber<EnterpriseContactsData>() {
            @Override
            public void onSuccess(EnterpriseContactsData data) {
                // The null checks run from the outer object inward, and short-circuiting stops
                // them before a null level is dereferenced. A missing or empty node list hides the
                // enterprise entry with id 0 and an empty name.
                if (null == data || null == data.getNodes() || null == data.getNodes().getNodes() || 0 == data.getNodes().getNodes().size()) {
                    mView.setEnterpriseVisibility(View.GONE, 0, "");
                } else {
                    // Only the first node is reported, even when several top-level nodes are
                    // returned.
                    mView.setEnterpriseVisibility(View.VISIBLE, data.getNodes().getNodes().get(0).getNode_id(), data.getNodes().getNodes().get(0).getName());
                }
            }

            @Override
            public void onFailed(int code, String errorMsg, Object data) {
                // A request failure has the same result as an empty list: the entry is hidden.
                mView.setEnterpriseVisibility(View.GONE, 0, "");
            }
        });
    }

    @Override
    public void getContactsList() {
        String userId = LoginContext.getInstance().getMeetingUserId();
        // The stored contact and group versions are sent with the request, and the third request
        // argument is an empty string.
        String cversion = SpfUtil.getInstance(mContext).getContactsVerson();
        String gversion = SpfUtil.getInstance(mContext).getGroupversion();
        ReqContactsList req = new ReqContactsList(userId, cversion, "", gversion);
        HttpMethods.getInstance().getContactsList(req, new BaseSubscriber<ContactsListData>() {
            @Override
            public void onSuccess(ContactsListData meetingInfoResp) {
                System.out.println(meetingInfoResp);
                // The pull flag is cleared on any success, even when the response body is null.
                SpfUtil.getInstance(mContext).setIsNeedPullAddressFromServer(false);

                // Clearing first keeps repeated calls from piling up duplicates in the shared
                // list.
                if (mContactsServer != null) {
                    mContactsServer.clear();
                }


                if (meetingInfoResp != null) {
                    System.out.println(meetingInfoResp.getContactsVersion() + "/" + meetingInfoResp.getContactsVersion());
                    SpfUtil.getInstance(mContext).setContactsVerson("" + meetingInfoResp.getContactsVersion());
                    SpfUtil.getInstance(mContext).setGroupversion("" + meetingInfoResp.getContactsVersion());
                    if (meetingInfoResp.getContactsList() != null && meetingInfoResp.getContactsList().size() > 0) {
                        List<ContactsListData.ContactsListBean> items = meetingInfoResp.getContactsList();
                        for (ContactsListData.ContactsListBean item : items) {
                            // Each contact gets an avatar derived from its name before it is
                            // wrapped in a BeanContactServer.
                            item.setAvatar(ThemeUtil.getRandomAvator(item.getName()));
                            mContactsServer.add(new BeanContactServer(item));

                        }
                    }
                    // The task starts even when the response held no contacts, in which case it
                    // gets the empty list.
                    GetAddressBookToServerTask task = new GetAddressBookToServerTask(mContext, InvitationPresenter.this, mContactsServer);
                    task.execute();

                }
            }

            @Override
            public void onFailed(int code, String errorMsg, Object data) {

            }
        });
    }

    @Override
    public void getEnterpriseContacts() {
        String userId = LoginContext.getInstance().getMeetingUserId();
        String conferenceId = TangSdkApp.getmCmdLine().getCid();
        //判断企业个数

        HttpMethods.getInstance().getNodeInfoById("0", userId, conferenceId, new BaseSubscriber<EnterpriseContactsData>() {
            @Override
            public void onSuccess(EnterpriseContactsData data) {
                // Both non-empty branches fill this list. In the single-node case it is filled
                // inside the nested callback, after this method has returned.
                List<BeanInvitation> items=new ArrayList<>();
                // When data is null, nothing is shown and hideLoading is not called.
                if (null != data) {
                    // A missing node wrapper or node list counts as zero top-level nodes.
                    int size = (null == data.getNodes() || null == data.getNodes().getNodes()) ? 0 : data.getNodes().getNodes().size();
                    if( 0 == size)
                        {
                            mView.showPersonalAddressBook();
                            mView.hideLoading();
                    } else if (1 == size) {
                        String userId = LoginContext.getInstance().getMeetingUserId();
                        String conferenceId = TangSdkApp.getmCmdLine().getCid();
                        mView.showFirstNodeName(data.getNodes().getNodes().get(0).getName());
                        // The second request uses the single node's id, turned into a string, in
                        // place of "0".
                        HttpMethods.getInstance().getNodeInfoById(String.valueOf(data.getNodes().getNodes().get(0).getNode_id()), userId, conferenceId, new BaseSubscriber<EnterpriseContactsData>() {
                            @Override
                            public void onSuccess(EnterpriseContactsData enterpriseContactsData) {
                                mView.hideLoading();
                                // If the node has no children, loading is hidden but showDatas is
                                // not called.
                                if(enterpriseContactsData.getNodes()!=null &&enterpriseContactsData.getNodes().getNodes()!=null && enterpriseContactsData.getNodes().getNodes().size() > 0) {
                                    for (int i = 0; i < enterpriseContactsData.getNodes().getNodes().size(); i++) {
                                        NodeData tempData = enterpriseContactsData.getNodes().getNodes().get(i);
                                        BeanInvitation tempInvitation = new BeanInvitation(1, tempData, null);
                                        // Entries with no contact are kept, and entries whose
                                        // contact has a phone are kept. For example, children A
                                        // (no contact), B (phone set) and C (empty phone) give a
                                        // list of A and B.
                                        if(tempInvitation.getmContact()==null || !TextUtils.isEmpty(tempInvitation.getmContact().getPhone())) {
                                            items.add(tempInvitation);
                                        }
                                    }
                                    mView.showDatas(items);
                                }
                            }

                            @Override
                            public void onFailed(int code, String errorMsg, Object data) {
                                mView.hideLoading();
                            }
                        });
                    } else {
                        mView.hideLoading();
                        // Unlike the single-node branch, every top-level node is listed and no
                        // phone filter is applied.
                        if(data.getNodes()!=null && data.getNodes().getNodes()!=null && data.getNodes().getNodes().size() > 0) {
                            for (int i = 0; i < data.getNodes().getNodes().size(); i++) {
                                NodeData tempData = data.getNodes().getNodes().get(i);
                                BeanInvitation tempInvitation = new BeanInvitation(1, tempData, null);
                                items.add(tempInvitation);
                            }
                            mView.showDatas(items);
                        }
                    }
                }
            }
            @Override
            public void onFailed(int code, String errorMsg, Object data) {
                // On failure, null is passed to showDatas, and hideLoading is not called on this
                // path.
                mView.showDatas(null);
            }
        });
    }

    @Override
    public void getLocalContacts() {
        PermissionManager.checkContactsPermission(mContext, new TangCallback<Boolean>() {
            @Override
            public void onCallback(BaseResp<Boolean> resp) {

                // When permission is granted, the device address book is read by the task, with
                // both flags true. When it is refused, null goes straight to the view as the local
                // contact list.
                if (resp.getData()) {
                    ReadAddressBookToLocalTask localTask = new ReadAddressBookToLocalTask(mContext, InvitationPresenter.this, true, true);
                    localTask.execute();
                } else {
                    getAddressBookToTableLocal(null);
                }
            }
        });
    }

    @Override
    public void getData() {
        // The dialog opens before the permission check and contact loading begin.
        mView.showQsDialog();
        //获取本地通讯录
        getLocalContacts();
    }

    @Override
    public void sendQQMeetingInvite() {
        shared(ShareType.QQ);
    }

    @Override
    public void sendWechatMeetingInvite() {
        shared(ShareType.WX);
    }


    @Override
    public void chooseItem(List<BeanCollection> beanCollections, boolean isChecked) {
        // A true isChecked removes each bean from the shared ContactCollection one by one, and
        // false adds the whole list in a single call. Either way the view then re-renders the
        // count.
        if (isChecked)    //如果复选框选中
        {
            for(BeanCollection bean:beanCollections)
            {
                ContactCollection.getInstance().removeContact(bean);
            }
        } else {
            ContactCollection.getInstance().addContacts(beanCollections);
        }
        mView.renderCount();


    }

    @Override
    public void chooseDepartment(int position, int nodeId, int count) {
        //判断本地是否有数据
        List<GetAllContactsResp.Contacts> contacts= mDaoInvitationDepartment.getContactByDepartment(String.valueOf(nodeId));
        if(contacts!=null&& contacts.size()>0)
        {
            //显示本地数据
            mView.renderDepartmentChoose(position);
        }
        else
        {
            //本地无数据，请求服务器
            mView.showQsDialog();
            // This request identifies the user by getPuid, while the other requests in this class
            // use the meeting user id.
            String userId = TangSdkApp.getmCmdLine().getPuid();
            // Both the org id and the count are sent as strings.
            HttpMethods.getInstance().getAllContactsByOrgId(""+nodeId, "" + count, userId, new BaseSubscriber<GetAllContactsResp>() {
                @Override
                public void onSuccess(GetAllContactsResp getAllContactsResp) {
                    mView.cancelQsDialog();
                    // A null or empty response closes the dialog but renders nothing and caches
                    // nothing, so the next choice of this department requests it again.
                    if(getAllContactsResp!=null)
                    {
                        List<GetAllContactsResp.Contacts> list=getAllContactsResp.getContacts();
                        if(list!=null&&list.size()>0)
                        {
                            // Filtering and the database write run on a new thread. The result
                            // goes back to the handler thread through mHandler, with what 1 and
                            // the position in obj.
                            new Thread(){
                                @Override
                                public void run() {
                                    // Only members with a non-empty phone are stored. For example,
                                    // 10 members of whom 3 have no phone leave 7 rows under this
                                    // node id.
                                    List<GetAllContactsResp.Contacts> contacts=getAllContactsResp.getContacts();
                                    List<GetAllContactsResp.Contacts> tempList=new ArrayList<>();
                                    for(GetAllContactsResp.Contacts contact:contacts)
                                    {
                                        if(!TextUtils.isEmpty(contact.getPhone()))
                                        {
                                            tempList.add(contact);
                                        }
                                    }
                                    mDaoInvitationDepartment.addOne(tempList,String.valueOf(nodeId));
                                    Message msg = Message.obtain();
                                    msg.obj=position;
                                    msg.what=1;
                                    mHandler.sendMessage(msg);
                                }
                            }.start();
                        }

                    }
                }

                @Override
                public void onFailed(int code, String errorMsg, Object data) {
                    mView.cancelQsDialog();
                    // This one error code opens the limit dialog instead of showing the server's
                    // error text as a toast.
                    if (code == 53201) {
                        LimitCountContext.getInstance().showMaxInvitePSTNDialog(mContext);
                    }
                    else {
                        mView.showToast(errorMsg);
                    }
                }
            });
        }
    }

    @Override
    public void clearAllData() {

        // Once the cache is cleared, the next chooseDepartment for any department goes back to the
        // server.
        mDaoInvitationDepartment.clearData();
    }

    @Override
    public void saveInvitationRecord() {
        Set<GetAllContactsResp.Contacts> beanCollections=ContactCollection.getInstance().getInvitationContractSet();
        // The record is written only when at least one contact is selected, and the whole set is
        // converted in a single call.
        if(beanCollections.size()>0) {
            mDaoContactInvitation.saveContactRecord(BeanContactInvitation.getBeanContactInvitation(beanCollections));
        }
    }

    private void shared(ShareType type) {
        mView.showQsDialog();
        //先获取会议信息数据
        final MeetingInfoResp infoData = SpfUtil.getInstance(mContext).getMeetingInfoData();
        if (infoData == null) {
            mView.cancelQsDialog();
            mView.showToast(mContext.getString(R.string.gnet_meeting_invitation_obtain_failed));
            return;
        }
        // The login record is looked up by the logged-in user id. The same id, turned into a
        // string, is sent in the request.
        int tempUserId = LoginContext.getInstance().getLoginUserId();
        BeanLoginData loginData = mDaoLogin.getLoginDataByUserId(tempUserId);
        if (loginData != null) {
            paramName = loginData.getUserName();
        }
        paramPcode2 = infoData.getPcode2();
        String conferId = infoData.getConferenceId();
        ConfLinkToUCReq req = new ConfLinkToUCReq(paramName, paramPcode2, conferId, tempUserId + "");
        HttpMethods.getInstance().getConfLinkToUC(req, new BaseSubscriber<String>() {
            @Override
            public void onSuccess(String shareUrl) {
                mView.cancelQsDialog();
                // The share title formats the conference title into a resource string. The message
                // joins the formatted meeting time to a subject label picked by the device locale.
                String title = String.format(mContext.getString(R.string.gnet_meeting_invitation_share_message),
                        infoData.getConferenceTitle());
                String time = Util.getMeetingTimeString(mContext,
                        infoData.getMeetingStartTimeUnix(), infoData.getMeetingEndTimeUnix());
                String message;
              if (SystemUtils.isZh(mContext)) {
                    message = mContext.getString(R.string.gnet_meeting_conf_info_time, time) + "\n主题：" + infoData.getConferenceTitle();
                } else {
                    message = mContext.getString(R.string.gnet_meeting_conf_info_time, time) + "\nSubject:" + infoData.getConferenceTitle();
               }

                // Any ShareType other than QQ or WX shares nothing, although the dialog has
                // already been closed.
                switch (type) {
                    case QQ:
                        TangSdkApp.getShareManger().qqShare(mContext, new ShareModel(title, message, shareUrl));
                        break;
                    case WX:
                        TangSdkApp.getShareManger().wechatShare(mContext, new ShareModel(title, message, shareUrl));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailed(int code, String errorMsg, Object data) {
                mView.cancelQsDialog();
                mView.showToast(mContext.getString(R.string.gnet_meeting_invitation_network_error));
            }
        });
    }

    @Override
    public void getAddressBookToTableLocal(List<BeanContactLocal> contacts) {
        // Gets null when the contacts permission is refused, so renderPersonalAddressBook must
        // accept a null list.
        mView.renderPersonalAddressBook(contacts);
    }

    @Override
    public void getAddressBookToTableServer(List<BeanContactServer> contacts) {
        //获取企业通讯录
        getEnterpriseContacts();
    }
}
