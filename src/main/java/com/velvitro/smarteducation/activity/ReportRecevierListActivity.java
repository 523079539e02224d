/*
 * Shows two lists of people attached to one report, each under its own tab title, with the report
 * id taken from the "report_id" intent extra. init fires two independent GET requests, getSenders
 * and getReceivers, whose successes append parsed ReportSender items to executerList and
 * receiverList and bind a fresh ReportReceiverAdapter to the matching XListView. The two tab click
 * handlers swap which list view is visible and set the shared empty view from the list that is now
 * shown. Only getSenders shows and dismisses the progress dialog.
 */
package com.velvitro.smarteducation.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ReportReceiverAdapter;
import com.velvitro.smarteducation.bean.ReportSender;
import com.velvitro.smarteducation.bean.ReportSenderData;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.widget.XListView;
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

import java.util.ArrayList;
import java.util.List;

/**
 *日志的接收人和抄送人列表页面
 *
 */
@ContentView(R.layout.activity_recevierlist)
public class ReportRecevierListActivity extends BaseActivity{

	//initview
	
	@ViewInject(R.id.public_item_1)
	private TextView mItemTitle1;
	/**
	 * The two title views act as tab switches; the selected one gets the title colour and a
	 * rounded white background.
	 */
	@ViewInject(R.id.public_item_2)
	private TextView mItemTitle2;
	
	@ViewInject(R.id.executerlistview)
	private XListView executer_listview;
	/**
	 * Shared by both lists; its visibility is recomputed for whichever list is visible.
	 */
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
	@ViewInject(R.id.receiverlistview)
	private XListView receiver_listview;
	
	
	/**
	 * Left null until the matching response succeeds; each is built around its list.
	 */
	private ReportReceiverAdapter mAdapter1;
	private ReportReceiverAdapter mAdapter2;
	
	//initdata
	private String report_id;
	/**
	 * Supplies the user id and true name that both request URLs are built from.
	 */
	UserInfo info;
	/**
	 * Filled by getSenders and shown by executer_listview; receiverList is filled by getReceivers
	 * and shown by receiver_listview.
	 */
	List<ReportSender> executerList = new ArrayList<ReportSender>();
	List<ReportSender> receiverList = new ArrayList<ReportSender>();
	Dialog dialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
	}
	
	/**
	 * report_id and info must be set before the two requests, because both URLs read them; the
	 * requests are asynchronous, so either response may arrive first.
	 */
	private void init(){
		dialog = DialogUtil.getprocessDialog(this, "请稍后...");
		report_id = getIntent().getStringExtra("report_id");

		AppLoader.getInstance();
		info = AppLoader.getmUserInfo();
		mItemTitle1.setText("接收人");
		mItemTitle2.setText("抄送人");
		
		
		// Pull refresh and pull load are off because each list is loaded whole in one request.
		executer_listview.setPullLoadEnable(false);
		executer_listview.setPullRefreshEnable(false);
		receiver_listview.setPullLoadEnable(false);
		receiver_listview.setPullRefreshEnable(false);
		
		// The first tab is visible at start, which is why getSenders, not getReceivers, updates
		// the empty view on success.
		executer_listview.setVisibility(View.VISIBLE);
		receiver_listview.setVisibility(View.GONE);
		
		getSenders();
		getReceivers();
	}
	
	@OnClick(R.id.public_item_return)
	private void onBackClick(View v){
		finish();
	}
	
	/**
	 * 选择接收人列表
	 */
	@OnClick(R.id.public_item_1)
	private void onItem1Click(View v){
		mItemTitle1.setTextColor(Color.parseColor(getResources().getString(R.color.title_bg)));
		mItemTitle2.setTextColor(Color.parseColor(getResources().getString(R.color.white)));
		mItemTitle1.setBackgroundResource(R.drawable.textview_white_round_bg_left);
		mItemTitle2.setBackgroundColor(Color.TRANSPARENT);
		executer_listview.setVisibility(View.VISIBLE);
		receiver_listview.setVisibility(View.GONE);
		// If this tab is selected before its response arrives the list is still empty, so the
		// empty text shows until getSenders replaces it.
		if(executerList.size()==0){
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyView.setText("列表为空");
		}else{
			mEmptyView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 选择抄送人列表
	 */
	@OnClick(R.id.public_item_2)
	private void onItem2Click(View v){
		mItemTitle1.setTextColor(Color.parseColor(getResources().getString(R.color.white)));
		mItemTitle2.setTextColor(Color.parseColor(getResources().getString(R.color.title_bg)));
		mItemTitle1.setBackgroundColor(Color.TRANSPARENT);
		mItemTitle2.setBackgroundResource(R.drawable.textview_white_round_bg_right);
		executer_listview.setVisibility(View.GONE);
		receiver_listview.setVisibility(View.VISIBLE);
		if(receiverList.size()==0){
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyView.setText("列表为空");
		}else{
			mEmptyView.setVisibility(View.GONE);
		}
	}
	
	private void getSenders(){

		// Dismissed in both onSuccess and onFailure.
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		
		// The URL combines the action name with the user id, true name and report id.
		String url = UrlUtils.getUrl("getreportsenders",
				info.getUser_id(), info.getTrue_name(), report_id);
		
		httpUtils.send(HttpRequest.HttpMethod.GET, url,new ParamUtils().getRequestParams(), new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				// On a failed result the server message is toasted and also sent as an analytics
				// event.
				if(Parser.isSuccess(responseInfo)){
					Gson gson = new Gson();
					ReportSenderData data = gson.fromJson(responseInfo.result, ReportSenderData.class);
					// Appends rather than replaces; getSenders is only called from init, so the
					// list holds a single response.
					executerList.addAll(data.getData());
					mAdapter1 = new ReportReceiverAdapter(executerList, ReportRecevierListActivity.this);
					executer_listview.setAdapter(mAdapter1);
					// Checked here because the first list is the one visible right after init.
					if(executerList.size()==0){
						mEmptyView.setVisibility(View.VISIBLE);
						mEmptyView.setText("列表为空");
					}else{
						mEmptyView.setVisibility(View.GONE);
					}
					
				}else{
					ToastUtils.show(ReportRecevierListActivity.this, Parser.getMsg(responseInfo.result));
					MobclickAgent.onEvent(ReportRecevierListActivity.this,"ReportRecevierListActivity----getSenders----"+Parser.getMsg(responseInfo.result));
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				MobclickAgent.onEvent(ReportRecevierListActivity.this,"ReportRecevierListActivity----getSenders----"+msg+"----"+error.getMessage());
				ToastUtils.show(ReportRecevierListActivity.this, msg);
			}
		});
	
	}

	private void getReceivers(){

		HttpUtils httpUtils = new HttpUtils();
		String url = UrlUtils.getUrl("getreportreceivers",
				info.getUser_id(), info.getTrue_name(), report_id);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,new ParamUtils().getRequestParams(), new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				if(Parser.isSuccess(responseInfo)){
					Gson gson = new Gson();
					// Both responses share the ReportSenderData shape.
					ReportSenderData sendata = gson.fromJson(responseInfo.result, ReportSenderData.class);
					receiverList.addAll(sendata.getData());
					mAdapter2 = new ReportReceiverAdapter(receiverList, ReportRecevierListActivity.this);
					// The empty view is not touched here; the second list's empty state is set
					// when its tab is clicked.
					receiver_listview.setAdapter(mAdapter2);
				}else{
					ToastUtils.show(ReportRecevierListActivity.this, Parser.getMsg(responseInfo.result));
					MobclickAgent.onEvent(ReportRecevierListActivity.this,"ReportRecevierListActivity----getReceivers----"+Parser.getMsg(responseInfo.result));
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				MobclickAgent.onEvent(ReportRecevierListActivity.this,"ReportRecevierListActivity----getReceivers----"+msg+"----"+error.getMessage());
				ToastUtils.show(ReportRecevierListActivity.this, msg);
			}
		});
	
	}
}
