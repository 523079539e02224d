/*
 * Runs the login screen, which has two modes: account with password, or phone with an SMS code.
 * Every network action first passes a storage and phone-state permission check. It then makes a
 * user_auth call, whose reply loads hosts, app id, company data and secrets into AppLoader's URL
 * settings. That reply's permission callback dispatches on loginmode to the password login, the
 * code login or the code request, and every reply comes back through OnProtocalFinished keyed by
 * the ConstUtils request id. On success the profile and workspace list go to SharedPreferences and
 * AppLoader.mUserInfo, IM login starts and HomeActivity opens, while CountHandle drives the resend
 * countdown.
 */
package com.velvitro.smarteducation.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.BaseActivity;
import com.velvitro.smarteducation.activity.ChangePasswordActivity;
import com.velvitro.smarteducation.activity.WebViewActivity;
import com.velvitro.smarteducation.base.PublicEntity;
import com.velvitro.smarteducation.bean.AuthApiBean;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.db.bean.UserInfoType;
import com.velvitro.smarteducation.db.dao.SqlDAO;
import com.velvitro.smarteducation.frament.HomeActivity;
import com.velvitro.smarteducation.http.AESUtils;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.RespEntity;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.http.http.ConstUtils;
import com.velvitro.smarteducation.http.http.HttpClientUtil;
import com.velvitro.smarteducation.http.http.ProtocalEngineObserver;
import com.velvitro.smarteducation.im.sample.LoginSampleHelper;
import com.velvitro.smarteducation.jpush.statistics.JCustomUtils;
import com.velvitro.smarteducation.logger.L;
import com.velvitro.smarteducation.util.AppUtils;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.util.DialogUtils;
import com.velvitro.smarteducation.util.IMInitClass;
import com.velvitro.smarteducation.util.NetUtil;
import com.velvitro.smarteducation.util.SharedPreferencesUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.util.permission.HiPermission;
import com.velvitro.smarteducation.util.permission.PermissionCallback;
import com.velvitro.smarteducation.util.permission.PermissionItem;
import com.velvitro.smarteducation.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：用户登录
 */
@ContentView(R.layout.activity_login2)
public class LoginActivity1 extends BaseActivity implements ProtocalEngineObserver {
    private CheckBox cbAgree; // 同意协议
    /**
     * Profile from the last successful code login, set in OnProtocalFinished before it is passed
     * to saveData.
     */
    private UserInfo getUserInfo;
    /**
     * Sent to HomeActivity as user_role; only the account path assigns it, to 0, so the phone path
     * passes the field's default of 0.
     */
    private int role;
    /**
     * Created in init; its round dialog is the progress spinner shown during requests and
     * dismissed on failures, permission refusal and onDestroy.
     */
    private DialogUtils dialogUtils;
    // 记住密码
    @ViewInject(R.id.keep_password)
    private ImageView keeppassword;
    /**
     * Remember-password flag, loaded from the isber_password preference in init and toggled by
     * onKeeppassClick; saveData reads it to decide whether the password is stored.
     */
    private boolean ischecked = true;
    private TextView tvVersion;
    private SqlDAO sqlDao;
    /**
     * Account or phone number captured at click time and reused after the auth round trip, because
     * the final login request is built in a later callback.
     */
    private String mAccount;
    /**
     * Password captured by the account path; the phone path never assigns it.
     */
    private String mPassword;
    /**
     * Value sent as sms_type when a verification code is requested.
     */
    private int sms_type = 20;

    // 为1时登录成功后直接关闭页面
    private int join_type;

    private TextView mTvCount; // 账号登录
    private TextView mTvPhone; // 手机号码登录
    /**
     * Underline under the account tab, visible only in account mode; viewLineTwo is its
     * counterpart for phone mode.
     */
    private View viewLineOne;
    private View viewLineTwo;
    private boolean isCount = true; // true  账号登录  false 手机号码登录
    private TextInputLayout mTilCount;
    private TextInputLayout mTilPw;
    private EditText mEtCount;
    private EditText mEtPassWord;
    private TextView mTvForget;  // 忘记密码
    private ImageView imgLogin; // 登录图标
    private TextView mTvCode;   //获取验证码
    /**
     * Countdown handler: message 1001 advances the resend timer, and any other what resets it.
     */
    private CountHandle countHandle = new CountHandle(this);
    /**
     * Number shown in the resend label; it counts down from 59 and goes back to 59 when the timer
     * ends or is cancelled.
     */
    private int count = 59;
    /**
     * Guards the get-code action. It is cleared when a code request starts and set again only by
     * CountHandle's reset, so repeated taps during a request or countdown do nothing.
     */
    private boolean clickAble = true;
    /**
     * True while the countdown runs; the phone tab uses it to show the remaining count instead of
     * the get-code prompt.
     */
    private boolean isRun = false;

    /**
     * 0 for account login and 1 for phone login or code requests. It is sent as mt in the auth
     * URL, and when it is 0 the auth reply also writes the server settings to SharedPreferences.
     */
    private int mt = 0; // 访问方式

    //登录方式 0常规登录 1短信登录 2发送验证码
    private int loginmode = -1;

    //验证方式 1密码验证登录 2验证码登录
    private int loginchecktype = -1;
    private TextView tv_agree_hide;
    private TextView tv_privacy_hide;
    private static final int REQUEST_CODE_PERMISSION = 1;
    /**
     * 权限列表
     */
    private List<PermissionItem> permissionItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: injection binds the annotated views and click handlers, initUI looks up
        // the remaining views, and init and initListener then use them.
        ViewUtils.inject(this);
        initUI();
        init();
        initListener();
    }

    /**
     * Tab switching keeps isCount as the single mode flag read by onLoginClick, and clears both
     * fields on each switch.
     */
    private void initListener() {
        mTvCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when leaving phone mode, so tapping the tab that is already active
                // does not wipe what was typed.
                if (!isCount) {
                    mEtCount.setText("");
                    mEtPassWord.setText("");
                    mTilCount.setHint("账号");
                    mTilPw.setHint("密码");
                    // Restores masked text entry, since phone mode switched this field to plain
                    // numbers for the code.
                    mEtPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    viewLineOne.setVisibility(View.VISIBLE);
                    mTvCount.setTextColor(getResources().getColor(R.color.title_bg));
                    viewLineTwo.setVisibility(View.GONE);
                    mTvPhone.setTextColor(getResources().getColor(R.color.color_999999));

                    mTvForget.setVisibility(View.VISIBLE);
                    mTvCode.setVisibility(View.GONE);
                    isCount = true;
                }
            }
        });

        mTvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when leaving account mode; it relabels the fields as phone number and
                // code and shows the get-code label in place of forgot-password.
                if (isCount) {
                    mEtCount.setText("");
                    mEtPassWord.setText("");
                    mTilCount.setHint("手机号");
                    mTilPw.setHint("验证码");
                    // The second field now takes the numeric SMS code rather than a password.
                    mEtPassWord.setInputType(InputType.TYPE_CLASS_NUMBER);
                    viewLineOne.setVisibility(View.GONE);
                    mTvCount.setTextColor(getResources().getColor(R.color.color_999999));
                    viewLineTwo.setVisibility(View.VISIBLE);
                    mTvPhone.setTextColor(getResources().getColor(R.color.title_bg));
                    mTvForget.setVisibility(View.GONE);
                    mTvCode.setVisibility(View.VISIBLE);
                    // If a countdown started earlier is still running, shows its remaining count
                    // so the label matches CountHandle's state.
                    if (!isRun) {
                        mTvCode.setText("获取验证码");
                        mTvCode.setTextColor(getResources().getColor(R.color.color_F08509));
                    } else {
                        mTvCode.setText("重新发送(" + count + ")");
                        mTvCode.setTextColor(getResources().getColor(R.color.color_999999));
                    }
                    isCount = false;
                }
            }
        });
    }


    private void initUI() {
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        viewLineOne = findViewById(R.id.view_chose_line);
        viewLineTwo = findViewById(R.id.view_chose_line_two);
        mEtCount = (EditText) findViewById(R.id.et_count);
        mEtPassWord = (EditText) findViewById(R.id.et_pw);
        mTvForget = (TextView) findViewById(R.id.tv_forget);
        mTilCount = (TextInputLayout) findViewById(R.id.til_count);
        mTilPw = (TextInputLayout) findViewById(R.id.til_pw);
        mTvCode = (TextView) findViewById(R.id.tv_code);
        tvVersion = (TextView) findViewById(R.id.tv_login_version);
        tv_privacy_hide = (TextView) findViewById(R.id.tv_privacy_hide);
        tv_agree_hide = (TextView) findViewById(R.id.tv_agree_hide);
        cbAgree = (CheckBox) this.findViewById(R.id.cb_agree);
        // Default hints match account mode, the mode isCount starts in.
        mTilCount.setHint("账号");
        mTilPw.setHint("密码");
        imgLogin = (ImageView) findViewById(R.id.img_logoimg);

    }

    public void showDialog() {
        // Shown from init when the intent carries Const.LOGIN_OUT; it cannot be cancelled, so it
        // closes only through its button.
        CustomDialog.Builder builder = new CustomDialog.Builder(this).setTitle("异常登录").setMessage("您的账号在其它端登录，请重新登录");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Reads the intent extras, builds the permission list and restores the agreement and
     * remember-password states from preferences.
     */
    private void init() {
        sqlDao = new SqlDAO(AppLoader.getInstance());
        boolean isExist = getIntent().getBooleanExtra(Const.LOGIN_OUT, false);
        if (isExist) {
            showDialog();
        }
        dialogUtils = new DialogUtils(this);
        dialogUtils.getLoading();
        // A login_join value of 1 makes a successful password login finish this screen instead of
        // opening HomeActivity.
        join_type = getIntent().getIntExtra("login_join", 0);
        tvVersion.setText(AppUtils.getAppName(this) + "v" + AppUtils.getVersionName(this));
        final String tempAccount = getIntent().getStringExtra("account");
        // A passed-in account is filled in with the cursor at its end. When remember-password is
        // on, the stored account loaded at the end of init replaces it.
        if (!TextUtils.isEmpty(tempAccount)) {
            mEtCount.setText(tempAccount);
            mEtCount.setSelection(tempAccount.length());
        }


        // 创建权限列表
        permissionItems = new ArrayList<PermissionItem>();
        // 添加存储与手机状态权限
        permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "SD卡写入", R.drawable.permission_ic_storage));
        permissionItems.add(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "SD卡读取", R.drawable.permission_ic_storage));
        // The same three permissions are checked before every network action; READ_PHONE_STATE
        // covers the device serial read in getAuth.
        permissionItems.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE, "手机状态", R.drawable.permission_ic_phone));


        mEtPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        // guideAgree holds 1 when the agreement box was last checked; any other value leaves the
        // box unchecked.
        int isClick = SharedPreferencesUtils.getInteger(this, "guideAgree", 0);

        if (isClick == 1) {
            cbAgree.setChecked(true);
        } else {
            cbAgree.setChecked(false);
        }

        cbAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every tap writes the new state, so the box keeps its state across restarts.
                if (cbAgree.isChecked()) {
                    SharedPreferencesUtils.saveInteger(LoginActivity1.this, "guideAgree", 1);
                } else {
                    SharedPreferencesUtils.saveInteger(LoginActivity1.this, "guideAgree", 0);
                }
            }
        });


        // Both links open WebViewActivity, passing a title in the filename extra and a page
        // address in the url extra.
        tv_agree_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentC = new Intent();
                intentC.setClass(LoginActivity1.this, WebViewActivity.class);
                intentC.putExtra("filename", "用户协议");
                intentC.putExtra("url", "http://res.campus-portal.example/app_client/agreejsy.html");
                startActivity(intentC);
            }
        });

        tv_privacy_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentC = new Intent();
                intentC.setClass(LoginActivity1.this, WebViewActivity.class);
                intentC.putExtra("filename", "隐私政策");
                intentC.putExtra("url", "http://res.campus-portal.example/app_client/privacyjsy.html");
                startActivity(intentC);
            }
        });

        imgLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Remember-password is on unless the stored flag is exactly "0", and the default "0"
        // leaves it off on first run. When it is on, the saved account and password are filled in.
        ischecked = !"0".equals(SharedPreferencesUtils.getString(this, "isber_password", "0"));
        if (ischecked) {
            mEtCount.setText(SharedPreferencesUtils.getString(this, "account", ""));
            mEtPassWord.setText(SharedPreferencesUtils.getString(this, "password", ""));
        }
    }

    /**
     * 点击登录事件
     */

    @TargetApi(Build.VERSION_CODES.M)
    @OnClick(R.id.tv_login)
    private void onLoginClick(View v) {
        // Account-path checks run in order: empty account, empty password, trimmed length under 6,
        // then the agreement box; the first failure shows a toast and stops. Example: " abc12 "
        // trims to 5 characters and is rejected.
        if (isCount) {

            mAccount = mEtCount.getText().toString();
            mPassword = mEtPassWord.getText().toString();

            if (TextUtils.isEmpty(mAccount)) {
                ToastUtils.show(this, "账号不能为空");
                return;
            }
            if (TextUtils.isEmpty(mPassword)) {
                ToastUtils.show(this, "密码不能为空");
                return;
            }
            if (mPassword.trim().length() < 6) {
                ToastUtils.show(this, "密码长度不得少于6位");
                return;
            }

            if (!cbAgree.isChecked()) {
                ToastUtils.show(this, "登录失败,同意隐私政策及用户协议才可登录");
                return;
            }

            // These values outlive this call. loginmode 0 later routes the auth reply to getLogin,
            // and mt 0 makes that reply store the server settings.
            role = 0;
            mt = 0;
            loginmode = 0;
            loginchecktype = 1;
            try {
                // The spinner appears before the permission check, which is why onClose dismisses
                // it when the user refuses.
                dialogUtils.getRoundDialog().show();
            } catch (Exception e) {

            }
            HiPermission.create(this)
                    .title(getString(R.string.permission_cus_title))
                    .permissions(permissionItems)
                    .msg(getString(R.string.permission_cus_msg))
                    .animStyle(R.style.PermissionAnimScale)
                    .style(R.style.PermissionDefaultBlueStyle)
                    .checkMutiPermission(new PermissionCallback() {
                        @Override
                        public void onClose() {
                            if (dialogUtils != null) {
                                dialogUtils.getRoundDialog().dismiss();
                            }
                            ToastUtils.show(LoginActivity1.this, "不开启权限无法使用 \n 请在'系统设置'-应用管理里把相关权限打开");
                        }

                        @Override
                        public void onFinish() {
                            // The auth call comes first; the actual login request is sent from the
                            // auth reply.
                            getAuth(mAccount, mPassword, loginchecktype, mt);
                        }

                        @Override
                        public void onDeny(String permission, int position) {
                            Log.e("LoginActivity_onDeny", "" + permission);
                        }

                        @Override
                        public void onGuarantee(String permission, int position) {


                            Log.e("onGuarantee", "" + permission);

                        }
                    });
        } else { // 手机号码登录
            // Phone-path checks run in order: agreement box, non-empty code, then the trimmed
            // number through Util.isMobileNO.
            String num = mEtCount.getText().toString();
            if (!cbAgree.isChecked()) {
                ToastUtils.show(this, "登录失败,同意隐私协议才可登录");
                return;
            }
            if (TextUtils.isEmpty(mEtPassWord.getText().toString())) {
                ToastUtils.show(this, "验证码不能为空");
                return;
            }

            if (!Util.isMobileNO(num.trim())) {
                ToastUtils.show(this, "请输入正确的手机号码！");
                return;
            }

            if (!TextUtils.isEmpty(mEtPassWord.getText().toString())) {
                // loginmode 1 sends the auth reply to getVerifyCodeLogin, which reads the code
                // from the second field at that moment rather than from a saved copy.
                loginmode = 1;
                mt = 1;
                loginchecktype = 2;
                mAccount = num.toString();
                HiPermission.create(this)
                        .title(getString(R.string.permission_cus_title))
                        .permissions(permissionItems)
                        .msg(getString(R.string.permission_cus_msg))
                        .animStyle(R.style.PermissionAnimScale)
                        .style(R.style.PermissionDefaultBlueStyle)
                        .checkMutiPermission(new PermissionCallback() {
                            @Override
                            public void onClose() {
                                if (dialogUtils != null) {
                                    dialogUtils.getRoundDialog().dismiss();
                                }
                                ToastUtils.show(LoginActivity1.this, "不开启权限无法使用 \n 请在'系统设置'-应用管理里把相关权限打开");
                            }

                            @Override
                            public void onFinish() {
                                // Unlike the account path, here the spinner appears only after
                                // permissions are granted.
                                try {
                                    dialogUtils.getRoundDialog().show();
                                } catch (Exception e) {

                                }
                                getAuth(mAccount, mPassword, loginchecktype, mt);
                            }

                            @Override
                            public void onDeny(String permission, int position) {
                                Log.e("LoginActivity_onDeny", "" + permission);
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {

                                Log.e("onGuarantee", "" + permission);
                            }
                        });
            } else {
                ToastUtils.show(this, "验证码不能为空！");
                return;
            }
        }

    }

    /**
     * 点击记住密码事件
     */
    @OnClick(R.id.cancel_online)
    private void onKeeppassClick(View v) {
        // Only flips the flag and icon; nothing is stored until saveData runs after a successful
        // login.
        if (ischecked == true) {
            keeppassword.setImageResource(R.drawable.jizhumima);
            ischecked = false;
        } else {
            keeppassword.setImageResource(R.drawable.jizhumima_xuanzhong);
            ischecked = true;
        }

    }

    /**
     * 点击找回密码事件
     */
    @OnClick(R.id.tv_forget)
    private void onFindPasswordClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, ChangePasswordActivity.class);
        intent.putExtra(Const.CHANGEPASSWORD_TYPE, 1);
        startActivity(intent);

    }

    @Override
    public void onBackPressed() {
        // Back opens the launcher and leaves this activity in place rather than finishing it.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }


    private void getAuth(String account, String psw, int check_type, int mt) {
        // The same millisecond timestamp goes into the encrypted token and into apptimestamp in
        // the URL.
        String timestamp = String.valueOf(System.currentTimeMillis());

        AppLoader.getInstance();
        AppLoader.setUrlApi();

        String url_token;
        String aestoken;
        try {
            url_token = ParamUtils.getTokenParams(timestamp).toString();
            // Token parameters are AES-encrypted with the current HTTP secret, and line breaks are
            // removed so the result fits in one query value. Any failure shows a toast and sends
            // nothing.
            aestoken = AESUtils.encrypt(url_token, AppLoader.getUrlApi().getHttpSecret()).replaceAll("[\r\n]", "");
        } catch (Exception e) {
            ToastUtils.show(this, "地址查询失败");
            return;
        }
        AppLoader.getInstance();
        AppLoader.infoHttp();
        AppLoader.getInstance();
        // The user_auth URL carries mt, the app id, the timestamp, the token and the user id from
        // AppLoader's URL settings.
        String urlHeader = AppLoader.getUrlApi().getHost() + "/v1/app/user_auth?mt=" + mt + "&app_id=" + AppLoader.getUrlApi().getAppID() + "&apptimestamp=" + timestamp + "&token=" + aestoken + "&user_id=" + AppLoader.getUrlApi().getUserId();
        Log.e("Login_URL", urlHeader);
        HttpClientUtil engine = new HttpClientUtil(this);
        engine.setObserver(this);
        ParamUtils param = new ParamUtils();
        param.addBizParam("login_id", account);
        // A code request (loginmode 2) sends only login_id and device data; the check_type
        // argument is used only for modes 0 and 1.
        if (loginmode == 1 || loginmode == 0) {
            param.addBizParam("psw", psw);
            param.addBizParam("user_login_type", 2);
            param.addBizParam("check_type", check_type);
        }
        // Reads a device serial, which needs READ_PHONE_STATE; both callers of getAuth in this
        // class reach it from a permission onFinish callback.
        String immeCode = AppUtils.readTelephoneSerialNum(this);
        String infos = "";
        // The device description is a JSON string of manufacturer, product and SDK; if building it
        // fails, an empty string is sent instead.
        JSONObject jinfo = new JSONObject();
        try {
            jinfo.put("manufacturer", android.os.Build.MANUFACTURER);//设备制造商
            jinfo.put("product", android.os.Build.PRODUCT);//产品名称
            jinfo.put("version", android.os.Build.VERSION.SDK);//SDK版本
            infos = jinfo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        param.addBizParam("system_info", infos);//手机信息
        param.addBizParam("imme_code", immeCode);

        // The reply arrives in OnProtocalFinished as GET_API_AUTH.
        engine.doAuthPost(urlHeader, param, ConstUtils.GET_API_AUTH);
    }

    /**
     * 功能：登陆网络请求方法
     *
     * @param account 账号
     * @param psw     登录密码
     */
    private void getLogin(String account, String psw) {
        AppLoader.getInstance();
        String urlHeader;
        // The endpoint key depends on the company id set by the auth reply: "userLogins" when it
        // equals "c000" ignoring case, otherwise "userLogin". The reply is handled as
        // ConstUtils.LOGIN.
        if (!AppLoader.getUrlApi().getComp_id().toLowerCase().equals("c000".toLowerCase())) {
            urlHeader = UrlUtils.getUrl("userLogin");
        } else {
            urlHeader = UrlUtils.getUrl("userLogins");
        }

        HttpClientUtil engine = new HttpClientUtil(this);
        ParamUtils param = new ParamUtils();
        engine.setObserver(this);

        param.addBizParam("login_id", account);
        param.addBizParam("psw", psw);
        param.addBizParam("user_login_type", 2);
        param.addBizParam("check_type", 1); //1  为验证密码登录 2为验证码登录
        param.setSecret(true);
        engine.doPost(urlHeader, param, ConstUtils.LOGIN);
    }

    /**
     * Called from the auth reply for loginmode 1; the reply is handled as VERIFY_CODE_LOGIN.
     */
    private void getVerifyCodeLogin(String phone, String verify) {
        String urlHeader = UrlUtils.getUrl("userLogin");

        HttpClientUtil engine = new HttpClientUtil(this);
        ParamUtils param = new ParamUtils();
        engine.setObserver(this);

        param.addBizParam("login_id", phone);
        // The password is sent empty and the code goes in phone_code, matching check_type 2.
        param.addBizParam("psw", "");
        param.addBizParam("user_login_type", 2);
        param.addBizParam("check_type", 2); //1 为验证密码登录 2为验证码登录
        param.addBizParam("phone_code", verify); // 手机验证码
        param.setSecret(true);
        engine.doPost(urlHeader, param, ConstUtils.VERIFY_CODE_LOGIN);
    }

    /**
     * 功能：保存信息至SharedPreferences方法
     *
     * @param info    登录返回的用户信息实体
     * @param account 用户账号
     * @param psw     用户密码
     */
    private void saveData(UserInfo info, String account, String psw) {
        // Rewrites every profile key on each login, so values left by a previous user are
        // replaced.
        SharedPreferencesUtils.saveString(this, "card_no", info.getCard_no());
        SharedPreferencesUtils.saveString(this, "email", info.getEmail());
        SharedPreferencesUtils.saveString(this, "head_img", info.getHead_img());
        SharedPreferencesUtils.saveString(this, "login_id", info.getLogin_id());
        SharedPreferencesUtils.saveString(this, "login_pwd", info.getLogin_pwd());
        SharedPreferencesUtils.saveString(this, "mobile_phone", info.getMobile_phone());
        SharedPreferencesUtils.saveString(this, "nick_name", info.getNick_name());
        SharedPreferencesUtils.saveInteger(this, "sex", info.getSex());
        SharedPreferencesUtils.saveString(this, "sign_img", info.getSign_img());
        // Status is stored under the key "statues" as spelled here, and any reader must use that
        // same key.
        SharedPreferencesUtils.saveInteger(this, "statues", info.getStatus());
        SharedPreferencesUtils.saveString(this, "telephone", info.getTelephone());
        SharedPreferencesUtils.saveString(this, "true_name", info.getTrue_name());
        SharedPreferencesUtils.saveString(this, "user_id", info.getUser_id());
        SharedPreferencesUtils.saveInteger(this, "user_type", info.getUser_type());
        SharedPreferencesUtils.saveInteger(this, "permissions", info.getPermissions());
        SharedPreferencesUtils.saveInteger(this, "modify_pwd", info.getIs_modify_pwd());
        // create_time records in milliseconds when this login was saved.
        SharedPreferencesUtils.saveLong(this, "create_time", System.currentTimeMillis());
        SharedPreferencesUtils.saveString(this, "account", account);
        // With remember-password off, the stored password is blanked and isber_password set to
        // "0", which init reads back to skip pre-filling.
        SharedPreferencesUtils.saveString(this, "password", ischecked ? psw : "");
        SharedPreferencesUtils.saveInteger(this, "push_type", info.getPush_type());
        SharedPreferencesUtils.saveString(this, "isber_password", ischecked ? "1" : "0");
        // A module list from the server yields only the enabled modules; without one, the full
        // default workspace list is stored.
        if (info.getUser_moudle() != null) {
            String str = initManagers(info.getUser_moudle());
            SharedPreferencesUtils.saveString(this, "workspace_manager", str);
        } else {
            String str = initManager();
            SharedPreferencesUtils.saveString(this, "workspace_manager", str);
        }
    }

    /**
     * 功能：根据用户模块初始化工作台数据方法
     *
     * @return 工作台数据JSON字符串
     */
    private String initManagers(List<UserInfoType> user_moudle) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = null;
        try {
            // Output follows the order of Const.table_texts, not of user_moudle, and every
            // matching module with status "1" adds an entry, so duplicate names give duplicate
            // entries. Const.images and Const.descriptions share the index i. Example: table_texts
            // [A, B] and modules [B with "1", A with "0"] produce only B.
            for (int i = 0; i < Const.table_texts.length; i++) {
                for (UserInfoType userManager : user_moudle) {
                    if (userManager.getMoudle_name().equals(Const.table_texts[i])) {
                        if (userManager.getStatus().equals("1")) {
                            jsonObject = new JSONObject();
                            jsonObject.put("id", userManager.getMoudle_code());
                            jsonObject.put("res", Const.images[i]);
                            jsonObject.put("title", userManager.getMoudle_name());
                            jsonObject.put("descrepiton", Const.descriptions[i]);
                            // type is the module status, always "1" here because of the check
                            // above.
                            jsonObject.put("type", userManager.getStatus());
                            jsonArray.put(jsonObject);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSON error ends the loops, and the entries built so far are returned.
        return jsonArray.toString();
    }

    /**
     * 功能：初始化全部工作台数据方法
     *
     * @return 工作台数据JSON字符串
     */
    private String initManager() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < Const.table_texts.length; i++) {
                // Five named modules are left out of the default list; every other entry takes its
                // id from Const.tId at the same index and gets type "1".
                if (Const.table_texts[i].equals("邮箱")
                        || Const.table_texts[i].equals("视频会议")
                        || Const.table_texts[i].equals("电话会议")
                        || Const.table_texts[i].equals("云课堂")
                        || Const.table_texts[i].equals("财务云")) {
                    continue;
                }
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("id", Const.tId[i]);
                jsonObject.put("res", Const.images[i]);
                jsonObject.put("title", Const.table_texts[i]);
                jsonObject.put("descrepiton", Const.descriptions[i]);
                jsonObject.put("type", "1");
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // As in initManagers, a JSON error returns the entries built before it.
        return jsonArray.toString();
    }


    /**
     * 功能：跳转主界面方法
     */
    private void startIntent() {
        //记录此次启动版本号
        int code = AppUtils.getVersionCode(AppLoader.getInstance());
        SharedPreferencesUtils.saveInteger(AppLoader.getInstance(), "init_start", code);
        Log.e("isLogin", code + "");
        Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        intent.putExtra("user_role", role);
        startActivity(intent);
        // Finishing removes the login screen, so back from HomeActivity does not return here.
        finish();
    }

    /**
     * Requests an SMS code. After the permission check it strips spaces from the number, validates
     * it and, if clickAble allows, starts the auth call with loginmode 2 so the auth reply calls
     * getVerifycode. The countdown starts only once the code request succeeds.
     */
    @OnClick(R.id.tv_code)
    private void onGetverifycodeClick(View view) {

        HiPermission.create(this)
                .title(getString(R.string.permission_cus_title))
                .permissions(permissionItems)
                .msg(getString(R.string.permission_cus_msg))
                .animStyle(R.style.PermissionAnimScale)
                .style(R.style.PermissionDefaultBlueStyle)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        if (dialogUtils != null) {
                            dialogUtils.getRoundDialog().dismiss();
                        }
                        ToastUtils.show(LoginActivity1.this, "不开启权限无法使用 \n 请在'系统设置'-应用管理里把相关权限打开");
                    }

                    @Override
                    public void onFinish() {

                        String num = mEtCount.getText().toString().replace(" ", "");
                        if (!Util.isMobileNO(num)) {
                            ToastUtils.show(LoginActivity1.this, "请输入正确的手机号码！");
                        } else {
                            if (clickAble) {
                                loginmode = 2;
                                // Cleared before the request so a second tap is ignored;
                                // CountHandle's reset sets it back after the countdown or after a
                                // failure.
                                clickAble = false;
                                mt = 1;
                                getAuth(num, "", 2, mt);
                            }
                        }
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        Log.e("LoginActivity_onDeny", "" + permission);
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {

                        Log.e("onGuarantee", "" + permission);
                    }
                });


    }

    /**
     * Called only from the auth reply's onFinish for loginmode 2; the reply returns as
     * GET_VERIFY_CODE.
     */
    private void getVerifycode() {
        String urlHeader = UrlUtils.getUrl("getverifycode");
        HttpClientUtil engine = new HttpClientUtil(this);
        engine.setObserver(this);
        ParamUtils param = new ParamUtils();
        param.addBizParam("sms_type", sms_type);
        // The number is read from the field again when the request is built, with spaces removed
        // as in onGetverifycodeClick.
        param.addBizParam("mobile_phone", mEtCount.getText().toString().replace(" ", ""));

        engine.doPostParams(urlHeader, param, ConstUtils.GET_VERIFY_CODE);
    }

    /**
     * 接口调用成功回调方法
     */
    @Override
    public void OnProtocalFinished(Object obj, int current) {
        // Dispatches on the request id given to HttpClientUtil, and each branch parses its own
        // reply shape: raw RespEntity, Parser or PublicEntity.
        L.i("LoginActivity/OnProtocalFinished", "" + current);

        if (current == ConstUtils.LOGIN) {
            RespEntity<String> loginData = new Gson().fromJson(obj.toString(), RespEntity.class);
            // Code 0 means success for the login endpoints; the auth endpoint below uses 200
            // instead.
            if (loginData.getCode() == 0) {
                String SEC_KEY = UrlUtils.getHttpSecret();
                // The success path runs only when is_encrypt is 1. The data field is then
                // AES-decrypted with the HTTP secret and parsed as UserInfo.
                if (loginData.getIs_encrypt() == 1) {
                    String encryptStr = loginData.getData().toString();
                    String dataJsonStr = AESUtils.decrypt(encryptStr, SEC_KEY);
                    L.d(loginData.getMsg());
                    UserInfo userInfo = new Gson().fromJson(dataJsonStr, UserInfo.class);
                    // Account and password are read from the fields when the reply arrives;
                    // saveData stores the password only when remember-password is on.
                    saveData(userInfo, mEtCount.getText().toString(), mEtPassWord.getText().toString());
                    AppLoader.getInstance();
                    AppLoader.mUserInfo = userInfo;
                    // 登录统计
                    JCustomUtils.setLoginStats(this, "账号", true, new HashMap<String, String>());

                    // A join_type of 1 closes this screen and returns to the caller; otherwise IM
                    // login starts and HomeActivity opens.
                    if (join_type == 1) {
                        finish();
                    } else {


                        new IMInitClass(this).LoginIM(userInfo.getUser_id().toString(), "123456", 0);

                        startIntent();
                    }
                    // 没有appkey时使用默认值
                    if (TextUtils.isEmpty("YOUR_IM_APP_KEY")) {
                        LoginSampleHelper.APP_KEY = "cntaobao";
                    }


                }
            } else {
                // Failures are sent to analytics as request id and message, shown as a centred
                // toast, and the spinner is closed.
                MobclickAgent.onEvent(this, current + "----" + loginData.getMsg());
                ToastUtils.showCenter(this, loginData.getMsg());
                dialogUtils.getRoundDialog().dismiss();

            }
        } else if (current == ConstUtils.VERIFY_CODE_LOGIN) {
            // The code-login reply is parsed straight into a typed UserInfo, with no decryption
            // step.
            RespEntity<UserInfo> infos = Parser.toRespEntity(obj.toString(), UserInfo.class);
            if (infos.getCode() == 0) {

                getUserInfo = infos.getData();
                // An empty password is stored, so a login code is never remembered as a password.
                saveData(getUserInfo, mEtCount.getText().toString(), "");
                AppLoader.getInstance();
                AppLoader.mUserInfo = getUserInfo;
                JCustomUtils.setLoginStats(this, "验证码", true, new HashMap<String, String>());

                new IMInitClass(this).LoginIM(getUserInfo.getUser_id().toString(), "123456", 0);

                startIntent();

            } else {
                MobclickAgent.onEvent(this, current + "----" + infos.getMsg());
                JCustomUtils.setLoginStats(this, "验证码", false, new HashMap<String, String>());
                ToastUtils.showCenter(this, infos.getMsg());

            }
        } else if (current == ConstUtils.GET_VERIFY_CODE) {
            if (Parser.isSuccess(obj.toString())) {
                // A successful request starts the countdown right away: an uptime of 0 is already
                // past, so message 1001 is handled as soon as the looper reaches it.
                countHandle.sendEmptyMessageAtTime(1001, 0);
            } else {
                MobclickAgent.onEvent(this, "获取验证码失败");
                ToastUtils.show(this, "获取验证码失败");
            }
            dialogUtils.getRoundDialog().dismiss();
        } else if (current == ConstUtils.GET_API_AUTH) {
            PublicEntity<AuthApiBean> pubStr = new Gson().fromJson(obj.toString(), new TypeToken<PublicEntity<AuthApiBean>>() {
            }.getType());
            // Auth success is code 200. The server settings go to preferences only for mt 0, but
            // they always go into AppLoader's URL settings, which getLogin reads for the company
            // id and the next getAuth uses for host, ids and secret.
            if (pubStr.getCode() == 200) {
                //保存地址信息
                if (mt == 0) {
                    SharedPreferencesUtils.saveString(this, "http_secret", pubStr.getData().getUser_info().getAndroid_sign());
                    SharedPreferencesUtils.saveString(this, "app_share_url", pubStr.getData().getUrl_address().getShareURL());
                    SharedPreferencesUtils.saveString(this, "cir_friend_host", pubStr.getData().getUrl_address().getDwURL());
                    SharedPreferencesUtils.saveString(this, "host", pubStr.getData().getUrl_address().getBaseUrl());
                    // host and http_qtcode both receive the base URL.
                    SharedPreferencesUtils.saveString(this, "http_qtcode", pubStr.getData().getUrl_address().getBaseUrl());
                    SharedPreferencesUtils.saveString(this, "api_host", pubStr.getData().getUrl_address().getOaURL());
                    SharedPreferencesUtils.saveString(this, "upload_url", pubStr.getData().getUrl_address().getUploadURL());
                    SharedPreferencesUtils.saveString(this, "upload_file", pubStr.getData().getUrl_address().getUploadFile());
                    //用户ID、密钥保存
                    SharedPreferencesUtils.saveString(this, "url_user_id", pubStr.getData().getUser_info().getAndroid_user_id());
                    SharedPreferencesUtils.saveString(this, "app_id", pubStr.getData().getApp_id());
                    SharedPreferencesUtils.saveString(this, "url_secret", pubStr.getData().getUser_info().getAndroid_pwd());
                    SharedPreferencesUtils.saveString(this, "url_comp_mess", pubStr.getData().getComp_mess());
                    SharedPreferencesUtils.saveString(this, "url_logo_url", pubStr.getData().getLogo_url());
                    SharedPreferencesUtils.saveString(this, "url_comp_id", pubStr.getData().getComp_id());
                    SharedPreferencesUtils.saveString(this, "url_comp_name", pubStr.getData().getComp_name());
                }
                AppLoader.getUrlApi().setHttpSecret(pubStr.getData().getUser_info().getAndroid_sign());
                AppLoader.getUrlApi().setAppShareUrl(pubStr.getData().getUrl_address().getShareURL());
                AppLoader.getUrlApi().setCirFriendHost(pubStr.getData().getUrl_address().getDwURL());
                AppLoader.getUrlApi().setHost(pubStr.getData().getUrl_address().getBaseUrl());
                AppLoader.getUrlApi().setHttpQtcode(pubStr.getData().getUrl_address().getBaseUrl());
                AppLoader.getUrlApi().setApiHost(pubStr.getData().getUrl_address().getOaURL());
                AppLoader.getUrlApi().setUploadUrl(pubStr.getData().getUrl_address().getUploadURL());
                AppLoader.getUrlApi().setUploadFile(pubStr.getData().getUrl_address().getUploadFile());
                AppLoader.getUrlApi().setUserId(pubStr.getData().getUser_info().getAndroid_user_id());
                AppLoader.getUrlApi().setAppID(pubStr.getData().getApp_id());
                AppLoader.getUrlApi().setSecret(pubStr.getData().getUser_info().getAndroid_pwd());
                AppLoader.getUrlApi().setComp_mess(pubStr.getData().getComp_mess());
                AppLoader.getUrlApi().setLogo_url(pubStr.getData().getLogo_url());
                AppLoader.getUrlApi().setComp_id(pubStr.getData().getComp_id());
                AppLoader.getUrlApi().setComp_name(pubStr.getData().getComp_name());

                // A second permission check guards the final request. Its onFinish routes on the
                // loginmode set when the flow began: 0 for password login, 1 for code login, 2 for
                // code request.
                HiPermission.create(this)
                        .title(getString(R.string.permission_cus_title))
                        .permissions(permissionItems)
                        .msg(getString(R.string.permission_cus_msg))
                        .animStyle(R.style.PermissionAnimScale)
                        .style(R.style.PermissionDefaultBlueStyle)
                        .checkMutiPermission(new PermissionCallback() {
                            @Override
                            public void onClose() {
                                if (dialogUtils != null) {
                                    dialogUtils.getRoundDialog().dismiss();
                                }
                                ToastUtils.show(LoginActivity1.this, "不开启权限无法使用 \n 请在'系统设置'-应用管理里把相关权限打开");
                            }

                            @Override
                            public void onFinish() {
                                switch (loginmode) {
                                    case 0:
                                        getLogin(mAccount, mPassword); // 登录接口
                                        break;
                                    case 1:
                                        getVerifyCodeLogin(mAccount.trim(), mEtPassWord.getText().toString().trim());   // 验证码登录
                                        break;
                                    case 2:
                                        getVerifycode(); // 获取验证码
                                        break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onDeny(String permission, int position) {
                                Log.e("LoginActivity_onDeny", "" + permission);
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                Log.e("onGuarantee", "" + permission);
                            }
                        });
            } else {
                // On auth failure, message 0 resets the countdown; when handled, it sets clickAble
                // back to true so the get-code action works again.
                clickAble = false;
                countHandle.sendEmptyMessageAtTime(0, 0);
                ToastUtils.show(this, pubStr.getMsg());
                dialogUtils.getRoundDialog().dismiss();
                MobclickAgent.onEvent(this, current + "----" + pubStr.getMsg());
            }

            Log.d("getContactsData", "" + current);
        }
    }

    /**
     * 接口调用失败回调方法
     */
    @Override
    public void OnProtocalError(int errorCode, int current) {
        // Any transport failure closes the spinner and resets the countdown and the code action.
        // It then maps errorCode 1, 2, 4, 8 and 16 to a toast; other codes show nothing.
        NetUtil.checkNetwork(this);
        dialogUtils.getRoundDialog().dismiss();
        countHandle.sendEmptyMessageAtTime(0, 0);
        clickAble = false;
        L.e("LoginActivity/OnProtocalError", errorCode + "");
        MobclickAgent.onEvent(this, "LoginActivity1----" + current + "----" + errorCode);
        switch (errorCode) {
            case 1:
                ToastUtils.show(this, "请求失败");
                break;
            case 4:
                ToastUtils.show(this, "解析失败");
                break;
            case 2:
                ToastUtils.show(this, "网络连接失败");
                break;
            case 8:
                ToastUtils.show(this, "空数据");
                break;
            case 16:
                ToastUtils.show(this, "加密错误");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here avoids leaving the spinner attached to a destroyed window.
        super.onDestroy();
        if (dialogUtils != null) {
            dialogUtils.getRoundDialog().dismiss();
        }
    }

    /**
     * Static nested handler that holds the activity only weakly, so pending delayed ticks do not
     * keep a closed activity reachable.
     */
    private static class CountHandle extends Handler {
        private final WeakReference<LoginActivity1> weakReference;

        public CountHandle(LoginActivity1 activity) {
            weakReference = new WeakReference<LoginActivity1>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivity1 activity = weakReference.get();
            // Each tick shows the current count, then decrements it and reposts itself after 1000
            // ms. Starting at 59, the label counts down to 1 a second apart, and the next tick
            // finds 0 and resets.
            if (msg.what == 1001) {
                if (activity != null) {
                    activity.mTvCode.setText("重新发送(" + activity.count + ")");
                    activity.mTvCode.setTextColor(activity.getResources().getColor(R.color.color_F08509));
                    if (activity.count > 0) {
                        activity.count--;
                        activity.isRun = true;
                        sendEmptyMessageDelayed(1001, 1000);
                    } else {
                        // The reset restores count 59, the prompt text, clickAble and isRun, which
                        // ends the countdown.
                        this.removeMessages(1001);
                        activity.mTvCode.setTextColor(activity.getResources().getColor(R.color.color_F08509));
                        activity.count = 59;
                        activity.mTvCode.setText("获取验证码");
                        activity.clickAble = true;
                        activity.isRun = false;
                    }
                }
            } else {
                // Any other what, such as the 0 sent by the failure paths, cancels pending ticks
                // and resets at once.
                this.removeMessages(1001);
                activity.mTvCode.setTextColor(activity.getResources().getColor(R.color.color_F08509));
                activity.count = 59;
                activity.mTvCode.setText("获取验证码");
                activity.clickAble = true;
                activity.isRun = false;
            }
        }
    }


}
