/*
 * Shows the signed-in user's work reports as a paged list fetched from the server, twenty per
 * request, with pull-to-refresh, load-more and a three-part drop-down filter. onResume,
 * onFilterDone and onRefresh reset page to 1 before calling getReportData, while onLoadMore
 * advances it; the callbacks then replace or extend the shared list that backs ReportAdapter. The
 * filter choices live in the type, navigation and status fields, and the drop-down labels live in
 * static AppLoader fields, so they outlive a single screen until onDestroy resets them. The add
 * button opens a popup menu that leads either to a new-report chooser or to a confirmation that
 * marks every report as read and then reloads.
 */
package com.velvitro.smarteducation.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ReportAdapter;
import com.velvitro.smarteducation.bean.ReportBean;
import com.velvitro.smarteducation.bean.ReportList;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.frament.BaseFragment;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.PopupWindowUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.widget.MenuItem;
import com.velvitro.smarteducation.widget.PopupMenu;
import com.velvitro.smarteducation.widget.XListView;
import com.velvitro.smarteducation.widget.cascadingmenu.StoreConsts;
import com.velvitro.smarteducation.widget.cascadingmenu.ViewLeft;
import com.velvitro.smarteducation.widget.filter.DropDownMenu;
import com.velvitro.smarteducation.widget.filter.adapter.ReportDropMenuAdapter;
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
import java.util.List;

@ContentView(R.layout.fragment_approve)
public class ReportListActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener,
AdapterView.OnItemClickListener, XListView.IXListViewListener,OnFilterDoneListener,PopupMenu.OnItemSelectedListener {
	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.iv_operate)
	private ImageView mOperate;
	@ViewInject(R.id.approvelistView)
	private XListView mListView;
	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
     /**
      * The same list instance is handed to ReportAdapter, so it is changed in place and the
      * adapter is notified, never replaced.
      */
     private List<ReportBean> list=new ArrayList<>();
	private ReportAdapter mAdapter;
	/**
	 * One-based page number sent with a fixed page size of 20; page 1 replaces the list and later
	 * pages append to it.
	 */
	private int page = 1;
	private Dialog dialog;
	private Dialog netDialog;
    /**
     * The three filter values below are sent on every list request: type starts from the
     * "report_type" extra, navigation from 0 and status from the Const.STATUS extra (or -1 when
     * absent).
     */
    private int type=0;
    private int navigation=0;
    private int status=-1;
    PopupWindow popupWindow;
    /**
     * When true, getReportData shows the blocking progress dialog; stopLoad clears it after
     * dismissing that dialog, and onRefresh clears it so pull-to-refresh shows no dialog.
     */
    private boolean firsttime=true;
    @ViewInject(R.id.line_left)
  	private View line_left;
    @ViewInject(R.id.line_right)
  	private View line_right;
    ArrayList<BaseFragment> listFragments;
    private DropDownMenu dropDownMenu;
  	private ArrayList<View> mViewArray = new ArrayList<View>();
  	// menu的文本内容
  	private String textArray[] = {"","",""};
  	private ReportDropMenuAdapter dropMenuAdapter;
  	private ViewLeft mOrderView1;
  	private ViewLeft mOrderView2;
  	private ViewLeft mOrderView3;
  	/**
  	 * Lookup tables indexed in parallel with StoreConsts.mReportFilter1..3: the index of the
  	 * chosen title selects the value, e.g. a title equal to mReportFilter1[1] sets type to
  	 * report1Long[1] = 2.
  	 */
  	private int[] report1Long={0,2,1,3};
    private int[] report2Long={0,1,2,3,4};
    private int[] report3Long={-1,1,0};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
	}
	@Override  
    protected void onResume() {  
		super.onResume();
		// Restarting at page 1 means every return to this screen reloads from the first page and
		// replaces any pages loaded earlier.
		page=1;
		getReportData();  
    }
	@Override
	protected void onDestroy() {
		// Restores the shared filter labels and values to their defaults so the next instance of
		// this screen starts unfiltered.
		super.onDestroy();
		//清除筛选条件
		AppLoader.report1=0;
		AppLoader.report2=0;
		AppLoader.report_showText1="按来源";
		AppLoader.report_showText2="按类型";
		AppLoader.report_showText3="按状态";
	}
    private void init() {
    	title.setText("汇报");
		mOperate.setVisibility(View.VISIBLE);
		mOperate.setImageResource(R.drawable.task_add);
		type=getIntent().getIntExtra("report_type", 0);
		status=getIntent().getIntExtra(Const.STATUS, -1);
		dialog=DialogUtil.getprocessDialog(this,"请稍后...");
		netDialog=DialogUtil.showNetworkErrorDialog(this,R.string.network_error_title);
		mAdapter = new ReportAdapter(this, list);
		mListView.setAdapter(mAdapter);
		// Load-more stays off until a response reports another page.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		
		// Labels come from AppLoader so a filter chosen earlier in this screen's life is shown
		// again after the menu is rebuilt.
		textArray[0]=AppLoader.report_showText1;
		textArray[1]=AppLoader.report_showText2;
		textArray[2]=AppLoader.report_showText3;
		dropDownMenu=(DropDownMenu) findViewById(R.id.dropDownMenu);
		dropMenuAdapter=new ReportDropMenuAdapter(this,textArray,this);
		dropDownMenu.setMenuAdapter(dropMenuAdapter);
	}
    
    @Override
    public void onFilterDone(int position, String positionTitle,String urlValue) {
    	// The position and title used below are read from the FilterUrl singleton, not from this
    	// method's parameters.
    	dropDownMenu.close();
    	page=1;
    	switch (FilterUrl.instance().position) {
		case 0:
			// The loop does not stop at a match, so the last equal title wins; with no match, type
			// keeps its previous value.
			for(int i=0;i<StoreConsts.mReportFilter1.length;i++)
			{
				if(FilterUrl.instance().positionTitle.equals(StoreConsts.mReportFilter1[i]))
				{
					type=report1Long[i];
				}
			}
			// Only the source filter value is stored in AppLoader; navigation and status are kept
			// only in this activity.
			AppLoader.report1=type;
			// Choosing "全部" puts the placeholder label back instead of showing "全部" in the menu.
			if(FilterUrl.instance().positionTitle.equals("全部")){
				
				AppLoader.report_showText1="按来源";
			}else{
				AppLoader.report_showText1=FilterUrl.instance().positionTitle;
			}
			break;
		case 1:
			for(int i=0;i<StoreConsts.mReportFilter2.length;i++)
			{
				if(FilterUrl.instance().positionTitle.equals(StoreConsts.mReportFilter2[i]))
				{
					navigation=report2Long[i];
				}
			}
			if(FilterUrl.instance().positionTitle.equals("全部"))
			{
				AppLoader.report_showText2="按类型";
			}else{
				AppLoader.report_showText2=FilterUrl.instance().positionTitle;
			}
			break;
		case 2:
			for(int i=0;i<StoreConsts.mReportFilter3.length;i++)
			{
				if(FilterUrl.instance().positionTitle.equals(StoreConsts.mReportFilter3[i]))
				{
					status=report3Long[i];
				}
			}
			if(FilterUrl.instance().positionTitle.equals("全部"))
			{
				AppLoader.report_showText3="按状态";
			}else{
				AppLoader.report_showText3=FilterUrl.instance().positionTitle;
			}
			break;
		}
		dropDownMenu.setPositionIndicatorText(FilterUrl.instance().position,FilterUrl.instance().positionTitle);
		// Forces the progress dialog for this reload, since a filter change replaces the whole
		// list.
		firsttime=true;
		getReportData();
		
	}
    
    private void getReportData()
    {
    	// Only the first load and filter reloads block with the dialog; refresh and load-more rely
    	// on the list's own indicators.
    	if(firsttime){
    		dialog.show();
    	}
    	// Starts each request from the list view, hiding the failure and empty views left by an
    	// earlier attempt.
    	mListView.setVisibility(View.VISIBLE);
    	mLoadFailLayout.setVisibility(View.GONE);
    	mEmptyView.setVisibility(View.GONE);
    	HttpUtils httpUtils=new HttpUtils();
    	// Arguments in order: action, page, page size 20, user id, type, navigation, an empty
    	// string, status.
    	String url=UrlUtils.getUrl("getworkreportlist",page,20,AppLoader.getInstance().getmUserInfo().getUser_id(),type,navigation,"",status);
    	httpUtils.send(HttpRequest.HttpMethod.GET,url, new ParamUtils().getRequestParams(),new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Stops the loading indicators before parsing; if the response is not a success,
				// nothing else on screen changes.
				stopLoad();
                if (Parser.isSuccess(arg0)) {
					ReportList reportList=Parser.toDataEntity(arg0, ReportList.class);
					if(reportList.getHas_next_page()==1)
					{
						 mListView.setPullLoadEnable(true);
					}
					else
				    {
						 mListView.setPullLoadEnable(false);
					}
				     // page is still 1 after any reset, so a reset result replaces old rows
				     // instead of adding to them.
				     if(page==1)
				     {
						 list.clear();
					 }
				     list.addAll(reportList.getList());
				     // The empty message depends on the whole list, so an empty later page leaves
				     // earlier rows shown.
				     if(list.size()==0)
				     {
				    	 mListView.setVisibility(View.GONE);
				    	 mEmptyView.setVisibility(View.VISIBLE);
				    	 mEmptyView.setText("暂无汇报");
				     }else
				     {
				    	 mListView.setVisibility(View.VISIBLE);
				    	 mEmptyView.setVisibility(View.GONE);
				     }
				     mAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				stopLoad();
				 MobclickAgent.onEvent(ReportListActivity.this, "ReportListActivity----getReportData----" + msg + "----" + error.getMessage());
				// The full-screen failure layout appears only when nothing is loaded yet;
				// otherwise the rows stay and the network dialog is shown once, not stacked.
				if (list.size()==0&&page==1) {
					showLoadFailLayout();
				} else {
					if (netDialog!=null&&!netDialog.isShowing()) {
						netDialog.show();
					} 
				}
			}
		});
    }
    private void stopLoad() {
    	 // firsttime is cleared only when the dialog was actually showing, so a load that skipped
    	 // the dialog leaves it unchanged.
    	 if(firsttime){
         	if(dialog.isShowing())
         	{
         		dialog.dismiss();
         		firsttime=false;
         	}
         }
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}
	private void showLoadFailLayout() {
		mLoadFailLayout.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Click positions are one higher than indexes into list, so one is subtracted before
		// reading the report.
		position = position - 1;
		Intent intent=new Intent();
		intent.setClass(this, ReportDetialActivity.class);
		intent.putExtra("report_id", list.get(position).getReport_id());
		intent.putExtra("u_id", list.get(position).getU_id());
		intent.putExtra("is_speak", false);
		startActivity(intent);
	}
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 without the blocking dialog.
		firsttime=false;
		page=1;
		getReportData();
	}
	@Override
	public void onLoadMore() {
		page++;
		getReportData();
	}
    @OnClick(R.id.iv_searh_input)
    private  void onSearchClick(View v)
    {
    	Intent intent=new Intent();
	   	intent.setClass(ReportListActivity.this, SearchActivityReport.class);
	   	// The search screen gets a fixed type of 0 and the current status filter under the key
	   	// "statue".
	   	intent.putExtra("report_type", 0);
	   	intent.putExtra("statue", status);
	   	startActivity(intent);
    }

	@OnClick(R.id.ll_back)
  	private void onBackClick(View v){
    finish();
    
  }
    
    @OnClick(R.id.iv_operate)
	private void onAddreportClick(View view) {
    			// Item ids 23 and 24 are the values that onItemSelected switches on.
    			PopupMenu menu =new PopupMenu(this,this,180);
		    	menu.setOnItemSelectedListener(this);
				menu.add(23, R.string.report_new, R.drawable.report_add);
				menu.add(24, R.string.report_add_read_tag,R.drawable.report_add_tag);
				menu.show(mOperate, 0, 10);
	}
    @Override
	public void onItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 23:
			// The next popup is opened 100 ms later through a Handler posted on the current
			// thread.
			new Handler().postDelayed(new Runnable() {
				public void run() {
				showApproveMenu();
			}}, 100);
			break;
		case 24:
			new Handler().postDelayed(new Runnable() {
				public void run() {
				show();
			}}, 100);
			break;
		default:
			break;
		}
	}
	/**
	 * Builds a centered confirmation popup 80% of the screen width (e.g. 1080 px gives 864 px)
	 * that calls addAllread on confirm.
	 */
	private void show() {
		View popupView = LayoutInflater.from(this).inflate(R.layout.popuwindow_confirm_or_cancel, null);

		View parentView = (View) findViewById(R.id.activity_report_list);

		WindowManager wManager = getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();

		// A local popup, so the popupWindow field and onKeyDown do not see it.
		final PopupWindow popupWindow = new PopupWindow(popupView, (int) (width * 0.8), LayoutParams.WRAP_CONTENT);

		TextView title = (TextView) popupView.findViewById(R.id.title);
		TextView confirm = (TextView) popupView.findViewById(R.id.confirm);
		TextView cancel = (TextView) popupView.findViewById(R.id.cancel);
		title.setText("确定把全部未读汇报标记为已读？");
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				addAllread();
			}
		});

		// Dims the window now; the dismiss listener below undoes this on every way the popup
		// closes.
		PopupWindowUtil.setBackground(this);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				PopupWindowUtil.restoreBackground(ReportListActivity.this);

			}
		});
		// A background drawable together with outside-touchable and focusable lets outside taps
		// and back close the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}
    
    /**
     * Sends the mark-all-read request; on success it reloads the list with the current page and
     * filters.
     */
    private void addAllread(){
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		String url = UrlUtils.getUrl("reportaddread", "", AppLoader.getInstance().getmUserInfo().getUser_id());
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dialog.dismiss();
				if (Parser.isSuccess(arg0)) {
					ToastUtils.show(ReportListActivity.this, "标记成功");
					getReportData();
				} else {
					// A non-success reply is reported as everything already being marked read.
					ToastUtils.show(ReportListActivity.this, "已全部标记为已读");
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				MobclickAgent.onEvent(ReportListActivity.this, "ReportListActivity----addAllread----" + msg + "----" + error.getMessage());
				dialog.dismiss();
				ToastUtils.show(ReportListActivity.this, msg);
			}
		});
	}
    @SuppressLint("InflateParams")
	private void showApproveMenu() {
		View popupView = LayoutInflater.from(this).inflate(R.layout.popuwindow_report_menu, null);
		View parentView = LayoutInflater.from(this).inflate(R.layout.activity_report_home, null);
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView new_day=(TextView) popupView.findViewById(R.id.new_day);
		TextView new_week=(TextView) popupView.findViewById(R.id.new_week);
		TextView new_month=(TextView) popupView.findViewById(R.id.new_month);
		TextView new_work=(TextView) popupView.findViewById(R.id.new_work);
		ImageView close=(ImageView) popupView.findViewById(R.id.close);
		new_day.setOnClickListener(this);
		new_week.setOnClickListener(this);
		new_month.setOnClickListener(this);
		new_work.setOnClickListener(this);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// The activity's onDismiss restores the dimmed background.
		popupWindow.setOnDismissListener(this);
		PopupWindowUtil.setBackground(this);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.HKDialogLoading);
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}
	@Override
	public void onDismiss() {
		PopupWindowUtil.restoreBackground(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent=new Intent(); 
		intent.setClass(this,NewReportActivity.class);
		switch (v.getId()) {
		case R.id.new_day:
			intent.putExtra("report_type", 1);
			break;
		case R.id.new_week:
			intent.putExtra("report_type", 2);
			break;
		case R.id.new_month:
			intent.putExtra("report_type", 3);
			break;
		case R.id.new_work:
			intent.putExtra("report_type", 4);
			break;
		default:
			break;
		}
		startActivity(intent);
		popupWindow.dismiss();
		popupWindow.dismiss();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the chooser sheet while it is showing instead of leaving the screen;
		// otherwise normal key handling applies.
		if (popupWindow != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& popupWindow.isShowing()) {
			popupWindow.dismiss();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
