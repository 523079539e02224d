/*
 * Shows the signed-in user's tasks as a paged list, fetched twenty at a time by GET with the
 * current search text, source code and status code. Every fetch goes through getTaskList, whose
 * callback clears the list on page 1, appends the returned items, advances page and turns
 * pull-to-load-more on or off from the server's next-page flag. onResume, pull-to-refresh, the
 * reload button and a drop-down filter choice all restart at page 1, while load-more continues
 * from page. The filter choice is also kept in static AppLoader fields, which onDestroy resets to
 * their defaults. Tapping a row first asks the server whether the user may view that task, and
 * opens the detail screen only if the answer allows it.
 */
package com.velvitro.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.TasksAdapter;
import com.velvitro.smarteducation.bean.CanPermit;
import com.velvitro.smarteducation.bean.TaskItem;
import com.velvitro.smarteducation.bean.TasksData;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.widget.McHorizontalScrollView;
import com.velvitro.smarteducation.widget.XListView;
import com.velvitro.smarteducation.widget.cascadingmenu.ExpandTabView;
import com.velvitro.smarteducation.widget.cascadingmenu.StoreConsts;
import com.velvitro.smarteducation.widget.cascadingmenu.ViewLeft;
import com.velvitro.smarteducation.widget.filter.DropDownMenu;
import com.velvitro.smarteducation.widget.filter.adapter.TaskDropMenuAdapter;
import com.velvitro.smarteducation.widget.filter.entity.FilterUrl;
import com.velvitro.smarteducation.widget.filter.interfaces.OnFilterDoneListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的任务列表页面
 *
 */
@ContentView(R.layout.fragment_approve)
public class TaskListActivity extends BaseActivity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener,OnFilterDoneListener {

    @ViewInject(R.id.approvelistView)
    private XListView mXListView;
    @ViewInject(R.id.tv_empty)
    private TextView mEmptyView;
    @ViewInject(R.id.layout_load_fail)
    private ViewGroup mLoadFailLayout;
    @ViewInject(R.id.tv_public_title)
    private TextView title;
    @ViewInject(R.id.expandtabview)
    private ExpandTabView mExpandTabView;
    // 筛選用
    @ViewInject(R.id.id_horizontalscrollview)
    private McHorizontalScrollView mcHorizontalScrollView;
    @ViewInject(R.id.id_gallery)
    private LinearLayout mGallery;
    @ViewInject(R.id.search_layout)
    private RelativeLayout search_layout;

    private DropDownMenu dropDownMenu;
    private TasksAdapter adapter;

    /**
     * Backing data of adapter; it is cleared only when a page-1 response succeeds, so items stay
     * on screen through a failed reload.
     */
    private List<TaskItem> list = new ArrayList<TaskItem>();
    /**
     * Next page to request: set to 1 before each reload and incremented after each successful
     * response, so once page 1 succeeds a load-more asks for page 2.
     */
    private int page = 1;
    private String searchStr = "";// 搜索内容
    private boolean issearch = false;
    /**
     * Filter codes sent with every list request; they start from the intent extras and are
     * replaced by onFilterDone.
     */
    private int source = 0;// 来源
    private int status = 0;// 状态
    /**
     * When true, getTaskList shows the progress dialog; a successful response clears it, and
     * onRefresh clears it so a pull-to-refresh shows no dialog.
     */
    private boolean firsttime = true;
    private Dialog dialog,netDialog;
    private ImageView mOperate;

    private ViewLeft mOrderView1, mOrderView2;
    // 筛选用
    private ArrayList<View> mViewArray = new ArrayList<View>();

    PopupWindow popupWindow;
    /**
     * Labels for the two drop-down tabs, filled from AppLoader in showCate.
     */
    private String[] textArray = {"",""};
    /**
     * Codes matched by index to StoreConsts.mTaskFilter1 and mTaskFilter2: the title found at
     * index i becomes sourceInt[i] or statusInt[i], so those option arrays can be no longer than
     * these six and five entries.
     */
    private int[] sourceInt = {0,1,2,3,4,5};
    private int[] statusInt = {0, 1, 2, 3, 4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        dialog = DialogUtil.getprocessDialog(this, "数据请求中...");
        mOperate = (ImageView) findViewById(R.id.iv_operate);
        mOperate.setVisibility(View.VISIBLE);
        mOperate.setImageResource(R.drawable.task_add);
        title.setText(getString(R.string.task));
        // Extras from the caller pick the starting filter; an absent extra means 0.
        source = getIntent().getIntExtra("source",0);
        status = getIntent().getIntExtra("status",0);

        netDialog = DialogUtil.showNetworkErrorDialog(this,R.string.network_error_title);
        // Load-more stays off until a response reports a next page.
        mXListView.setPullLoadEnable(false);
        mXListView.setPullRefreshEnable(true);
        mXListView.setXListViewListener(this);
        mXListView.setOnItemClickListener(this);
        adapter = new TasksAdapter(this, list);
        mXListView.setAdapter(adapter);

        showCate();
    }

    private void showCate(){
        // The tab labels come from static AppLoader state, so they show the last filter choice
        // until onDestroy restores the defaults.
        textArray[0] = AppLoader.task_showText1;
        textArray[1] = AppLoader.task_showText2;

        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);

        TaskDropMenuAdapter menuAdapter = new TaskDropMenuAdapter(this, textArray,this);

        dropDownMenu.setMenuAdapter(menuAdapter);
    }

    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue) {
        // The choice is read from the FilterUrl singleton, not from the method's parameters.
        dropDownMenu.close();
        page = 1;
        //获取选择的下标目的是获取对用数组
        switch (FilterUrl.instance().position){
            case 0:
                for (int i=0 ;i<StoreConsts.mTaskFilter1.length;i++){
                    if(FilterUrl.instance().positionTitle.equals(StoreConsts.mTaskFilter1[i])){
                        source = sourceInt[i];
                    }
                }
                AppLoader.task1 = source;
                // Choosing 全部 restores the default tab label instead of showing that word.
                if(FilterUrl.instance().positionTitle.equals("全部")){
                    AppLoader.task_showText1 = "按来源";
                }else{
                    AppLoader.task_showText1 = FilterUrl.instance().positionTitle;
                }
                break;
            case 1:
                for (int i=0 ;i<StoreConsts.mTaskFilter2.length;i++){
                    if(FilterUrl.instance().positionTitle.equals(StoreConsts.mTaskFilter2[i])){
                        status = statusInt[i];
                    }
                }
                AppLoader.task2 = status;
                if(FilterUrl.instance().positionTitle.equals("全部")){
                    AppLoader.task_showText2 = "按状态";
                }else{
                    AppLoader.task_showText2 = FilterUrl.instance().positionTitle;
                }
                break;

        }
        dropDownMenu.setPositionIndicatorText(FilterUrl.instance().position, FilterUrl.instance().positionTitle);
        // Makes the filtered reload show the progress dialog.
        firsttime = true;
        getTaskList(page);
    }

    @OnClick(R.id.iv_operate)
    private void onOperateClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, NewTaskActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen comes to the foreground, including right after onCreate, and
        // replaces the list when page 1 succeeds.
        page = 1;
        getTaskList(page);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static filter state so the next instance starts unfiltered with the default
        // labels.
        AppLoader.task1=0;
        AppLoader.task2=0;
        AppLoader.task_showText1 = "按来源";
        AppLoader.task_showText2 = "按状态";
    }

    private void getTaskList(final int index) {
        if(firsttime){
            dialog.show();
        }
        // Hides the empty and failure views before each request; the callback decides which one to
        // show.
        mXListView.setVisibility(View.VISIBLE);
        mLoadFailLayout.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        HttpUtils httpUtils = new HttpUtils();
        UserInfo info = AppLoader.getInstance().mUserInfo;
        // Page size is fixed at 20.
        String url = UrlUtils.getUrl("getTaskList", info.getUser_id(), index, 20,searchStr,source,status);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if(firsttime){
                    dialog.dismiss();
                    firsttime = false;
                }
                stopLoad();
                if (Parser.isSuccess(responseInfo)) {
                    // Page 1 replaces the list; later pages append to it.
                    if (index == 1) {
                        list.clear();
                    }
                    TasksData data = Parser.toDataEntity(responseInfo, TasksData.class);
                    list.addAll(data.getList());

                    if (list.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setText(issearch ? "没有搜索到相关内容" : "没有协同");
                        mXListView.setVisibility(View.GONE);
                    } else {
                        mXListView.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    // page advances only on success, so a failed load-more retries the same page.
                    page += 1;
                    // A has_next_page above zero enables pull-to-load-more; otherwise it is turned
                    // off.
                    if (data.getHas_next_page() > 0) {
                        mXListView.setPullLoadEnable(true);
                    } else {
                        mXListView.setPullLoadEnable(false);
                    }
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // firsttime stays true here, so the next request shows the dialog again.
                if(firsttime){
                    dialog.dismiss();
                }
                stopLoad();
                // Only a failed first page with nothing on screen gets the full failure layout;
                // otherwise the current items stay visible and the network error dialog is shown
                // if it is not already up.
                if (index == 1 && list.size() == 0) {
                    showLoadFailLayout();
                } else {
                    if(netDialog!=null&&!netDialog.isShowing()){
                        netDialog.show();
                    }
                }
            }
        });
    }

    @OnClick(R.id.search_layout)
    private void onSearchClick(View v){
        startActivity(new Intent(this, SearchActivityTask.class));
    }

    @OnClick(R.id.iv_back)
    private void onBackClick(View v) {
        finish();
    }

    private void stopLoad() {
        mXListView.stopLoadMore();
        mXListView.stopRefresh();
    }

    private void showLoadFailLayout() {
        mLoadFailLayout.setVisibility(View.VISIBLE);
        mXListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_reload)
    private void onReloadClick(View v) {
        page = 1;
        getTaskList(page);
    }

    @Override
    public void onRefresh() {
        firsttime = false;
        page = 1;
        getTaskList(page);
    }

    @Override
    public void onLoadMore() {
        // Continues from page, which the last successful response already advanced.
        getTaskList(page);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
        // Row positions are one ahead of list indices: position 0 is ignored and position n maps
        // to list item n-1.
        if((position-1)>=0){
            getPermission(position,1);
        }
    }

    /**
     * Asks the server by POST whether the user may open the task at list index position-1;
     * onItemClick passes source_type 1. The dialog stays up for the whole request and is dismissed
     * in both callbacks.
     */
    private void getPermission(final int position,int source_type){
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        String url = UrlUtils.getUrl("cangetdetail");
        UserInfo info = AppLoader.getInstance().mUserInfo;
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("user_id", info.getUser_id());
        paramUtils.addBizParam("user_name", info.getTrue_name());
        paramUtils.addBizParam("source_type", source_type);
        paramUtils.addBizParam("source_id", list.get(position - 1).getTask_id());
        httpUtils.send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                if (Parser.isSuccess(responseInfo)) {
                    CanPermit canPermit = Parser.toDataEntity(responseInfo, CanPermit.class);
                    // Only an allowed result opens the detail screen with the task id and title; a
                    // denial or an unsuccessful response shows the server's message as a toast.
                    if (canPermit.isCan()) {
                        Intent intent = new Intent();
                        intent.setClass(TaskListActivity.this, TaskDetailAcitivity.class);
                        intent.putExtra("task_id", list.get(position - 1).getTask_id());
                        intent.putExtra("task_title", list.get(position - 1).getTitle());
                        intent.putExtra("is_speak", false);
                        startActivity(intent);
                    } else {
                        ToastUtils.show(TaskListActivity.this, Parser.getMsg(responseInfo.result));
                    }
                }else{
                    ToastUtils.show(TaskListActivity.this, Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.show(TaskListActivity.this, msg);
            }
        });
    }
}
