/*
 * Lets the user either host a meeting on an account fetched from the server or join one by
 * entering an ID, and hands the meeting session itself to the TangInterface SDK. Init picks the
 * mode from the launching intent: a link carrying a mid query parameter, a joinConferencing extra
 * of 0 for hosting, or an optional joinBean that triggers an immediate join. The join button then
 * chains getAvailableAccount, getAccountStatus and joinMeeting through their HTTP callbacks. The
 * fields type, AABean, isLeave and userInfo carry state between those callbacks and the UI
 * handlers. The back button, the back key, the SDK's meeting-end events and onDestroy all call
 * getAccountExit to release the account on the server.
 */
package com.velvitro.smarteducation.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.AbnormalExitBean;
import com.velvitro.smarteducation.bean.AvailableAccountBean;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.RespEntity;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.ui.LoginActivity1;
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
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.ConferenceReq;
import com.cydelix.sdk.PreferredVoiceType;
import com.cydelix.sdk.TangCallback;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.util.PermissionsActivity;
import com.cydelix.tangmeeting.util.PermissionsChecker;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.wlf.filedownloader.base.Log;

/**
 * 会议主界面
 */
@ContentView(R.layout.activity_join_conferencing)
public class JoinConferencingActivity extends BaseActivity{

    @ViewInject(R.id.tv_join_button)
    private TextView joinBtn;
    @ViewInject(R.id.ll_wechat_share)
    private LinearLayout llweixin;
    @ViewInject(R.id.et_confrrencingID)
    private EditText edConfrreId;
    @ViewInject(R.id.tv_public_title)
    private TextView title;
    @ViewInject(R.id.tv_error_hint)
    private TextView errorTxt;
    /**
     * Set true only after a hosted meeting is started from the join button; while it is true, both
     * back paths ask before dissolving the meeting.
     */
    private boolean isLeave=false;
    /**
     * Stays -1 until Init runs; 0 means host mode, 1 means the activity was opened from a link,
     * and any other value read from the joinConferencing extra means join mode. Several callbacks
     * branch only on whether it equals 0.
     */
    private int type = -1;
    private ProgressDialog progressBar;
    private static final int REQUEST_CODE = 0; // 请求码
    // 所需的全部权限
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    private UserInfo userInfo;
    /**
     * Assigned only in getAvailableAccount's success callback. Host-mode joining and the share
     * button both read its data, so they depend on that response having arrived.
     */
    private AvailableAccountBean AABean;
    /**
     * Optional joinBean extra; when present on the non-link path, Init joins at once with its user
     * id, register account and password.
     */
    private AbnormalExitBean abBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        Init();
    }

    private void Init(){
        progressBar = new ProgressDialog(this);
        mPermissionsChecker = new PermissionsChecker(this);
        abBean = (AbnormalExitBean) getIntent().getSerializableExtra("joinBean");
        userInfo = AppLoader.getInstance().getmUserInfo();
        // A data URI means the activity was opened from a link; its mid query parameter is the
        // meeting ID to prefill.
        Uri uri= getIntent().getData();
        if (uri!=null){
            String mid = uri.getQueryParameter("mid");
            // The share button is set only on the non-link path; the listeners are set on both.
            initListener();
            initJoin(false);
            edConfrreId.setText(mid);
            type = 1;
            // Without a logged-in user, the login screen opens on top with login_join=1, while
            // this activity keeps running underneath.
            if (userInfo==null||userInfo.getLogin_id()==null){
                Intent Logintent = new Intent(this, LoginActivity1.class);
                Logintent.putExtra("login_join",1);
                startActivity(Logintent);
            }

        }else {
            initListener();
            llweixin.setOnClickListener(new weixinssBtnClick());
            // A missing extra yields -1, which falls into join mode.
            type = getIntent().getIntExtra("joinConferencing",-1);
            if(type==0){//申请会议
                // Host mode locks the ID field and fetches an account whose join_password becomes
                // the meeting ID shown to the user.
                initJoin(true);
                getAvailableAccount();
            }else {
                initJoin(false);
            }
            if (abBean!=null){
                joinMeeting(abBean.getData().getUser_id(),abBean.getData().getRegister_account(),abBean.getData().getPassword());
            }
        }


    }

    /**
     * Switches the labels between hosting and joining. The share layout is hidden in both cases
     * and is revealed only once an account loads in host mode. In host mode the ID field is
     * unfocusable because it shows the server-assigned ID rather than user input.
     */
    private void initJoin(boolean isInitBo){
        if (isInitBo){
            title.setText("召开会议");
            joinBtn.setText("立即召开");
            llweixin.setVisibility(View.GONE);
            edConfrreId.setFocusable(false);
            getAvailableAccount();
        }else {
            title.setText("加入会议");
            joinBtn.setText("立即入会");
            llweixin.setVisibility(View.GONE);
            edConfrreId.setFocusable(true);
        }
    }

    /**
     * In host mode the field already holds the "会议ID:" text once the account has loaded, so the
     * empty check passes. The status check and the join are then sent without waiting for each
     * other. In join mode the typed ID is not used here; getAvailableAccount's callback reads it
     * later as the meeting password.
     */
    @OnClick(R.id.rl_join_button)
    private void rlJoinBtnClick(View view){

        if (edConfrreId.getText().toString().isEmpty()){
            errorTxt.setText("输入会议ID不能为空");
        }else {
            errorTxt.setText("");
            if(type==0){//申请会议
                getAccountStatus(AABean.getData().getUser_id(),AABean.getData().getHost_password());
                joinMeeting(AABean.getData().getUser_id(),AABean.getData().getRegister_account(),AABean.getData().getHost_password());
                // Marks a hosted meeting as running, so leaving asks for confirmation first.
                isLeave=true;
            }else {
                getAvailableAccount();
            }
        }
    }
    @OnClick(R.id.rl_public_back)
    private void onBackClick(View view){
        // Reloads userInfo from AppLoader, since it can change after the login screen opened in
        // Init. The activity closes only if the exit request succeeds, because finish() runs
        // inside getAccountExit's callback.
        userInfo = AppLoader.getInstance().getmUserInfo();
        if (isLeave){
            AlertDialog.Builder aDialog = new AlertDialog.Builder(JoinConferencingActivity.this);
            aDialog.setTitle("提示");
            aDialog.setMessage("您有会议正在进行您是否解散会议?");
            aDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getAccountExit(userInfo.getUser_id(),true);
                }
            });
            aDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            aDialog.show();
        }else {
            getAccountExit(userInfo.getUser_id(),true);
        }
    }

    /**
     * Shares to SHARE_MEDIA.WEIXIN a message with the user's real name and the meeting ID (the
     * account's join_password), plus a link made by formatting that ID into the share URL
     * template. The layout becomes visible only in host mode after the account loads.
     */
    private class weixinssBtnClick  implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            UMImage uImage = new UMImage(JoinConferencingActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.dd_logo));
            String fxUrl = String.format(UrlUtils.getShareUrl("getshareaddress"),AABean.getData().getJoin_password());
            new ShareAction(JoinConferencingActivity.this)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(umShareListener)
                    .withText("您有一个"+userInfo.getTrue_name()+"的会议即将召开,会议ID:"+AABean.getData().getJoin_password())
                    .withTitle("经世云会议提示:")
                    .withMedia(uImage)
                    .withTargetUrl(fxUrl)
                    .share();
        }

    }
    /**
     * 自定义友盟分享回调
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.show(JoinConferencingActivity.this, " 分享完成");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.show(JoinConferencingActivity.this, " 分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.show(JoinConferencingActivity.this, " 取消分享");
        }
    };


    /**
     * 获取可用账户
     */
    private void getAvailableAccount() {
        final HttpUtils httpUtils = new HttpUtils();
        ParamUtils param = new ParamUtils();
        UserInfo uInfo = AppLoader.getInstance().getmUserInfo();
        // The current user's id fills the URL template. The reply is parsed as
        // AvailableAccountBean, and code 0 means an account was assigned.
        String url = String.format(UrlUtils.getUrl("getavailableaccount"),uInfo.getUser_id());
        httpUtils.send(HttpRequest.HttpMethod.GET, url, param.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
               AABean = new Gson().fromJson(responseInfo.result,AvailableAccountBean.class);
                if (AABean.getCode()==0){
                    // Host mode stops here and waits for the join button. Join mode goes straight
                    // on, passing the typed field text as the password to both the status check
                    // and the join.
                    if(type==0){
                        edConfrreId.setText("会议ID:"+AABean.getData().getJoin_password());
                        llweixin.setVisibility(View.VISIBLE);
                    }else {
                        getAccountStatus(AABean.getData().getUser_id(),edConfrreId.getText().toString());
                        joinMeeting(AABean.getData().getUser_id(),AABean.getData().getRegister_account(),edConfrreId.getText().toString());
                    }
                }else {
                    // A nonzero code is shown centered and reported to analytics with the server
                    // message, and no join takes place.
                    ToastUtils.showCenter(JoinConferencingActivity.this, "http"+AABean.getMsg());
                    MobclickAgent.onEvent(JoinConferencingActivity.this,"JoinConferencingActivity----getAvailableAccount----"+AABean.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.show(JoinConferencingActivity.this, "http"+s);
                MobclickAgent.onEvent(JoinConferencingActivity.this,"JoinConferencingActivity----getAvailableAccount----"+s+"----"+e.getMessage());

            }
        });
    }

    /**
     * 获取会议账户状态
     */
    private void getAccountStatus(String user_id,String password) {
        final HttpUtils httpUtils = new HttpUtils();
        ParamUtils param = new ParamUtils();
        // Both arguments fill the URL template. The reply only feeds analytics when its code is
        // nonzero, so the join flow never waits on it or reacts to it.
        String  url = String.format(UrlUtils.getUrl("getaccountstatus"),user_id,password);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, param.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                RespEntity loginData = new Gson().fromJson(responseInfo.result, RespEntity.class);
                if (loginData.getCode()!=0){
                    MobclickAgent.onEvent(JoinConferencingActivity.this,"JoinConferencingActivity----getAccountStatus----"+loginData.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.show(JoinConferencingActivity.this, "http"+s);
                MobclickAgent.onEvent(JoinConferencingActivity.this,"JoinConferencingActivity----getAccountStatus----"+s+"----"+e.getMessage());
            }
        });
    }

    /**
     * 退出会议
     */

    private void getAccountExit(String user_way_id,final boolean isFinish){
        final HttpUtils httpUtils = new HttpUtils();
        ParamUtils param = new ParamUtils();
        String  url = String.format(UrlUtils.getUrl("getvideoexit"),user_way_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, param.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // With isFinish true the activity closes, but only when Parser reports success. On
                // an unsuccessful or failed request the activity stays open and the error goes
                // only to analytics.
                if (Parser.isSuccess(responseInfo)){
                   if (isFinish){
                       finish();
                   }
                }else {
                    MobclickAgent.onEvent(JoinConferencingActivity.this,"JoinConferencingActivity----getAccountExit----"+Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                MobclickAgent.onEvent(JoinConferencingActivity.this,"JoinConferencingActivity----getAccountExit----"+s+"----"+e.getMessage());
            }
        });
    }

    private void initListener() {
        // Both END and HOST_END_MEETING release the account on the server and close the activity;
        // all other statuses are ignored.
        TangInterface.setMeetingStatusListener(new TangCallback<TangInterface.MeetingStatus>() {
            @Override
            public void onCallback(BaseResp<TangInterface.MeetingStatus> resp) {
                switch (resp.getData()) {
                    case END:
                        getAccountExit(userInfo.getUser_id(),true);
                        break;
                    case HOST_END_MEETING:
                        getAccountExit(userInfo.getUser_id(),true);
                        break;
                    default:
                        break;
                }
            }
        });
        TangInterface.setMinimzeStatusLIstener(new TangCallback<TangInterface.MeetingMinimzeStatus>() {
            @Override
            public void onCallback(BaseResp<TangInterface.MeetingMinimzeStatus> resp) {
                switch (resp.getData()) {
                    default:
                        break;
                }
            }
        });
    }
    /**
     * The three arguments go straight into ConferenceReq. Callers pass an account's user id and
     * register account, plus either the host password, the joinBean password or the typed meeting
     * ID.
     */
    private void joinMeeting(String userIds,String userNames,String pCodes){
        // Errors while showing the progress dialog are swallowed so that the join still goes
        // ahead.
        try {
            progressBar.show();
            progressBar.setMessage("正在入会...");
            progressBar.setCanceledOnTouchOutside(false);
        }catch (Exception e){

        }
        TangInterface.initEnvironment(TangInterface.Environment.ONLINE);
        // A default avatar is used unless the current user has a non-empty head image. getHead_img
        // must not return null here, because isEmpty is called on its result.
        String iconSring ="http://meetnow.cydelix.com/fileshare/777/7901/4307901_1477974091175_682.jpg?yhy_p=e";

        userInfo = AppLoader.getInstance().getmUserInfo();
        if (!(userInfo.getHead_img().isEmpty())){
            iconSring = userInfo.getHead_img();
        }
        ConferenceReq req = new ConferenceReq(userIds, userNames, pCodes,iconSring);
        req.setConferenceId("");
        req.setUserId("");
        req.setPreferredVoiceType(PreferredVoiceType.VOIP);
        req.setName(userInfo.getTrue_name());
        req.setShowInvite(true);
        req.setShowInputName(true);
        req.setShowChat(true);
        // This second call overrides the VOIP value set above, so the request goes out with NONE.
        req.setPreferredVoiceType(PreferredVoiceType.NONE);
        TangInterface.showMinimzeFucBtn(TangInterface.MeetingMinimze.NO);

        try {
            // The callback always dismisses the progress dialog. On failure, error code 1000
            // releases the account on the server without closing the activity, and any other error
            // code does nothing more.
            TangInterface.joinConference(JoinConferencingActivity.this, req, new TangCallback<String>() {
                @Override
                public void onCallback(BaseResp<String> resp) {
                    progressBar.dismiss();
                    if (!resp.getResult()){
                        int errorCode = resp.getErrorCode();
                        if(errorCode==1000){
                            getAccountExit(userInfo.getUser_id(),false);
                        }
                    }
                }
            });
        }catch (Exception e){
            // Exceptions thrown directly by joinConference are only logged.
            Log.e("joinConference",""+e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from the permission screen runs the check again.
        // The SDK-level test comes second, so lacksPermissions is called on all versions.
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startPermissionsActivity();
        }
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 权限被拒绝时关闭页面
        if (requestCode == REQUEST_CODE && resultCode == 1) {
           finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count check lets a held key trigger the exit only once. While a meeting is
        // active the key is consumed so the dialog decides; otherwise it goes on to the default
        // handling, which finishes the activity without waiting for the server.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Reloads userInfo for the same reason as onBackClick.
            userInfo = AppLoader.getInstance().getmUserInfo();
            if (isLeave){
                AlertDialog.Builder aDialog = new AlertDialog.Builder(JoinConferencingActivity.this);
                aDialog.setTitle("提示");
                aDialog.setMessage("您有会议正在进行您是否解散会议?");
                aDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getAccountExit(userInfo.getUser_id(),true);
                    }
                });
                aDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                aDialog.show();
                return true;
            }else {
                getAccountExit(userInfo.getUser_id(),true);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
       // Sends one more exit request with isFinish true however the activity was closed. userInfo
       // must be non-null here, as in the other exit calls.
       getAccountExit(userInfo.getUser_id(),true);
        super.onDestroy();
    }

}
