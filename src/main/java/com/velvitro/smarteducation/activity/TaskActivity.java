/*
 * Shows the task home screen: a list of tasks fetched page by page from the server, under a header
 * of navigation buttons, plus a badge set by a second read-status request. Every load goes through
 * getTaskList, which fills the list the adapter renders and, on its success callback, chains
 * getReadStatus; onResume, pull-to-refresh and the reload view restart at page 1, while load-more
 * advances page. Tapping a task first asks the server for permission and opens the detail screen
 * only when it is granted. A gesture detector and a scroll listener drive a collapse animation of
 * the header, with is_spread tracking DOWN, SCROLLING and UP. The animations are built once, on
 * first window focus, because they need laid-out view positions.
 */
package com.velvitro.smarteducation.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.TaskHomeAdapter;
import com.velvitro.smarteducation.bean.CanPermit;
import com.velvitro.smarteducation.bean.HomePageStatus;
import com.velvitro.smarteducation.bean.TaskItem;
import com.velvitro.smarteducation.bean.TasksData;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.util.DialogUtil;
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

/**
 * The layout comes from the ContentView annotation, and the ViewInject fields are bound by
 * ViewUtils.inject in onCreate, so no view field can be used before that call.
 */
@ContentView(R.layout.activity_task)
public class TaskActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * The adapter is built over the same list instance below, so getTaskList changes that list in
     * place and then calls notifyDataSetChanged instead of handing the adapter a new list.
     */
    private TaskHomeAdapter adapter;
    @ViewInject(R.id.tv_empty)
    private TextView mEmptyView;
    @ViewInject(R.id.task_new)
    private TextView approve_new;
    @ViewInject(R.id.task_sendout)
    private TextView approve_sendout;
    @ViewInject(R.id.task_dealwith_layout)
    private RelativeLayout approve_dealwith;
    @ViewInject(R.id.task_focused)
    private TextView approve_focused;
    @ViewInject(R.id.listview)
    private XListView listview;
    @ViewInject(R.id.view)
    private View view;
    /**
     * While true, each getTaskList call shows the progress dialog. The flag is cleared only by the
     * first successful response, so after a failure the next attempt shows the dialog again.
     */
    private boolean firsttime = true;
    /**
     * Holds every page loaded so far. A page-1 response replaces the contents, and later pages are
     * appended.
     */
    private List<TaskItem> list = new ArrayList<TaskItem>();
    private Dialog dialog;
    UserInfo info;
    /**
     * searchStr, source and status are sent with every list request and are not assigned anywhere
     * in this class, so each request uses an empty search, source 0 and status 0. The click
     * handlers declare their own local source values, which hide this field.
     */
    private String searchStr = "";
    private int source = 0;
    private int status = 0;
    private int page = 1;
    @ViewInject(R.id.image_bg)
    private ImageView image_bg;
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

    /**
     * Sent as source_type by getReadStatus. getPermission takes its own parameter of the same
     * name, which hides this field.
     */
    private int source_type = 1;


    GestureDetector mGestureDetector;
    private static int UP = 1;
    private static int DOWN = 2;
    private static int SCROLLING = 3;
    /**
     * Collapse state of the header: DOWN is expanded, UP is collapsed, and SCROLLING is set while
     * anim_up or anim_down runs. The gesture handler only collapses from DOWN, and the scroll
     * listener only expands from UP, so a running animation cannot be restarted midway.
     */
    private int is_spread = DOWN;
    private boolean isAnim_init = false;
    /**
     * Scale that each header button shrinks to when collapsed; 0.75 turns a 100 px wide button
     * into 75 px.
     */
    private float mf = 0.75f;
    ObjectAnimator anim_up;
    ObjectAnimator anim_down;
    /**
     * Duration in milliseconds given to every animator set and to both background animators.
     */
    private int DURATION = 300;

    /**
     * animSet1 to animSet4 collapse the header buttons, and animSet10 to animSet40 run the
     * reverse. All are filled in initAnimation.
     */
    AnimatorSet animSet1 = new AnimatorSet();
    AnimatorSet animSet2 = new AnimatorSet();
    AnimatorSet animSet3 = new AnimatorSet();
    AnimatorSet animSet4 = new AnimatorSet();
    AnimatorSet animSet10 = new AnimatorSet();
    AnimatorSet animSet20 = new AnimatorSet();
    AnimatorSet animSet30 = new AnimatorSet();
    AnimatorSet animSet40 = new AnimatorSet();
    private Dialog netDialog;
    /**
     * Base height of the background image captured in initAnimation. Both background animators add
     * their current translation to it to size the spacer view.
     */
    private int image_height;
    @ViewInject(R.id.layout_load_fail)
    private ViewGroup mLoadFailLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated views and click handlers. This must run before Init, which uses
        // listview, mEmptyView and the other injected fields.
        ViewUtils.inject(this);
        Init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume from page 1, so returning from a detail or create
        // screen refreshes the data. Any pages loaded before are replaced by the first page.
        page = 1;
        getTaskList(page);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void Init() {
        // The user info is read once here and reused by getTaskList and getReadStatus.
        // getPermission reads it again on each tap.
        AppLoader.getInstance();
        info = AppLoader.mUserInfo;
        // One progress dialog instance is shared by getTaskList and getPermission, and each of
        // them shows and dismisses it.
        dialog = DialogUtil.getprocessDialog(this, "数据请求中...");
        netDialog = DialogUtil.showNetworkErrorDialog(this, R.string.network_error_title);
        mGestureDetector = new GestureDetector(this, new ListviewGesture());

        // Load-more starts disabled. getTaskList enables it only when the server reports a next
        // page, which keeps an empty or single-page list from requesting page 2.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(this);
        // The header is added before setAdapter and is selectable, so taps on it reach
        // onItemClick. Header rows shift list positions, which onItemClick corrects for.
        listview.addHeaderView(initHeaderView(), null, true);
        adapter = new TaskHomeAdapter(list, this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        // Every touch goes to the gesture detector first. Its callbacks all return false, so the
        // list still receives the touch and scrolls normally.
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
                // When the first row is visible again while the header is collapsed, the collapse
                // is reversed. The isAnim_init check keeps this from starting animators that have
                // not been built yet.
                if (firstVisibleItem == 0) {
                    if (is_spread == UP && isAnim_init) {
                        scrollDown();
                    }
                }
            }
        });
    }

    @SuppressLint("InflateParams")
    private View initHeaderView() {
        // Inflating with a null root means any layout attributes on the header's root element are
        // not applied.
        View view = LayoutInflater.from(this).inflate(R.layout.approve_home_listview_headerview, null);
        return view;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Positions read by initAnimation are only valid after layout, so the animators are built
        // on the first focus change and never rebuilt.
        if (!isAnim_init) {
            initAnimation();
            isAnim_init = true;
        }
    }

    @OnClick(R.id.task_new)
    private void onTasknewClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, NewTaskActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.task_back)
    private void onBackClick(View v) {
        finish();
    }

    @OnClick(R.id.task_dealwith_layout)
    private void onTaskDealwithClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, TaskListActivity.class);
        // Each of these three buttons opens the same list screen with a different source code (1,
        // 2 or 4). It also stores that code and a label in AppLoader statics, which the opened
        // screen can read back.
        int source = 1;
        intent.putExtra("source", source);
        AppLoader.task1 = source;
        AppLoader.task_showText1 = "我执行的";
        startActivity(intent);
    }

    @OnClick(R.id.task_sendout)
    private void onTaskSendoutClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, TaskListActivity.class);
        int source = 2;
        intent.putExtra("source", source);
        AppLoader.task1 = source;
        AppLoader.task_showText1 = "我发起的";
        startActivity(intent);
    }

    @OnClick(R.id.task_focused)
    private void onTaskFocusedClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, TaskListActivity.class);
        int source = 4;
        intent.putExtra("source", source);
        AppLoader.task1 = source;
        AppLoader.task_showText1 = "我关注的";
        startActivity(intent);
    }


    /**
     * Requests one page of 20 tasks for the given 1-based index. The caller sets page first; on
     * failure this method rolls page back.
     */
    private void getTaskList(final int index) {
        if (firsttime) {
            dialog.show();
        }
        // Clears any earlier failure or empty state before the request, so only the outcome of
        // this call decides what is visible.
        listview.setVisibility(View.VISIBLE);
        mLoadFailLayout.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        HttpUtils httpUtils = new HttpUtils();
        // Query arguments in order: user id, page index, page size 20, search text, source and
        // status.
        String url = UrlUtils.getUrl("getTaskList", info.getUser_id(), index, 20, searchStr, source, status);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Only the first successful load dismisses the dialog and clears firsttime, so
                // later refreshes run without a blocking dialog.
                if (firsttime) {
                    dialog.dismiss();
                    firsttime = false;
                }
                if (Parser.isSuccess(responseInfo)) {
                    // Page 1 replaces the list and higher pages append. A refresh after three
                    // loaded pages leaves only the new first page.
                    if (index == 1) {
                        list.clear();
                    }
                    TasksData data = Parser.toDataEntity(responseInfo, TasksData.class);
                    list.addAll(data.getList());
                    if (list.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setText("没有协同");
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    listview.stopRefresh();
                    // The server's has_next_page flag switches load-more on only when its value is
                    // 1; any other value turns it off.
                    if (data.getHas_next_page() == 1) {
                        listview.setPullLoadEnable(true);
                    } else {
                        listview.setPullLoadEnable(false);
                    }
                }
                listview.stopRefresh();
                // The read-status badge is refreshed after every list response that reaches
                // onSuccess, including one the parser does not accept.
                getReadStatus();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                MobclickAgent.onEvent(TaskActivity.this, "TaskActivity----getTaskList----" + msg + "----" + error.getMessage());
                listview.stopRefresh();
                listview.stopLoadMore();
                // Rolls back the increment made by onLoadMore. Only the page that failed is
                // undone: if page 3 fails and page is still 3, it becomes 2. If a refresh has
                // since reset page to 1, the values differ and page is left alone.
                if (index > 1 && page == index) {
                    page = index - 1;
                }

                if (firsttime) {
                    dialog.dismiss();
                }
                // A full-screen failure view replaces the list only when page 1 failed and nothing
                // is loaded yet. Otherwise the loaded rows stay visible, and the network dialog is
                // shown unless it is already open.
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
     * Posts the user id, name and source_type, then shows read_status only when the response
     * reports has_tobe_operated. A rejected response shows the server message, and a network
     * failure shows the error text.
     */
    private void getReadStatus() {
        HttpUtils httpUtils = new HttpUtils();
        String url = UrlUtils.getUrl("gethomepagereadstatus");
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("user_id", info.getUser_id());
        paramUtils.addBizParam("user_name", info.getTrue_name());
        paramUtils.addBizParam("source_type", source_type);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (Parser.isSuccess(responseInfo)) {
                    HomePageStatus status = Parser.toDataEntity(responseInfo, HomePageStatus.class);
                    if (status.getHas_tobe_operated()) {
                        read_status.setVisibility(View.VISIBLE);
                    } else {
                        read_status.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.show(TaskActivity.this, Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                MobclickAgent.onEvent(TaskActivity.this, "TaskActivity----getReadStatus----" + msg + "----" + error.getMessage());

                ToastUtils.show(TaskActivity.this, msg);
            }
        });
    }

    /**
     * Shows the failure view in place of the list and the empty text. The reload handler calls
     * getTaskList, whose first steps switch the list back on.
     */
    private void showLoadFailLayout() {
        mLoadFailLayout.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 are treated as header rows, so a task at list index i is at position i
        // + 2; position 5 maps to list index 3. Lower positions open the list screen with source
        // 0.
        if (position - 2 >= 0) {
            getPermission(position - 2, 1);
        } else {
            // 点击了按来源
            Intent intent = new Intent();
            intent.setClass(this, TaskListActivity.class);
            int source = 0;
            intent.putExtra("source", source);
            AppLoader.task_showText1 = "按来源";
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1, and the response replaces the list and resets
        // load-more from the server flag.
        page = 1;
        getTaskList(page);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request and is rolled back if the request fails, so a
        // failed load-more retries that page on the next attempt.
        page += 1;
        getTaskList(page);
    }

    /**
     * Tapping the failure view retries from page 1, just like pull-to-refresh.
     */
    @OnClick(R.id.layout_load_fail)
    private void onReload(View view) {
        page = 1;
        getTaskList(page);
    }

    /**
     * Asks the server whether the user may open the task at this list index; the detail screen
     * opens only when the returned CanPermit says it can. The shared progress dialog stays up
     * until the response or the failure arrives.
     */
    private void getPermission(final int position, int source_type) {
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        String url = UrlUtils.getUrl("cangetdetail");
        AppLoader.getInstance();
        UserInfo info = AppLoader.getmUserInfo();
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("user_id", info.getUser_id());
        paramUtils.addBizParam("user_name", info.getTrue_name());
        paramUtils.addBizParam("source_type", source_type);
        // The task id is read here for the request and read again from the same index in the
        // callback. If the list is reloaded in between, the callback uses whatever task sits at
        // that index at that time.
        paramUtils.addBizParam("source_id", list.get(position).getTask_id());
        httpUtils.send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                if (Parser.isSuccess(responseInfo)) {
                    CanPermit canPermit = Parser.toDataEntity(responseInfo, CanPermit.class);
                    if (canPermit.isCan()) {
                        Intent intent = new Intent();
                        intent.setClass(TaskActivity.this, TaskDetailAcitivity.class);
                        intent.putExtra("task_id", list.get(position).getTask_id());
                        startActivity(intent);
                    } else {
                        ToastUtils.show(TaskActivity.this, Parser.getMsg(responseInfo.result));
                    }
                } else {
                    ToastUtils.show(TaskActivity.this, Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                MobclickAgent.onEvent(TaskActivity.this, "TaskActivity----getPermission----" + msg + "----" + error.getMessage());

                ToastUtils.show(TaskActivity.this, msg);
            }
        });
    }


    /**
     * Builds every header animator from the current laid-out positions. It must run after layout,
     * which onWindowFocusChanged ensures, and only once, because the expand sets return the
     * buttons to the positions read here.
     */
    private void initAnimation() {
        // Each collapse set moves a header button from its own x and y to the x and y of the
        // matching item placeholder, while scaling both axes from 1 to mf. All four animators in a
        // set start together.
        animSet1.play(ObjectAnimator.ofFloat(approve_new, "x", approve_new.getX(), item1.getX()))
                .with(new ObjectAnimator().ofFloat(approve_new, "y", approve_new.getY(), item1.getY()))
                .with(new ObjectAnimator().ofFloat(approve_new, "scaleX", 1f, mf))
                .with(new ObjectAnimator().ofFloat(approve_new, "scaleY", 1f, mf));
        animSet2.play(ObjectAnimator.ofFloat(approve_sendout, "x", approve_sendout.getX(), item2.getX()))
                .with(new ObjectAnimator().ofFloat(approve_sendout, "y", approve_sendout.getY(), item2.getY()))
                .with(new ObjectAnimator().ofFloat(approve_sendout, "scaleX", 1f, mf))
                .with(new ObjectAnimator().ofFloat(approve_sendout, "scaleY", 1f, mf));
        animSet3.play(ObjectAnimator.ofFloat(approve_dealwith, "x", approve_dealwith.getX(), item3.getX()))
                .with(new ObjectAnimator().ofFloat(approve_dealwith, "y", approve_dealwith.getY(), item3.getY()))
                .with(new ObjectAnimator().ofFloat(approve_dealwith, "scaleX", 1f, mf))
                .with(new ObjectAnimator().ofFloat(approve_dealwith, "scaleY", 1f, mf));
        animSet3.play(ObjectAnimator.ofFloat(approve_focused, "x", approve_focused.getX(), item4.getX()))
                .with(new ObjectAnimator().ofFloat(approve_focused, "y", approve_focused.getY(), item4.getY()))
                .with(new ObjectAnimator().ofFloat(approve_focused, "scaleX", 1f, mf))
                .with(new ObjectAnimator().ofFloat(approve_focused, "scaleY", 1f, mf));
        // Each expand set plays the matching collapse in reverse, from the placeholder's position
        // and scale mf back to the button's original position and scale 1.
        animSet10.play(ObjectAnimator.ofFloat(approve_new, "x", item1.getX(), approve_new.getX()))
                .with(new ObjectAnimator().ofFloat(approve_new, "y", item1.getY(), approve_new.getY()))
                .with(new ObjectAnimator().ofFloat(approve_new, "scaleX", mf, 1f))
                .with(new ObjectAnimator().ofFloat(approve_new, "scaleY", mf, 1f));
        animSet20.play(ObjectAnimator.ofFloat(approve_sendout, "x", item2.getX(), approve_sendout.getX()))
                .with(new ObjectAnimator().ofFloat(approve_sendout, "y", item2.getY(), approve_sendout.getY()))
                .with(new ObjectAnimator().ofFloat(approve_sendout, "scaleX", mf, 1f))
                .with(new ObjectAnimator().ofFloat(approve_sendout, "scaleY", mf, 1f));
        animSet30.play(ObjectAnimator.ofFloat(approve_dealwith, "x", item3.getX(), approve_dealwith.getX()))
                .with(new ObjectAnimator().ofFloat(approve_dealwith, "y", item3.getY(), approve_dealwith.getY()))
                .with(new ObjectAnimator().ofFloat(approve_dealwith, "scaleX", mf, 1f))
                .with(new ObjectAnimator().ofFloat(approve_dealwith, "scaleY", mf, 1f));
        animSet40.play(ObjectAnimator.ofFloat(approve_focused, "x", item4.getX(), approve_focused.getX()))
                .with(new ObjectAnimator().ofFloat(approve_focused, "y", item4.getY(), approve_focused.getY()))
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

        // getBottom is the image's bottom edge in its parent, taken here as the full height that
        // the spacer view starts from.
        image_height = image_bg.getBottom();
        // anim_up slides the image up by the ANIM_PERCENTAGE share of image_height, truncated to
        // whole pixels, and anim_down slides it back to 0.
        anim_up = ObjectAnimator.ofFloat(image_bg, "translationY", 0, -(int) (image_height * Const.ANIM_PERCENTAGE)).setDuration(DURATION);
        anim_down = ObjectAnimator.ofFloat(image_bg, "translationY", -(int) (image_height * Const.ANIM_PERCENTAGE), 0).setDuration(DURATION);
        // Keeps the spacer view's height equal to image_height plus the current translation. With
        // a height of 400 and a translation of -120, the spacer is 280 px, so the content below
        // follows the rising image.
        anim_up.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = (ViewGroup.LayoutParams) view.getLayoutParams();
                lp.height = (int) ((float) animation.getAnimatedValue() + image_height);
                view.setLayoutParams(lp);
            }
        });
        anim_down.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = (ViewGroup.LayoutParams) view.getLayoutParams();
                lp.height = (int) ((float) animation.getAnimatedValue() + image_height);
                view.setLayoutParams(lp);
            }
        });
        // The listeners on anim_up and anim_down are the only code that moves is_spread between
        // SCROLLING, UP and DOWN; cancel and repeat leave it unchanged.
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

    /**
     * Starts the collapse sets and the image lift together. anim_up's listener then moves
     * is_spread through SCROLLING to UP.
     */
    private void scrollUp() {
        animSet1.start();
        animSet2.start();
        animSet3.start();
        animSet4.start();
        anim_up.start();
    }

    /**
     * Starts the expand sets and the image drop together. anim_down's listener then moves
     * is_spread through SCROLLING to DOWN.
     */
    private void scrollDown() {
        animSet10.start();
        animSet20.start();
        animSet30.start();
        animSet40.start();
        anim_down.start();
    }

    /**
     * Watches drags on the list to trigger the collapse. Every callback returns false, so the
     * list's own touch handling is never consumed.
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
            // e1 is the down event and e2 the current one, so a positive difference means the
            // finger moved up. More than 10 px upward while expanded starts the collapse once;
            // is_spread then leaves DOWN, so later scroll events do not restart it.
            if ((e1.getY() - e2.getY()) > 10 && is_spread == DOWN) {
                scrollUp();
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
}
