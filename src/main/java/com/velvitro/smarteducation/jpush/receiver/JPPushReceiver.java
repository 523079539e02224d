/*
 * Handles push broadcasts from the JPush SDK by their action. Notification arrivals refresh the
 * visible home fragment or chat screen, and opened notifications relaunch the app when its process
 * is not in front. Custom messages are routed by msg_type and re-sent as a local broadcast; some
 * types start a contacts sync that fetches a change list over HTTP and applies its insert, update
 * and delete sets to the local contact and organization tables. That sync also rebuilds the
 * contact cache held on AppLoader and stores the last applied version. The SqlDAO field is created
 * in processCustomMessage before getContactsData runs, and the asynchronous HTTP callback later
 * reads that same field.
 */
package com.velvitro.smarteducation.jpush.receiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.activity.ChatActivity;
import com.velvitro.smarteducation.base.PublicListEntity;
import com.velvitro.smarteducation.bean.ContentJsonEntity;
import com.velvitro.smarteducation.bean.JPPushEntity;
import com.velvitro.smarteducation.bean.OrganizeSqlBean;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.db.bean.ContactsTable;
import com.velvitro.smarteducation.db.dao.SqlDAO;
import com.velvitro.smarteducation.frament.HomeActivity;
import com.velvitro.smarteducation.frament.MsgFragment;
import com.velvitro.smarteducation.frament.WorkSpaceFragment;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.jpush.utils.ExampleUtil;
import com.velvitro.smarteducation.ui.LoginActivity1;
import com.velvitro.smarteducation.util.SharedPreferencesUtils;
import com.velvitro.smarteducation.uting.UtingPrepareActivity;
import com.velvitro.smarteducation.uting.bean.jiguangConBean;
import com.velvitro.smarteducation.uting.bean.jiguangMeetBean;
import com.velvitro.smarteducation.widget.dialog.KXDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JPPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    /**
     * Database access shared between processCustomMessage, which creates a fresh instance on every
     * custom message, and the HTTP callback in getContactsData, which reads it after the request
     * finishes; getContactsData is only reached after this field has been set.
     */
    private SqlDAO mySql;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Everything below runs inside one try, so a malformed payload, a missing extra or an
        // empty activity stack ends handling of this broadcast silently, with no retry and no log.
        try {
            Bundle bundle = intent.getExtras();
            // Dispatch is a chain of exact string comparisons on the action; the registration and
            // connection branches only read their extras into locals, and an action matching none
            // of the branches does nothing.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                processCustomMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                String message = bundle.getString("cn.jpush.android.EXTRA");
                // The notification's extra JSON is mapped onto JPPushEntity, and only its msg_type
                // decides what is refreshed; the notification id read just above plays no part in
                // that choice.
                JPPushEntity entity = new Gson().fromJson(message, JPPushEntity.class);
                switch (entity.getMsg_type()) {
                    case 1:
                        // HomeActivity.currentFragment is a static reference to the fragment on
                        // screen; a refresh is only triggered when it is the message or the
                        // workspace fragment, so with any other fragment showing, the notification
                        // changes nothing on screen.
                        if (HomeActivity.currentFragment instanceof MsgFragment) {
                            HomeActivity.currentFragment.onNoticeRefresh();
                        } else {
                            if(HomeActivity.currentFragment instanceof WorkSpaceFragment){
                                HomeActivity.currentFragment.onNoticeRefresh();
                            }
                        }
                        break;
                    case 2:
                        if (HomeActivity.currentFragment instanceof MsgFragment) {
                            HomeActivity.currentFragment.onNoticeRefresh();
                        } else {
                            if(HomeActivity.currentFragment instanceof WorkSpaceFragment){
                                HomeActivity.currentFragment.onNoticeRefresh();
                            }
                        }
                        break;
                    case 4:
                        if (HomeActivity.currentFragment instanceof MsgFragment) {
                            HomeActivity.currentFragment.onNoticeRefresh();
                        } else {
                            if(HomeActivity.currentFragment instanceof WorkSpaceFragment){
                                HomeActivity.currentFragment.onNoticeRefresh();
                            }

                        }
                        break;
                    case 5:
                        if (HomeActivity.currentFragment instanceof MsgFragment) {
                            HomeActivity.currentFragment.onNoticeRefresh();
                        } else {

                            if(HomeActivity.currentFragment instanceof WorkSpaceFragment){
                                HomeActivity.currentFragment.onNoticeRefresh();
                            }
                        }
                        break;
                    // Types 51 to 53 share one branch: besides the fragment refresh they also
                    // reload an open chat screen, because group-chat messages can change what that
                    // screen shows.
                    case 51://群聊处理类
                    case 52:
                    case 53:
                        if (HomeActivity.currentFragment instanceof MsgFragment) {
                            HomeActivity.currentFragment.onNoticeRefresh();
                        } else {
                            if(HomeActivity.currentFragment instanceof WorkSpaceFragment){
                                HomeActivity.currentFragment.onNoticeRefresh();
                            }
                        }
                        //刷新当前的聊天界面
                        if(AppLoader.getInstance().activities.size()>0){
                            // AppLoader keeps its activities in a list with the newest last, so
                            // the last index is the topmost screen; the size check above keeps get
                            // from running on an empty list, and only a ChatActivity on top is
                            // reloaded.
                            Activity act =AppLoader.getInstance().activities.get(AppLoader.getInstance().activities.size()-1) ;//获取最上层的Activity对象;
                            if (act instanceof ChatActivity) {
                                ((ChatActivity) act).onRefresh();
                            }
                        }
                        break;
                    default:
                        break;


                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                // The check uses the process importance from ActivityManager, not AppLoader's
                // isForeground flag; when the app is already in front, tapping the notification
                // starts nothing here.
                if (!isForeground(context)) {
                    // Uses the launcher intent of the app's own package, so the tap opens the
                    // usual entry screen rather than a screen chosen from the notification
                    // content.
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.velvitro.smarteducation");
                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                    // Activity; RESET_TASK_IF_NEEDED brings an existing task to its root state
                    // instead of stacking a second copy.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    Bundle bundle1 = new Bundle();

                    context.startActivity(launchIntent);

                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            } else {
            }
        } catch (Exception e) {

        }
    }

    //处理自定义消息并以本地广播转发
    private void processCustomMessage(Context context, Bundle bundle) {
        mySql = new SqlDAO(AppLoader.getInstance());
       // This gate reads an app-wide flag kept by AppLoader, unlike isForeground below, which asks
       // the system about process importance.
       if(AppLoader.getInstance().isForeground){
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            // msgIntent always carries the raw message text; extras are added only after passing
            // the JSON check below.
            Intent msgIntent = new Intent("com.velvitro.smarteducation.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            // Extras are attached only if they are non-empty and parse as a JSON object with at
            // least one key, so an empty object such as {} is left off; a JSONException only skips
            // attaching them and processing carries on.
            if (!ExampleUtil.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {

                }

            }

            // The same extras string is parsed again with Gson to read msg_type; if this parse or
            // any branch of the switch throws, the catch in onReceive ends handling and the local
            // broadcast at the end is never sent.
            JPPushEntity entity = new Gson().fromJson(extras, JPPushEntity.class);
            switch (entity.getMsg_type()) {
                case 89://推送商讨会消息定指
                    // Meeting messages are acted on only while the topmost activity is
                    // UtingPrepareActivity; if another screen is on top, the type-89 payload is
                    // dropped here, though the local broadcast still goes out.
                    if(AppLoader.getInstance().activities.get(AppLoader.getInstance().activities.size()-1) instanceof UtingPrepareActivity){
                        // The user field holds a JSON string; every "/" is stripped from it before
                        // parsing, and the stripped text is what both command beans are built
                        // from.
                        String msga= StringUtils.remove(entity.getUser(),"/");
                        jiguangConBean judge1 = new Gson().fromJson(msga, jiguangConBean.class);
                        Log.e("jpPushReceiver_89",msga);
                        // The command value from the first parse picks the event class: 15 posts
                        // the jiguangConBean itself, while 18 re-parses the same text as a
                        // jiguangMeetBean and posts that, so subscribers tell the two apart by the
                        // class of the posted event. Other commands post nothing.
                        switch(judge1.getCommand()){
                            case 15:
                                EventBus.getDefault().post(judge1);
                                break;
                            case 18:
                                jiguangMeetBean judge3 = new Gson().fromJson(msga, jiguangMeetBean.class);
                                EventBus.getDefault().post(judge3);
                                break;
                            default:
                                break;
                        }


                    }

                    break;
                case 96:
                    // Types 96 and 97 pass the locally stored contact version as sv, asking only
                    // for changes after it; 98 and 99 below pass 0. The at value is the msg_type
                    // turned into a string.
                    getContactsData("96",AppLoader.getInstance().getContentVersion());
                    break;
                case 97:
                    getContactsData("97",AppLoader.getInstance().getContentVersion());
                    break;
                case 98:
                    // Passing sv 0 changes only the request; whether local tables are wiped in the
                    // callback still depends on AppLoader's stored version, not on this argument.
                    getContactsData("98",0);
                    break;
                case 99:
                    getContactsData("99",0);
                    break;

                default:
                    // Unlike the notification path, unknown custom types refresh only the message
                    // fragment, never the workspace fragment.
                    if (HomeActivity.currentFragment instanceof MsgFragment) {
                        HomeActivity.currentFragment.onNoticeRefresh();
                    }
                    break;
            }

            // LocalBroadcastManager keeps the intent inside this process; only receivers
            // registered for this action with the same manager get the message and optional
            // extras.
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }


    }

    /**
     * Returns true only when a running process whose name equals this package reports
     * IMPORTANCE_FOREGROUND; a null context, or a process that is merely visible or in the
     * background, gives false.
     */
    private boolean isForeground(Context context) {
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfos) {
                if (runningAppProcessInfo.processName.equals(context.getPackageName())) {
                    if (runningAppProcessInfo.importance
                            == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * Fetches contact changes for push type at since version sv and applies them to the tables
     * behind mySql. With no logged-in user info nothing is sent. Example: user id 7, at "97",
     * stored version 12 gives the query ?uid=7&at=97&sv=12 appended to the get_ressbook_synchro
     * URL.
     */
    private void getContactsData(final String at, int sv) {
        HttpUtils httpUtils = new HttpUtils();
        if(AppLoader.getInstance().getmUserInfo()!=null){
            String url= UrlUtils.getUrl("get_ressbook_synchro");
            url+="?uid="+AppLoader.getInstance().getmUserInfo().getUser_id()+"&at="+at+"&sv="+sv;
            // The request is asynchronous, so the callback runs after processCustomMessage has
            // returned, and it reads mySql and AppLoader state as they are at that later time.
            httpUtils.send(HttpRequest.HttpMethod.GET, url,ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    android.util.Log.e("jppush_Contacts_Success", responseInfo.result);
                    // A TypeToken is used so Gson keeps the generic element type; a plain class
                    // literal would lose ContentJsonEntity and leave the list elements untyped.
                    PublicListEntity<ContentJsonEntity> pubStr=new Gson().fromJson(responseInfo.result.toString(), new TypeToken<PublicListEntity<ContentJsonEntity>>() {}.getType());
                    // Code 0 means the change list can be applied; any other code skips all table
                    // changes and reports the server's msg as an analytics event instead.
                    if(pubStr.getCode()==0){
                        try{
                            // Items are applied in the order the server lists them, and the
                            // version is saved after each one, so the last successful item's
                            // version is what later requests send as sv.
                            for(int i=0;i<pubStr.getData().size();i++){
                                // A stored version of 0 means no sync has been applied yet, so a
                                // table is emptied before this item's rows go in, but only for
                                // tables this item has rows for. Example: first item with users
                                // but no organizations, version 0, clears contacts only; once it
                                // stores its version, say 12, later items no longer clear
                                // anything.
                                if( AppLoader.getInstance().getContentVersion()==0){
                                    if(pubStr.getData().get(i).getUser_object().size()>0){
                                        mySql.deleteAllContactsItem();
                                        AppLoader.getInstance().contactBean=null;
                                    }
                                    if(pubStr.getData().get(i).getOrg_object().size()>0){
                                        mySql.deleteAllOrganizeItem();
                                        AppLoader.getInstance().orgBean=null;
                                    }
                                }

                                // dml_type picks how the item is applied: insert adds rows, update
                                // deletes each id then adds it again, delete only removes rows;
                                // any other value changes no rows but still advances the stored
                                // version.
                                if(pubStr.getData().get(i).getDml_type().equals("insert")){
                                    List<ContactsBean> contList = new ArrayList<>();
                                    for(int j=0;j<pubStr.getData().get(i).getUser_object().size();j++ ){
                                        ContactsBean contentTab=new ContactsBean();
                                        contentTab.setCid(pubStr.getData().get(i).getUser_object().get(j).getUser_id());
                                        contentTab.setSign_text(pubStr.getData().get(i).getUser_object().get(j).getSign_text());
                                        contentTab.setOrg_id(pubStr.getData().get(i).getUser_object().get(j).getDpt_id());
                                        contentTab.setMoblie_phone(pubStr.getData().get(i).getUser_object().get(j).getMobile_phone());
                                        contentTab.setAvatar(pubStr.getData().get(i).getUser_object().get(j).getUser_img());
                                        contentTab.setName(pubStr.getData().get(i).getUser_object().get(j).getUser_name());
                                        // A missing pinyin becomes an empty string here, while the
                                        // cache rebuild below keeps a null pinyin as null;
                                        // non-null pinyin is upper-cased in both places.
                                        contentTab.setPinyin(pubStr.getData().get(i).getUser_object().get(j).getPinyin() == null ? "" : pubStr.getData().get(i).getUser_object().get(j).getPinyin().toUpperCase() );
                                        contentTab.setInitial(pubStr.getData().get(i).getUser_object().get(j).getInitial());
                                        contentTab.setOrg_name(pubStr.getData().get(i).getUser_object().get(j).getDpt_name());
                                        contentTab.setNick_name(pubStr.getData().get(i).getUser_object().get(j).getNick_name());
                                        contList.add(contentTab);
                                    }
                                    // After a successful insert the cache is rebuilt from every
                                    // row now in the contacts table, not just the new ones, so it
                                    // matches the database; a failed insert sets the cache to null
                                    // instead.
                                    if(mySql.insertContactsDatas(contList)){
                                        AppLoader.getInstance().contactBean=new ArrayList<ContactsBean>();
                                        List<ContactsTable> conTab= mySql.getContacts(ContactsTable.class);
                                        for(int j=0;j<conTab.size();j++){
                                            ContactsBean conBean=new ContactsBean();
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
                                            AppLoader.getInstance().contactBean.add(conBean);
                                        }

                                    }else {
                                        AppLoader.getInstance().contactBean=null;
                                    }

                                    // Organizations are written after users in the same item;
                                    // order is turned into a string with "" + because the
                                    // organization entity stores it as text.
                                    List<OrganizeSqlBean.OrganizeSqlEntity> orgList=new ArrayList<>();
                                    for(int z=0;z<pubStr.getData().get(i).getOrg_object().size();z++){
                                        OrganizeSqlBean.OrganizeSqlEntity orgTab=new  OrganizeSqlBean.OrganizeSqlEntity();
                                        orgTab.setOrg_name(pubStr.getData().get(i).getOrg_object().get(z).getOrg_name());
                                        orgTab.setParent_id(pubStr.getData().get(i).getOrg_object().get(z).getParent_id());
                                        orgTab.setOrg_id(pubStr.getData().get(i).getOrg_object().get(z).getOrg_id());
                                        orgTab.setOrder(""+pubStr.getData().get(i).getOrg_object().get(z).getOrder());
                                        orgTab.setOrg_code(pubStr.getData().get(i).getOrg_object().get(z).getOrg_code());
                                        orgList.add(orgTab);
                                    }
                                    mySql.insertOrganizes(orgList);
                                }else if(pubStr.getData().get(i).getDml_type().equals("update")){
                                    List<ContactsBean> contList = new ArrayList<>();
                                    for(int j=0;j<pubStr.getData().get(i).getUser_object().size();j++ ){
                                        mySql.deleteContactsItem(pubStr.getData().get(i).getUser_object().get(j).getUser_id());
                                        ContactsBean contentTab=new ContactsBean();
                                        contentTab.setCid(pubStr.getData().get(i).getUser_object().get(j).getUser_id());
                                        contentTab.setSign_text(pubStr.getData().get(i).getUser_object().get(j).getSign_text());
                                        contentTab.setOrg_id(pubStr.getData().get(i).getUser_object().get(j).getDpt_id());
                                        contentTab.setOrg_name(pubStr.getData().get(i).getUser_object().get(j).getDpt_name());
                                        contentTab.setMoblie_phone(pubStr.getData().get(i).getUser_object().get(j).getMobile_phone());
                                        contentTab.setAvatar(pubStr.getData().get(i).getUser_object().get(j).getUser_img());
                                        contentTab.setName(pubStr.getData().get(i).getUser_object().get(j).getUser_name());
                                        contentTab.setPinyin(pubStr.getData().get(i).getUser_object().get(j).getPinyin() == null ? "" : pubStr.getData().get(i).getUser_object().get(j).getPinyin().toUpperCase());
                                        contentTab.setInitial(pubStr.getData().get(i).getUser_object().get(j).getInitial());
                                        contentTab.setNick_name(pubStr.getData().get(i).getUser_object().get(j).getNick_name());
                                        contentTab.setOrder(pubStr.getData().get(i).getUser_object().get(j).getOrder());
                                        contList.add(contentTab);
                                    }
                                    // Rebuilds the cache from the whole table on success, as in
                                    // the insert branch, so readers of contactBean see the updated
                                    // rows.
                                    if(mySql.insertContactsDatas(contList)){
                                        AppLoader.getInstance().contactBean=new ArrayList<ContactsBean>();
                                        List<ContactsTable> conTab= mySql.getContacts(ContactsTable.class);
                                        for(int j=0;j<conTab.size();j++){
                                            ContactsBean conBean=new ContactsBean();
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
                                            AppLoader.getInstance().contactBean.add(conBean);
                                        }

                                    }else {
                                        AppLoader.getInstance().contactBean=null;
                                    }

                                    List<OrganizeSqlBean.OrganizeSqlEntity> orgList=new ArrayList<>();
                                    for(int z=0;z<pubStr.getData().get(i).getOrg_object().size();z++){
                                        // Each organization row is removed by org_id before its
                                        // new version is added, giving the same replace behaviour
                                        // as for users.
                                        mySql.deleteOrganizeData(pubStr.getData().get(i).getOrg_object().get(z).getOrg_id());
                                        OrganizeSqlBean.OrganizeSqlEntity orgTab=new  OrganizeSqlBean.OrganizeSqlEntity();
                                        orgTab.setOrg_name(pubStr.getData().get(i).getOrg_object().get(z).getOrg_name());
                                        orgTab.setParent_id(pubStr.getData().get(i).getOrg_object().get(z).getParent_id());
                                        orgTab.setOrg_id(pubStr.getData().get(i).getOrg_object().get(z).getOrg_id());
                                        orgTab.setOrder(""+pubStr.getData().get(i).getOrg_object().get(z).getOrder());
                                        orgTab.setOrg_code(pubStr.getData().get(i).getOrg_object().get(z).getOrg_code());
                                        orgList.add(orgTab);
                                    }
                                    mySql.insertOrganizes(orgList);
                                } else if(pubStr.getData().get(i).getDml_type().equals("delete")){
                                    // Set when the signed-in user is among the deleted users; the
                                    // deletes of the other users in the list still go ahead.
                                    boolean isExit=false;
                                    for(int j=0;j<pubStr.getData().get(i).getUser_object().size();j++ ){
                                        mySql.deleteContactsItem(pubStr.getData().get(i).getUser_object().get(j).getUser_id());
                                        String user_id = pubStr.getData().get(i).getUser_object().get(j).getUser_id();
                                        if(user_id.equals(AppLoader.getInstance().getmUserInfo().getUser_id()))
                                                isExit = true;
                                    }
                                    if(isExit){
                                        // Clears the four stored mail values, writing "" for the
                                        // login and token keys and "0" for the other two.
                                        SharedPreferencesUtils.saveString(AppLoader.getInstance(), "mailLogin", "");
                                        SharedPreferencesUtils.saveString(AppLoader.getInstance(), "mailData", "0");
                                        SharedPreferencesUtils.saveString(AppLoader.getInstance(), "mailExpires", "0");
                                        SharedPreferencesUtils.saveString(AppLoader.getInstance(), "mailToken", "");
                                        // The dialog is built on the application context; the
                                        // button handler looks up the topmost activity only when
                                        // it is clicked, so it acts on whatever screen is on top
                                        // at that moment.
                                        KXDialog dialog = new KXDialog(AppLoader.getInstance());
                                        dialog.setMessage("你已经被禁用");
                                        dialog.setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                Activity act =AppLoader.getInstance().activities.get(AppLoader.getInstance().activities.size()-1) ;//获取最上层的Activity对象;
                                                Intent intent = new Intent();
                                                // Opens LoginActivity1 and finishes only the topmost
                                                // activity; other activities in AppLoader's list
                                                // stay alive.
                                                intent.setClass(act, LoginActivity1.class);
                                                act.startActivity(intent);
                                                act.finish();

                                            }
                                        });
                                        dialog.show();
                                    }
                                    // Organizations listed in a delete item are removed by org_id;
                                    // no organization rows are added back.
                                    for(int z=0;z<pubStr.getData().get(i).getOrg_object().size();z++){
                                        mySql.deleteOrganizeData(pubStr.getData().get(i).getOrg_object().get(z).getOrg_id());
                                    }
                                }
                                // Stores the version both in memory and in shared preferences
                                // under url_content_vs, so the next sync, even after a restart,
                                // asks only for changes after this item.
                                AppLoader.getInstance().setContentVersion(pubStr.getData().get(i).getVersion());
                                SharedPreferencesUtils.saveInteger(AppLoader.getInstance(), "url_content_vs", pubStr.getData().get(i).getVersion());
                            }
                        }catch (Exception e){
                            // An exception stops the loop at the failing item: earlier items stay
                            // applied with their version saved, and later items are not applied
                            // until a new push starts another sync.
                            android.util.Log.e("jppush_Contacts_Error", e.getMessage());
                        }

                    }else {
                        MobclickAgent.onEvent(AppLoader.getInstance().getBaseContext(),"JPPushReceiver----getContactsData----"+pubStr.getMsg());
                    }
                }
                // A failed request changes no tables and no version; the error is logged and sent
                // as an analytics event, and there is no retry here.
                public void onFailure(HttpException error, String msg) {
                    android.util.Log.e("jppush_Contacts_Failure",msg);
                    MobclickAgent.onEvent(AppLoader.getInstance().getBaseContext(),"JPPushReceiver----getContactsData----"+error+"-----"+msg);
                }
            });
        }

    }

}
