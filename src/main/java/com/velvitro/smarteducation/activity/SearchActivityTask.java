/*
 * Runs a keyword search over a paged remote task list and shows the results in a pull-to-refresh
 * list whose items open task details. A search click, a pull-down refresh or a tap on the failure
 * layout sets page to 1 and calls getTaskList. Load-more reuses the page value that the last
 * successful response advanced. getTaskList asks for 20 items of the current searchStr and then
 * either replaces or extends the shared list behind the adapter. It enables load-more only when
 * the response reports a next page. A failure on an empty first page swaps in the failure layout,
 * and other failures pop up the network-error dialog.
 */
package com.velvitro.smarteducation.activity;

import android.app.Activity;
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
import com.velvitro.smarteducation.adapter.TasksAdapter;
import com.velvitro.smarteducation.bean.TaskItem;
import com.velvitro.smarteducation.bean.TasksData;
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
public class SearchActivityTask extends Activity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private TasksAdapter adapter;

	@ViewInject(R.id.searchlistView)
	private XListView listview;
	private Dialog netDialog;
	private Dialog dialog;
	/**
	 * Backing list of the adapter; it is cleared and appended in place and the adapter is
	 * notified, so it must stay the same object the adapter was built with.
	 */
	private List<TaskItem> list = new ArrayList<TaskItem>();
	UserInfo info;
	Context context = this;
	/**
	 * Next page to request; every search path sets it to 1 first, and each success increments it,
	 * so after page 1 loads a load-more asks for page 2.
	 */
	private int page = 0;

	@ViewInject(R.id.edt_search)
	private EditText mEditText;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;
	/**
	 * Keyword of the last started search; load-more uses this rather than the edit box, so edited
	 * but unsubmitted text does not affect appended pages.
	 */
	String searchStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();

	}

	private void init() {
		netDialog = DialogUtil.showNetworkErrorDialog(this,
				R.string.network_error_title);
		dialog = DialogUtil.getprocessDialog(this, "正在搜索...");
		info = AppLoader.getInstance().mUserInfo;
		adapter = new TasksAdapter(context, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
		listview.setPullRefreshEnable(true);
		// Load-more stays off until a response reports a further page.
		listview.setPullLoadEnable(false);
		KeyBoardUtils.openKeybord(mEditText, this);
	}

	@OnClick(R.id.search_search)
	private void setSearchClick(View v) {
		if (TextUtils.isEmpty(mEditText.getText().toString())) {
			ToastUtils.show(context, "请输入内容");
			return;
		}
		// Restarting at page 1 makes onSuccess clear old results instead of appending to them.
		page = 1;
		searchStr = mEditText.getText().toString();
		getTaskList(page);
	}

	private void getTaskList(final int index) {
		// Results, empty text and failure layout are reset to the normal state before every
		// request, so a previous empty or failed state does not linger.
		dialog.show();
		listview.setVisibility(View.VISIBLE);
		mLoadFailLayout.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		HttpUtils httpUtils = new HttpUtils();
		String url = UrlUtils.getUrl("getTaskList", info.getUser_id(), index,
				20, searchStr, 0, 0, 0, 0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						stopLoad();
						// Only page 1 replaces the list; later pages append, e.g. a 20-item page 1
						// then a 5-item page 2 leaves 25 items.
						if (index == 1) {
							list.clear();
						}
						TasksData data = (TasksData) Parser.toDataEntity(
								responseInfo, TasksData.class);
						list.addAll(data.getList());
						// The empty text shows only when nothing has accumulated at all, not when
						// a later page returns no items.
						if (list.size() == 0) {
							mEmptyView.setVisibility(View.VISIBLE);
							mEmptyView.setText("没有搜索到相关内容");
						}
						adapter.notifyDataSetChanged();
						// The page advances only on success, so a failed load-more retries the
						// same page next time.
						page++;
						if (data.getHas_next_page() > 0) {
							listview.setPullLoadEnable(true);
						} else {
							listview.setPullLoadEnable(false);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						stopLoad();
						MobclickAgent.onEvent(SearchActivityTask.this,
								"SearchActivityTask----getTaskList----" + msg + "----"
										+ error.getMessage());
						// The failure layout is used only when the first page fails with nothing
						// on screen; otherwise existing results stay visible and the error dialog
						// is shown unless it is already open.
						if (index == 1 && list.size() == 0) {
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
	 * Stops both the refresh and load-more indicators, because either gesture may have started the
	 * request.
	 */
	private void stopLoad() {
		listview.stopLoadMore();
		listview.stopRefresh();
	}

	private void showLoadFailLayout() {
		mLoadFailLayout.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list header occupies position 0
		if (position - 1 >= 0) {
			Intent intent = new Intent();
			intent.setClass(context, TaskDetailAcitivity.class);
			intent.putExtra("task_id", list.get(position - 1)
					.getTask_id());
			intent.putExtra("task_title", list.get(position - 1).getTitle());
			intent.putExtra("is_speak", false);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// With no text no request is made, and the refresh indicator is stopped at once so it does
		// not keep spinning.
		if (TextUtils.isEmpty(mEditText.getText().toString())) {
			stopLoad();
			return;
		}
		page = 1;
		searchStr = mEditText.getText().toString();
		getTaskList(page);
	}

	@Override
	public void onLoadMore() {
		getTaskList(page);
	}

	@OnClick(R.id.layout_load_fail)
	private void onReloadClick(View v) {
		// Reloads the first page of the stored searchStr without re-reading the edit box.
		page = 1;
		getTaskList(page);
	}

	@OnClick(R.id.img_back_SearchAcivity)
	private void setBackClick(View v) {
		// The keyboard opened in init is closed before leaving.
		KeyBoardUtils.closeKeybord(mEditText, context);
		finish();
	}

}
