/*
 * Shows the user's custom groups in a pull-to-refresh list and lets them collect group members
 * into a contact selection that is handed back to the calling screen. Each onResume reloads the
 * groups through getCustomList, which replaces cusList, rebuilds the adapter and resets the
 * per-group member cache listInfoEntity. Rows post messages to handler: 2003 fetches a group's
 * members and merges them into delConBean, and 6005 removes a deselected group's cached members
 * from it. After each change the avatar strip is rebuilt, and the back and commit buttons return
 * delConBean as "select_contact".
 */
package com.velvitro.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.YWPullToRefreshListView;
import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.CostomListAdapter;
import com.velvitro.smarteducation.bean.CustomGroupEntity;
import com.velvitro.smarteducation.bean.CustomPersonInfoEntity;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.PopupWindowUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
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

/**
 * 自定义群组Activity
 */
public class CustomGroupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Pull-to-refresh wrapper; the ListView that actually holds the adapter is mMessageListView,
     * taken from it in initData.
     */
    private YWPullToRefreshListView listGroup;
    private ListView mMessageListView;
    private CostomListAdapter adapter;
    private TextView txtCommit, mTitle;
    /**
     * delConBean is the working selection shown in the avatar strip and returned to the caller;
     * mChoose holds the list received from the intent or from the details screen.
     */
    private List<ContactsBean> delConBean, mChoose = new ArrayList<ContactsBean>();
    /**
     * page stays 1 in this class, so only the first 20 groups are ever requested; mailType comes
     * from "conIntentInteger" and is -1 when the extra is absent.
     */
    private int page, mailType;
    /**
     * Last parsed group-list response; item clicks index into its list, so it must be loaded
     * before a row is tapped.
     */
    private CustomGroupEntity entity;
    private ImageView mImgBack, ivOperate;
    private LinearLayout llIndexWonderful, ll_maillistSelect;
    private BitmapUtils mBitmapUtils;
    private PopupWindowUtil winPopup;//删除popup框
    private CustomPersonInfoEntity infoEntity;//自定义人员实体
    /**
     * Read from "tel_limit" with default 0, which initViewItem treats as no cap.
     */
    private int limitCount;
    private List<CustomGroupEntity.CustomSonBean> cusList = new ArrayList<CustomGroupEntity.CustomSonBean>();
    /**
     * Appended to by both finish paths of onClick; it is never cleared, but the activity finishes
     * right after.
     */
    private List<ContactsBean> getChild = new ArrayList<ContactsBean>();
    /**
     * Indexed by group position and reallocated to cusList.size() on every list load, so members
     * fetched before a reload are dropped.
     */
    private CustomPersonInfoEntity[] listInfoEntity;// 每个自定义群组的成员信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run after setContentView because initView looks up views in this layout.
        View view = View.inflate(this, R.layout.custom_group_main, null);
        setContentView(view);
        init();
    }

    private void init() {
        initView();
        initData();
    }

    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.iv_public_back);
        listGroup = (YWPullToRefreshListView) findViewById(R.id.list_custom_group_main);
        mTitle = (TextView) findViewById(R.id.tv_public_title);
        ivOperate = (ImageView) findViewById(R.id.iv_operate);
        ll_maillistSelect = (LinearLayout) findViewById(R.id.ll_maillistSelect);
        llIndexWonderful = (LinearLayout) findViewById(R.id.ll_indexWonderful);
        mImgBack.setOnClickListener(this);
        txtCommit = (TextView) findViewById(R.id.txt_group_commit);
        txtCommit.setOnClickListener(this);

    }

    private void initData() {
        mTitle.setText("自定义群组");
        delConBean = new ArrayList<>();
        // May be null when the caller passes no "choose_list"; the mode 1 branch checks for that
        // before copying.
        mChoose = (List<ContactsBean>) getIntent().getSerializableExtra("choose_list");
        limitCount = getIntent().getIntExtra("tel_limit", 0);
        page = 1;
        mBitmapUtils = Util.getBitmapUtils(this, R.drawable.talk_portrait);
        mailType = getIntent().getIntExtra("conIntentInteger", -1);
        mMessageListView = listGroup.getRefreshableView();
        // The adapter receives the handler so its rows can post the 2003 and 6005 messages handled
        // below.
        adapter = new CostomListAdapter(this, cusList, mailType, handler);
        mMessageListView.setAdapter(adapter);
        // Modes 1 and 2 are selection modes that start from the passed-in list; any other value
        // shows the plus button for creating a group instead.
        if (mailType == 1 || mailType == 2) {
            if (mailType == 1) {
                if (mChoose != null && mChoose.size() > 0) {
                    ll_maillistSelect.setVisibility(View.VISIBLE);
                    delConBean = new ArrayList<>();
                    // Copying into a fresh list lets later removals change delConBean without
                    // touching the caller's list.
                    delConBean.addAll(mChoose);
                    initViewItem();
                } else {
                    ll_maillistSelect.setVisibility(View.GONE);
                }
            } else if (mailType == 2) {
                delConBean = new ArrayList<>();
                delConBean.addAll(mChoose);
                ll_maillistSelect.setVisibility(View.GONE);
            }
        } else {
            ivOperate.setImageResource(R.drawable.plus_icon_white);
            ivOperate.setVisibility(View.VISIBLE);
            ivOperate.setOnClickListener(this);

        }
        // Only pull-down is enabled, and each pull reloads the whole first page through
        // getCustomList.
        listGroup.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        listGroup.setShowIndicator(false);
        listGroup.setDisableScrollingWhileRefreshing(false);
        listGroup.setRefreshingLabel("同步群组");
        listGroup.setReleaseLabel("松开同步群组");
        listGroup.setDisableRefresh(false);
        listGroup.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCustomList();
            }
        });

        mMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CustomGroupActivity.this, CustomDetailsActivity.class);
                Bundle bundle = new Bundle();
                // Sends the clicked group bean to CustomDetailsActivity; the current selection is
                // sent along only in mode 1, and request code 9 is matched in onActivityResult.
                bundle.putSerializable("conIntentString", entity.getData().getList().get(Integer.parseInt("" + id)));
                bundle.putInt("conIntentInteger", mailType);
                intent.putExtra("tel_limit", limitCount);
                if (mailType == 1) {
                    bundle.putSerializable("choose_list", (Serializable) delConBean);
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, 9);
            }
        });
    }

    /**
     * 获取自定义群组列表
     */
    private void getCustomList() {
        String url;
        AppLoader.getInstance();
        UserInfo info = AppLoader.getmUserInfo();
        // Builds a GET query from the logged-in user's id, the page number and a fixed page size
        // of 20.
        url = UrlUtils.getUrl("getcustomgrouplist") + "?u_id=" + info.getUser_id() + "&page=" + page + "&page_size=20";
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                entity = new Gson().fromJson(responseInfo.result, CustomGroupEntity.class);
                if (entity.getCode() == 0) {
                    if (entity.getData() != null) {
                        // Replaces rather than appends, so a refresh never duplicates groups.
                        cusList.clear();
                        cusList.addAll(entity.getData().getList());
                        listInfoEntity = new CustomPersonInfoEntity[cusList.size()];
                        // A new adapter is set instead of notifying the old one; the handler keeps
                        // the same reference either way.
                        adapter = new CostomListAdapter(CustomGroupActivity.this, cusList, mailType, handler);
                        mMessageListView.setAdapter(adapter);
                    }
                } else {
                    ToastUtils.show(CustomGroupActivity.this, entity.getMsg());
                    MobclickAgent.onEvent(CustomGroupActivity.this, "CustomGroupActivity----getCustomList----" + entity.getMsg());
                }

                // The success label is shown whenever the request returns, even when the server
                // code is nonzero.
                listGroup.onRefreshComplete(false, true, R.string.aliwx_sync_success);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                listGroup.onRefreshComplete(false, true, R.string.aliwx_sync_failed);
                MobclickAgent.onEvent(CustomGroupActivity.this, "CustomGroupActivity----getCustomList----" + e.getMessage() + "----" + s);
            }
        });
    }


    /**
     * 初始化item选中的头像
     */
    private void initViewItem() {
        // Adds one avatar view per selected contact without clearing first, so every caller except
        // initData calls removeAllViews on llIndexWonderful beforehand.
        for (int i = 0; i < delConBean.size(); i++) {
            View view = View.inflate(CustomGroupActivity.this, R.layout.mail_list_image_item, null);
            ImageView imgView = (ImageView) view.findViewById(R.id.img_maillist_avatar);
            ImageView delImg = (ImageView) view.findViewById(R.id.img_maillist_del);
            // The index is stored as the tag so the click listeners can recover the contact's
            // position.
            imgView.setTag(i);
            mBitmapUtils.display(imgView, delConBean.get(i).getAvatar());
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = Integer.parseInt(v.getTag().toString());

                }
            });

            delImg.setTag(i);
            delImg.setVisibility(View.GONE);
            delImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    winPopup = new PopupWindowUtil(CustomGroupActivity.this);
                    winPopup.show(CustomGroupActivity.this, R.id.rl_group_list_popup, handler, "是否确定删除?", pos);
                }
            });
            llIndexWonderful.addView(view);
        }
        // With limitCount 0 there is no cap. Only going past the cap disables commit; for
        // example with limit 5 and 7 selected the button reads "超过2人", while with limit 5 and
        // exactly 5 commit stays enabled.
        if (limitCount > 0 && delConBean.size() > limitCount) {
            ToastUtils.show(this, "选择不能超过" + limitCount + "人");
            txtCommit.setEnabled(false);
            txtCommit.setBackgroundColor(getResources().getColor(R.color.gray_ebebeb));
            txtCommit.setTextColor(getResources().getColor(R.color.red));
            txtCommit.setText("超过" + (delConBean.size() - limitCount) + "人");
        } else {
            txtCommit.setEnabled(true);
            txtCommit.setBackground(getResources().getDrawable(R.drawable.bg_button_blue));
            txtCommit.setTextColor(getResources().getColor(R.color.white));
            txtCommit.setText("确定(" + delConBean.size() + ")");
        }
    }

    /**
     * Fetches one group's members, turns each into a ContactsBean and inserts it at the front of
     * delConBean unless a contact with the same cid is already there. For example, with selection
     * [A,B] and members [C,D], C goes in first and then D, giving [D,C,A,B]. With members [B,C], B
     * is skipped and the result is [C,A,B].
     */
    private void getPersonInfo(String groupid, final int position) {
        String url = UrlUtils.getUrl("getcustomgroupperson") + "?groupid=" + groupid;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                infoEntity = new Gson().fromJson(responseInfo.result, CustomPersonInfoEntity.class);
                if (infoEntity.getCode() == 0) {
                    for (int i = 0; i < infoEntity.getData().size(); i++) {
                        ContactsBean cSEntity = new ContactsBean();
                        cSEntity.setCid(infoEntity.getData().get(i).getU_id());
                        cSEntity.setAvatar(infoEntity.getData().get(i).getU_img());
                        cSEntity.setName(infoEntity.getData().get(i).getU_name());
                        boolean bo = true;
                        for (int j = 0; j < delConBean.size(); j++) {
                            // The scan does not stop at a match; it only records that the cid is
                            // already present.
                            if (delConBean.get(j).getCid().equals(cSEntity.getCid())) {
                                bo = false;
                            }
                        }
                        if (bo) {
                            delConBean.add(0, cSEntity);
                        }
                    }
                    // The strip is cleared and rebuilt so that it matches the merged selection,
                    // and the commit button's limit check runs again.
                    llIndexWonderful.removeAllViews();
                    ll_maillistSelect.setVisibility(View.VISIBLE);
                    initViewItem();
                    adapter.notifyDataSetChanged();
                    // The member list is cached under the group's position so that message 6005
                    // can later find which contacts to remove.
                    listInfoEntity[position] = infoEntity;
                } else {
                    ToastUtils.show(CustomGroupActivity.this, infoEntity.getMsg());
                    MobclickAgent.onEvent(CustomGroupActivity.this, "CustomGroupActivity----getPersonInfo----" + infoEntity.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.show(CustomGroupActivity.this, s);
                MobclickAgent.onEvent(CustomGroupActivity.this, "CustomGroupActivity----getPersonInfo----" + e.getMessage() + "----" + s);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after adding a group or coming back from
        // details, so selection flags are reset from the server data.
        getCustomList();
    }

    /**
     * Created with no explicit Looper, so it is bound to the thread that builds the activity, and
     * all list and view changes here run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2003:
                    // For 2003, obj is the tapped group bean and arg2 is its position, which is
                    // used as the index into listInfoEntity.
                    CustomGroupEntity.CustomSonBean cSqlEntity = (CustomGroupEntity.CustomSonBean) msg.obj;
                    getPersonInfo(cSqlEntity.getGroup_id(), msg.arg2);
                    break;
                case 6005://更新Item
                    // For 6005, arg1 is the new selected state (0 means deselected) and obj holds
                    // the group position as a string.
                    int pos = msg.arg1;
                    int ipos = Integer.parseInt(msg.obj.toString());
                    // If the group's members were never fetched, the loop body never runs, so
                    // neither the selection flag nor delConBean changes.
                    for (int i = 0; listInfoEntity[ipos] != null && i < listInfoEntity[ipos].getData().size(); i++) {
                        cusList.get(ipos).setSelecter(pos == 0 ? false : true);
                        if (!cusList.get(ipos).isSelecter()) {
                            int cpo = -1;
                            for (int j = 0; j < delConBean.size(); j++) {
                                // When a cid matches more than once, the last match is removed;
                                // after the dedup in getPersonInfo there is at most one. For
                                // example, cached members [C,D] with selection [D,C,A,B] and arg1
                                // 0 leave [A,B].
                                if (listInfoEntity[ipos] != null && listInfoEntity[ipos].getData().get(i).getU_id().equals(delConBean.get(j).getCid())) {
                                    cpo = j;
                                }
                            }
                            if (cpo != -1) {
                                delConBean.remove(cpo);
                            }
                        }
                    }
                    // The strip is hidden only when the selection becomes empty; this branch never
                    // makes it visible again.
                    if (delConBean.size() == 0) {
                        ll_maillistSelect.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    llIndexWonderful.removeAllViews();
                    initViewItem();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Back and commit both return the selection as "select_contact"; only commit adds
        // conIntentInteger 1, the same flag onActivityResult here reads to close the whole chain.
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_operate:
                Intent intent2 = new Intent(this, CustomAddGroupActivity.class);
                startActivity(intent2);
                break;
            case R.id.iv_public_back:
                intent = new Intent();
                getChild.addAll(delConBean);
                intent.putExtra("select_contact", (Serializable) getChild);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.txt_group_commit:
                intent = new Intent();
                getChild.addAll(delConBean);
                intent.putExtra("select_contact", (Serializable) getChild);
                intent.putExtra("conIntentInteger", 1);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent;
        if (resultCode == RESULT_OK && requestCode == 9) {
            // Request 9 is the details screen. A returned "select_contact" replaces the whole
            // selection and redraws the strip, while a missing one leaves mChoose empty.
            mChoose = new ArrayList<ContactsBean>();
            if (data.getSerializableExtra("select_contact") != null) {
                mChoose = (List<ContactsBean>) data.getSerializableExtra("select_contact");
                delConBean.clear();
                delConBean.addAll(mChoose);
                llIndexWonderful.removeAllViews();
                initViewItem();
            } else {
                mChoose.clear();
            }
            // A value of 1 means the user committed inside the details screen, so that selection
            // is passed straight up and this screen closes too. For example, committing three
            // contacts there returns those three to this screen's caller.
            int fini = data.getIntExtra("conIntentInteger", 0);
            if (fini == 1) {
                intent = new Intent();
                intent.putExtra("select_contact", (Serializable) mChoose);
                intent.putExtra("conIntentInteger", 1);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
