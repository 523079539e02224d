/*
 * Shows a paged wall of posts in a pull-to-refresh list and opens a screen for publishing a new
 * post. Every fetch goes through getDynamicData, which builds a GET request from the shared page
 * and rows fields. The reply comes back asynchronously to OnProtocalFinished or OnProtocalError.
 * The isAdd flag, set by whatever started the request, tells the reply handler whether to append
 * to dynList or replace it. Posts marked visible only to their author are dropped unless the
 * current user posted them.
 */
package com.velvitro.smarteducation.frament;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.DynamicAdapter;
import com.velvitro.smarteducation.bean.DynamicBean;
import com.velvitro.smarteducation.bean.DynamicEntity;
import com.velvitro.smarteducation.dynamic.NewDynamicActivity;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.http.http.ConstUtils;
import com.velvitro.smarteducation.http.http.HttpClientUtil;
import com.velvitro.smarteducation.http.http.ProtocalEngineObserver;
import com.velvitro.smarteducation.logger.L;
import com.velvitro.smarteducation.util.DialogUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.widget.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//动态页面
public class DynamicFragment extends BaseFragment implements
		ProtocalEngineObserver, XListView.IXListViewListener {

	private View view;
	// 顶部控件
	private ImageView back, ivOperate;
	private TextView title, tvEmpty;
	//完整动态列表
	private XListView mRvTextList;
	private DialogUtils dialogUtils;// 加载动画
	/**
	 * Items currently shown. The adapter is built over this list, so appends must go into the same
	 * instance before notifyDataSetChanged.
	 */
	private List<DynamicEntity> dynList;
	private DynamicAdapter dynAdapter;
	// 上拉下拉
	private int page;
	private int rows;
	/**
	 * True when the pending reply should be appended (load more), false when it should replace the
	 * list (first load, refresh, retry, notice).
	 */
	private boolean isAdd = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.dynamic_main, null);
		init();
		return view;
	}


	private void init() {
		// initView must run first, because initData uses back, title and the list that it looks
		// up.
		initView();// 初始化View
		initData();// 初始化数据
	}

	// 初始化View
	private void initView() {
		back = (ImageView) view.findViewById(R.id.iv_public_back);
		title = (TextView) view.findViewById(R.id.tv_public_title);
		mRvTextList = (XListView) view.findViewById(R.id.rv_text_list);
		ivOperate = (ImageView) view.findViewById(R.id.iv_operate);
		ivOperate.setVisibility(View.VISIBLE);
		ivOperate.setImageResource(R.drawable.dongtaiqiang_fabu1);

		tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
		// Shown only when there is nothing to list; tapping it retries from the first page.
		tvEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 点击重新加载
				page = 1;
				isAdd = false;
				getDynamicData(rows);
			}
		});
	}

	// 初始化数据
	private void initData() {

		page = 1;
		rows = 5;
		back.setVisibility(View.GONE);
		title.setText("动态墙");

		dynList = new ArrayList<DynamicEntity>();
		mRvTextList.setPullLoadEnable(true);
		mRvTextList.setPullRefreshEnable(true);
		mRvTextList.setXListViewListener(this);
		
		dialogUtils = new DialogUtils(getActivity());
		// 开启加载动画
		dialogUtils.getLoading();
		//请求数据
		getDynamicData(rows);

		ivOperate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						NewDynamicActivity.class);
				// Started through the host activity, so the result for request code 1801 goes to
				// the activity's onActivityResult.
				getActivity().startActivityForResult(intent, 1801);

			}
		});

	}




	//获取动态数据
	private void getDynamicData(int pageNum) {
		// The dialog shown here is dismissed in both reply callbacks. The argument fills the rows
		// parameter, so with page 2 and 5 the query ends in page=2&rows=5.
		dialogUtils.getRoundDialog().show();
		// 获取url（动态）
		String url_all = UrlUtils
				.getCirFriendUrl("querydynamic");
		AppLoader.getInstance();
		url_all += "?"
				+"user_id="+AppLoader.getmUserInfo().getUser_id()+"&"
				+ "page=" + page + "&" + "rows=" + pageNum;

		HttpClientUtil engine = new HttpClientUtil(getActivity());
		engine.setObserver(this);
		// The schema constant is handed back in the callback so the reply can be matched to this
		// request.
		engine.doGetParams(url_all, ConstUtils.GET_DYNAMIC_QUERY);
	}


	// 即时通信
	@Override
	public void onNoticeRefresh() {
		page = 1;
		isAdd = false;
		getDynamicData(rows);
	}


	@Override
	public void OnProtocalFinished(Object obj, int curSchema) {
		// 动态数据列表
		if (curSchema == ConstUtils.GET_DYNAMIC_QUERY) {
			DynamicBean dynamicBean = new Gson().fromJson(obj.toString(),
					DynamicBean.class);
			if (dynamicBean.getStatus() == 200) {
				// Load-more reply: items are appended to the existing list.
				if (isAdd) {
					tvEmpty.setVisibility(View.GONE);
					mRvTextList.setVisibility(View.VISIBLE);
					if (dynamicBean.getData().size() == 0) {
						ToastUtils.show(getActivity(), "没有数据了");
						MobclickAgent.onEvent(getContext(), "DynamicFragment"+"----"+curSchema+"----"+dynamicBean.getMsg());
						// An empty page undoes the increment from onLoadMore: page goes from 1 to
						// 2, nothing returns, it drops back to 1, and the next pull asks for page
						// 2 again.
						page--;
					} else {
						for (int i = 0; i < dynamicBean.getData().size(); i++) {
							DynamicEntity dynamicEntity = dynamicBean.getData()
									.get(i);
							//表示-仅自己可见
							if (dynamicBean.getData().get(i).getDynamicList()
									.getIs_screen() == 1) {
								// Posts with is_screen 1 are kept only when their poster's user_id
								// equals the logged-in user's.
								String user_id = dynamicBean.getData().get(i)
										.getUserInfoList().getUser_id();
								AppLoader.getInstance();
								if (user_id.equals(AppLoader.getmUserInfo()
										.getUser_id())) {
									dynList.add(dynamicEntity);
								}
							} else {
								dynList.add(dynamicEntity);
							}
						}
						// The adapter is still null if no earlier reply filled the list, so it is
						// created on first use; otherwise the list is redrawn.
						if (dynAdapter == null) {
							dynAdapter = new DynamicAdapter(getActivity(), dynList);
							mRvTextList.setAdapter(dynAdapter);
						} else {
							dynAdapter.notifyDataSetChanged();
						}
					}
				} else if (dynamicBean.getData() != null && dynamicBean.getData().size() != 0) {
					tvEmpty.setVisibility(View.GONE);
					mRvTextList.setVisibility(View.VISIBLE);
					// Refresh reply: a fresh list and adapter replace the old ones, dropping
					// earlier pages.
					dynList = new ArrayList<DynamicEntity>();
					for (int i = 0; i < dynamicBean.getData().size(); i++) {
						DynamicEntity dynamicEntity = dynamicBean.getData()
								.get(i);
						// 表示-仅自己可见
						if (dynamicBean.getData().get(i).getDynamicList()
								.getIs_screen() == 1) {
							String user_id = dynamicBean.getData().get(i)
									.getUserInfoList().getUser_id();
							AppLoader.getInstance();
							if (user_id.equals(AppLoader.getmUserInfo()
									.getUser_id())) {
								dynList.add(dynamicEntity);
							}
						} else {
							dynList.add(dynamicEntity);
						}
					}
					dynAdapter = new DynamicAdapter(getActivity(), dynList);
					mRvTextList.setAdapter(dynAdapter);
				}
			} else {
				// On a non-200 status the empty view appears only when nothing is listed yet, so a
				// failed load more keeps existing items visible.
				if (dynList.size()==0) {
					tvEmpty.setVisibility(View.VISIBLE);
					mRvTextList.setVisibility(View.GONE);
				}else {
					tvEmpty.setVisibility(View.GONE);
					mRvTextList.setVisibility(View.VISIBLE);
				}
				ToastUtils.show(getActivity(), dynamicBean.getMsg());
				MobclickAgent.onEvent(getContext(), "DynamicFragment"+"----"+curSchema+"----"+dynamicBean.getMsg());
			}
			// Runs for every reply to this schema, success or not, ending the pull indicators and
			// the dialog.
			mRvTextList.stopLoadMore();
			mRvTextList.stopRefresh();
			dialogUtils.getRoundDialog().dismiss();
		}

	}

	@Override
	public void OnProtocalError(int errorCode, int curSchema) {
		L.e("", errorCode + "," + curSchema);
		MobclickAgent.onEvent(getContext(), "DynamicFragment"+"----"+curSchema+"----"+errorCode);
		dialogUtils.getRoundDialog().dismiss();
		mRvTextList.stopLoadMore();
		mRvTextList.stopRefresh();
		// Same rule as a failed status: existing items stay on screen.
		if (dynList.size() == 0) {
			tvEmpty.setVisibility(View.VISIBLE);
			mRvTextList.setVisibility(View.GONE);
		}
	}


	// XLISTVIEW控件刷新操作
	@Override
	public void onRefresh() {
		// Pull down restarts at page 1 and replaces the list.
		page = 1;
		isAdd = false;
		getDynamicData(rows);
	}

	// XLISTVIEW控件加载操作
	@Override
	public void onLoadMore() {
		// Pull up requests the next page and appends it; OnProtocalFinished steps page back if
		// that page is empty.
		page++;
		isAdd = true;
		getDynamicData(rows);
	}

	

	
}
