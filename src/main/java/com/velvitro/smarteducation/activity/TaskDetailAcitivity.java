/*
 * Shows one collaboration task. It loads the task from the server, fills a list header with the
 * sender, title, content, dates, follow state and attachments, and lists a status row, an optional
 * evaluation row and the replies below it. A popup menu, built from the user's role and the task
 * status, leads to completing with an evaluation, postponing, viewing or adding members, and
 * cancelling. Each of these posts to the server and, when it succeeds, calls getReplyResultList
 * again, so the screen is rebuilt from fresh data. The loaded TaskDetailBean in the field bean is
 * the state most methods read. Screens started with request code 200 trigger the same reload when
 * they return RESULT_OK.
 */
package com.velvitro.smarteducation.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ImageAdapter;
import com.velvitro.smarteducation.adapter.TaskDetailAdapter;
import com.velvitro.smarteducation.bean.Attachment;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.ReplyBean;
import com.velvitro.smarteducation.bean.TaskDetailBean;
import com.velvitro.smarteducation.bean.TaskExecuter;
import com.velvitro.smarteducation.bean.TaskReceiver;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.RespEntity;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.logger.L;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.PopupWindowUtil;
import com.velvitro.smarteducation.util.ScreenUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Tools;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircleImage;
import com.velvitro.smarteducation.widget.MenuItem;
import com.velvitro.smarteducation.widget.NoScroolGridView;
import com.velvitro.smarteducation.widget.PopupMenu;
import com.velvitro.smarteducation.widget.PopupMenu.OnItemSelectedListener;
import com.velvitro.smarteducation.widget.ScrollListView;
import com.velvitro.smarteducation.widget.dialog.KXDialog;
import com.velvitro.smarteducation.widget.tagview.Tag;
import com.velvitro.smarteducation.widget.tagview.TagCloudLinkView;
import com.velvitro.smarteducation.widget.wheelview.DatePickerPopWindow;
import com.velvitro.smarteducation.widget.wheelview.OnTimeChange;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The layout is set through the xUtils ContentView annotation. ViewUtils.inject in onCreate binds
 * it along with every ViewInject field and OnClick method, so none of those views can be used
 * before that call.
 */
@ContentView(R.layout.fragment_taskdetail)
public class TaskDetailAcitivity extends BaseActivity implements
        OnItemSelectedListener, OnClickListener {

    @ViewInject(R.id.tv_public_title)
    private TextView mTitle;
    @ViewInject(R.id.iv_operate)
    private ImageView mOperator;
    @ViewInject(R.id.taskdetaillistView)
    private ScrollListView mListView;
    @ViewInject(R.id.tv_empty)
    private TextView mEmptyView;
    @ViewInject(R.id.layout_load_fail)
    private ViewGroup mLoadFailLayout;
    /**
     * These views live inside the list header. They stay null until initHeaderView inflates it on
     * the first successful load, and setData and setAttachmentView write to them after that.
     */
    private ImageView favourite;
    private CircleImage head_image;
    private TextView name;
    private TextView task_title;
    private TextView content;
    private TextView start_time;
    private TextView end_time;
    private TextView show_all;

    @ViewInject(R.id.tv_public_title)
    private TextView title;

    /**
     * A new adapter is built over a new mList on every successful load.
     */
    private TaskDetailAdapter adapter;
    BitmapUtils bitmapUtils;

    /**
     * The task id comes from the launching intent, and every request in this screen is keyed by
     * it.
     */
    private String task_id;
    private String taskTitle, sender_user_id;
    @ViewInject(R.id.text1)
    private TextView text1;
    @ViewInject(R.id.text2)
    private TextView text2;
    @ViewInject(R.id.content)
    private TextView content1;
    @ViewInject(R.id.bottom)
    private RelativeLayout bottom;
    /**
     * The signed-in user from AppLoader. Its user id and true name go into the fetch URL and into
     * the update, cancel and follow requests.
     */
    UserInfo info;
    /**
     * A single progress dialog shared by the fetch, task update and cancel requests; their
     * callbacks dismiss it.
     */
    Dialog dialog;
    @ViewInject(R.id.layout_305)
    private RelativeLayout layout_305;
    @ViewInject(R.id.empty_305)
    private TextView empty_305;
    @ViewInject(R.id.content_title)
    private TextView content_title;

    @ViewInject(R.id.ratingBar1)
    private RatingBar ratingBar1;
    @ViewInject(R.id.ratingBar2)
    private RatingBar ratingBar2;
    @ViewInject(R.id.task_report)
    private LinearLayout task_report;
    @ViewInject(R.id.speak)
    private LinearLayout speak_layout;
    @ViewInject(R.id.task_speak)
    private RelativeLayout task_speak;
    @ViewInject(R.id.chat_count1)
    private TextView chat_count1;
    @ViewInject(R.id.chat_count2)
    private TextView chat_count2;
    /**
     * Rows for TaskDetailAdapter. Index 0 is always a status row of type 0, followed by an
     * optional evaluation row and then the replies, both of type 2.
     */
    private List<ReplyBean> mList;
    private View layout_attachment;
    private NoScroolGridView gv_attachments;
    /**
     * Tells a tag deletion in AddDialog which pending list to trim: 0 for executers, 1 for
     * receivers, and -1 until the first add.
     */
    private int in = -1;

    /**
     * When the intent sets this, Init opens the chat right after starting the first fetch.
     */
    private boolean is_speak = false;

    /**
     * Sent as source_type in the follow request.
     */
    private int source_type = 30;
    /**
     * Attachment toggle state, flipped on every click of show_all.
     */
    private boolean isFlod = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Init must run after injection because it writes to the injected title and menu views.
        Init();
    }

    /**
     * Shows one of two chat entries with its unread badge. While the status is 10 or below and the
     * user is an executer, it shows the report bar with chat_count1; otherwise it shows the speak
     * bar with chat_count2. A count of zero hides the badge. Example: status 10, executer,
     * chatCount 3 shows task_report with a red "3".
     */
    private void setCountShow() {
        if (bean.getStatus() <= 10 && bean.isIs_executer()) {
            task_report.setVisibility(View.VISIBLE);
            task_speak.setVisibility(View.GONE);
            if (chatCount > 0) {
                chat_count1.setVisibility(View.VISIBLE);
                chat_count1.setBackgroundResource(R.drawable.textview_bg_red_corcle);
                chat_count1.setText(String.valueOf(chatCount));
            } else {
                chat_count1.setVisibility(View.GONE);
            }
        } else {
            task_report.setVisibility(View.GONE);
            task_speak.setVisibility(View.VISIBLE);
            if (chatCount > 0) {
                chat_count2.setVisibility(View.VISIBLE);
                chat_count2.setBackgroundResource(R.drawable.textview_bg_red_corcle);
                chat_count2.setText(String.valueOf(chatCount));
            } else {
                chat_count2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void Init() {
        task_id = getIntent().getStringExtra("task_id");
        taskTitle = getIntent().getStringExtra("task_title");
        // The is_speak extra defaults to false, so a plain launch only loads the task.
        is_speak = getIntent().getBooleanExtra("is_speak", false);

        AppLoader.getInstance();
        info = AppLoader.getmUserInfo();
        bitmapUtils = Util.getBitmapUtils(this);

        // Sets the screen title and shows the menu icon that setOperateClick answers.
        title.setText("协同详情");
        mOperator.setVisibility(View.VISIBLE);
        mOperator.setImageResource(R.drawable.menu_icon);

        dialog = DialogUtil.getprocessDialog(this, "请稍后...");
        // Starts loading the task. If is_speak is set, the chat opens on top without waiting for
        // this request.
        getReplyResultList();

        if (is_speak)
            toSpeakActivity();
    }

    /**
     * Fetches the task with a GET keyed by task id and user id, then rebuilds the screen from the
     * result. If the error code is 305, the user has been removed from the task: the menu icon and
     * bottom bar are hidden and a notice is shown instead. Other error codes change nothing on
     * screen. A network failure shows the retry layout.
     */
    private void getReplyResultList() {
        dialog.show();
        mEmptyView.setVisibility(View.GONE);
        HttpUtils httpUtils = new HttpUtils();
        String url = UrlUtils.getUrl("getResultlist", task_id,
                info.getUser_id());
        httpUtils.send(HttpMethod.GET, url, new ParamUtils()
                .getBaseRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                if (Parser.isSuccess(responseInfo)) {
                    // Replaces the shared bean; later menu checks, follow toggles and requests
                    // read this copy.
                    bean = Parser.toDataEntity(responseInfo,
                            TaskDetailBean.class);

                    sender_user_id = bean.getSender_user_id();
                    mList = new ArrayList<ReplyBean>();

                    // The status row. spiltTime cuts the three dates to their first ten
                    // characters, the length of the pattern passed in, and turns empty dates into
                    // "".
                    ReplyBean bean1 = new ReplyBean();
                    bean1.type = 0;
                    bean1.setStatus(bean.getStatus());
                    bean1.setDelay_date(spiltTime("yyyy-mm-dd",
                            bean.getDelay_date()));
                    bean1.setComplete_date(spiltTime("yyyy-mm-dd",
                            bean.getComplete_date()));
                    bean1.setUpdated_time(spiltTime("yyyy-mm-dd",
                            bean.getUpdated_time()));
                    mList.add(bean1);

                    // An evaluation exists only when is_evaluate is 1. It is shown as a type 2
                    // row, using the sender's name and avatar and the evaluation date as its date.
                    if (bean.getIs_evaluate() == 1) {
                        ReplyBean value_bean = new ReplyBean();
                        value_bean.type = 2;
                        value_bean.setIs_evaluate(true);
                        value_bean.setHead_img(bean.getHead_img());
                        value_bean.setExecuter_name(bean.getSender_user_name());
                        value_bean.setComplete_date(bean.getEvaluate_date());
                        value_bean.setQuality_score(bean.getQuality_score());
                        value_bean.setSchedule_score(bean.getSchedule_score());
                        value_bean.setValue_content(bean.getEvaluate_content());
                        mList.add(value_bean);
                    }

                    // Server replies keep their order and are tagged as type 2 rows.
                    for (int i = 0; i < bean.getReply_list().size(); i++) {
                        ReplyBean temp = bean.getReply_list().get(i);
                        temp.type = 2;
                        mList.add(temp);
                    }

                    mListView.setVisibility(View.VISIBLE);
                    mLoadFailLayout.setVisibility(View.GONE);
                    // The header is added only once. Reloads after an action reuse it, so the
                    // header fields bound in initHeaderView stay valid.
                    if (mListView.getHeaderViewsCount() == 0) {
                        mListView.addHeaderView(initHeaderView(), null, false);
                    }
                    adapter = new TaskDetailAdapter(TaskDetailAcitivity.this,
                            mList);
                    mListView.setAdapter(adapter);
                    // A size of 1 means only the status row is present, with no replies and no
                    // evaluation.
                    if (mList.size() == 1) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setText("暂无汇报内容~");
                    }
                    // The old member lists are cleared, then the fields are pointed at the
                    // server's lists. onAddOperator and onAddReceiver check new picks against
                    // these lists for duplicates.
                    listOperator.clear();
                    listReceiver.clear();
                    listOperator = bean.getTask_executer_list();
                    listReceiver = bean.getTask_receiver_list();
                    // This must come after the header inflation above, because setData and
                    // setAttachmentView write to header views.
                    setData();
                    setAttachmentView(bean.getAttachment_list());

                } else {
                    if (Parser.getErrorCode(responseInfo) == 305) {
                        findViewById(R.id.iv_operate).setVisibility(View.INVISIBLE);
                        layout_305.setVisibility(View.VISIBLE);
                        empty_305.setVisibility(View.VISIBLE);
                        bottom.setVisibility(View.GONE);
                        empty_305.setText("当前您被移除此协同工作了，无法查看具体内容！");
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                L.d(msg);
                showLoadFailLayout();
            }
        });
    }

    /**
     * Fills the header from bean, and tapping the avatar opens the sender's contact page. The
     * start and complete dates show their first ten characters. It also sets the follow icon,
     * registers this activity as its click listener, and takes the unread comment count from the
     * server before refreshing the badge.
     */
    private void setData() {
        bitmapUtils.display(head_image, bean.getHead_img());
        head_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(TaskDetailAcitivity.this,
                        ContactDetailActivity2.class);
                intent.putExtra("conIntentInteger", 0);
                intent.putExtra("account", bean.getSender_user_id());
                startActivity(intent);
            }
        });
        name.setText(bean.getSender_user_name());
        task_title.setText(bean.getTitle());
        content.setText(bean.getContent());

        start_time.setText("开始时间：" + bean.getStart_date().substring(0, 10));
        end_time.setText("结束时间：" + bean.getComplete_date().substring(0, 10));
        setFavourite(bean.getIs_concern());
        favourite.setOnClickListener(this);
        chatCount = bean.getUnread_comment_count();
        setCountShow();
    }

    /**
     * Inflates the header and binds its child views to the activity fields, which stay in use for
     * the life of the screen because the header is added only once.
     */
    private View initHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.task_header,
                null);
        head_image = (CircleImage) view.findViewById(R.id.head_image);
        name = (TextView) view.findViewById(R.id.name);
        task_title = (TextView) view.findViewById(R.id.task_title);
        content = (TextView) view.findViewById(R.id.content);
        start_time = (TextView) view.findViewById(R.id.start_time);
        end_time = (TextView) view.findViewById(R.id.end_time);
        favourite = (ImageView) view.findViewById(R.id.favourite);
        show_all = (TextView) view.findViewById(R.id.show_all);
        layout_attachment = view.findViewById(R.id.layout_attachment);
        gv_attachments = (NoScroolGridView) view
                .findViewById(R.id.gv_attachments);
        return view;
    }

    /**
     * Overrides the base hook. It sizes the list to the total height of its rows through
     * Tools.setListViewHeightBasedOnChildren, asks for a new layout, then moves the selection.
     */
    @Override
    public void setListviewHeight() {
        super.setListviewHeight();
        Tools.setListViewHeightBasedOnChildren(mListView);
        mListView.requestLayout();
        mListView.setSelection(130);

    }

    /**
     * With no attachments, the section and its toggle are hidden. Otherwise the list is reordered
     * in place, images first and then other files, each group keeping its order, and the grid is
     * fed from it. Because images come first, a tapped position below imageList.size() is an image
     * and opens the preview at that same index. Higher positions open Util.showMenu for the file.
     * Example: two images and one document send positions 0 and 1 to the preview and position 2 to
     * the menu.
     */
    private void setAttachmentView(final List<Attachment> list) {
        List<Attachment> attachments = new ArrayList<Attachment>();
        final List<Attachment> imageList = new ArrayList<Attachment>();
        if (list == null || list.size() == 0) {
            show_all.setVisibility(View.GONE);
            layout_attachment.setVisibility(View.GONE);
        } else {
            layout_attachment.setVisibility(View.VISIBLE);
            show_all.setVisibility(View.VISIBLE);
            show_all.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    OnAttachmentClick();
                }
            });
            for (Attachment attachment : list) {
                if (Util.isImage(attachment.getAttach_url())) {
                    imageList.add(attachment);
                } else {
                    attachments.add(attachment);
                }
            }
            // This reorders the caller's list itself, which is bean's attachment list. The click
            // listener reads the same list, so grid positions and list indexes match.
            list.clear();
            list.addAll(imageList);
            list.addAll(attachments);

            if (list.size() > 0) {
                ImageAdapter tempAdapter = new ImageAdapter(list, TaskDetailAcitivity.this);
                gv_attachments.setAdapter(tempAdapter);
                gv_attachments.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (position < imageList.size()) {
                            showPrvImage(imageList, position);
                        } else {
                            Util.showMenu(TaskDetailAcitivity.this, list.get(position).getAttach_name(), list.get(position).getAttach_url());
                        }
                    }
                });
            } else {
                gv_attachments.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Acts on isFlod: while it is false, the section is shown with the up arrow; while it is true,
     * the section is hidden with the down arrow. The flag is then flipped.
     */
    private void OnAttachmentClick() {
        if (!isFlod) {
            layout_attachment.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.select_up);
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's own minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            show_all.setCompoundDrawables(null, null, drawable, null);
        } else {
            layout_attachment.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.select_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            show_all.setCompoundDrawables(null, null, drawable, null);
        }
        isFlod = !isFlod;

    }

    /**
     * Passes every image URL plus the tapped index, so the preview can page through all images.
     * The name and type extras come from the tapped image only.
     */
    private void showPrvImage(List<Attachment> list, int position) {
        Intent intent = new Intent();
        intent.setClass(this, ImagePreviewActivity.class);
        String[] url = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            url[i] = list.get(i).getAttach_url();
        }

        intent.putExtra("extra_urls", url);
        intent.putExtra("EXTRA_POS", position);
        intent.putExtra("extra_nickname", list.get(position).getAttach_name());
        intent.putExtra("extra_uid", list.get(position).getAttach_type());
        startActivity(intent);
    }

    @OnClick(R.id.text1)
    private void onSpeak1click(View v) {
        toSpeakActivity();
    }

    @OnClick(R.id.task_speak)
    private void onTaskSpeakClick(View v) {
        toSpeakActivity();
    }

    /**
     * Opens the task chat with request code 200, so a RESULT_OK return reloads the task. The
     * unread badge is cleared at once instead of waiting for that reload.
     */
    private void toSpeakActivity() {
        Intent intent = new Intent();
        intent.setClass(this, ChatActivity.class);
        intent.putExtra("speak_id", task_id);
        intent.putExtra("speak_type", 1);
        startActivityForResult(intent, 200);
        chatCount = 0;
        setCountShow();
    }

    /**
     * Opens the report screen with the task and sender ids. Request code 200 reloads the task when
     * it returns RESULT_OK.
     */
    @OnClick(R.id.task_report)
    private void onReportClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, MyReportActivity.class);
        intent.putExtra("task_id", task_id);
        intent.putExtra("sender_user_id", sender_user_id);
        startActivityForResult(intent, 200);
    }

    /**
     * The menu is built only after a task exists. The member list item is always added. Complete,
     * delay and add-member depend on isTaskDelay, and cancel also requires that there are no
     * replies. The menu width is a quarter of the screen width; for example, 1080 px gives 270.
     */
    @OnClick(R.id.iv_operate)
    private void setOperateClick(View v) {
        if (bean != null) {
            PopupMenu menu = new PopupMenu(TaskDetailAcitivity.this, this, ScreenUtils.getScreenWidth(TaskDetailAcitivity.this) / 4);
            menu.setOnItemSelectedListener(this);
            if (isTaskDelay()) {
                menu.add(19, R.string.task_complete,
                        R.drawable.task_new_complete);
                menu.add(18, R.string.task_delay,
                        R.drawable.task_new_delay);
            }
            menu.add(190, R.string.task_operator, R.drawable.task_new_participate);
            if (isTaskDelay()) {
                menu.add(191, R.string.task_add_operator,
                        R.drawable.task_new_manage);
            }
            if (isTaskDelay() && isReplylistEmpty()) {
                menu.add(193, R.string.task_cancel,
                        R.drawable.task_new_cancel);
            }
            menu.onDismiss();
            menu.show(mOperator, 0, 10);

        }
    }

    /**
     * The item ids match those added in setOperateClick.
     */
    @Override
    public void onItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 18: // 延期
                showTimeChoose();
                break;
            case 19:// 完成
                // The evaluation popup is posted 100 ms later instead of being shown from inside
                // the menu callback.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showEvaluateDialog();
                    }
                }, 100);

                break;
            case 190:// 协同内容执行者列表
                onTaskNameClick();
                break;
            case 191:// 增加协同人
                Intent intent = new Intent();
                intent.setClass(this, ManageTaskExecutors.class);
                // Passes the whole bean as task_item. ManageTaskExecutors returns through request
                // code 200, so RESULT_OK reloads the task.
                intent.putExtra("task_item", bean);
                startActivityForResult(intent, 200);
                break;
            case 193:// 取消协同
                onNoticeClick();
                break;
            default:
                break;
        }

    }

    /**
     * Opens the task chat with the group id as account and every member from getListArray as
     * selectable contacts. It is not started for a result, so returning from it does not reload
     * the task.
     */
    @OnClick(R.id.speak)
    private void onSpeakClick(View v) {
        if (bean != null) {
            Intent intent = new Intent();
            intent.setClass(TaskDetailAcitivity.this, ChatActivity.class);
            intent.putExtra("speak_id",
                    bean.getTask_id());
            intent.putExtra("account",
                    bean.getGroup_id());
            intent.putExtra("speak_type", 1);
            intent.putExtra("select_contact", (Serializable) getListArray());
            startActivity(intent);
        }

    }

    /**
     * Maps executers and then receivers to ContactUserInfo, copying avatar, name and id. Null
     * lists are skipped. A person who is in both lists appears twice. The result is empty when
     * bean is null.
     */
    public List<ContactUserInfo> getListArray() {
        List<ContactUserInfo> temp = new ArrayList<ContactUserInfo>();
        if (bean != null && bean.getTask_executer_list() != null) {
            for (TaskExecuter executer : bean.getTask_executer_list()) {
                ContactUserInfo info = new ContactUserInfo();
                info.setAvatar(executer.getHead_img());
                info.setName(executer.getExecuter_name());
                info.setId(executer.getExecuter_id());
                temp.add(info);
            }
        }
        if (bean != null && bean.getTask_receiver_list() != null) {
            for (TaskReceiver receiver : bean.getTask_receiver_list()) {
                ContactUserInfo info = new ContactUserInfo();
                info.setAvatar(receiver.getHead_img());
                info.setName(receiver.getReceiver_name());
                info.setId(receiver.getReceiver_id());
                temp.add(info);
            }
        }
        return temp;
    }

    /**
     * Returns the first spit.length() characters of str, or "" when str is null or empty. Only the
     * length of the pattern is used; "yyyy-mm-dd" gives ten characters.
     */
    private String spiltTime(String spit, String str) {
        return TextUtils.isEmpty(str) ? "" : str.substring(0, spit.length());
    }

    /**
     * Starts as an empty bean, so the fields are usable before the first load. Each successful
     * fetch replaces it.
     */
    TaskDetailBean bean = new TaskDetailBean();
    /**
     * Current executers and receivers from the last load, used as the base for duplicate checks
     * when members are added.
     */
    List<TaskExecuter> listOperator = new ArrayList<TaskExecuter>();
    List<TaskReceiver> listReceiver = new ArrayList<TaskReceiver>();
    /**
     * Pending additions from the last pick. After onAddOperator or onAddReceiver, at most one of
     * these two lists is non-empty. contactInfos holds the same people in the same order and feeds
     * the confirmation tags.
     */
    List<ContactUserInfo> OperatorTobeadd = new ArrayList<ContactUserInfo>();
    List<ContactUserInfo> ReceiverTobeadd = new ArrayList<ContactUserInfo>();
    List<ContactUserInfo> contactInfos = new ArrayList<ContactUserInfo>();

    /**
     * 是否显示协同菜单按钮
     */
    private boolean isTaskDelay() {
        // True only for the sender or the user in charge, and only while the status is 10 or
        // below. It gates the complete, delay, add-member and cancel items.
        return (bean != null && (bean.isIs_sender() || bean
                .isIs_charge_user())) && bean.getStatus() <= 10;
    }

    /*
     * 协同是否有汇报内容
     */
    public boolean isReplylistEmpty() {
        // The cancel item is offered only while this holds.
        return bean.getReply_list().size() == 0;
    }

    /*
     * 添加执行人
     */
    public void onAddOperator(List<ContactUserInfo> list) {
        // Clears all pending lists first, so an earlier pick never leaks into this request. The
        // set starts with the current executer ids. set.add returns false both for existing
        // executers and for repeats within the pick, so each new person is kept once. Example:
        // with executers a and b, a pick of [b, c, c] keeps only c. If nobody is new, a toast says
        // the contacts are already executers.
        contactInfos.clear();
        OperatorTobeadd.clear();
        ReceiverTobeadd.clear();
        HashSet<String> set = new HashSet<String>();
        for (int i = 0; i < listOperator.size(); i++) {
            set.add(listOperator.get(i).getExecuter_id());
        }
        for (int i = 0; i < list.size(); i++) {
            if (set.add(list.get(i).getId())) {
                contactInfos.add(list.get(i));
                OperatorTobeadd.add(list.get(i));
            }
        }
        if (contactInfos.size() > 0) {
            AddDialog("将添加以下执行人");
            in = 0;
        } else
            ToastUtils.show(this, "联系人已经存在于执行人列表");
    }

    /*
     * 添加抄送人
     */
    public void onAddReceiver(
            List<ContactUserInfo> list
    ) {
        // Works like onAddOperator, but checks against the current receiver ids and fills
        // ReceiverTobeadd. in is set to 1, so tag deletions trim the receiver list.
        contactInfos.clear();
        OperatorTobeadd.clear();
        ReceiverTobeadd.clear();
        HashSet<String> set = new HashSet<String>();
        for (int i = 0; i < listReceiver.size(); i++) {
            set.add(listReceiver.get(i).getReceiver_id());
        }
        for (int i = 0; i < list.size(); i++) {
            if (set.add(list.get(i).getId())) {
                contactInfos.add(list.get(i));
                ReceiverTobeadd.add(list.get(i));
            }
        }
        if (contactInfos.size() > 0) {
            AddDialog("将添加以下抄送人");
            in = 1;
        } else
            ToastUtils.show(this, "联系人已经存在于抄送人列表");
    }

    /**
     * 添加协同人员
     */
    public void AddDialog(String title) {
        // Shows the pending people as deletable tags. Deleting the tag at a position removes that
        // index from contactInfos and from the pending list that in selects. This works because
        // both lists hold the same people in the same order. Confirm closes the dialog and sends
        // AddPerson; cancel just closes it and leaves the pending lists for the next pick to
        // clear.
        final KXDialog dialog = new KXDialog(this);
        dialog.setTitles(title);

        View v = LayoutInflater.from(this).inflate(
                R.layout.layout_tagcloudview, null);
        TagCloudLinkView cloudview = (TagCloudLinkView) v
                .findViewById(R.id.cloudview);
        cloudview.drawTags();
        cloudview
                .setOnTagSelectListener(new TagCloudLinkView.OnTagSelectListener() {

                    @Override
                    public void onTagSelected(Tag tag, int position) {

                    }
                });
        cloudview
                .setOnTagDeleteListener(new TagCloudLinkView.OnTagDeleteListener() {
                    @Override
                    public void onTagDeleted(Tag tag, int position) {
                        contactInfos.remove(position);
                        if (in == 0) {
                            OperatorTobeadd.remove(position);
                        } else if (in == 1) {
                            ReceiverTobeadd.remove(position);
                        }
                    }
                });
        if (contactInfos != null && contactInfos.size() > 0) {
            // add tags
            for (int i = 0; i < contactInfos.size(); i++) {
                // Tag ids are the starting indexes. Deletes use the position the listener
                // receives, not these ids.
                cloudview.add(new Tag(i, contactInfos.get(i).getName()));
            }
            // draw tags
            cloudview.drawTags();
        }
        dialog.setView(v);
        dialog.setPositiveButton("确定", new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                AddPerson();
            }
        });

        dialog.setNegativeButton("取消", new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Posts both pending lists together, and one of them is empty. On success it shows a toast and
     * reloads, so the new members appear. Otherwise it shows the server's message.
     */
    private void AddPerson() {
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("task_id", task_id);
        paramUtils.addBizParam("task_executer_list", getExecuterList());
        paramUtils.addBizParam("task_receiver_list", getReceiverList());

        HttpUtils httpUtils = new HttpUtils();
        String url = UrlUtils.getUrl("addtaskperson");

        httpUtils.send(HttpMethod.POST, url, paramUtils.getRequestParams(),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (Parser.isSuccess(responseInfo)) {
                            ToastUtils.show(TaskDetailAcitivity.this, "添加成功！");
                            getReplyResultList();
                        } else {
                            ToastUtils.show(TaskDetailAcitivity.this, Parser.getMsg(responseInfo.result));
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.show(TaskDetailAcitivity.this, msg);

                    }
                });

    }

    /**
     * Builds a JSON array of objects with executer_id and executer_name from OperatorTobeadd. It
     * gives an empty array when nobody is pending and null if building throws.
     */
    private JSONArray getExecuterList() {
        JSONArray mapList = null;
        try {
            mapList = new JSONArray();
            for (ContactUserInfo info : OperatorTobeadd) {
                JSONObject map = new JSONObject();
                map.put("executer_id", info.getId());
                map.put("executer_name", info.getName());
                mapList.put(map);
            }
        } catch (Exception e) {
            return null;
        }
        return mapList;
    }

    /**
     * Same as getExecuterList, using receiver_id and receiver_name from ReceiverTobeadd.
     */
    private JSONArray getReceiverList() {
        JSONArray mapList = null;
        try {
            mapList = new JSONArray();
            for (ContactUserInfo info : ReceiverTobeadd) {
                JSONObject map = new JSONObject();
                map.put("receiver_id", info.getId());
                map.put("receiver_name", info.getName());
                mapList.put(map);
            }
        } catch (Exception e) {
            return null;
        }
        return mapList;
    }

    /**
     * Request code 200 is shared by the chat, the report and member management. Only RESULT_OK
     * reloads, so backing out leaves the screen as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            getReplyResultList();
        }
    }

    @OnClick(R.id.tv_retry)
    private void onReloadClick(View v) {
        getReplyResultList();
    }

    @SuppressLint("SimpleDateFormat")
    private String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd//HH:mm:SS");
        String time = sdf.format(new Date());
        return time;
    }

    /**
     * Shown on a network failure; the tv_retry button calls getReplyResultList again.
     */
    private void showLoadFailLayout() {
        mListView.setVisibility(View.GONE);
        mLoadFailLayout.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    @OnClick(R.id.iv_public_back)
    private void onBackClick(View v) {
        finish();
    }

    /**
     * Posts a task state change, sending state as type. State 1 is completion and also sends the
     * evaluation text and the two scores. State 2 is postponement and sends the new date as
     * complete_date; an empty time omits that parameter. On success it shows the server's message,
     * and reloads only when the response code is 0.
     */
    private void exectorTask(final int state, String time, String content,
                             int quality, int efficient) {
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("task_id", task_id);
        paramUtils.addBizParam("updated_by", info.getUser_id());
        if (!TextUtils.isEmpty(time))
            paramUtils.addBizParam("complete_date", time);
        paramUtils.addBizParam("operator_name", info.getTrue_name());
        paramUtils.addBizParam("type", String.valueOf(state));
        if (state == 1) {
            paramUtils.addBizParam("evaluate_content", content);
            paramUtils.addBizParam("quality_score", quality);
            paramUtils.addBizParam("schedule_score", efficient);
        }
        String url = UrlUtils.getUrl("exectortask");
        httpUtils.send(HttpMethod.POST, url, paramUtils.getRequestParams(),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        RespEntity data = Parser.toRespEntity(responseInfo,
                                String.class);
                        ToastUtils.show(getApplicationContext(),
                                data.getMsg());
                        if (data.getCode() == 0) {
                            getReplyResultList();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                    }
                });

    }

    /**
     * Opens a day-level date picker seeded with the current time. The window is dimmed to alpha
     * 0.7 while the picker is open, and its dismiss listener restores alpha 1.
     */
    @SuppressLint({"NewApi", "SimpleDateFormat"})
    private void showTimeChoose() {
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        final DatePickerPopWindow popWindow = new DatePickerPopWindow(this,
                df.format(date), DatePickerPopWindow.TimeType.DAY);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        View v = getWindow().getDecorView();
        popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        popWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popWindow.setOnTimeChangeListener(new OnTimeChange() {
            @Override
            public void OnTimeChange(String birth) {
                popWindow.dismiss();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // The chosen text is compared as a string with today's date formatted yyyy-MM-dd.
                // Only a strictly greater value sends a postponement; an equal string counts as
                // today and is rejected with a toast.
                if (birth.compareToIgnoreCase(sdf.format(new Date())) > 0) {
                    exectorTask(2, birth, "", 0, 0);
                } else {
                    ToastUtils.show(getApplicationContext(),
                            "延期日期应该在当前日期之后");
                }
            }
        });
    }

    /**
     * Returns "" when bean is null, otherwise the raw complete date without cutting.
     */
    public String getCompleteDate() {
        return bean == null ? "" : bean.getComplete_date();
    }

    /**
     * 显示评价窗口
     */
    @SuppressLint("InflateParams")
    private void showEvaluateDialog() {
        // The window's decor view is only used as the anchor view for showAtLocation.
        View v = getWindow().getDecorView();
        final View view = LayoutInflater.from(this).inflate(
                R.layout.popuwindow_evaluate, null);
        // The last argument makes the popup focusable, so the evaluation text field can take
        // keyboard input.
        final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        final TextView quality = (TextView) view.findViewById(R.id.quality);
        final TextView efficient = (TextView) view.findViewById(R.id.efficient);
        ImageView close = (ImageView) view.findViewById(R.id.close);

        final EditText content = (EditText) view.findViewById(R.id.content);
        final RatingBar ratingBar1 = (RatingBar) view
                .findViewById(R.id.ratingBar1);
        final RatingBar ratingBar2 = (RatingBar) view
                .findViewById(R.id.ratingBar2);
        // Both ratings step in whole stars and start at 5, so an untouched form sends 5 and 5.
        // getRating is cast to int before sending.
        ratingBar1.setStepSize(1);
        ratingBar2.setStepSize(1);
        ratingBar1.setRating(5f);
        ratingBar2.setRating(5f);
        confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int qualityScore = (int) ratingBar1.getRating();
                int efficientScore = (int) ratingBar2.getRating();
                // An empty evaluation text keeps the popup open with a toast. Otherwise it sends
                // state 1 and closes the popup.
                if (TextUtils.isEmpty(content.getText().toString())) {
                    ToastUtils.show(TaskDetailAcitivity.this, "请填写评价内容!");
                    return;
                } else {
                    String contentStr = content.getText().toString();
                    exectorTask(1, "", contentStr, qualityScore, efficientScore);
                    popupWindow.dismiss();
                    PopupWindowUtil.restoreBackground(TaskDetailAcitivity.this);
                }

            }
        });

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                PopupWindowUtil.restoreBackground(TaskDetailAcitivity.this);
            }
        });

        ratingBar1
                .setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

                    @Override
                    public void onRatingChanged(RatingBar ratingBar,
                                                float rating, boolean fromUser) {
                        // Maps the whole-star values 1 to 5 to quality labels from very poor to
                        // excellent. Any other value leaves the label unchanged.
                        switch ((int) rating) {
                            case 1:
                                quality.setText("很差    ");
                                break;
                            case 2:
                                quality.setText("较差    ");
                                break;
                            case 3:
                                quality.setText("一般    ");
                                break;
                            case 4:
                                quality.setText("很好    ");
                                break;
                            case 5:
                                quality.setText("非常好");
                                break;
                            default:
                                break;
                        }
                    }
                });

        ratingBar2
                .setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

                    @Override
                    public void onRatingChanged(RatingBar ratingBar,
                                                float rating, boolean fromUser) {
                        // Same mapping as the quality rating, applied to the efficiency label.
                        switch ((int) rating) {
                            case 1:
                                efficient.setText("很差    ");
                                break;
                            case 2:
                                efficient.setText("较差    ");
                                break;
                            case 3:
                                efficient.setText("一般    ");
                                break;
                            case 4:
                                efficient.setText("很好    ");
                                break;
                            case 5:
                                efficient.setText("非常好");
                                break;
                            default:
                                break;
                        }
                    }
                });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // With outside touch off, a tap outside the popup does not close it. Confirm, cancel or
        // another dismissal path has to close it.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupWindowUtil.restoreBackground(TaskDetailAcitivity.this);
            }
        });
        // Dims the activity behind the popup. The dismiss listener undoes this however the popup
        // closes.
        PopupWindowUtil.setBackground(TaskDetailAcitivity.this);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Opens the member list for this task. task_sender tells it whether the user is the sender or
     * the person in charge.
     */
    public void onTaskNameClick() {
        Intent intent = new Intent();
        intent.setClass(this, TaskNameListActivity.class);
        intent.putExtra("task_id", task_id);
        intent.putExtra("task_sender", isTaskCharger());
        intent.putExtra("task_title", taskTitle);
        startActivity(intent);
    }

    /**
     * Unlike isTaskDelay, this ignores the task status and does not check bean for null.
     */
    private boolean isTaskCharger() {
        return bean.isIs_sender() || bean.isIs_charge_user();
    }

    /**
     * Asks for confirmation before calling TaskCancel; the negative button only closes the dialog.
     */
    private void onNoticeClick() {
        final KXDialog dialog = new KXDialog(this);
        dialog.setMessage("确定要取消此协同吗？");
        dialog.setPositiveButton("确定", new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                TaskCancel();
            }
        });

        dialog.setNegativeButton("取消", new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts the cancellation with the task id and the user id. On success it shows the server's
     * message and reloads. An error response or a network failure only closes the progress dialog.
     */
    private void TaskCancel() {
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("task_id", task_id);
        paramUtils.addBizParam("updated_by", info.getUser_id());
        String url = UrlUtils.getUrl("gettaskcancel");
        httpUtils.send(HttpMethod.POST, url, paramUtils.getRequestParams(),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        if (Parser.isSuccess(responseInfo)) {
                            ToastUtils.show(TaskDetailAcitivity.this, Parser.getMsg(responseInfo.result));
                            getReplyResultList();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * The unread comment count that setCountShow displays. setData fills it from the server, and
     * toSpeakActivity resets it to zero.
     */
    private int chatCount = 0;

    /**
     * Only the header's follow icon uses this listener; setData registers it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favourite:
                AddAttentionClick();
                break;

            default:
                break;
        }
    }

    /**
     * A value of 1 means the task is followed, which shows the unfollow icon. Any other value
     * shows the follow icon.
     */
    private void setFavourite(int in) {
        if (in == 1) {
            favourite.setImageResource(R.drawable.favourite_cancel);
        } else {
            favourite.setImageResource(R.drawable.favourite_add);
        }
    }

    /**
     * The same endpoint serves both follow and unfollow. On success, the callback reads bean's
     * is_concern from before the reply to tell which way the state changed, then flips it and the
     * icon. On failure, the toast is chosen by that same former state.
     */
    private void AddAttentionClick() {
        HttpUtils mHttpUtils = new HttpUtils();
        String url = UrlUtils.getUrl("addconcern");
        ParamUtils params = new ParamUtils();
        params.addBizParam("source_id", bean.getTask_id());
        params.addBizParam("source_type", source_type);
        params.addBizParam("u_id", info.getUser_id());
        params.addBizParam("u_name", info.getTrue_name());
        mHttpUtils.send(HttpMethod.POST, url, params.getRequestParams(),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (Parser.isSuccess(responseInfo)) {
                            if (bean.getIs_concern() == 1) {
                                ToastUtils.show(TaskDetailAcitivity.this, "取消关注");
                                bean.setIs_concern(0);
                                setFavourite(0);

                            } else {
                                ToastUtils.show(TaskDetailAcitivity.this, "关注成功");
                                bean.setIs_concern(1);
                                setFavourite(1);
                            }

                        } else {
                            if (bean.getIs_concern() == 1) {
                                ToastUtils.show(TaskDetailAcitivity.this, "取消关注失败");
                            } else {
                                ToastUtils.show(TaskDetailAcitivity.this, "关注失败");
                            }

                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.show(TaskDetailAcitivity.this, msg);

                    }
                });
    }
}
