package com.velvitro.smarteducation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.db.MySQLiteHelp;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.db.bean.OrganizeTable;
import com.velvitro.smarteducation.http.UrlApi;
import com.velvitro.smarteducation.http.http.RequestManager;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存登录用户、请求地址、通讯录缓存、打开的界面和各列表的筛选状态。
 */
public class AppLoader extends Application {
    private static AppLoader instance;

    /** 登录用户 */
    public static UserInfo mUserInfo;
    /** 请求的公用地址 */
    private static UrlApi urlApi;
    /** 通讯录版本号，随请求以 sv 发出 */
    private static int contentVersion;

    /** 通讯录联系人缓存 */
    public static List<ContactsBean> contactBean;
    /** 部门缓存 */
    public static List<OrganizeTable> orgBean;
    public static String approve_sender_id = "";
    public static int userType;

    /** 审批、任务、汇报列表的筛选值和筛选栏文字 */
    public static int approval1, approval2, approval3;
    public static String approval_showText1 = "按来源", approval_showText2 = "按类型", approval_showText3 = "按状态";
    public static int task1, task2;
    public static String task_showText1 = "按来源", task_showText2 = "按状态";
    public static int report1, report2;
    public static String report_showText1 = "按来源", report_showText2 = "按类型", report_showText3 = "按状态";

    public Realm realm;
    /** 打开的界面，最上层在最后 */
    public List<Activity> activities = new ArrayList<>();
    /** 是否有界面在前台 */
    public boolean isForeground;
    private int started;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        setUrlApi();
        RequestManager.init();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            public void onActivityStarted(Activity activity) {
                isForeground = ++started > 0;
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
                isForeground = --started > 0;
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    public static AppLoader getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static UserInfo getmUserInfo() {
        return mUserInfo;
    }

    public static UrlApi getUrlApi() {
        return urlApi;
    }

    /**
     * 从本地存储读出请求地址（授权后保存的键即 UrlApi 的键名）；没有保存过的根地址和密钥取自设置。
     */
    public static void setUrlApi() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(instance);
        urlApi = new UrlApi();
        urlApi.setHost(sp.getString(UrlApi.URL_HOST, authHost()));
        urlApi.setHttpQtcode(sp.getString(UrlApi.URL_HTTP_QTCODE, authHost()));
        urlApi.setHttpSecret(sp.getString(UrlApi.URL_HTTP_SECRET, instance.getString(R.string.http_secret)));
        urlApi.setApiHost(sp.getString(UrlApi.URL_API_HOST, null));
        urlApi.setCirFriendHost(sp.getString(UrlApi.URL_CIRFRIEND_HOST, null));
        urlApi.setAppShareUrl(sp.getString(UrlApi.URL_APP_SHARE_URL, null));
        urlApi.setUploadUrl(sp.getString(UrlApi.URL_UPLOAD_URL, null));
        urlApi.setUploadFile(sp.getString(UrlApi.URL_UPLOAD_FILE, null));
        urlApi.setUserId(sp.getString(UrlApi.URL_USER_ID, null));
        urlApi.setAppID(sp.getString(UrlApi.URL_APP_ID, null));
        urlApi.setSecret(sp.getString(UrlApi.URL_SECRET, null));
        urlApi.setComp_mess(sp.getString(UrlApi.URL_COMP_MESS, null));
        urlApi.setLogo_url(sp.getString(UrlApi.URL_LOGO_URL, null));
        urlApi.setComp_id(sp.getString(UrlApi.URL_COMP_ID, null));
        urlApi.setComp_name(sp.getString(UrlApi.URL_COMP_NAME, null));
    }

    /**
     * 授权请求前把根地址指回授权服务器，不论上次授权保存了什么。
     */
    public static void infoHttp() {
        urlApi.setHost(authHost());
        urlApi.setHttpQtcode(authHost());
    }

    /** 授权服务器的根地址：设置 auth_host，未设置时取字符串资源 */
    private static String authHost() {
        return PreferenceManager.getDefaultSharedPreferences(instance)
                .getString("auth_host", instance.getString(R.string.auth_host));
    }

    public static int getContentVersion() {
        return contentVersion;
    }

    public static void setContentVersion(int version) {
        contentVersion = version;
    }

    /** 关闭所有界面 */
    public void exit() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /** 注销：关闭所有界面，清掉登录用户和通讯录缓存 */
    public void exitclear() {
        exit();
        mUserInfo = null;
        contactBean = null;
        orgBean = null;
        approve_sender_id = "";
    }

    /** 清空通知消息：电话会议和录音的通知记录 */
    public void clearDataBase() {
        SQLiteDatabase db = new MySQLiteHelp(this).getWritableDatabase();
        db.delete(MySQLiteHelp.TEL_TABLE, null, null);
        db.delete(MySQLiteHelp.REC_TABLE, null, null);
        db.close();
    }
}
