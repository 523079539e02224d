/*
 * Shows the current user's saved drafts as a paged, pull-to-refresh list that can be filtered by
 * draft type and time range. A tapped draft is reopened in its editor, and a long-pressed draft
 * can be deleted. Every server call goes through HttpClientUtil with this activity as observer,
 * and OnProtocalFinished branches on the request code to handle list, delete and detail responses.
 * The fields page, isAdd, drafType and rangeType are shared request state. onResume, onRefresh and
 * onFilterDone reset to page 1 and rebuild the list, while onLoadMore advances the page and
 * appends. A tap stores the item in tempDet before fetching details, and a long press stores its
 * index in isDelInt before the confirm popup leads to deletion through the handler.
 */
package com.velvitro.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.DraftsAdapter;
import com.velvitro.smarteducation.base.PublicEntity;
import com.velvitro.smarteducation.bean.DraftsAbsentBean;
import com.velvitro.smarteducation.bean.DraftsBean;
import com.velvitro.smarteducation.bean.DraftsDataEny;
import com.velvitro.smarteducation.bean.DraftsReportBean;
import com.velvitro.smarteducation.bean.DraftsTaskBean;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.http.http.ConstUtils;
import com.velvitro.smarteducation.http.http.HttpClientUtil;
import com.velvitro.smarteducation.http.http.ProtocalEngineObserver;
import com.velvitro.smarteducation.http.http.ProtocalParser;
import com.velvitro.smarteducation.util.PopupWindowUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.widget.XListView;
import com.velvitro.smarteducation.widget.cascadingmenu.StoreConsts;
import com.velvitro.smarteducation.widget.filter.DropDownMenu;
import com.velvitro.smarteducation.widget.filter.adapter.DraftsMenuAdapter;
import com.velvitro.smarteducation.widget.filter.entity.FilterUrl;
import com.velvitro.smarteducation.widget.filter.interfaces.OnFilterDoneListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿箱列表页面
 */
public class DraftsListActivity extends AppCompatActivity implements View.OnClickListener, ProtocalEngineObserver, XListView.IXListViewListener, OnFilterDoneListener {

    private XListView listDrafts;
    private DraftsAdapter draftsAdapter;
    private ImageView mImgBack;//返回
    private TextView mTitle;
    private DraftsBean draftsBean;
    /**
     * 1-based page number sent to the server. It is reset to 1 on resume, refresh and filter
     * change, incremented by load-more, and decremented again if that load-more request fails.
     */
    private int page;
    /**
     * Page size, set to 10 in initData. The first-page handler turns load-more off when fewer than
     * 10 items arrive.
     */
    private int size;
    /**
     * Starts at -1, the same value as typeLong[0], and is sent as draftype.
     */
    private int drafType = -1;
    /**
     * Starts at 999, the same value as timeLong[0], and is sent as rangetype.
     */
    private int rangeType = 999;
    private TextView mEmptyText;
    /**
     * True only for load-more requests. It decides whether a list response appends to draftsList
     * or replaces it.
     */
    private boolean isAdd = false;
    private DropDownMenu dropDownMenu;
    private DraftsMenuAdapter draftsMenuAdapter;
    //头部数组对象
    private String[] textArray = {"", ""};
    /**
     * Draft-type codes parallel to StoreConsts.mDraftsFilter: the title found at index i selects
     * typeLong[i]. For example, index 2 gives drafType 5.
     */
    private int[] typeLong = {-1, 2, 5, 1};
    /**
     * Time-range codes parallel to StoreConsts.mDraftsFilter1. For example, the title at index 3
     * gives rangeType -6.
     */
    private int[] timeLong = {999, 0, -1, -6, -13, -29, -59, -60};

    /**
     * Index into draftsList of the entry whose delete confirmation was opened. The delete response
     * removes exactly this index.
     */
    private int isDelInt = -1;
    //草稿箱列表数组对象
    private List<DraftsDataEny> draftsList;
    /**
     * The draft last tapped. Its draftype picks the editor screen and its draftid is forwarded
     * once the details arrive.
     */
    private DraftsDataEny tempDet = new DraftsDataEny();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(this, R.layout.drafts_list_main, null));
        init();
    }

    private void init() {
        initView();
        initData();
    }

    /**
     * 初始化View组件
     */
    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.iv_public_back);
        mTitle = (TextView) findViewById(R.id.tv_public_title);
        mImgBack.setOnClickListener(this);
        mTitle.setText("草稿箱");
        listDrafts = (XListView) findViewById(R.id.approvelistView);
        mEmptyText = (TextView) findViewById(R.id.tv_empty);
        mEmptyText.setText("空空如也~");
    }

    /**
     * 初始化数据
     */
    private void initData() {
        page = 1;
        size = 10;
        listDrafts.setPullRefreshEnable(true);
        listDrafts.setPullLoadEnable(true);
        listDrafts.setXListViewListener(this);
        listDrafts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is turned into an int index via its decimal string. tempDet must be
                // set before the request because the detail response branch reads it.
                tempDet = draftsList.get(Integer.parseInt(id + ""));
                getDraftsDetails(tempDet.getDraftid());
            }
        });
        listDrafts.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved so that the delete response knows which entry to remove. The handler
                // itself deletes by the string it finds in msg.obj.
                isDelInt = Integer.parseInt(id + "");
                PopupWindowUtil.show(DraftsListActivity.this, R.id.ll_drafts_mian, handlers, "确定删除此草稿?", draftsList.get(isDelInt).getDraftid());
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });
        //筛选条件
        textArray[0] = "全部类型";
        textArray[1] = "全部时间";
        dropDownMenu = (DropDownMenu) findViewById(R.id.drop_drafts);
        // The adapter receives the current header texts and this activity as its
        // OnFilterDoneListener.
        draftsMenuAdapter = new DraftsMenuAdapter(this, textArray, this);
        dropDownMenu.setMenuAdapter(draftsMenuAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the screen, so the first page is always
        // fetched fresh and the list rebuilt.
        page = 1;
        isAdd = false;
        getDraftsData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_public_back:
                finish();
                break;
        }
    }

    private void getDraftsData() {
        String url = UrlUtils.getUrl("getDraftList");
        HttpClientUtil engine = new HttpClientUtil(this);
        engine.setObserver(this);
        AppLoader.getInstance();
        // For example, page 2, size 10 and default filters give
        // "...&page=2&page_size=10&draftype=-1&rangetype=999". The u_id value comes from
        // AppLoader.getmUserInfo().
        url = url + "?u_id=" + AppLoader.getmUserInfo().getUser_id() + "&page=" + page + "&page_size=" + size + "&draftype=" + drafType + "&rangetype=" + rangeType;
        engine.doGetParams(url, ConstUtils.GET_DRAFTS_LIST);
    }

    /**
     * 获取详情数据
     */
    private void getDraftsDetails(String draId) {
        String url = UrlUtils.getUrl("getDraftById");
        url = url + "?draftid=" + draId;
        HttpClientUtil engine = new HttpClientUtil(this);
        engine.setObserver(this);
        engine.doGetParams(url, ConstUtils.GET_DRAFTS_DETAILS);
    }

    /**
     * 删除草稿箱
     */
    private void delDraftsData(String draId) {
        String url = UrlUtils.getUrl("delete_draft");
        // The draft id travels in the query string as draftids, while the POST body is an empty
        // ParamUtils.
        url = url + "?draftids=" + draId;
        HttpClientUtil engine = new HttpClientUtil(this);
        engine.setObserver(this);
        engine.doPost(url, new ParamUtils(), ConstUtils.DEL_DRAFTS_MAIN);
    }

    @Override
    public void OnProtocalFinished(Object obj, int curSchema) {
        if (curSchema == ConstUtils.GET_DRAFTS_LIST) {
            draftsBean = new Gson().fromJson(obj.toString(), DraftsBean.class);
            // Code 0 means success; any other code shows the server message and the empty view.
            if (draftsBean.getCode() == 0) {
                if (isAdd) {
                    // Load-more came back empty. On page 1 the list is hidden and page drops to 0;
                    // past page 1 only a toast is shown and page keeps the empty page's number.
                    if ((draftsBean.getData().getList() == null) || (draftsBean.getData().getList().size() == 0)) {
                        if (page == 1) {
                            listDrafts.setVisibility(View.GONE);
                            mEmptyText.setVisibility(View.VISIBLE);
                            page -= 1;
                        } else {
                            ToastUtils.show(this, "没有更多数据");
                        }
                    } else {
                        mEmptyText.setVisibility(View.GONE);
                        listDrafts.setVisibility(View.VISIBLE);
                        // Appending to draftsList keeps click and delete indices aligned with the
                        // rows. The adapter is handed only the new page's items through
                        // setDraftsData.
                        draftsList.addAll(draftsBean.getData().getList());
                        draftsAdapter.setDraftsData(draftsBean.getData().getList());
                        draftsAdapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty first page shows the empty text. The previous draftsList and
                    // adapter are left as they were.
                    if ((draftsBean.getData().getList() == null) || (draftsBean.getData().getList().size() == 0)) {
                        if (page == 1) {
                            mEmptyText.setVisibility(View.VISIBLE);
                            listDrafts.setVisibility(View.GONE);
                        }
                    } else {
                        // A first page with fewer than 10 items means nothing more to load, so
                        // pull-up loading is switched off; a full page re-enables it. The
                        // load-more branch never changes this setting.
                        if (draftsBean.getData().getList().size() < 10) {
                            listDrafts.setPullLoadEnable(false);
                        } else {
                            listDrafts.setPullLoadEnable(true);
                        }
                        // A fresh list and adapter replace the old ones, which is how resume,
                        // refresh and filter changes discard earlier pages.
                        draftsList = new ArrayList<DraftsDataEny>();
                        draftsList.addAll(draftsBean.getData().getList());
                        draftsAdapter = new DraftsAdapter(this, draftsList);
                        listDrafts.setAdapter(draftsAdapter);
                        mEmptyText.setVisibility(View.GONE);
                        listDrafts.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Reports a Umeng event tagged with the request code and server message.
                MobclickAgent.onEvent(this, "DraftsListAcitivty----" + curSchema + "----" + draftsBean.getMsg());
                ToastUtils.show(this, draftsBean.getMsg());
                mEmptyText.setVisibility(View.VISIBLE);
                listDrafts.setVisibility(View.GONE);
            }
            // Both stop calls run after every list response, so whichever indicator is active gets
            // cleared.
            listDrafts.stopLoadMore();
            listDrafts.stopRefresh();
        } else if (curSchema == ConstUtils.DEL_DRAFTS_MAIN) {
            // Parsed with the raw PublicEntity class; only code and msg are read.
            PublicEntity<DraftsDataEny> publicEny = new Gson().fromJson(obj.toString(), PublicEntity.class);
            if (publicEny.getCode() == 0) {
                ToastUtils.show(this, "删除成功");
                // isDelInt is an int, so this is List.remove(int index), not removal by object.
                draftsList.remove(isDelInt);
                if (draftsList.size() == 0) {
                    mEmptyText.setVisibility(View.VISIBLE);
                    listDrafts.setVisibility(View.GONE);
                }
                draftsAdapter.notifyDataSetChanged();
            } else {
                MobclickAgent.onEvent(this, "DraftsListAcitivty----" + curSchema + "----" + publicEny.getMsg());
                ToastUtils.show(this, publicEny.getMsg());
            }
        } else if (curSchema == ConstUtils.GET_DRAFTS_DETAILS) {
            // First parsed with DraftsAbsentBean as the data type. This result supplies the
            // response code and the data for type "2".
            PublicEntity<DraftsAbsentBean> draftsEny = ProtocalParser.toRespEntity(obj.toString(), DraftsAbsentBean.class);
            if (draftsEny.getCode() == 0) {
                Bundle bundleApp = new Bundle();
                // The editor is chosen by draftype from the list item, not from the response. "2"
                // covers approval forms, "5" reports and "1" tasks; any other value opens nothing.
                switch (tempDet.getDraftype()) {
                    case "2":
                        // Every branch puts the parsed data under mailData and the draft id under
                        // mailExpires.
                        bundleApp.putSerializable("mailData", draftsEny.getData());
                        bundleApp.putString("mailExpires", tempDet.getDraftid());
                        // audit_type_id values "1" to "5" open the approval, absence, expense,
                        // business trip and borrow editors; any other value starts nothing.
                        switch (draftsEny.getData().getAudit_type_id()) {
                            case "1":
                                Intent intentApproval = new Intent(this, NewApprovalActivity.class);
                                intentApproval.putExtras(bundleApp);
                                startActivity(intentApproval);
                                break;
                            case "2":
                                Intent intentAbsent = new Intent(this, NewAbsentActivity.class);
                                intentAbsent.putExtras(bundleApp);
                                startActivity(intentAbsent);
                                break;
                            case "3":
                                Intent intentExpense = new Intent(this, NewExpenseActivity.class);
                                intentExpense.putExtras(bundleApp);
                                startActivity(intentExpense);
                                break;
                            case "4":
                                Intent intentTrip = new Intent(this, NewBusinessTripActivity.class);
                                intentTrip.putExtras(bundleApp);
                                startActivity(intentTrip);
                                break;
                            case "5":
                                Intent intentBorrow = new Intent(this, NewBorrowActivity.class);
                                intentBorrow.putExtras(bundleApp);
                                startActivity(intentBorrow);
                                break;
                        }
                        break;
                    case "5":
                        // The same JSON is parsed again as DraftsReportBean, and its report_type
                        // is also sent as a separate extra.
                        PublicEntity<DraftsReportBean> draReportEny = ProtocalParser.toRespEntity(obj.toString(), DraftsReportBean.class);
                        bundleApp.putSerializable("mailData", draReportEny.getData());
                        bundleApp.putString("mailExpires", tempDet.getDraftid());
                        Intent intentReport = new Intent(this, NewReportActivity.class);
                        intentReport.putExtra("report_type", draReportEny.getData().getReport_type());
                        intentReport.putExtras(bundleApp);
                        startActivity(intentReport);
                        break;
                    case "1":
                        // The same JSON is parsed again as DraftsTaskBean for the task editor.
                        PublicEntity<DraftsTaskBean> dTaskEny = ProtocalParser.toRespEntity(obj.toString(), DraftsTaskBean.class);
                        bundleApp.putSerializable("mailData", dTaskEny.getData());
                        bundleApp.putString("mailExpires", tempDet.getDraftid());
                        Intent intentTask = new Intent(this, NewTaskActivity.class);
                        intentTask.putExtras(bundleApp);
                        startActivity(intentTask);
                        break;
                }
            } else {
                // A failed detail response only records an analytics event and shows no message.
                MobclickAgent.onEvent(this, "DraftsListAcitivty----" + curSchema + "----" + draftsEny.getMsg());
            }
        }
    }

    @Override
    public void OnProtocalError(int errorCode, int curSchema) {
        // The numeric error code itself is shown as the toast text.
        ToastUtils.show(this, errorCode + "");
        MobclickAgent.onEvent(this, "DraftsListActivity----" + curSchema + "----" + errorCode);
        if (curSchema == ConstUtils.GET_DRAFTS_LIST) {
            if (isAdd) {
                // Undoes the page++ from onLoadMore so the next load-more asks for the same page
                // again. A failed refresh leaves page at 1.
                page--;
            }
            listDrafts.stopLoadMore();
            listDrafts.stopRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Keeps the current drafType and rangeType, so a refresh reloads within the active
        // filters.
        page = 1;
        isAdd = false;
        getDraftsData();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; OnProtocalError rolls it back on failure.
        page++;
        isAdd = true;
        getDraftsData();
    }

    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue) {
        dropDownMenu.close();
        page = 1;
        isAdd = false;
        // Position and title are read from the FilterUrl singleton rather than from the
        // parameters. Column 0 is the type filter and column 1 the time filter.
        switch (FilterUrl.instance().position) {
            case 0:
                for (int i = 0; i < StoreConsts.mDraftsFilter.length; i++) {
                    // Linear search for the chosen title; if nothing matches, drafType and the
                    // header text stay as they were. For example, a match at index 1 sets drafType
                    // to 2.
                    if (FilterUrl.instance().positionTitle.equals(StoreConsts.mDraftsFilter[i])) {
                        drafType = typeLong[i];
                        textArray[0] = StoreConsts.mDraftsFilter[i];
                    }
                }
                break;
            case 1:
                for (int i = 0; i < StoreConsts.mDraftsFilter1.length; i++) {
                    if (FilterUrl.instance().positionTitle.equals(StoreConsts.mDraftsFilter1[i])) {
                        // For example, a match at index 4 sets rangeType to -13.
                        rangeType = timeLong[i];
                        textArray[1] = StoreConsts.mDraftsFilter1[i];
                    }
                }
                break;
        }
        // The header is updated first, then page 1 is requested with the new filters.
        dropDownMenu.setPositionIndicatorText(FilterUrl.instance().position, FilterUrl.instance().positionTitle);
        getDraftsData();
    }

    // 6002: 删除确认弹窗点击确定
    private Handler handlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6002:
                    // Without a draft id no request is sent, but the popup is dismissed either
                    // way.
                    if (msg.obj != null) {
                        delDraftsData(msg.obj.toString());
                    }
                    PopupWindowUtil.popupWindow.dismiss();
                    break;
            }
        }
    };
}
