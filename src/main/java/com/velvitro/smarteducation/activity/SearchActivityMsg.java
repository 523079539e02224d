/*
 * Searches notices by keyword, 20 per page, and opens a notice's detail screen when its row is
 * tapped. Searching, pull-refresh and reload set page to 1 and call getNotice. Each successful
 * response clears the list only for page 1, appends the rows and advances page, so load-more
 * simply requests the current page. On failure, an empty first page swaps the list for a reload
 * layout; otherwise the network-error dialog is shown.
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
import com.velvitro.smarteducation.adapter.NoticeAdapter;
import com.velvitro.smarteducation.bean.Notice;
import com.velvitro.smarteducation.bean.NoticeList;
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
public class SearchActivityMsg extends BaseActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.searchlistView)
	private XListView listview;
	private NoticeAdapter adapter;// 消息列表的适配器
	NoticeList notice;
	List<Notice> list = new ArrayList<Notice>();
	/**
	 * Next page to request. It is advanced only after a successful response.
	 */
	private int page = 0;
	Context context = SearchActivityMsg.this;
	private Dialog dialog;
	String searchStr = "";
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;

	@ViewInject(R.id.edt_search)
	private EditText mEditText;

	/**
	 * Created once in init. It is shown on a failed request when results are already on screen, or
	 * when the failed page is not the first.
	 */
	private Dialog netDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		dialog = DialogUtil.getprocessDialog(this, "正在搜索...");
		netDialog = DialogUtil.showNetworkErrorDialog(this,
				R.string.network_error_title);
		adapter = new NoticeAdapter(context, list);
		listview.setAdapter(adapter);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// With an empty search box a pull-refresh only stops the list's indicators.
				if (TextUtils.isEmpty(mEditText.getText().toString())) {
					stopLoad();
				} else {
					page = 1;
					searchStr = mEditText.getText().toString();
					getNotice(page);
				}
			}

			@Override
			public void onLoadMore() {
				// No increment here, because the last successful response already moved page to
				// the next page.
				getNotice(page);
			}
		});
		listview.setOnItemClickListener(this);
		KeyBoardUtils.openKeybord(mEditText, context);
	}

	@OnClick(R.id.search)
	private void setSearchClick(View v) {
		if (TextUtils.isEmpty(mEditText.getText().toString())) {
			ToastUtils.show(context, "请输入内容");
		} else {
			page = 1;
			searchStr = mEditText.getText().toString();
			getNotice(page);
		}
	}

	@OnClick(R.id.back)
	private void onBackClick(View v) {
		KeyBoardUtils.closeKeybord(mEditText, context);
		finish();
	}

	/**
	 * The index is captured for this request, so the callback decides on clearing by the page that
	 * was asked for. For example, a search sends 1, success clears and fills the list, and page
	 * becomes 2, so load-more sends 2.
	 */
	private void getNotice(final int index) {
		dialog.show();
		// Every request first restores the list and hides the fail and empty views from an earlier
		// result.
		listview.setVisibility(View.VISIBLE);
		mLoadFailLayout.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		HttpUtils httpUtils = new HttpUtils();
		AppLoader.getInstance();
		UserInfo info = AppLoader.mUserInfo;
		String url = UrlUtils.getUrl("getnoticelist", index, 20,
				info.getUser_id(), searchStr);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new ParamUtils()
				.getBaseRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				if (Parser.isSuccess(responseInfo)) {
					if (index == 1) {
						list.clear();
					}
					notice = Parser.toDataEntity(responseInfo,
							NoticeList.class);
					list.addAll(notice.getList());
					// The empty message appears only when the whole list is empty, not when a
					// later page adds nothing.
					if (list.size() == 0) {
						mEmptyView.setVisibility(View.VISIBLE);
						mEmptyView.setText("没有搜索到相关内容");
					}
					adapter.notifyDataSetChanged();
					// Advanced only on success, so a failed load-more retries the same page.
					page++;
					if (notice.getHas_next_page() > 0) {
						listview.setPullLoadEnable(true);
					} else {
						listview.setPullLoadEnable(false);
					}
				} else {
					ToastUtils.show(context,
							Parser.getMsg(responseInfo.result));
					MobclickAgent.onEvent(SearchActivityMsg.this,
							"SearchActivityMsg----getNotice----"
									+ Parser.getMsg(responseInfo.result));
				}
				// Runs after both the success and the error-message branch.
				stopLoad();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				MobclickAgent.onEvent(SearchActivityMsg.this,
						"SearchActivityMsg----getNotice----" + msg + "----"
								+ error.getMessage());
				stopLoad();
				ToastUtils.show(context, msg);
				// A failed first page with nothing shown gets the full reload layout instead of
				// the dialog.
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

	private void showLoadFailLayout() {
		mLoadFailLayout.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}

	private void stopLoad() {
		listview.stopLoadMore();
		listview.stopRefresh();
	}

	// 点击重新加载
	@OnClick(R.id.reload)
	private void onReloadClick(View view) {
		page = 1;
		getNotice(page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows in list sit one position lower than the click position, so position 0 is ignored
		// and position - 1 is used as the index.
		if (position - 1 >= 0) {
			Intent intent = new Intent();
			intent.setClass(SearchActivityMsg.this, NoticeDetailActivity.class);
			intent.putExtra("notice_id", list.get(position - 1).getNotice_id());
			intent.putExtra("notice_time", list.get(position - 1)
					.getCreated_time());
			startActivity(intent);
		}
	}
}
