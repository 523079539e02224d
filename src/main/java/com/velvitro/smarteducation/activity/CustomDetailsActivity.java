/*
 * Shows the members of one custom contact group loaded from the server, and lets the user either
 * pick members to return to the calling screen or manage the group. The intent supplies the mode,
 * the group, an optional pick limit and, in pick mode, the contacts already chosen. getPersonInfo
 * loads the members into contectEntity, marks those already in delConBean and rebuilds the list
 * adapter. Row events from CustomDetAdapter arrive through the handler field, which edits
 * delConBean and calls initViewItem to redraw the avatar strip and confirm button. The popup menu
 * behind ivOperate starts adding, removing, renaming or dissolving, each ending in a server
 * request or a child activity whose result lands in onActivityResult.
 */
package com.velvitro.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.CustomDetAdapter;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.CustomGroupEntity;
import com.velvitro.smarteducation.bean.CustomPersonInfoEntity;
import com.velvitro.smarteducation.bean.PubEntity;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.db.dao.SqlDAO;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.PopupWindowUtil;
import com.velvitro.smarteducation.util.PopupWindowUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.XListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the header buttons, the confirm button and every popup-menu
 * row, and as the XListView listener so that pulling down reloads the members.
 */
public class CustomDetailsActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private ImageView ivOperate;
    private ImageView mImgBack;
    private TextView mTitle;
    private XListView nListView;
    private SqlDAO sqlDao;
    private Dialog dialog;
    private CustomDetAdapter cAdapter;
    /**
     * Group passed in under "conIntentString"; its id goes into every request URL and its name
     * becomes the title.
     */
    private CustomGroupEntity.CustomSonBean sonBean;
    private CustomPersonInfoEntity entity;
    /**
     * Rows shown by the adapter, each carrying a selected flag; getPersonInfo swaps in a new list
     * on every successful load.
     */
    private List<CustomPersonInfoEntity.CustomInfoData> contectEntity = new ArrayList<CustomPersonInfoEntity.CustomInfoData>();
    private PopupWindowUtil winPopup;
    private RelativeLayout rlPopup;
    private TextView txtCommit;
    private PopupWindowUtils popUtils;
    /**
     * The same members converted to ContactUserInfo, handed to MailListActivity as its
     * preselection and replaced by whatever that picker returns.
     */
    private List<ContactUserInfo> allSenderlist = new ArrayList<ContactUserInfo>();
    /**
     * One-element result list built only by the single-choice case of handler.
     */
    private List<ContactsBean> mChoose;
    private BitmapUtils mBitmapUtils;
    private LinearLayout ll_maillistSelect; // 选择框的根布局
    private LinearLayout llIndexWonderful; // 选择联系人加头像
    /**
     * In pick mode this starts as the caller's list and is returned as "select_contact"; in manage
     * mode the row-click listener replaces it with a one-element list holding the member to
     * delete.
     */
    public List<ContactsBean> delConBean; // 删除添加的联系人集合
    private int type = 0; // 1，选取； 2，查看； 3，管理；
    /**
     * Zero means no limit, because initViewItem only checks the size when this is greater than
     * zero.
     */
    private int limitCount = 0; //选择最多人数

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(View.inflate(this, R.layout.custom_details_main, null));
        init();
    }

    private void init() {
        initView();
        initData();
    }

    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.iv_public_back);
        mTitle = (TextView) findViewById(R.id.tv_public_title);
        ivOperate = (ImageView) findViewById(R.id.iv_operate);
        mImgBack.setOnClickListener(this);
        rlPopup = (RelativeLayout) findViewById(R.id.rl_custom_popup);
        nListView = (XListView) findViewById(R.id.list_custom_det);
        ll_maillistSelect = (LinearLayout) findViewById(R.id.ll_maillistSelect);
        llIndexWonderful = (LinearLayout) findViewById(R.id.ll_indexWonderful);
        txtCommit = (TextView) findViewById(R.id.txt_commit);
        txtCommit.setOnClickListener(this);
    }

    private void initData() {
        // getExtras() must be non-null here; the more button is shown only for modes other than 1
        // and 2, so only the managing mode gets the group menu.
        type = getIntent().getExtras().getInt("conIntentInteger");
        if (type != 2 && type != 1) {
            ivOperate.setImageResource(R.drawable.more_button);
            ivOperate.setVisibility(View.VISIBLE);
            ivOperate.setOnClickListener(this);
        }
        // A missing extra gives 0, which disables the limit check.
        limitCount = getIntent().getIntExtra("tel_limit", 0);
        sqlDao = new SqlDAO(AppLoader.getInstance());
        // Starts empty so initViewItem and getPersonInfo can iterate it in every mode; pick mode
        // replaces it just below with the caller's list.
        delConBean = new ArrayList<ContactsBean>();

        // Pulling down reloads through onRefresh; loading more stays off because one request
        // returns the whole group.
        nListView.setPullRefreshEnable(true);
        nListView.setPullLoadEnable(false);
        nListView.setXListViewListener(this);
        sonBean = (CustomGroupEntity.CustomSonBean) getIntent().getExtras().getSerializable("conIntentString");
        if (type == 1) {
            // The caller's earlier choice is drawn at once, before the members load; initViewItem
            // then creates mBitmapUtils itself, since it has not yet been assigned at this point.
            delConBean = (List<ContactsBean>) getIntent().getExtras().getSerializable("choose_list");
            if (delConBean.size() > 0) {
                initViewItem();
            }
        }
        mTitle.setText(sonBean.getGroup_name());
        // The dialog must exist before getPersonInfo, which shows it as its first step.
        dialog = DialogUtil.getprocessDialog(this, "正在加载...");
        winPopup = new PopupWindowUtil(this);
        mBitmapUtils = Util.getBitmapUtils(this, R.drawable.talk_portrait);
        getPersonInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_commit:
                // Each chosen contact's mobile number is copied from the local database by cid
                // before returning, because beans built from group rows here carry only id, name
                // and avatar.
                if (type == 1) {
                    for (int i = 0; i < delConBean.size(); i++) {
                        ContactsBean contactsTab = sqlDao.getContactsByUserId(delConBean.get(i).getCid());
                        delConBean.get(i).setMoblie_phone(contactsTab.getMoblie_phone());
                    }
                    Intent intent = new Intent();
                    intent.putExtra("select_contact", (Serializable) delConBean);
                    intent.putExtra("conIntentInteger", 1);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (type == 3) {
                    if (delConBean.size() > 0) {
                        deleteGroupPerson(delConBean.get(0).getCid());
                    }
                }
                break;
            case R.id.iv_operate:
                // rlPopup acts as a backdrop while the bottom menu is open; every menu row below
                // hides it again after handling the tap.
                rlPopup.setVisibility(View.VISIBLE);
                View view = View.inflate(this, R.layout.popup_group3_main, null);
                TextView txtOne = (TextView) view.findViewById(R.id.tv_popupOneSelect);
                TextView txtTwo = (TextView) view.findViewById(R.id.tv_popupTwoSelect);
                TextView txtThree = (TextView) view.findViewById(R.id.tv_popupThreeSelect);
                TextView txtFour = (TextView) view.findViewById(R.id.tv_popupFourSelect);
                RelativeLayout rl_popupOne = (RelativeLayout) view.findViewById(R.id.rl_popupOne);
                RelativeLayout rl_popupTwo = (RelativeLayout) view.findViewById(R.id.rl_popupTwo);
                RelativeLayout rl_popupThree = (RelativeLayout) view.findViewById(R.id.rl_popupThree);
                RelativeLayout rl_popupFour = (RelativeLayout) view.findViewById(R.id.rl_popupFour);
                RelativeLayout rl_popupCannel = (RelativeLayout) view.findViewById(R.id.rl_popupCannel);
                popUtils = new PopupWindowUtils(this, view, rlPopup);
                // Labels for the four rows in order: add member, delete member, rename, dissolve
                // group.
                txtOne.setText("添加成员");
                txtTwo.setText("删除成员");
                txtThree.setText("重命名");
                txtFour.setText("解散组");
                popUtils.sharedWindowBottom();
                rl_popupOne.setOnClickListener(this);
                rl_popupTwo.setOnClickListener(this);
                rl_popupThree.setOnClickListener(this);
                rl_popupFour.setOnClickListener(this);
                rl_popupCannel.setOnClickListener(this);
                break;
            case R.id.iv_public_back:
                // In pick mode, back also returns the current selection, but without the
                // mobile-number lookup or the mode extra that the confirm button adds.
                if (type == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("select_contact", (Serializable) delConBean);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.rl_popupCannel:
                popUtils.shared_popupWindow.dismiss();
                rlPopup.setVisibility(View.GONE);
                break;
            case R.id.rl_popupOne:
                // Request code 9 is handled in onActivityResult; the current members go along as
                // the preselection, so the picker returns the full membership the group should
                // have afterwards.
                Intent intent = new Intent(this, MailListActivity.class);
                intent.putExtra("executer_type", 1);
                intent.putExtra("choose_list", (Serializable) allSenderlist);
                startActivityForResult(intent, 9);
                popUtils.shared_popupWindow.dismiss();
                rlPopup.setVisibility(View.GONE);
                break;
            case R.id.rl_popupTwo:
                // Entering delete mode clears every mark, switches to mode 3 and builds a new
                // adapter, so rows render in that mode from now on, including after a refresh.
                for (int i = 0; i < contectEntity.size(); i++) {
                    contectEntity.get(i).setSelecter(false);
                }
                type = 3;
                cAdapter = new CustomDetAdapter(this, contectEntity, handler, sonBean.getGroup_id(), type);
                nListView.setAdapter(cAdapter);
                nListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        for (int i = 0; i < contectEntity.size(); i++) {
                            contectEntity.get(i).setSelecter(false);
                        }
                        // The item id is used as the index into contectEntity; the clicked row
                        // becomes the only marked one and the only entry in delConBean, so commit
                        // removes just that member.
                        contectEntity.get(Integer.parseInt(id + "")).setSelecter(true);
                        ContactsBean csqlEny = new ContactsBean();
                        delConBean = new ArrayList<ContactsBean>();
                        csqlEny.setAvatar(contectEntity.get(Integer.parseInt(id + "")).getU_img());
                        csqlEny.setCid(contectEntity.get(Integer.parseInt(id + "")).getU_id());
                        csqlEny.setName(contectEntity.get(Integer.parseInt(id + "")).getU_name());
                        delConBean.add(csqlEny);
                        cAdapter.notifyDataSetChanged();
                        initViewItem();
                    }
                });
                cAdapter.isShow(true);
                cAdapter.notifyDataSetChanged();
                // Redraws the strip and button for the current delConBean before the menu closes.
                initViewItem();
                popUtils.shared_popupWindow.dismiss();
                rlPopup.setVisibility(View.GONE);
                break;
            case R.id.rl_popupThree:
                Intent intents = new Intent(this, CustomAddGroupActivity.class);
                intents.putExtra("conEntity", sonBean);
                // Request code 7003 returns the new name, which onActivityResult puts in the
                // title.
                startActivityForResult(intents, 7003);
                popUtils.shared_popupWindow.dismiss();
                rlPopup.setVisibility(View.GONE);
                break;
            case R.id.rl_popupFour:
                // The confirmation popup reports back through handMage: 6002 goes on to dissolve
                // the group, 6004 closes the popup.
                winPopup.show(this, R.id.rl_custom_popup, handMage, "是否确定删除?", 0);
                popUtils.shared_popupWindow.dismiss();
                rlPopup.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Rebuilds the avatar strip from delConBean from scratch and sets the confirm button, so it
     * must run after every change to delConBean. Example: with limitCount 5 and 7 chosen, a toast
     * appears and the button is disabled with text "超过2人"; with 3 chosen it is enabled and reads
     * "确定(3)".
     */
    private void initViewItem() {
        llIndexWonderful.removeAllViews();
        if (delConBean.size() > 0) {
            ll_maillistSelect.setVisibility(View.VISIBLE);
        } else {
            ll_maillistSelect.setVisibility(View.GONE);
        }
        for (int i = 0; i < delConBean.size(); i++) {
            View view = View.inflate(this, R.layout.mail_list_image_item, null);
            ImageView imgView = (ImageView) view.findViewById(R.id.img_maillist_avatar);
            ImageView delImg = (ImageView) view.findViewById(R.id.img_maillist_del);
            imgView.setTag(i);
            // Created here when null, because pick mode reaches this from initData before initData
            // assigns mBitmapUtils.
            if (mBitmapUtils == null) {
                mBitmapUtils = Util.getBitmapUtils(this, R.drawable.talk_portrait);
            }
            // Each bean needs a non-null avatar, since toString is called on it.
            mBitmapUtils.display(imgView, delConBean.get(i).getAvatar().toString());
            delImg.setVisibility(View.GONE);
            if (type == 1) {
                // The row index stored as a tag tells the shared listener which contact was
                // tapped; it is passed with handMessage to the confirmation popup.
                delImg.setTag(i);
                delImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int pos = Integer.parseInt(v.getTag().toString());
                        winPopup.show(CustomDetailsActivity.this, R.id.rl_popupSelect, handMessage, "是否确定删除?", pos);
                    }
                });
            }
            llIndexWonderful.addView(view);
        }
        // Too many picks does not trim the list; it only blocks confirming until the user
        // deselects enough.
        if(limitCount>0 && delConBean.size() > limitCount){
            ToastUtils.show(CustomDetailsActivity.this, "选择不能超过"+limitCount+"人");
            txtCommit.setEnabled(false);
            txtCommit.setBackgroundColor(getResources().getColor(R.color.gray_ebebeb));
            txtCommit.setTextColor(getResources().getColor(R.color.red));
            txtCommit.setText("超过" + (delConBean.size() - limitCount) + "人");
        }else {
            txtCommit.setEnabled(true);
            txtCommit.setBackground(getResources().getDrawable(R.drawable.bg_button_blue));
            txtCommit.setTextColor(getResources().getColor(R.color.white));
            txtCommit.setText("确定(" + delConBean.size() + ")");
        }
    }

    /**
     * Receives the answer from the dissolve-group confirmation popup.
     */
    private Handler handMage = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6002:
                    getDeleteGroup();
                    break;
                case 6004:
                    winPopup.dismiss();
                    break;
            }
        }
    };

    /**
     * Handler given to the strip's delete confirmation; it passes each message on to the base
     * Handler unchanged.
     */
    private Handler handMessage = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Shared with CustomDetAdapter for row events and with winPopup for the approver confirmation;
     * msg.arg1 carries a row index into contectEntity and msg.obj carries row data.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6002: // 单选
                    // Single choice ends the screen at once, returning the tapped member as a
                    // one-element result with mode 1 and skipping the confirm button.
                    CustomPersonInfoEntity.CustomInfoData cInfoData = (CustomPersonInfoEntity.CustomInfoData) msg.obj;
                    mChoose = new ArrayList<ContactsBean>();
                    ContactsBean csqlEny = new ContactsBean();
                    csqlEny.setCid(cInfoData.getU_id());
                    csqlEny.setAvatar(cInfoData.getU_img());
                    csqlEny.setName(cInfoData.getU_name());
                    mChoose.add(csqlEny);
                    Intent intent = new Intent();
                    intent.putExtra("select_contact", (Serializable) mChoose);
                    intent.putExtra("conIntentInteger", 1);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 2: //审批人选择
                    CustomPersonInfoEntity.CustomInfoData iposSele = (CustomPersonInfoEntity.CustomInfoData)msg.obj;
                    // The popup gets this same handler and the row object; case 6002 above expects
                    // such a row object as msg.obj.
                    winPopup.show(CustomDetailsActivity.this, R.id.rl_custom_popup, handler, "确定选择此审批人?",iposSele);
                    break;
                case 6008: // 取消全部选择
                    for (int i = 0; i < contectEntity.size(); i++) {
                        contectEntity.get(i).setSelecter(false);
                    }
                    // Clears every mark and the whole selection, then redraws the rows and strip.
                    delConBean = new ArrayList<ContactsBean>();
                    cAdapter.notifyDataSetChanged();
                    initViewItem();
                    break;
                case 6009: // 重新单选
                    // Replaces the selection: all rows are unmarked, then only row arg1 is marked
                    // and becomes the single entry.
                    for (int i = 0; i < contectEntity.size(); i++) {
                        contectEntity.get(i).setSelecter(false);
                    }
                    contectEntity.get(msg.arg1).setSelecter(true);
                    ContactsBean conEnt = new ContactsBean();
                    conEnt.setAvatar(contectEntity.get(msg.arg1).getU_img());
                    conEnt.setCid(contectEntity.get(msg.arg1).getU_id());
                    conEnt.setName(contectEntity.get(msg.arg1).getU_name());
                    delConBean = new ArrayList<ContactsBean>();
                    delConBean.add(conEnt);
                    cAdapter.notifyDataSetChanged();
                    initViewItem();
                    break;
                case 6006: // 多选
                    contectEntity.get(msg.arg1).setSelecter(true);
                    ContactsBean conEnty = new ContactsBean();
                    conEnty.setAvatar(contectEntity.get(msg.arg1).getU_img());
                    conEnty.setCid(contectEntity.get(msg.arg1).getU_id());
                    conEnty.setName(contectEntity.get(msg.arg1).getU_name());
                    // Duplicates are skipped by id: with delConBean holding A and B, tapping B
                    // leaves two entries and tapping C makes three.
                    boolean isbo = true;
                    for (int j = 0; j < delConBean.size(); j++) {
                        if (contectEntity.get(msg.arg1).getU_id().equals(delConBean.get(j).getCid())) {
                            isbo = false;
                        }
                    }
                    if (isbo) {
                        delConBean.add(conEnty);
                    }
                    cAdapter.notifyDataSetChanged();
                    initViewItem();
                    break;
                case 6007: // 点击删除
                    // Removes the first entry whose cid matches row arg1 and unmarks that row; the
                    // break stops the loop right after the removal, so shifted indexes are never
                    // read. With no match nothing changes.
                    for (int i = 0; i < delConBean.size(); i++) {
                        if (delConBean.get(i).getCid().equals(contectEntity.get(msg.arg1).getU_id())) {
                            delConBean.remove(i);
                            contectEntity.get(msg.arg1).setSelecter(false);
                            cAdapter.notifyDataSetChanged();
                            initViewItem();
                            break;
                        }
                    }
                    break;
                case 6004:
                    winPopup.dismiss();
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // Reloads the whole member list; getPersonInfo's callbacks end the refresh animation
        // through stopLoad.
        getPersonInfo();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Sends a GET to "setdelgroupinfo" with the group id; code 0 means the group is gone, so the
     * screen closes, and any other code shows the server message and logs an analytics event.
     */
    private void getDeleteGroup() {
        String url = UrlUtils.getUrl("setdelgroupinfo") + "?groupid=" + sonBean.getGroup_id();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                PubEntity entity = new Gson().fromJson(responseInfo.result, PubEntity.class);
                if (entity.getCode() == 0) {
                    ToastUtils.show(CustomDetailsActivity.this, "解散群成功");
                    finish();
                } else {
                    MobclickAgent.onEvent(CustomDetailsActivity.this, "CustomDetailsActivity----getDeleteGroup----" + entity.getMsg());
                    ToastUtils.show(CustomDetailsActivity.this, entity.getMsg());
                }
                stopLoad();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.show(CustomDetailsActivity.this, s);
                MobclickAgent.onEvent(CustomDetailsActivity.this, "CustomDetailsActivity----getDeleteGroup----" + e.getMessage() + "----" + s);
                stopLoad();
            }
        });
    }

    /**
     * Ends both XListView animations; the load and dissolve callbacks call this on success and on
     * failure alike.
     */
    private void stopLoad() {
        nListView.stopLoadMore();
        nListView.stopRefresh();
    }

    /**
     * Shows the dialog and sends a GET for the group's members. On code 0 it replaces
     * contectEntity and allSenderlist, marks members already in delConBean and sets a new adapter
     * built with the current mode; otherwise it shows the server message. Both outcomes close the
     * dialog and stop the list animation.
     */
    private void getPersonInfo() {
        dialog.show();
        String url = UrlUtils.getUrl("getcustomgroupperson") + "?groupid=" + sonBean.getGroup_id();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                entity = new Gson().fromJson(responseInfo.result, CustomPersonInfoEntity.class);
                if (entity.getCode() == 0) {
                    // The list is replaced, not refilled, so the adapter is rebuilt below rather
                    // than only notified.
                    contectEntity = new ArrayList<CustomPersonInfoEntity.CustomInfoData>();
                    contectEntity.addAll(entity.getData());
                    allSenderlist = new ArrayList<ContactUserInfo>();
                    for (int i = 0; i < contectEntity.size(); i++) {
                        ContactUserInfo contactUserInfo = new ContactUserInfo();
                        contactUserInfo.setName(contectEntity.get(i).getU_name());
                        contactUserInfo.setId(contectEntity.get(i).getU_id());
                        contactUserInfo.setAvatar(contectEntity.get(i).getU_img());
                        allSenderlist.add(contactUserInfo);
                        // Marks rows chosen earlier: with delConBean holding A and C and members
                        // A, B, C, rows A and C come back marked.
                        if (delConBean != null) {
                            for (int j = 0; j < delConBean.size(); j++) {
                                if (contectEntity.get(i).getU_id().equals(delConBean.get(j).getCid())) {
                                    contectEntity.get(i).setSelecter(true);
                                }
                            }
                        }
                    }
                    // type is read at this moment, so after the switch to delete mode a
                    // pull-to-refresh keeps rows in mode 3.
                    cAdapter = new CustomDetAdapter(CustomDetailsActivity.this, contectEntity, handler, sonBean.getGroup_id(), type);
                    nListView.setAdapter(cAdapter);
                    cAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(CustomDetailsActivity.this, entity.getMsg());
                    MobclickAgent.onEvent(CustomDetailsActivity.this, "CustomDetailsActivity----getPersonInfo----" + entity.getMsg());
                }
                stopLoad();
                dialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.show(CustomDetailsActivity.this, s);
                MobclickAgent.onEvent(CustomDetailsActivity.this, "CustomDetailsActivity----getPersonInfo----" + e.getMessage() + "----" + s);
                stopLoad();
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends a GET to "delgroupperson" with the group id and uid. On code 0 it removes the matching
     * row locally without reloading, closes the popup and dialog, empties the strip and clears
     * delConBean outside modes 1 and 2.
     */
    private void deleteGroupPerson(final String uid) {
        dialog.show();
        String url = UrlUtils.getUrl("delgroupperson") + "?groupid=" + sonBean.getGroup_id() + "&uid=" + uid;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                PubEntity pubEny = new Gson().fromJson(responseInfo.result, PubEntity.class);
                if (pubEny.getCode() == 0) {
                    ToastUtils.show(CustomDetailsActivity.this, "删除成功");
                    for (int i = 0; i < contectEntity.size(); i++) {
                        if (contectEntity.get(i).getU_id().equals(uid)) {
                            contectEntity.remove(i);
                            cAdapter.notifyDataSetChanged();
                            winPopup.dismiss();
                            dialog.dismiss();
                            ll_maillistSelect.setVisibility(View.GONE);
                            llIndexWonderful.removeAllViews();
                            if (!(type == 2 || type == 1)) {
                                delConBean.clear();
                            }
                            // Returning here skips the dismiss at the end of onSuccess, so the
                            // dialog is closed inside the loop; if no row matches uid, control
                            // falls through to that final dismiss.
                            return;
                        }
                    }
                } else {
                    ToastUtils.show(CustomDetailsActivity.this, pubEny.getMsg());
                    MobclickAgent.onEvent(CustomDetailsActivity.this, "CustomDetailsActivity----deleteGroupPerson----" + pubEny.getMsg());
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.show(CustomDetailsActivity.this, s);
                MobclickAgent.onEvent(CustomDetailsActivity.this, "CustomDetailsActivity----deleteGroupPerson----" + e.getMessage() + "----" + s);
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results change anything, and both request codes then need a non-null data
        // intent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9:
                    allSenderlist = new ArrayList<ContactUserInfo>();
                    // A missing extra leaves allSenderlist empty and sends no request.
                    if (data.getSerializableExtra("select_contact") != null) {
                        allSenderlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                        // A new list is built from the picker's choice and passed to
                        // AddPersonInfo as the complete new membership, so members left unchecked
                        // in the picker are dropped from the group.
                        List<CustomPersonInfoEntity.CustomInfoData> newMembers = new ArrayList<CustomPersonInfoEntity.CustomInfoData>();
                        for (int i = 0; i < allSenderlist.size(); i++) {
                            CustomPersonInfoEntity.CustomInfoData uInfo = new CustomPersonInfoEntity.CustomInfoData();
                            uInfo.setU_name(allSenderlist.get(i).getName());
                            uInfo.setU_id(allSenderlist.get(i).getId());
                            uInfo.setU_img(allSenderlist.get(i).getAvatar());
                            newMembers.add(uInfo);
                        }
                        AddPersonInfo(newMembers);
                    } else {
                        allSenderlist.clear();
                    }
                    break;
                case 7003:
                    // The rename screen returns the new group name under "custom_group_main".
                    String title = data.getStringExtra("custom_group_main");
                    mTitle.setText(title);
                    break;
            }
        }

    }

    /**
     * POSTs to "getaddpersoninfo" with "deleteall" set to "1", the group id, the logged-in user's
     * id as owner and the member list as JSON. Success reloads through getPersonInfo, which
     * rebuilds the rows and marks; failure only shows and logs the message, and no dialog is shown
     * during this request.
     */
    private void AddPersonInfo(List<CustomPersonInfoEntity.CustomInfoData> data) {
        AppLoader application = AppLoader.getInstance();
        UserInfo userInfo = application.mUserInfo;
        String url = UrlUtils.getUrl("getaddpersoninfo");
        ParamUtils param = new ParamUtils();
        param.addBizParam("deleteall", "1");
        param.addBizParam("group_id", sonBean.getGroup_id());
        param.addBizParam("group_owner_id", userInfo.getUser_id());
        param.addBizParam("user_list", getContactUserInfo(data));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, param.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                PubEntity pub = new Gson().fromJson(responseInfo.result, PubEntity.class);
                if (pub.getCode() == 0) {
                    getPersonInfo();
                } else {
                    ToastUtils.show(CustomDetailsActivity.this, pub.getMsg());
                    MobclickAgent.onEvent(CustomDetailsActivity.this, "CustomDetailsActivity----AddPersonInfo----" + pub.getMsg());
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.show(CustomDetailsActivity.this, s);
                MobclickAgent.onEvent(CustomDetailsActivity.this, "CustomDetailsActivity----AddPersonInfo----" + e.getMessage() + "----" + s);
            }

        });
    }

    /**
     * Turns each member into an object with only "u_id" and "u_name"; two members give an array of
     * two such objects, and an empty list gives an empty array. A JSONException returns null
     * instead of a partial array.
     */
    private JSONArray getContactUserInfo(List<CustomPersonInfoEntity.CustomInfoData> data) {
        JSONArray array = null;
        try {
            array = new JSONArray();
            JSONObject map;
            for (CustomPersonInfoEntity.CustomInfoData conInfo : data) {
                map = new JSONObject();
                map.put("u_id", conInfo.getU_id());
                map.put("u_name", conInfo.getU_name());
                array.put(map);
            }
        } catch (JSONException e) {
            array = null;
        }
        return array;
    }


}
