/*
 * Shows the people copied on an appointment, identified by the "appoint_id" intent extra, in a
 * grid. onCreate injects the layout, views and click handler through xUtils, then init binds an
 * adapter to a shared list and issues a single GET request. A successful response is appended to
 * that list and the adapter is notified; an empty result hides the grid and shows an empty-state
 * message. Server errors and network failures are toasted and reported to analytics.
 */
package com.velvitro.smarteducation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.AppointPersonAdapter;
import com.velvitro.smarteducation.bean.AppointPerson;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.widget.NoScroolGridView;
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

/**
 * 抄送人列表
 */
@ContentView(R.layout.activity_appointreceivers)
public class AppointReceiverActivity extends BaseActivity {
    @ViewInject(R.id.tv_empty)
    private TextView mEmptyView;

    @ViewInject(R.id.tv_public_title)
    private TextView title;

    @ViewInject(R.id.gridview)
    private NoScroolGridView gridView;
    /**
     * This list is shared with the adapter, so filling it and calling notifyDataSetChanged updates
     * the grid.
     */
    private List<AppointPerson> list = new ArrayList<>();

    private AppointPersonAdapter adapter;
    /**
     * The appointment id is inserted into the "getappointreceivers" URL.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ContentView layout, the @ViewInject fields and the @OnClick handler; it must
        // precede init, which uses title and gridView.
        ViewUtils.inject(this);
        init();

    }

    private void init() {
        title.setText("抄送人列表");
        id = getIntent().getStringExtra("appoint_id");
        adapter = new AppointPersonAdapter(this, list);
        gridView.setAdapter(adapter);
        getReceivers();
    }

    @OnClick(R.id.iv_public_back)
    private void onBackClick(View view) {
        finish();
    }

    /**
     * 获取抄送人列表
     */
    private void getReceivers() {
        HttpUtils utils = new HttpUtils();
        String url = UrlUtils.getUrl("getappointreceivers", id);
        // The empty view is hidden before the request so it appears only when a successful
        // response is empty.
        mEmptyView.setVisibility(View.GONE);
        utils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (Parser.isSuccess(responseInfo)) {
                    // Results are appended rather than replacing the list; getReceivers runs once
                    // from init, so the list starts empty.
                    list.addAll(Parser.toListEntity(responseInfo, AppointPerson.class));
                    adapter.notifyDataSetChanged();
                    // The emptiness check runs after parsing, so a successful response with no
                    // entries switches to the empty message.
                    if (list.size() == 0) {
                        gridView.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setText("没有抄送人");
                    }
                } else {
                    MobclickAgent.onEvent(AppointReceiverActivity.this,"AppointReceiverActivity----getReceivers----"+ Parser.getMsg(responseInfo.result));
                    // The server's message is both reported to analytics and shown to the user;
                    // the grid stays visible and empty.
                    ToastUtils.show(AppointReceiverActivity.this, Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(AppointReceiverActivity.this, msg);
                MobclickAgent.onEvent(AppointReceiverActivity.this,"AppointReceiverActivity----getReceivers----"+ msg+"----"+error.getMessage());
            }
        });
    }
}
