/*
 * Runs the SMS-verified password flow, either recovering a forgotten password (type 1) or changing
 * the logged-in user's password (type 2). A valid phone number first triggers getAuth, which posts
 * a user_auth request through HttpClientUtil. OnProtocalFinished then stores the returned hosts,
 * secrets and ids in the shared AppLoader config and, because loginmode is 2, calls getVerifycode
 * to send the SMS. Once a code has been requested, the confirm button validates the fields,
 * ChangePassword posts the new password with the code, and the screen closes a second after
 * success. The type value selects the title and the sms_type and check_type codes at every step.
 */
package com.velvitro.smarteducation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.base.PublicEntity;
import com.velvitro.smarteducation.bean.AuthApiBean;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.AESUtils;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.http.http.ConstUtils;
import com.velvitro.smarteducation.http.http.HttpClientUtil;
import com.velvitro.smarteducation.http.http.ProtocalEngineObserver;
import com.velvitro.smarteducation.util.AppUtils;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.TimerCount;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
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

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_change_password)
public class ChangePasswordActivity extends Activity implements ProtocalEngineObserver {

    @ViewInject(R.id.button)
    private TextView button;
    @ViewInject(R.id.newpassword1)
    private EditText newPassword1;
    @ViewInject(R.id.newpassword2)
    private EditText newPassword2;

    @ViewInject(R.id.iv_public_back)
    private ImageView back;

    @ViewInject(R.id.tv_public_title)
    private TextView mTitle;
    @ViewInject(R.id.cellphone)
    private EditText cellphone;
    @ViewInject(R.id.tv_public_send)
    private TextView confirm;

    /**
     * Becomes true as soon as a valid number starts the auth request, before any server reply, and
     * is never reset; onSureClickd only checks this flag and not whether an SMS actually arrived.
     */
    private boolean getverifycodeyet = false;
    @ViewInject(R.id.verifycode)
    private EditText verifycode;

    /**
     * Defaults to 1 when the intent has no extra. Only 1 and 2 are handled, so any other value
     * leaves the title unset and adds none of the type-specific request fields.
     */
    private int type;
    TimerCount timerCount;
    Dialog dialog;
    /**
     * Assigned only for type 2; every later read of info sits inside a type 2 branch.
     */
    UserInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        type = getIntent().getIntExtra(Const.CHANGEPASSWORD_TYPE, 1);
        dialog = DialogUtil.getprocessDialog(this, "请稍后...");
        if (type == 1) {
            mTitle.setText("找回密码");
        } else if (type == 2) {
            mTitle.setText("修改密码");
            // Type 2 dereferences the current user at once, so this screen must only be opened in
            // that mode while a user is loaded.
            info = AppLoader.getInstance().mUserInfo;
            cellphone.setText(info.getMobile_phone());
            cellphone.setEnabled(false);//不可编辑
            cellphone.setFocusableInTouchMode(false);
        }
        // Counts down 120 seconds in 1-second ticks on the get-code button, but it is started only
        // after the server confirms the SMS was sent.
        timerCount = new TimerCount(120000, 1000, button);
    }

    @OnClick(R.id.iv_public_back)
    private void onBackClick(View v) {
        finish();
    }

    @OnClick(R.id.button)
    private void onGetverifycodeClick(View view) {
        // Spaces are removed first, so a number typed in grouped form still reaches the
        // mobile-number check as one run of digits.
        String num = cellphone.getText().toString().replace(" ", "");
        if (Util.isMobileNO(num)) {
            //联系API，获取登录的host
            loginmode = 2;
            getverifycodeyet = true;
            mt = 1;
            getAuth(num, "", loginchecktype, mt);

        } else {
            ToastUtils.show(this, "请输入正确的手机号码！");
        }
    }

    private boolean password1show;

    private boolean password2show;

    private int mt;

    /**
     * Builds a token by AES-encrypting the timestamped token params with the current HTTP secret.
     * If encryption throws, a toast is shown and no request is sent.
     */
    private void getAuth(String account, String psw, int check_type, int mt) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Must run before the getUrlApi reads below, which supply the secret, host, app id and
        // user id.
        AppLoader.getInstance().setUrlApi();
        String aesToken = "";
        try {
            // Line breaks are stripped from the encrypted text, because they would otherwise end
            // up inside the URL query.
            aesToken = AESUtils.encrypt(ParamUtils.getTokenParams(timestamp).toString(), AppLoader.getInstance().getUrlApi().getHttpSecret()).replaceAll("[\r\n]", "");
        } catch (Exception e) {
            ToastUtils.show(this, "地址查询失败");
            return;
        }

        // The host is reset before the URL is built, so this request always goes to the auth host
        // (the auth_host setting), whatever an earlier lookup stored.
        AppLoader.infoHttp();

        // The same timestamp is used both inside the encrypted token and as the apptimestamp
        // parameter.
        String url = AppLoader.getInstance().getUrlApi().getHost() + "/v1/app/user_auth?mt=" + mt + "&app_id=" + AppLoader.getInstance().getUrlApi().getAppID() + "&apptimestamp=" + timestamp + "&token=" + aesToken
                + "&user_id=" + AppLoader.getInstance().getUrlApi().getUserId();

        HttpClientUtil engine = new HttpClientUtil(this);
        engine.setObserver(this);

        ParamUtils param = new ParamUtils();

        param.addBizParam("login_id", account);
        // Within this class getAuth is only called after loginmode is set to 2, so this branch is
        // skipped and loginchecktype is never sent.
        if (loginmode == 1 || loginmode == 0) {
            param.addBizParam("psw", psw);
            param.addBizParam("user_login_type", 2);
            param.addBizParam("check_type", check_type);
        }
        String immeCode = AppUtils.readTelephoneSerialNum(this);

        // If building the JSON fails, system_info is sent as an empty string instead of aborting
        // the request.
        String infos = "";
        try {
            JSONObject jsonInfo = new JSONObject();
            jsonInfo.put("manufacturer", Build.MANUFACTURER);
            jsonInfo.put("product", Build.PRODUCT);
            jsonInfo.put("version", Build.VERSION.SDK);
            infos = jsonInfo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        param.addBizParam("system_info", infos);
        param.addBizParam("imme_code", immeCode);

        // The reply arrives asynchronously at OnProtocalFinished or OnProtocalError, tagged with
        // GET_API_AUTH.
        engine.doAuthPost(url, param, ConstUtils.GET_API_AUTH);
    }

    private void getVerifycode() {//根据手机号获取验证码
        // The progress dialog is dismissed in both callbacks, so every path out of the request
        // closes it.
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        String url = UrlUtils.getUrl("getverifycode");
        ParamUtils paramUtils = new ParamUtils();
        // sms_type 11 or 13 must match the check_type that ChangePassword later sends for the same
        // type.
        if (type == 1) {
            paramUtils.addBizParam("sms_type", 11);
        } else if (type == 2) {
            paramUtils.addBizParam("sms_type", 13);
            paramUtils.addBizParam("user_id", info.getUser_id());
            paramUtils.addBizParam("user_name", info.getUser_type());
        }
        paramUtils.addBizParam("mobile_phone", cellphone.getText().toString().trim());
        httpUtils.send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                if (Parser.isSuccess(responseInfo)) {
                    ToastUtils.show(ChangePasswordActivity.this, "验证码获取成功！");
                    // The countdown, which also blocks repeated requests from the button, starts
                    // only once the server reports success.
                    timerCount.start();
                } else {
                    // Failures are logged to analytics with the server message and shown to the
                    // user; the timer stays idle so the button can be used again.
                    MobclickAgent.onEvent(ChangePasswordActivity.this, "ChangePasswordActivity----getVerifycode----" + Parser.getMsg(responseInfo.result));
                    ToastUtils.show(ChangePasswordActivity.this, Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                MobclickAgent.onEvent(ChangePasswordActivity.this, "ChangePasswordActivity----getVerifycode----" + s + "----" + e.getMessage());
                ToastUtils.show(ChangePasswordActivity.this, R.string.request_failed);
            }
        });
    }

    @OnClick(R.id.tv_public_send)
    private void onSureClickd(View view) {
        // Checks run in order and only the first failure is reported. Both fields are compared
        // after trimming, so "abc123" and "abc123 " count as equal. A matching pair of "12345"
        // passes every check except the final one and gets the length message.
        if (!getverifycodeyet) {
            ToastUtils.show(this, "请先获取验证码");
        } else if (TextUtils.isEmpty(verifycode.getText().toString().trim())) {
            ToastUtils.show(this, "请输入验证码");
        } else if (TextUtils.isEmpty(newPassword1.getText().toString().trim())) {
            ToastUtils.show(this, "请输入新密码");
        } else if (TextUtils.isEmpty(newPassword2.getText().toString().trim())) {
            ToastUtils.show(this, "请再次输入新密码");
        } else if (!newPassword1.getText().toString().trim().equals(newPassword2.getText().toString().trim())) {
            ToastUtils.show(this, "两次输入的密码不一致");
        } else if (newPassword1.getText().toString().trim().length() >= 6 && newPassword2.getText().toString().trim().length() >= 6) {
            ChangePassword();
        } else {
            ToastUtils.show(this, "密码长度至少为6位");
        }
    }

    @OnClick(R.id.ll_showpassword1)
    private void onShowpassword1click(View view) {
        // The flag tracks which transformation is currently set, and each tap swaps between masked
        // and plain text.
        if (password1show) {
            //隐藏
            newPassword1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            password1show = false;
        } else {
            //显示
            newPassword1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            password1show = true;
        }
    }

    @OnClick(R.id.ll_showpassword2)
    private void onShowpassword2click(View view) {
        // Same toggle as the first password field, with its own flag.
        if (password2show) {
            //隐藏
            newPassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            password2show = false;
        } else {

            //显示
            newPassword2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            password2show = true;
        }
    }

    private void ChangePassword() {
        dialog.show();
        ParamUtils paramUtils = new ParamUtils();
        // newPassword2 equals newPassword1 after validation. All spaces are removed from each
        // value before it is sent.
        paramUtils.addBizParam("login_pwd", newPassword2.getText().toString().replace(" ", ""));
        paramUtils.addBizParam("mobile_phone", cellphone.getText().toString().replace(" ", ""));
        paramUtils.addBizParam("sms_code", verifycode.getText().toString().replace(" ", ""));
        // check_type repeats the sms_type used when the code was requested; type 2 also identifies
        // the account by login_id.
        if (type == 1) {
            paramUtils.addBizParam("check_type", 11);
        } else if (type == 2) {
            paramUtils.addBizParam("check_type", 13);
            paramUtils.addBizParam("login_id", info.getLogin_id());
        }
        String url = UrlUtils.getUrl("getchangepassword");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                if (Parser.isSuccess(responseInfo)) {
                    ToastUtils.show(ChangePasswordActivity.this, "修改成功,请牢记新密码!");
                    // The success toast stays visible while finishing is delayed by one second.
                    DelayFinish();
                } else {
                    MobclickAgent.onEvent(ChangePasswordActivity.this, "ChangePasswordActivity----ChangePassword----" + Parser.getMsg(responseInfo.result));
                    ToastUtils.show(ChangePasswordActivity.this, Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                MobclickAgent.onEvent(ChangePasswordActivity.this, "ChangePasswordActivity----ChangePassword----" + s + "----" + e.getMessage());
                ToastUtils.show(ChangePasswordActivity.this, R.string.request_failed);
            }
        });
    }

    /**
     * 延迟1秒关闭Activity
     */
    public void DelayFinish() {
        // The Handler binds to the looper of the thread that calls DelayFinish, here the request's
        // success callback.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChangePasswordActivity.this.finish();
            }
        }, 1000);
    }

    /**
     * Stays -1 in this class; it is passed to getAuth but only used there when loginmode is 0 or
     * 1.
     */
    private int loginchecktype = -1;
    private int loginmode;

    @Override
    public void OnProtocalError(int s, int curSchema) {
        // Auth errors are only logged. No toast is shown and no dialog needs dismissing, since
        // none is opened for the auth request.
        MobclickAgent.onEvent(this, "ChangePasswordActivity----" + curSchema + "----" + s);
    }

    @Override
    public void OnProtocalFinished(Object s, int curSchema) {
        // Only the auth schema is handled; results for any other schema are ignored.
        switch (curSchema) {
            case ConstUtils.GET_API_AUTH://地址查询
                PublicEntity<AuthApiBean> pubStr = new Gson().fromJson(s.toString(),
                        new TypeToken<PublicEntity<AuthApiBean>>() {
                        }.getType());
                // Any code other than 200 stops the flow, so the SMS is never requested and the
                // server message is shown instead.
                if (pubStr.getCode() == 200) {
                    // These values replace the shared UrlApi settings held by AppLoader, including
                    // the secret used for later tokens, and stay in effect beyond this screen.
                    AppLoader.getInstance().getUrlApi().setHttpSecret(pubStr.getData().getUser_info().getAndroid_sign());
                    AppLoader.getInstance().getUrlApi().setAppShareUrl(pubStr.getData().getUrl_address().getShareURL());//设置资讯分享链接
                    AppLoader.getInstance().getUrlApi().setCirFriendHost(pubStr.getData().getUrl_address().getDwURL());//设置朋友圈地址
                    // The same base URL is stored as both the host and the Qtcode address.
                    AppLoader.getInstance().getUrlApi().setHost(pubStr.getData().getUrl_address().getBaseUrl());
                    AppLoader.getInstance().getUrlApi().setHttpQtcode(pubStr.getData().getUrl_address().getBaseUrl());
                    AppLoader.getInstance().getUrlApi().setApiHost(pubStr.getData().getUrl_address().getOaURL());//设置API接口
                    AppLoader.getInstance().getUrlApi().setUploadUrl(pubStr.getData().getUrl_address().getUploadURL());
                    AppLoader.getInstance().getUrlApi().setUploadFile(pubStr.getData().getUrl_address().getUploadFile());
                    AppLoader.getInstance().getUrlApi().setUserId(pubStr.getData().getUser_info().getAndroid_user_id());
                    AppLoader.getInstance().getUrlApi().setAppID(pubStr.getData().getApp_id());
                    AppLoader.getInstance().getUrlApi().setSecret(pubStr.getData().getUser_info().getAndroid_pwd());
                    // Only mode 2 continues to the SMS request, so the code is sent only after the
                    // hosts and secrets above are in place.
                    switch (loginmode) {
                        case 2://获取验证码
                            getVerifycode();
                            break;
                    }
                } else {
                    MobclickAgent.onEvent(this, "ChangePasswordActivity----" + curSchema + "----" + pubStr.getMsg());
                    ToastUtils.show(this, pubStr.getMsg());
                }
                break;
        }
    }
}
