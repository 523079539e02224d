package com.velvitro.smarteducation.frament;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.jpush.statistics.JCustomUtils;
import com.velvitro.smarteducation.jpush.utils.ExampleUtil;
import com.velvitro.smarteducation.ui.LoginActivity1;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.util.SharedPreferencesUtils;
import com.velvitro.smarteducation.util.SystemContent;

import java.util.Set;

public class HomeFragment extends FragmentActivity implements
        MsgFragment.FragmentInteraction {
    private  UserInfo userInfo;

    private long exitTime;
    public  static final String KEY_MESSAGE = "message";
    public  static final String KEY_EXTRAS = "extras";

    private ImageView mTvUnreadCount;

    private static final int MSG_SET_ALIAS = 1001;
    private WorkSpaceFragment workSpaceFragment;
    private MailListFragment mailListFragment;
    private DynamicFragment dynamicFragment;
    private MsgFragment msgFragment;
    private MyFragment myFragment;

    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去除标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = View.inflate(this, R.layout.fragment_main,null);

        setContentView(view);
        super.onCreate(savedInstanceState);


            //初始化
            init();
            //初始化底部导航按钮
            initButtom();


    }

    private void init() {
        AppLoader.userType = 0;
        checkIfclear();
        
        AppLoader.getInstance();
        userInfo = AppLoader.mUserInfo;
        

        if(userInfo!=null){
            //注册极光消息通知
            registerMessageReceiver();
        }


        JCustomUtils.setJEventCustom(this,"App_Start","");

    }

    private void checkIfclear() {
        //通过常量IF_CLEAR获取
        String ifClear = SharedPreferencesUtils.getString(this, Const.IF_CLEAR, "");
        //如果数据不是1
        if(!ifClear.equals("1")){
            //通过WorkspaceManager获取
            SharedPreferencesUtils.getString(this, "workspace_manager", "");

            SharedPreferencesUtils.getString(this,Const.IF_CLEAR,"1");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK ) {

            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {

                int pid=android.os.Process.myPid(); //获取进程号
                android.os.Process.killProcess(pid); //结束进程

                AppLoader.getInstance().exit();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }





    public Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (SystemContent.UNREAD_NOTICE <= 0 && SystemContent.UNREAD_MSG <= 0
                    && SystemContent.UNREAD_MAIL <= 0) {
                mTvUnreadCount.setVisibility(View.INVISIBLE);
            } else {
                mTvUnreadCount.setVisibility(View.VISIBLE);
            }
        }

    };

    /**
     * 统一管理未读消息
     */
    @Override
    public void process(String flags) {


        mainHandler.sendEmptyMessage(0);

    }

    private void exitToLogin(boolean isLoginOut) {
        SharedPreferencesUtils.clear(this);
        Intent intent = new Intent();
        // 设置Flags，使该Activity不在栈中保留启动记录（即结束该Activity），这样在注销用户到账号登录页面后，点击返回键就不会回到首页
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, LoginActivity1.class);
        // 传一个boolean值判断登录页面是否是点击注销键进入的
        intent.putExtra(Const.LOGIN_OUT, isLoginOut);
        // 传入该值为了登录页面根据用户信息读取即时通信
        AppLoader.getInstance();
        intent.putExtra("account", AppLoader.getmUserInfo().getLogin_id());
        AppLoader.getInstance().exitclear();
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JAnalyticsInterface.onPageEnd(getApplicationContext(), getClass().getCanonicalName());
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver);
    }

    public void registerMessageReceiver(){
        setAlias();
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver, filter);
    }

    private void setAlias() {
        String alias = userInfo.getUser_id();

        mHandler2.sendMessage(mHandler2.obtainMessage(MSG_SET_ALIAS, alias));
    }

    private final Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // 调用JPush接口来设置别名。
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj,
                            null,
                            mAliasCallback);
                    break;

                default:

            }
        }
    };

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success极光推送别名设置成功";
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.极光推送别名设置失败，60秒后重试";

                    // 延迟 60 秒来调用 Handler 设置别名

                    mHandler2.sendMessageDelayed(mHandler2.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    logs = "极光推送设置失败，Failed with errorCode = " + code;

            }


            Log.e("indexLog",logs);
        }

    };

    private MessageReceiver mMessageReceiver;
    public static final String MESSAGE_RECEIVED_ACTION = "com.velvitro.smarteducation.MESSAGE_RECEIVED_ACTION";
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");

                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }

                }
            } catch (Exception e){
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        JAnalyticsInterface.onPageStart(getApplicationContext(), getClass().getCanonicalName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(getApplicationContext(), getClass().getCanonicalName());
    }

    /**
     *初始化底部导航按钮
     */
    private void initButtom() {
    }

}
