/*
 * Searches approval items by typed text and shows them in a paged, pull-to-refresh list. The
 * search button, pull refresh and reload button all reset page to 1 and call getApprovalListData,
 * which fetches 20 items for that page; a success replaces (page 1) or appends to the list behind
 * ApprovalAdapter, advances page and enables load-more only when the response reports a next page.
 * onLoadMore then requests the current page with the same saved search text. A failure shows a
 * full-screen fail layout when nothing is loaded yet, otherwise a network dialog. Tapping an item
 * opens ApprovalDetailActivity with its audit id.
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
import com.velvitro.smarteducation.adapter.ApprovalAdapter;
import com.velvitro.smarteducation.bean.ApproveItem;
import com.velvitro.smarteducation.bean.ApproveItemList;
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
public class SearchActivityApproval extends Activity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{

	/**
	 * Bound to list in init; the list is then changed in place and notifyDataSetChanged redraws
	 * it.
	 */
	private ApprovalAdapter adapter;
	private Dialog dialog;
	UserInfo info;
	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;
	@ViewInject(R.id.searchlistView)
	private XListView listview;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
	@ViewInject(R.id.edt_search)
	private EditText mEditText;

	private List<ApproveItem> list = new ArrayList<ApproveItem>();
	Context context = this;

	private Dialog netDialog;

	/**
	 * Next page to request. Trace: search sets 1, success makes it 2, and if a next page exists
	 * load-more asks for page 2.
	 */
	private int page = 0;
	/**
	 * Text of the last started search; load-more and reload reuse it even if the box has since
	 * changed.
	 */
	String searchStr="";

	/**
	 * These three stay 0 and are passed as extra URL parameters.
	 */
	private int navigation=0;
	private int status=0;
	private int type=0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);
		init();
	}

	private void init() {
		dialog = DialogUtil.getprocessDialog(this, "正在搜索...");
		AppLoader.getInstance();
		info = AppLoader.mUserInfo;
		adapter = new ApprovalAdapter(context, list);
		
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
		listview.setPullRefreshEnable(true);
		// Load-more stays off until a response reports a next page.
		listview.setPullLoadEnable(false);

		KeyBoardUtils.openKeybord(mEditText, this);

		// Created once here and only shown later, after a failure that has results already on
		// screen.
		netDialog = DialogUtil.showNetworkErrorDialog(this, R.string.network_error_title);
	}

	/**
	 * 提交搜索内容
	 */
	@OnClick(R.id.searchbutton)
	private void setSearchClick(View v) {
		// Empty input only shows a toast; page and the current results stay as they are.
		if (TextUtils.isEmpty(mEditText.getText().toString())) {
			ToastUtils.show(context, "请输入内容");
		} else {
			page = 1;
			searchStr = mEditText.getText().toString();
			getApprovalListData(page);
		}
	}

	/**
	 * 搜索内容
	 * @param index  请求第几页数据
	 */
	private void getApprovalListData(final int index) {
		// Each request first hides the fail layout and empty view so a previous state does not
		// linger.
		dialog.show();
		listview.setVisibility(View.VISIBLE);
		mLoadFailLayout.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		HttpUtils http = new HttpUtils();
		// The fixed 20 is the page size sent with the page index and filters.
		String url = UrlUtils.getUrl("getApproves", info.getUser_id(),
				index, 20, searchStr, navigation, status, type);
		http.send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				if (Parser.isSuccess(responseInfo)) {
					// A page-1 result replaces earlier results; later pages are appended.
					if(index==1){
						list.clear();
					}
					ApproveItemList itemlist = Parser.toDataEntity(responseInfo, ApproveItemList.class);
					list.addAll(itemlist.getList());
					// The empty text shows only when the combined list is empty, not when a later
					// page adds nothing.
					if(list.size()==0){
						mEmptyView.setVisibility(View.VISIBLE);
						mEmptyView.setText("没有搜索到相关内容");
					}
					adapter.notifyDataSetChanged();
					// Increments the field, not index, so the next onLoadMore asks for the page
					// after this one.
					page++;
					if (itemlist.getHas_next_page() > 0) {
						listview.setPullLoadEnable(true);
					} else {
						listview.setPullLoadEnable(false);
					}
				} else {
					ToastUtils.show(context, Parser.getMsg(responseInfo.result));
					MobclickAgent.onEvent(SearchActivityApproval.this,"SearchActivityApproval----getApprovalListData----"+Parser.getMsg(responseInfo.result));
				}
				// Called on every outcome so the pull refresh and load-more indicators always
				// stop.
				stopLoad();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				MobclickAgent.onEvent(SearchActivityApproval.this,"SearchActivityApproval----getApprovalListData----"+msg+"----"+error.getMessage());
				// The fail layout replaces the list only when page 1 failed with nothing loaded;
				// otherwise existing results stay and the dialog is shown unless already visible.
				if (index == 1 && list.size() == 0) {
					showLoadFailLayout();
				} else {
					if (netDialog != null && !netDialog.isShowing()) {
						netDialog.show();
					}
				}
				stopLoad();
			}
		});
	}

	/**
	 *停止刷新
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

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Pull refresh with an empty box just ends the refresh gesture.
		if (TextUtils.isEmpty(mEditText.getText().toString())) {
			stopLoad();
		} else {
			page = 1;
			searchStr = mEditText.getText().toString();
			getApprovalListData(page);
		}
	}

	@Override
	public void onLoadMore() {
		getApprovalListData(page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is skipped and later positions are shifted down by one to index list.
		if ((position-1) >= 0) {
			Intent intent = new Intent();
			intent.setClass(this, ApprovalDetailActivity.class);
			intent.putExtra("audit_id", list.get(position-1).getAudit_id());
			startActivity(intent);
		}
	}

	// 加载失败，重新加载
	@OnClick(R.id.tv_btn_reload)
	private void onReloadClick(View v) {
		// Reload resends page 1 with the saved searchStr, not the current box text.
		page = 1;
		getApprovalListData(page);
	}

	/**
	 * 返回
	 * @param v
	 */
	@OnClick(R.id.public_item_return)
	private void setBackClick(View v) {
		// The keyboard opened in init is closed before leaving.
		KeyBoardUtils.closeKeybord(mEditText,context);
		finish();
	}


}
