/*
 * Shows the workspace screen: a grid of shortcut tiles, a bar of pending counts, a QR scan button
 * and, when a company name is set, a title that opens a company popup. The tile list is read from
 * a JSON string in shared preferences, or built from the Const arrays when nothing is stored. A
 * blank tile is appended, and tapping it opens the screen that manages the tiles. Two requests go
 * through HttpClientUtil with this fragment as observer: the pending counts, reloaded on every
 * resume, and a contacts and organization sync, started once per view. Both return through
 * OnProtocalFinished, which tells them apart by request code. onViewCreated must run init before
 * onResume, because onResume refreshes the adapter that init creates.
 */
package com.velvitro.smarteducation.frament;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.ApprovalActivity;
import com.velvitro.smarteducation.activity.ApprovalListActivity;
import com.velvitro.smarteducation.activity.CloudCurriculumActivity;
import com.velvitro.smarteducation.activity.DraftsListActivity;
import com.velvitro.smarteducation.activity.MyDocumentActivity;
import com.velvitro.smarteducation.activity.MySignedActivity;
import com.velvitro.smarteducation.activity.NoticeActivity;
import com.velvitro.smarteducation.activity.ReportActivity;
import com.velvitro.smarteducation.activity.ReportListActivity;
import com.velvitro.smarteducation.activity.TaskActivity;
import com.velvitro.smarteducation.activity.TaskListActivity;
import com.velvitro.smarteducation.activity.VideoConferencingActivity;
import com.velvitro.smarteducation.activity.WorkSpaceActivity;
import com.velvitro.smarteducation.adapter.SimpleGridAdapter;
import com.velvitro.smarteducation.base.PublicEntity;
import com.velvitro.smarteducation.base.PublicListEntity;
import com.velvitro.smarteducation.bean.ContentJsonEntity;
import com.velvitro.smarteducation.bean.OrganizeSqlBean;
import com.velvitro.smarteducation.bean.Reamin;
import com.velvitro.smarteducation.bean.WorkSpace;
import com.velvitro.smarteducation.cloud.ui.activities.HomeActivity;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.db.bean.ContactsTable;
import com.velvitro.smarteducation.db.dao.SqlDAO;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.http.http.ConstUtils;
import com.velvitro.smarteducation.http.http.HttpClientUtil;
import com.velvitro.smarteducation.http.http.ProtocalEngineObserver;
import com.velvitro.smarteducation.jpush.statistics.JCustomUtils;
import com.velvitro.smarteducation.mail.MailWebView;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.PopupWindowUtil;
import com.velvitro.smarteducation.util.SharedPreferencesUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.util.permission.HiPermission;
import com.velvitro.smarteducation.util.permission.PermissionCallback;
import com.velvitro.smarteducation.util.permission.PermissionItem;
import com.velvitro.smarteducation.uting.TelUtingActivity;
import com.velvitro.smarteducation.zxing.CaptureActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header and count rows, as the observer for both
 * HttpClientUtil requests, and as the dismiss listener for the company popup.
 */
public class WorkSpaceFragment extends BaseFragment implements View.OnClickListener, ProtocalEngineObserver,
        PopupWindow.OnDismissListener {
    /**
     * Root of the inflated layout; initView looks up every child view from it, so it must be set
     * before init runs.
     */
    @SuppressWarnings("unused")
    private View view;
    /**
     * Company info popup, built anew on each title tap; onDismiss undoes the background dimming
     * applied when it opens.
     */
    private PopupWindow popupWindow;
    /**
     * Bound to the same list object held in the list field, so every change made to that list in
     * place shows up after notifyDataSetChanged.
     */
    SimpleGridAdapter mAdapter;
    private GridView mGridView;

    private ImageView back;
    private TextView title, mReportCount, mAuditCount, mTaskCount;
    private ImageView mOperate;
    private BitmapUtils bitmapUtils;
    private View line;
    private LinearLayout mCountLayout, llAudit, llReport, llTask;
    /**
     * Tiles behind the grid. After onResume it holds the saved type-1 entries followed by one
     * blank WorkSpace, which the click handler treats as the tile that opens the manager screen.
     */
    private List<WorkSpace> list = new ArrayList<>();
    /**
     * True when the company name is null or empty; the title then shows the fixed workspace label
     * and gets no click listener, so the popup cannot open.
     */
    private boolean isComp = false;
    private SqlDAO sqlDao;
    private Dialog mLoginDialog;
    /**
     * Latest count response. It is set to null before each counts request and stays null until a
     * successful reply, and while it is null the three count rows ignore taps.
     */
    private Reamin reamin;

    /**
     * Epoch milliseconds. startTiming is taken in onViewCreated and endTiming on each successful
     * counts reply, and their difference is reported as the page load duration.
     */
    private long startTiming, endTiming;

    @SuppressLint("Recycle")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,   Bundle savedInstanceState) {
        // Inflates with no parent, so the root's layout_ attributes are not resolved against the
        // container; the fragment machinery attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_workspace, null);

        return view;
    }

    @Override
    public void onViewCreated(View view,   Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taken before init so that the reported load time covers view setup, the counts request
        // and the wait for its reply.
        startTiming = new Date().getTime();
        // Must run here, not in onResume, because onResume calls mAdapter.notifyDataSetChanged and
        // the adapter is only created inside initData.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume so that changes saved by WorkSpaceActivity appear when the user
        // comes back; clearing also drops the placeholder tile added in initData.
        list.clear();
        list.addAll(getWorkSpaces());
        // Appended last; the item click handler matches this position together with an empty title
        // and opens WorkSpaceActivity.
        list.add(new WorkSpace());
        mAdapter.notifyDataSetChanged();
        // Cleared first so that count-row taps stay ignored until the new reply arrives, instead
        // of acting on counts from an earlier visit.
        reamin = null;
        getreamin();
        // Paired with onPageEnd in onPause, so each visible stretch of the screen is recorded as
        // one page session.
        JAnalyticsInterface.onPageStart(getContext(), "工作台");
    }

    @Override
    public void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(getContext(), "工作台");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A second page-end call; when onPause has already run, the session has already been
        // closed.
        JAnalyticsInterface.onPageEnd(getContext(), "工作台");
    }

    @Override
    public void onNoticeRefresh() {
        reamin = null;
        getreamin();
    }

    /**
     * Fires an asynchronous GET for the current user's pending counts. The reply comes back
     * through OnProtocalFinished with request code GET_USER_REAMIN, or through OnProtocalError on
     * failure.
     */
    private void getreamin() {
        SharedPreferencesUtils.getInteger(getActivity(), "permissions", 0);
        String url = UrlUtils.getUrl("getuserreamin", AppLoader.getInstance().mUserInfo.getUser_id());
        HttpClientUtil engine = new HttpClientUtil(getContext());
        engine.setObserver(this);
        engine.doGetParams(url, ConstUtils.GET_USER_REAMIN);
    }

    /**
     * Turns the stored JSON array into WorkSpace tiles and keeps only the objects whose type is 1.
     * For example, stored types 1, 0, 1 give two tiles. A JSONException stops the loop and returns
     * the tiles parsed so far. When nothing is stored, the defaults from initManagers are parsed
     * but are not written back here.
     */
    private List<WorkSpace> getWorkSpaces() {
        String string = SharedPreferencesUtils.getString(getActivity(), "workspace_manager", "");
        if (TextUtils.isEmpty(string)) {
            string = initManagers();
        }
        List<WorkSpace> tables = new ArrayList<>();
        if (!TextUtils.isEmpty(string)) {
            try {
                JSONArray array = new JSONArray(string);
                for (int i = 0; i < array.length(); i++) {
                    // initManagers stores type as the string "1"; JSONObject.getInt converts a
                    // numeric string, so both "1" and 1 pass this test.
                    if (array.getJSONObject(i).getInt("type") == 1) {
                        WorkSpace table = new WorkSpace();
                        table.setId(array.getJSONObject(i).getString("id"));
                        table.setRes(array.getJSONObject(i).getInt("res"));
                        table.setTitile(array.getJSONObject(i).getString("title"));
                        table.setDescrepiton(array.getJSONObject(i).getString("descrepiton"));
                        // Stored on the bean as text, so the value read back is "1" for every tile
                        // kept here.
                        table.setType(array.getJSONObject(i).getString("type"));
                        tables.add(table);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tables;
    }

    /**
     * Views are bound first because initData sets text, visibility and listeners on them.
     */
    private void init() {
        initView();
        initData();
    }

    /**
     * Binds the header and count views from the inflated root. The QR button and the three count
     * rows always get this fragment as click listener; the title is wired later in initData, and
     * only when a company name exists.
     */
    private void initView() {
        mGridView = view.findViewById(R.id.gridview);
        back = view.findViewById(R.id.iv_public_back);
        title = view.findViewById(R.id.tv_public_title);
        mOperate = view.findViewById(R.id.iv_operate);
        line = view.findViewById(R.id.iv_public_view);
        mAuditCount = view.findViewById(R.id.audit_count);
        mReportCount = view.findViewById(R.id.report_count);
        mTaskCount = view.findViewById(R.id.task_count);
        mCountLayout = view.findViewById(R.id.layout_count);
        llAudit = view.findViewById(R.id.layout_audit);
        llReport = view.findViewById(R.id.layout_report);
        llTask = view.findViewById(R.id.layout_task);
        mOperate.setOnClickListener(this);
        llAudit.setOnClickListener(this);
        llReport.setOnClickListener(this);
        llTask.setOnClickListener(this);

    }

    private void initData() {
        // The header back arrow is hidden, since this fragment is a top-level tab with nothing to
        // go back to.
        back.setVisibility(View.GONE);
        isComp = AppLoader.getUrlApi().getComp_name() == null || AppLoader.getUrlApi().getComp_name().isEmpty();
        title.setText(isComp ? "工作台" : AppLoader.getUrlApi().getComp_name());
        if (!isComp) {
            title.setOnClickListener(this);
        }
        // Progress dialog that stays on screen while contact sync records are written to the
        // database; OnProtocalFinished shows and dismisses it.
        mLoginDialog = DialogUtil.getprocessDialog(getActivity(), "请稍后...");
        mOperate.setVisibility(View.VISIBLE);
        mOperate.setImageResource(R.drawable.qr_code);
        line.setVisibility(View.GONE);

        // Placeholder built from index 0 of the Const arrays with type "0". onResume clears the
        // list right afterwards, so it only exists until the first resume.
        WorkSpace space = new WorkSpace();
        space.setDescrepiton(Const.descriptions[0]);
        space.setId(Const.tId[0]);
        space.setRes(Const.images[0]);
        space.setTitile(Const.table_texts[0]);
        space.setType("0");
        list.add(space);
        // The adapter keeps this list reference, which is why onResume refills the list in place
        // instead of assigning a new one.
        mAdapter = new SimpleGridAdapter(list, getActivity());
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
                // Checked first so that the blank manager tile never reaches the id comparisons
                // below; a tap on any other blank title, or on a position that is not last, falls
                // through to them.
                if (position == list.size() - 1 && TextUtils.isEmpty(list.get(position).getTitile())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WorkSpaceActivity.class);
                    startActivity(intent);
                } else if (list.get(position).getId().equals("003001")) {
                    JCustomUtils.setCountEvent(getContext(), "工作台-公告", new HashMap<>());
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NoticeActivity.class);
                    startActivity(intent);
                } else if (list.get(position).getId().equals("003002")) {
                    JCustomUtils.setCountEvent(getContext(), "工作台-审批", new HashMap<>());
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ApprovalActivity.class);
                    startActivity(intent);
                } else if (list.get(position).getId().equals("003003")) {
                    JCustomUtils.setCountEvent(getContext(), "工作台-协同", new HashMap<>());
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), TaskActivity.class);
                    startActivity(intent);
                } else if (list.get(position).getId().equals("003004")) {
                    JCustomUtils.setCountEvent(getContext(), "工作台-汇报", new HashMap<>());
                    Intent report = new Intent();
                    report.setClass(getActivity(), ReportActivity.class);
                    startActivity(report);
                } else if (list.get(position).getId().equals("003005")) {
                    JCustomUtils.setCountEvent(getContext(), "工作台-考勤", new HashMap<>());
                    Intent sign = new Intent();
                    sign.setClass(getActivity(), MySignedActivity.class);
                    startActivity(sign);
                } else if (list.get(position).getId().equals("003006")) {
                    JCustomUtils.setCountEvent(getContext(), "工作台-邮箱", new HashMap<>());
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MailWebView.class);
                    startActivity(intent);
                } else if (list.get(position).getId().equals("003007")) {// 视频会议
                    JCustomUtils.setCountEvent(getContext(), "工作台-视频会议", new HashMap<>());
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), VideoConferencingActivity.class);
                    startActivity(intent);
                } else if (list.get(position).getId().equals("003008")) {
                    JCustomUtils.setCountEvent(getContext(), "工作台-电话会议", new HashMap<>());
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), TelUtingActivity.class);
                    startActivity(intent);
                } else if (list.get(position).getId().equals("003009")) {
                    JCustomUtils.setCountEvent(getContext(), "工作台-草稿箱", new HashMap<>());
                    Intent intentdra = new Intent();
                    intentdra.setClass(getActivity(), DraftsListActivity.class);
                    startActivity(intentdra);
                }
                else if (list.get(position).getId().equals("003010")) {//云课堂
                    // This tile opens nothing by itself: getCloudData first fetches a login URL
                    // and starts the screen only when that request succeeds.
                    getCloudData();

                } else if (list.get(position).getId().equals("003011")) {
                    JCustomUtils.setCountEvent(getContext(), "工作台-我的文件", new HashMap<>());
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MyDocumentActivity.class);
                    startActivity(intent);
                }else if (list.get(position).getId().equals("003012")) {//金蝶云
                    Intent intentCourse = new Intent();
                    intentCourse.setClass(getActivity(), CloudCurriculumActivity.class);
                    // The target screen receives a fixed address in the extra, whereas the 003010
                    // tile gets its address from the server.
                    intentCourse.putExtra("EXTRA_SAVED_URL","http://erp.example/k3cloud/html5/");
                    startActivity(intentCourse);
                }else if (list.get(position).getId().equals("003013")) {//云之家

                    // Launches the other app when its package is installed; otherwise it opens a
                    // download page through an ACTION_VIEW intent and shows a toast.
                    String apkName = "com.kdweibo.client";
                    //判断是否安装
                    boolean isCheck = checkAppInstalled(apkName);
                    if (isCheck) {
                        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.kdweibo.client");
                        getActivity().startActivity(intent);
                    } else {
                        //跳转下载
                        Intent intentUrl = new Intent();
                        intentUrl.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse("https://www.yunzhijia.com/home/?m=open&a=download&utm_source=&utm_medium=");
                        intentUrl.setData(content_url);
                        getActivity().startActivity(intentUrl);
                        ToastUtils.show(getActivity(),"跳转失败,未安装APP");
                    }

                }
            }

        });
        // 通讯录版本
        sqlDao = new SqlDAO(getContext());
        // Started once per view creation, not per resume, so the contact sync runs again only when
        // the view is rebuilt.
        getContentData();
    }
    /**
     * 检查应用是否安装
     */
    private boolean checkAppInstalled(String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        PackageManager packageManager = getActivity().getPackageManager();
        List<PackageInfo> info = packageManager.getInstalledPackages(0);
        if (info == null || info.isEmpty())
            return false;
        for (int i = 0; i < info.size(); i++) {
            if (pkgName.equals(info.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a GET with the shared base parameters to the sso login URL built for the current user.
     * On a successful reply it opens HomeActivity with the returned data as the saved URL. A
     * failure only logs an analytics event.
     */
    private void getCloudData() {
        HttpUtils httpUtils = new HttpUtils();
        String url = UrlUtils.getUrl("ssoLogin", AppLoader.getmUserInfo().getUser_id());
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(),
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (Parser.isSuccess(responseInfo)) {
                                // Parsed against the raw PublicEntity class, so Gson fills data
                                // generically; the declared String type is not checked at this
                                // point.
                                PublicEntity<String> pubUrl = new Gson().fromJson(responseInfo.result, PublicEntity.class);

                                Intent intentCourse = new Intent();
                                intentCourse.setClass(getActivity(), HomeActivity.class);
                                // String concatenation turns a null data value into the text
                                // "null", so the extra is never null.
                                intentCourse.putExtra("EXTRA_SAVED_URL", "" + pubUrl.getData());
                                startActivity(intentCourse);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            MobclickAgent.onEvent(getActivity(), "WorkSpaceFragment----getCloudData----" + msg + "----" + error.getMessage());
                        }
                    });
    }
    /**
     * 用于更换自定义的工作台
     */
    private String initManagers() {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < Const.table_texts.length; i++) {
                JSONObject object = new JSONObject();
                object.put("id", Const.tId[i]);
                object.put("res", Const.images[i]);
                object.put("title", Const.table_texts[i]);
                object.put("descrepiton", Const.descriptions[i]);
                object.put("type", "1");
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    @Override
    public void onClick(View v) {
        // Shared by the three count-row cases; the QR and title cases need no intent at this
        // level.
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_operate:
                // The scanner is opened only from onFinish, after HiPermission has run the camera
                // request. onClose just shows a toast, and the single deny and grant callbacks
                // only log.
                List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
                permissionItems.add(new PermissionItem(Manifest.permission.CAMERA, "访问拍照功能", R.drawable.permission_ic_camera));

                HiPermission.create(getContext())
                        .title(getString(R.string.permission_cus_title))
                        .permissions(permissionItems)
                        .msg(getString(R.string.permission_cus_msg))
                        .animStyle(R.style.PermissionAnimScale)
                        .style(R.style.PermissionDefaultBlueStyle)
                        .checkMutiPermission(new PermissionCallback() {
                            @Override
                            public void onClose() {
                                ToastUtils.show(getContext(), "不开启权限无法使用 \n 请在'系统设置'-应用管理里把相关权限打开");
                            }

                            @Override
                            @SuppressLint("MissingPermission")
                            public void onFinish() {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), CaptureActivity.class);
                                getContext().startActivity(intent);
                            }

                            @Override
                            public void onDeny(String permission, int position) {
                                Log.e("contactDetail_onDeny", "" + permission);
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                Log.e("onGuarantee", "" + permission);
                            }
                        });
                break;
            case R.id.tv_public_title:
                // Reached only when a company name exists, because initData sets the title
                // listener just in that case.
                bitmapUtils = Util.getBitmapUtils(getActivity(), R.drawable.complogo_zhanweitu);
                Util.getDiskCacheDir(getActivity(), "bitmap");

                View view = null;
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                view = inflater.inflate(R.layout.popuwindow_comp_info, null);
                // The clicked title, already attached, used only as the anchor for
                // showAtLocation. Only its window token matters.
                View parent = v;
                WindowManager wManager = getActivity().getWindowManager();
                Display display = wManager.getDefaultDisplay();
                // Popup width is 70% of the display width, cut down to an int: a 1080 px wide
                // display gives 756 px.
                int width = display.getWidth();
                popupWindow = new PopupWindow(view, (int) (width * 0.7), WindowManager.LayoutParams.WRAP_CONTENT);
                ImageView imgComp = view.findViewById(R.id.img_comp_info);
                TextView tvComp = view.findViewById(R.id.tv_comp_info);
                tvComp.setText(AppLoader.getUrlApi().getComp_name());
                // Loads the company logo into the popup; bitmapUtils was set up just above with a
                // placeholder drawable.
                bitmapUtils.display(imgComp, AppLoader.getUrlApi().getLogo_url());
                popupWindow.setOnDismissListener(this);
                // Dims the activity behind the popup; onDismiss, registered just above, restores
                // it.
                PopupWindowUtil.setBackground(getActivity());
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                // On older platform versions an outside touch only dismisses a popup that has a
                // background, so an empty drawable is set alongside setOutsideTouchable.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setAnimationStyle(R.style.HKDialogLoading);
                popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
                break;
            case R.id.layout_audit:
                // The rows act only after a counts reply has succeeded. Besides the intent extras,
                // this case writes filter labels into static AppLoader fields before starting the
                // list screen.
                if (reamin != null) {
                    JCustomUtils.setCountEvent(getContext(), "工作台-待我审批", new HashMap<>());
                    AppLoader.approval1 = 1;
                    AppLoader.approval_showText1 = "待我审批";
                    intent = new Intent();
                    intent.setClass(getActivity(), ApprovalListActivity.class);
                    intent.putExtra("navigation", 1);
                    intent.putExtra("status", 0);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
                break;
            case R.id.layout_task:
                // Same guard as the approval row; the task list gets its source and status as
                // extras and its two labels through AppLoader fields.
                if (reamin != null) {
                    JCustomUtils.setCountEvent(getContext(), "工作台-待我协同", new HashMap<>());
                    intent = new Intent();
                    intent.setClass(getActivity(), TaskListActivity.class);
                    intent.putExtra("source", 1);// 我收的任务
                    intent.putExtra("status", 1);
                    AppLoader.task_showText1 = "我执行的";
                    AppLoader.task_showText2 = "进行中";
                    startActivity(intent);
                }
                break;
            case R.id.layout_report:
                // Same guard; opens the report list with report_type 2 and status 0 and sets the
                // matching label in AppLoader.
                if (reamin != null) {
                    JCustomUtils.setCountEvent(getContext(), "工作台-未阅汇报", new HashMap<>());
                    intent = new Intent();
                    intent.setClass(getActivity(), ReportListActivity.class);
                    intent.putExtra("report_type", 2);
                    intent.putExtra(Const.STATUS, 0);
                    AppLoader.report_showText3 = "未查阅";
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests contact and organization changes newer than the stored version. The saved
     * url_content_vs is loaded into AppLoader first, and it is 0 when nothing has been synced. The
     * URL carries the user id, at=97 and that version as sv. The reply arrives with request code
     * GET_CONTACTS_SQLITE, and an exception while sending is only logged.
     */
    private void getContentData() {
        Log.e("smarteducation", "MailListFragment_getContentData");
        AppLoader.getInstance().setContentVersion(SharedPreferencesUtils.getInteger(getActivity(), "url_content_vs", 0));
        String url = UrlUtils.getUrl("get_ressbook_synchro");
        url += "?uid=" + AppLoader.getInstance().getmUserInfo().getUser_id() + "&at=97" + "&sv="
                + AppLoader.getInstance().getContentVersion();
        try {
            HttpClientUtil engine = new HttpClientUtil(getActivity());
            engine.setObserver(this);
            engine.doGetParams(url, ConstUtils.GET_CONTACTS_SQLITE);
        } catch (Exception ex) {
            org.wlf.filedownloader.base.Log.e("HomeActivity_getContent", ex.getMessage() + "");
        }
    }

    @Override
    public void OnProtocalFinished(Object obj, int currentRequest) {
        if (currentRequest == ConstUtils.GET_USER_REAMIN) {
            // 获取用户未查阅待审批和待决
            if (Parser.isSuccess(obj.toString())) {

                // Stored before the checks below, so the count rows become tappable even when all
                // three counts are zero and the bar is hidden.
                reamin = Parser.toDataEntity(obj.toString(), Reamin.class);
                if (reamin.getAudit_count() == 0 && reamin.getReport_count() == 0 && reamin.getTask_count() == 0) {
                    mCountLayout.setVisibility(View.GONE);
                } else {
                    mCountLayout.setVisibility(View.VISIBLE);
                    // Counts above 99 are capped in the text: 150 shows "99+", while 99 shows
                    // "99".
                    mReportCount.setText(reamin.getReport_count() > 99 ? "99+" : String.valueOf(reamin.getReport_count()));
                    mAuditCount.setText(reamin.getAudit_count() > 99 ? "99+" : String.valueOf(reamin.getAudit_count()));
                    mTaskCount.setText(reamin.getTask_count() > 99 ? "99+" : String.valueOf(reamin.getTask_count()));
                }
                endTiming = new Date().getTime();
                // The isAdded check keeps getContext from being used after the fragment has
                // detached. Every successful reply reports the time elapsed since onViewCreated,
                // so the values reported on later resumes are larger.
                if (isAdded())
                    JCustomUtils.setJEventCustom(getContext(), "Page_Load_Duration",endTiming-startTiming+"");
            } else {
                mCountLayout.setVisibility(View.GONE);
            }
        } else if (currentRequest == ConstUtils.GET_CONTACTS_SQLITE) {
            // A TypeToken keeps the generic element type, so getData returns ContentJsonEntity
            // objects instead of plain maps.
            PublicListEntity<ContentJsonEntity> pubStr = new Gson().fromJson(obj.toString(),
                    new TypeToken<PublicListEntity<ContentJsonEntity>>() {
                    }.getType());
            // Only code 0 applies records. Any other code just logs, and the dialog is dismissed
            // below in both cases.
            if (pubStr.getCode() == 0) {
                mLoginDialog.show();
                Log.e("smarteducation", "MailListFragment_GET_CONTACTS_SQLITE_start" + pubStr.getMsg());
                for (int i = 0; i < pubStr.getData().size(); i++) {
                    // While the in-memory version is still 0, a record that carries users or
                    // organizations first wipes that table and its cached AppLoader list. Because
                    // the version is set at the end of each record, only the first records of an
                    // initial sync wipe: with records of version 5 and 6, the first one clears and
                    // inserts, and the second only inserts.
                    if (AppLoader.getInstance().getContentVersion() == 0) {
                        if (pubStr.getData().get(i).getUser_object().size() > 0) {
                            sqlDao.deleteAllContactsItem();
                            AppLoader.getInstance().contactBean = null;
                        }
                        if (pubStr.getData().get(i).getOrg_object().size() > 0) {
                            sqlDao.deleteAllOrganizeItem();
                            AppLoader.getInstance().orgBean = null;
                        }
                    }

                    // 判断是否为增加
                    if (pubStr.getData().get(i).getDml_type().equals("insert")) {
                        List<ContactsBean> mContactBeans = new ArrayList<>();
                        for (int j = 0; j < pubStr.getData().get(i).getUser_object().size(); j++) {
                            ContactsBean contentTab = new ContactsBean();
                            contentTab.setCid(pubStr.getData().get(i).getUser_object().get(j).getUser_id());
                            contentTab.setSign_text(pubStr.getData().get(i).getUser_object().get(j).getSign_text());
                            contentTab.setOrg_id(pubStr.getData().get(i).getUser_object().get(j).getDpt_id());
                            contentTab.setMoblie_phone(pubStr.getData().get(i).getUser_object().get(j).getMobile_phone());
                            contentTab.setAvatar(pubStr.getData().get(i).getUser_object().get(j).getUser_img());
                            contentTab.setName(pubStr.getData().get(i).getUser_object().get(j).getUser_name());
                            // Pinyin is upper-cased on store and again on reload. A null pinyin
                            // from the server is stored empty.
                            contentTab.setPinyin(pubStr.getData().get(i).getUser_object().get(j).getPinyin() == null ? "" : pubStr.getData().get(i).getUser_object().get(j).getPinyin().toUpperCase());
                            contentTab.setInitial(pubStr.getData().get(i).getUser_object().get(j).getInitial());
                            contentTab.setOrg_name(pubStr.getData().get(i).getUser_object().get(j).getDpt_name());
                            contentTab.setOrg_code(pubStr.getData().get(i).getUser_object().get(j).getOrg_code());
                            contentTab.setOrder(pubStr.getData().get(i).getUser_object().get(j).getOrder());
                            contentTab.setNick_name(pubStr.getData().get(i).getUser_object().get(j).getNick_name());
                            mContactBeans.add(contentTab);
                        }
                        // On a successful insert, the in-memory contact list is rebuilt from the
                        // whole table, not just the new rows; if the insert fails, the cached list
                        // is cleared to null.
                        if (sqlDao.insertContactsDatas(mContactBeans)) {
                            AppLoader.getInstance().contactBean = new ArrayList<>();
                            List<ContactsTable> conTab = (List<ContactsTable>) sqlDao.getContacts(ContactsTable.class);
                            for (int j = 0; j < conTab.size(); j++) {
                                ContactsBean conBean = new ContactsBean();
                                conBean.setCid(conTab.get(j).getCid());
                                conBean.setName(conTab.get(j).getName());
                                conBean.setAvatar(conTab.get(j).getAvatar());
                                conBean.setInitial(conTab.get(j).getInitial());
                                // A null pinyin read back from the table stays null here, while on
                                // store a null pinyin is written as empty.
                                conBean.setPinyin(conTab.get(j).getPinyin() == null ? null : conTab.get(j).getPinyin().toUpperCase());
                                conBean.setMoblie_phone(conTab.get(j).getMoblie_phone());
                                conBean.setTelephone(conTab.get(j).getTelephone());
                                conBean.setEmail(conTab.get(j).getEmail());
                                conBean.setDepartment(conTab.get(j).getDepartment());
                                conBean.setOrg_id(conTab.get(j).getOrg_id());
                                conBean.setNick_name(conTab.get(j).getNick_name());
                                conBean.setOrg_code(conTab.get(j).getOrg_code());
                                conBean.setSort(conTab.get(j).getSort());
                                conBean.setOrg_name(conTab.get(j).getOrg_name());
                                conBean.setSign_text(conTab.get(j).getSign_text());
                                conBean.setIs_collect(conTab.get(j).getIs_collect());
                                conBean.setSelect_content(conTab.get(j).getSelect_content());
                                conBean.setIs_collect(conTab.get(j).getIs_collect());
                                conBean.setSelecter(conTab.get(j).isSelecter());
                                conBean.setOrder(conTab.get(j).getOrder());
                                AppLoader.getInstance().contactBean.add(conBean);
                            }
                        } else {
                            AppLoader.getInstance().contactBean = null;
                        }
                        // Organizations are inserted without deleting existing rows first, unlike
                        // the update branch below.
                        List<OrganizeSqlBean.OrganizeSqlEntity> mOrgBeans = new ArrayList<>();
                        for (int z = 0; z < pubStr.getData().get(i).getOrg_object().size(); z++) {
                            OrganizeSqlBean.OrganizeSqlEntity orgTab = new OrganizeSqlBean.OrganizeSqlEntity();
                            orgTab.setOrg_name(pubStr.getData().get(i).getOrg_object().get(z).getOrg_name());
                            orgTab.setParent_id(pubStr.getData().get(i).getOrg_object().get(z).getParent_id());
                            orgTab.setOrg_id(pubStr.getData().get(i).getOrg_object().get(z).getOrg_id());
                            orgTab.setOrder(pubStr.getData().get(i).getOrg_object().get(z).getOrder() + "");
                            orgTab.setOrg_code(pubStr.getData().get(i).getOrg_object().get(z).getOrg_code());
                            mOrgBeans.add(orgTab);
                        }
                        sqlDao.insertOrganizes(mOrgBeans);
                        // 判断是否为更新
                    } else if (pubStr.getData().get(i).getDml_type().equals("update")) {
                        // An update deletes each contact by user id and then inserts the new row,
                        // so an id that was not yet stored simply ends up inserted.
                        List<ContactsBean> mContactBeans = new ArrayList<>();
                        for (int j = 0; j < pubStr.getData().get(i).getUser_object().size(); j++) {
                            sqlDao.deleteContactsItem(pubStr.getData().get(i).getUser_object().get(j).getUser_id());
                            ContactsBean contentTab = new ContactsBean();
                            contentTab.setCid(pubStr.getData().get(i).getUser_object().get(j).getUser_id());
                            contentTab.setSign_text(pubStr.getData().get(i).getUser_object().get(j).getSign_text());
                            contentTab.setOrg_id(pubStr.getData().get(i).getUser_object().get(j).getDpt_id());
                            contentTab.setOrg_name(pubStr.getData().get(i).getUser_object().get(j).getDpt_name());
                            contentTab.setMoblie_phone(pubStr.getData().get(i).getUser_object().get(j).getMobile_phone());
                            contentTab.setAvatar(pubStr.getData().get(i).getUser_object().get(j).getUser_img());
                            contentTab.setName(pubStr.getData().get(i).getUser_object().get(j).getUser_name());
                            contentTab.setPinyin(pubStr.getData().get(i).getUser_object().get(j).getPinyin() == null ? "" : pubStr.getData().get(i).getUser_object().get(j).getPinyin().toUpperCase());
                            contentTab.setInitial(pubStr.getData().get(i).getUser_object().get(j).getInitial());
                            contentTab.setOrder(pubStr.getData().get(i).getUser_object().get(j).getOrder());
                            contentTab.setOrg_code(pubStr.getData().get(i).getUser_object().get(j).getOrg_code());
                            contentTab.setNick_name(pubStr.getData().get(i).getUser_object().get(j).getNick_name());
                            mContactBeans.add(contentTab);
                        }
                        if (sqlDao.insertContactsDatas(mContactBeans)) {
                            // Rebuilt from the full table exactly as in the insert branch, so the
                            // cached list reflects every row after the replacements.
                            AppLoader.getInstance().contactBean = new ArrayList<>();
                            List<ContactsTable> conTab = (List<ContactsTable>) sqlDao.getContacts(ContactsTable.class);
                            for (int j = 0; j < conTab.size(); j++) {
                                ContactsBean conBean = new ContactsBean();
                                conBean.setCid(conTab.get(j).getCid());
                                conBean.setName(conTab.get(j).getName());
                                conBean.setAvatar(conTab.get(j).getAvatar());
                                conBean.setInitial(conTab.get(j).getInitial());
                                conBean.setPinyin(conTab.get(j).getPinyin() == null ? null : conTab.get(j).getPinyin().toUpperCase());
                                conBean.setMoblie_phone(conTab.get(j).getMoblie_phone());
                                conBean.setTelephone(conTab.get(j).getTelephone());
                                conBean.setEmail(conTab.get(j).getEmail());
                                conBean.setDepartment(conTab.get(j).getDepartment());
                                conBean.setOrg_id(conTab.get(j).getOrg_id());
                                conBean.setNick_name(conTab.get(j).getNick_name());
                                conBean.setOrg_code(conTab.get(j).getOrg_code());
                                conBean.setSort(conTab.get(j).getSort());
                                conBean.setOrg_name(conTab.get(j).getOrg_name());
                                conBean.setSign_text(conTab.get(j).getSign_text());
                                conBean.setIs_collect(conTab.get(j).getIs_collect());
                                conBean.setSelect_content(conTab.get(j).getSelect_content());
                                conBean.setIs_collect(conTab.get(j).getIs_collect());
                                conBean.setSelecter(conTab.get(j).isSelecter());
                                conBean.setOrder(conTab.get(j).getOrder());
                                AppLoader.getInstance().contactBean.add(conBean);
                            }
                        } else {
                            AppLoader.getInstance().contactBean = null;
                        }
                        List<OrganizeSqlBean.OrganizeSqlEntity> mOrgBeans = new ArrayList<>();
                        for (int z = 0; z < pubStr.getData().get(i).getOrg_object().size(); z++) {
                            // Each organization is also deleted by id before its new row is
                            // inserted, so updated organizations replace the old rows.
                            sqlDao.deleteOrganizeData(pubStr.getData().get(i).getOrg_object().get(z).getOrg_id());
                            OrganizeSqlBean.OrganizeSqlEntity orgTab = new OrganizeSqlBean.OrganizeSqlEntity();
                            orgTab.setOrg_name(pubStr.getData().get(i).getOrg_object().get(z).getOrg_name());
                            orgTab.setParent_id(pubStr.getData().get(i).getOrg_object().get(z).getParent_id());
                            orgTab.setOrg_id(pubStr.getData().get(i).getOrg_object().get(z).getOrg_id());
                            orgTab.setOrder(pubStr.getData().get(i).getOrg_object().get(z).getOrder() + "");
                            orgTab.setOrg_code(pubStr.getData().get(i).getOrg_object().get(z).getOrg_code());
                            mOrgBeans.add(orgTab);
                        }
                        sqlDao.insertOrganizes(mOrgBeans);
                        // 判断是否为删除
                    } else if (pubStr.getData().get(i).getDml_type().equals("delete")) {
                        // Deletes contacts and organizations by id only; the cached AppLoader
                        // contact list is left as it was.
                        for (int j = 0; j < pubStr.getData().get(i).getUser_object().size(); j++) {
                            sqlDao.deleteContactsItem(pubStr.getData().get(i).getUser_object().get(j).getUser_id());
                        }
                        for (int z = 0; z < pubStr.getData().get(i).getOrg_object().size(); z++) {
                            sqlDao.deleteOrganizeData(pubStr.getData().get(i).getOrg_object().get(z).getOrg_id());
                        }
                    }
                    // 将最新版本号保存
                    AppLoader.getInstance().setContentVersion(pubStr.getData().get(i).getVersion());
                    SharedPreferencesUtils.saveInteger(getActivity(), "url_content_vs",
                            pubStr.getData().get(i).getVersion());
                }
                Log.e("smarteducation", "MailListFragment_GET_CONTACTS_SQLITE_end" + pubStr.getMsg());
            } else {
                Log.e("smarteducation", "MailListFragment_GET_CONTACTS_code = 1" + pubStr.getMsg());
            }
            // Runs for both success and failure codes, closing the dialog shown at the start of a
            // successful sync.
            mLoginDialog.dismiss();
        }


    }

    @Override
    public void OnProtocalError(int errorCode, int currentRequest) {
        MobclickAgent.onEvent(getActivity(), "WorkSpaceFragment----" + currentRequest + "----" + errorCode);
        mCountLayout.setVisibility(View.GONE);
        switch (errorCode) {
            case 1:
                ToastUtils.show(getContext(), "请求失败");
                break;

            case 2:
                ToastUtils.show(getContext(), "网络连接失败");
                break;

            case 4:
                ToastUtils.show(getContext(), "解析失败");
                break;
            case 8:
                ToastUtils.show(getContext(), "空数据");
                break;
            case 16:
                ToastUtils.show(getContext(), "加密错误");
                break;
            default:
                break;
        }
    }



    @Override
    public void onDismiss() {
        PopupWindowUtil.restoreBackground(getActivity()); // 恢复背景

    }



}
