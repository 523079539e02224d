/*
 * Confirms a web login started by scanning a QR code. On opening it shows the stored user's avatar
 * and name, takes the uuid from the intent and posts a status 0 request for it. The reply sets the
 * tip text and may reveal the confirm button; tapping that button posts the same request with
 * status 1. A successful status 1 reply triggers a delayed handler message that returns RESULT_OK
 * and closes the screen. One LoadingDialog, created in initData, is shared by both requests and
 * dismissed in each callback.
 */
package com.velvitro.smarteducation.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircularImage;
import com.velvitro.smarteducation.widget.dialog.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_capturelogin)
public class CaptureLoginActivity extends BaseActivity {

    @ViewInject(R.id.tv_public_title)
    private TextView mTitle;        //标题
    
    @ViewInject(R.id.avatar)            //头像
    private CircularImage mAvatar;
    
    @ViewInject(R.id.user_name)         //名字
    private TextView mTvUsername;
    
    @ViewInject(R.id.btn_sure)
    private Button mSure;               //确定
    
    @ViewInject(R.id.btn_cancel)
    private Button mCancel;             //取消
    
    @ViewInject(R.id.login_tips)
    private TextView mTips;             //小字提示
    
    /**
     * Read once from the Const.USER_UUID extra and reused for both the status 0 and status 1
     * requests; getStringExtra gives null when the extra is absent.
     */
    private String uuid;
    
    LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before initData, because it fills the view fields that initData writes to.
        ViewUtils.inject(this);
        initData();
    }

    private void initData(){
    	
        AppLoader.getInstance();
        // initData and setQrcode both read this static user without a null check, so a logged-in
        // user is a precondition for this screen.
        UserInfo userInfo = AppLoader.mUserInfo;
        BitmapUtils bitmapUtils=  Util.getBitmapUtils(this, R.drawable.talk_portrait);
        bitmapUtils.display(mAvatar, userInfo.getHead_img());     //显示头像
        
        mTitle.setText("扫码登录");
        mTips.setText("扫码登录确认中");
        mTvUsername.setText(userInfo.getTrue_name());   //显示名字
        
        uuid = getIntent().getStringExtra(Const.USER_UUID);
        
        //加载对话框
        dialog = new LoadingDialog(this);
    	dialog.setText("扫码确认中，请稍后...");
        dialog.show();
        setQrcode(uuid, 0);   
    }
    
    /**
     * 点击返回
     * @param v
     */
    @OnClick(R.id.tv_public_imagebutton)
    private void OnBackClick(View v){
    	finish();
    }
    
    /** 
     * 确认登录
     * @param v sure
     */
    @OnClick(R.id.btn_sure)
    private void OnSureClick(View v){
    	// The text is changed only while the dialog is hidden, and the dialog is not shown again
    	// here; the status 1 request is sent either way.
    	if (dialog != null && !dialog.isShowing()) {
    		dialog.setText("确认登录中，请稍后");
    	}
    	
    	 setQrcode(uuid, 1);
    }
    
    /** 
     * 取消登录
     * @param v cancel
     */
    @OnClick(R.id.btn_cancel)
    private void onCancelClick(View v){
    	finish();
    }
    
    /**
     * Message 1 comes only from a successful status 1 reply, posted 2000 ms late so the success
     * tip stays readable before the screen closes.
     */
    Handler handler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
			case 1:
				setResult(RESULT_OK);  //扫码登录成功
				finish();
				break;

			default:
				break;
			}
    	};
    };
    
    /**
     * Sends the scan request for the given status and picks the tip text from the reply's code,
     * where 0 counts as success.
     */
    private void setQrcode(String uuid, final int status) {

        HttpUtils httpUtils = new HttpUtils();

        new ParamUtils();
        AppLoader.getInstance();
        UserInfo userInfo = AppLoader.mUserInfo;
        // The login id and status travel in the address; only the password goes in the body.
        String url = UrlUtils.getQtcodeUrl("setqrcodeuser", uuid, userInfo.getLogin_id(), status);
        // The password goes in the body, out of the address that logs and history keep.
        RequestParams params = ParamUtils.getBaseRequestParams();
        params.addBodyParameter("login_pwd", userInfo.getLogin_pwd());

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

            	// Dismissed before parsing, so the dialog closes on every server reply, even one
            	// that is not valid JSON.
            	dialog.dismiss();
                String data = responseInfo.result;
                try {
					JSONObject json = new JSONObject(data);
					int code = json.getInt("code");
					if(code ==0){
						String name = getResources().getString(R.string.my_app_name);
						if(status == 0){
							mTips.setText("即将登录" + name + "网页版，请确认是否为本人操作");
							// Both status 0 branches reveal the confirm button, so the next tap
							// sends status 1 for the same uuid.
							mSure.setVisibility(View.VISIBLE);
						}else{
							//成功
							mTips.setText("登录" + name + "网页版成功，祝您使用愉快");
							handler.sendEmptyMessageDelayed(1, 2000);
						}
					}else {  //扫码出错
						if(status == 0){
							mTips.setText("扫描出错啦，请重新扫描");
							mSure.setVisibility(View.VISIBLE);
						}else{
							//失败
							mTips.setText("扫码失败，请确认二维码是否过期");
						}
						// A reply without "msg" throws here, and the catch below then sets the
						// same tip again.
						MobclickAgent.onEvent(CaptureLoginActivity.this, "CaptureLoginActivity----setQrcode----"+json.getString("msg"));
					}
				} catch (JSONException e) {
					if(status == 0){
						mTips.setText("扫描出错啦，请重新扫描");
						mSure.setVisibility(View.VISIBLE);
					}else{
						//失败
						mTips.setText("扫码失败，请确认二维码是否过期");
					}
					e.printStackTrace();
				}
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            	dialog.dismiss();
                MobclickAgent.onEvent(CaptureLoginActivity.this, "CaptureLoginActivity----setQrcode----"+msg+"----"+error.getMessage());
                // The library's failure text is shown with a network hint appended; the screen
                // stays open for another try.
                ToastUtils.show(CaptureLoginActivity.this, msg + ",请检查你的网络");
            }
        	});
    }
    
}
