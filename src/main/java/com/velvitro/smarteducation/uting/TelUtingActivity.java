/*
 * Screen for starting or resuming a phone conference. Each time it comes to the foreground, it
 * asks the server whether the user has an unfinished conference and offers to rejoin it in
 * UtingPrepareActivity. The bottom button opens MailListActivity to pick contacts. The picked list
 * returns through onActivityResult under request code 10, the current user is removed from it, and
 * the rest go to UtingPrepareActivity.
 */
package com.velvitro.smarteducation.uting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.BaseActivity;
import com.velvitro.smarteducation.activity.MailListActivity;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.MD5;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.AppUtils;
import com.velvitro.smarteducation.util.DateUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.uting.bean.ConferenceBean;
import com.velvitro.smarteducation.uting.bean.ConferenceEntity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class TelUtingActivity extends BaseActivity implements View.OnClickListener  {

	private RelativeLayout rlButtomBtn;
	private ImageView imgBack;
	private TextView tvTitle;

	private List<ContactUserInfo> mChoose;
    private ConferenceBean confBean;
    /**
     * Captured once when the activity object is built, so a later change to AppLoader.mUserInfo is
     * not seen by the conference query.
     */
    UserInfo info;
    public static final int TEL_LIMIT_COUNT = 20;

    public TelUtingActivity() {
        AppLoader.getInstance();
        info = AppLoader.mUserInfo;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(View.inflate(this, R.layout.activity_uting_list, null));
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
	
	private void initView() {
		imgBack = (ImageView) findViewById(R.id.iv_public_back);
		imgBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tv_public_title);
		tvTitle.setText("电话会议");
		rlButtomBtn = (RelativeLayout) findViewById(R.id.rl_btn_bottom);
		rlButtomBtn.setOnClickListener(this);
	}
	
	private void initData(){
		mChoose = new ArrayList<ContactUserInfo>();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_public_back:
			finish();
			break;
		case R.id.rl_btn_bottom:
			Intent intent = new Intent();
			intent.setClass(this, MailListActivity.class);
			intent.putExtra("executer_type", 1);
			// The picker receives TEL_LIMIT_COUNT - 1, so with the cap of 20 it is told 19.
			intent.putExtra("tel_limit",
					TelUtingActivity.TEL_LIMIT_COUNT - 1);
			// Request code 10 must stay equal to the value tested in onActivityResult, or the
			// selection is ignored.
			startActivityForResult(intent, 10);
			break;
		}
		
	}

	@Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the contact picker or the prepare
        // screen, so the unfinished-conference dialog can appear again each time.
        isConferenceData();
    }
	
    /**
     	* 描述：判断当前是否存在未完成的电话会议
     	*/
    private void isConferenceData(){
        HttpUtils httpUtils = new HttpUtils();
        String url = UrlUtils.getUtingUrl("query_now_conference_now");
        RequestParams param = new RequestParams();
        param.addQueryStringParameter("userId", info.getUser_id());
        // The auth key is the MD5 of the user id, the current time and a fixed suffix, joined by
        // "|"; the time is read when each request is built.
        String md5Key = MD5.md5(info.getUser_id() + "|" + DateUtil.getCurrentTime() + "|AUTH_SALT_PLACEHOLDER")
				.toString();
        param.addQueryStringParameter("authKey", md5Key);
        param.addQueryStringParameter("version", AppUtils.getVersionName(TelUtingActivity.this));
        param.addQueryStringParameter("plat","android");
        param.addQueryStringParameter("module", android.os.Build.MODEL);
        param.addQueryStringParameter("meetcall", info.getMobile_phone());
        httpUtils.send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Every backslash in the body is removed before Gson parses it, which turns
                // escaped quotes into plain ones but also drops any backslash inside a value.
                String jpStr = StringUtils.remove(responseInfo.result,"\\");
                confBean = new Gson().fromJson(jpStr,ConferenceBean.class);
                if(confBean.getStatus().equals("SUCCESS") ){
                    // A dialog appears only when the status is SUCCESS and the nested data list is
                    // non-empty; a SUCCESS with no pending conference does nothing.
                    if(null != confBean.getData() && confBean.getData().getData().size()>0){
                        AlertDialog.Builder aDialog = new AlertDialog.Builder(TelUtingActivity.this);
                        aDialog.setTitle("确认");
                        aDialog.setMessage("有未完成的电话会议");
                        aDialog.setPositiveButton("继续会议",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                // Only the first pending conference is offered, and its id and the
                                // whole entity are passed as extras to UtingPrepareActivity.
                                bundle.putSerializable("joinConferencing", ((ConferenceEntity) confBean.getData().getData().get(0)).getConferenceid());
                                bundle.putSerializable("joinBean", (Serializable) confBean.getData().getData().get(0));
                                intent.putExtras(bundle);
                                intent.setClass(TelUtingActivity.this, UtingPrepareActivity.class);
                                startActivity(intent);
                            }
                       });
                       aDialog.show();
                    }
                }else{
                    // Any status other than SUCCESS is reported to analytics and shown with the
                    // server's message, and the screen stays open.
                    MobclickAgent.onEvent(TelUtingActivity.this, "TelUtingActivity----isConferenceData----"+confBean.getMessage());
                    ToastUtils.show(TelUtingActivity.this, confBean.getMessage());
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(TelUtingActivity.this, R.string.request_failed);
                MobclickAgent.onEvent(TelUtingActivity.this, "TelUtingActivity----isConferenceData----"+error.getMessage()+"----"+msg);
                // A network failure closes this screen after showing the error toast.
                finish();
            }
        });
    }

	
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	// Only a confirmed result from the contact picker is handled; cancelling leaves mChoose
	// unchanged.
	if (requestCode == 10 && resultCode == RESULT_OK) {
			List<ContactUserInfo> socketChoose = (List<ContactUserInfo>) data
					.getSerializableExtra("select_contact");
			mChoose = socketChoose;
			List<ContactUserInfo> conMCho = new ArrayList<ContactUserInfo>();
			// 排除当前用户本人
			for(int i=0;mChoose.size()>i;i++){
				AppLoader.getInstance();
				// Contacts whose id equals the signed-in user's id are dropped. Each remaining
				// contact is set to callstate 1 on the shared object, so its entry in mChoose
				// changes too.
				if(!AppLoader.mUserInfo.getUser_id().equals(mChoose.get(i).getId())){
					mChoose.get(i).setCallstate(1);
					conMCho.add(mChoose.get(i));
				}
				
			}
			JSONArray.toJSONString(conMCho);
			if(mChoose != null && mChoose.size() >0){
				Intent intent2 = new Intent(this, UtingPrepareActivity.class);
				// The filtered list, not mChoose, is sent as the "choose" extra to start a new
				// conference.
				intent2.putExtra("choose", (Serializable) conMCho);
				startActivity(intent2); 
			}
	}
}
}
