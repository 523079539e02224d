/*
 * Runs a settings screen whose switches are seeded from stored preferences in init and then
 * changed by click handlers bound through xUtils annotations. Email and SMS push are two bits of a
 * stored push_type integer. A click disables its switch and sends the new total to the server in
 * setPush. Only a successful reply flips the matching flag, redraws the switch and saves the
 * total. The Wi-Fi-only switch is saved locally at once, and the push-notice row runs
 * getContactsData, which pulls contact and organization change records and applies each to the
 * local database, the in-memory lists on AppLoader and the stored sync version.
 */
package com.velvitro.smarteducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.base.PublicListEntity;
import com.velvitro.smarteducation.bean.ContentJsonEntity;
import com.velvitro.smarteducation.bean.OrganizeSqlBean;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.db.bean.ContactsTable;
import com.velvitro.smarteducation.db.dao.SqlDAO;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.RespEntity;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.ui.LoginActivity1;
import com.velvitro.smarteducation.util.DialogUtils;
import com.velvitro.smarteducation.util.SharedPreferencesUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.widget.ToggleButton;
import com.velvitro.smarteducation.widget.dialog.KXDialog;
import com.velvitro.smarteducation.zxing.CaptureActivity;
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
import java.util.regex.Pattern;

/**
 * 应用设置界面
 */
@ContentView(R.layout.activity_system_setting)
public class SystemSettingActivity extends BaseActivity {

    @ViewInject(R.id.iv_public_back)
    private ImageView back;
    @ViewInject(R.id.tv_public_title)
    private TextView title;
    @ViewInject(R.id.set_email)
    private ToggleButton mEmailPush;
    @ViewInject(R.id.set_shortmessage)
    private ToggleButton mShortMessagePush;
    @ViewInject(R.id.set_notice_push)
    private ToggleButton mNoticePush;
    /**
     * Current email and SMS push states. init sets them from preferences and the push_type bits,
     * and setPush inverts them only after the server accepts a change, so they always match what
     * the switches show.
     */
    private boolean mEmail = false,mDuanxin = false;
    //判断是否接收考勤签到推送,true为不接收
    private boolean kaoqin;
    @ViewInject(R.id.set_sign_push)
    private ToggleButton mSignPush;
    //判断是否只接受WiFi下下载
    @ViewInject(R.id.checke_wifi)
    private ToggleButton mcheckWifi;
    /**
     * Defaults to true, the same default init uses when no check_wifi preference has been saved
     * yet.
     */
    private boolean mWifiCheck = true;
    /**
     * Supplies the loading setup and the round progress dialog that a sync shows and its callbacks
     * dismiss.
     */
    private DialogUtils dialogUtils;
    /**
     * Database access used by the contact sync to clear, insert, delete and reread contact and
     * organization rows.
     */
    private SqlDAO mySql;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @OnClick handlers to this activity. It must run before
        // init, because init calls methods on the injected switches, which would still be null
        // otherwise.
        ViewUtils.inject(this);
        init();
    }

    private void init(){
        mySql = new SqlDAO(this);
        dialogUtils = new DialogUtils(this);
        dialogUtils.getLoading();
        // Each of the three flags defaults to false when its key has never been saved.
        kaoqin = SharedPreferencesUtils.getBoolean(this,"kaoqin",false);
        mDuanxin = SharedPreferencesUtils.getBoolean(this,"duanxin",false);
        mEmail = SharedPreferencesUtils.getBoolean(this,"email_notice",false);
        // kaoqin true means check-in pushes are not wanted, so the switch is drawn off; false or
        // unset draws it on.
        if(kaoqin){

            mSignPush.setToggleOff();
        }else{
            mSignPush.setToggleOn();
        }

        // push_type is a bit set: value 2 (bit 1) is email, value 4 (bit 2) is SMS. For example, 6
        // has both bits set, so both switches start on; 4 turns on only SMS, unless email_notice
        // was saved true.
        int push_type = SharedPreferencesUtils.getInteger(this, "push_type", 0);
        // Email is on if bit 1 is set or the stored email_notice flag is true, and mEmail is
        // rewritten to the combined result.
        if (((push_type & (int) Math.pow(2, 1)) ==
                (int) Math.pow(2, 1)) || mEmail) {
            mEmailPush.setToggleOn();
            mEmail = true;
        } else {
            mEmailPush.setToggleOff();
            mEmail = false;
        }

        // Same rule for SMS with bit 2 (value 4) and the stored duanxin flag.
        if(((push_type & (int) Math.pow(2, 2)) ==
                (int)Math.pow(2, 2)) || mDuanxin){

            mShortMessagePush.setToggleOn();
            mDuanxin = true;
        }else{
            mShortMessagePush.setToggleOff();
            mDuanxin = false;
        }

        // The notice switch is always drawn on; no stored preference is read for it.
        mNoticePush.setToggleOn();
        mWifiCheck = SharedPreferencesUtils.getBoolean(this,"check_wifi",true);
        if(mWifiCheck){
            mcheckWifi.setToggleOn();
        }else{
            mcheckWifi.setToggleOff();
        }
    }

    @OnClick(R.id.iv_public_back)
    private void onBackClick(View view){
    	finish();
    }

    @OnClick(R.id.ll_setting_network)
    private void onNetworkSettingClick(View view){
        // Opens the system Wi-Fi settings screen; nothing is read back when the user returns.
        Intent i =new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(i);
    }

    @OnClick(R.id.ll_push_notice_set)
    private void onPushNoticeSettingClick(View view){

        // The progress dialog stays up until a getContactsData callback dismisses it. The request
        // asks for app type "97" from version 0, not from the stored url_content_vs.
        dialogUtils.getRoundDialog().show();
        getContactsData("97", 0);
    }

    @OnClick(R.id.ll_msg_notice_set)
    private void onMessageSettingClick(View view){
        // A disabled switch marks a request still in flight, so repeated taps are ignored until
        // setPush re-enables both switches in either callback.
        if(!mShortMessagePush.isEnabled()) {
            return;
        }
        mShortMessagePush.setEnabled(false);
        // The new total is computed from the saved push_type, not from the switch. Turning SMS off
        // subtracts 4, and turning it on adds 4. For example, 6 becomes 2, or 2 becomes 6. Nothing
        // is saved until the server confirms.
        int type = SharedPreferencesUtils.getInteger(this, "push_type", 0);
        if(mDuanxin) {
            type -= (int) Math.pow(2, 2);
            setPush(type, 0);
        }else {
            type += (int) Math.pow(2, 2);
            setPush(type, 0);
        }
    }

    /**
     * 设计仅在wifi环境下加载数据
     * */
    @OnClick(R.id.ll_check_wifi)
    private void onCheckWifi(View v){
        // Purely local: the switch is redrawn, the flag flipped and the new value saved at once,
        // with no server call and no way to fail.
        if(mWifiCheck){
            mcheckWifi.setToggleOff();
        }else{
            mcheckWifi.setToggleOn();
        }
        mWifiCheck = !mWifiCheck;
        SharedPreferencesUtils.saveBoolean(this,"check_wifi",mWifiCheck);

    }

    @OnClick(R.id.ll_email_notice_set)
    private void onEmailSettingClick(View view){
        // Same in-flight guard as the SMS row, using the email switch.
        if(!mEmailPush.isEnabled()) {
            return;
        }
        mEmailPush.setEnabled(false);
        // Turning email off subtracts 2 and turning it on adds 2. For example, 4 becomes 6 when
        // email is enabled.
        int type = SharedPreferencesUtils.getInteger(this, "push_type", 0);
        if(mEmail) {
            type -= (int) Math.pow(2, 1);
            setPush(type, 1);
        }else {
            type += (int) Math.pow(2, 1);
            setPush(type, 1);
        }
    }

    /**
     * @param from 1为邮件推送，0为短信推送
     */
    private void setPush(final int type, final int from) {
        // Posts the user id and the proposed push_type total. On success it flips the flag named
        // by from; in every outcome it re-enables both switches.
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils pu = new ParamUtils();
        pu.addBizParam("uid", AppLoader.getInstance().mUserInfo.getUser_id());
        pu.addBizParam("push_type", type);
        String url = UrlUtils.getUrl("setpushtype");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, pu.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Two checks must pass: the response must pass Parser.isSuccess and its code must
                // be 0. Either failure shows the same failure toast and leaves the flags, switches
                // and saved push_type unchanged.
                if (Parser.isSuccess(responseInfo)) {
                    RespEntity respEntity = Parser.toRespEntity(responseInfo, RespEntity.class);
                    if (respEntity.getCode() == 0) {
                        // The flag is inverted here rather than at click time, so a rejected or
                        // failed request leaves the screen as it was.
                        if(from == 1) {
                            mEmail = !mEmail;
                            SharedPreferencesUtils.getBoolean(SystemSettingActivity.this, "email_notice", mEmail);
                            if(mEmail) {
                                mEmailPush.setToggleOn();
                            } else {
                                mEmailPush.toggleOff();
                            }
                        }else if(from == 0){
                            mDuanxin = !mDuanxin;
                            SharedPreferencesUtils.getBoolean(SystemSettingActivity.this,"duanxin",mDuanxin);
                            if(mDuanxin){
                                mShortMessagePush.toggleOn();
                            }else {
                                mShortMessagePush.toggleOff();
                            }

                        }

                        // push_type is saved only after the server accepts it, so the next click
                        // adds or subtracts from the confirmed value.
                        SharedPreferencesUtils.saveInteger(SystemSettingActivity.this, "push_type", type);

                    } else {
                        ToastUtils.show(getApplicationContext(), "操作失败");
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), "操作失败");
                }
                // Both switches are re-enabled, whichever one was disabled, since only one request
                // is expected at a time.
                mEmailPush.setEnabled(true);
                mShortMessagePush.setEnabled(true);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The network message is shown to the user and also sent as an analytics event
                // together with the exception message.
                ToastUtils.show(getApplicationContext(), msg);
                MobclickAgent.onEvent(SystemSettingActivity.this,"SystemSettingActivity----setPush----"+ msg+"----"+error.getMessage());
                mEmailPush.setEnabled(true);
                mShortMessagePush.setEnabled(true);
            }
        });
    }

    @OnClick(R.id.ll_scan_login_set)
    private void onScanLoginSettingClick(View view){
        Intent openCameraIntent = new Intent(this, CaptureActivity.class);
        // Request code 10 launches the scanner; onActivityResult handles the outcome without
        // checking this code.
        startActivityForResult(openCameraIntent,10);
    }

    @OnClick(R.id.ll_sign_push_set)
    private void onSignPush(View v){
    }

    @OnClick(R.id.ll_clear_msg)
    private void onClearmsgClick(View view){
        // The database is cleared only when the user confirms in this dialog; cancelling just
        // dismisses it.
        final KXDialog dialog = new KXDialog(this);
        dialog.setMessage("确定清空通知消息吗？");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clearing is delegated to AppLoader, and a success toast is shown right after the
                // call returns.
                AppLoader.getInstance().clearDataBase();
                ToastUtils.show(getApplicationContext(),"删除成功");
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither the request code nor the result code is checked; any non-null result intent is
        // handled.
        if(data!= null){
            // The scanned text arrives in the "result" extra and is shown unchanged in a long
            // toast.
            String result = data.getStringExtra("result");
            String regex="http://(([a-zA-z0-9]|-){1,}\\.){1,}[a-zA-z0-9]{1,}-*";
            Pattern p = Pattern.compile(regex  );
            p.matcher(result);
            Toast.makeText(this,result,Toast.LENGTH_LONG).show();
        }
    }
    /**
     * 调用接口获取联系人和组织结构数据
     *
     * @param appType     应用类型
     * @param syncVersion 同步版本
     */
    private void getContactsData(final String appType, int syncVersion) {
        // Runs only when a logged-in user exists. With no user info, no request is sent and
        // nothing more happens.
        HttpUtils http = new HttpUtils();
        UserInfo info = AppLoader.getInstance().getmUserInfo();
        if (info != null) {
            // The user id, app type and sync version go in the query string as uid, at and sv,
            // while the base request parameters are passed separately.
            String url = UrlUtils.getUrl("get_ressbook_synchro")+"?uid"
                    + "=" + AppLoader.getInstance().getmUserInfo().getUser_id() + "&at=" + appType
                    + "&sv=" + syncVersion;
            http.send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The raw response body is logged, and Gson parses it into a list of change
                    // records, each carrying a dml_type, user and organization lists and a
                    // version.
                    Log.e("jppush_Contacts_Success", responseInfo.result);
                    PublicListEntity<ContentJsonEntity> pubStr = new Gson().fromJson(responseInfo.result.toString(), new TypeToken<PublicListEntity<ContentJsonEntity>>() {
                    }.getType());
                    // A non-zero code applies no records; the server message is shown and also
                    // sent as an analytics event.
                    if (pubStr.getCode() == 0) {
                        try {
                            // Records are applied in order. Any exception in one stops the loop,
                            // but records already applied keep their database changes and stored
                            // version.
                            for (int i = 0; i < pubStr.getData().size(); i++) {
                                // When a record has any users, the in-memory list is cleared
                                // first, and for an insert record the whole contact table too.
                                // This happens before the insert, update or delete below. So for
                                // insert records, the rebuilt list comes from this record plus
                                // whatever was stored after the clear.
                                if(pubStr.getData().get(i).getUser_object().size()>0) {
                                    if (pubStr.getData().get(i).getDml_type().equals("insert")) {
                                        mySql.deleteAllContactsItem();  // PS:清空联系人的缓存
                                    }
                                    AppLoader.contactBean = null; // PS:清空联系人的缓存
                                }

                                // The same rule applies to organizations: any organization in an
                                // insert record clears the whole organization table before it is
                                // applied.
                                if(pubStr.getData().get(i).getOrg_object().size()>0) {
                                    if (pubStr.getData().get(i).getDml_type().equals("insert")) {
                                        mySql.deleteAllOrganizeItem(); // PS:清空部门的缓存
                                    }
                                    AppLoader.orgBean = null; // PS：清空部门缓存
                                }
                                // Insert record: each user is mapped to a ContactsBean,
                                // upper-casing pinyin as it goes.
                                if (pubStr.getData().get(i).getDml_type().equals("insert")) {//添加数据
                                    List<ContactsBean> contList = new ArrayList<>();
                                    for (int j = 0; j < pubStr.getData().get(i).getUser_object().size(); j++) {
                                        ContactsBean contentTab = new ContactsBean();
                                        contentTab.setCid(pubStr.getData().get(i).getUser_object().get(j).getUser_id());
                                        contentTab.setSign_text(pubStr.getData().get(i).getUser_object().get(j).getSign_text());
                                        contentTab.setOrg_id(pubStr.getData().get(i).getUser_object().get(j).getDpt_id());
                                        contentTab.setMoblie_phone(pubStr.getData().get(i).getUser_object().get(j).getMobile_phone());
                                        contentTab.setAvatar(pubStr.getData().get(i).getUser_object().get(j).getUser_img());
                                        contentTab.setName(pubStr.getData().get(i).getUser_object().get(j).getUser_name());
                                        // Pinyin is upper-cased before storing. A null pinyin
                                        // is stored empty.
                                        contentTab.setPinyin(pubStr.getData().get(i).getUser_object().get(j).getPinyin() == null ? "" : pubStr.getData().get(i).getUser_object().get(j).getPinyin().toUpperCase());// PS:全部大写
                                        contentTab.setInitial(pubStr.getData().get(i).getUser_object().get(j).getInitial());
                                        contentTab.setOrg_name(pubStr.getData().get(i).getUser_object().get(j).getDpt_name());
                                        contentTab.setOrg_code(pubStr.getData().get(i).getUser_object().get(j).getOrg_code());
                                        contentTab.setNick_name(pubStr.getData().get(i).getUser_object().get(j).getNick_name());
                                        contentTab.setOrder(pubStr.getData().get(i).getUser_object().get(j).getOrder());
                                        contList.add(contentTab);
                                    }
                                    // When the write succeeds, AppLoader.contactBean is rebuilt
                                    // from every row now in the contact table, not just this
                                    // record's users. When it fails, the list is set to null.
                                    if (mySql.insertContactsDatas(contList)) {    // PS：写入缓存
                                        AppLoader.contactBean = new ArrayList<>();// PS：写入内存
                                        List<ContactsTable> conTab = (List<ContactsTable>) mySql.getContacts(ContactsTable.class); // PS：查询写入的数据列表
                                        for (int j = 0; j < conTab.size(); j++) {
                                            ContactsBean conBean = new ContactsBean();
                                            conBean.setCid(conTab.get(j).getCid());
                                            conBean.setName(conTab.get(j).getName());
                                            conBean.setAvatar(conTab.get(j).getAvatar());
                                            conBean.setInitial(conTab.get(j).getInitial());
                                            // Pinyin is upper-cased again when reading rows back.
                                            // Here a null stays null, whereas the insert path
                                            // stores null as an empty string.
                                            conBean.setPinyin(conTab.get(j).getPinyin() == null ? null : conTab.get(j).getPinyin().toUpperCase());
                                            conBean.setMoblie_phone(conTab.get(j).getMoblie_phone());
                                            conBean.setTelephone(conTab.get(j).getTelephone());
                                            conBean.setEmail(conTab.get(j).getEmail());
                                            conBean.setDepartment(conTab.get(j).getDepartment());
                                            conBean.setOrg_id(conTab.get(j).getOrg_id());
                                            conBean.setNick_name(conTab.get(j).getNick_name());
                                            conBean.setOrg_code(conTab.get(j).getOrg_code());
                                            conBean.setSort(conTab.get(j).getSort());
                                            conBean.setOrg_name(conTab.get(j).getOrg_name());
                                            conBean.setSign_text(conTab.get(j).getSign_text());
                                            conBean.setIs_collect(conTab.get(j).getIs_collect());
                                            conBean.setSelect_content(conTab.get(j).getSelect_content());
                                            conBean.setIs_collect(conTab.get(j).getIs_collect());
                                            conBean.setSelecter(conTab.get(j).isSelecter());
                                            conBean.setOrder(conTab.get(j).getOrder());
                                            AppLoader.contactBean.add(conBean);
                                        }
                                    } else {
                                        AppLoader.contactBean = null;
                                    }

                                    // Organizations are inserted as given. The table was cleared
                                    // above only when this record had at least one organization.
                                    List<OrganizeSqlBean.OrganizeSqlEntity> orgList = new ArrayList<>();
                                    for (int z = 0; z < pubStr.getData().get(i).getOrg_object().size(); z++) {
                                        OrganizeSqlBean.OrganizeSqlEntity orgTab = new OrganizeSqlBean.OrganizeSqlEntity();
                                        orgTab.setOrg_name(pubStr.getData().get(i).getOrg_object().get(z).getOrg_name());
                                        orgTab.setParent_id(pubStr.getData().get(i).getOrg_object().get(z).getParent_id());
                                        orgTab.setOrg_id(pubStr.getData().get(i).getOrg_object().get(z).getOrg_id());
                                        // The numeric order is turned into a String by
                                        // concatenation, since the organization entity keeps order
                                        // as text.
                                        orgTab.setOrder(pubStr.getData().get(i).getOrg_object().get(z).getOrder()+"");
                                        orgTab.setOrg_code(pubStr.getData().get(i).getOrg_object().get(z).getOrg_code());
                                        orgList.add(orgTab);
                                    }
                                    mySql.insertOrganizes(orgList);
                                } else if (pubStr.getData().get(i).getDml_type().equals("update")) { //更新数据
                                    // Update record: each user's row is deleted by user id before
                                    // the new values are collected, so inserting the list replaces
                                    // rows rather than adding duplicates.
                                    List<ContactsBean> contList = new ArrayList<>();
                                    for (int j = 0; j < pubStr.getData().get(i).getUser_object().size(); j++) {
                                        mySql.deleteContactsItem(pubStr.getData().get(i).getUser_object().get(j).getUser_id());
                                        ContactsBean contentTab = new ContactsBean();
                                        contentTab.setCid(pubStr.getData().get(i).getUser_object().get(j).getUser_id());
                                        contentTab.setSign_text(pubStr.getData().get(i).getUser_object().get(j).getSign_text());
                                        contentTab.setOrg_id(pubStr.getData().get(i).getUser_object().get(j).getDpt_id());
                                        contentTab.setOrg_name(pubStr.getData().get(i).getUser_object().get(j).getDpt_name());
                                        contentTab.setOrg_code(pubStr.getData().get(i).getUser_object().get(j).getOrg_code());
                                        contentTab.setMoblie_phone(pubStr.getData().get(i).getUser_object().get(j).getMobile_phone());
                                        contentTab.setAvatar(pubStr.getData().get(i).getUser_object().get(j).getUser_img());
                                        contentTab.setName(pubStr.getData().get(i).getUser_object().get(j).getUser_name());
                                        contentTab.setPinyin(pubStr.getData().get(i).getUser_object().get(j).getPinyin() == null ? "" : pubStr.getData().get(i).getUser_object().get(j).getPinyin().toUpperCase());// PS:全部大写
                                        contentTab.setInitial(pubStr.getData().get(i).getUser_object().get(j).getInitial());
                                        contentTab.setNick_name(pubStr.getData().get(i).getUser_object().get(j).getNick_name());
                                        contentTab.setOrder(pubStr.getData().get(i).getUser_object().get(j).getOrder());
                                        contList.add(contentTab);
                                    }
                                    // As with inserts, success rebuilds the whole in-memory
                                    // contact list from the table, and failure nulls it.
                                    if (mySql.insertContactsDatas(contList)) {
                                        AppLoader.contactBean = new ArrayList<>();// PS:写入内存
                                        List<ContactsTable> conTab = (List<ContactsTable>) mySql.getContacts(ContactsTable.class);
                                        for (int j = 0; j < conTab.size(); j++) {
                                            ContactsBean conBean = new ContactsBean();
                                            conBean.setCid(conTab.get(j).getCid());
                                            conBean.setName(conTab.get(j).getName());
                                            conBean.setAvatar(conTab.get(j).getAvatar());
                                            conBean.setInitial(conTab.get(j).getInitial());
                                            conBean.setPinyin(conTab.get(j).getPinyin() == null ? null : conTab.get(j).getPinyin().toUpperCase());
                                            conBean.setMoblie_phone(conTab.get(j).getMoblie_phone());
                                            conBean.setTelephone(conTab.get(j).getTelephone());
                                            conBean.setEmail(conTab.get(j).getEmail());
                                            conBean.setDepartment(conTab.get(j).getDepartment());
                                            conBean.setOrg_id(conTab.get(j).getOrg_id());
                                            conBean.setNick_name(conTab.get(j).getNick_name());
                                            conBean.setOrg_code(conTab.get(j).getOrg_code());
                                            conBean.setSort(conTab.get(j).getSort());
                                            conBean.setOrg_name(conTab.get(j).getOrg_name());
                                            conBean.setSign_text(conTab.get(j).getSign_text());
                                            conBean.setIs_collect(conTab.get(j).getIs_collect());
                                            conBean.setSelect_content(conTab.get(j).getSelect_content());
                                            conBean.setIs_collect(conTab.get(j).getIs_collect());
                                            conBean.setSelecter(conTab.get(j).isSelecter());
                                            conBean.setOrder(conTab.get(j).getOrder());
                                            AppLoader.contactBean.add(conBean);
                                        }
                                    } else {
                                        AppLoader.contactBean = null;
                                    }

                                    List<OrganizeSqlBean.OrganizeSqlEntity> orgList = new ArrayList<>();
                                    for (int z = 0; z < pubStr.getData().get(i).getOrg_object().size(); z++) {
                                        // Each organization is removed by id before its new values
                                        // are collected, so the insert that follows replaces it.
                                        mySql.deleteOrganizeData(pubStr.getData().get(i).getOrg_object().get(z).getOrg_id());
                                        OrganizeSqlBean.OrganizeSqlEntity orgTab = new OrganizeSqlBean.OrganizeSqlEntity();
                                        orgTab.setOrg_name(pubStr.getData().get(i).getOrg_object().get(z).getOrg_name());
                                        orgTab.setParent_id(pubStr.getData().get(i).getOrg_object().get(z).getParent_id());
                                        orgTab.setOrg_id(pubStr.getData().get(i).getOrg_object().get(z).getOrg_id());
                                        orgTab.setOrder(pubStr.getData().get(i).getOrg_object().get(z).getOrder() + "");
                                        orgTab.setOrg_code(pubStr.getData().get(i).getOrg_object().get(z).getOrg_code());
                                        orgList.add(orgTab);
                                    }
                                    mySql.insertOrganizes(orgList);
                                } else if (pubStr.getData().get(i).getDml_type().equals("delete")) {
                                    boolean isExit = false;
                                    for (int j = 0; j < pubStr.getData().get(i).getUser_object().size(); j++) {
                                        mySql.deleteContactsItem(pubStr.getData().get(i).getUser_object().get(j).getUser_id());
                                        // If one of the deleted users is the logged-in user, that
                                        // user is sent to the login screen once the user loop
                                        // ends.
                                        if(pubStr.getData().get(i).getUser_object().get(j).getUser_id().equals(AppLoader.getInstance().getmUserInfo().getUser_id())){
                                            isExit = true;
                                        }
                                    }
                                    if(isExit){
                                        // Resets the stored mail login keys, setting two to empty
                                        // and two to "0", before leaving for login.
                                        SharedPreferencesUtils.saveString(AppLoader.getInstance(),"mailLogin","");
                                        SharedPreferencesUtils.saveString(AppLoader.getInstance(),"mailData","0");
                                        SharedPreferencesUtils.saveString(AppLoader.getInstance(),"mailExpires","0");
                                        SharedPreferencesUtils.saveString(AppLoader.getInstance(),"mailToken","");
                                        // The last entry of AppLoader's activity list is taken as
                                        // the screen to replace with login. An empty list throws
                                        // here, which the catch below turns into the sync-failed
                                        // toast.
                                        Activity act = AppLoader.getInstance().activities.get(AppLoader.getInstance().activities.size() - 1);
                                        Intent intent = new Intent();
                                        intent.setClass(act, LoginActivity1.class);
                                        act.startActivity(intent);
                                        act.finish();
                                    }

                                    for (int z = 0; z < pubStr.getData().get(i).getOrg_object().size(); z++) {
                                        mySql.deleteOrganizeData(pubStr.getData().get(i).getOrg_object().get(z).getOrg_id());
                                    }
                                }
                                // The version is saved after every record, so the last applied
                                // record wins. For example, with records at versions 5, 6 and 7
                                // and a failure in the third, 6 remains stored.
                                AppLoader.getInstance().setContentVersion(pubStr.getData().get(i).getVersion());
                                SharedPreferencesUtils.saveInteger(AppLoader.getInstance(), "url_content_vs", pubStr.getData().get(i).getVersion());               // PS:设置本地存储
                            }
                            ToastUtils.show(SystemSettingActivity.this,"同步成功");
                        } catch (Exception e) {
                            // Catches failures from any record, logs the exception message and
                            // shows the sync-failed toast; earlier database changes are not rolled
                            // back.
                            Log.e("jppush_Contacts_Error",e.getMessage());
                            ToastUtils.show(SystemSettingActivity.this,"同步失败");
                        }
                    } else {
                        ToastUtils.show(SystemSettingActivity.this, pubStr.getMsg());
                        MobclickAgent.onEvent(SystemSettingActivity.this,"SystemSettingActivity----getContactsData----"+ pubStr.getMsg());
                    }
                    //取消进度框
                    dialogUtils.getRoundDialog().dismiss();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // On a network failure no records are applied. The message is logged and sent
                    // to analytics, the progress dialog is dismissed and the failure toast is
                    // shown.
                    Log.e("jppush_Contacts_Failure", msg);
                    MobclickAgent.onEvent(SystemSettingActivity.this,"SystemSettingActivity----getContactsData----"+ msg+"----"+error.getMessage());
                    //取消进度框
                    dialogUtils.getRoundDialog().dismiss();
                    ToastUtils.show(SystemSettingActivity.this,"同步失败");
                }

            });
        }
    }

}
