/*
 * Shows the user's favourite contacts, passed in as a serialized list extra, and lets rows be
 * removed one at a time through the server. deletePerson leads to setFavourite, which posts the
 * removal. On success it drops the row from the same list the adapter displays, so
 * notifyDataSetChanged shows the change. Both the back button and the back key finish with result
 * code 200 and an empty intent.
 */
package com.velvitro.smarteducation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ManageContactsAdapter;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.ToastUtils;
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
 * 常用联系人
 */
@ContentView(R.layout.activity_managecontacts)
public class ManageFavouriteContacts extends Activity {
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.tv_public_title)
    private TextView title;
    UserInfo info;
    Dialog dialog;
    ManageContactsAdapter adapter;
    /**
     * Replaced in init by the list from the intent. The adapter and setFavourite share that one
     * list object, so removals here show up in the list view.
     */
    private List<ContactUserInfo> mContactUserInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        title.setText("常用联系人");
        info = AppLoader.getInstance().getmUserInfo();
        dialog = DialogUtil.getprocessDialog(this, "请稍后...");
        // Reads the list under the given extra key with an unchecked cast, so every entry must be
        // a ContactUserInfo.
        mContactUserInfos = (List<ContactUserInfo>) getIntent().getSerializableExtra("com.huniversity.net.util.common.contact");
        adapter = new ManageContactsAdapter(mContactUserInfos, this);
        listview.setAdapter(adapter);
    }

    @OnClick({R.id.rl_public_back})
    private void onBackClick(View view) {
        Intent intent = new Intent();
        // Result code 200 with an empty intent is returned on both back paths.
        setResult(200, intent);
        finish();
    }

    /**
     * Public entry point for removing the row at position; it only delegates to setFavourite.
     */
    public void deletePerson(int position) {
        setFavourite(position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the initial ACTION_DOWN. After finish(), the key still passes on to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            Intent intent = new Intent();
            setResult(200, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 删除联系人
     *
     * @param position
     */
    private void setFavourite(final int position) {
        // position indexes mContactUserInfos both for the request fields and for the removal on
        // success, so the list must not change while the request is pending.
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils param = new ParamUtils();
        param.addBizParam("user_id", info.getUser_id());
        param.addBizParam("f_user_id", mContactUserInfos.get(position).getId());
        param.addBizParam("f_user_name", mContactUserInfos.get(position).getName());
        // isdel carries the contact's is_collect value unchanged.
        param.addBizParam("isdel", mContactUserInfos.get(position).getIs_collect());
        String url = UrlUtils.getUrl("addfavourite");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, param.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is dismissed before the outcome is checked, so it closes whether the
                // request succeeds, is refused or fails in transport.
                dialog.dismiss();
                if (Parser.isSuccess(responseInfo)) {
                    ToastUtils.show(ManageFavouriteContacts.this, "删除成功");
                    mContactUserInfos.remove(position);
                    adapter.notifyDataSetChanged();
                } else {
                    MobclickAgent.onEvent(ManageFavouriteContacts.this, "ManageFavouriteContacts----setFavourite----" + Parser.getMsg(responseInfo.result));
                    ToastUtils.show(ManageFavouriteContacts.this, "删除失败");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                // The transport error text is shown as is and also reported to analytics.
                ToastUtils.show(ManageFavouriteContacts.this, s);
                MobclickAgent.onEvent(ManageFavouriteContacts.this, "ManageFavouriteContacts----setFavourite----" + s + "----" + e.getMessage());

            }
        });
    }

}
