/*
 * Shows a paged list of class notices, loaded from the server 20 at a time. getNotice is the
 * single loader. onResume, pull-to-refresh and the reload button all request page 1, whose
 * response replaces mList, while load-more advances page and appends. Each response's next-page
 * flag turns pull-up loading on or off. The screen switches between the list, an empty-text view
 * and a failure layout, and a progress dialog appears only for the first request. Users whose
 * permission mask has bit value 2 see a button that opens NewNoticeActivity.
 */
package com.velvitro.smarteducation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.NoticeAdapter;
import com.velvitro.smarteducation.bean.Notice;
import com.velvitro.smarteducation.bean.NoticeList;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.SharedPreferencesUtils;
import com.velvitro.smarteducation.widget.XListView;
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
 * 类描述：班级公告界面
 */
@ContentView(R.layout.activity_notice)
public class NoticeActivity extends Activity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    @ViewInject(R.id.lv_notice_listview)
    private XListView mLvNotice;
    @ViewInject(R.id.tv_empty)
    private TextView mEmptyView;
    @ViewInject(R.id.layout_load_fail)
    private ViewGroup mLoadFailLayout;
    @ViewInject(R.id.tv_public_title)
    private TextView mTitle;

    @ViewInject(R.id.iv_operate)
    private ImageView mOperate;
    @ViewInject(R.id.search_layout)
    private RelativeLayout mSearchLayout;


    private NoticeAdapter mAdapter;
    /**
     * Backing list handed to the adapter; it is changed in place with clear and addAll, then
     * notifyDataSetChanged is called, so it must not be replaced.
     */
    private List<Notice> mList = new ArrayList<>();
    /**
     * Last requested page number, starting at 1.
     */
    private int page;
    private Dialog dialog;
    /**
     * Stays true until the first response, success or failure, so the progress dialog only covers
     * the initial load.
     */
    private boolean firsttime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        mTitle.setText("公告");

        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen and restarts at page 1, which replaces the list
        // once the response arrives.
        page = 1;
        getNotice(page);
    }

    @OnClick(R.id.iv_back)
    private void onBackClick(View v){
        finish();
    }

    private void initData() {

        // The mask defaults to 0 when unset, which hides the button. Math.pow(2, 1) is 2, so a
        // mask of 6 (binary 110) passes and 5 (binary 101) fails.
        int permisson = SharedPreferencesUtils.getInteger(this, "permissions", 0);
        // 权限位 2 表示可发布公告
        boolean isBtnSend = (permisson & (int) Math.pow(2, 1)) == 2;
        if (isBtnSend) {
            mOperate.setVisibility(View.VISIBLE);
        } else {
            mOperate.setVisibility(View.GONE);
        }


        mAdapter = new NoticeAdapter(this, mList);
        mLvNotice.setAdapter(mAdapter);
        mLvNotice.setPullRefreshEnable(true);
        // Load-more stays off until a response reports a next page.
        mLvNotice.setPullLoadEnable(false);
        mLvNotice.setOnItemClickListener(this);
        mLvNotice.setXListViewListener(this);


        page = 1;
        // getNotice shows and dismisses this dialog, so it must exist before the first request.
        // onCreate runs before onResume, so it does.
        dialog = DialogUtil.getprocessDialog(this, "数据获取中...");
    }


    @OnClick(R.id.search_layout)
    private void onSearchClick(View v) {
        Intent intent = new Intent(this, SearchActivityMsg.class);
        startActivity(intent);
    }

    @OnClick(R.id.iv_operate)
    private void onOperateClick(View view) {
        Intent intent = new Intent(this, NewNoticeActivity.class);
        startActivityForResult(intent, 200);
    }

    private void getNotice(final int index) {
        if (firsttime) {
            dialog.show();
        }
        // Resets to the list view before each request so an earlier empty or failure state does
        // not linger.
        mLvNotice.setVisibility(View.VISIBLE);
        mLoadFailLayout.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);

        HttpUtils httpUtils = new HttpUtils();
        AppLoader.getInstance();
        UserInfo info = AppLoader.mUserInfo;
        // Requests the given page with 20 items for the current user's id.
        String url = UrlUtils.getUrl("getnoticelist", index, 20,
                info.getUser_id(), "");

        httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                stopLoad();
                if (firsttime) {
                    dialog.dismiss();
                    firsttime = false;
                }
                NoticeList mNoticeList = Parser.toDataEntity(responseInfo, NoticeList.class);
                if(mNoticeList!=null) {
                    // Page 1 is cleared before the empty check, so a refresh that returns nothing
                    // shows "no notices" instead of keeping old items.
                    if (index == 1) {
                        mList.clear();
                    }
                    // An empty page hides the list only when no earlier pages are loaded, so
                    // "no notices" is shown only when there is nothing to list.
                    if (mNoticeList.getList().size() == 0 && mList.size() == 0) {
                        mLvNotice.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setText("没有公告");
                    } else {
                        mLvNotice.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                    }
                    mList.addAll(mNoticeList.getList());
                    mAdapter.notifyDataSetChanged();
                    // A flag of 1 enables pull-up loading; any other value disables it.
                    if (mNoticeList.getHas_next_page() == 1) {
                        mLvNotice.setPullLoadEnable(true);
                    } else {
                        mLvNotice.setPullLoadEnable(false);
                    }
                }else{
                    // An unparseable response shows the empty text but leaves mList as it is.
                    mLvNotice.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setText("没有公告");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                stopLoad();
                if (firsttime) {
                    dialog.dismiss();
                    firsttime = false;
                }

                // The failure layout appears only when page 1 fails with nothing loaded.
                // Otherwise, for example when a load-more fails, the current items stay and
                // nothing else is shown.
                if (index == 1 && mList.size() == 0) {
                    showLoadFailLayout();
                }

            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped, and position p maps to mList index p-1; for example, tapping
        // position 3 opens the notice at index 2.
        if (position - 1 >= 0) {
            Intent intent = new Intent();
            intent.setClass(this, NoticeDetailActivity.class);
            intent.putExtra("notice_id", mList.get(position - 1).getNotice_id());
            intent.putExtra("notice_time", mList.get(position - 1).getCreated_time());
            startActivity(intent);
        }

    }

    @OnClick(R.id.btn_reload)
    private void onReloadClick(View v) {
        page = 1;
        getNotice(page);
    }

    private void stopLoad() {
        // Both are stopped because either a refresh or a load-more may have started the request.
        mLvNotice.stopLoadMore();
        mLvNotice.stopRefresh();
    }

    private void showLoadFailLayout() {
        mLoadFailLayout.setVisibility(View.VISIBLE);
        mLvNotice.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getNotice(page);
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request is sent.
        page += 1;
        getNotice(page);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 matches the one used in onOperateClick, so only a successful return
        // from the new-notice screen triggers a reload.
        if (resultCode == RESULT_OK && requestCode == 200) {
            getNotice(page);
        }
    }
}
