/*
 * Shows the reports home screen: a pull-to-refresh list of reports loaded page by page, header
 * buttons that open ReportListActivity with a report type, and a popup menu that starts
 * NewReportActivity for a chosen report kind. onResume, onRefresh and the reload button set page
 * to 1 and call getReportData. On page 1 it replaces the list; on later pages it appends. After a
 * successful load it calls getReadStatus to show or hide the unread badge. An upward drag on the
 * list moves the four header buttons onto placeholder views and shrinks the background image, and
 * scrolling back to the top reverses this. The animators are built once, on first window focus,
 * and is_spread is the state that the gesture, scroll and animator listeners share.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ReportHomeAdapter;
import com.velvitro.smarteducation.bean.HomePageStatus;
import com.velvitro.smarteducation.bean.ReportBean;
import com.velvitro.smarteducation.bean.ReportList;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.PopupWindowUtil;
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

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_report_home)
public class ReportActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		XListView.IXListViewListener {

	/**
	 * Backing list handed to the adapter. getReportData clears it on page 1 and appends on later
	 * pages, and onItemClick indexes into it.
	 */
	List<ReportBean> list = new ArrayList<ReportBean>();
	ReportHomeAdapter adapter;
	@ViewInject(R.id.listview)
	private XListView listview;
	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
	private Dialog dialog;
	private Dialog netDialog;

	UserInfo info;
	@ViewInject(R.id.read_status)
	private ImageView read_status;
	/**
	 * Page requested from the server, 20 reports per page. onLoadMore increments it before the
	 * request, and the failure paths decrement it again, so a failed load-more retries the same
	 * page next time.
	 */
	private int page = 1;
	/**
	 * Stays true until the first response arrives, whether success or failure, so only the first
	 * request shows the progress dialog; later refreshes and resumes load without it.
	 */
	private boolean firsttime = true;
	private int source_type = 3;
	
	//----------------------------------------上拉下拉
	private static int UP = 1; // 表示已经展开

	private static int DOWN = 2; // 表示已经关闭

	private static int SCROLLING = 3; // 表示正在滑动

	@ViewInject(R.id.view)
	private View view;

	@ViewInject(R.id.report_dealwith_layout)
	private RelativeLayout approve_dealwith; // 发给我的

	@ViewInject(R.id.report_focused)
	private TextView approve_focused; // 我关注的

	@ViewInject(R.id.report_new)
	private TextView approve_new;

	@ViewInject(R.id.report_sendout)
	private TextView approve_sendout;

	@ViewInject(R.id.item1)
	private TextView item1;

	@ViewInject(R.id.item2)
	private RelativeLayout item2;

	@ViewInject(R.id.item3)
	private TextView item3;

	@ViewInject(R.id.item4)
	private TextView item4;

	@ViewInject(R.id.image_bg)
	private ImageView image_bg;

	/**
	 * Moves DOWN, then SCROLLING, then UP and back, driven by the animator listeners in
	 * initAnimation. While it is SCROLLING, neither the gesture nor the scroll listener starts
	 * another animation.
	 */
	private int is_spread = DOWN; // 用  UP 和 DOWN 来区分 展开/关闭

	/**
	 * Set once initAnimation has run. The scroll listener checks it so scrollDown never starts
	 * animators that have not been built yet.
	 */
	private boolean isAnim_init = false;
	
	GestureDetector mGestureDetector;

	ObjectAnimator anim_up;

	ObjectAnimator anim_down;
	
	/**
	 * Scale the header buttons shrink to when moved onto the placeholders, i.e. 75% of their size.
	 */
	private float mf = 0.750f;

	/**
	 * Bottom edge of image_bg, measured when the animations are built. It is the base for the
	 * image's translation distance and for the height of the spacer view.
	 */
	private int image_height;

	private int DURATION = 300;

	/**
	 * animSet1 to animSet4 move the header buttons onto the item placeholders; animSet10 to
	 * animSet40 are their reverse, built with start and end positions swapped.
	 */
	AnimatorSet animSet1 = new AnimatorSet();

	AnimatorSet animSet2 = new AnimatorSet();

	AnimatorSet animSet3 = new AnimatorSet();

	AnimatorSet animSet4 = new AnimatorSet();

	AnimatorSet animSet10 = new AnimatorSet();

	AnimatorSet animSet20 = new AnimatorSet();

	AnimatorSet animSet30 = new AnimatorSet();

	AnimatorSet animSet40 = new AnimatorSet();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must happen before Init, because Init uses the injected listview and the other
		// bound views.
		ViewUtils.inject(this);
		Init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list reloads from the first page every time the screen resumes.
		page = 1;
		getReportData();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void Init() {
		AppLoader.getInstance();
		// Both network requests read the user id from info, so it has to be set here before
		// onResume triggers the first load.
		info = AppLoader.mUserInfo;
		dialog = DialogUtil.getprocessDialog(this, "数据请求中...");
		netDialog = DialogUtil.showNetworkErrorDialog(this, R.string.network_error_title);
		//---------------------------------------------------listview填充
		mGestureDetector = new GestureDetector(this,new ListviewGesture());
		// Load-more stays off until a response reports has_next_page == 1.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		// The header is added before setAdapter, because older Android versions reject headers
		// added afterwards. It shifts adapter positions, which onItemClick compensates for.
		listview.addHeaderView(initHeaderView(), null, true);
		adapter = new ReportHomeAdapter(list, this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every ListviewGesture callback returns false, so this returns false and the list
				// still scrolls and receives item clicks normally.
				return mGestureDetector.onTouchEvent(event);
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Runs once the list is back at its first row, the up animation has finished and
				// the animators exist. It plays the reverse animation. The SCROLLING state keeps
				// this from firing again while it runs.
				if (firstVisibleItem == 0 && is_spread == UP
						&& isAnim_init) {
					scrollDown();
					}
			}
		});
	}

	@SuppressLint("InflateParams")
	private View initHeaderView() {
		View view = LayoutInflater.from(this).inflate(R.layout.approve_home_listview_headerview, null);

		return view;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on first focus, when layout has given the views real getX, getY and getBottom
		// values. Those values are captured as fixed animation endpoints, so the build happens
		// only once.
		if (!isAnim_init) {
			initAnimation();
			isAnim_init = true;
		}
	}
	
	@OnClick(R.id.backLayout)
	private void onBackClick(View view){
		finish();
	}
	// 快来新建汇报
	@OnClick(R.id.report_new)
	private void onApproveNewClick(View view){
		showApproveMenu();
	}
	
	/**
	 * Each header shortcut passes a report_type extra and also writes AppLoader.report1 and
	 * report_showText1. The values do not always match: this one sends report_type 2 with report1
	 * 1, sendout sends 1 with 2, and focused sends 3 with 3.
	 */
	@OnClick(R.id.report_dealwith_layout)
	private void onApproveDealwhitClick(View view){
		Intent intent = new Intent();
		intent.setClass(this, ReportListActivity.class);
		intent.putExtra("report_type", 2);
		AppLoader.report1 = 1 ;
		AppLoader.report_showText1 = "发给我的";
		startActivity(intent);
		
	}
	
	@OnClick(R.id.report_sendout)
	private void onApproveSendoutClick(View view){
		Intent intent = new Intent();
		intent.setClass(this, ReportListActivity.class);
		intent.putExtra("report_type", 1);
		AppLoader.report1 = 2 ;
		AppLoader.report_showText1 = "我发出的";
		startActivity(intent);
	}
	
	@OnClick(R.id.report_focused)
	private void onApproveFocusClick(View view){
		Intent intent = new Intent();
		intent.setClass(this, ReportListActivity.class);
		intent.putExtra("report_type", 3);
		AppLoader.report1 = 3 ;
		AppLoader.report_showText1 = "我关注的";
		startActivity(intent);
	}
	

	private void getReportData() {
		if (firsttime) {
			// Only the first load shows the progress dialog.
			dialog.show();
		}
		// Any earlier failure or empty state is cleared before the new request, so the list is
		// visible while it loads.
		listview.setVisibility(View.VISIBLE);
		mLoadFailLayout.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		HttpUtils httpUtils = new HttpUtils();
		// Requests the current page, 20 items per page, for the logged-in user.
		String url = UrlUtils.getUrl("getdefalutreportlist", page, 20, info.getUser_id());
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new ParamUtils().getRequestParams(), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (firsttime) {
							dialog.dismiss();
							firsttime = false;
						}
						if (Parser.isSuccess(responseInfo)) {
							ReportList reportList = Parser.toDataEntity(responseInfo, ReportList.class);
							// On page 1 the list is replaced. On page 2, a response of 20 items is
							// appended to the first 20, giving 40 rows.
							if (page == 1) {
								list.clear();
							}
							list.addAll(reportList.getList());
							// The empty text appears only when the combined list is empty; the
							// list view itself stays visible.
							if (list.size() == 0) {
								mEmptyView.setVisibility(View.VISIBLE);
								mEmptyView.setText("暂无汇报");
							}
							adapter.notifyDataSetChanged();
							listview.stopRefresh();
							// The server's has_next_page flag decides whether pull-to-load-more is
							// offered, so the last page disables it.
							if (reportList.getHas_next_page() == 1) {
								listview.setPullLoadEnable(true);
							} else {
								listview.setPullLoadEnable(false);
							}
							getReadStatus();
						} else {
							listview.stopRefresh();
							listview.stopLoadMore();
							// A response the parser rejects rolls the page back. For example, a
							// load-more to page 3 returns to page 2, and the next onLoadMore asks
							// for page 3 again. Page 1 is never decremented.
							if (page > 1) {
								page--;
							}
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String errormsg) {
						if (firsttime) {
							dialog.dismiss();
							firsttime = false;
						}
						listview.stopRefresh();
						listview.stopLoadMore();
						if (page > 1) {
							page--;
						}
						// The check runs after the rollback. With nothing loaded on page 1, the
						// full failure layout and its reload button replace the list. Otherwise
						// the loaded rows stay and the network error dialog is shown, with any
						// exception from showing it ignored.
						if (list.size() == 0 && page == 1) {
							showLoadFailLayout();
						} else {
							try{
								if (netDialog != null && !netDialog.isShowing()) {
									netDialog.show();
								}
							}catch(Exception e){
								
							}
						}
					}
				});
	}

	// 获取未读状态
	private void getReadStatus() {
		HttpUtils httpUtils = new HttpUtils();
		String url = UrlUtils.getUrl("gethomepagereadstatus");
		ParamUtils paramUtils = new ParamUtils();
		// Sent as a POST with user id, true name and source_type as business parameters.
		paramUtils.addBizParam("user_id", info.getUser_id());
		paramUtils.addBizParam("user_name", info.getTrue_name());
		paramUtils.addBizParam("source_type", source_type);

		httpUtils.send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("返回结果==" + responseInfo.result.toString());
						if (Parser.isSuccess(responseInfo)) {
							HomePageStatus status = Parser.toDataEntity(responseInfo, HomePageStatus.class);
							// has_tobe_operated alone decides whether the read_status badge is
							// visible.
							if (status.getHas_tobe_operated()) {
								read_status.setVisibility(View.VISIBLE);
							} else {
								read_status.setVisibility(View.GONE);
							}
						} else {
							// For an unsuccessful response, the server's message from the raw
							// result is shown as a toast.
							ToastUtils.show(ReportActivity.this, Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException exception, String errormsg) {
						ToastUtils.show(ReportActivity.this, errormsg);
					}
				});
	}

	private void showLoadFailLayout() {
		// The failure layout replaces the list and the empty text. onReloadClick and getReportData
		// switch back.
		mLoadFailLayout.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}

	@OnClick(R.id.btn_reload)
	private void onReloadClick(View view) {
		page = 1;
		getReportData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Adapter positions are offset by 2, so position 2 maps to list index 0. Taps on rows
		// below that open ReportListActivity without a report_type extra.
		if (position - 2 >= 0) {
			Intent intent = new Intent();
			intent.setClass(this, ReportDetialActivity.class);
			intent.putExtra("report_id", list.get(position - 2).getReport_id());
			intent.putExtra("u_id", list.get(position - 2).getU_id());
			// The detail screen is always opened with is_speak false from here.
			intent.putExtra("is_speak", false);
			startActivity(intent);
		}else{
			Intent intent = new Intent();
			intent.setClass(this, ReportListActivity.class);
			startActivity(intent);
		}
	}
	
	
	// ------------------------------新建汇报菜单弹出框-------------------------
	@SuppressLint("InflateParams")
	private void showApproveMenu() {
		View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_report_menu, null);
		// A new copy of the activity layout is inflated only as the parent argument to
		// showAtLocation; it is never attached.
		View parent = LayoutInflater.from(this).inflate(R.layout.activity_report_home, null);

		// A new popup is created on every call, and the fields below are overwritten. onClick,
		// onKeyDown and setOutAnim always act on the most recently shown menu.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		new_day = (TextView) view.findViewById(R.id.new_day);
		new_week = (TextView) view.findViewById(R.id.new_week);
		new_month = (TextView) view.findViewById(R.id.new_month);
		new_work = (TextView) view.findViewById(R.id.new_work);
		close = (ImageView) view.findViewById(R.id.close);

		new_day.setOnClickListener(this);
		new_week.setOnClickListener(this);
		new_month.setOnClickListener(this);
		new_work.setOnClickListener(this);

		// Each entry gets its own enter animation resource, so the items appear staggered.
		new_day.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_1));
		new_week.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_2));
		new_month.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_3));
		new_work.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_4));
		close.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_close_in));

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setOutAnim(new_day, new_week, new_month, new_work, close);
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				// The restore waits 400 ms after dismissal before undoing the
				// PopupWindowUtil.setBackground call made before showing.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						PopupWindowUtil.restoreBackground(ReportActivity.this);
					}
				}, 400);
			}
		});
		PopupWindowUtil.setBackground(this);
		// Focusable plus outside-touchable with a background drawable lets touches outside the
		// window, and the back key, dismiss the popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.HKDialogLoading_slow);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Plays the exit animation of each item and of the close button, then dismisses the popup 900
	 * ms later so the animations can run first.
	 */
	private void setOutAnim(TextView tv1, TextView tv2, TextView tv3, TextView tv4, ImageView close) {
		tv1.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_1_out));
		tv2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_2_out));
		tv3.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_3_out));
		tv4.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_4_out));
		close.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_close_out));

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				popupWindow.dismiss();
			}
		}, 900);
	}

	TextView new_day;
	TextView new_week;
	TextView new_month;
	TextView new_work;
	PopupWindow popupWindow;
	ImageView close;

	@Override
	public void onClick(View v) {
		// Any menu item starts the exit animation. It then launches NewReportActivity with
		// report_type 1 to 4 for day, week, month or work, and dismisses the popup at once; the
		// delayed dismiss from setOutAnim still runs 900 ms later.
		setOutAnim(new_day, new_week, new_month, new_work, close);
		Intent intent = new Intent();
		intent.setClass(this, NewReportActivity.class);
		switch (v.getId()) {
		case R.id.new_day:	//daily			
			intent.putExtra("report_type", 1);
			break;
		case R.id.new_week:	//weekly
			intent.putExtra("report_type", 2);
			break;
		case R.id.new_month:	//monthly
			intent.putExtra("report_type", 3);
			break;
		case R.id.new_work:	//workly
			intent.putExtra("report_type", 4);
			break;
		}
		startActivity(intent);
		popupWindow.dismiss();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rsl;
		// While the popup is showing, a back key-down plays the exit animation, which dismisses
		// the popup after 900 ms. It returns false instead of passing the key to the activity, so
		// the activity is not finished.
		if (popupWindow != null && // 弹出框关闭返回键
				keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& popupWindow.isShowing()) {
			setOutAnim(new_day, new_week, new_month, new_work, close);
			rsl = false;
		} else {
			rsl = super.onKeyDown(keyCode, event);
		}
		return rsl;
	}
	
	//-------------------------------上滑动画----------------------------------------
	class ListviewGesture implements GestureDetector.OnGestureListener{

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
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// An upward drag of more than 10 px from where the gesture started triggers the
			// collapse, but only from the DOWN state. For example, a start at y 500 and a current
			// y of 480 gives 20. Returning false lets the list scroll as usual.
			if (e1.getY() - e2.getY() > 10
					&& is_spread == DOWN) {
				scrollUp();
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
	
	/**
	 * Positions are read from the views as they are now. The forward sets go from the button
	 * positions to the item placeholders, and the reverse sets go back. Running this before layout
	 * would capture zeros.
	 */
	private void initAnimation() {

		animSet1.play(ObjectAnimator.ofFloat(approve_new, "x", approve_new.getX(), item1.getX())).with(
				new ObjectAnimator().ofFloat(approve_new, "y", approve_new.getY(), item1.getY())).with(
				new ObjectAnimator().ofFloat(approve_new, "scaleX", 1.0f, mf)).with(
				new ObjectAnimator().ofFloat(approve_new, "scaleY", 1.0f, mf));

		animSet2.play(ObjectAnimator.ofFloat(approve_sendout, "x", approve_sendout.getX(), item2.getX())).with(
				new ObjectAnimator().ofFloat(approve_sendout, "y", approve_sendout.getY(), item2.getY())).with(
				new ObjectAnimator().ofFloat(approve_sendout, "scaleX", 1.0f, mf)).with(
				new ObjectAnimator().ofFloat(approve_sendout, "scaleY", 1.0f, mf));

		animSet3.play(ObjectAnimator.ofFloat(approve_dealwith, "x", approve_dealwith.getX(), item3.getX())).with(
				new ObjectAnimator().ofFloat(approve_dealwith, "y", approve_dealwith.getY(), item3.getY())).with(
				new ObjectAnimator().ofFloat(approve_dealwith, "scaleX", 1.0f, mf)).with(
				new ObjectAnimator().ofFloat(approve_dealwith, "scaleY", 1.0f, mf));

		animSet3.play(ObjectAnimator.ofFloat(approve_focused, "x", approve_focused.getX(), item4.getX())).with(
				new ObjectAnimator().ofFloat(approve_focused, "y", approve_focused.getY(), item4.getY())).with(
				new ObjectAnimator().ofFloat(approve_focused, "scaleX", 1.0f, mf)).with(
				new ObjectAnimator().ofFloat(approve_focused, "scaleY", 1.0f, mf));

		 // 向下滑动的动画
		animSet10.play(ObjectAnimator.ofFloat(approve_new, "x", item1.getX(), approve_new.getX())).with(
				new ObjectAnimator().ofFloat(approve_new, "y", item1.getY(), approve_new.getY())).with(
				new ObjectAnimator().ofFloat(approve_new, "scaleX", mf, 1.0f)).with(
				new ObjectAnimator().ofFloat(approve_new, "scaleY", mf, 1.0f));

		animSet20.play(ObjectAnimator.ofFloat(approve_sendout, "x", item2.getX(), approve_sendout.getX())).with(
				new ObjectAnimator().ofFloat(approve_sendout, "y", item2.getY(), approve_sendout.getY())).with(
				new ObjectAnimator().ofFloat(approve_sendout, "scaleX", mf, 1.0f)).with(
				new ObjectAnimator().ofFloat(approve_sendout, "scaleY", mf, 1.0f));

		animSet30.play(ObjectAnimator.ofFloat(approve_dealwith, "x", item3.getX(), approve_dealwith.getX())).with(
				new ObjectAnimator().ofFloat(approve_dealwith, "y", item3.getY(), approve_dealwith.getY())).with(
				new ObjectAnimator().ofFloat(approve_dealwith, "scaleX", mf, 1.0f)).with(
				new ObjectAnimator().ofFloat(approve_dealwith, "scaleY", mf, 1.0f));

		animSet40.play(ObjectAnimator.ofFloat(approve_focused, "x", item4.getX(), approve_focused.getX())).with(
				new ObjectAnimator().ofFloat(approve_focused, "y", item4.getY(), approve_focused.getY())).with(
				new ObjectAnimator().ofFloat(approve_focused, "scaleX", mf, 1.0f)).with(
				new ObjectAnimator().ofFloat(approve_focused, "scaleY", mf, 1.0f));

		animSet1.setDuration(DURATION);
		animSet2.setDuration(DURATION);
		animSet3.setDuration(DURATION);
		animSet4.setDuration(DURATION);
		animSet10.setDuration(DURATION);
		animSet20.setDuration(DURATION);
		animSet30.setDuration(DURATION);
		animSet40.setDuration(DURATION);

		// getBottom is measured in the parent's coordinates, and it is the base for both the
		// translation distance and the spacer height.
		image_height = image_bg.getBottom();

		// The image moves up by image_height times Const.ANIM_PERCENTAGE, truncated to an int.
		// anim_down runs the same range backwards.
		anim_up = ObjectAnimator.ofFloat(image_bg, "translationY", 0, -(int) (image_height * Const.ANIM_PERCENTAGE))
				.setDuration(DURATION);

		anim_down = ObjectAnimator.ofFloat(image_bg, "translationY", -(int) (image_height * Const.ANIM_PERCENTAGE), 0)
				.setDuration(DURATION);

		anim_up.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams params = view.getLayoutParams();
				// The spacer view's height follows the image: its height plus the current
				// translation. For example, with a height of 400 and a translation of -120, the
				// spacer is 280 high.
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

		// The start callbacks set SCROLLING, and the end callbacks set UP or DOWN. This is what
		// lets the gesture and scroll checks react to the finished state.
		anim_up.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				is_spread = SCROLLING;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				is_spread = UP;

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		anim_down.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				is_spread = SCROLLING;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				is_spread = DOWN;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
	}

	private void scrollUp() {
		// All the sets and anim_up share DURATION, 300 ms, and start together, so the buttons and
		// the image finish at the same moment.
		animSet1.start();
		animSet2.start();
		animSet3.start();
		animSet4.start();
		anim_up.start();
	}

	private void scrollDown() {
		animSet10.start();
		animSet20.start();
		animSet30.start();
		animSet40.start();
		anim_down.start();
	}
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh always restarts from page 1, which clears the list when the response
		// arrives.
		page = 1;
		getReportData();
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the request; both failure paths undo this, so pages are
		// not skipped.
		page++;
		getReportData();
	}

}
