/*
 * Shows the user's sign-in records as a paged, pull-to-refresh list loaded from the getsignlist
 * endpoint. The shared fields page and type decide what each request asks for. The two title tabs
 * set type to 1 or 2, and the segment control under the second tab sets it to 2 or 3; each switch
 * restarts at page 1. getUserSignList sends the request, and its callback either replaces the list
 * (page 1) or appends to it, switches the empty and failure views, and enables load-more only
 * while the server reports a next page. Tapping a row opens SignedDetailActivity only for records
 * whose own type is 3.
 */
package com.velvitro.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.SignListAdapter;
import com.velvitro.smarteducation.bean.Sign;
import com.velvitro.smarteducation.bean.SignData;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.widget.XListView;
import com.velvitro.smarteducation.widget.segmentControl.UnderlineSegmentControlView;
import com.velvitro.smarteducation.widget.segmentControl.onSegmentControlViewClickListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_mysignedrecord)
public class SignedRecordActivity extends BaseActivity implements
        XListView.IXListViewListener,AdapterView.OnItemClickListener{

    @ViewInject(R.id.public_item_1)
    private TextView mItemTitle1;
    @ViewInject(R.id.public_item_2)
    private TextView mItemTitle2;
    @ViewInject(R.id.layout_load_fail)
    private ViewGroup mLoadFailLayout;
    @ViewInject(R.id.bbs_control)
    private UnderlineSegmentControlView mControlView;
    @ViewInject(R.id.tv_empty)
    TextView mEmptyView;
    @ViewInject(R.id.cursor_layout)
    private LinearLayout cursor_layout;
    @ViewInject(R.id.cursor_outlayout)
    private LinearLayout cursor_outlayout;
    @ViewInject(R.id.listview)
    XListView listview;
    SignListAdapter adapter;
    /**
     * Cursor slide under the segment control, rebuilt on every segment click so it starts from the
     * cursor's last resting x offset.
     */
    private TranslateAnimation anima;
    /**
     * X offset in pixels where the cursor last ended; the start point of the next slide. It starts
     * at 0, under segment 0.
     */
    private int beforePosition = 0;
    /**
     * Width of one segment slot, half the screen width, set in init.
     */
    private int bmpW;
    /**
     * Backing list shared with the adapter by reference, so it is cleared and filled in place and
     * then notifyDataSetChanged is called, never replaced.
     */
    List<Sign> list=new ArrayList<>();
    /**
     * 1-based page of 20 records to request next; onRefresh and every tab or segment switch reset
     * it to 1.
     */
    private int page=1;
    private int type=1;//1：考勤记录，2：用户签到，3：收到的签到

    /**
     * Type picked by the segment control: 2 for position 0, 3 for position 1. It is copied into
     * type on each segment click.
     */
    private int bbs_index=4;
    Dialog dialog,netDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
    }
    private void init() {
        dialog =  DialogUtil.getprocessDialog(this, "请稍后...");
        netDialog=DialogUtil.showNetworkErrorDialog(this,
                R.string.network_error_title);
        adapter=new SignListAdapter(list,this);
        listview.setAdapter(adapter);
        // Load-more stays off until a response reports has_next_page equal to 1.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(this);
        mItemTitle1.setText("我的考勤");
        mItemTitle2.setText("外勤签到");
        mControlView.setSegmentText(0, "我的签到");
        mControlView.setSegmentText(1,"我收到的");
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // On a 1080-pixel-wide screen bmpW is 540, so segment 1's cursor sits at x 540.
        bmpW = screenWidth / 2;
        mControlView.setOnSegmentControlViewClickListener(new onSegmentControlViewClickListener() {
            @Override
            public void onSegmentControlViewClick(View v, int position) {
                switch (position){
                    case 0:
                        bbs_index=2;
                        break;
                    case 1:
                        bbs_index=3;
                        break;
                }
                // The request is sent before the cursor moves; page is reset so the new type
                // starts from page 1.
                type=bbs_index;
                page=1;
                getUserSignList();
                anima = null;
                // Example: with bmpW 540, moving from segment 0 to 1 slides from 0 to 540.
                // fillAfter keeps the cursor at 540 after the 10 ms slide, and beforePosition
                // records it for the next click.
                anima = new TranslateAnimation(beforePosition, bmpW * position, 0, 0);
                anima.setFillAfter(true);
                anima.setDuration(10);
                cursor_layout.startAnimation(anima);
                beforePosition = bmpW * position;
            }
        });
        // The first load uses the initial type 1 and page 1.
        getUserSignList();
    }
    @OnClick(R.id.iv_public_back)
    private void onBackClick(View v) {
        finish();
    }
    @OnClick(R.id.public_item_1)
    private void onItem1Click(View v) {
        setOnItem1();
        // Like the segment handler, page restarts at 1 for the new type.
        type=1;
        page=1;
        getUserSignList();
    }
    @OnClick(R.id.public_item_2)
    private void onItem2Click(View v) {
        setOnItem2();
        type=2;
        page=1;
        getUserSignList();
    }
    private void setOnItem1() {
        mItemTitle1.setTextColor(Color.parseColor(getResources().getString(
                R.color.title_bg)));
        mItemTitle2.setTextColor(Color.parseColor(getResources().getString(
                R.color.white)));
        mItemTitle1
                .setBackgroundResource(R.drawable.textview_white_round_bg_left);
        mItemTitle2.setBackgroundColor(0);
        // The segment control and its cursor are shown only under the second tab, where type can
        // be 2 or 3.
        mControlView.setVisibility(View.GONE);
        cursor_outlayout.setVisibility(View.GONE);
    }

    private void setOnItem2() {
        mItemTitle1.setTextColor(Color.parseColor(getResources().getString(
                R.color.white)));
        mItemTitle2.setTextColor(Color.parseColor(getResources().getString(
                R.color.title_bg)));
        mItemTitle1.setBackgroundColor(0);
        mItemTitle2
                .setBackgroundResource(R.drawable.textview_white_round_bg_right);
        mControlView.setVisibility(View.VISIBLE);
        cursor_outlayout.setVisibility(View.VISIBLE);
    }
    /**
     * Loads one page for the current page and type while the progress dialog is shown. Both
     * callbacks dismiss the dialog and call stopLoad, so whichever of refresh or load-more started
     * the request is ended.
     */
    private void getUserSignList(){
        dialog.show();
        mEmptyView.setVisibility(View.GONE);
        AppLoader.getInstance();
        UserInfo info = AppLoader.getmUserInfo();
        HttpUtils utils = new HttpUtils();
        // Asks for page number page, 20 records per page, for the logged-in user's id and the
        // current type.
        String url = UrlUtils.getUrl("getsignlist",page, 20,info.getUser_id(),type);
        utils.send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        if(Parser.isSuccess(responseInfo)){
                            SignData data= Parser.toDataEntity(responseInfo,SignData.class);
                            mLoadFailLayout.setVisibility(View.GONE);
                            listview.setVisibility(View.VISIBLE);
                            // Page 1 replaces the list, which covers refresh and type switches.
                            // Later pages are appended to what is already shown.
                            if (page == 1) {
                                list.clear();
                            }
                            list.addAll(data.getList());
                            adapter.notifyDataSetChanged();
                            // The empty message is judged on the whole accumulated list, not just
                            // this page, so an empty later page keeps earlier rows.
                            if (list.size()>0) {
                                mEmptyView.setVisibility(View.GONE);
                            } else {
                                mEmptyView.setVisibility(View.VISIBLE);
                                mEmptyView.setText("没有签到记录");
                            }
                            // A has_next_page of 1 enables pulling for the next page; any other
                            // value disables it.
                            if (data.getHas_next_page() == 1) {
                                listview.setPullLoadEnable(true);
                            } else {
                                listview.setPullLoadEnable(false);

                            }
                        }else {
                            ToastUtils.show(SignedRecordActivity.this,  Parser.getMsg(responseInfo.result));
                            MobclickAgent.onEvent(SignedRecordActivity.this,
                                    "SignedRecordActivity----getUserSignList----"+ Parser.getMsg(responseInfo.result));
                        }
                        stopLoad();
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        ToastUtils.show(SignedRecordActivity.this, msg);
                        MobclickAgent.onEvent(SignedRecordActivity.this,
                                "SignedRecordActivity----getUserSignList----"+ msg+"----"+error.getMessage());
                        stopLoad();
                        // With nothing shown and page 1, the full failure layout replaces the
                        // list. Otherwise the rows already loaded stay and only the network dialog
                        // appears, if it is not already showing.
                        if (list.size() == 0&&page==1) {
                            showLoadFailLayout();
                        } else {
                            if (netDialog != null && !netDialog.isShowing()) {
                                netDialog.show();
                            }
                        }
                        // Undoes the page++ of onLoadMore. Page 1 is never lowered below 1.
                        if (page > 1) {
                            page--;
                        }
                    }
                });

    }

    /**
     * Hides both the list and the empty message so only the failure layout is visible.
     */
    private void showLoadFailLayout() {
        mLoadFailLayout.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        // The list header takes position 0, so adapter rows start at 1; tapping the header itself
        // gives -1 and, like the footer row, is ignored.
        int position=pos-1;
        if (position < 0 || position >= list.size()) {
            return;
        }
        // This checks the record's own type field, not the activity's type filter.
        if(list.get(position).getType() == 3)//只有收到的签到可查看详情
        {
            Intent intent=new Intent(this,SignedDetailActivity.class);
            intent.putExtra("sign_id",list.get(position).getSign_id());
            startActivity(intent);
        }
    }
    @Override
    public void onRefresh() {
        page=1;
        getUserSignList();
    }
    @Override
    public void onLoadMore() {
        // page is raised before the request and rolled back on failure, so a retry after an
        // error fetches that page again.
        page++;
        getUserSignList();
    }
    /**
     * Ends both the refresh and load-more indicators, since callers don't track which one started
     * the request.
     */
    private void stopLoad(){
        listview.stopLoadMore();
        listview.stopRefresh();
    }
}
