/*
 * Searches the user's work reports by keyword, 20 per page. report_type and statue come from the
 * intent and are passed to the server unchanged. Searching, pull-refresh and reload set page to 1
 * before calling getReportData. A successful response clears the list for page 1, appends the rows
 * and advances page, so load-more just resends the current page. Tapping a row opens the report
 * detail screen with is_speak set to false.
 */
package com.velvitro.smarteducation.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ReportAdapter;
import com.velvitro.smarteducation.bean.ReportBean;
import com.velvitro.smarteducation.bean.ReportList;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.KeyBoardUtils;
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

@ContentView(R.layout.activity_searchnew)
public class SearchActivityReport extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	@ViewInject(R.id.searchlistView)
	private XListView listview;
	private ReportAdapter adapter;
	List<ReportBean> list = new ArrayList<ReportBean>();
	Context context = SearchActivityReport.this;
	private int page = 0;
	String searchStr = "";
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
	@ViewInject(R.id.edt_search)
	private EditText mEditText;
	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;

	/**
	 * Overwritten in init from the intent, where it defaults to 0 if the extra is absent.
	 */
	int report_type = -1;

	/**
	 * Overwritten in init from the intent, where it defaults to -1 if the extra is absent.
	 */
	int statue = 0;

	private Dialog dialog;

	/**
	 * Filled in init. getReportData reads the user again into its own local variable.
	 */
	UserInfo info;

	private Dialog netDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		report_type = getIntent().getIntExtra("report_type", 0);
		statue = getIntent().getIntExtra("statue", -1);
		netDialog = DialogUtil.showNetworkErrorDialog(this,
				R.string.network_error_title);
		dialog = DialogUtil.getprocessDialog(this, "正在搜索...");
		AppLoader.getInstance();
		info = AppLoader.getmUserInfo();

		adapter = new ReportAdapter(context, list);

		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(false);

		KeyBoardUtils.openKeybord(mEditText, SearchActivityReport.this);
	}

	@OnClick(R.id.search)
	private void setSearchClick(View v) {
		if (TextUtils.isEmpty(mEditText.getText().toString())) {
			ToastUtils.show(context, "请输入内容");
		} else {
			page = 1;
			searchStr = mEditText.getText().toString();
			getReportData();
		}
	}

	@OnClick(R.id.back)
	private void onBackClick(View v) {
		KeyBoardUtils.closeKeybord(mEditText, context);
		finish();
	}

	@Override
	public void onRefresh() {
		page = 1;
		getReportData();
	}

	// 点击重新加载
	@OnClick(R.id.reload)
	private void onReloadClick(View v) {
		page = 1;
		getReportData();
	}

	@Override
	public void onLoadMore() {
		// page was already moved on by the last successful response, so no increment is needed
		// here.
		getReportData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position - 1 >= 0) {
			Intent intent = new Intent();
			intent.setClass(SearchActivityReport.this,
					ReportDetialActivity.class);
			// position - 1 maps the click to the list index, because position 0 is skipped above.
			intent.putExtra("report_id", list.get(position - 1).getReport_id());
			intent.putExtra("u_id", list.get(position - 1).getU_id());
			intent.putExtra("is_speak", false);
			startActivity(intent);
		}
	}

	/**
	 * Builds the query from page, 20 rows, the user id, report_type, a fixed 0, the keyword and
	 * statue. The response then resets or extends the list and updates the load-more, empty and
	 * fail views.
	 */
	private void getReportData() {
		dialog.show();
		listview.setVisibility(View.VISIBLE);
		mLoadFailLayout.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		HttpUtils httpUtils = new HttpUtils();
		AppLoader.getInstance();
		UserInfo info = AppLoader.getmUserInfo();
		String url = UrlUtils.getUrl("getworkreportlist", page, 20,
				info.getUser_id(), report_type, 0, searchStr, statue);

		httpUtils.send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						// The pull indicators are stopped on every response, before the result is
						// checked.
						stopLoad();
						if (Parser.isSuccess(responseInfo)) {
							ReportList reportList = Parser.toDataEntity(
									responseInfo, ReportList.class);
							if (reportList.getHas_next_page() == 1) {
								listview.setPullLoadEnable(true);
							} else {
								listview.setPullLoadEnable(false);
							}
							// The clear check uses the page that was just requested, so it must
							// come before the increment. For example, page 1 clears the list and
							// page becomes 2.
							if (page == 1) {
								list.clear();
							}
							page = page + 1;
							list.addAll(reportList.getList());
							if (list.size() == 0) {
								mEmptyView.setVisibility(View.VISIBLE);
								mEmptyView.setText("没有搜索到相关内容");
							}
							adapter.notifyDataSetChanged();
						} else {
							ToastUtils.show(context,
									Parser.getMsg(responseInfo.result));
							MobclickAgent.onEvent(SearchActivityReport.this,
									"SearchActivityReport----getReportData----"
											+ Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						stopLoad();
						MobclickAgent.onEvent(SearchActivityReport.this,
								"SearchActivityReport----getReportData----"
										+ msg + "----" + error.getMessage());
						ToastUtils.show(context, msg);
						// page is left unchanged on failure, so page 1 with an empty list means
						// the first load failed, which gets the reload layout.
						if (list.size() == 0 && page == 1) {
							showLoadFailLayout();
						} else {
							if (netDialog != null && !netDialog.isShowing()) {
								netDialog.show();
							}
						}
					}
				});
	}

	/**
	 * Ends both the refresh and the load-more indicators, whichever one is active.
	 */
	private void stopLoad() {
		listview.stopLoadMore();
		listview.stopRefresh();
	}

	/**
	 * Shows only the reload layout, hiding the list and the empty message.
	 */
	private void showLoadFailLayout() {
		mLoadFailLayout.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}
}
