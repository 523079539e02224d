/*
 * Shows the contact directory and keeps it in step with the server. Contacts are read from the
 * local database through SqlDAO into a sorted list shown by ContactFragmentAdapter2, and the same
 * beans are copied into AppLoader's shared contactBean list. A letter index bar scrolls the list,
 * and a search area opens a SelectPopupUtils popup. Two Handlers take messages from the adapter
 * and the popup and open detail, organization or custom group screens. On a notice refresh the
 * fragment requests changes newer than the saved content version, applies them to the contact and
 * organization tables in OnProtocalFinished, and rebuilds the list; isbo keeps this from touching
 * views before initView has run.
 */
package com.velvitro.smarteducation.frament;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.ContactDetailActivity2;
import com.velvitro.smarteducation.activity.CustomGroupActivity;
import com.velvitro.smarteducation.adapter.ContactFragmentAdapter2;
import com.velvitro.smarteducation.base.PublicListEntity;
import com.velvitro.smarteducation.bean.ContactsSqlBean;
import com.velvitro.smarteducation.bean.ContentJsonEntity;
import com.velvitro.smarteducation.bean.OrgJsonEntity;
import com.velvitro.smarteducation.bean.OrganizeSqlBean;
import com.velvitro.smarteducation.bean.UserInfoJsonEntity;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.db.bean.ContactsTable;
import com.velvitro.smarteducation.db.dao.SqlDAO;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.http.http.ConstUtils;
import com.velvitro.smarteducation.http.http.HttpClientUtil;
import com.velvitro.smarteducation.http.http.ProtocalEngineObserver;
import com.velvitro.smarteducation.jpush.statistics.JCustomUtils;
import com.velvitro.smarteducation.organize.OrganizeActivity;
import com.velvitro.smarteducation.util.DateUtil;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.KeyBoardUtils;
import com.velvitro.smarteducation.util.SelectPopupUtils;
import com.velvitro.smarteducation.util.SharedPreferencesUtils;
import com.velvitro.smarteducation.widget.QuickindexBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MailListFragment extends BaseFragment implements
        View.OnClickListener, QuickindexBar.OnSlideTouchListener,
        ProtocalEngineObserver {

    /**
     * Root view inflated in onCreateView; initView finds every widget through it, so it must be
     * set before init runs.
     */
    private View view;
    private TextView mTitle;
    private ImageView mImgBack;
    private ListView mailListView;
    private QuickindexBar qbListView;
    private SqlDAO sqlDao;
    /**
     * Sorted list behind the adapter; its indices are the positions used by onBack for scrolling
     * and by the 2001 message in handMage to pick a contact.
     */
    private List<ContactsBean> contactBean;
    private ContactFragmentAdapter2 ConAdapter;
    private ContactsSqlBean cBean;
    private OrganizeSqlBean oBean;
    /**
     * Progress dialog created anew by each initData call; OnProtocalFinished shows it while a sync
     * is applied and dismisses it afterwards.
     */
    private Dialog mLoginDialog;
    private RelativeLayout rlPopup;
    private RelativeLayout searchLayout;
    /**
     * Set by initPopupView; the 6001 branch of selectHandler dismisses its popup window, so that
     * branch depends on the popup having been opened first.
     */
    private SelectPopupUtils popupUtils;
    /**
     * 0 until initView runs, then 1; onNoticeRefresh and OnProtocalFinished only reload data when
     * it is 1, because initData writes to the views.
     */
    private int isbo = 0;
    /**
     * Both are millisecond timestamps. startTiming is taken once in onCreateView, but endTiming is
     * retaken on every initData call, so a later refresh reports the time since the view was
     * created.
     */
    private long startTiming, endTiming;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mail_list_fragment, container, false);
        // Taken before init so the reported load duration covers both view lookup and the database
        // read.
        startTiming = new Date().getTime();
        init();
        return view;
    }

    private void init() {

        // initView must come first, since initData writes to mTitle, qbListView and mailListView.
        initView();
        initData();
    }

    private void initView() {

        mImgBack = view.findViewById(R.id.iv_public_back);
        mTitle = view.findViewById(R.id.tv_public_title);
        mailListView = view.findViewById(R.id.xlist_mailListView);
        qbListView = view.findViewById(R.id.qb_mailslideBar);
        searchLayout = view.findViewById(R.id.rl_mailSearchLayout);
        rlPopup = view.findViewById(R.id.rl_popupSelect);

        searchLayout.setOnClickListener(this);
        mImgBack.setVisibility(View.GONE);

        // Marks the views as ready for the refresh paths that call initData again.
        isbo = 1;

    }

    /**
     * Rebuilds both contact lists from the local table each time it runs. It replaces AppLoader's
     * shared list, turns each ContactsTable row into a ContactsBean, adds that one bean to both
     * lists, sorts only the fragment's list, and attaches a fresh adapter. It runs from
     * onCreateView, onNoticeRefresh and after every sync reply, and each run reports a load
     * duration.
     */
    public void initData() {

        sqlDao = new SqlDAO(getContext());

        mTitle.setText("通讯录");
        mLoginDialog = DialogUtil.getprocessDialog(getActivity(), "请稍后...");
        qbListView.setOnSlideTouchListener(this);
        // A new list is made here, so beans from an earlier call do not remain; this shared list
        // keeps database order because only contactBean is sorted below.
        AppLoader.getInstance().contactBean = new ArrayList<>();
        List<ContactsTable> conTab = sqlDao.getContacts(ContactsTable.class);
        Log.e("MailList_infoData2", DateUtil.getCurrentTime("yyyyMMddHHmmssSSS"));
        contactBean = new ArrayList<>();
        for (int j = 0; j < conTab.size(); j++) {
            ContactsBean conBean = new ContactsBean();
            conBean.setCid(conTab.get(j).getCid());
            conBean.setName(conTab.get(j).getName());
            conBean.setAvatar(conTab.get(j).getAvatar());
            conBean.setInitial(conTab.get(j).getInitial());
            conBean.setPinyin(conTab.get(j).getPinyin());
            conBean.setMoblie_phone(conTab.get(j).getMoblie_phone());
            conBean.setTelephone(conTab.get(j).getTelephone());
            conBean.setEmail(conTab.get(j).getEmail());
            conBean.setDepartment(conTab.get(j).getDepartment());
            conBean.setOrg_id(conTab.get(j).getOrg_id());
            conBean.setNick_name(conTab.get(j).getNick_name());
            conBean.setOrg_code(conTab.get(j).getOrg_code());
            conBean.setSort(conTab.get(j).getSort());
            conBean.setOrg_name(conTab.get(j).getOrg_name());
            conBean.setSign_text(conTab.get(j).getSign_text());
            conBean.setIs_collect(conTab.get(j).getIs_collect());
            conBean.setSelect_content(conTab.get(j).getSelect_content());
            conBean.setIs_collect(conTab.get(j).getIs_collect());
            conBean.setSelecter(conTab.get(j).isSelecter());
            // The same bean instance goes into both lists, so a change made to a bean through one
            // list is visible through the other.
            AppLoader.getInstance().contactBean.add(conBean);
            contactBean.add(conBean);
        }

        // Collections.sort relies on ContactsBean's own compareTo; the index bar scan in onBack
        // assumes this order.
        Collections.sort(contactBean);
        // The adapter receives handMage, so taps and actions in the list come back as messages
        // handled below.
        ConAdapter = new ContactFragmentAdapter2(contactBean, getContext(), 1, handMage, 0);
        mailListView.setAdapter(ConAdapter);

        endTiming = new Date().getTime();
        // The duration is sent as a decimal string, for example 1200 ms ending minus 1000 ms
        // starting gives "200".
        JCustomUtils.setJEventCustom(getContext(), "Page_Load_Duration", "" + (endTiming - startTiming));
    }

    @Override
    public void onClick(View v) {
        // Only the search layout registers this listener, so the one real case is opening the
        // search popup.
        switch (v.getId()) {
            case R.id.rl_mailSearchLayout:
                // Type 6001 is also the arg1 value that selectHandler checks when it restores the
                // search layout and closes the popup.
                initPopupView(6001);
                break;
            default:
                break;

        }

    }

    /**
     * Handler created with no Looper argument, so it binds to the thread that constructs the
     * fragment. It dispatches on msg.what: 6003 opens OrganizeActivity, 6006 opens
     * CustomGroupActivity, and 2001 opens the detail screen for one contact.
     */
    private Handler handMage = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6003:
                    // Counting event with an empty attribute map; only the event name carries
                    // information.
                    JCustomUtils.setCountEvent(getActivity(),"通讯录-组织架构",new HashMap<String, String>());
                    Intent intentGroup = new Intent(getContext(),
                            OrganizeActivity.class);
                    // OrganizeActivity is started with intent_int set to 0.
                    intentGroup.putExtra("intent_int",0);
                    getContext().startActivity(intentGroup);
                    break;

                case 6006:
                    JCustomUtils.setCountEvent(getActivity(),"通讯录-自定义群组",new HashMap<String, String>());
                    Intent intentSelect = new Intent(getContext(),
                            CustomGroupActivity.class);
                    getContext().startActivity(intentSelect);
                    break;

                case 2001:

                    // msg.arg1 must be a valid index into contactBean in its sorted order; an
                    // index outside 0..size-1 throws IndexOutOfBoundsException.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ContactDetailActivity2.class);
                    // Unlike the popup path in selectHandler, this path also passes mobile, email
                    // and name, so the detail screen has them without another lookup.
                    intent.putExtra("account", contactBean.get(msg.arg1).getCid());
                    intent.putExtra("contactMoblie", contactBean.get(msg.arg1).getMoblie_phone());
                    intent.putExtra("contactEmail", contactBean.get(msg.arg1).getEmail());
                    intent.putExtra("contactName", contactBean.get(msg.arg1).getName());
                    getContext().startActivity(intent);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a new popup on each call and overwrites popupUtils, so selectHandler always dismisses
     * the most recently opened popup.
     */
    private void initPopupView(int type) {

        popupUtils = new SelectPopupUtils(getActivity(), selectHandler, type, rlPopup,
                null, 0, null);
        popupUtils.SelectWindowBottom();
    }

    /**
     * Reads msg.arg1 and msg.what in two separate switches, so a single message can trigger both
     * branches. arg1 6001 restores the search layout, dismisses the popup and hides the keyboard.
     * what 4004 opens the detail screen for the ContactsBean in msg.obj.
     */
    private Handler selectHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.arg1) {
                case 6001:
                    searchLayout.setVisibility(View.VISIBLE);
                    // shared_popupWindow belongs to the popup made in initPopupView; this line
                    // needs that popup to exist.
                    popupUtils.shared_popupWindow.dismiss();
                    KeyBoardUtils.closeAllKeybord(getActivity());
                    break;
                default:
                    break;
            }
            switch (msg.what) {
                case 4004: {
                    KeyBoardUtils.closeAllKeybord(getContext());
                    Intent intent = new Intent(getActivity(), ContactDetailActivity2.class);
                    // msg.obj must be a ContactsBean, or this cast throws ClassCastException.
                    ContactsBean csEn = (ContactsBean) msg.obj;
                    // Only the account id and conIntentInteger 0 are passed here, unlike the 2001
                    // path in handMage.
                    intent.putExtra("conIntentInteger", 0);
                    intent.putExtra("account", csEn.getCid());
                    getActivity().startActivity(intent);
                    break;
                }
            }
        }

        ;
    };

    /**
     * Finds the first contact whose pinyin starts with the touched letter. It scans the sorted
     * list from the top and skips beans with null pinyin. For example, with pinyin AN, BAI and BO
     * and letter "B", the selection becomes 1. If nothing matches, the list does not move. The
     * match is case-sensitive, so stored pinyin must be in the same case as the bar's letters.
     */
    @Override
    public void onBack(String letter) {
        for (int i = 0; i < contactBean.size(); i++) {
            if (contactBean.get(i).getPinyin() == null) continue;
            if (contactBean.get(i).getPinyin().substring(0, 1).equals(letter)) {
                mailListView.setSelection(i);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // onPause also ends the page, and this call ends it again when the fragment is destroyed.
        JAnalyticsInterface.onPageEnd(getContext(), "通讯录");

    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends the page timing that onResume started with the same page name.
        JAnalyticsInterface.onPageEnd(getContext(), "通讯录");

    }

    @Override
    public void onResume() {
        super.onResume();

        // Page name must match the one passed to onPageEnd so the analytics library can pair them.
        JAnalyticsInterface.onPageStart(getContext(), "通讯录");

    }

    ;

    /**
     * Refreshes the list from the local database and then asks the server for changes. Both
     * run only once initView has set isbo to 1, meaning the views exist.
     */
    @Override
    public void onNoticeRefresh() {
        if (isbo == 1) {
            initData();
            getContentData();
        }
        Log.e("smarteducation", "MailListFragment_onNoticeRefresh");
        super.onNoticeRefresh();
    }

    /**
     * Asks the server for contact and organization changes. It loads the saved content version (0
     * when none is saved) into AppLoader, builds a GET URL with the user id, a fixed at value and
     * that version, and sends it with this fragment as observer. The reply comes to
     * OnProtocalFinished or OnProtocalError tagged GET_CONTACTS_SQLITE. An exception while sending
     * is only logged; there is no retry.
     */
    private void getContentData() {

        Log.e("smarteducation", "MailListFragment_getContentData");
        AppLoader.getInstance().setContentVersion(
                SharedPreferencesUtils.getInteger(getActivity(), "url_content_vs", 0));
        String url_conlist = UrlUtils.getUrl("get_ressbook_synchro");
        String url = url_conlist + "?uid="
                + AppLoader.getInstance().getmUserInfo().getUser_id() + "&at="
                + 97 + "&sv="
                + AppLoader.getInstance().getContentVersion();
        try {
            HttpClientUtil engine = new HttpClientUtil(getActivity());
            engine.setObserver(this);
            // Registering this fragment as observer must happen before the request so the reply
            // reaches the callbacks below.
            engine.doGetParams(url, ConstUtils.GET_CONTACTS_SQLITE);
        } catch (Exception ex) {
            org.wlf.filedownloader.base.Log.e("HomeActivity_getContent", "" + ex.getMessage());
        }
    }

    /**
     * Applies the sync reply and ignores every other schema. The body is parsed as a list of
     * change sets; each set carries a dml_type, user rows, organization rows and a version. Sets
     * are applied in order. After each one, its version is stored in AppLoader and in preferences.
     * When the code is not 0, nothing is applied and an analytics event is recorded. In both cases
     * the dialog is dismissed and the list is reloaded if the views exist.
     */
    @Override
    public void OnProtocalFinished(Object obj, int curSchema) {
        if (curSchema == ConstUtils.GET_CONTACTS_SQLITE) {
            // A TypeToken is needed because generic type arguments are erased at runtime, and Gson
            // must know the element type of the data list.
            PublicListEntity<ContentJsonEntity> pubStr = new Gson().fromJson(
                    obj.toString(),
                    new TypeToken<PublicListEntity<ContentJsonEntity>>() {
                    }.getType());
            if (pubStr.getCode() == 0) {
                mLoginDialog.show();
                Log.e("smarteducation", "MailListFragment_GET_CONTACTS_SQLITE_start" + pubStr.getMsg());
                for (int i = 0; i < pubStr.getData().size(); i++) {
                    // With version 0 the local tables are cleared before the first data arrives,
                    // but only a table that this set has rows for. The version is saved at the end
                    // of each set, so later sets skip this. Example: from version 0, a set with
                    // version 5 inserts users and clears contacts first; the next set sees 5 and
                    // clears nothing.
                    if (AppLoader.getInstance().getContentVersion() == 0) {

                        if (pubStr.getData().get(i).getUser_object().size() > 0) {
                            sqlDao.deleteAllContactsItem();
                            // Left null here; the insert branch below builds a new list if the
                            // insert succeeds.
                            AppLoader.getInstance().contactBean = null;
                        }
                        if (pubStr.getData().get(i).getOrg_object().size() > 0) {
                            sqlDao.deleteAllOrganizeItem();
                            AppLoader.getInstance().orgBean = null;
                        }
                    }

                    // Insert path. Each server user becomes a ContactsBean, mapping user_id to
                    // cid, dpt_id to org_id, dpt_name to org_name and user_img to avatar. The
                    // batch is inserted; on success the shared list is rebuilt from the whole
                    // table. Organizations are then inserted whatever the contact insert returned.
                    if (pubStr.getData().get(i).getDml_type().equals("insert")) {
                        List<ContactsBean> contList = new ArrayList<>();
                        for (int j = 0; j < pubStr.getData().get(i)
                                .getUser_object().size(); j++) {
                            ContactsBean contentTab = new ContactsBean();
                            contentTab.setCid(pubStr.getData().get(i)
                                    .getUser_object().get(j).getUser_id());

                            contentTab
                                    .setSign_text(pubStr.getData().get(i)
                                            .getUser_object().get(j)
                                            .getSign_text());
                            contentTab.setOrg_id(pubStr.getData().get(i)
                                    .getUser_object().get(j).getDpt_id());
                            contentTab.setMoblie_phone(pubStr.getData().get(i)
                                    .getUser_object().get(j).getMobile_phone());
                            contentTab.setAvatar(pubStr.getData().get(i)
                                    .getUser_object().get(j).getUser_img());
                            contentTab.setName(pubStr.getData().get(i)
                                    .getUser_object().get(j).getUser_name());
                            // Pinyin is stored upper-cased because onBack matches its first
                            // character against the index letter with a case-sensitive equals.
                            // A missing pinyin is stored empty, so the list still sorts.
                            contentTab.setPinyin(pubStr.getData().get(i).getUser_object().get(j).getPinyin() == null ? ""
                                    : pubStr.getData().get(i).getUser_object().get(j).getPinyin().toUpperCase());
                            contentTab.setInitial(pubStr.getData().get(i)
                                    .getUser_object().get(j).getInitial());
                            contentTab.setOrg_name(pubStr.getData().get(i)
                                    .getUser_object().get(j).getDpt_name());
                            contentTab.setOrg_code(pubStr.getData().get(i)
                                    .getUser_object().get(j).getOrg_code());
                            contentTab.setOrder(pubStr.getData().get(i)
                                    .getUser_object().get(j).getOrder());
                            contentTab.setNick_name(pubStr.getData().get(i)
                                    .getUser_object().get(j).getNick_name());
                            contList.add(contentTab);
                        }
                        // The shared list is refilled from every stored row, not only the new
                        // ones, so it matches the table after the insert.
                        if (sqlDao.insertContactsDatas(contList)) {
                            AppLoader.getInstance().contactBean = new ArrayList<>();
                            List<ContactsTable> conTab = sqlDao
                                    .getContacts(ContactsTable.class);
                            for (int j = 0; j < conTab.size(); j++) {
                                ContactsBean conBean = new ContactsBean();
                                conBean.setCid(conTab.get(j).getCid());
                                conBean.setName(conTab.get(j).getName());
                                conBean.setAvatar(conTab.get(j).getAvatar());
                                conBean.setInitial(conTab.get(j).getInitial());
                                // Here a null pinyin stays null, while rows built from server data
                                // store an empty string instead.
                                conBean.setPinyin(conTab.get(j).getPinyin() == null ? null : conTab.get(j).getPinyin().toUpperCase());
                                conBean.setMoblie_phone(conTab.get(j).getMoblie_phone());
                                conBean.setTelephone(conTab.get(j).getTelephone());
                                conBean.setEmail(conTab.get(j).getEmail());
                                conBean.setDepartment(conTab.get(j).getDepartment());
                                conBean.setOrg_id(conTab.get(j).getOrg_id());
                                conBean.setNick_name(conTab.get(j).getNick_name());
                                conBean.setOrg_code(conTab.get(j).getOrg_code());
                                conBean.setSort(conTab.get(j).getSort());
                                conBean.setOrg_name(conTab.get(j).getOrg_name());
                                conBean.setSign_text(conTab.get(j).getSign_text());
                                conBean.setIs_collect(conTab.get(j).getIs_collect());
                                conBean.setSelect_content(conTab.get(j).getSelect_content());
                                conBean.setIs_collect(conTab.get(j).getIs_collect());
                                conBean.setSelecter(conTab.get(j).isSelecter());
                                conBean.setOrder(conTab.get(j).getOrder());
                                AppLoader.getInstance().contactBean.add(conBean);
                            }
                        } else {
                            // After a failed insert the shared list stays null until the initData
                            // call at the end of this method replaces it.
                            AppLoader.getInstance().contactBean = null;
                        }
                        List<OrganizeSqlBean.OrganizeSqlEntity> orgList = new ArrayList<>();
                        for (int z = 0; z < pubStr.getData().get(i)
                                .getOrg_object().size(); z++) {
                            OrganizeSqlBean.OrganizeSqlEntity orgTab = new OrganizeSqlBean.OrganizeSqlEntity();
                            orgTab.setOrg_name(pubStr.getData().get(i)
                                    .getOrg_object().get(z).getOrg_name());
                            orgTab.setParent_id(pubStr.getData().get(i)
                                    .getOrg_object().get(z).getParent_id());
                            orgTab.setOrg_id(pubStr.getData().get(i)
                                    .getOrg_object().get(z).getOrg_id());
                            // Concatenating with an empty string passes the order value as its
                            // string form.
                            orgTab.setOrder(pubStr.getData().get(i)
                                    .getOrg_object().get(z).getOrder() + "");
                            orgTab.setOrg_code(pubStr.getData().get(i)
                                    .getOrg_object().get(z).getOrg_code());
                            orgList.add(orgTab);
                        }
                        sqlDao.insertOrganizes(orgList);
                    } else if (pubStr.getData().get(i).getDml_type()
                            .equals("update")) {
                        // Update path. Each user's old row is deleted by user_id before the batch
                        // insert, so the table ends up with the new values; organizations are
                        // handled the same way by org_id.
                        List<ContactsBean> contList = new ArrayList<>();
                        for (int j = 0; j < pubStr.getData().get(i)
                                .getUser_object().size(); j++) {
                            // The delete runs inside the loop, so every old row is gone before
                            // insertContactsDatas runs.
                            sqlDao.deleteContactsItem(pubStr.getData().get(i)
                                    .getUser_object().get(j).getUser_id());
                            ContactsBean contentTab = new ContactsBean();
                            contentTab.setCid(pubStr.getData().get(i)
                                    .getUser_object().get(j).getUser_id());

                            contentTab
                                    .setSign_text(pubStr.getData().get(i)
                                            .getUser_object().get(j)
                                            .getSign_text());
                            contentTab.setOrg_id(pubStr.getData().get(i)
                                    .getUser_object().get(j).getDpt_id());
                            contentTab.setOrg_name(pubStr.getData().get(i)
                                    .getUser_object().get(j).getDpt_name());
                            contentTab.setMoblie_phone(pubStr.getData().get(i)
                                    .getUser_object().get(j).getMobile_phone());
                            contentTab.setAvatar(pubStr.getData().get(i)
                                    .getUser_object().get(j).getUser_img());
                            contentTab.setName(pubStr.getData().get(i)
                                    .getUser_object().get(j).getUser_name());
                            contentTab.setPinyin(pubStr.getData().get(i).getUser_object().get(j).getPinyin() == null ? ""
                                    : pubStr.getData().get(i).getUser_object().get(j).getPinyin().toUpperCase());
                            contentTab.setInitial(pubStr.getData().get(i)
                                    .getUser_object().get(j).getInitial());
                            contentTab.setOrder(pubStr.getData().get(i)
                                    .getUser_object().get(j).getOrder());
                            contentTab.setOrg_code(pubStr.getData().get(i)
                                    .getUser_object().get(j).getOrg_code());
                            contentTab.setNick_name(pubStr.getData().get(i)
                                    .getUser_object().get(j).getNick_name());
                            contList.add(contentTab);
                        }
                        if (sqlDao.insertContactsDatas(contList)) {
                            AppLoader.getInstance().contactBean = new ArrayList<>();
                            List<ContactsTable> conTab = sqlDao
                                    .getContacts(ContactsTable.class);
                            for (int j = 0; j < conTab.size(); j++) {
                                ContactsBean conBean = new ContactsBean();
                                conBean.setCid(conTab.get(j).getCid());
                                conBean.setName(conTab.get(j).getName());
                                conBean.setAvatar(conTab.get(j).getAvatar());
                                conBean.setInitial(conTab.get(j).getInitial());
                                conBean.setPinyin(conTab.get(j).getPinyin() == null ? null : conTab.get(j).getPinyin().toUpperCase());
                                conBean.setMoblie_phone(conTab.get(j).getMoblie_phone());
                                conBean.setTelephone(conTab.get(j).getTelephone());
                                conBean.setEmail(conTab.get(j).getEmail());
                                conBean.setDepartment(conTab.get(j).getDepartment());
                                conBean.setOrg_id(conTab.get(j).getOrg_id());
                                conBean.setNick_name(conTab.get(j).getNick_name());
                                conBean.setOrg_code(conTab.get(j).getOrg_code());
                                conBean.setSort(conTab.get(j).getSort());
                                conBean.setOrg_name(conTab.get(j).getOrg_name());
                                conBean.setSign_text(conTab.get(j).getSign_text());
                                conBean.setIs_collect(conTab.get(j).getIs_collect());
                                conBean.setSelect_content(conTab.get(j).getSelect_content());
                                conBean.setIs_collect(conTab.get(j).getIs_collect());
                                conBean.setSelecter(conTab.get(j).isSelecter());
                                conBean.setOrder(conTab.get(j).getOrder());
                                AppLoader.getInstance().contactBean.add(conBean);
                            }
                        } else {
                            AppLoader.getInstance().contactBean = null;
                        }
                        List<OrganizeSqlBean.OrganizeSqlEntity> orgList = new ArrayList<>();
                        for (int z = 0; z < pubStr.getData().get(i)
                                .getOrg_object().size(); z++) {
                            // The old organization row is removed first, so the insert below
                            // stores the updated values.
                            sqlDao.deleteOrganizeData(pubStr.getData().get(i)
                                    .getOrg_object().get(z).getOrg_id());
                            OrganizeSqlBean.OrganizeSqlEntity orgTab = new OrganizeSqlBean.OrganizeSqlEntity();
                            orgTab.setOrg_name(pubStr.getData().get(i)
                                    .getOrg_object().get(z).getOrg_name());
                            orgTab.setParent_id(pubStr.getData().get(i)
                                    .getOrg_object().get(z).getParent_id());
                            orgTab.setOrg_id(pubStr.getData().get(i)
                                    .getOrg_object().get(z).getOrg_id());
                            orgTab.setOrder(pubStr.getData().get(i)
                                    .getOrg_object().get(z).getOrder() + "");
                            orgTab.setOrg_code(pubStr.getData().get(i)
                                    .getOrg_object().get(z).getOrg_code());
                            orgList.add(orgTab);
                        }
                        sqlDao.insertOrganizes(orgList);
                    } else if (pubStr.getData().get(i).getDml_type()
                            .equals("delete")) {
                        // Delete path. Rows are removed by id only; the shared contact list is not
                        // rebuilt here but in the initData call at the end.
                        for (int j = 0; j < pubStr.getData().get(i)
                                .getUser_object().size(); j++) {
                            sqlDao.deleteContactsItem(pubStr.getData().get(i)
                                    .getUser_object().get(j).getUser_id());
                        }
                        for (int z = 0; z < pubStr.getData().get(i)
                                .getOrg_object().size(); z++) {
                            sqlDao.deleteOrganizeData(pubStr.getData().get(i)
                                    .getOrg_object().get(z).getOrg_id());
                        }
                    }
                    // Saved after each set rather than once at the end, so every set processed
                    // before an exception in a later one keeps its version.
                    AppLoader.getInstance().setContentVersion(
                            pubStr.getData().get(i).getVersion());
                    SharedPreferencesUtils.saveInteger(getActivity(),
                            "url_content_vs",
                            pubStr.getData().get(i).getVersion());
                }
                Log.e("smarteducation", "MailListFragment_GET_CONTACTS_SQLITE_end" + pubStr.getMsg());
            } else {
                // The event name joins the schema and the server message, so failures with
                // different messages are counted apart.
                MobclickAgent.onEvent(getActivity(), curSchema + "----" + pubStr.getMsg());
                Log.e("smarteducation", "MailListFragment_GET_CONTACTS_code = 1" + pubStr.getMsg());
            }
            mLoginDialog.dismiss();
            // Reloading rebuilds the sorted list and AppLoader's shared list from the synced
            // tables, which also replaces any null left above.
            if (isbo == 1) {
                initData();
            }
        }
    }

    @Override
    public void OnProtocalError(int errorCode, int curSchema) {
        org.wlf.filedownloader.base.Log.e("Home", "" + curSchema);
        MobclickAgent.onEvent(getActivity(), "MailListFragment----" + curSchema + "----" + errorCode);
    }
}
