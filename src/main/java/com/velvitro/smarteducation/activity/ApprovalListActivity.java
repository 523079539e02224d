/*
 * Shows the signed-in user's approval items as a paged, filterable list that is loaded over HTTP
 * into an XListView with pull-to-refresh and load-more. Every load goes through
 * getApprovalListData, which builds a GET URL from the current page, a page size of 20, the search
 * text and the navigation, type and status codes. onResume, refresh, reload, a filter change and
 * any activity result all set page back to 1 before loading. Filter labels and codes are also
 * copied into static AppLoader fields, which onDestroy restores to defaults. Tapping a row asks
 * the server for permission before a detail screen opens, and the action button opens a bottom
 * popup that starts one of five create screens for a result.
 */
package com.velvitro.smarteducation.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ApprovalAdapter;
import com.velvitro.smarteducation.bean.ApproveItem;
import com.velvitro.smarteducation.bean.ApproveItemList;
import com.velvitro.smarteducation.bean.CanPermit;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.jpush.statistics.JCustomUtils;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.PopupWindowUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.widget.XListView;
import com.velvitro.smarteducation.widget.cascadingmenu.StoreConsts;
import com.velvitro.smarteducation.widget.cascadingmenu.ViewLeft;
import com.velvitro.smarteducation.widget.filter.DropDownMenu;
import com.velvitro.smarteducation.widget.filter.adapter.DropMenuAdapter;
import com.velvitro.smarteducation.widget.filter.entity.FilterUrl;
import com.velvitro.smarteducation.widget.filter.interfaces.OnFilterDoneListener;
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
import java.util.Date;
import java.util.List;

@ContentView(R.layout.fragment_approve)
public class ApprovalListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, View.OnClickListener, OnFilterDoneListener {

	/**
	 * The three values that is_spread can hold: UP and DOWN are resting states, and SCROLLING is
	 * set while a header animation runs.
	 */
	private static int UP = 1;
	private static int DOWN = 2;
	private static int SCROLLING = 3;
	/**
	 * Starts at DOWN. The animator listeners in initAnimation move it to SCROLLING and then to UP
	 * or DOWN, and the gesture handler starts the upward move only from DOWN.
	 */
	private int is_spread = DOWN;
	/**
	 * scrollUp starts the sets without a trailing zero and scrollDown starts the sets ending in
	 * zero, so each pair plays the same move in opposite directions.
	 */
	AnimatorSet animSet1 = new AnimatorSet();
	AnimatorSet animSet2 = new AnimatorSet();
	AnimatorSet animSet3 = new AnimatorSet();
	AnimatorSet animSet4 = new AnimatorSet();
	AnimatorSet animSet10 = new AnimatorSet();
	AnimatorSet animSet20 = new AnimatorSet();
	AnimatorSet animSet30 = new AnimatorSet();
	AnimatorSet animSet40 = new AnimatorSet();

	/**
	 * These views are used only for their positions, which serve as the end points the header
	 * entries move to.
	 */
	@ViewInject(R.id.item1)
	private TextView item1;
	@ViewInject(R.id.item2)
	private RelativeLayout item2;
	@ViewInject(R.id.item3)
	private TextView item3;
	@ViewInject(R.id.item4)
	private TextView item4;

	/**
	 * Header entries that the animator sets move onto the item views and scale down to mf.
	 */
	@ViewInject(R.id.approve_new)
	private TextView approve_new;
	@ViewInject(R.id.approve_sendout)
	private TextView approve_sendout;
	@ViewInject(R.id.approve_dealwith_layout)
	private RelativeLayout approve_dealwith;
	@ViewInject(R.id.approve_focused)
	private TextView approve_focused;

	/**
	 * Its height is recalculated on each frame of anim_up and anim_down so that it follows the
	 * translated background image.
	 */
	@ViewInject(R.id.view)
	private View view;
	@ViewInject(R.id.image_bg)
	private ImageView image_bg;

	/**
	 * Taken from image_bg.getBottom() in initAnimation, so it is 0 until layout has run.
	 */
	private int image_height;
	/**
	 * The scale the header entries shrink to when the header moves up, and the scale they start
	 * from when it moves back.
	 */
	private float mf = 0.75f;
	/**
	 * Duration in milliseconds for every animator set and for both background animators.
	 */
	private int DURATION = 300;
	ObjectAnimator anim_up;
	ObjectAnimator anim_down;

	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.iv_operate)
	private ImageView mOperate;
	/**
	 * Made visible only by showLoadFailLayout, and hidden again at the start of every load.
	 */
	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;
	@ViewInject(R.id.bg_layout)
	private RelativeLayout bg_layout;
	@ViewInject(R.id.approvelistView)
	private XListView listView;
	@ViewInject(R.id.search_layout)
	private RelativeLayout search_layout;

	/**
	 * The adapter holds this same list object, so loads clear it and add to it in place and then
	 * call notifyDataSetChanged instead of replacing it. XListView positions are one higher than
	 * indexes into this list.
	 */
	private List<ApproveItem> mList = new ArrayList<>();
	private ApprovalAdapter adapter;

	private ViewLeft mOrderView1;
	private ViewLeft mOrderView2;
	private ViewLeft mOrderView3;
	/**
	 * The next page to request. A successful load sets it to the loaded page plus one, and the
	 * reset paths set it to 1.
	 */
	private int page = 1;
	/**
	 * Passed as the search argument in every list URL.
	 */
	private String searchStr = "";
	private DropDownMenu dropDownMenu;
	/**
	 * When true, the next load shows the progress dialog and its first success dismisses it.
	 * Filter changes set it to true; refresh and activity results set it to false so those loads
	 * run without the dialog.
	 */
	private boolean firsttime = true;
	private ArrayList<View> mViewArray = new ArrayList<>();
	/**
	 * Labels for the three filter columns, copied from AppLoader in showCate before the menu
	 * adapter is built.
	 */
	private String[] textArray = {"","","",};
	private DropMenuAdapter dropMenuAdapter;
	private Dialog dialog;
	private Dialog netDialog;
	/**
	 * startTiming is set once in onCreate and endTiming after each response, so the reported time
	 * counts from screen creation, not from the request.
	 */
	private long startTiming;
	private long endTiming;
	/**
	 * Filter codes sent with each list request. They come from the starting intent (0 if absent)
	 * and are replaced in onFilterDone.
	 */
	private int navigation = 0;
	private int status = 0;
	private int type = 0;
	/**
	 * Lookup tables by index: the position of the picked title in the matching StoreConsts filter
	 * array selects the code. For example, the seventh entry of mAppraveFilter2 gives status 15.
	 * Each table must cover every index of its StoreConsts array.
	 */
	private int[] navigationLong = {0,1,2,3,4};
	private int[] statusLong = {0,1,2,3,4,5,15};
	private int[] typeLong = {0,1,2,3,4};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come first, because initData and showCate use the injected views.
		ViewUtils.inject(this);
		startTiming = new Date().getTime();
		initData();
		// dropDownMenu is assigned here, and the first load, started in onResume, sets its
		// visibility, so this has to run in onCreate.
		showCate();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the first page each time the screen comes back to the foreground, for example
		// after a detail or search screen.
		page = 1;
		getApprovalListData(page);
		// Paired with onPageEnd in onPause and onDestroy under the same page name.
		JAnalyticsInterface.onPageStart(this, "审批列表");
	}

    @Override
	protected void onDestroy() {
		super.onDestroy();
        // Clears the static filter codes and labels so the next instance starts with the default
        // column labels.
        AppLoader.approval1=0;AppLoader.approval2=0;AppLoader.approval3=0;
        AppLoader.approval_showText1="按来源";AppLoader.approval_showText2="按类型";AppLoader.approval_showText3="按状态";
        JAnalyticsInterface.onPageEnd(this, "审批列表");
	}

	@Override
	protected void onPause() {
		super.onPause();
		JAnalyticsInterface.onPageEnd(this, "审批列表");
	}

	@OnClick(R.id.btn_public_back)
	private void onBackClick(View v) {
		finish();
	}

	private void initData() {
		// Both dialogs are created once here and reused by every request.
		dialog = DialogUtil.getprocessDialog(this, "数据请求中...");
		netDialog = DialogUtil.showNetworkErrorDialog(this, R.string.network_error_title);
		mOperate.setVisibility(View.VISIBLE);
		mOperate.setImageResource(R.drawable.task_add);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a response reports a next page.
		listView.setPullLoadEnable(false);
		title.setText("审批");

		adapter = new ApprovalAdapter(this, mList);

		navigation = getIntent().getIntExtra("navigation", 0);
		status = getIntent().getIntExtra("status", 0);
		type = getIntent().getIntExtra("type", 0);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);

	}

	/**
	 * Builds the drop-down filter menu from the labels stored in AppLoader. Because those are
	 * static, a reopened screen shows the last picks until onDestroy resets them.
	 */
	private void showCate() {
		textArray[0] = AppLoader.approval_showText1;
		textArray[1] = AppLoader.approval_showText2;
		textArray[2] = AppLoader.approval_showText3;
		dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
		// The activity is passed as the OnFilterDoneListener, so picks come back through
		// onFilterDone.
		dropMenuAdapter = new DropMenuAdapter(this,textArray,this);
		dropDownMenu.setMenuAdapter(dropMenuAdapter);
	}

	@Override
	public void onFilterDone(int position, String positionTitle, String urlValue) {
		dropDownMenu.close();
		page = 1;
		switch (FilterUrl.instance().position){
			case 0:
				// The loop keeps the last match, and if no title matches the code is left
				// unchanged. For example, a title equal to mAppraveFilter1[2] gives
				// navigationLong[2], which is 2.
				for (int i = 0; i < StoreConsts.mAppraveFilter1.length; i++) {
					if(FilterUrl.instance().positionTitle.equals(StoreConsts.mAppraveFilter1[i])){
						navigation = navigationLong[i];
					}
				}
				AppLoader.approval1 = navigation;
				// Picking "全部" puts back the column's default label, while any other pick stores
				// the picked title as the label.
				if(FilterUrl.instance().positionTitle.equals("全部")){
					AppLoader.approval_showText1 = "按来源";
				}else {
					AppLoader.approval_showText1 = FilterUrl.instance().positionTitle;
				}
				break;
			case 1:
				for (int i = 0; i < StoreConsts.mAppraveFilter2.length; i++) {
					if(FilterUrl.instance().positionTitle.equals(StoreConsts.mAppraveFilter2[i])){
						status = statusLong[i];
					}
				}
				AppLoader.approval2 = status;
				if(FilterUrl.instance().positionTitle.equals("全部")){
					AppLoader.approval_showText2 = "按类型";
				}else {
					AppLoader.approval_showText2 = FilterUrl.instance().positionTitle;
				}
				break;
			case 2:
				for (int i = 0; i < StoreConsts.mAppraveFilter3.length; i++) {
					if(FilterUrl.instance().positionTitle.equals(StoreConsts.mAppraveFilter3[i])){
						type = typeLong[i];
					}
				}
				AppLoader.approval3 = type;
				if(FilterUrl.instance().positionTitle.equals("全部")){
					AppLoader.approval_showText3 = "按状态";
				}else {
					AppLoader.approval_showText3 = FilterUrl.instance().positionTitle;
				}
				break;
		}
		// The indicator shows the picked title as given, including "全部".
		dropDownMenu.setPositionIndicatorText(FilterUrl.instance().position, FilterUrl.instance().positionTitle);
		// Shows the progress dialog again for the filtered load.
		firsttime = true;
		getApprovalListData(page);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Position 0 is ignored, and any other position is one above its mList index.
		int pos = position - 1;
		if(pos < 0){
		}else{
			// Passes the raw position, because getPermission subtracts one itself. 2 is the source
			// type sent with this check.
			getPermission(position, 2);
		}
	}

	@OnClick(R.id.iv_operate)
	private void onOperateClick(View view) {
		showApproveMenu();
	}

	/**
	 * 判断是否有查看详情的权限
	 *
	 * @param position
	 * @param source_type
	 */
	private void getPermission(final int position, final int source_type) {
		// POSTs the user id, name, source type and the item's audit id to the cangetdetail
		// endpoint. A permitted answer opens the H5 detail for audit type "15" and the native
		// detail for any other type; otherwise the server message is shown as a toast and logged
		// as an analytics event.
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		String url = UrlUtils.getUrl("cangetdetail");
		UserInfo info = AppLoader.getInstance().mUserInfo;
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("user_id", info.getUser_id());
		paramUtils.addBizParam("user_name", info.getTrue_name());
		paramUtils.addBizParam("source_type", source_type);
		// The callbacks read mList.get(position - 1) again when the answer arrives, so a reload in
		// between would make them use whatever item is at that index by then.
		paramUtils.addBizParam("source_id", mList.get(position - 1).getAudit_id());

		httpUtils.send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Dismissed first so that every outcome, including a refusal, closes the dialog.
				dialog.dismiss();
				if (Parser.isSuccess(responseInfo)) {
					CanPermit canPermit = Parser.toDataEntity(responseInfo, CanPermit.class);
					if (canPermit.isCan()) {
						// The type id is compared as the string "15", not as a number.
						if(mList.get(position - 1).getAudit_type_id().equals("15")){
							Intent intent = new Intent();
							intent.setClass(ApprovalListActivity.this, ApprovalDetailH5Activity.class);
							intent.putExtra("audit_id", mList.get(position - 1).getAudit_id());
							ApprovalListActivity.this.startActivity(intent);
						}else {
							Intent intent = new Intent();
							intent.setClass(ApprovalListActivity.this, ApprovalDetailActivity.class);
							intent.putExtra("audit_id", mList.get(position - 1).getAudit_id());
							ApprovalListActivity.this.startActivity(intent);
						}
					} else {
						ToastUtils.show(ApprovalListActivity.this, Parser.getMsg(responseInfo.result));
						MobclickAgent.onEvent(ApprovalListActivity.this,"ApprovalListActivity----getPermission----"+Parser.getMsg(responseInfo.result));
					}
				} else {
					MobclickAgent.onEvent(ApprovalListActivity.this,"ApprovalListActivity----getPermission----"+Parser.getMsg(responseInfo.result));
					ToastUtils.show(ApprovalListActivity.this, Parser.getMsg(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				MobclickAgent.onEvent(ApprovalListActivity.this,"ApprovalListActivity----getPermission----"+msg+"----"+error.getMessage());
				ToastUtils.show(ApprovalListActivity.this, msg);
			}
		});

	}

	/**
	 * Resets the views to the list state before sending, so an earlier empty or failed state is
	 * cleared even if this request also fails.
	 */
	private void getApprovalListData(final int index) {
		if (firsttime) {
			dialog.show();
		}
		listView.setVisibility(View.VISIBLE);
		mLoadFailLayout.setVisibility(View.GONE);
		dropDownMenu.setVisibility(View.VISIBLE);
		mEmptyView.setVisibility(View.GONE);
		HttpUtils httpUtils = new HttpUtils();
		UserInfo info = AppLoader.getInstance().mUserInfo;
		// URL arguments in order: user id, page, page size 20, search text, navigation, type,
		// status.
		String url = UrlUtils.getUrl("getApproves", info.getUser_id(), Integer.valueOf(index), Integer.valueOf(20), searchStr, Integer.valueOf(navigation), Integer.valueOf(type), Integer.valueOf(status));
		httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (firsttime) {
					dialog.dismiss();
					firsttime = false;
				}
				if (Parser.isSuccess(responseInfo)) {
					// Page 1 replaces the list contents; later pages are appended.
					if (index == 1) {
						mList.clear();
					}
					ApproveItemList itemlist = Parser.toDataEntity(responseInfo,ApproveItemList.class);
					mList.addAll(itemlist.getList());
					// The empty check runs on the merged list, so an empty later page still leaves
					// the earlier rows visible.
					if (mList.size() == 0) {
						listView.setVisibility(View.GONE);
						mEmptyView.setVisibility(View.VISIBLE);
						mEmptyView.setText("暂无审批");
					} else {
						listView.setVisibility(View.VISIBLE);
						mEmptyView.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
					// After a successful load page points at the one after the loaded page, so the
					// next onLoadMore asks for the following page; every reset path sets page back
					// to 1 before calling.
					page = index + 1;
					// Load-more is enabled only while the server reports has_next_page above 0.
					if (itemlist.getHas_next_page() > 0) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}
				} else {
					MobclickAgent.onEvent(ApprovalListActivity.this,"ApprovalListActivity----getApprovalListData----"+Parser.getMsg(responseInfo.result));
				}
				// Runs on both a successful and a rejected response, so the pull indicators always
				// stop.
				stopLoad();
				endTiming = new Date().getTime();
				// The event label depends on navigation 1, 2 or 4; any other value sends an empty
				// label. The value is the time since onCreate, so a response 1.2 s after creation
				// reports "1200".
				String str = "";
				if(navigation==1){
					str="审批-待我审批";
				}else if(navigation==2){
					str="审批-我发出的";
				}else if(navigation==4){
					str="审批-我关注的";
				}
				JCustomUtils.setJEventCustom(ApprovalListActivity.this, str, endTiming-startTiming+"");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MobclickAgent.onEvent(ApprovalListActivity.this,"ApprovalListActivity----getApprovalListData----"+msg+"----"+error.getMessage());
				// firsttime is not cleared on failure, so the next load shows the dialog again.
				if (firsttime) {
					dialog.dismiss();
				}
				stopLoad();
				// If the first page fails while nothing is listed, the full failure layout is
				// shown. Otherwise the current rows stay and the network dialog is shown, unless
				// it is already showing.
				if (index == 1 && mList.size() == 0) {
					showLoadFailLayout();
				} else {
					if (netDialog != null && !netDialog.isShowing()) {
						netDialog.show();
					}
				}
			}
		});
	}

	@OnClick(R.id.search_layout)
	private void onSearchClick(View v) {
		startActivity(new Intent(this, SearchActivityApproval.class));
	}

	private void stopLoad() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh has its own indicator, so the progress dialog is suppressed.
		firsttime = false;
		page = 1;
		getApprovalListData(page);
	}

	@Override
	public void onLoadMore() {
		// Uses the page that the last successful load advanced to.
		getApprovalListData(page);
	}

	@OnClick(R.id.tv_reload)
	private void onReloadClick(View v) {
		// Leaves firsttime as it is, so the dialog shows only if no load has succeeded yet.
		page = 1;
		getApprovalListData(page);
	}

	/**
	 * The filter menu is hidden together with the list; the next load shows the list and the menu
	 * again.
	 */
	private void showLoadFailLayout() {
		mLoadFailLayout.setVisibility(View.VISIBLE);
		dropDownMenu.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		firsttime = false;
		page = 1;
		getApprovalListData(page);
	}

	/**
	 * Each showApproveMenu call replaces the popup and the menu view fields, and onClick,
	 * setOutAnim and onKeyDown act on whichever popup was built last.
	 */
	private PopupWindow popupWindow;
	TextView normal, absent, expense, businesstrip, borrow;
	ImageView close;

	/** 审批菜单 */
	@SuppressLint("InflateParams")
	public void showApproveMenu() {
		// A new popup view is inflated on each call, and parent is a freshly inflated layout
		// passed to showAtLocation as the anchor.
		View view = LayoutInflater.from(this).inflate(
				R.layout.popuwindow_approve_menu, null);
		View parent = LayoutInflater.from(this).inflate(
				R.layout.activity_approval, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		normal = (TextView) view.findViewById(R.id.normal);
		absent = (TextView) view.findViewById(R.id.absent);
		expense = (TextView) view.findViewById(R.id.expense);
		businesstrip = (TextView) view.findViewById(R.id.businesstrip);
		borrow = (TextView) view.findViewById(R.id.borrow);
		close = (ImageView) view.findViewById(R.id.close);

		normal.setOnClickListener(this);
		absent.setOnClickListener(this);
		expense.setOnClickListener(this);
		businesstrip.setOnClickListener(this);
		borrow.setOnClickListener(this);

		// Each entry uses its own enter animation resource, which the matching _out resources in
		// setOutAnim reverse.
		normal.startAnimation(AnimationUtils.loadAnimation(this,R.anim.approve_menu_1));
		absent.startAnimation(AnimationUtils.loadAnimation(this,R.anim.approve_menu_2));
		expense.startAnimation(AnimationUtils.loadAnimation(this,R.anim.approve_menu_3));
		businesstrip.startAnimation(AnimationUtils.loadAnimation(this,R.anim.approve_menu_4));
		borrow.startAnimation(AnimationUtils.loadAnimation(this,R.anim.approve_menu_5));
		close.startAnimation(AnimationUtils.loadAnimation(this,R.anim.approve_menu_close_in));
		// The close button does not dismiss directly; setOutAnim plays the exit animations and
		// dismisses after a delay.
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOutAnim(normal, absent, expense, businesstrip, borrow, close);
			}
		});
		// Puts back the background 400 ms after dismissal, undoing PopupWindowUtil.setBackground
		// called below.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						PopupWindowUtil.restoreBackground(ApprovalListActivity.this);
					}
				}, 400);

			}
		});

		PopupWindowUtil.setBackground(this);
		// A focusable popup with outside touch and a non-null background drawable lets outside
		// taps dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.HKDialogLoading_slow);
		// Full width, attached to the bottom of the screen, using the slow dialog animation style.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Starts every exit animation at once and dismisses the popup 900 ms later, so the animations
	 * can finish first. The runnable reads the popupWindow field when it runs.
	 */
	private void setOutAnim(TextView normal,TextView absent,TextView expense,TextView businesstrip,TextView borrow,ImageView close){
		normal.startAnimation(AnimationUtils.loadAnimation(this,R.anim.approve_menu_1_out));
		absent.startAnimation(AnimationUtils.loadAnimation(this,R.anim.approve_menu_2_out));
		expense.startAnimation(AnimationUtils.loadAnimation(this,R.anim.approve_menu_3_out));
		businesstrip.startAnimation(AnimationUtils.loadAnimation(this,R.anim.approve_menu_4_out));
		borrow.startAnimation(AnimationUtils.loadAnimation(this,R.anim.approve_menu_5_out));
		close.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_close_out));
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
					popupWindow.dismiss();
				}
		},900);
	}

	@Override
	public void onClick(View v) {
		// Only the five menu entries use this listener, so one case always sets the target. The
		// exit animation runs while the new screen starts, with request code 100.
		setOutAnim(normal, absent, expense, businesstrip, borrow, close);

		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.normal:
			intent.setClass(this, NewApprovalActivity.class);
			break;
		case R.id.absent:
			intent.setClass(this, NewAbsentActivity.class);
			break;
		case R.id.expense:
			intent.setClass(this, NewExpenseActivity.class);
			break;
		case R.id.businesstrip:
			intent.setClass(this, NewBusinessTripActivity.class);
			break;
		case R.id.borrow:
			intent.setClass(this, NewBorrowActivity.class);
			break;
		}
		startActivityForResult(intent, 100);
	}

	/** 初始化动画序列 */
	private void initAnimation() {
		// Start and end points come from getX and getY when this runs, so it must be called after
		// layout; before that the positions read as 0.
		animSet1.play(ObjectAnimator.ofFloat(approve_new, "x",
				approve_new.getX(), item1.getX())).with(
				new ObjectAnimator().ofFloat(approve_new, "y",
						approve_new.getY(), item1.getY()))
				.with(new ObjectAnimator().ofFloat(approve_new, "scaleX", 1f, mf))
				.with(new ObjectAnimator().ofFloat(approve_new, "scaleY", 1f, mf));

		animSet2.play(ObjectAnimator.ofFloat(approve_sendout, "x",
				approve_sendout.getX(), item2.getX()))
				.with(new ObjectAnimator().ofFloat(approve_sendout, "y",
						approve_sendout.getY(), item2.getY()))
				.with(new ObjectAnimator().ofFloat(approve_sendout, "scaleX",
						1f, mf))
				.with(new ObjectAnimator().ofFloat(approve_sendout, "scaleY", 1f, mf));

		animSet3.play(ObjectAnimator.ofFloat(approve_dealwith, "x",
				approve_dealwith.getX(), item3.getX()))
				.with(new ObjectAnimator().ofFloat(approve_dealwith, "y",
						approve_dealwith.getY(), item3.getY()))
				.with(new ObjectAnimator().ofFloat(approve_dealwith, "scaleX",
						1f, mf))
				.with(new ObjectAnimator().ofFloat(approve_dealwith, "scaleY", 1f, mf));

		animSet3.play(ObjectAnimator.ofFloat(approve_focused, "x",
				approve_focused.getX(), item4.getX()))
				.with(new ObjectAnimator().ofFloat(approve_focused, "y",
						approve_focused.getY(), item4.getY()))
				.with(new ObjectAnimator().ofFloat(approve_focused, "scaleX", 1f, mf))
				.with(new ObjectAnimator().ofFloat(approve_focused, "scaleY", 1f, mf));

		// ----------------------Down----------------------------------

		animSet10.play(ObjectAnimator.ofFloat(approve_new, "x", item1.getX(),
				approve_new.getX()))
				.with(new ObjectAnimator().ofFloat(approve_new, "y", item1.getY(),
						approve_new.getY()))
				.with(new ObjectAnimator().ofFloat(approve_new, "scaleX", mf, 1f))
				.with(new ObjectAnimator().ofFloat(approve_new, "scaleY", mf, 1f));

		animSet20.play(ObjectAnimator.ofFloat(approve_sendout, "x", item2.getX(),
				approve_sendout.getX()))
				.with(new ObjectAnimator().ofFloat(approve_sendout, "y", item2.getY(),
						approve_sendout.getY()))
				.with(new ObjectAnimator().ofFloat(approve_sendout, "scaleX", mf,
						1f))
				.with(new ObjectAnimator().ofFloat(approve_sendout, "scaleY", mf, 1f));

		animSet30.play(ObjectAnimator.ofFloat(approve_dealwith, "x", item3.getX(),
				approve_dealwith.getX()))
				.with(new ObjectAnimator().ofFloat(approve_dealwith, "y", item3.getY(),
						approve_dealwith.getY()))
				.with(new ObjectAnimator().ofFloat(approve_dealwith, "scaleX", mf,
						1f))
				.with(new ObjectAnimator().ofFloat(approve_dealwith, "scaleY", mf, 1f));

		animSet40.play(ObjectAnimator.ofFloat(approve_focused, "x", item4.getX(),
				approve_focused.getX()))
				.with(new ObjectAnimator().ofFloat(approve_focused, "y", item4.getY(),
						approve_focused.getY()))
				.with(new ObjectAnimator().ofFloat(approve_focused, "scaleX", mf, 1f))
				.with(new ObjectAnimator().ofFloat(approve_focused, "scaleY", mf, 1f));

		animSet1.setDuration(DURATION);
		animSet2.setDuration(DURATION);
		animSet3.setDuration(DURATION);
		animSet4.setDuration(DURATION);
		animSet10.setDuration(DURATION);
		animSet20.setDuration(DURATION);
		animSet30.setDuration(DURATION);
		animSet40.setDuration(DURATION);

		// The upward move translates the image by minus image_height times Const.ANIM_PERCENTAGE,
		// cut to an int. With a bottom of 400 and a percentage of 0.5, it moves from 0 to -200.
		image_height = image_bg.getBottom();
		anim_up = ObjectAnimator.ofFloat(image_bg, "translationY", 0,
				-(int) (image_height * Const.ANIM_PERCENTAGE)).setDuration(DURATION);
		anim_down = ObjectAnimator
				.ofFloat(image_bg, "translationY",
						-(int) (image_height * Const.ANIM_PERCENTAGE), 0)
				.setDuration(DURATION);

		// Sets the view height to image_height plus the current translation. At -200 with a height
		// of 400, the view is 200 tall, so it shrinks along with the image.
		anim_up.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.height = (int) ((Float) animation.getAnimatedValue() + image_height);
				view.setLayoutParams(params);
			}
		});
		anim_down.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.height = (int) ((Float) animation.getAnimatedValue() + image_height);
				view.setLayoutParams(params);
			}
		});

		// These listeners alone keep is_spread in step with the background animation, which is
		// what the gesture handler checks.
		anim_up.addListener(new Animator.AnimatorListener() {
			public void onAnimationStart(Animator animation) {
				is_spread = SCROLLING;
			}

			public void onAnimationRepeat(Animator animation) {

			}

			public void onAnimationEnd(Animator animation) {
				is_spread = UP;
			}

			public void onAnimationCancel(Animator animation) {

			}
		});

		anim_down.addListener(new Animator.AnimatorListener() {
			public void onAnimationStart(Animator animation) {
				is_spread = SCROLLING;
			}

			public void onAnimationRepeat(Animator animation) {

			}

			public void onAnimationEnd(Animator animation) {
				is_spread = DOWN;
			}

			public void onAnimationCancel(Animator animation) {

			}
		});
	}

	/**
	 * Starts all upward animators together; none is chained to another.
	 */
	private void scrollUp() {
		animSet1.start();
		animSet2.start();
		animSet3.start();
		animSet4.start();
		anim_up.start();
	}

	/**
	 * Starts the reverse animators together, moving entries back to their first positions and
	 * scales.
	 */
	private void scrollDown() {
		animSet10.start();
		animSet20.start();
		animSet30.start();
		animSet40.start();
		anim_down.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (popupWindow != null && keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && popupWindow != null) {
				if (popupWindow.isShowing()) {
					setOutAnim(normal, absent, expense, businesstrip, borrow, close);
					return false;
				} else {
					return super.onKeyDown(keyCode, event);
				}
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Gesture listener whose only action is in onScroll; every method returns false, so no touch
	 * event is consumed.
	 */
	class ListviewGesture implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
								float distanceY) {
			float y1 = e1.getY();
			float y2 = e2.getY();

			// The distance is measured from the first touch of the gesture, not from the last
			// scroll step. A touch at y=500 that is now at y=480 gives 20, which is more than 10,
			// so the header moves up once.
			if (y1 - y2 > 10) {
				if (is_spread == DOWN) {
					scrollUp();
				}
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}

	}
}
