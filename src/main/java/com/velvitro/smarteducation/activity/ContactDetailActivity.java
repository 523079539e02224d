/*
 * Shows one contact's profile, received as the "account" extra, and offers dialing, chat, adding
 * the contact to the phone's address book, and toggling favourite status. init fills the views
 * from that ContactUserInfo and loads the logged-in user from AppLoader. Dialing and favouriting
 * are refused when the contact's id equals the logged-in user's id. The favourite toggle posts the
 * contact's current is_collect to the "addfavourite" endpoint. On success it flips is_collect
 * between 0 and 1 and moves the toggle to match, so the next tap sends the updated value.
 */
package com.velvitro.smarteducation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircleImage;
import com.velvitro.smarteducation.widget.ToggleButton;
import com.lidroid.xutils.BitmapUtils;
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

@ContentView(R.layout.activity_contact_activity)
public class ContactDetailActivity extends Activity {

    @ViewInject(R.id.iv_public_back)
    private ImageView back;
    @ViewInject(R.id.iv_public_view)
    private View line;
    @ViewInject(R.id.tv_public_title)
    private TextView title;
    @ViewInject(R.id.head_image)
    private CircleImage head_image;
    @ViewInject(R.id.head_name)
    private TextView head_name;
    @ViewInject(R.id.phone)
    private TextView phone;
    @ViewInject(R.id.telephone)
    private TextView telephone;
    @ViewInject(R.id.department)
    private TextView department;
    @ViewInject(R.id.email)
    private TextView email;
    @ViewInject(R.id.position)
    private TextView position;
    @ViewInject(R.id.addto_cellphone)
    private TextView addto_cellphone;
    @ViewInject(R.id.set_favourite)
    private ToggleButton set_favourite;
    /**
     * Comes from the launching intent; its is_collect value is changed locally after each
     * successful favourite request.
     */
    private ContactUserInfo mContactUserInfo;
    BitmapUtils bitmapurils;
    Dialog dialog;
    /**
     * The logged-in user, compared by id against the contact to detect the user's own profile.
     */
    UserInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        // The "account" extra must be present, since the lines that follow dereference this object
        // immediately.
        mContactUserInfo = (ContactUserInfo) getIntent().getSerializableExtra("account");
        dialog = DialogUtil.getprocessDialog(this, "请稍后...");
        AppLoader.getInstance();
        info = AppLoader.getmUserInfo();
        bitmapurils = Util.getBitmapUtils(this);
        bitmapurils.display(head_image, mContactUserInfo.getAvatar());
        head_name.setText(mContactUserInfo.getName());
        phone.setText(mContactUserInfo.getMobile_phone());
        telephone.setText(mContactUserInfo.getTelephone());
        // On the user's own profile, the landline shown comes from the logged-in user's info
        // rather than from the contact record.
        if (info.getUser_id().equals(mContactUserInfo.getId())) {
            telephone.setText(info.getTelephone());
        }
        department.setText(mContactUserInfo.getDepartment());
        email.setText(mContactUserInfo.getEmail());
        title.setText("联系人信息");
        title.setTextSize(18);
        // Only an is_collect of 1 shows the toggle as on; any other value shows it as off.
        if (mContactUserInfo.getIs_collect() == 1) {
            set_favourite.setToggleOn();
        } else {
            set_favourite.setToggleOff();
        }
        position.setText(mContactUserInfo.getNick_name());

        line.setVisibility(View.GONE);
    }

    @OnClick(R.id.iv_public_back)
    private void onBackClick(View v) {
        finish();
    }

    @OnClick(R.id.phone)
    private void onPhoneClick(View v) {
        // Dialing yourself is refused with a toast instead of opening the phone menu.
        if (!info.getUser_id().equals(mContactUserInfo.getId())) {
            Util.showTelepHoneMenu(this, mContactUserInfo);
        } else {
            ToastUtils.show(this, "禁止向自己拨号！");
        }
    }

    @OnClick(R.id.message)
    private void onMessageClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, SingleChatActivity.class);
        intent.putExtra("contacts_info", mContactUserInfo);
        startActivity(intent);
    }

    @OnClick(R.id.set_favourite)
    private void onSetfavouriteClick(View v) {
        if (!info.getUser_id().equals(mContactUserInfo.getId())) {
            // The toggle stays disabled until either callback re-enables it, so a second tap
            // cannot start an overlapping request.
            set_favourite.setEnabled(false);
            setFavourite();
        } else {
            ToastUtils.show(this, "不能设置自己为常用联系人！");
        }
    }

    @OnClick(R.id.addto_cellphone)
    private void onAddcontactsClick(View view){

        // Asks the system contacts app to insert a new entry, prefilled through the "name",
        // "email" and "phone" extras.
        Intent intent = new Intent(Intent.ACTION_INSERT,Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
        intent.setType("vnd.android.cursor.dir/person");
        intent.putExtra("name", mContactUserInfo.getName());
        intent.putExtra("email", mContactUserInfo.getEmail());
        intent.putExtra("phone", mContactUserInfo.getMobile_phone());
        startActivity(intent);
    }

    private void setFavourite() {
        dialog.show();
        HttpUtils utils = new HttpUtils();
        ParamUtils par = new ParamUtils();
        par.addBizParam("user_id", info.getUser_id());
        par.addBizParam("f_user_id", mContactUserInfo.getId());
        par.addBizParam("f_user_name", mContactUserInfo.getName());
        // The current is_collect is sent as isdel, and the success branch below treats 0 as an add
        // and 1 as a removal.
        par.addBizParam("isdel", mContactUserInfo.getIs_collect());
        String url = UrlUtils.getUrl("addfavourite");
        utils.send(HttpRequest.HttpMethod.POST, url, par.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both callbacks dismiss the progress dialog and re-enable the toggle, whatever
                // the outcome.
                dialog.dismiss();
                set_favourite.setEnabled(true);
                if (Parser.isSuccess(responseInfo)) {
                    // The branch uses the value from before the request. For example, is_collect 0
                    // turns the toggle on and stores 1, while 1 turns it off and stores 0.
                    if (mContactUserInfo.getIs_collect() == 0) {
                        ToastUtils.showSuccess(ContactDetailActivity.this, "已设置为常用联系人", false);
                        set_favourite.setToggleOn();
                        mContactUserInfo.setIs_collect(1);
                    } else {
                        ToastUtils.show(ContactDetailActivity.this, "取消收藏");
                        set_favourite.setToggleOff();
                        mContactUserInfo.setIs_collect(0);
                    }
                } else {
                    // On a server-side error, the toggle and is_collect stay as they were and the
                    // server's message is shown as a toast.
                    ToastUtils.show(ContactDetailActivity.this, Parser.getMsg(responseInfo.result));
                    MobclickAgent.onEvent(ContactDetailActivity.this, "ContactDetailActivity----setFavourite----" + Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                MobclickAgent.onEvent(ContactDetailActivity.this, "ContactDetailActivity----setFavourite----" + error.getMessage() + "-----" + msg);
                set_favourite.setEnabled(true);
                // On a network failure, is_collect is likewise left unchanged, so the toggle still
                // matches the local state.
                ToastUtils.show(ContactDetailActivity.this, "网络请求失败");
            }
        });
    }
}
