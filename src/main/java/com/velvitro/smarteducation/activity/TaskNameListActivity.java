/*
 * Loads the people on one task, given by the task_id extra, in a single GET and shows them in two
 * switchable lists, executors and receivers. When the response succeeds, initData copies each
 * receiver into a TaskExecuter so both lists can share ExecuterAdapter, then attaches both
 * adapters. The two header items act as tabs: each click restyles both headers, shows one list,
 * hides the other and shows the empty message if the visible list has no entries.
 */
package com.velvitro.smarteducation.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ExecuterAdapter;
import com.velvitro.smarteducation.bean.TaskExecuter;
import com.velvitro.smarteducation.bean.TaskNameBean;
import com.velvitro.smarteducation.bean.TaskReceiver;
import com.velvitro.smarteducation.frament.BaseFragment;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.ToastUtils;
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

@ContentView(R.layout.activity_tasknamelist)
public class TaskNameListActivity extends BaseActivity {

    @ViewInject(R.id.public_item_1)
    private TextView mItemTitle1;
    @ViewInject(R.id.public_item_2)
    private TextView mItemTitle2;
    @ViewInject(R.id.tv_empty)
    private TextView mEmptyView;


    @ViewInject(R.id.executerlistview)
    private XListView executer_listview;
    @ViewInject(R.id.receiverlistview)
    private XListView receiver_listview;

    String task_id;
    /**
     * Read from the task_sender extra (default false) and passed to the executor adapter only.
     */
    boolean is_sender;
    Dialog dialog;
    ExecuterAdapter executerAdapter;
    ExecuterAdapter receiverAdapter;
    /**
     * Parsed response; null until getListData succeeds, and initData reads it.
     */
    TaskNameBean bean;
    /**
     * Replaced by the response's executor list in initData, while the receiver list starts empty
     * and is appended to.
     */
    List<TaskExecuter> executerList = new ArrayList<>();
    List<TaskExecuter> receiverList =  new ArrayList<>();

    ArrayList<BaseFragment> listFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void init() {
        dialog = DialogUtil.getprocessDialog(this, "请稍后...");
        mItemTitle1.setText("执行人");
        mItemTitle2.setText("抄送人");
        task_id = getIntent().getStringExtra("task_id");
        is_sender = getIntent().getBooleanExtra("task_sender", false);
        getListData();
    }

    @OnClick(R.id.iv_back)
    private void onBackClick(View v) {
        finish();
    }

    /**
     * Tab 1 highlights its own header with the title_bg color and a left rounded background, and
     * clears the other header's background.
     */
    @OnClick(R.id.public_item_1)
    private void onItem1Click(View v) {
        // Parses the string value of each color resource.
        mItemTitle1.setTextColor(Color.parseColor(getResources().getString(R.color.title_bg)));
        mItemTitle2.setTextColor(Color.parseColor(getResources().getString(R.color.white)));

        mItemTitle1.setBackgroundResource(R.drawable.textview_white_round_bg_left);
        mItemTitle2.setBackgroundColor(Color.TRANSPARENT);

        executer_listview.setVisibility(View.VISIBLE);
        receiver_listview.setVisibility(View.GONE);
        // The empty view is updated only here and in onItem2Click, not when the data arrives.
        if(executerList.size()==0){
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setText("列表为空");
        }else{
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.public_item_2)
    private void onItem2Click(View v) {
        mItemTitle1.setTextColor(Color.parseColor(getResources().getString(R.color.white)));
        mItemTitle2.setTextColor(Color.parseColor(getResources().getString(R.color.title_bg)));

        mItemTitle1.setBackgroundColor(Color.TRANSPARENT);
        mItemTitle2.setBackgroundResource(R.drawable.textview_white_round_bg_right);

        executer_listview.setVisibility(View.GONE);
        receiver_listview.setVisibility(View.VISIBLE);

        if(receiverList.size()==0){
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setText("列表为空");
        }else{
            mEmptyView.setVisibility(View.GONE);
        }
    }


    /**
     * Must run only after bean is set; it is called from the success callback.
     */
    private void initData() {
        executerList = bean.getTask_executer_list();
        // Copies the id, name, head image, read flag and concern flag of each receiver into a
        // TaskExecuter.
        for (TaskReceiver receiver : bean.getTask_receiver_list()){
            TaskExecuter temp = new TaskExecuter();
            temp.setExecuter_id(receiver.getReceiver_id());
            temp.setExecuter_name(receiver.getReceiver_name());
            temp.setHead_img(receiver.getHead_img());
            temp.setIs_read(receiver.getIs_read());
            temp.setIs_concern(receiver.getIs_concern());
            receiverList.add(temp);
        }

        // The executor adapter gets the real task id, the sender flag and the charge user id.
        executerAdapter = new ExecuterAdapter(executerList,this,task_id,is_sender,bean.getCharge_user_id());
        executer_listview.setPullLoadEnable(false);
        executer_listview.setPullRefreshEnable(false);
        executer_listview.setAdapter(executerAdapter);

        // The receiver adapter gets the fixed id "99" and a false sender flag instead of task_id
        // and is_sender.
        receiverAdapter = new ExecuterAdapter(receiverList,this,"99",false,bean.getCharge_user_id());
        receiver_listview.setPullLoadEnable(false);
        receiver_listview.setPullRefreshEnable(false);
        receiver_listview.setAdapter(receiverAdapter);

    }

    /**
     * Shows the progress dialog until either callback runs. On a failure or an unsuccessful
     * response only a toast is shown, and no adapter is attached.
     */
    private void getListData() {
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        String url = UrlUtils.getUrl("gettasknamelist", task_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                if (Parser.isSuccess(responseInfo)) {
                    bean = Parser.toDataEntity(responseInfo, TaskNameBean.class);
                    initData();
                } else {
                    ToastUtils.show(TaskNameListActivity.this, Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.show(TaskNameListActivity.this, msg);
            }
        });
    }
}
