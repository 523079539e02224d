/*
 * Shows one level of an organization tree as a list and lets the user build up a set of picked
 * contacts, which goes back to the caller in the "select_contact" extra. On the first open it
 * loads every organization row, caching it in AppLoader's orgBean. The direct children of every
 * row with an empty pid become the top level, sorted by order. A deeper level reopens this same
 * activity for result (request 9), passing the sublist, title, current picks and limit as extras.
 * The adapter and popups report user actions to orgHandler, selectHandler and handMagess as
 * message codes; these edit the shared getChild list and the select flags in getOrg, then redraw
 * the picked strip through initViewItem and refresh the adapter.
 */
package com.velvitro.smarteducation.organize;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.BaseActivity;
import com.velvitro.smarteducation.activity.ContactDetailActivity2;
import com.velvitro.smarteducation.bean.OrganizeSqlBean;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.db.bean.OrganizeTable;
import com.velvitro.smarteducation.db.dao.SqlDAO;
import com.velvitro.smarteducation.organize.adapter.OrganizeAdapter;
import com.velvitro.smarteducation.util.KeyBoardUtils;
import com.velvitro.smarteducation.util.PopupWindowUtil;
import com.velvitro.smarteducation.util.SelectPopupUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.QuickindexBar;
import com.velvitro.smarteducation.widget.ScrollListView;
import com.lidroid.xutils.BitmapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 组织架构主界面
 */
public class OrganizeActivity extends BaseActivity implements View.OnClickListener {
    //系统控件
    private ImageView mImgBack;
    private TextView mTitle;
    private ScrollListView mailListView;
    private QuickindexBar qbListView;
    private RelativeLayout searchLayout;
    private RelativeLayout rlPopup;
    //函数
    private PopupWindowUtil winPopup;
    private BitmapUtils mBitmapUtils;
    private OrganizeAdapter oAdapter;
    /**
     * Last organization node handed in by message 2004; kept for the duration of that case.
     */
    private OrganizeSqlBean.OrganizeSqlEntity orgEntity;
    private SelectPopupUtils popupUtils;
    private SqlDAO sqlDao;
    //变量
    private List<OrganizeSqlBean.OrganizeSqlEntity> getOrg;
    /**
     * Picked contacts; single picks go to index 0, whole-node picks are appended. Passed down to
     * child levels as "delSelect" and replaced by what they return.
     */
    private List<ContactsBean> getChild;
    private String titleName;
    private LinearLayout llIndexWonderful;
    private LinearLayout ll_maillistSelect;
    private TextView txtCommit;//确定按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(View.inflate(this, R.layout.activity_organize_main, null));
        init();
    }

    //初始化view数据
    private void init() {
        initView();
        initData();
    }

    //初始化界面
    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.iv_public_back);
        mTitle = (TextView) findViewById(R.id.tv_public_title);
        mailListView = (ScrollListView) findViewById(R.id.xlist_organizeView);
        qbListView = (QuickindexBar) findViewById(R.id.qb_organizeSlideBar);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_mailSearchLayout);
        rlPopup = (RelativeLayout) findViewById(R.id.rl_popupSelect);
        llIndexWonderful = (LinearLayout) findViewById(R.id.ll_indexWonderful);
        ll_maillistSelect = (LinearLayout) findViewById(R.id.ll_maillistSelect);
        txtCommit = (TextView) findViewById(R.id.txt_commit);
        txtCommit.setOnClickListener(this);
        //设置监听
        searchLayout.setOnClickListener(this);
        mImgBack.setOnClickListener(this);
        qbListView.setVisibility(View.GONE);
    }

    /**
     * Highest number of picks allowed, from "tel_limit"; the default 0 means no limit.
     */
    private int limitCount;
    /**
     * The "isSelect" extra; 1 marks every node of a passed-in level as selected.
     */
    private int anInt;

    //初始化数据
    private void initData() {
        this.sqlDao = new SqlDAO(AppLoader.getInstance());
        mBitmapUtils = Util.getBitmapUtils(this, R.drawable.talk_portrait);
        // Extras bundle read for conIntent, isSelect, conNameTitle and delSelect.
        Bundle intent = getIntent().getExtras();
        limitCount = this.getIntent().getIntExtra("tel_limit", 0);
        anInt = intent.getInt("isSelect");
        // No "conIntent" means this is the root level, built from the database rather than handed
        // in by a parent.
        if (intent.getSerializable("conIntent") == null) {
            getOrg = new ArrayList<>();
            // The database is read only when the shared cache is null or empty, so later opens
            // reuse the same rows.
            if (AppLoader.getInstance().orgBean == null || AppLoader.getInstance().orgBean.size() == 0) {
                AppLoader.getInstance().orgBean = new ArrayList<>();
                AppLoader.getInstance().orgBean.addAll(sqlDao.getOrganizeAllData());
            }
            for (int i = 0; i < AppLoader.getInstance().orgBean.size(); i++) {
                // A row with an empty pid counts as a root; its direct children, not the root
                // itself, become the list entries. For example, one root with three child
                // departments gives three rows.
                if (AppLoader.getInstance().orgBean.get(i).getPid().equals("")) {
                    List<OrganizeTable> orgs = sqlDao.getOrganizeStringOrg(AppLoader.getInstance().orgBean.get(i).getOid());
                    for (int j = 0; j < orgs.size(); j++) {
                        OrganizeSqlBean.OrganizeSqlEntity conSqlBean = new OrganizeSqlBean.OrganizeSqlEntity();
                        conSqlBean.setOrg_name(orgs.get(j).getName());
                        conSqlBean.setOrg_code(orgs.get(j).getCode());
                        conSqlBean.setOrg_id(orgs.get(j).getOid());
                        conSqlBean.setOrder(orgs.get(j).getOrg_order());
                        conSqlBean.setParent_id(orgs.get(j).getPid());
                        conSqlBean.setUser_ordertype(orgs.get(j).getOrdertype());
                        getOrg.add(conSqlBean);
                    }
                }
            }
            // Sorted ascending by order; sorting happens again after each change to select flags
            // so positions stay the same.
            Collections.sort(getOrg,new SortComparator());
            titleName = "组织架构";
        } else {
            // Child level: the list comes from the parent's 6001 message payload, the title from
            // the node that was tapped.
            getOrg = (List<OrganizeSqlBean.OrganizeSqlEntity>) intent.getSerializable("conIntent");
            titleName = intent.getString("conNameTitle");
            // The parent passes 1 when the tapped node was selected, so every entry here starts
            // checked.
            if (anInt == 1) {
                for (int i = 0; i < getOrg.size(); i++) {
                    getOrg.get(i).setSelect(true);
                }
            }
            Collections.sort(getOrg,new SortComparator());
        }
        // The parent's picks, so the strip on this level starts with them.
        List<ContactsBean> beanList = (List<ContactsBean>) intent.getSerializable("delSelect");
        // The field starts out null; it is created here before any handler can touch it.
        if (getChild == null) {
            getChild = new ArrayList<>();
        }
        if (beanList != null) {
            getChild.addAll(beanList);
        }
        //获取从新的通讯录带入的数据源
        intentType = this.getIntent().getIntExtra("intent_int", 0);
        if (intentType == 1) {//添加人员
            initMailType();
        }

        // Popup anchored at rl_popupSelect, used for the delete and approver confirmations.
        winPopup = new PopupWindowUtil(this, R.id.rl_popupSelect);
        //绑定标题名称
        mTitle.setText(titleName);
        //绑定adapter
        oAdapter = new OrganizeAdapter(OrganizeActivity.this, getOrg, orgHandler, intentType);
        mailListView.setAdapter(oAdapter);
    }

    /**
     * Raw Comparator that casts both arguments, so it may only sort lists holding
     * OrganizeSqlEntity. Collections.sort is stable, so entries with equal order keep their
     * relative position.
     */
    static class SortComparator implements Comparator {

        @Override
        public int compare(Object object1, Object object2) {
            OrganizeSqlBean.OrganizeSqlEntity p1 = (OrganizeSqlBean.OrganizeSqlEntity) object1;
            OrganizeSqlBean.OrganizeSqlEntity p2 = (OrganizeSqlBean.OrganizeSqlEntity) object2;
            // Comparing boxed values avoids the overflow a plain subtraction of two far-apart
            // orders could hit.
            return new Integer(p1.getOrder()).compareTo(new Integer(p2.getOrder()));
        }
    }

    //递归获取该节点的所有信息
    private List<ContactsBean> getOrgContact(String pid) {
        List<ContactsBean> contactsList = new ArrayList<ContactsBean>();
        contactsList.addAll(sqlDao.getContactsStringOrgID(pid));
        List<OrganizeTable> orgList = sqlDao.getOrganizeStringOrg(pid);
        if (orgList.size() > 0) {
            for (int i = 0; i < orgList.size(); i++) {
                contactsList.addAll(getOrgContact(orgList.get(i).getOid()));
            }
        }
        return contactsList;
    }

    @Override
    public void onClick(View v) {
        // Confirm and the back arrow both return getChild; only confirm adds conIntentInteger 1.
        switch (v.getId()) {
            case R.id.txt_commit:
                //完成操作
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // A value of 1 makes the parent's onActivityResult finish as well, so confirm
                // closes every open level in turn.
                intent.putExtra("conIntentInteger", 1);
                bundle.putSerializable("select_contact", (Serializable) getChild);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.rl_mailSearchLayout:
                // The search bar stays hidden while the popup is open; selectHandler's arg1 6001
                // shows it again.
                searchLayout.setVisibility(View.GONE);
                initPopupView(6001);
                break;
            case R.id.iv_public_back:
                //完成操作
                intent = new Intent();
                bundle = new Bundle();
                bundle.putSerializable("select_contact", (Serializable) getChild);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means a held key finishes only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("select_contact", (Serializable) getChild);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    //搜索弹窗布局
    private void initPopupView(int type) {
        // The popup gets both handlers: selectHandler for closing and for contact details,
        // orgHandler for pick messages.
        popupUtils = new SelectPopupUtils(this, selectHandler, type, rlPopup, null, intentType, orgHandler);
        popupUtils.SelectWindowBottom();
    }

    private int intentType;
    //初始化通讯录类型
    private void initMailType() {
        // Only mode 1 does anything here; other modes leave the strip in its layout state.
        switch (intentType) {
            case 1:
                if (getChild.size() > 0) {
                    ll_maillistSelect.setVisibility(View.VISIBLE);
                }
                llIndexWonderful.removeAllViews();
                initViewItem();
                break;
            default:
                break;
        }
    }

    //滑动的人员view
    private void initViewItem() {
        // Rebuilt from scratch on every call because each view's tag is an index into getChild.
        // The strip must be redrawn after any change to getChild or the tags point at the wrong
        // contacts.
        llIndexWonderful.removeAllViews();
        if (getChild.size() == 0) {
            ll_maillistSelect.setVisibility(View.GONE);
        } else {
            ll_maillistSelect.setVisibility(View.VISIBLE);
            for (int i = 0; i < getChild.size(); i++) {
                View view = View.inflate(this, R.layout.mail_list_image_item, null);
                ImageView imgView = (ImageView) view.findViewById(R.id.img_maillist_avatar);
                ImageView delImg = (ImageView) view.findViewById(R.id.img_maillist_del);
                // Tag read back as the position in getChild.
                imgView.setTag(i);
                mBitmapUtils.display(imgView, getChild.get(i).getAvatar());
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = Integer.parseInt(v.getTag().toString());
                    }
                });
                delImg.setTag(i);
                // The delete icon asks for confirmation, passing the position on to the popup;
                // orgHandler's 6002 case reads that index back from msg.obj.
                delImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = Integer.parseInt(v.getTag().toString());
                        winPopup.show(OrganizeActivity.this, R.id.rl_popupSelect, orgHandler, "是否确定删除?", pos);
                    }
                });
                llIndexWonderful.addView(view);
            }
            // With a limit of 5 and 7 picks, the button is disabled, turns grey and reads "超过2人";
            // with 5 picks it is enabled and reads "确定(5)".
            if (limitCount > 0) {
                if (getChild.size() > limitCount) {
                    txtCommit.setEnabled(false);
                    txtCommit.setBackgroundColor(getResources().getColor(R.color.gray_ebebeb));
                    txtCommit.setTextColor(getResources().getColor(R.color.red));
                    txtCommit.setText("超过" + (getChild.size() - limitCount) + "人");
                } else {
                    txtCommit.setEnabled(true);
                    txtCommit.setBackground(getResources().getDrawable(R.drawable.bg_button_blue));
                    txtCommit.setTextColor(getResources().getColor(R.color.white));
                    txtCommit.setText("确定(" + getChild.size() + ")");
                }
            } else {
                // With no limit, the button is always enabled and shows the count.
                txtCommit.setEnabled(true);
                txtCommit.setBackground(getResources().getDrawable(R.drawable.bg_button_blue));
                txtCommit.setTextColor(getResources().getColor(R.color.white));
                txtCommit.setText("确定(" + getChild.size() + ")");
            }
        }
    }

    //返回数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9 is the request code used for child levels opened in case 6001.
        if (resultCode == RESULT_OK && requestCode == 9) {
            if (data.getSerializableExtra("select_contact") != null) {
                // The child's list replaces the picks here outright, so removals made on the child
                // level carry back.
                getChild = (List<ContactsBean>) data.getExtras().getSerializable("select_contact");
                int fini = data.getIntExtra("conIntentInteger", 0);
                // The child was confirmed, so this level passes the same list and flag up and
                // closes too.
                if (fini == 1) {
                    //完成操作
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("select_contact", (Serializable) getChild);
                    intent.putExtras(bundle);
                    intent.putExtra("conIntentInteger", fini);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    llIndexWonderful.removeAllViews();
                    initViewItem();
                }
            } else {
                // With no list in the result, the picks are cleared, but the strip is not redrawn.
                getChild = new ArrayList<ContactsBean>();
            }
        }
    }

    /**
     * Both switches run on every message: arg1 6001 closes the search popup, and what 4004 opens a
     * contact's detail page.
     */
    private Handler selectHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 6001:
                    searchLayout.setVisibility(View.VISIBLE);
                    popupUtils.shared_popupWindow.dismiss();
                    KeyBoardUtils.closeAllKeybord(OrganizeActivity.this);
                    break;
            }
            switch (msg.what) {
                case 4004:
                    // The contact's cid goes in as "account"; conIntentInteger 0 goes along as
                    // well.
                    Intent intent = new Intent(OrganizeActivity.this, ContactDetailActivity2.class);
                    ContactsBean csEn = (ContactsBean) msg.obj;
                    intent.putExtra("conIntentInteger", 0);
                    intent.putExtra("account", csEn.getCid());
                    startActivity(intent);
                    KeyBoardUtils.closeAllKeybord(OrganizeActivity.this);
                    break;
            }
        }
    };
    /**
     * Message codes from the adapter and popups. Where a node is addressed by index, arg2 or arg1
     * is a position in getOrg, and for contacts arg1 is a position in that node's contactsData.
     */
    private Handler orgHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Adding a single contact returns early when its cid is already picked, so nothing
                // is redrawn.
                case 2003: {
                    //添加单个成员，已存在则不处理
                    ContactsBean cSqlEntity = (ContactsBean) msg.obj;
                    cSqlEntity.setSelecter(true);
                    for (int i = 0; i < getChild.size(); i++) {
                        if (getChild.get(i).getCid().equals(cSqlEntity.getCid())) {
                            return;
                        }
                    }
                    // Index 0 puts the newest pick at the front of the strip.
                    getChild.add(0, cSqlEntity);
                    llIndexWonderful.removeAllViews();
                    ll_maillistSelect.setVisibility(View.VISIBLE);
                    initViewItem();
                    break;
                }
                // Selecting a whole node gathers its full subtree and appends each contact not
                // already picked, leaving out the logged-in user. For example, with subtree {u1,
                // u2, me} and u1 already picked, only u2 is appended.
                case 2004:
                    orgEntity = (OrganizeSqlBean.OrganizeSqlEntity) msg.obj;
                    //判断绑定用户
                    List<ContactsBean> conEntity = new ArrayList<ContactsBean>();
                    conEntity.addAll(getOrgContact(orgEntity.getOrg_id()));
                    List<ContactsBean> con = new ArrayList<ContactsBean>();
                    // Contacts are checked against a copy of the picks as they were before this
                    // loop ran.
                    con.addAll(getChild);
                    for (int i = 0; i < conEntity.size(); i++) {
                        boolean bo = true;
                        for (int j = 0; j < con.size(); j++) {
                            if (conEntity.get(i).getCid().equals(con.get(j).getCid())) {
                                bo = false;
                            }
                        }
                        if (bo) {
                            if (!AppLoader.getInstance().getmUserInfo().getUser_id().equals(conEntity.get(i).getCid())) {
                                getChild.add(conEntity.get(i));
                            }
                        }
                    }
                    // The node is matched by org_id, not by reference, because msg.obj may be a
                    // different instance.
                    for (int i = 0; i < getOrg.size(); i++) {
                        if (getOrg.get(i).getOrg_id().equals(orgEntity.getOrg_id())) {
                            getOrg.get(i).setSelect(true);
                        }
                    }
                    Collections.sort(getOrg,new SortComparator());
                    oAdapter.notifyDataSetChanged();
                    initViewItem();
                    break;
                // Deselecting a node removes every picked contact whose cid appears anywhere in
                // its subtree and clears the node's flags.
                case 2005:
                    //取消当前选中的节点
                    OrganizeSqlBean.OrganizeSqlEntity dorgEntity = (OrganizeSqlBean.OrganizeSqlEntity) msg.obj;
                    dorgEntity.setSelect(false);
                    //解绑数据源
                    List<ContactsBean> list = getOrgContact(dorgEntity.getOrg_id());
                    if (list != null) {
                        // Scanning a copy keeps removals from getChild from shifting the indexes
                        // being walked; remove(Object) then drops the matching element from the
                        // real list.
                        List<ContactsBean> is = new ArrayList<ContactsBean>();
                        is.addAll(getChild);
                        for (ContactsBean conSqlEng : list) {
                            for (int i = 0; i < is.size(); i++) {
                                try {
                                    if (is.get(i).getCid().equals(conSqlEng.getCid())) {
                                        getChild.remove(is.get(i));
                                    }
                                } catch (Exception e) {
                                    Log.e("org_GROUP_DEL", conSqlEng.toString());
                                }
                            }
                        }
                        for (int i = 0; i < getOrg.size(); i++) {
                            if (getOrg.get(i).getOrg_id().equals(dorgEntity.getOrg_id())) {
                                getOrg.get(i).setSelect(false);
                                // contactsData is only filled once 6502 has loaded the node, so it
                                // may be null here; the empty catch covers that case.
                                try {
                                    for (int j = 0; j < getOrg.get(i).getContactsData().size(); j++) {
                                        getOrg.get(i).getContactsData().get(j).setSelecter(false);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        oAdapter.notifyDataSetChanged();
                        llIndexWonderful.removeAllViews();
                        initViewItem();
                    }
                    break;
                // Checking one contact inside an expanded node: arg2 is the node index and arg1
                // the contact index.
                case 2006:
                    //修改成员是否添加
                    ContactsBean cSqlEntity = (ContactsBean) msg.obj;
                    cSqlEntity.setSelecter(true);
                    boolean bo = true;
                    //判断是否有重复数据
                    for (int i = 0; i < getChild.size(); i++) {
                        if (getChild.get(i).getCid().equals(cSqlEntity.getCid())) {
                            bo = false;
                        }
                    }
                    if (bo) {
                        getChild.add(0, cSqlEntity);
                    }
                    //变更当前节点原始数据
                    getOrg.get(msg.arg2).getContactsData().get(msg.arg1).setSelecter(true);
                    // The node counts as selected only if every contact in it is checked; with 3
                    // of 3 checked it becomes true, with 2 of 3 false.
                    boolean isbo = true;
                    for (int i = 0; i < getOrg.get(msg.arg2).getContactsData().size(); i++) {
                        if (!getOrg.get(msg.arg2).getContactsData().get(i).isSelecter()) {
                            isbo = false;
                        }
                    }
                    getOrg.get(msg.arg2).setSelect(isbo);
                    llIndexWonderful.removeAllViews();
                    ll_maillistSelect.setVisibility(View.VISIBLE);
                    //更新数据
                    initViewItem();
                    oAdapter.notifyDataSetChanged();
                    break;
                // The approver popup replies to handMagess, not to this handler.
                case 4005:
                    //确认选择审批人
                    winPopup.show(OrganizeActivity.this, R.id.rl_popupSelect, handMagess, "确定选择此审批人?", msg.obj);
                    break;
                // Unchecking one contact removes every picked entry with its cid, then works out
                // the node's all-checked flag again as in 2006.
                case 6005:
                    //修改成员取消选中
                    ContactsBean sqlEny = (ContactsBean) msg.obj;
                    getOrg.get(msg.arg2).getContactsData().get(msg.arg1).setSelecter(false);
                    List<ContactsBean> getChis = new ArrayList<ContactsBean>();
                    getChis.addAll(getChild);
                    // Again scans a copy so that removals do not skip elements.
                    for (int i = 0; getChis.size() > i; i++) {
                        if (getChis.get(i).getCid().equals(sqlEny.getCid())) {
                            getChild.remove(getChis.get(i));
                        }
                    }
                    //判断全选
                    boolean isOrg = true;
                    for (int i = 0; i < getOrg.get(msg.arg2).getContactsData().size(); i++) {
                        if (!getOrg.get(msg.arg2).getContactsData().get(i).isSelecter()) {
                            isOrg = false;
                        }
                    }
                    getOrg.get(msg.arg2).setSelect(isOrg);
                    // When no picks are left, the strip is hidden instead of being rebuilt.
                    if (getChild.size() > 0) {
                        llIndexWonderful.removeAllViews();
                        initViewItem();
                    } else {
                        ll_maillistSelect.setVisibility(View.GONE);
                    }
                    oAdapter.notifyDataSetChanged();
                    break;
                // Opening a child level: arg1 is the tapped node's index (used for the title), obj
                // holds its child list, and arg2 goes on as "isSelect".
                case 6001: {
                    //解析跳入成员界面的数据
                    int ai = msg.arg1;
                    Intent intOrgan = new Intent(OrganizeActivity.this, OrganizeActivity.class);
                    Bundle bundle = new Bundle();
                    List<OrganizeSqlBean.OrganizeSqlEntity> orgList = (List<OrganizeSqlBean.OrganizeSqlEntity>) msg.obj;
                    bundle.putSerializable("conIntent", (Serializable) orgList);
                    bundle.putString("conNameTitle", getOrg.get(ai).getOrg_name());
                    intOrgan.putExtra("intent_int", intentType);
                    // Current picks go down; the child's result replaces them in onActivityResult.
                    bundle.putSerializable("delSelect", (Serializable) getChild);
                    intOrgan.putExtra("tel_limit", limitCount);
                    intOrgan.putExtra("isSelect", msg.arg2);
                    intOrgan.putExtras(bundle);
                    startActivityForResult(intOrgan, 9);
                    break;
                }
                // Runs after the delete popup is confirmed; first every node holding this contact
                // is unchecked.
                case 6002: {
                    //删除已选成员并取消其在各节点中的选中状态
                    int pos = Integer.parseInt(msg.obj.toString());
                    ContactsBean cdEntity = getChild.get(pos);
                    for (int i = 0; i < getOrg.size(); i++) {
                        if (getOrg.get(i).getContactsData() != null && getOrg.get(i).getContactsData().size() > 0) {
                            for (int j = 0; j < getOrg.get(i).getContactsData().size(); j++) {
                                if (getOrg.get(i).getContactsData().get(j).getCid().equals(cdEntity.getCid())) {
                                    getOrg.get(i).getContactsData().get(j).setSelecter(false);
                                    getOrg.get(i).setSelect(false);
                                }
                            }
                        }
                    }
                    // The element at the position goes first, then the last other entry with the
                    // same cid. For example, [x, y, x] with pos 0 gives [y, x], then zi is 1,
                    // leaving [y].
                    getChild.remove(pos);
                    int zi = -1;
                    for (int z = 0; z < getChild.size(); z++) {
                        if (getChild.get(z).getCid().equals(cdEntity.getCid())) {
                            zi = z;
                        }
                    }
                    if (zi != -1) {
                        getChild.remove(zi);
                    }
                    if (getChild.size() > 0) {
                        llIndexWonderful.removeAllViews();
                        initViewItem();
                    } else {
                        ll_maillistSelect.setVisibility(View.GONE);
                    }
                    oAdapter.notifyDataSetChanged();
                    break;
                }
                // Contacts loaded for node arg1 are marked checked where their cid is already
                // picked, then attached to the node.
                case 6502:
                    //解析成员数据
                    List<ContactsBean> isConBean = (List<ContactsBean>) msg.obj;
                    // A null or empty list is ignored, so the node keeps whatever data it had.
                    if (isConBean != null && isConBean.size() > 0) {
                        if (getChild != null) {
                            for (int i = 0; i < getChild.size(); i++) {
                                for (int j = 0; j < isConBean.size(); j++) {
                                    if (getChild.get(i).getCid().equals(isConBean.get(j).getCid())) {
                                        isConBean.get(j).setSelecter(true);
                                    }
                                }
                            }
                        }
                        getOrg.get(msg.arg1).setContactsData(isConBean);
                        oAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

    };
    /**
     * Replies from the approver confirmation popup; code 6002 here means something different from
     * orgHandler's 6002.
     */
    private Handler handMagess = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Cancel: only the popup closes.
                case 6004:
                    winPopup.dismiss();
                    break;
                // Confirm: the approver is appended and this level finishes with flag 1, so parent
                // levels close in turn.
                case 6002:
                    ContactsBean sqlEny = (ContactsBean) msg.obj;
                    getChild.add(sqlEny);
                    Intent intent = new Intent();
                    // Put straight on the intent; the parent reads it with getSerializableExtra,
                    // which sees the same extras.
                    intent.putExtra("select_contact", (Serializable) OrganizeActivity.this.getChild);
                    intent.putExtra("conIntentInteger", 1);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };
}
