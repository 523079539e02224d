package com.velvitro.smarteducation.frament;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.base.BaseHolder;
import com.velvitro.smarteducation.base.PublicListEntity;
import com.velvitro.smarteducation.bean.ContentJsonEntity;
import com.velvitro.smarteducation.bean.OrganizeSqlBean;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.db.bean.ContactsTable;
import com.velvitro.smarteducation.db.dao.SqlDAO;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.http.http.ConstUtils;
import com.velvitro.smarteducation.http.http.HttpClientUtil;
import com.velvitro.smarteducation.http.http.ProtocalEngineObserver;
import com.velvitro.smarteducation.jpush.statistics.JCustomUtils;
import com.velvitro.smarteducation.jpush.utils.ExampleUtil;
import com.velvitro.smarteducation.ui.LoginActivity1;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.SharedPreferencesUtils;
import com.velvitro.smarteducation.util.SystemContent;
import com.velvitro.smarteducation.widget.MenuItemView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 首页
 */
public class IndexFragment extends FragmentActivity implements MsgFragment.FragmentInteraction, ProtocalEngineObserver {


    public static BaseFragment indexFragment;
    private int lastIndex;
    public static final String MESSAGE_RECEIVED_ACTION = "com.velvitro.smarteducation.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private long exitTime;
    private UserInfo userInfo;
    private MessageReceiver mMessageReceiver;
    private FrameLayout fLayout;
    private SqlDAO sqlDao;
    private View view;
    private ImageView mTvUnreadCount;
    private int[] defaultMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, which is why the layout is
        // set before super.onCreate here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = View.inflate(this, R.layout.fragment_main, null);
        setContentView(view);
        super.onCreate(savedInstanceState);
        // init must run before initButtom and getContentData: it loads userInfo and sets userType,
        // which picks the bottom menu.
        init();
        initButtom();
        sqlDao = new SqlDAO(IndexFragment.this);
        getContentData();

    }


    public Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // The unread badge shows while any of notice, message or mail counts is above zero.
            if (SystemContent.UNREAD_NOTICE > 0 || SystemContent.UNREAD_MSG > 0 || SystemContent.UNREAD_MAIL > 0) {
                mTvUnreadCount.setVisibility(View.VISIBLE);
            } else {
                mTvUnreadCount.setVisibility(View.INVISIBLE);
            }
        }
    };


    //init
    private void init() {
        // userType 0 is the only case initButtom handles; any other value leaves defaultMenu null
        // and lastIndex 0.
        AppLoader.userType = 0;
        AppLoader.getInstance();
        userInfo = AppLoader.mUserInfo;
        // Push alias and the message receiver are only set up for a logged-in user; otherwise
        // mMessageReceiver stays null.
        if (userInfo != null) {
            registerMessageReceiver();  // used for receive msg
        }
        //用户统计
        JCustomUtils.setJEventCustom(IndexFragment.this, "App_Start", "");

    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
         if (keyCode == KeyEvent.KEYCODE_BACK){
             // The first Back press within any 2-second window only shows a hint and restarts the
             // timer; a second press within 2000 ms ends the app.
             if((System.currentTimeMillis()-exitTime) > 2000){
             Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
             exitTime = System.currentTimeMillis();
             }else {
            	int pid = android.os.Process.myPid();//获取当前进程的ID
                // The process is killed before AppLoader exit runs, so exit may never get the
                // chance to run.
                android.os.Process.killProcess(pid);//杀死当前进程
                AppLoader.getInstance().exit();
                   }
                handled =  true;
                }
         else{
                handled = super.onKeyDown(keyCode, event);
            }
		return handled;
    }


    @Override
    public void process(String message) {
        // Any message from the observer only triggers a badge refresh on the main thread; its text
        // is not used.
        mainHandler.sendEmptyMessage(0);
    }


    //退出登陆
    private void exitToLogin(boolean flag) {
        SharedPreferencesUtils.clear(this);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, LoginActivity1.class);
        intent.putExtra(Const.LOGIN_OUT, flag);
        AppLoader.getInstance();
        // The login id is read before exitclear, since that call runs just after this one.
        intent.putExtra("account", AppLoader.getmUserInfo().getLogin_id());
        AppLoader.getInstance().exitclear();
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JAnalyticsInterface.onPageEnd(this.getApplicationContext(), this.getClass().getCanonicalName());
        // This unregisters mMessageReceiver, which is null when no user was logged in at start.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(mMessageReceiver);

    }

    //for receive customer msg from jpush server
    public void registerMessageReceiver() {
        setAlias();
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // The priority has no effect on delivery through LocalBroadcastManager, which only sees
        // broadcasts from inside this app.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(mMessageReceiver, filter);
    }

    // 极光推送2.别名
    private void setAlias() {
        String alias = userInfo.getUser_id();
// 调用 Handler 来异步设置别名
        mHandler2.sendMessage(mHandler2.obtainMessage(MSG_SET_ALIAS, alias));
    }

    private static final int MSG_SET_ALIAS = 1001;

    private final Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
// 调用 JPush 接口来设置别名。
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj, null, mAliasCallback);
                    break;
            }
        }
    };

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success"+"极光推送别名设置成功";
                    break;

                // Code 6002 is a timeout: the same alias is posted again after 60 000 ms, and this
                // repeats for as long as the result keeps timing out.
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s."+"极光推送别名设置失败，60秒后重试";
// 延迟 60 秒来调用 Handler 设置别名
                    mHandler2.sendMessageDelayed(
                            mHandler2.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                // Any other error is only logged and not retried.
                default:
                    logs = "极光推送设置失败，Failed with errorCode = " + code;
            }

            Log.e("indexLog", logs);
        }

    };


    @Override
    protected void onResume() {
        super.onResume();
        JAnalyticsInterface.onPageStart(this.getApplicationContext(), this.getClass().getCanonicalName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this.getApplicationContext(), this.getClass().getCanonicalName());
    }


    //=====================================底部主菜单==========================
    private void initButtom() {
        fLayout = (FrameLayout) view.findViewById(R.id.fl_content_bottom);
        switch (AppLoader.userType) {
            case 0:
                // All five menu entries are shown, and the first one, notifications, is selected
                // at start.
                defaultMenu = new int[]{0, 1, 2, 3, 4};
                lastIndex = 0;
                break;
            default:
                break;
        }
        MainMenuHolder menuHolder = new MainMenuHolder(this, lastIndex, defaultMenu);
        fLayout.addView(menuHolder.getRootView());
    }

    /**
     * Bottom menu; the indexes follow menuList order: 0 notice, 1 workspace, 2 contacts, 3 mine, 4
     * dynamic wall, and both icon arrays use the same order.
     */
    public class MainMenuHolder extends BaseHolder implements View.OnClickListener {

        private MenuItemView msg, address, work, dynamic, mine;
        private int lIndex;
        private Fragment nowFragment;
        private Context ctx;
        private int[] cannelIcons, selectIcons;
        private int[] argsItem;
        private List<MenuItemView> menuList;


        public MainMenuHolder(Context context, int index, int... args) {
            super(context, index);
            lIndex = index;
            ctx = context;
            argsItem = args;
            initMenuView();
        }

        @Override
        protected View init(int index) {
            menuList = new ArrayList<>();
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_bottom_item, null);
            // The unread badge view lives in this menu layout, so mainHandler works only after
            // this has run.
            mTvUnreadCount = (ImageView) view.findViewById(R.id.img_notice_unread);
            msg = (MenuItemView) view.findViewById(R.id.miv_fragment_msg);//通知
            work = (MenuItemView) view.findViewById(R.id.miv_fragment_work);//工作台
            address = (MenuItemView) view.findViewById(R.id.miv_fragment_address);//通讯录
            mine = (MenuItemView) view.findViewById(R.id.miv_fragment_mine);//我的
            dynamic = (MenuItemView) view.findViewById(R.id.miv_fragment_dynamic);//动态墙
            msg.setOnClickListener(this);
            work.setOnClickListener(this);
            address.setOnClickListener(this);
            mine.setOnClickListener(this);
            dynamic.setOnClickListener(this);

            menuList.add(msg);
            menuList.add(work);
            menuList.add(address);
            menuList.add(mine);
            menuList.add(dynamic);
            return view;
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.miv_fragment_msg: //消息
                    setMenuColor(0);
                    indexFragment = new MsgFragment();
                    initFragment(indexFragment);
                    JCustomUtils.setCountEvent(IndexFragment.this, "通知", new HashMap<String, String>());
                    break;
                case R.id.miv_fragment_address: //通讯录
                    // Contacts is index 2 in menuList, so the colour index is 2 here.
                    setMenuColor(2);
                    indexFragment = new MailListFragment();
                    initFragment(indexFragment);
                    JCustomUtils.setCountEvent(IndexFragment.this, "通讯录", new HashMap<String, String>());
                    break;
                case R.id.miv_fragment_work:
                    setMenuColor(1);
                    indexFragment = new WorkSpaceFragment();
                    initFragment(indexFragment);
                    JCustomUtils.setCountEvent(IndexFragment.this, "工作台", new HashMap<String, String>());
                    break;
                case R.id.miv_fragment_dynamic:
                    setMenuColor(4);
                    indexFragment = new DynamicFragment();
                    initFragment(indexFragment);
                    JCustomUtils.setCountEvent(IndexFragment.this, "动态墙", new HashMap<String, String>());
                    break;
                case R.id.miv_fragment_mine://我的
                    setMenuColor(3);
                    indexFragment = new MyFragment();
                    initFragment(indexFragment);
                    JCustomUtils.setCountEvent(IndexFragment.this, "我的", new HashMap<String, String>());
                    break;
                default:
                    break;
            }
        }

        private void setMenuColor(int index) {
            // The colours are swapped only when a different entry is chosen; tapping the current
            // entry just reloads its fragment.
            if (lIndex != -1 && lIndex != index) {
                MenuItemView curItemView = menuList.get(index);
                curItemView.setTextColor(ctx.getResources().getColor(R.color.title_bg));
                curItemView.setIcon(selectIcons[index]);

                MenuItemView lastItemView = menuList.get(lIndex);
                lastItemView.setTextColor(ctx.getResources().getColor(R.color.index_buttom_text));
                lastItemView.setIcon(cannelIcons[lIndex]);
            }
            lIndex = index;
        }

        //初始化菜单
        private void initMenuView() {
            cannelIcons = new int[]{R.drawable.nav_notice, R.drawable.nav_workspace, R.drawable.dh_tongxunlu,
                    R.drawable.nav_mine, R.drawable.dh_dongtaiqian};
            selectIcons = new int[]{R.drawable.nav_notice_active,
                    R.drawable.nav_workspace_active, R.drawable.dh_tongxunlu_pressed, R.drawable.nav_mine_active,R.drawable.dh_dongtaiqiang_xuanzhong};
            initMenu();
            // These cases do not follow the menuList order (1 opens contacts, 2 opens workspace);
            // only case 0 is reached with the current defaults.
            switch (lIndex) {
                case 0:
                    indexFragment = new MsgFragment();
                    initFragment(indexFragment);
                    break;
                case 1:
                    indexFragment = new MailListFragment();
                    initFragment(indexFragment);
                    break;
                case 2:
                    indexFragment = new WorkSpaceFragment();
                    initFragment(indexFragment);
                    break;
                case 3:
                    indexFragment = new MyFragment();
                    initFragment(indexFragment);
                    break;
                case 4:
                    indexFragment = new DynamicFragment();
                    initFragment(indexFragment);
                    break;
            }
            // The first entry is lit with index_buttom_text_select, while later switches use
            // title_bg.
            MenuItemView curItemView = menuList.get(lIndex);
            curItemView.setTextColor(ctx.getResources().getColor(R.color.index_buttom_text_select));
            curItemView.setIcon(selectIcons[lIndex]);
        }

        //初始化菜单
        private void initMenu() {
            for (int i = 0; i < argsItem.length; i++) {
                // argsItem values are used as menuList indexes, so each must be in 0 to 4.
                menuList.get(argsItem[i]).setVisibility(View.VISIBLE);
            }
        }

        //切换fragment
        private void initFragment(Fragment fragment) {
            nowFragment = fragment;
            try {
                // Each switch creates a new fragment and replaces the frame; any failure of the
                // commit is swallowed and the old fragment stays.
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.fl_content_frame, fragment).commit();
            } catch (Exception e) {
            }

        }


    }


    //for receive customer msg from jpush server
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    // The message text is built but not shown or stored anywhere.
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    //------------------------------------检查通讯录信息-----------------------------------------------
    private void getContentData() {
        Log.e("smarteducation", "MailListFragment_getContentData");
        AppLoader.getInstance();
        // The version is loaded from preferences before the URL is built; 0 is the default when
        // nothing has been stored yet.
        AppLoader.setContentVersion(SharedPreferencesUtils.getInteger(IndexFragment.this, "url_content_vs", 0));
        String url = UrlUtils.getUrl("get_ressbook_synchro");
        AppLoader.getInstance();
        if (AppLoader.getmUserInfo() == null) {
            return;
        }
        String user_id = AppLoader.getmUserInfo().getUser_id();
        AppLoader.getInstance();
        // The query sends the user id, a fixed at value and the last applied contact version, so
        // the server can return only changes after sv; sv is 0 on a first run.
        url = url + "?uid=" + user_id + "&at=" + "97" + "&sv=" + AppLoader.getContentVersion();
        try {
            HttpClientUtil engine = new HttpClientUtil(IndexFragment.this);
            engine.setObserver(IndexFragment.this);
            // The answer comes back through OnProtocalFinished or OnProtocalError with schema
            // 2009, which picks the branch there.
            engine.doGetParams(url, ConstUtils.GET_CONTACTS_SQLITE);
        } catch (Exception ex) {
            org.wlf.filedownloader.base.Log.e("HomeActivity_getContent", ex.getMessage() + "");
        }

    }

    @Override
    public void OnProtocalFinished(Object response, int curSchema) {
        switch (curSchema) {
            // Schema 2009 is the contact sync requested in getContentData; the response is parsed
            // as a list of change batches, each carrying a dml_type, user and org objects, and a
            // version.
            case ConstUtils.GET_CONTACTS_SQLITE:
                PublicListEntity<ContentJsonEntity> pubStr = new Gson().fromJson(response.toString(), new TypeToken<PublicListEntity<ContentJsonEntity>>() {
                }.getType());
                if (pubStr.getCode() == 0) {
                    // A progress dialog covers the whole apply loop and is dismissed only when the
                    // loop finishes normally.
                    final Dialog dialog = DialogUtil.getprocessDialog(IndexFragment.this, "正在更新...");
                    dialog.show();
                    Log.e("smarteducation", "MailListFragment_GET_CONTACTS_SQLITE_start" + pubStr.getMsg());
                    // Batches are applied in server order, and the stored version advances after
                    // each one, so a later batch sees the version written by an earlier one.
                    for (int i = 0; i < pubStr.getData().size(); i++) {
                        //版本号为0时，清空本地联系人和组织
                        AppLoader.getInstance();
                        // The wipe only happens while the stored version is still 0, that is on
                        // the first full download; once the first batch sets a nonzero version,
                        // later batches in the same response no longer clear the tables.
                        if (AppLoader.getContentVersion() == 0) {
                            // The contact table is cleared only when this batch actually brings
                            // users, so an empty user list leaves existing contacts in place.
                            if (pubStr.getData().get(i).getUser_object().size() > 0) {
                                sqlDao.deleteAllContactsItem();
                                AppLoader.getInstance();
                                AppLoader.contactBean = null;
                            }
                            if (pubStr.getData().get(i).getOrg_object().size() > 0) {
                                sqlDao.deleteAllOrganizeItem();
                                AppLoader.getInstance();
                                AppLoader.orgBean = null;
                            }
                        }
                        // An insert batch adds rows without deleting by id first; a user already
                        // present is handled however insertContactsDatas treats duplicates.
                        if (pubStr.getData().get(i).getDml_type().equals("insert")) {
                            List<ContactsBean> contList = new ArrayList<ContactsBean>();
                            for (int j = 0; j < pubStr.getData().get(i).getUser_object().size(); j++) {
                                ContactsBean contentTab = new ContactsBean();
                                contentTab.setCid(pubStr.getData().get(i).getUser_object().get(j).getUser_id());
                                contentTab.setSign_text(pubStr.getData().get(i).getUser_object().get(j).getSign_text());
                                contentTab.setOrg_id(pubStr.getData().get(i).getUser_object().get(j).getDpt_id());
                                contentTab.setMoblie_phone(pubStr.getData().get(i).getUser_object().get(j).getMobile_phone());
                                contentTab.setAvatar(pubStr.getData().get(i).getUser_object().get(j).getUser_img());
                                contentTab.setName(pubStr.getData().get(i).getUser_object().get(j).getUser_name());
                                // Pinyin is stored upper-cased; a null pinyin from the server
                                // is stored empty.
                                contentTab.setPinyin(pubStr.getData().get(i).getUser_object().get(j).getPinyin() == null ? "" : pubStr.getData().get(i).getUser_object().get(j).getPinyin().toUpperCase());
                                contentTab.setInitial(pubStr.getData().get(i).getUser_object().get(j).getInitial());
                                contentTab.setOrg_name(pubStr.getData().get(i).getUser_object().get(j).getDpt_name());
                                contentTab.setOrg_code(pubStr.getData().get(i).getUser_object().get(j).getOrg_code());
                                contentTab.setOrder(pubStr.getData().get(i).getUser_object().get(j).getOrder());
                                contentTab.setNick_name(pubStr.getData().get(i).getUser_object().get(j).getNick_name());
                                contList.add(contentTab);
                            }
                            // After a successful insert the in-memory contact list is rebuilt from
                            // the whole table, not just the new rows, so it mirrors the database;
                            // on failure it is set to null.
                            if (sqlDao.insertContactsDatas(contList)) {
                                AppLoader.getInstance();
                                AppLoader.contactBean = new ArrayList<ContactsBean>();
                                List<ContactsTable> conTab = (List<ContactsTable>) sqlDao.getContacts(ContactsTable.class);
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
                                    // Is_collect is set twice with the same value; the second call
                                    // has no further effect.
                                    conBean.setIs_collect(conTab.get(j).getIs_collect());
                                    conBean.setSelecter(conTab.get(j).isSelecter());
                                    conBean.setOrder(conTab.get(j).getOrder());
                                    AppLoader.getInstance();
                                    AppLoader.contactBean.add(conBean);
                                }
                            } else {
                                AppLoader.getInstance();
                                AppLoader.contactBean = null;
                            }
                            List<OrganizeSqlBean.OrganizeSqlEntity> orgList = new ArrayList<OrganizeSqlBean.OrganizeSqlEntity>();
                            for (int z = 0; z < pubStr.getData().get(i).getOrg_object().size(); z++) {
                                OrganizeSqlBean.OrganizeSqlEntity orgTab = new OrganizeSqlBean.OrganizeSqlEntity();
                                orgTab.setOrg_name(pubStr.getData().get(i).getOrg_object().get(z).getOrg_name());
                                orgTab.setParent_id(pubStr.getData().get(i).getOrg_object().get(z).getParent_id());
                                orgTab.setOrg_id(pubStr.getData().get(i).getOrg_object().get(z).getOrg_id());
                                // Order is stored as text here, so the number is turned into a
                                // string, e.g. 3 becomes "3".
                                orgTab.setOrder(pubStr.getData().get(i).getOrg_object().get(z).getOrder()+"");
                                orgTab.setOrg_code(pubStr.getData().get(i).getOrg_object().get(z).getOrg_code());
                                orgList.add(orgTab);
                            }
                            sqlDao.insertOrganizes(orgList);
                        } else if (pubStr.getData().get(i).getDml_type().equals("update")) {
                            List<ContactsBean> contList = new ArrayList<ContactsBean>();
                            for (int j = 0; j < pubStr.getData().get(i).getUser_object().size(); j++) {
                                sqlDao.deleteContactsItem(pubStr.getData().get(i).getUser_object().get(j).getUser_id());
                                ContactsBean contentTab = new ContactsBean();
                                contentTab.setCid(pubStr.getData().get(i).getUser_object().get(j).getUser_id());
                                contentTab.setSign_text(pubStr.getData().get(i).getUser_object().get(j).getSign_text());
                                contentTab.setOrg_id(pubStr.getData().get(i).getUser_object().get(j).getDpt_id());
                                contentTab.setOrg_name(pubStr.getData().get(i).getUser_object().get(j).getDpt_name());
                                contentTab.setMoblie_phone(pubStr.getData().get(i).getUser_object().get(j).getMobile_phone());
                                contentTab.setAvatar(pubStr.getData().get(i).getUser_object().get(j).getUser_img());
                                contentTab.setName(pubStr.getData().get(i).getUser_object().get(j).getUser_name());
                                contentTab.setPinyin(pubStr.getData().get(i).getUser_object().get(j).getPinyin() == null ? "" : pubStr.getData().get(i).getUser_object().get(j).getPinyin().toUpperCase());
                                contentTab.setInitial(pubStr.getData().get(i).getUser_object().get(j).getInitial());
                                contentTab.setOrder(pubStr.getData().get(i).getUser_object().get(j).getOrder());
                                contentTab.setOrg_code(pubStr.getData().get(i).getUser_object().get(j).getOrg_code());
                                contentTab.setNick_name(pubStr.getData().get(i).getUser_object().get(j).getNick_name());
                                contList.add(contentTab);
                            }
                            if (sqlDao.insertContactsDatas(contList)) {
                                AppLoader.getInstance();
                                AppLoader.contactBean = new ArrayList<ContactsBean>();
                                List<ContactsTable> conTab = (List<ContactsTable>) sqlDao.getContacts(ContactsTable.class);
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
                                    AppLoader.getInstance();
                                    AppLoader.contactBean.add(conBean);
                                }
                            } else {
                                AppLoader.getInstance();
                                AppLoader.contactBean = null;
                            }
                            List<OrganizeSqlBean.OrganizeSqlEntity> orgList = new ArrayList<OrganizeSqlBean.OrganizeSqlEntity>();
                            for (int z = 0; z < pubStr.getData().get(i).getOrg_object().size(); z++) {
                                // Organisations are updated the same way: the old row with this
                                // org id is removed before the new one is queued for insert.
                                sqlDao.deleteOrganizeData(pubStr.getData().get(i).getOrg_object().get(z).getOrg_id());
                                OrganizeSqlBean.OrganizeSqlEntity orgTab = new OrganizeSqlBean.OrganizeSqlEntity();
                                orgTab.setOrg_name(pubStr.getData().get(i).getOrg_object().get(z).getOrg_name());
                                orgTab.setParent_id(pubStr.getData().get(i).getOrg_object().get(z).getParent_id());
                                orgTab.setOrg_id(pubStr.getData().get(i).getOrg_object().get(z).getOrg_id());
                                orgTab.setOrder(pubStr.getData().get(i).getOrg_object().get(z).getOrder()+"");
                                orgTab.setOrg_code(pubStr.getData().get(i).getOrg_object().get(z).getOrg_code());
                                orgList.add(orgTab);
                            }
                            sqlDao.insertOrganizes(orgList);
                        } else if (pubStr.getData().get(i).getDml_type().equals("delete")) {
                            for (int j = 0; j < pubStr.getData().get(i).getUser_object().size(); j++) {
                                sqlDao.deleteContactsItem(pubStr.getData().get(i).getUser_object().get(j).getUser_id());
                            }
                            for (int z = 0; z < pubStr.getData().get(i).getOrg_object().size(); z++) {
                                sqlDao.deleteOrganizeData(pubStr.getData().get(i).getOrg_object().get(z).getOrg_id());
                            }
                        }
                        AppLoader.getInstance();
                        // The version is saved both in memory and in preferences after every
                        // batch; if an exception stops the loop, the batches already applied keep
                        // their version, and the next sync resumes from there.
                        AppLoader.setContentVersion(pubStr.getData().get(i).getVersion());
                        // getContentData reads this same "url_content_vs" key on the next start
                        // and sends it as sv, so only later changes are requested.
                        SharedPreferencesUtils.saveInteger(IndexFragment.this, "url_content_vs", pubStr.getData().get(i).getVersion());
                    }
                    Log.e("smarteducation", "MailListFragment_GET_CONTACTS_SQLITE_end" + pubStr.getMsg());
                    dialog.dismiss();
                } else {
                    // A nonzero code applies no changes and leaves the stored version as it was.
                    Log.e("smarteducation", "MailListFragment_GET_CONTACTS_code = 1" + pubStr.getMsg());
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void OnProtocalError(int errorCode, int curSchema) {
        org.wlf.filedownloader.base.Log.e("Home", curSchema + "");
        MobclickAgent.onEvent(this, "IndexFragment----" + curSchema + "----" + errorCode);
    }
}
