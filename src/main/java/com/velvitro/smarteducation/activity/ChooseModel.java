/*
 * Lets the user pick a template from a list fetched from the server, then opens ModelBlank for the
 * chosen entry and passes its result back to whoever started this screen. onCreate injects the
 * views, then init builds the adapter over an empty list and sends a GET request. On success, the
 * parsed ModelData entries are appended to that shared list and the adapter is attached to the
 * ListView. A tap hands the matching entry to ModelBlank for a result, and onActivityResult passes
 * on its "data" and "size" extras with RESULT_OK.
 */
package com.velvitro.smarteducation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ModelAdapter;
import com.velvitro.smarteducation.bean.ModelData;
import com.velvitro.smarteducation.bean.TableModelList;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.widget.dialog.LoadingDialog;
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

@ContentView(R.layout.activity_choosemodel)
public class ChooseModel extends Activity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.tv_public_title)
    private TextView title;
    @ViewInject(R.id.tv_public_send)
    private TextView confirm;
    @ViewInject(R.id.listview)
    private ListView listview;
    /**
     * Starts empty and is filled once, from data, so row i in the ListView corresponds to
     * data.getList().get(i).
     */
    List<TableModelList> list = new ArrayList<TableModelList>();
    LoadingDialog dialog;
    ModelAdapter adapter;
    Context context = this;
    /**
     * Holds the last parsed response; onItemClick reads the tapped entry from here rather than
     * from list.
     */
    ModelData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, because init dereferences the injected title, confirm and listview
        // fields.
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        dialog = new LoadingDialog(this);
        // Built over the still-empty list; rows appear only after the request appends entries and
        // the adapter is attached.
        adapter = new ModelAdapter(list, context);
        title.setText("选择模版");
        confirm.setText("确定");
        listview.setOnItemClickListener(this);
        getTableModel();
    }

    private void getTableModel() {
        dialog.show();
        HttpUtils utils = new HttpUtils();
        String url = UrlUtils.getUrl("getauditformlist");
        // The response is handled in the callback after send returns, so the lines after this call
        // do not wait for the data.
        utils.send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (Parser.isSuccess(responseInfo)) {
                    data = Parser.toDataEntity(responseInfo, ModelData.class);
                    // Example: if the response holds 3 templates, list grows from 0 to 3 entries
                    // and positions 0 to 2 index data.getList() directly.
                    list.addAll(data.getList());
                    // The adapter is attached only on a successful response, so an error reply or
                    // a failure leaves the ListView without an adapter.
                    listview.setAdapter(adapter);
                } else {
                    // A server-side error is recorded only as an analytics event carrying the
                    // parsed message; nothing is shown to the user.
                    MobclickAgent.onEvent(ChooseModel.this, "ChooseModel----getTableModel----" + Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                MobclickAgent.onEvent(ChooseModel.this, "ChooseModel----getTableModel----" + msg + "----" + error.getMessage());
            }
        });
        dialog.dismiss();
    }

    @OnClick(R.id.iv_public_back)
    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(context, ModelBlank.class);
        // The position is used as an index into data.getList(), which lines up with the adapter's
        // rows because both hold the same entries in the same order.
        intent.putExtra("modeldata", data.getList().get(position));
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled. RESULT_OK is -1 and RESULT_CANCELED is 0, so either of
        // those leaves this screen open.
        if (resultCode == 1) {
            Intent intent = new Intent();
            intent.putExtra("data", data.getSerializableExtra("data"));
            // If ModelBlank set no "size" extra, 0 is passed on.
            intent.putExtra("size", data.getIntExtra("size", 0));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
