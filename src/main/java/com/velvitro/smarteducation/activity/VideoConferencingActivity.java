/*
 * Screen for joining or convening a video conference; both entries stay grey and unclickable until
 * the server reports a nonzero conference count. Each onResume sends two independent GET requests.
 * getVideoCount updates the count text and toggles the layout through isLayout. getAbnormalExit
 * checks whether the server returns a user_id for the current user and, if so, shows a dialog to
 * resume that conference or, when host_status is nonzero, to leave it through getExit, which then
 * reloads the count. Both entry buttons open JoinConferencingActivity, and the "joinConferencing"
 * extra tells it which mode to use.
 */
package com.velvitro.smarteducation.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.AbnormalExitBean;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.bean.VideoCountBean;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.RespEntity;
import com.velvitro.smarteducation.http.UrlUtils;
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
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.activity_video_conferencing)
public class VideoConferencingActivity extends BaseActivity {

//视频数量
@ViewInject(R.id.tv_video_count)
private TextView count;

@ViewInject(R.id.join_img)
private ImageView joinImg;

@ViewInject(R.id.convene_img)
private ImageView conveneImg;

@ViewInject(R.id.tv_public_title)
private TextView title;

@ViewInject(R.id.join)
private TextView joinText;

@ViewInject(R.id.convene)
private TextView conveneText;

@ViewInject(R.id.prompt_front)
private TextView promptFront;

@ViewInject(R.id.prompt_back)
private TextView promptBack;

@ViewInject(R.id.rl_join_button)
private LinearLayout joinView;

@ViewInject(R.id.rl_join_Conferening_button)
private LinearLayout confereningView;

private UserInfo userInfo;

private AbnormalExitBean AEBean;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ViewUtils.inject(this);
	
	Init();
}

private void Init (){
	title.setText("视频会议");
	// Starts in the disabled state so neither entry can be tapped before getVideoCount has
	// answered.
	isLayout(false);
	AppLoader.getInstance();
	// This field is read later by the exit dialog's callback; getAbnormalExit reads its own local
	// copy from AppLoader.
	userInfo = AppLoader.getmUserInfo();
	
}

/**
 * With isBo true, the icons and text are coloured, the count turns blue and both containers become
 * clickable. With false, the icons are grey, the text uses color_0, the count is red and both
 * containers become unclickable.
 */
private void isLayout (boolean isBo){
	if (isBo == false){
		joinImg.setImageDrawable(getResources().getDrawable(R.drawable.attendmeeting_gray));
		conveneImg.setImageDrawable(getResources().getDrawable(R.drawable.holdmeeting_gray));
		joinText.setTextColor(getResources().getColor(R.color.color_0));
		conveneText.setTextColor(getResources().getColor(R.color.color_0));
		promptFront.setTextColor(getResources().getColor(R.color.color_0));
		promptBack.setTextColor(getResources().getColor(R.color.color_0));
		count.setTextColor(getResources().getColor(R.color.red));
		joinView.setClickable(false);
		confereningView.setClickable(false);
		
	}else {
		joinImg.setImageDrawable(getResources().getDrawable(R.drawable.join_conferencing));
		conveneImg.setImageDrawable(getResources().getDrawable(R.drawable.convene_conferencing));
		joinText.setTextColor(getResources().getColor(R.color.join_color));
		conveneText.setTextColor(getResources().getColor(R.color.convene_color));
		promptFront.setTextColor(getResources().getColor(R.color.gray));
		promptBack.setTextColor(getResources().getColor(R.color.gray));
		count.setTextColor(getResources().getColor(R.color.blue));
		joinView.setClickable(true);
		confereningView.setClickable(true);
	}
}

@OnClick(R.id.rl_join_button)
private void rlJoinBtnClick(View view) {
	Intent intent = new Intent();
	// Passing 1 here versus 0 in rlConveneClick is the only difference between the two entries.
	// The dialog path instead passes the server's is_encrypt value under the same key.
	intent.putExtra("joinConferencing", 1);
	intent.setClass(this, JoinConferencingActivity.class);
	startActivity(intent);

}

@OnClick(R.id.rl_convene)
private void rlConveneClick(View view) {
	Intent intent = new Intent();
	intent.putExtra("joinConferencing", 0);
	intent.setClass(this, JoinConferencingActivity.class);
	startActivity(intent);
}

@OnClick(R.id.iv_public_back)
private void onBackClick(View view) {
	finish();
}

/**
 * 获取会议数量
 */
private void getVideoCount() {
    HttpUtils httpUtils = new HttpUtils();
    ParamUtils param = new ParamUtils();
    // The endpoint is looked up by key. Unlike in getExit and getAbnormalExit, no user id is
    // formatted into this URL.
    String mUrl = UrlUtils.getUrl("getvideocount");
    httpUtils.send(HttpRequest.HttpMethod.GET, mUrl,
            param.getRequestParams(),
            new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseinfo) {
					// Expects a JSON body matching VideoCountBean. Code 0 means success; any other
					// code shows the server's message and records it as a MobclickAgent event.
					VideoCountBean loginData = new Gson().fromJson(responseinfo.result, VideoCountBean.class);
					if (loginData.getCode() == 0){
						count.setText(loginData.getData().getAccount_num()+"");
						// For example, an account_num of 0 writes "0" and keeps the entries
						// disabled, while 3 writes "3" and enables them.
						if(loginData.getData().getAccount_num() == 0){
							isLayout(false);
						}else {
							isLayout(true);
						}
					}else{
						ToastUtils.showCenter(VideoConferencingActivity.this, loginData.getMsg());
						MobclickAgent.onEvent(VideoConferencingActivity.this, "AddGroupActivity----getVideoCount----" + loginData.getMsg());
					}
				}


                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.show(VideoConferencingActivity.this, msg);
                    MobclickAgent.onEvent(VideoConferencingActivity.this, "AddGroupActivity----getVideoCount----" + error.getMessage() + "-----" + msg);

                }


            });
}

private void getExit(String user_id) {
	HttpUtils httpUtils = new HttpUtils();
	ParamUtils param = new ParamUtils();
	String mUrl = UrlUtils.getUrl("getvideoexit");
	// The endpoint string is a format pattern, and user_id fills its placeholder.
	mUrl = String.format(mUrl, user_id);
	httpUtils.send(HttpRequest.HttpMethod.GET, mUrl,
			param.getRequestParams(),
			new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseinfo) {
					RespEntity entity = new Gson().fromJson(responseinfo.result, RespEntity.class);
					// The parsed body is not inspected: any successful response reloads the count
					// so the layout reflects the conference just left.
					getVideoCount();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtils.show(VideoConferencingActivity.this, msg);
					MobclickAgent.onEvent(VideoConferencingActivity.this, "AddGroupActivity----getVideoCount----" + error.getMessage() + "-----" + msg);

				}


			});
}

private void getAbnormalExit() {
    HttpUtils httpUtils = new HttpUtils();
    ParamUtils param = new ParamUtils();
    AppLoader.getInstance();
	UserInfo userInfo = AppLoader.getmUserInfo();
	// The user id is sent twice, once as the "diandian_userid" business parameter and once
	// formatted into the URL itself.
	param.addBizParam("diandian_userid", userInfo.getUser_id());
    String mUrl = UrlUtils.getUrl("getabnormalexit");
    mUrl = String.format(mUrl,userInfo.getUser_id());
    httpUtils.send(HttpRequest.HttpMethod.GET, mUrl,
            param.getRequestParams(),
            new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseinfo) {
					// Declared final so the positive-button listener can hand the whole bean to
					// the next screen.
					final AbnormalExitBean loginData = new Gson().fromJson(responseinfo.result, AbnormalExitBean.class);
					if (loginData.getCode() == 0){
						// An empty user_id in data means there is nothing to resume, so no dialog
						// appears. A null user_id would throw here.
						if(!loginData.getData().getUser_id().equals("")){
							AlertDialog.Builder aDialog = new AlertDialog.Builder(VideoConferencingActivity.this);
							aDialog.setTitle("确认");
							aDialog.setMessage("有未完成会议");
							aDialog.setPositiveButton("继续会议",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									Intent intent = new Intent();
									// is_encrypt is read from the top level of the bean, not from
									// data, and it replaces the fixed 0 or 1 used by the buttons.
									intent.putExtra("joinConferencing", loginData.getIs_encrypt());
									intent.putExtra("joinBean", loginData);
									intent.setClass(VideoConferencingActivity.this, JoinConferencingActivity.class);
									startActivity(intent);
								}
								
							});
							// The negative button is added only when host_status is nonzero;
							// otherwise the dialog offers only the resume choice.
							if (loginData.getData().getHost_status() != 0) {
								aDialog.setNegativeButton("退出",new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										// Uses the activity's userInfo field, set in Init, not the
										// local variable read at the top of getAbnormalExit.
										getExit(VideoConferencingActivity.this.userInfo.getUser_id());
									}
								});
							}
							// Any exception thrown by show is swallowed, so the screen simply
							// stays without the dialog.
							try {
					            aDialog.show();
					        } catch (Exception e) {
					        }
							
						}
					}else{
						ToastUtils.showCenter(VideoConferencingActivity.this, loginData.getMsg());
						MobclickAgent.onEvent(VideoConferencingActivity.this, "AddGroupActivity----getAbnormalExit----" + loginData.getMsg());
					}
				}


                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.show(VideoConferencingActivity.this, msg);
                    MobclickAgent.onEvent(VideoConferencingActivity.this, "AddGroupActivity----getAbnormalExit----" + error.getMessage() + "-----" + msg);

                }


            });
}

@Override
protected void onResume() {
	super.onResume();
	// Both requests are issued on every resume and run independently, so their callbacks may
	// arrive in either order.
	getVideoCount();
	getAbnormalExit();
}


}
