/*
 * Searches for approvals the user can link to the current one and lets the user pick some of them
 * to send back to the calling screen. init reads the user id, the current approval id and any
 * earlier picks from the intent. A search, pull-refresh or load-more sets the page and calls
 * getAssociateList, which fills the shared list. Each response then goes through
 * refreshSelecteStatus before the adapter is notified. selectApprove keeps list_selected up to
 * date as rows are toggled, and the sure button returns that list with RESULT_OK.
 */
package com.velvitro.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.AssociateApproveAdapter;
import com.velvitro.smarteducation.bean.AssociateData;
import com.velvitro.smarteducation.bean.AssociatedApprove;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.Const;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@ContentView(R.layout.activity_search_associate)
public class SearchActivityAssociate extends BaseActivity implements
		XListView.IXListViewListener {
	/**
	 * Rows shown by the adapter. The same instance is handed to the adapter in init, so it is only
	 * cleared and refilled in place, never reassigned.
	 */
	List<AssociatedApprove> list = new ArrayList<AssociatedApprove>();
	/**
	 * Picks made so far. init replaces it with the list passed in the intent when one is present,
	 * and onSureClick returns it.
	 */
	List<AssociatedApprove> list_selected = new ArrayList<AssociatedApprove>();
	AssociateApproveAdapter adapter;

	@ViewInject(R.id.search_listView)
	private XListView search_listView;
	@ViewInject(R.id.edt_search)
	private EditText mEditText;
	@ViewInject(R.id.sure)
	private TextView sure;
	/**
	 * Sent unchanged as the last query argument to getassociatelist and never changed here.
	 */
	private int type = 0;
	private int page = 1;
	private String u_id = "";
	private String keywords = "";
	/**
	 * While true, requests show the progress dialog. It is cleared by the first response or by any
	 * pull-refresh, so only the first keyword search shows the dialog.
	 */
	private boolean firsttime = true;
	Dialog dialog;

	/**
	 * Id of the approval this search is for. Rows carrying this id are dropped from the results.
	 */
	private String audit_id = "000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		AppLoader.getInstance();
		UserInfo info = (UserInfo) AppLoader.getmUserInfo();
		u_id = info.getUser_id();
		dialog = DialogUtil.getprocessDialog(this, "请稍后...");
		audit_id = getIntent().getStringExtra("audit_id");
		if (audit_id == null) {
			audit_id = "000";
		}
		// The cast is unchecked, and the extra may be absent, which the null check below covers.
		list_selected = (List<AssociatedApprove>) getIntent()
				.getSerializableExtra(Const.RELATE_LIST);
		if (list_selected == null) {
			list_selected = new ArrayList<AssociatedApprove>();
		}
		adapter = new AssociateApproveAdapter(list, SearchActivityAssociate.this);
		search_listView.setAdapter(adapter);
		// Load-more stays off until a response reports another page.
		search_listView.setPullLoadEnable(false);
		search_listView.setPullRefreshEnable(true);
		search_listView.setXListViewListener(this);
		KeyBoardUtils.openKeybord(mEditText, SearchActivityAssociate.this);
	}

	@OnClick(R.id.back)
	private void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.search)
	private void onConfirmClick(View v) {
		if (TextUtils.isEmpty(mEditText.getText().toString())) {
			ToastUtils.show(SearchActivityAssociate.this, "请输入内容");
		} else {
			// Resetting to page 1 makes the response replace the list instead of appending to it.
			page = 1;
			keywords = mEditText.getText().toString();
			getAssociateList();
		}
	}

	@OnClick(R.id.sure)
	private void onSureClick(View v) {
		Intent intent = new Intent();
		// Hands the picks back as a Serializable extra under Const.ASSOCIATE_APPROVE.
		intent.putExtra(Const.ASSOCIATE_APPROVE,
				(Serializable) list_selected);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Requests page `page` with 20 rows per page for the user, keyword and type. The response
	 * either replaces the list (page 1) or appends to it, and then toggles the load-more and sure
	 * controls.
	 */
	private void getAssociateList() {
		if (firsttime) {
			dialog.show();
		}
		HttpUtils httpUtils = new HttpUtils();
		String url = UrlUtils.getUrl("getassociatelist", page, 20, u_id,
				keywords, type);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (firsttime) {
							dialog.dismiss();
							firsttime = false;
						}
						if (Parser.isSuccess(responseInfo)) {
							AssociateData data = Parser.toDataEntity(
									responseInfo, AssociateData.class);
							if (page == 1) {
								list.clear();
							}
							list.addAll(data.getList());
							// On a fresh result the first row is set unfolded.
							if (page == 1 && list.size() > 0) {
								list.get(0).setIs_fold(false);
							}
							if (list.size() > 0) {
								sure.setVisibility(View.VISIBLE);
							} else {
								ToastUtils.show(SearchActivityAssociate.this,
										"搜索结果为空");
								sure.setVisibility(View.GONE);
							}
							// Runs before notifyDataSetChanged so the adapter draws the removals
							// and check marks made here.
							refreshSelecteStatus();
							adapter.notifyDataSetChanged();

							// Only a value of 1 enables load-more. Any other value turns it off.
							if (data.getHas_next_page() == 1) {
								search_listView.setPullLoadEnable(true);
							} else {
								search_listView.setPullLoadEnable(false);
							}
							search_listView.stopRefresh();
							search_listView.stopLoadMore();
						} else {
							search_listView.stopRefresh();
							search_listView.stopLoadMore();
							ToastUtils.show(SearchActivityAssociate.this,
									Parser.getMsg(responseInfo.result));
							MobclickAgent
									.onEvent(
											SearchActivityAssociate.this,
											"SearchActivityAssociate----getAssociateList----"
													+ Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						MobclickAgent.onEvent(SearchActivityAssociate.this,
								"SearchActivityAssociate----getAssociateList----"
										+ msg + "----" + error.getMessage());
						if (firsttime) {
							dialog.dismiss();
							firsttime = false;
						}
						// Undoes the increment from onLoadMore, so the next load-more asks for the
						// same page again. For example, if page 3 fails, page goes back to 2 and
						// the next pull requests 3 again.
						if (page > 1) {
							page--;
						}
						search_listView.stopRefresh();
						search_listView.stopLoadMore();
						ToastUtils.show(SearchActivityAssociate.this, msg);
					}
				});

	}

	/**
	 * Drops rows whose audit id equals audit_id, and marks as checked each row whose audit id
	 * matches an entry in list_selected.
	 */
	protected void refreshSelecteStatus() {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getAudit_id().equals(audit_id)) {
				list.remove(i);
			}
		}
		if (list != null && list_selected != null) {
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < list_selected.size(); j++) {
					if (list.get(i).getAudit_id()
							.equals(list_selected.get(j).getAudit_id())) {
						list.get(i).setIs_checked(true);
					}
					if (list.get(i).getAudit_id().equals(audit_id)) {
						list.remove(i);
					}
				}
			}
		}

	}

	@Override
	public void onRefresh() {
		// A pull-refresh never shows the progress dialog.
		firsttime = false;
		page = 1;
		getAssociateList();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, and onFailure rolls it back.
		page++;
		getAssociateList();
	}


	@Override
	public void selectApprove(Boolean checked, String id, int position) {
		if (checked) {
			for (int i = 0; i < list_selected.size(); i++) {
				if (list_selected.get(i).getAudit_id().equals(id)) {
					list_selected.remove(i);
					break;
				}
			}
		} else {
			Set<String> set = new TreeSet<String>();
			for (int i = 0; i < list_selected.size(); i++) {
				set.add(list_selected.get(i).getAudit_id());
			}
			if (set.add(id)) {
				list_selected.add(list.get(position));
			}
		}
	}

}
