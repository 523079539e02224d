/*
 * Runs the approval home screen: a header of four shortcut buttons over a background image, a
 * paged list of approval items, a pop-up menu for starting a new approval, and a collapse
 * animation for the header. onResume, pull-to-refresh and load-more all go through
 * getApprovalListData, which fills the list shared with the adapter and then calls getReadStatus
 * to show or hide the unread marker. Tapping a row first asks the server through getPermission,
 * and only opens a detail screen if it is allowed. The header animations are built once, on the
 * first window focus, from the laid-out view positions. The field is_spread is then shared by the
 * swipe detector, the list scroll listener and the animator listeners to decide when to collapse
 * or expand.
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

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ApprovalHomeAdapter;
import com.velvitro.smarteducation.bean.ApproveItem;
import com.velvitro.smarteducation.bean.ApproveItemList;
import com.velvitro.smarteducation.bean.CanPermit;
import com.velvitro.smarteducation.bean.HomePageStatus;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own row-click listener, as the click listener for the pop-up menu items, and as the
 * pull-refresh and load-more listener of the XListView.
 */
@ContentView(R.layout.activity_approval)
public class ApprovalActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
                                                              XListView.IXListViewListener{
    /**
     * Views of the pop-up menu. They are reassigned each time showApproveMenu inflates a new menu,
     * so onClick, setOutAnim and onKeyDown always work on the most recently shown one.
     */
    TextView normal,absent,expense,businesstrip,borrow;
    ImageView close;
    /**
     * dialog is the progress spinner shown during requests; netDialog is shown when a non-first
     * page fails to load. Both are created once in init and reused.
     */
    private Dialog dialog,netDialog;
    private PopupWindow popupWindow;

    @ViewInject(R.id.image_bg)
    private ImageView image_bg;
    @ViewInject(R.id.view)
    private View view;
    /**
     * Bottom edge of image_bg, read in initAnimation. It is the base height that the animator
     * listeners add the image's translation to.
     */
    private int image_height;
    @ViewInject(R.id.item1)
    private TextView item1;
    @ViewInject(R.id.item2)
    private RelativeLayout item2;
    @ViewInject(R.id.item3)
    private TextView item3;
    @ViewInject(R.id.item4)
    private TextView item4;
    @ViewInject(R.id.read_status)
    private ImageView read_status;

    @ViewInject(R.id.approve_new)
    private TextView approve_new;
    @ViewInject(R.id.approve_sendout)
    private TextView approve_sendout;
    @ViewInject(R.id.approve_dealwith_layout)
    private RelativeLayout approve_dealwith;
    @ViewInject(R.id.approve_focused)
    private TextView approve_focused;

    ApprovalHomeAdapter adapter;
    /**
     * Owned by this activity and handed to the adapter by reference, so every change is made in
     * place and followed by notifyDataSetChanged.
     */
    List<ApproveItem> list = new ArrayList<>();
    @ViewInject(R.id.listview)
    private XListView listview;
    @ViewInject(R.id.tv_empty)
    private TextView mEmptyView;
    @ViewInject(R.id.bg_layout)
    private RelativeLayout bg_layout;
    @ViewInject(R.id.scroll_layout)
    private RelativeLayout scroll_layout;
    private UserInfo info;
    /**
     * One-based page number of the last list request. onRefresh resets it to 1, onLoadMore raises
     * it, and a failed load of a later page moves it back.
     */
    private int page = 1;
    /**
     * True until the first list response, success or failure, arrives. Only that first load shows
     * the blocking progress dialog; later refreshes rely on the list's own pull indicator.
     */
    private boolean firsttime = true;
    /**
     * Sent to the read-status endpoint. getPermission takes a parameter of the same name, which
     * hides this field inside that method.
     */
    private int source_type = 2;
    /**
     * Set after initAnimation has built the animators. The scroll listener checks it so it never
     * starts the still-empty animators.
     */
    private boolean isAnim_init = false;
    /**
     * States held in is_spread: UP means the header is collapsed, DOWN means it is expanded, and
     * SCROLLING means an image animation is running.
     */
    private static int UP = 1;
    private static int DOWN = 2;
    private static int SCROLLING = 3;
    /**
     * Starts at DOWN because the header is laid out expanded. Only the anim_up and anim_down
     * listeners change it.
     */
    private int is_spread = DOWN;
    /**
     * Collapse sets: each moves a header button from its own laid-out position to the matching
     * item view's position and shrinks it to mf.
     */
    AnimatorSet animSet1 = new AnimatorSet();
    AnimatorSet animSet2 = new AnimatorSet();
    AnimatorSet animSet3 = new AnimatorSet();
    AnimatorSet animSet4 = new AnimatorSet();
    /**
     * Expand sets: the same moves in reverse, from the item position back to the button's own
     * position, with scale going from mf back to 1.
     */
    AnimatorSet animSet10 = new AnimatorSet();
    AnimatorSet animSet20 = new AnimatorSet();
    AnimatorSet animSet30 = new AnimatorSet();
    AnimatorSet animSet40 = new AnimatorSet();
    private int DURATION = 300;// 动画平移持续的总时长
    private float mf = 0.75f;// 缩放最终比例
    /**
     * Slide image_bg up or back down, and through their update listeners resize the spacer view to
     * follow it.
     */
    ObjectAnimator anim_up;
    ObjectAnimator anim_down;

    /**
     * Watches touches on the list only to spot an upward drag, which collapses the header.
     */
    GestureDetector mGestureDetector;
    @ViewInject(R.id.layout_load_fail)
    private ViewGroup mLoadFailLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injection must run before init, because init uses the injected list, empty view and
        // fail layout.
        ViewUtils.inject(this);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to this screen, so changes made in the detail or new-approval
        // screens show up. It restarts at page 1, which replaces the list.
        page = 1;
        getApprovalListData(page);
        JAnalyticsInterface.onPageStart(this, "审批首页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this, "审批首页");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JAnalyticsInterface.onPageEnd(this, "审批首页");
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        // The returned instance is not used; the user info comes from the static field on the next
        // line and is used for the user id and name in every request.
        AppLoader.getInstance();
        info = AppLoader.mUserInfo;
        dialog = DialogUtil.getprocessDialog(this, "数据请求中...");
        netDialog = DialogUtil.showNetworkErrorDialog(this, R.string.network_error_title);
        mGestureDetector = new GestureDetector(this, new ListviewGesture());
        // 初始化xlistview
        listview.setPullLoadEnable(false);//默认不可上拉加载更多
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(this);
        // The header is added before setAdapter, because on older Android versions a ListView
        // rejects header views once an adapter is set.
        listview.addHeaderView(initHeaderView(), null, true);
        adapter = new ApprovalHomeAdapter(list, this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        // The touch listener returns what the detector returns. ListviewGesture answers false from
        // every callback, so the list still receives the touch and scrolls as usual.
        listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Expands the header again when the list is back at its first row and the header
                // is collapsed. The UP check skips this while an animation is running (SCROLLING)
                // or while the header is already expanded.
                if (firstVisibleItem == 0 && is_spread == UP && isAnim_init){
                    scrollDown();
                }
            }
        });
    }

    @SuppressLint("InflateParams")
    private View initHeaderView() {
        // Inflated with no parent, so the XListView supplies the layout params when the view is
        // added as a header.
        View view = LayoutInflater.from(this).inflate(R.layout.approve_home_listview_headerview, null);
        return view;
    }

    @OnClick(R.id.head_left)
    private void onBackClick(View v){
        finish();
    }
    @OnClick(R.id.approve_new)
    private void onApproveNewClick(View v){
        showApproveMenu();
    }
    /**
     * Each of the three shortcut handlers stores a code and a label in static AppLoader fields
     * before opening ApprovalListActivity. The code (1, 2 or 4) matches the navigation extra, and
     * status and type are always 0.
     */
    @OnClick(R.id.approve_dealwith_layout)
    private void onApproveDealwhitClick(View v){
        //点击待我审批
        AppLoader.approval1 = 1;
        AppLoader.approval_showText1 = "待我审批";
        JCustomUtils.setCountEvent(this,"审批-待我审批",new HashMap<String,String>());
        Intent intent = new Intent();
        intent.setClass(this,ApprovalListActivity.class);
        intent.putExtra("navigation",1);
        intent.putExtra("status",0);
        intent.putExtra("type",0);
        startActivity(intent);
    }
    @OnClick(R.id.approve_sendout)
    private void onApproveSendoutClick(View v){
        //点击我发出的
        JCustomUtils.setCountEvent(this,"审批-我发出的",new HashMap<String,String>());
        AppLoader.approval1 = 2;
        AppLoader.approval_showText1 = "我发出的";
        Intent intent = new Intent();
        intent.setClass(this,ApprovalListActivity.class);
        intent.putExtra("navigation",2);
        intent.putExtra("status",0);
        intent.putExtra("type",0);
        startActivity(intent);
    }
    @OnClick(R.id.approve_focused)
    private void onApproveFocusClick(View v){
        //点击我关注的
        JCustomUtils.setCountEvent(this,"审批-我关注的",new HashMap<String,String>());
        AppLoader.approval1 = 4;
        AppLoader.approval_showText1 = "我关注的";
        Intent intent = new Intent();
        intent.setClass(this,ApprovalListActivity.class);
        intent.putExtra("navigation",4);
        intent.putExtra("status",0);
        intent.putExtra("type",0);
        startActivity(intent);
    }

    /**
     * Loads one page of 20 items for the current user. Page 1 replaces the list and later pages
     * append to it. On success it chains into getReadStatus; on failure it chooses between the
     * full-screen fail layout and the network dialog.
     */
    private void getApprovalListData(final int index) {
        if (firsttime){
            dialog.show();
        }
        // Clears any earlier empty or failed state before the request, so a reload after a failure
        // shows the list area again.
        listview.setVisibility(View.VISIBLE);
        mLoadFailLayout.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        HttpUtils httpUtils = new HttpUtils();
        String url = UrlUtils.getUrl("getdefaltApproves",info.getUser_id(),index,20);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (firsttime) {
                    dialog.dismiss();
                    firsttime = false;
                }
                if (Parser.isSuccess(responseInfo)){
                    // A page-1 response replaces the whole list. That is how both onResume and
                    // pull-to-refresh drop stale rows instead of duplicating them.
                    if (index == 1){
                        list.clear();
                    }
                    ApproveItemList itemlist = Parser.toDataEntity(responseInfo,ApproveItemList.class);
                    list.addAll(itemlist.getList());
                    // The empty text is checked against the whole list after appending, so it only
                    // appears when no page has returned any item.
                    if (list.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setText("暂无审批");
                        listview.setVisibility(View.GONE);
                    } else {
                        listview.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    listview.stopRefresh();
                    // Load-more is only offered while the server reports a further page; a value
                    // of 1 means there is one.
                    if (itemlist.getHas_next_page() == 1) {
                        listview.setPullLoadEnable(true);
                    } else {
                        listview.setPullLoadEnable(false);
                    }
                } else {
                    // A response the parser marks as failed is logged to analytics and shows the
                    // empty text, leaving the current rows in the adapter.
                    MobclickAgent.onEvent(ApprovalActivity.this,"ApprovalActivity----getApprovalListData----"+Parser.getMsg(responseInfo.result));
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setText("暂无审批");
                }
                // Runs after every parsed response, success or not, so the unread marker is
                // refreshed together with the list.
                getReadStatus();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (firsttime) {
                    dialog.dismiss();
                    firsttime = false;
                }
                listview.stopRefresh();
                listview.stopLoadMore();
                // Moves the page counter back so that the next load-more asks for the same page
                // again. For example, if the request for page 3 fails, page becomes 2, and the
                // next onLoadMore requests page 3 again.
                if (index > 1) {
                    page = index - 1;
                }
                // With nothing to show (page 1 and an empty list), the fail layout with its reload
                // button replaces the list. Otherwise the rows already loaded stay visible and
                // only the network dialog is shown, and only if it is not already open.
                if (index == 1 && list.size() == 0) {
                    showLoadFailLayout();
                } else {
                    if (netDialog != null && !netDialog.isShowing()){
                        netDialog.show();
                    }
                }
                MobclickAgent.onEvent(ApprovalActivity.this,"ApprovalActivity----getApprovalListData----"+msg+"----"+error.getMessage());
            }
        });

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from the first page.
        page = 1;
        getApprovalListData(page);
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request; onFailure moves it back if this page
        // fails.
        page = page + 1;
        getApprovalListData(page);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // View positions and sizes are only known after layout, so the animators are built at the
        // first window focus. The flag keeps later focus changes from building them again.
        if (!isAnim_init){
            initAnimation();
            isAnim_init = true;
        }
    }

    /**
     * Asks the server whether anything is waiting for this user and shows or hides the read_status
     * marker to match. Both failure paths show a toast as well as logging to analytics.
     */
    private void getReadStatus(){
        HttpUtils httpUtils = new HttpUtils();
        String url = UrlUtils.getUrl("gethomepagereadstatus");
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("user_id",info.getUser_id());
        paramUtils.addBizParam("user_name",info.getTrue_name());
        paramUtils.addBizParam("source_type",source_type);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (Parser.isSuccess(responseInfo)){
                    HomePageStatus status = Parser.toDataEntity(responseInfo,HomePageStatus.class);
                    if (status.getHas_tobe_operated())
                        read_status.setVisibility(View.VISIBLE);
                    else
                        read_status.setVisibility(View.GONE);
                } else {
                    MobclickAgent.onEvent(ApprovalActivity.this,"ApprovalActivity----getReadStatus----"+Parser.getMsg(responseInfo.result));
                    ToastUtils.show(ApprovalActivity.this,Parser.getMsg(responseInfo.result));
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(ApprovalActivity.this,R.string.request_failed);
                MobclickAgent.onEvent(ApprovalActivity.this,"ApprovalActivity----getReadStatus----"+msg+"----"+error.getMessage());
            }
        });
    }

    private void showLoadFailLayout() {
        mLoadFailLayout.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_reload)
    private void onReloadClick(View v){
        // Retries the page held in page. After a failed page-1 load that is still 1, so the first
        // page is requested again.
        getApprovalListData(page);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Positions 0 and 1 come before the data rows, so the data index is position minus 2; for
        // example, position 5 opens list.get(3). A tap at a lower position opens the full approval
        // list with navigation 0.
        if ((position-2)>=0){
            getPermission(position-2,2);
        } else {
            Intent intent = new Intent();
            intent.setClass(this,ApprovalListActivity.class);
            intent.putExtra("navigation",0);
            intent.putExtra("status",0);
            intent.putExtra("type",0);
            startActivity(intent);
        }

    }
    /**
     * Shows the progress dialog and asks the server whether this user may open the given item. If
     * allowed, it opens the detail screen that suits the item's type; if not, it shows the
     * server's message. The position must be a valid index in list both here and when the answer
     * arrives.
     */
    private void getPermission(final int position,int source_type){
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        String url = UrlUtils.getUrl("cangetdetail");
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("user_id",info.getUser_id());
        paramUtils.addBizParam("user_name",info.getTrue_name());
        paramUtils.addBizParam("source_type",source_type);
        // The item's audit id is sent as source_id, and the same id is passed to the detail
        // screen.
        paramUtils.addBizParam("source_id",list.get(position).getAudit_id());
        httpUtils.send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                if (Parser.isSuccess(responseInfo)){
                    CanPermit canPermit = Parser.toDataEntity(responseInfo,CanPermit.class);
                    // The request itself can succeed while access is denied; in that case the
                    // server's message is shown as a toast.
                    if (canPermit.isCan()){
                        // Compared as a string, so the type id must not be null here. Only the
                        // value "15" goes to the H5 detail screen; every other type goes to the
                        // native one.
                        if (list.get(position).getAudit_type_id().equals("15")){
                            //类型15打开H5详情页
                            Intent intent = new Intent();
                            intent.setClass(ApprovalActivity.this,ApprovalDetailH5Activity.class);
                            intent.putExtra("audit_id",list.get(position).getAudit_id());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(ApprovalActivity.this,ApprovalDetailActivity.class);
                            intent.putExtra("audit_id",list.get(position).getAudit_id());
                            startActivity(intent);
                        }
                    } else {
                        ToastUtils.show(ApprovalActivity.this,Parser.getMsg(responseInfo.result));
                    }
                } else {
                    MobclickAgent.onEvent(ApprovalActivity.this,"ApprovalActivity----getPermission----"+Parser.getMsg(responseInfo.result));
                    ToastUtils.show(ApprovalActivity.this,Parser.getMsg(responseInfo.result));
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.show(ApprovalActivity.this,msg);
                MobclickAgent.onEvent(ApprovalActivity.this,"ApprovalActivity----getPermission----"+msg+"----"+error.getMessage());
            }
        });

    }

    @SuppressLint("InflateParams")
    private void showApproveMenu(){
        View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_approve_menu,null);
        // A fresh copy of the activity layout, inflated only so there is a view to pass to
        // showAtLocation. The pop-up is placed at the bottom, full width.
        View parent = LayoutInflater.from(this).inflate(R.layout.activity_approval,null);
        popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        normal = (TextView)view.findViewById(R.id.normal);
        absent = (TextView)view.findViewById(R.id.absent);
        expense = (TextView)view.findViewById(R.id.expense);
        businesstrip = (TextView)view.findViewById(R.id.businesstrip);
        borrow = (TextView)view.findViewById(R.id.borrow);
        close = (ImageView)view.findViewById(R.id.close);
        normal.setOnClickListener(this);
        absent.setOnClickListener(this);
        expense.setOnClickListener(this);
        businesstrip.setOnClickListener(this);
        borrow.setOnClickListener(this);

        // Each menu item gets its own entry animation resource, so the items appear one after
        // another rather than all at once.
        normal.startAnimation(AnimationUtils.loadAnimation(this,R.anim.approve_menu_1));
        absent.startAnimation(AnimationUtils.loadAnimation(this,R.anim.approve_menu_2));
        expense.startAnimation(AnimationUtils.loadAnimation(this,R.anim.approve_menu_3));
        businesstrip.startAnimation(AnimationUtils.loadAnimation(this,R.anim.approve_menu_4));
        borrow.startAnimation(AnimationUtils.loadAnimation(this,R.anim.approve_menu_5));
        close.startAnimation(AnimationUtils.loadAnimation(this,R.anim.approve_menu_close_in));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOutAnim(normal,absent,expense,businesstrip,borrow,close);
            }
        });

        // Restoring the dimmed background is delayed 400 ms, so the pop-up's own exit animation
        // plays while the screen is still dimmed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        PopupWindowUtil.restoreBackground(ApprovalActivity.this);
                    }
                }, 400);
            }
        });

        // Dims the activity behind the menu; the dismiss listener above undoes this.
        PopupWindowUtil.setBackground(ApprovalActivity.this);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets a tap outside the menu
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.HKDialogLoading_slow);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Plays the exit animation of every menu item, then dismisses the pop-up after 900 ms.
     * Dismissing at once would cut the animations off.
     */
    private void setOutAnim(TextView tv1,TextView tv2,TextView tv3,TextView tv4,TextView tv5,ImageView close){
        tv1.startAnimation(AnimationUtils.loadAnimation(this,R.anim.approve_menu_1_out));
        tv2.startAnimation(AnimationUtils.loadAnimation(this,R.anim.approve_menu_2_out));
        tv3.startAnimation(AnimationUtils.loadAnimation(this,R.anim.approve_menu_3_out));
        tv4.startAnimation(AnimationUtils.loadAnimation(this,R.anim.approve_menu_4_out));
        tv5.startAnimation(AnimationUtils.loadAnimation(this,R.anim.approve_menu_5_out));
        close.startAnimation(AnimationUtils.loadAnimation(this,R.anim.approve_menu_close_out));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        },900);
    }

    @Override
    public void onClick(View v) {
        // Any menu item starts the exit animation and opens its new-approval screen. The pop-up is
        // only dismissed 900 ms later, while the new screen is starting.
        setOutAnim(normal,absent,expense,businesstrip,borrow,close);
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.normal:
                Map<String,String> map = new HashMap<>();
                map.put("普通审批","普通审批");
                JCustomUtils.setCountEvent(this, "新建审批-请假单", map);
                intent.setClass(this, NewApprovalActivity.class);
                break;
            case R.id.absent:
                Map<String,String> map1 = new HashMap<>();
                map1.put("请假单","请假单");
                JCustomUtils.setCountEvent(this, "新建审批-请假单", map1);
                intent.setClass(this, NewAbsentActivity.class);
                break;
            case R.id.expense:
                Map<String,String> map2 = new HashMap<>();
                map2.put("报销单","报销单");
                JCustomUtils.setCountEvent(this, "新建审批-请假单", map2);
                intent.setClass(this,NewExpenseActivity.class);
                break;
            case R.id.businesstrip:
                Map<String,String> map3 = new HashMap<>();
                map3.put("差旅单","差旅单");
                JCustomUtils.setCountEvent(this, "新建审批-请假单", map3);
                intent.setClass(this,NewBusinessTripActivity.class);
                break;
            case R.id.borrow:
                Map<String,String> map4 = new HashMap<>();
                map4.put("借款单","借款单");
                JCustomUtils.setCountEvent(this, "新建审批-请假单", map4);
                intent.setClass(this,NewBorrowActivity.class);
                break;
        }
        // Started for a result with request code 100. There is no onActivityResult here, so the
        // list is reloaded by onResume when the user comes back.
        startActivityForResult(intent,100);
    }

    private void initAnimation() {
        // The start and end values are the positions when this method runs (the first window
        // focus). If the layout moves later, the animations still use these values.
        animSet1.play(ObjectAnimator.ofFloat(approve_new, "x", approve_new.getX(),item1.getX()))
                .with(ObjectAnimator.ofFloat(approve_new, "y", approve_new.getY(),item1.getY()))
                .with(ObjectAnimator.ofFloat(approve_new, "scaleX", 1.0f,mf))
                .with(ObjectAnimator.ofFloat(approve_new,"scaleY",1.0f,mf));
        animSet2.play(ObjectAnimator.ofFloat(approve_sendout, "x", approve_sendout.getX(),item2.getX()))
                .with(ObjectAnimator.ofFloat(approve_sendout, "y", approve_sendout.getY(),item2.getY()))
                .with(ObjectAnimator.ofFloat(approve_sendout, "scaleX", 1.0f,mf))
                .with(ObjectAnimator.ofFloat(approve_sendout,"scaleY",1.0f,mf));
        animSet3.play(ObjectAnimator.ofFloat(approve_dealwith, "x", approve_dealwith.getX(),item3.getX()))
                .with(ObjectAnimator.ofFloat(approve_dealwith, "y", approve_dealwith.getY(),item3.getY()))
                .with(ObjectAnimator.ofFloat(approve_dealwith, "scaleX", 1.0f,mf))
                .with(ObjectAnimator.ofFloat(approve_dealwith,"scaleY", 1.0f,mf));
        animSet3.play(ObjectAnimator.ofFloat(approve_focused, "x", approve_focused.getX(),item4.getX()))
                .with(ObjectAnimator.ofFloat(approve_focused, "y", approve_focused.getY() , item4.getY()))
                .with(ObjectAnimator.ofFloat(approve_focused, "scaleX", 1.0f,mf))
                .with(ObjectAnimator.ofFloat(approve_focused,"scaleY",1.0f,mf));

        // The expand sets use the same points in reverse, so a collapse followed by an expand puts
        // each button back exactly where it was laid out.
        animSet10.play(ObjectAnimator.ofFloat(approve_new, "x", item1.getX(),approve_new.getX()))
                .with(ObjectAnimator.ofFloat(approve_new, "y", item1.getY(),approve_new.getY()))
                .with(ObjectAnimator.ofFloat(approve_new, "scaleX", mf,1.0f))
                .with(ObjectAnimator.ofFloat(approve_new,"scaleY",mf,1.0f));
        animSet20.play(ObjectAnimator.ofFloat(approve_sendout, "x", item2.getX(),approve_sendout.getX()))
                .with(ObjectAnimator.ofFloat(approve_sendout, "y", item2.getY(),approve_sendout.getY()))
                .with(ObjectAnimator.ofFloat(approve_sendout, "scaleX", mf,1.0f))
                .with(ObjectAnimator.ofFloat(approve_sendout,"scaleY",mf,1.0f));
        animSet30.play(ObjectAnimator.ofFloat(approve_dealwith, "x", item3.getX(),approve_dealwith.getX()))
                .with(ObjectAnimator.ofFloat(approve_dealwith, "y", item3.getY(),approve_dealwith.getY()))
                .with(ObjectAnimator.ofFloat(approve_dealwith, "scaleX", mf,1.0f))
                .with(ObjectAnimator.ofFloat(approve_dealwith,"scaleY", mf,1.0f));
        animSet40.play(ObjectAnimator.ofFloat(approve_focused, "x", item4.getX(),approve_focused.getX()))
                .with(ObjectAnimator.ofFloat(approve_focused, "y", item4.getY() , approve_focused.getY()))
                .with(ObjectAnimator.ofFloat(approve_focused, "scaleX", mf,1.0f))
                .with(ObjectAnimator.ofFloat(approve_focused,"scaleY",mf,1.0f));

        animSet1.setDuration(DURATION);
        animSet2.setDuration(DURATION);
        animSet3.setDuration(DURATION);
        animSet4.setDuration(DURATION);
        animSet10.setDuration(DURATION);
        animSet20.setDuration(DURATION);
        animSet30.setDuration(DURATION);
        animSet40.setDuration(DURATION);

        // Taken at the first focus. If image_bg's bottom changes later, the translation distance
        // and the spacer height still use this value.
        image_height = image_bg.getBottom();
        // The image moves up by image_height times Const.ANIM_PERCENTAGE, cut to an int, and
        // anim_down returns it from that offset to 0.
        anim_up = ObjectAnimator.ofFloat(image_bg,"translationY",0f, -(int) (image_height * Const.ANIM_PERCENTAGE)).setDuration(DURATION);
        anim_down = ObjectAnimator.ofFloat(image_bg,"translationY",-(int) (image_height * Const.ANIM_PERCENTAGE),0f).setDuration(DURATION);
        // Keeps the spacer view's height equal to the image's visible bottom. For example, with
        // image_height 400 and an animated value of -100, the spacer becomes 300 pixels high, so
        // the list follows the image up.
        anim_up.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (int) ((float) (Float) animation.getAnimatedValue() + image_height);
                view.setLayoutParams(params);
            }
        });
        anim_down.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (int) ((float) (Float) animation.getAnimatedValue() + image_height);
                view.setLayoutParams(params);
            }
        });
        // Sets is_spread to SCROLLING while the animation runs, so neither the gesture nor the
        // scroll listener starts another animation, then to UP at the end. A cancelled animation
        // leaves it at SCROLLING.
        anim_up.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                is_spread = SCROLLING;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                is_spread = UP;
            }

            @Override public void onAnimationCancel(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
        });
        // Same as anim_up's listener, but ends in DOWN, which allows the next upward swipe to
        // collapse the header again.
        anim_down.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                is_spread = SCROLLING;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                is_spread = DOWN;
            }

            @Override public void onAnimationCancel(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
        });

    }

    /**
     * Starts the collapse sets and anim_up together; all of them share DURATION and finish at the
     * same time.
     */
    private void scrollUp(){
        animSet1.start();
        animSet2.start();
        animSet3.start();
        animSet4.start();
        anim_up.start();
    }

    /**
     * Runs the expand sets and anim_down together. It is only called from the scroll listener,
     * when the list reaches its first row.
     */
    private void scrollDown(){
        animSet10.start();
        animSet20.start();
        animSet30.start();
        animSet40.start();
        anim_down.start();
    }

    /**
     * Only onScroll does anything; it collapses the header on an upward drag. Every callback
     * returns false so the detector never takes the touch from the list.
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
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The first touch minus the current touch gives the upward distance. For example, a
            // drag from y=500 to y=480 gives 20, which is over 10 pixels and collapses the header;
            // smaller or downward moves are ignored.
            if ((e1.getY()-e2.getY())>10){
                //向上滑动
                if (is_spread == DOWN){
                    scrollUp();
                }
            }

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // While the menu is showing, a back press plays the menu's exit animation instead of going
        // to super.onKeyDown. The delayed dismiss in setOutAnim then closes the menu.
        if (null != popupWindow && keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN
                && popupWindow.isShowing()) {
            setOutAnim(normal,absent,expense,businesstrip,borrow,close);
            return handled;
        }
        return super.onKeyDown(keyCode, event);
    }
}
