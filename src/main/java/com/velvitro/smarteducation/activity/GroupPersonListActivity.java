/*
 * Shows the members of one IM tribe, chosen by the "tribe_id" intent extra, in a pull-to-refresh
 * list, and lets the user open a member's contact detail, invite contacts, or tick members and
 * expel them. Members load in two passes, getMembers and then getMembersFromServer, and both
 * results go through onSuccessGetMembers, which replaces mList on the main thread and calls
 * refreshAdapter. Selection state is split across ywSelectList (the ticked members), isbo (per-row
 * checked flags indexed like mList) and the avatar strip rebuilt by initViewItem. selectHandler
 * receives those selection messages. Tribe and profile listeners are registered at the end of
 * initData and removed in onDestroy.
 */
package com.velvitro.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.WxThreadHandler;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.YWPullToRefreshListView;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;
import com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.alibaba.mobileim.kit.common.IWwAsyncBaseAdapter;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.im.sample.LoginSampleHelper;
import com.velvitro.smarteducation.im.sample.TribeMembersAdapterSample;
import com.velvitro.smarteducation.util.PopupWindowUtils;
import com.velvitro.smarteducation.util.SelectPopupUtils;
import com.velvitro.smarteducation.util.Util;
import com.lidroid.xutils.BitmapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The IWwAsyncBaseAdapter side lets YWContactHeadLoadHelper call back into loadAsyncTask, which
 * starts the async head loading.
 */
public class GroupPersonListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemLongClickListener, IWwAsyncBaseAdapter {

    private YWPullToRefreshListView mPullToRefreshListView;
    private ListView mListView;

    private ImageView mImgBack;
    private TextView mTitle,txtCommit;
    private ImageView ivOperate;

    /**
     * Current members in display order; the item click uses a row id as an index into it, and the
     * tribe listener and expel callbacks add or remove entries directly.
     */
    private List<YWTribeMember> mList = new ArrayList<YWTribeMember>();
    private BitmapUtils mBitmapUtils;
    private TribeMembersAdapterSample mAdapter;
    /**
     * Bound to the main looper so callbacks arriving on IM threads touch views and mList only on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private RelativeLayout rlPersonPopup;
    private PopupWindowUtils popUtils;

    private YWContactHeadLoadHelper mContactHeadLoadHelper;
    private List<YWTribeMember> listMember = new ArrayList<YWTribeMember>();
    /**
     * User ids from the last loaded member list; the profile listener refreshes only for ids in
     * this set.
     */
    private Set<String> mContactUserIdSet = new HashSet<String>();
    private IContactProfileUpdateListener mContactProfileUpdateListener;

    private YWIMKit mIMKit;
    private YWTribe tribe;
    private IYWTribeChangeListener mTribeChangedListener;
    /**
     * Filled by getLoginUserRole with the member whose user id equals the logged-in user;
     * onUserQuit compares the leaving member against it.
     */
    private YWTribeMember myself;
    private IYWTribeService mTribeService;
    private long mTribeId;

    private LinearLayout llIndexWonderful, llMaillistSelect;
    /**
     * Read from the "conIntentInteger" extra with -1 as the default; only the value 1 keeps the
     * operate menu hidden.
     */
    private int type;
    private List<ContactUserInfo> allSenderlist,contectEntity;

    private RelativeLayout rl_mailSearchLayout;
    private SelectPopupUtils popupUtils;//弹窗搜索
    /**
     * Per-row checked flags that must line up with mList positions; refreshAdapter recreates it
     * all false, sized to mList, each time the list is reloaded.
     */
    private boolean[] isbo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(this , R.layout.activity_group_person_list , null));
        init();
    }

    /**
     * Views must be looked up before initData configures them and attaches listeners.
     */
    private void init() {
        initView();
        initData();
    }

    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.iv_public_back);
        mTitle = (TextView) findViewById(R.id.tv_public_title);
        ivOperate = (ImageView) findViewById(R.id.iv_operate);
        mImgBack.setOnClickListener(this);
        mPullToRefreshListView = (YWPullToRefreshListView) findViewById(R.id.list_group_list_main);
        rlPersonPopup = (RelativeLayout) findViewById(R.id.rl_group_person_popup);
        llIndexWonderful = (LinearLayout) findViewById(R.id.ll_indexWonderful);
        txtCommit= (TextView) findViewById(R.id.txt_group_commit);
        txtCommit.setOnClickListener(this);
        rl_mailSearchLayout = (RelativeLayout) findViewById(R.id.rl_mailSearchLayout);
        rl_mailSearchLayout.setOnClickListener(this);
        llMaillistSelect = (LinearLayout) findViewById(R.id.ll_groupSelect);
    }
    private void initData() {
        type = getIntent().getIntExtra("conIntentInteger", -1);
        if (type != 1) {
            ivOperate.setImageResource(R.drawable.more_button);
            ivOperate.setOnClickListener(this);
            ivOperate.setVisibility(View.VISIBLE);
        }
        mTitle.setText("群成员");
        allSenderlist = new ArrayList<>();
        // Pull-down only; each pull runs getTribeMembers again, and onRefreshComplete in the
        // member callbacks ends the indicator.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPullToRefreshListView.setShowIndicator(false);
        mPullToRefreshListView.setDisableScrollingWhileRefreshing(false);
        mPullToRefreshListView.setRefreshingLabel("同步群成员列表");
        mPullToRefreshListView.setReleaseLabel("松开同步群成员列表");
        mPullToRefreshListView.setDisableRefresh(false);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTribeMembers();
            }
        });
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setOnItemLongClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the account id is set on the new bean, so the phone, email and name extras
                // are read from an otherwise fresh ContactsBean.
                Intent intent = new Intent(GroupPersonListActivity.this, ContactDetailActivity2.class);
                ContactsBean csEn = new ContactsBean();
                // The long row id is turned into an int through its string form and then used as
                // the index into mList.
                csEn.setCid(mList.get(Integer.parseInt("" + id)).getUserId());
                intent.putExtra("conIntentInteger", 0);
                intent.putExtra("account", csEn.getCid());
                intent.putExtra("contactMoblie", csEn.getMoblie_phone());
                intent.putExtra("contactEmail", csEn.getEmail());
                intent.putExtra("contactName", csEn.getName());
                startActivity(intent);
            }
        });
        // mList is replaced here before the adapter takes it, so isbo starts with length 0 and
        // gets its real size only when refreshAdapter runs after members arrive.
        mList = new ArrayList<>();
        isbo = new boolean[mList.size()];
        mAdapter = new TribeMembersAdapterSample(this, mList,selectHandler,isbo);
        // Rows show no checkboxes until the user picks the delete option.
        mAdapter.setIsCheckBox(false);
        mListView.setAdapter(mAdapter);
        // Defaults to 0 when the extra is absent, and the same id is used for every tribe service
        // call below.
        mTribeId = getIntent().getLongExtra("tribe_id", 0l);
        mIMKit = LoginSampleHelper.getInstance().getIMKit();
        mTribeService = mIMKit.getTribeService();
        tribe = mTribeService.getTribe(mTribeId);
        mContactHeadLoadHelper = new YWContactHeadLoadHelper(this, this,
                LoginSampleHelper.getInstance().getIMKit().getUserContext());
        mBitmapUtils = Util.getBitmapUtils(this, R.drawable.talk_portrait);
        // Members are requested before the tribe and profile listeners are registered by
        // addListeners.
        getTribeMembers();
        initTribeChangedListener();
        initContactProfileUpdateListener();
        addListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_mailSearchLayout:
                // The search bar is hidden while the search popup is open; selectHandler's 6001
                // message shows it again.
                rl_mailSearchLayout.setVisibility(View.GONE);
                initPopupView(6001);
                break;
            case R.id.iv_operate:
                // rlPersonPopup is shown as the backdrop, and the popup's three rows send their
                // clicks back into this same onClick.
                rlPersonPopup.setVisibility(View.VISIBLE);
                View view = View.inflate(this, R.layout.popup_group2_main, null);
                TextView txtOne,txtTwo;
                txtOne = (TextView) view.findViewById(R.id.tv_popupOneSelect);
                txtTwo = (TextView) view.findViewById(R.id.tv_popupTwoSelect);
                RelativeLayout rl_popupYes,rl_popupNo,rl_popupCannel;
                rl_popupYes = (RelativeLayout) view.findViewById(R.id.rl_popupYes);
                rl_popupNo = (RelativeLayout) view.findViewById(R.id.rl_popupNo);
                rl_popupCannel = (RelativeLayout) view.findViewById(R.id.rl_popupCannel);

                popUtils = new PopupWindowUtils(this,view,rlPersonPopup);
                txtOne.setText("邀请成员");
                txtTwo.setText("删除成员");
                //列表的展示
                popUtils.sharedWindowBottom();
                rl_popupNo.setOnClickListener(this);
                rl_popupYes.setOnClickListener(this);
                rl_popupCannel.setOnClickListener(this);
                break;
            case R.id.iv_public_back:
                finish();
                break;
            case R.id.txt_group_commit:
                // One expel call is made per ticked member. Each success removes that member from
                // mList and refreshes; only the callback for the last index toasts, sets RESULT_OK
                // and finishes. Example: with three ticked members, finishing happens on index 2's
                // success, whatever order the other callbacks arrive in. Failures are silent.
                for(int i=0;i<ywSelectList.size();i++){
                    final int finalI = i;
                    mTribeService.expelMember(mTribeId,ywSelectList.get(i), new IWxCallback() {
                        @Override
                        public void onSuccess(Object... result) {
                            mList.remove(ywSelectList.get(finalI));
                            refreshAdapter();
                            if(finalI == ywSelectList.size()-1){
                                IMNotificationUtils.getInstance().showToast(GroupPersonListActivity.this,"踢人成功！");
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }

                        @Override
                        public void onError(int code, String info) {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    });
                }
                break;
            case R.id.rl_popupYes:
                // Request code 9 is matched in onActivityResult; the previous allSenderlist goes
                // along as "choose_list".
                Intent intent = new Intent(this, MailListActivity.class);
                intent.putExtra("executer_type",1);
                intent.putExtra("choose_list",(Serializable) allSenderlist);
                startActivityForResult(intent, 9);
                popUtils.shared_popupWindow.dismiss();
                rlPersonPopup.setVisibility(View.GONE);
                break;
            case R.id.rl_popupNo:
                //删除成员
                popUtils.shared_popupWindow.dismiss();
                rlPersonPopup.setVisibility(View.GONE);
                // Switches the rows into checkbox mode and redraws the strip for the current
                // selection.
                mAdapter.setIsCheckBox(true);
                mAdapter.notifyDataSetChanged();
                initViewItem();
                break;
            case R.id.rl_popupCannel:
                popUtils.shared_popupWindow.dismiss();
                rlPersonPopup.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Members ticked for expelling; case 2003 keeps them distinct by user id.
     */
    private List<YWTribeMember> ywSelectList = new ArrayList<>();
    /**
     * No looper is passed, so this handler uses the thread that creates the activity. Message
     * codes: 2003 ticks the member in obj at row arg1, 6005 unticks it, 4004 opens the detail for
     * the user id in obj, and 6001 restores the search bar.
     */
    private Handler selectHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 2003:
                    // A member whose user id is already in the selection is not added twice.
                    boolean isyw = true;
                    for(int i=0;i<ywSelectList.size();i++){
                        if(((YWTribeMember)msg.obj).getUserId().equals(ywSelectList.get(i).getUserId())){
                            isyw = false;
                        }
                    }
                    if(isyw){
                        ywSelectList.add((YWTribeMember)msg.obj);
                    }
                    if(mAdapter != null) {
                        // Only the flag at position arg1 is set, and only if arg1 is within range.
                        // Example: arg1 = 2 with length 5 sets isbo[2]; with length 0 nothing
                        // changes.
                        for(int i = 0;i<isbo.length;i++){
                            if(msg.arg1==i){
                                isbo[i] = true;
                            }
                        }
                        mAdapter.setIsbo(isbo);
                    }
                    mAdapter.notifyDataSetChanged();
                    initViewItem();
                    break;
                case 6005:
                    //从选中列表移除
                    ywSelectList.remove(((YWTribeMember)msg.obj));
                    if(mAdapter != null) {
                        for(int i = 0;i<isbo.length;i++){
                            if(msg.arg1==i){
                                isbo[i] = false;
                            }
                        }
                        mAdapter.setIsbo(isbo);
                    }
                    mAdapter.notifyDataSetChanged();
                    initViewItem();
                    break;
                case 4004:
                    Intent intent = new Intent(GroupPersonListActivity.this,ContactDetailActivity2.class);
                    ContactsBean csEn = new ContactsBean();
                    csEn.setCid(msg.obj.toString());
                    intent.putExtra("conIntentInteger", 0);
                    intent.putExtra("account", csEn.getCid());
                    intent.putExtra("contactMoblie", csEn.getMoblie_phone());
                    intent.putExtra("contactEmail", csEn.getEmail());
                    intent.putExtra("contactName", csEn.getName());
                    startActivity(intent);
                    break;
                case 6001:
                    rl_mailSearchLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * The message code passed in (6001 from onClick) is handed to SelectPopupUtils along with
     * selectHandler, and the popup lists the current mList.
     */
    private void initPopupView(int type) {
        popupUtils = new SelectPopupUtils(this,selectHandler,type,rlPersonPopup,null,0,null);
        popupUtils.SelectWindowList(mList);
    }

    /**
     * On success the list is shown, up to 100 profiles are preloaded, and the server fetch is
     * chained. On error a toast appears unless the activity is finishing, and the pull indicator
     * is stopped on the main thread.
     */
    private void getTribeMembers() {
        mTribeService.getMembers(new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                onSuccessGetMembers((List<YWTribeMember>) result[0]);
                doPreloadContactProfiles((List<YWTribeMember>) result[0]);
                getMembersFromServer();
            }

            @Override
            public void onError(int code, String info) {
                if (!isFinishing()) {
                    IMNotificationUtils.getInstance().showToast(GroupPersonListActivity.this,
                            "error, code = " + code + ", info = " + info);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPullToRefreshListView.onRefreshComplete(false, false);
                        }
                    });
                }
            }

            @Override
            public void onProgress(int i) {

            }
        }, mTribeId);
    }
    /**
     * Rebuilds the selection strip from scratch on every call: it is hidden when nothing is
     * ticked, otherwise there is one avatar view per selected member, and each view's tag holds
     * its index in ywSelectList.
     */
    private void initViewItem() {
        if(ywSelectList.size()>0){
            llMaillistSelect.setVisibility(View.VISIBLE);
        }else{
            llMaillistSelect.setVisibility(View.GONE);
        }
        llIndexWonderful.removeAllViews();
        for(int i=0;i<ywSelectList.size();i++){
            View view = View.inflate(this , R.layout.mail_list_image_item, null);
            ImageView imgView = (ImageView) view.findViewById(R.id.img_maillist_avatar);
            ImageView delImg = (ImageView) view.findViewById(R.id.img_maillist_del);
            imgView.setTag(i);
            // The avatar comes from the contact service's profile for that user; with no profile
            // the image view keeps its layout default.
            IYWContact info = LoginSampleHelper.getInstance().getIMKit().getContactService().getContactProfileInfo(ywSelectList.get(i).getUserId(), LoginSampleHelper.APP_KEY);
            if (info != null) {
                mBitmapUtils.display(imgView,info.getAvatarPath());
            }
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                }
            });
            delImg.setTag(i);
            delImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag gives the position in ywSelectList, but the flag cleared is at the
                    // member's index in mList. The bounds check covers an isbo shorter than mList
                    // or a member no longer listed. initViewItem then redraws the strip,
                    // renumbering the tags.
                    int position = Integer.parseInt(v.getTag().toString());
                    YWTribeMember removed = ywSelectList.get(position);
                    ywSelectList.remove(removed);
                    int index = mList.indexOf(removed);
                    if (index >= 0 && index < isbo.length) {
                        isbo[index] = false;
                        mAdapter.setIsbo(isbo);
                    }
                    mAdapter.notifyDataSetChanged();
                    initViewItem();
                }
            });
            llIndexWonderful.addView(view);
        }
    }

    private void doPreloadContactProfiles(List<YWTribeMember> members) {
        // Caps the preload at 100. Example: 250 members leads to profiles being requested for the
        // first 100 only.
        int length = Math.min(members.size(), 100);
        ArrayList<IYWContact> contacts = new ArrayList<IYWContact>();
        for (int i = 0; i < length; i++) {
            YWTribeMember ywTribeMember = members.get(i);
            contacts.add(ywTribeMember);
        }
        // The contact list is built first, but nothing is requested when the kit or its contact
        // service is absent.
        if(mIMKit == null||mIMKit.getContactService() == null){
            return;
        }
        mIMKit.getContactService().getCrossContactProfileInfos(contacts);
    }

    private void initTribeChangedListener() {
        mTribeChangedListener = new IYWTribeChangeListener() {

            @Override
            public void onInvite(YWTribe tribe, YWTribeMember inviter) {

            }

            @Override
            public void onUserJoin(YWTribe tribe, YWTribeMember user) {
                // A joining member is appended at the end of the list.
                mList.add(user);
                refreshAdapter();

            }

            @Override
            public void onUserQuit(YWTribe tribe, YWTribeMember user) {
                // When the leaving member is the logged-in user, the tribe's system messages are
                // cleared before the list is updated.
                if (user.equals(myself)) {
                    mTribeService.clearTribeSystemMessages(tribe.getTribeId());
                }
                mList.remove(user);
                refreshAdapter();
            }

            @Override
            public void onUserRemoved(YWTribe tribe, YWTribeMember user) {

                // Being removed from the tribe or the tribe being destroyed both clear its system
                // messages and close this screen.
                mTribeService.clearTribeSystemMessages(tribe.getTribeId());
                openTribeListFragment();
            }

            @Override
            public void onTribeDestroyed(YWTribe tribe) {
                mTribeService.clearTribeSystemMessages(tribe.getTribeId());
                openTribeListFragment();
            }

            @Override
            public void onTribeInfoUpdated(YWTribe tribe) {

            }

            @Override
            public void onTribeManagerChanged(YWTribe tribe, YWTribeMember tmNewManager) {
                // A member matches on both user id and app key and is replaced by the new object
                // at the end of the list. The break right after changing mList stops the for-each
                // from iterating further over the modified list, which would throw
                // ConcurrentModificationException.
                for (YWTribeMember member : mList) {
                    if (member.getUserId().equals(tmNewManager.getUserId())
                            && member.getAppKey().equals(tmNewManager.getAppKey())) {
                        mList.remove(member);
                        mList.add(tmNewManager);
                        refreshAdapter();
                        break;
                    }
                }
            }

            @Override
            public void onTribeRoleChanged(YWTribe tribe, YWTribeMember user) {
                for (YWTribeMember member : mList) {
                    if (member.getUserId().equals(user.getUserId())
                            && member.getAppKey().equals(user.getAppKey())) {
                        mList.remove(member);
                        mList.add(user);
                        refreshAdapter();
                        break;
                    }
                }
            }
        };
    }

    /**
     * Returns 4 when the logged-in user is not in mList; if several entries match, the last one
     * wins for both the role and myself.
     */
    private int getLoginUserRole() {
        int role = 4;
        String loginUser = mIMKit.getIMCore().getLoginUserId();
        for (YWTribeMember member : mList) {
            if (member.getUserId().equals(loginUser)) {
                myself = member;
                role = member.getTribeRole();
            }
        }
        return role;
    }

    /**
     * A null list is ignored. The replacement is posted to the main thread and skipped when the
     * activity is finishing, and it resets both mList and the id set before refreshing and closing
     * the pull indicator.
     */
    private void onSuccessGetMembers(final List<YWTribeMember> members) {
        if (members == null) {
            return;
        }
        if (!isFinishing()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mList.clear();
                    mList.addAll(members);
                    mContactUserIdSet.clear();
                    for (YWTribeMember member : members) {
                        mContactUserIdSet.add(member.getUserId());
                    }
                    refreshAdapter();
                    mPullToRefreshListView.onRefreshComplete(false, true);

                }
            });
        }
    }

    /**
     * Kept as one instance so removeCallbacks can cancel a pending refresh before a new one is
     * scheduled.
     */
    private Runnable reindexRunnable = new Runnable() {
        @Override
        public void run() {
            refreshAdapter();
        }
    };

    private void initContactProfileUpdateListener() {
        mContactProfileUpdateListener = new IContactProfileUpdateListener() {
            @Override
            public void onProfileUpdate(String userid, String appkey) {
                if (mContactUserIdSet.contains(userid) && mAdapter != null) {
                    // Debounces profile updates: each update for a listed member restarts a 500 ms
                    // delay, so a burst ends in a single refresh 500 ms after the last one. The
                    // runnable runs on the IM thread handler, and refreshAdapter moves the work to
                    // the main thread.
                    WxThreadHandler.getInstance().getHandler().removeCallbacks(reindexRunnable);
                    WxThreadHandler.getInstance().getHandler().postDelayed(reindexRunnable, 500);
                }
            }

            @Override
            public void onProfileUpdate() {

            }
        };
    }

    private void openTribeListFragment() {
        // Closing the screen is the whole reaction to losing the tribe.
        finish();
    }

    /**
     * The profile listener is added through the YWContactManagerImpl type, so the contact service
     * must be that implementation for the cast to succeed.
     */
    public void addListeners() {
        if(mIMKit != null && mIMKit.getContactService() != null){
            ((YWContactManagerImpl) mIMKit.getContactService()).addProfileUpdateListener(mContactProfileUpdateListener);
        }

        mTribeService.addTribeListener(mTribeChangedListener);
    }

    private void getMembersFromServer() {
        // The second pass replaces the locally loaded list with the server result; errors leave
        // the local list as it is.
        mTribeService.getMembersFromServer(new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                onSuccessGetMembers((List<YWTribeMember>) result[0]);
            }

            @Override
            public void onError(int code, String info) {

            }

            @Override
            public void onProgress(int i) {

            }
        }, mTribeId);
    }

    private void refreshAdapter() {
        // Posted to the main thread. Every refresh also turns checkbox mode off and resets all
        // flags to false at mList's current size, so a reload while deleting returns the rows to
        // plain mode.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.setIsCheckBox(false);
                    mAdapter.refreshData(mList);
                    //初始化选中的集合
                    isbo = new boolean[mList.size()];
                    for(int i=0;i<isbo.length;i++){
                        isbo[i] = false;
                    }
                    mAdapter.setIsbo(isbo);
                }
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns false, so the long press is not consumed.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are detached here so that tribe or profile events arriving later do not update
        // a destroyed activity.
        removeListeners();
    }

    public void removeListeners() {
        if(mIMKit != null && mIMKit.getContactService() != null){
            ((YWContactManagerImpl) mIMKit.getContactService()).removeProfileUpdateListener(mContactProfileUpdateListener);
        }

        mTribeService.removeTribeListener(mTribeChangedListener);
    }
    private void inviteTribeMembers(List<IYWContact> contacts) {
        // result[0] is the return code. Only 0 shows a toast, and the wording depends on whether
        // the tribe is a chatting group (members added) or not (invitation sent). The error path
        // always toasts a failure.
        mTribeService.inviteMembers(mTribeId, contacts, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                Integer retCode = (Integer) result[0];
                if(retCode==0){
                    YWTribe tribe = mTribeService.getTribe(mTribeId);
                    if (tribe.getTribeType() == YWTribeType.CHATTING_GROUP) {
                        IMNotificationUtils.getInstance().showToast(GroupPersonListActivity.this, "添加群成员成功！");
                    } else {
                        IMNotificationUtils.getInstance().showToast(GroupPersonListActivity.this, "群邀请发送成功！");
                    }
                }
            }

            @Override
            public void onError(int code, String info) {
                IMNotificationUtils.getInstance().showToast(GroupPersonListActivity.this, "添加群成员失败");
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only answers from MailListActivity (request 9) with RESULT_OK are handled. The returned
        // selection replaces allSenderlist, or clears it when absent, and becomes the preselection
        // for the next invite.
        if (resultCode == RESULT_OK && requestCode == 9) {
            if (data.getSerializableExtra("select_contact") != null) {
                allSenderlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
            } else {
                allSenderlist.clear();
            }
            // Invites only the picked contacts who are not already members, matched by user id.
            // Example: picking A, B and C while B is in mList invites A and C.
            contectEntity = new ArrayList<ContactUserInfo>();
            contectEntity.addAll(allSenderlist);
            for (YWTribeMember member1 : mList){
                for(ContactUserInfo entity : allSenderlist){
                    if(member1.getUserId().contentEquals(entity.getId())){
                        contectEntity.remove(entity);
                    }
                }
            }

            List<IYWContact> list = new ArrayList<IYWContact>();
            for(ContactUserInfo entity : contectEntity){
                // Each contact is built with the app's own app key, the same key used for profile
                // lookups.
                IYWContact contact = YWContactFactory.createAPPContact(entity.getId(),LoginSampleHelper.APP_KEY);
                list.add(contact);
            }
            // Called even when every pick was already a member, in which case the list is empty.
            inviteTribeMembers(list);
        }
    }

    @Override
    public void notifyDataSetChanged() {

    }

    @Override
    public void loadAsyncTask() {
        // Head loading is delegated to the helper created in initData, so this must not run before
        // initData.
        mContactHeadLoadHelper.loadAyncHead();
    }

    @Override
    public void notifyDataSetChangedWithAsyncLoad() {

    }
}
