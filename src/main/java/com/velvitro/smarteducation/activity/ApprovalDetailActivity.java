/*
 * Shows one approval record and lets the signed-in user act on it: agree, disagree, cancel,
 * reassign, forward to a next approver, follow or unfollow, open its chat, or add supplements.
 * onCreate injects the views and calls init, which reads the audit id from the intent and starts
 * getApprovesdetail. A successful load stores the record in item and its approver list in list,
 * then renders it through initData, setAttachmentView, initRelatedData and the approver adapter.
 * Each action posts to the server and, on success, edits item and its approver list in place and
 * reruns initData instead of reloading. mExecuter, strList, imgUrls, popupWindow and view carry
 * state between the popups, the upload chain and onActivityResult, and most handlers expect item
 * to be loaded already.
 */
package com.velvitro.smarteducation.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ApproveDetailAdapter;
import com.velvitro.smarteducation.adapter.GridPhotoAdapter;
import com.velvitro.smarteducation.adapter.ImageAdapter;
import com.velvitro.smarteducation.adapter.RelatedApproveAdapter;
import com.velvitro.smarteducation.adapter.SupplementAdapter;
import com.velvitro.smarteducation.bean.ApproveDetail;
import com.velvitro.smarteducation.bean.Attachment;
import com.velvitro.smarteducation.bean.AuditPerson;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.Executer;
import com.velvitro.smarteducation.bean.RelatedApprove;
import com.velvitro.smarteducation.bean.Supplement;
import com.velvitro.smarteducation.bean.UploadInfo;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.filepicker.FilePicker;
import com.velvitro.smarteducation.http.MD5;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.RespEntity;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.NoScroolListView;
import com.velvitro.smarteducation.util.PictureUtil;
import com.velvitro.smarteducation.util.PopupWindowUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.ButtomMenuDialog;
import com.velvitro.smarteducation.widget.CircleImage;
import com.velvitro.smarteducation.widget.MenuItem;
import com.velvitro.smarteducation.widget.NoScroolGridView;
import com.velvitro.smarteducation.widget.PopupMenu;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：审批详情
 */
@ContentView(R.layout.activity_approvaldetail)
public class ApprovalDetailActivity extends BaseActivity implements PopupMenu.OnItemSelectedListener, View.OnClickListener, PopupWindow.OnDismissListener {

    @ViewInject(R.id.head_image)
    private CircleImage head_image;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.approval_classify)
    private TextView approval_classify;
    @ViewInject(R.id.time)
    private TextView time;
    @ViewInject(R.id.audit_no)
    private TextView audit_no;
    @ViewInject(R.id.content)
    private TextView content;
    @ViewInject(R.id.attachment_image)
    private ImageView attachment_image;
    @ViewInject(R.id.layout_attachment)
    private View layout_attachment;
    @ViewInject(R.id.gv_attachments)
    private NoScroolGridView gv_attachments;
    @ViewInject(R.id.listview)
    private NoScroolListView listview;
    @ViewInject(R.id.iv_speak_tag)
    private ImageView mSpeak;
    @ViewInject(R.id.tv_public_title)
    private TextView title;
    @ViewInject(R.id.iv_operate)
    private ImageView mOperate;

    @ViewInject(R.id.tv_empty)
    private TextView mTvempty;

    @ViewInject(R.id.layout_load_fail)
    private ViewGroup mLoadFailLayout;
    @ViewInject(R.id.tv_agree)
    private LinearLayout mAgreeLayout;

    @ViewInject(R.id.tv_disagree)
    private LinearLayout mDisagreeLayout;

    @ViewInject(R.id.layout_turn)
    private LinearLayout mTurnLayout;

    @ViewInject(R.id.approvedetail_bottom)
    private View mBottomView;
    @ViewInject(R.id.favourite)
    private ImageView favourite;
    @ViewInject(R.id.approve_status)
    private ImageView approve_status;
    @ViewInject(R.id.chat_count3)
    private TextView chat_count3;

    @ViewInject(R.id.tv_agree_txt)
    private TextView tvAgreeTxt;

    @ViewInject(R.id.tv_disagree_txt)
    private TextView tvDisAgreeTxt;

    @ViewInject(R.id.approvedetail_related_layout1)
    private LinearLayout approvedetail_related_layout1;
    @ViewInject(R.id.approvedetail_related_layout2)
    private LinearLayout approvedetail_related_layout2;
    @ViewInject(R.id.relate_listview)
    private NoScroolListView relate_listview;
    @ViewInject(R.id.relate_add_listview)
    private NoScroolListView relate_add_listview;
    @ViewInject(R.id.look_all)
    private TextView look_all;
    @ViewInject(R.id.look_all_layout)
    private LinearLayout look_all_layout;
    @ViewInject(R.id.related_layout)
    private View related_layout;
    /**
     * Created in initData with talk_portrait as its placeholder and reused for the applicant
     * avatar and the main content picture.
     */
    BitmapUtils mBitmapUtils;

    @ViewInject(R.id.audit_title)
    private TextView mAuditTitle;

    @ViewInject(R.id.ivTitleStatus)
    private ImageView titleStatus;

    @ViewInject(R.id.ll_entertain)
    private LinearLayout llEntertain;

    @ViewInject(R.id.tv_entertain_content)
    private TextView tvEnterContent;

    @ViewInject(R.id.tv_entertain_url)
    private TextView tvEnterUrl;

    /**
     * Read from the "is_speak" extra; when true, init opens the chat screen before the detail
     * request starts.
     */
    private boolean is_speak = false;
    /**
     * Null until the first successful detail response. After that, every action updates this
     * object locally and then redraws through initData.
     */
    private ApproveDetail item;
    Dialog dialog;
    private ApproveDetailAdapter adapter;
    UserInfo info;
    /**
     * Approver records of the loaded item. It is set when the detail loads and again after a
     * disagree succeeds. onAgreeClick reads its size and first entry to decide whether cancelling
     * is allowed.
     */
    private List<AuditPerson> list;
    /**
     * Audit id from the "audit_id" extra; it keys the detail request, every action request and the
     * chat screen.
     */
    private String mAuditId;

    /**
     * Sent as source_type to the follow endpoint; 20 is the only value this screen uses.
     */
    private int source_type = 20;

    /**
     * Content view of the most recent agree, disagree or forward popup. onActivityResult for
     * request 10 looks up tv_executer in it to show the chosen approver.
     */
    View view;
    /**
     * All popups share this field, so it always points to the last one opened. The success
     * handlers of the action requests dismiss whatever popup it holds at that moment.
     */
    PopupWindow popupWindow;
    int position;
    /**
     * Next approver picked through request code 10; null until a pick is made. showApproveNext
     * refuses to confirm while it is null. agreeApprove sends empty next-executer fields in that
     * case.
     */
    private Executer mExecuter = null;
    /**
     * Comment count copied from the item in initData; setCountShow turns it into the badge.
     */
    private int chatCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
    }

    /**
     * Sets up the bottom bar from the three permission flags. The blocks run in order and a later
     * block overrides an earlier one. For example, with both cancel and operation allowed, the
     * agree button first becomes "取消审批" and is then reset to "同意", with disagree and turn made
     * visible.
     */
    private void setCountShow() {
        if (item.isCan_cancel_by_myself()) {
            mDisagreeLayout.setVisibility(View.VISIBLE);
            mAgreeLayout.setVisibility(View.VISIBLE);
            tvAgreeTxt.setText("取消审批");
            tvAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_not_agree), null, null, null);
            tvAgreeTxt.setTextColor(getResources().getColor(R.color.red));

            tvDisAgreeTxt.setText("补充内容");
            tvDisAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_add), null, null, null);
            tvDisAgreeTxt.setTextColor(getResources().getColor(R.color.title_bg));

            UserInfo info = AppLoader.getInstance().mUserInfo;
            // Inside the cancel case, the second button (supplement) stays only for the applicant
            // while the status is 0. Otherwise it is hidden again right after being shown.
            if (info.getUser_id().equals(item.getU_id()) && item.getStatus() == 0) {
                //内容失效状态
                mDisagreeLayout.setVisibility(View.VISIBLE);
                tvDisAgreeTxt.setText("补充内容");
                tvDisAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_add), null, null, null);
                tvDisAgreeTxt.setTextColor(getResources().getColor(R.color.title_bg));
            } else {
                mDisagreeLayout.setVisibility(View.GONE);
            }
        }
        // Reassign mode: the agree button becomes the "pick approver" action and the second button
        // is hidden. onAgreeClick then opens contacts with request code 100.
        if (item.isCan_turn_next_audit_person()) {
            mAgreeLayout.setVisibility(View.VISIBLE);
            mDisagreeLayout.setVisibility(View.GONE);
            tvAgreeTxt.setText("选审批人");
            tvAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_next), null, null, null);
            tvAgreeTxt.setTextColor(getResources().getColor(R.color.title_bg));
        }
        if (item.isCan_operation()) {
            mDisagreeLayout.setVisibility(View.VISIBLE);
            mAgreeLayout.setVisibility(View.VISIBLE);
            mTurnLayout.setVisibility(View.VISIBLE);

            tvAgreeTxt.setText("同意");
            tvAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_agree), null, null, null);
            tvAgreeTxt.setTextColor(getResources().getColor(R.color.text_green));

        }
        // No permission at all: agree and turn are hidden. Only the applicant of a record still at
        // status 0 keeps the supplement button.
        if (!item.isCan_cancel_by_myself() && !item.isCan_turn_next_audit_person() && !item.isCan_operation()) {
            mAgreeLayout.setVisibility(View.GONE);
            mTurnLayout.setVisibility(View.GONE);

            UserInfo info = AppLoader.getInstance().mUserInfo;
            if (info.getUser_id().equals(item.getU_id()) && item.getStatus() == 0) {
                //内容失效状态
                mDisagreeLayout.setVisibility(View.VISIBLE);
                tvDisAgreeTxt.setText("补充内容");
                tvDisAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_add), null, null, null);
                tvDisAgreeTxt.setTextColor(getResources().getColor(R.color.title_bg));
            } else {
                mDisagreeLayout.setVisibility(View.GONE);
            }
        }
        // Badge rule: 0 hides it, 1 to 99 show the number, and anything larger is capped, so 7
        // shows "7" and 150 shows "99+".
        if (chatCount == 0) {
            chat_count3.setVisibility(View.GONE);
        } else {
            chat_count3.setVisibility(View.VISIBLE);
            chat_count3.setBackgroundResource(R.drawable.textview_bg_red_corcle);
            chat_count3.setText(chatCount > 99 ? "99+" : String.valueOf(chatCount));
        }
    }

    /**
     * setCompoundDrawables draws a drawable at its bounds, so the bounds are set to the drawable's
     * own minimum size. Without them it would have an empty rectangle and would not appear.
     */
    private Drawable getDrawableLeft(int img) {
        Drawable drawable = getResources().getDrawable(img);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    @Override
    protected void onDestroy() {
        // The progress dialog may still be showing if a request is pending. A dialog left showing
        // when its activity is destroyed leaks its window, so it is closed first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Loads the record with a GET keyed by audit id and current user id. Before the request it
     * hides the failure layout and shows the list again, so calling it again after a failure
     * resets the screen.
     */
    private void getApprovesdetail() {
        dialog.show();
        listview.setVisibility(View.VISIBLE);
        mLoadFailLayout.setVisibility(View.GONE);
        HttpUtils httpUtils = new HttpUtils();

        UserInfo info = AppLoader.getInstance().mUserInfo;
        String url = UrlUtils.getUrl("getApprovesdetail", mAuditId, info.getUser_id());
        httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                if (Parser.isSuccess(responseInfo)) {
                    item = Parser.toDataEntity(responseInfo, ApproveDetail.class);
                    // The order matters: initData records content_imageurl, and setAttachmentView
                    // needs that value to leave the main picture out of the grid. The approver
                    // adapter is built last, from the list taken here.
                    if (item != null) {
                        list = item.getAudit_person_list();
                        initData();
                        setAttachmentView(item.getAttachment_list());
                        initRelatedData();

                        adapter = new ApproveDetailAdapter(ApprovalDetailActivity.this, list, item.getU_id(), item.getAudit_id(), 0);
                        listview.setAdapter(adapter);
                    }
                } else {
                    MobclickAgent.onEvent(ApprovalDetailActivity.this, "ApprovalDetailActivity----getApprovesdetail----" + Parser.getMsg(responseInfo.result));
                    // Error code 305 replaces the whole content area and the menu button with a
                    // message saying the record was cancelled or is outside the user's scope.
                    // Other error codes only log an analytics event.
                    if (Parser.getErrorCode(responseInfo) == 305) {
                        mTvempty.setVisibility(View.VISIBLE);
                        findViewById(R.id.scrollView1).setVisibility(View.GONE);
                        findViewById(R.id.iv_operate).setVisibility(View.INVISIBLE);
                        mTvempty.setText("当前审批已取消或您不在此审批范围，无法查看具体内容！");
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure hides the approver list, shows the failure layout and a toast,
                // and leaves item unchanged.
                dialog.dismiss();
                showLoadFailLayout();
                MobclickAgent.onEvent(ApprovalDetailActivity.this, "ApprovalDetailActivity----getApprovesdetail----" + msg + "----" + error.getMessage());
                ToastUtils.show(ApprovalDetailActivity.this, R.string.request_failed);
            }
        });
    }

    /**
     * Related approvals and supplements. Both are replaced by the item's own lists in
     * initRelatedData, so these initial empty lists are only placeholders until the load finishes.
     */
    List<RelatedApprove> related_list = new ArrayList<>();
    List<Supplement> related_add_list = new ArrayList<>();
    RelatedApproveAdapter mRelatedApproveAdapter;
    SupplementAdapter mSupplementAdapter;

    /**
     * Builds the related-approvals and supplements section and the entertainment (招待) block. If
     * both lists are empty, the section and its toggle are hidden and the state counts as folded.
     * Otherwise it opens expanded, with the toggle reading "收起".
     */
    protected void initRelatedData() {

        if (item.getRelated_list().size() == 0 && item.getSupplement_list().size() == 0) {
            related_layout.setVisibility(View.GONE);
            look_all.setVisibility(View.GONE);
            is_fold = true;
        } else {
            related_layout.setVisibility(View.VISIBLE);
            look_all.setText("收起");
            look_all.setVisibility(View.VISIBLE);
            setFoldArrow();
            is_fold = false;
        }
        // Each sub-list's container is shown only when that list has entries, so a record with
        // supplements but no related approvals shows just the supplement block.
        approvedetail_related_layout1.setVisibility(item.getRelated_list().size() == 0 ? View.GONE : View.VISIBLE);
        approvedetail_related_layout2.setVisibility(item.getSupplement_list().size() == 0 ? View.GONE : View.VISIBLE);
        related_list = item.getRelated_list();
        mRelatedApproveAdapter = new RelatedApproveAdapter(related_list, this);
        relate_listview.setAdapter(mRelatedApproveAdapter);
        relate_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Opens the simplified detail screen for the tapped related approval. It passes
                // both the related record's id and the current audit id.
                Intent intent = new Intent();
                intent.setClass(ApprovalDetailActivity.this, ApprovalDetailActivitySimple.class);
                intent.putExtra("audit_id_relate", related_list.get(position).getAudit_rela_id());
                intent.putExtra("audit_id", mAuditId);
                startActivity(intent);
            }
        });

        related_add_list = item.getSupplement_list();
        mSupplementAdapter = new SupplementAdapter(related_add_list, this);
        relate_add_listview.setAdapter(mSupplementAdapter);


        // is_entertain == 1 marks an entertainment request. It shows the appraisal text and link
        // and a title icon. Tapping the icon opens a popup with the appraise_flow image, but only
        // when that URL is not null.
        if (item.getIs_entertain() == 1) {
            llEntertain.setVisibility(View.VISIBLE);
            tvEnterContent.setText(item.getAppraise_content());
            tvEnterUrl.setText(item.getAppraise_url());
            titleStatus.setVisibility(View.VISIBLE);
            titleStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getAppraise_flow() != null) {
                        View viewTips = LayoutInflater.from(ApprovalDetailActivity.this).inflate(R.layout.popup_tips_item, null);
                        // A new copy of this screen's layout is inflated only to serve as the view
                        // argument of showAtLocation; it is never added to the screen.
                        View parent = LayoutInflater.from(ApprovalDetailActivity.this).inflate(R.layout.activity_approvaldetail, null);
                        WindowManager wManager = getWindowManager();
                        int width = wManager.getDefaultDisplay().getWidth();// 获取屏幕的宽度
                        // The popup is 80% of the display width, for example 864 px on a 1080 px
                        // wide display; its height wraps the content.
                        popupWindow = new PopupWindow(viewTips, (int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                        ImageView imgTips = (ImageView) viewTips.findViewById(R.id.img_popup_tips);
                        ImageLoader.getInstance().displayImage(item.getAppraise_flow(), imgTips);
                        imgTips.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent imgIntent = new Intent();
                                imgIntent.setClass(ApprovalDetailActivity.this, ImagePreviewActivity.class);
                                // The preview screen takes an array of URLs and a start index, so
                                // the single appraise image is wrapped in a one-element array at
                                // index 0.
                                String[] url = {item.getAppraise_flow()};
                                imgIntent.putExtra("extra_urls", url);
                                imgIntent.putExtra("EXTRA_POS", 0);
                                imgIntent.putExtra("extra_nickname", "图片");
                                imgIntent.putExtra("extra_uid", "jpg");
                                startActivity(imgIntent);
                            }
                        });
                        // The window is dimmed while the popup is up; the dismiss listener below
                        // undoes it, so every way of closing the popup restores the brightness.
                        PopupWindowUtil.setBackground(ApprovalDetailActivity.this);
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                PopupWindowUtil.restoreBackground(ApprovalDetailActivity.this);
                            }
                        });
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setTouchable(true);
                        popupWindow.setFocusable(true);
                        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
                        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
                    }
                }
            });
        } else {
            llEntertain.setVisibility(View.GONE);
            titleStatus.setVisibility(View.GONE);
        }
    }

    /**
     * True while the related section is collapsed. initRelatedData sets it from whether there is
     * anything to show, and onLookallclick flips it.
     */
    private boolean is_fold = false;

    /**
     * 展开或收起
     */
    @OnClick(R.id.look_all)
    private void onLookallclick(View view) {
        // Toggles the section. Collapsed becomes expanded with the text "收起" and the fold arrow;
        // expanded becomes collapsed with "查看全部" and the unfold arrow.
        if (is_fold) {
            related_layout.setVisibility(View.VISIBLE);
            look_all.setText("收起");
            is_fold = false;
            setFoldArrow();
        } else {
            related_layout.setVisibility(View.GONE);
            look_all.setText("查看全部");
            is_fold = true;
            setUnFoldArrow();
        }
    }

    @OnClick(R.id.tv_entertain_url)
    private void OnEntertainClick(View v) {
        // Opens the course screen at the appraisal link stored on the item; it relies on item
        // having loaded.
        Intent intentCourse = new Intent();
        intentCourse.setClass(ApprovalDetailActivity.this, CloudCurriculumActivity.class);
        intentCourse.putExtra("EXTRA_SAVED_URL", item.getAppraise_url());
        startActivity(intentCourse);
    }

    /**
     * Puts the fold arrow on the right of the toggle text, with bounds set so it is drawn.
     */
    private void setFoldArrow() {
        Drawable drawable = getResources().getDrawable(R.drawable.dialog_fold);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        look_all.setCompoundDrawables(null, null, drawable, null);
    }

    private void setUnFoldArrow() {
        Drawable drawable = getResources().getDrawable(R.drawable.dialog_unfold);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        look_all.setCompoundDrawables(null, null, drawable, null);
    }

    private void init() {
        // Two progress dialogs are kept apart. dialog covers loading, following, cancelling and
        // forwarding. mLoginDialog covers the agree/disagree flow, including uploads, and
        // endDecision closes it.
        dialog = DialogUtil.getprocessDialog(this, "请稍后...");
        mLoginDialog = DialogUtil.getprocessDialog(this, "请稍后...");
        info = AppLoader.getInstance().mUserInfo;
        mAuditId = getIntent().getStringExtra("audit_id");
        is_speak = getIntent().getBooleanExtra("is_speak", false);
        title.setText("审批详情");
        mOperate.setVisibility(View.VISIBLE);
        mOperate.setImageResource(R.drawable.menu_icon);
        // The menu button gets an explicit listener that calls the same onOperateClick handler the
        // annotation names.
        mOperate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onOperateClick(v);
            }
        });

        // When opened from a chat shortcut, the chat screen is started first. The detail request
        // below still runs, so this screen is filled in behind it.
        if (is_speak) {
            toSpeakActivity();
        }

        getApprovesdetail();
    }

    /**
     * URL of the picture shown as the main content image, set by initData. setAttachmentView
     * leaves any attachment with this URL out of the grid, so that picture is not shown twice.
     * While it is null, nothing is left out.
     */
    String content_imageurl;
    String content_imagename;

    /**
     * Fills the attachment grid. The list passed in is cleared and refilled with images first and
     * other files after, each group keeping its order. For example, [a.doc, b.jpg, c.pdf, d.png]
     * becomes [b.jpg, d.png, a.doc, c.pdf], so the caller's list ends up reordered too.
     */
    private void setAttachmentView(List<Attachment> list) {
        final List<Attachment> temp = new ArrayList<>();
        final List<Attachment> att_imagelist = new ArrayList<>();
        if (list == null || list.size() == 0) {
            layout_attachment.setVisibility(View.GONE);
            return;
        } else {
            layout_attachment.setVisibility(View.VISIBLE);
            List<Attachment> attachments = new ArrayList<>();
            List<Attachment> imageList = new ArrayList<>();
            for (Attachment attachment : list) {
                if (Util.isImage(attachment.getAttach_url())) {
                    if (attachment.getSource_type() != 0) {

                    }
                    imageList.add(attachment);
                } else {
                    attachments.add(attachment);
                }
            }
            list.clear();
            list.addAll(imageList);
            list.addAll(attachments);

            // temp holds every attachment except the main picture, and att_imagelist holds only
            // the images among them. Because images now come first, an image's position in temp
            // equals its position in att_imagelist.
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).getAttach_url().equals(content_imageurl)) {
                    temp.add(list.get(i));
                    if (Util.isImage(list.get(i).getAttach_url())) {
                        att_imagelist.add(list.get(i));
                    }
                }
            }

            if (temp.size() > 0) {
                ImageAdapter tempAdapter = new ImageAdapter(temp, this);
                gv_attachments.setAdapter(tempAdapter);
                gv_attachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The grid position is reused as the preview index, which is valid because
                        // of the images-first order. In [b.jpg, d.png, a.doc], tapping d.png at 1
                        // opens att_imagelist[1] = d.png. Non-image files go to the share or open
                        // menu with their name and URL.
                        if (Util.isImage(temp.get(position).getAttach_url())) {
                            showPrvImage(att_imagelist, position);
                        } else {
                            Util.showMenu(ApprovalDetailActivity.this, temp.get(position).getAttach_name(), temp.get(position).getAttach_url());
                        }
                    }
                });
            } else {
                // Happens when the only attachments were the main picture, for example a record
                // with just one image, so the grid would be empty.
                gv_attachments.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends every URL in list to the preview screen and starts at position. The nickname and uid
     * extras come from the tapped entry, so position must be a valid index into list.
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

    /**
     * Renders the header, main picture, follow icon, status stamp and bottom bar from item. The
     * action handlers call it again after changing item. Because it ends in setCountShow, the
     * buttons always match the latest flags.
     */
    private void initData() {
        mBottomView.setVisibility(View.VISIBLE);

        mBitmapUtils = Util.getBitmapUtils(this, R.drawable.talk_portrait);
        mBitmapUtils.display(head_image, item.getU_head_img());
        head_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ApprovalDetailActivity.this, ContactDetailActivity2.class);
                intent.putExtra("conIntentInteger", 0);
                intent.putExtra("account", item.getU_id());
                startActivity(intent);

            }
        });

        name.setText(item.getU_name());
        approval_classify.setText(item.getAudit_type_name());
        approval_classify.setBackgroundResource(R.drawable.textview_approval_classify_nomal);
        time.setText(Util.getTimeLine(item.getCreated_time()));
        audit_no.setText("审批单编号：" + item.getAudit_no());

        if (TextUtils.isEmpty(item.getAudit_title())) {
            mAuditTitle.setVisibility(View.GONE);
        } else {
            mAuditTitle.setVisibility(View.VISIBLE);
            mAuditTitle.setText(item.getAudit_title());
        }

        content.setText(item.getAudit_content());
        if (item.getAttachment_list().size() > 0) {
            final List<Attachment> imageList = new ArrayList<Attachment>();
            // Case 1: exactly one attachment, and it is an image with source_type 0. That image
            // becomes the main picture, and its name is stored in content_imagename, which only
            // this branch sets.
            if (item.getAttachment_list().size() == 1 && Util.isImage(item.getAttachment_list().get(0).getAttach_url()) && item.getAttachment_list().get(0).getSource_type() == 0) {
                content_imageurl = item.getAttachment_list().get(0).getAttach_url();
                content_imagename = item.getAttachment_list().get(0).getAttach_name();
                mBitmapUtils.display(attachment_image, content_imageurl);
                imageList.add(item.getAttachment_list().get(0));
                attachment_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPrvImage(imageList, 0);
                    }
                });
            } else {
                String image_url = "";
                // Case 2: images with source_type 0 are collected. The loop below overwrites
                // image_url on each match, so the main picture is the last one. With p1 and p2 it
                // shows p2.
                for (Attachment attachment : item.getAttachment_list()) {
                    if (Util.isImage(attachment.getAttach_url()) && attachment.getSource_type() == 0) {
                        imageList.add(attachment);
                    }
                }

                for (int i = 0; i < imageList.size(); i++) {
                    if (imageList.get(i).getSource_type() == 0) {
                        image_url = imageList.get(i).getAttach_url();
                    }
                }

                if (!TextUtils.isEmpty(image_url)) {
                    content_imageurl = image_url;
                    mBitmapUtils.display(attachment_image, content_imageurl);
                    attachment_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPrvImage(imageList, 0);
                        }
                    });
                } else {
                    // No image with source_type 0 was found, so the main picture view is hidden;
                    // non-image attachments still appear in the grid.
                    attachment_image.setVisibility(View.GONE);
                }
            }
        } else {
            attachment_image.setVisibility(View.GONE);
        }


        // The icon shows the opposite of the current state: a followed record shows the unfollow
        // icon.
        if (item.isIs_concern()) {
            favourite.setImageResource(R.drawable.favourite_cancel);
        } else {
            favourite.setImageResource(R.drawable.favourite_add);
        }
        // The activity itself is the click listener here. onClick sends every click it receives to
        // AddAttentionClick.
        favourite.setOnClickListener(this);

        // Stamps by status: 0 not yet handled, 10 agreed, 20 not agreed, 30 cancelled. Any other
        // value keeps the stamp from the previous render.
        if (item.getStatus() == 0) {
            approve_status.setImageResource(R.drawable.shenpi_stamp_not_dealwith);
        } else if (item.getStatus() == 10) {
            approve_status.setImageResource(R.drawable.shenpi_stamp_agree);
        } else if (item.getStatus() == 20) {
            approve_status.setImageResource(R.drawable.shenpi_stamp_not_agree);
        } else if (item.getStatus() == 30) {
            approve_status.setImageResource(R.drawable.shenpi_stamp_cancel);
        }

        // The count must be stored before setCountShow, which reads both it and the item flags.
        chatCount = item.getComm_count();
        setCountShow();
    }

    @OnClick(R.id.iv_speak_tag)
    private void onSpeak3Click(View view) {
        toSpeakActivity();
    }

    private void toSpeakActivity() {
        // Opens the comment chat for this record, using speak_type 2 and the audit id as the chat
        // key.
        Intent intent = new Intent();
        intent.setClass(this, ChatActivity.class);
        intent.putExtra("speak_id", mAuditId);
        intent.putExtra("speak_type", 2);
        startActivity(intent);
    }


    /**
     * The agree button changes meaning with the flags, and each flag is checked on its own. If
     * more than one flag is true, more than one action starts from a single tap. It does nothing
     * until item has loaded.
     */
    @OnClick(R.id.tv_agree)
    private void onAgreeClick(View v) {
        if (item != null) {
            if (item.isCan_cancel_by_myself()) {//只有一个审批人且其未处理时，申请人可以取消审批
                if (list.size() == 1 && list.get(0).getStatus() == 0) {
                    showCancelMenu();
                }
            }
            if (item.isCan_turn_next_audit_person()) {//改派下一个审批人
                // Reassign: contacts are opened with request code 100, and onActivityResult passes
                // the first chosen contact to alterAuditPerson.
                Intent intent = new Intent();
                intent.setClass(this, MailListActivity.class);
                intent.putExtra("executer_type", 2);
                startActivityForResult(intent, 100);
            }
            if (item.isCan_operation()) {//同意
                showApproveMenu(true);
            }
        }

    }

    @OnClick(R.id.layout_turn)
    private void onTurnClick(View v) {
        showApproveNext();
    }

    @OnClick(R.id.tv_disagree)
    private void onDisAgreeClick(View v) {
        // With operation rights the second button means disagree. Without them it is the
        // supplement button set up by setCountShow, so it opens the add-content screen.
        if (item.isCan_operation()) {
            showApproveMenu(false);//参数 false 表示不同意
        } else {
            Intent intent = new Intent(ApprovalDetailActivity.this, ApproveAddContent.class);
            intent.putExtra("audit_id", mAuditId);
            startActivity(intent);
        }

    }

    /**
     * Asks for confirmation before cancelling. The popup is 60% of the display width, for example
     * 648 px on a 1080 px display. Confirm dismisses it and then calls auditCancel.
     */
    private void showCancelMenu() {

        final View view = LayoutInflater.from(ApprovalDetailActivity.this).inflate(R.layout.popuwindow_confirm_or_cancel, null);
        View parent = LayoutInflater.from(ApprovalDetailActivity.this).inflate(R.layout.activity_approvaldetail, null);
        WindowManager wManager = getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();// 获取屏幕的宽度
        popupWindow = new PopupWindow(view, (int) (width * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("确定要取消审批吗？");
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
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
                auditCancel();
            }
        });

        /*
         * 设置点击popupwindow外屏幕其它地方消失
		 */
        PopupWindowUtil.setBackground(ApprovalDetailActivity.this);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupWindowUtil.restoreBackground(ApprovalDetailActivity.this);
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @OnClick(R.id.iv_operate)
    private void onOperateClick(View v) {
        // Builds the overflow menu only once item is loaded. The item ids 18, 193 and 20 are the
        // cases handled in onItemSelected, and the supplement entry is added only when the record
        // allows it.
        if (item != null) {
            PopupMenu menu = new PopupMenu(this, this, 160);
            menu.setOnItemSelectedListener(this);
            menu.add(18, R.string.send_to, R.drawable.approve_new_senders);
            menu.add(193, R.string.approve_number, R.drawable.approve_new_number);
            if (item.isCan_supplement()) {
                menu.add(20, R.string.approve_supply, R.drawable.shenpi_add);
            }
            menu.show(mOperate, 0, 15);
        }
    }

    @OnClick(R.id.iv_public_back)
    private void setBackClick(View v) {
        // Closes the screen without any confirmation.
        finish();
    }

    @Override
    public void onItemSelected(MenuItem menuItem) {
        // 18 opens the send-to list, and chatting there is turned off when the record is cancelled
        // (status 30). 20 opens the supplement screen. 193 opens the approval-number screen with
        // the record's number.
        switch (menuItem.getItemId()) {
            case 18:
                Intent intent = new Intent();
                intent.putExtra("approve_item", item.getAudit_id());
                if (item.getStatus() == 30) {//已取消
                    intent.putExtra("is_speak", false);
                } else {//其他都可以操作
                    intent.putExtra("is_speak", true);
                }

                intent.setClass(this, ApprovalPersonListActivity2.class);
                startActivity(intent);
                break;
            case 20:
                Intent intent1 = new Intent(this, ApproveAddContent.class);
                intent1.putExtra("audit_id", mAuditId);
                startActivity(intent1);
                break;
            case 193:
                Intent intent2 = new Intent();
                intent2.setClass(this, ApprovalNumberActivity.class);
                intent2.putExtra(Const.APPROVE_NO, item.getAudit_no());
                startActivity(intent2);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        AddAttentionClick();
    }

    private void showLoadFailLayout() {
        mLoadFailLayout.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
    }

    /**
     * Follow and unfollow both post to the same addconcern endpoint. On success the local flag and
     * icon flip from their current value, so the icon follows what the user saw before tapping.
     */
    private void AddAttentionClick() {
        dialog.show();
        HttpUtils mHttpUtils = new HttpUtils();
        String url = UrlUtils.getUrl("addconcern");
        ParamUtils params = new ParamUtils();
        params.addBizParam("source_id", item.getAudit_id());
        params.addBizParam("source_type", source_type);
        params.addBizParam("u_id", info.getUser_id());
        params.addBizParam("u_name", info.getTrue_name());
        mHttpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                if (Parser.isSuccess(responseInfo)) {
                    if (item.isIs_concern()) {
                        ToastUtils.show(ApprovalDetailActivity.this, "取消关注");
                        item.setIs_concern(false);
                        favourite.setImageResource(R.drawable.favourite_add);
                    } else {
                        ToastUtils.show(ApprovalDetailActivity.this, "关注成功");
                        item.setIs_concern(true);
                        favourite.setImageResource(R.drawable.favourite_cancel);
                    }
                } else {
                    // On a server-side error, the toast wording depends on whether the user was
                    // trying to unfollow or follow. The flag is left unchanged.
                    MobclickAgent.onEvent(ApprovalDetailActivity.this, "ApprovalDetailActivity----AddAttentionClick----" + Parser.getMsg(responseInfo.result));

                    if (item.isIs_concern()) {
                        ToastUtils.show(ApprovalDetailActivity.this, "取消关注失败");
                    } else {
                        ToastUtils.show(ApprovalDetailActivity.this, "关注失败");
                    }

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                MobclickAgent.onEvent(ApprovalDetailActivity.this, "ApprovalDetailActivity----AddAttentionClick----" + msg + "----" + error.getMessage());
                ToastUtils.show(ApprovalDetailActivity.this, R.string.request_failed);
            }
        });

    }

    /**
     * 申请人取消审批
     */
    private void auditCancel() {
        // The server's message is toasted whatever the result. Code 0 closes the screen, since the
        // record is no longer active; any other code only logs an analytics event.
        dialog.show();
        UserInfo info = AppLoader.getInstance().mUserInfo;
        HttpUtils httpUtils = new HttpUtils();
        String url = UrlUtils.getUrl("auditcancel");
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("audit_id", mAuditId);
        paramUtils.addBizParam("audit_content", "");
        paramUtils.addBizParam("u_id", info.getUser_id());
        httpUtils.send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
                ToastUtils.show(ApprovalDetailActivity.this, resp.getMsg());
                if (resp.getCode() == 0) {
                    finish();
                } else {
                    MobclickAgent.onEvent(ApprovalDetailActivity.this, "ApprovalDetailActivity----auditCancel----" + resp.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                MobclickAgent.onEvent(ApprovalDetailActivity.this, "ApprovalDetailActivity----auditCancel----" + s + "----" + e.getMessage());
                ToastUtils.show(ApprovalDetailActivity.this, R.string.request_failed);
            }
        });
    }

    @SuppressLint("InflateParams")
    private void showApproveMenu(final boolean agree) {
        view = LayoutInflater.from(ApprovalDetailActivity.this).inflate(R.layout.popuwindow_approve_deal, null);
        View parent = LayoutInflater.from(ApprovalDetailActivity.this).inflate(R.layout.activity_approvaldetail, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText content = (EditText) view.findViewById(R.id.content);
        final NoScroolGridView gridView = (NoScroolGridView) view.findViewById(R.id.popup_deal_grid);
        TextView confirm = (TextView) view.findViewById(R.id.sure);
        RelativeLayout choose_executer = (RelativeLayout) view.findViewById(R.id.layout_executer);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        if (!agree) {
            choose_executer.setVisibility(View.GONE);
            content.setText("不同意");
        } else {
            content.setText("同意");
        }
        if (item.getIs_entertain() == 1) {
            // 提供上传文件
            gridView.setVisibility(View.VISIBLE);
            // strList is rebuilt with only the "add" placeholder each time the popup opens, so
            // files picked in an earlier opening are dropped. The placeholder is always kept as
            // the last cell.
            strList = new ArrayList<>();
            strList.add("add");
            gridPhotoAdapter = new GridPhotoAdapter(ApprovalDetailActivity.this, strList, true);
            gridView.setAdapter(gridPhotoAdapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if ("add".equals(strList.get(position))) {
                        // strList counts the placeholder, so picking is allowed while there are at
                        // most 8 real files. With 9 files the size is 10 and the toast appears.
                        if (strList.size() < 10) {
                            showPopupwindow();
                        } else {
                            ToastUtils.show(ApprovalDetailActivity.this, "最多只能选择10个附件");
                        }
                    }
                }
            });
        }
        // Moves the cursor to the end of the pre-filled text so typing adds to it.
        content.setSelection(content.getText().toString().length());
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mLoginDialog is shown here and dismissed by agreeApprove or disagreeapprove.
                // approveAgree also dismisses it when it returns early on bad input.
                mLoginDialog.show();
                // imgUrls is reset for every confirm so that attachments uploaded on an earlier
                // attempt are not sent again. The placeholder is removed next, so the upload chain
                // sees only real files.
                imgUrls = new ArrayList<>();
                String str = content.getText().toString();
                if (item.getIs_entertain() == 1) {//招待申请
                    strList.remove("add");
                    if (strList.size() > 0) {//有附件，先上传
                        uploadImage(strList.get(0), 0, str, agree);
                    } else {//没有附件
                        approveAgree(str, agree);
                    }
                } else {
                    approveAgree(str, agree);
                }
            }

        });
        // Picking a next approver uses request code 10; onActivityResult stores it in mExecuter
        // and writes the name into this popup's view.
        choose_executer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ApprovalDetailActivity.this, MailListActivity.class);
                intent.putExtra("executer_type", 2);
                startActivityForResult(intent, 10);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The activity's onDismiss restores the window alpha, undoing setBackground below, however
        // the popup is closed.
        popupWindow.setOnDismissListener(this);
        setBackground();
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.HKDialogLoading);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Final step before the request. An empty agree comment becomes "同意" and an empty disagree
     * comment becomes "不同意". A comment containing U+FFFD, the Unicode replacement character, is
     * refused with a toast, and endDecision then restores the dialog and placeholder.
     */
    private void approveAgree(String str, boolean agree) {
        if (agree) {
            if (TextUtils.isEmpty(str)) {
                agreeApprove("同意");
            } else {
                if (str.contains("\uFFFD")) {
                    ToastUtils.show(this, "输入格式暂时不支持");
                    endDecision();
                    return;
                }
                if (TextUtils.isEmpty(str)) {
                    ToastUtils.show(this, "输入格式暂时不支持");
                    return;
                }
                agreeApprove(str);
            }
        } else {
            if (TextUtils.isEmpty(str)) {
                disagreeapprove(info.getUser_id(), info.getTrue_name(), "不同意");
            } else {
                disagreeapprove(info.getUser_id(), info.getTrue_name(), str);
            }
        }
    }

    /**
     * Closes the decision progress dialog and puts the "add" placeholder back if confirm had
     * removed it, so the grid can accept files again if the popup stays open. strList is null when
     * no entertainment popup has been opened, and then only the dialog is closed.
     */
    private void endDecision() {
        mLoginDialog.dismiss();
        if (strList != null && !strList.contains("add")) {
            strList.add("add");
            gridPhotoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uploads strList entries one at a time, starting at index. Each completion starts the next
     * index, and approveAgree runs once the last index finishes. For [a.jpg, b.pdf], a.jpg
     * finishes, b.pdf is sent, then the decision goes out with imgUrls holding whatever succeeded.
     */
    private void uploadImage(final String imageFile, final int index, final String str, final boolean agree) {
        long timestamp = System.currentTimeMillis();
        File file;
        String uploadUrl;
        String signSrc;
        // Non-image files go to the file endpoint with the oa_file signing string. Images go to
        // the picture endpoint with the oa_pic string, after PictureUtil turns the path into a
        // File.
        if (!Util.isImage(imageFile)) {
            signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
            uploadUrl = UrlUtils.getUploadFileUrl();
            file = new File(imageFile);
        } else {
            signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
            uploadUrl = UrlUtils.getUploadUrl();
            file = PictureUtil.bitmapToFile(imageFile);
        }

        // Entries containing "http" are not uploaded. The chain just moves to the next index, or
        // sends the decision when this is the last entry.
        if (imageFile.contains("http")) {
            if (index < strList.size() - 1) {
                uploadImage(strList.get(index + 1), index + 1, str, agree);
            } else if (index == strList.size() - 1) {
                approveAgree(str, agree);
            }
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("u", UrlUtils.getUploadUserId());
            // The signature is the MD5 of the format string filled with the upload user id, secret
            // and the same timestamp sent as "t".
            params.addBodyParameter(
                    "s",
                    MD5.encrypt(String.format(signSrc, UrlUtils.getUploadUserId(),
                            UrlUtils.getUploadSecret(), String.valueOf(timestamp))));
            params.addBodyParameter("t", String.valueOf(timestamp));
            params.addBodyParameter("file", file);

            com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, uploadUrl, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Gson gson = new Gson();
                    UploadInfo upload = gson.fromJson(responseInfo.result, UploadInfo.class);
                    // State 1 means the upload worked. The returned name, extension and URL become
                    // an Attachment with source_type 1, which is added to imgUrls for agreeApprove
                    // to send.
                    if (upload.getState() == 1) {
                        Attachment attachment = new Attachment();
                        attachment.setAttach_name(upload.getName());
                        attachment.setAttach_suffix(upload.getExt());
                        attachment.setAttach_url(upload.getUrl());
                        attachment.setCreated_time(Util.getCurrenttime());
                        attachment.setSource_type(1);
                        imgUrls.add(attachment);

                        if (index == strList.size() - 1) {
                            approveAgree(str, agree);
                        }
                    } else {
                        MobclickAgent.onEvent(ApprovalDetailActivity.this, "ApprovalDetailActivity----uploadImages----" + Parser.getMsg(responseInfo.result));
                        ToastUtils.show(ApprovalDetailActivity.this, "上传失败,index=" + index + Parser.getMsg(responseInfo.result));
                        // A rejected upload on the last entry still sends the decision, without
                        // that file. A rejected upload on an earlier entry falls through to the
                        // next-index check below.
                        if (index == strList.size() - 1) {
                            approveAgree(str, agree);
                        }
                    }
                    // This check is exclusive with the last-index checks above, so each success
                    // callback either continues the chain or ends it, never both.
                    if (index < strList.size() - 1) {
                        uploadImage(strList.get(index + 1), index + 1, str, agree);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // A network failure on the last entry only dismisses the progress dialog and
                    // restores the "add" placeholder; approveAgree is never called, so the
                    // decision is dropped. A failure on an earlier entry moves on, and that file's
                    // attachment is left out.
                    if (index < strList.size() - 1) {
                        uploadImage(strList.get(index + 1), index + 1, str, agree);
                    } else {
                        endDecision();
                    }
                    MobclickAgent.onEvent(ApprovalDetailActivity.this, "ApprovalDetailActivity----uploadImg----" + msg + "----" + error.getMessage());
                }
            });
        }
    }

    /**
     * Offers three sources for a new attachment: 0 the picture selector with request code 5, 1 the
     * file picker at its default root, and 2 the picker rooted at Const.FILE_DOWN.
     */
    private void showPopupwindow() {
        final ButtomMenuDialog dialog = new ButtomMenuDialog(this, Const.OPERATOR_FILE, false);
        dialog.show();
        dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // max_num starts as the number of real files (the size minus the placeholder) and
                // becomes the number still allowed. With 3 files, 10 - 3 = 7 is passed to the
                // picture selector. The menu closes only when a source was offered.
                int max_num = strList.size() - 1;
                if (max_num < 10) {
                    max_num = 10 - max_num;
                    switch (position) {
                        case 0:
                            Intent intent = new Intent();
                            intent.setClass(ApprovalDetailActivity.this, SelectPictureActivity.class);
                            intent.putExtra("intent_max_num", max_num);
                            startActivityForResult(intent, 5);
                            break;
                        case 1:
                            showFilePicker("");
                            break;
                        case 2:
                            showFilePicker(Const.FILE_DOWN);
                            break;

                    }
                    dialog.dismiss();
                } else {
                    ToastUtils.show(getApplicationContext(), "您选择的文件太多了");
                }
            }
        });
    }

    private void showFilePicker(String path) {
        // Picks a single file. It shows hidden directories only if setShowHideDir is changed, and
        // uses path as the root when one is given.
        FilePicker filePicker = new FilePicker(this, 1);
        if (!TextUtils.isEmpty(path)) {
            filePicker.setRootPath(path);
        }
        filePicker.setShowHideDir(false);
        filePicker
                .setOnFilePickListener(new FilePicker.OnFilePickListener() {
                    @Override
                    public void onFilePicked(String currentPath) {
                        // A path already in strList is refused, as is a format
                        // Util.isCanUploadFile rejects. Otherwise the placeholder is removed, the
                        // path added, the list reordered by Util.rankList, and "add" appended
                        // again so it stays last.
                        if (strList.contains(currentPath)) {
                            ToastUtils
                                    .show(ApprovalDetailActivity.this, "已选择该文件");
                        } else if (!Util.isCanUploadFile(currentPath)) {
                            ToastUtils.show(ApprovalDetailActivity.this,
                                    "请选择正确的文件格式上传");
                        } else {
                            strList.remove("add");
                            strList.add(currentPath);
                            rankList.clear();
                            rankList = Util.rankList(strList);
                            strList.clear();
                            strList.addAll(rankList);
                            strList.add("add");
                            gridPhotoAdapter.notifyDataSetChanged();
                        }

                    }
                });
        filePicker.show();
    }

    @SuppressLint("InflateParams")
    private void showApproveNext() {

        view = LayoutInflater.from(ApprovalDetailActivity.this).inflate(R.layout.popuwindow_approve_deal, null);
        View parent = LayoutInflater.from(ApprovalDetailActivity.this).inflate(R.layout.activity_approvaldetail, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText content = (EditText) view.findViewById(R.id.content);
        TextView confirm = (TextView) view.findViewById(R.id.sure);
        RelativeLayout choose_executer = (RelativeLayout) view.findViewById(R.id.layout_executer);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        content.setText("转审批");
        content.setSelection(content.getText().toString().length());
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExecuter == null) {
                    ToastUtils.show(ApprovalDetailActivity.this, "请选择下一个审批人");
                } else {
                    String str = content.getText().toString().trim();
                    if (TextUtils.isEmpty(str)) {
                        nextAuditPerson("转审批人");
                    } else {
                        nextAuditPerson(str);
                    }
                }


            }

        });
        choose_executer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The applicant's id is stored globally before the contact list opens.
                // onActivityResult clears it again when request 10 returns OK.
                AppLoader.approve_sender_id = item.getU_id();

                Intent intent = new Intent();
                intent.setClass(ApprovalDetailActivity.this, MailListActivity.class);
                intent.putExtra("executer_type", 2);
                startActivityForResult(intent, 10);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(this);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.HKDialogLoading);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        setBackground();
    }

    /*
     * 设置弹出框弹出的时候背景变暗
	 */
    private void setBackground() {
        // Dims the whole activity window to 65% opacity while a bottom popup is open.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.65f;
        getWindow().setAttributes(params);
    }

    /*
     * 弹出框所回复的原背景
	 */
    private void restoreBackground() {
        // Resets the window to full opacity; onDismiss calls it when a popup that uses the
        // activity as its dismiss listener closes.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 调节透明度
        params.alpha = 1f;
        // 重新设置
        getWindow().setAttributes(params);
    }

    @Override
    public void onDismiss() {
        restoreBackground();
    }

    /**
     * Sends an agree decision. When a next approver is set, that person must be neither the
     * applicant (an empty applicant id is refused as well) nor the current user, and a refusal
     * stops at endDecision. Without one, the next-executer fields are sent empty.
     */
    private void agreeApprove(final String content) {
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("audit_id", mAuditId);
        paramUtils.addBizParam("audit_content", content);
        UserInfo info = AppLoader.getInstance().mUserInfo;
        if (mExecuter != null) {
            if (TextUtils.isEmpty(item.getU_id()) || item.getU_id().equals(mExecuter.getExecuter_id())) {
                ToastUtils.show(this, "审批人不能选择请求审批人");
                endDecision();
                return;
            }
            if (info.getUser_id().equals(mExecuter.getExecuter_id())) {
                ToastUtils.show(this, "不能再选择自己作为审批人");
                endDecision();
                return;
            }
            paramUtils.addBizParam("next_executer_id", mExecuter.getExecuter_id());
            paramUtils.addBizParam("next_executer_name", mExecuter.getExecuter_name());
            paramUtils.addBizParam("next_executer_login_id", mExecuter.getExecuter_login_id());
        } else {
            paramUtils.addBizParam("next_executer_id", "");
            paramUtils.addBizParam("next_executer_name", "");
            paramUtils.addBizParam("next_executer_login_id", "");
        }
        // Uploaded attachments go as a JSON array, and an empty string is sent when there are
        // none.
        paramUtils.addBizParam("attachment_list", imgUrls.size() > 0 ? getAttachment(imgUrls) : "");
        paramUtils.addBizParam("u_id", info.getUser_id());
        paramUtils.addBizParam("u_name", info.getTrue_name());
        String url = UrlUtils.getUrl("agreeApprove");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // endDecision runs before the result is checked, so the dialog closes and the
                // placeholder returns on both server success and error. A server message
                // containing "Incorrect string" is shown as the unsupported-format toast.
                endDecision();
                RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
                ToastUtils.show(getApplicationContext(), resp.getMsg().contains("Incorrect string") ? "输入格式暂时不支持" : resp.getMsg());
                // On code 0 the local model is updated instead of reloading: status 10, operation
                // right removed, and the first approver marked agreed if it is the current user. A
                // chosen next approver is added at index 0 as pending, matching the list's
                // first-entry-is-current order.
                if (resp.getCode() == 0) {
                    popupWindow.dismiss();
                    item.setCan_operation(false);
                    item.setStatus(10);// 同意
                    UserInfo info = AppLoader.getInstance().mUserInfo;
                    // 只检查列表中的第一个审批人
                    Iterator<AuditPerson> iterator = item.getAudit_person_list().iterator();
                    if (iterator.hasNext()) {
                        AuditPerson person = iterator.next();
                        if (info.getUser_id().equals(person.getExecuter_id())) {
                            person.setStatus(10);
                            person.setAudit_content(content);
                            person.setAudit_time(Util.getCurrenttime());
                        }
                    }
                    if (mExecuter != null) {
                        AuditPerson auditPerson = new AuditPerson();
                        auditPerson.setAudit_content("");
                        auditPerson.setExecuter_head_img(mExecuter.getImg());
                        auditPerson.setExecuter_id(mExecuter.getExecuter_id());
                        auditPerson.setExecuter_name(mExecuter.getExecuter_name());
                        auditPerson.setStatus(0);
                        item.getAudit_person_list().add(0, auditPerson);
                    }
                    // initData redraws the header, stamp and buttons from the changed item, and
                    // the adapter refresh shows the edited approver rows. The attachment grid is
                    // not rebuilt.
                    initData();
                    adapter.notifyDataSetChanged();

                } else {
                    MobclickAgent.onEvent(ApprovalDetailActivity.this, "ApprovalDetailActivity----agreeApprove----" + Parser.getMsg(responseInfo.result));
                    ToastUtils.show(ApprovalDetailActivity.this, Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                endDecision();
                MobclickAgent.onEvent(ApprovalDetailActivity.this, "ApprovalDetailActivity----agreeApprove----" + s + "----" + e.getMessage());
                ToastUtils.showCenter(getApplicationContext(), "请求失败");
            }
        });
    }

    /**
     * Sends a disagree decision for the given user. On code 0 the record becomes status 20, both
     * the operation and reassign rights are removed, and the first approver is marked 20 with the
     * comment and time if its id equals uid.
     */
    private void disagreeapprove(final String uid, String uname, final String content) {
        mLoginDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("audit_id", mAuditId);
        paramUtils.addBizParam("audit_content", content);
        paramUtils.addBizParam("u_id", uid);
        paramUtils.addBizParam("u_name", uname);
        String url = UrlUtils.getUrl("disagreeapprove");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                endDecision();
                RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
                ToastUtils.show(getApplicationContext(), resp.getMsg());

                if (resp.getCode() == 0) {
                    popupWindow.dismiss();
                    item.setCan_operation(false);
                    item.setCan_turn_next_audit_person(false);
                    item.setStatus(20);
                    List<AuditPerson> auditPersons = item.getAudit_person_list();
                    // 只检查列表中的第一个审批人
                    Iterator<AuditPerson> iterator = auditPersons.iterator();
                    if (iterator.hasNext()) {
                        AuditPerson auditPerson = iterator.next();
                        if (uid.equals(auditPerson.getExecuter_id())) {
                            auditPerson.setStatus(20);
                            auditPerson.setAudit_content(content);
                            auditPerson.setAudit_time(Util.getCurrenttime());
                        }
                    }

                    // list is taken from the item again before initData, so onAgreeClick's checks
                    // use the updated approver list.
                    list = item.getAudit_person_list();
                    initData();
                    adapter.notifyDataSetChanged();

                } else {
                    MobclickAgent.onEvent(ApprovalDetailActivity.this, "ApprovalDetailActivity----disagreeapprove----" + Parser.getMsg(responseInfo.result));
                    ToastUtils.show(ApprovalDetailActivity.this, Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                endDecision();
                MobclickAgent.onEvent(ApprovalDetailActivity.this, "ApprovalDetailActivity----disagreeapprove----" + s + "----" + e.getMessage());
                ToastUtils.showCenter(getApplicationContext(), "请求失败");
            }
        });
    }

    /**
     * Attachments returned by the upload chain for the current confirm; confirm clears it, and
     * agreeApprove turns it into JSON.
     */
    private List<Attachment> imgUrls = new ArrayList<Attachment>();
    private Dialog mLoginDialog;

    /**
     * 上传附件返回的图片,整理成JSONArray
     */
    private JSONArray getAttachment(List<Attachment> list) {
        // Copies six fields of each attachment into a JSON object. If any put throws, the method
        // returns null instead of a partial array.
        JSONArray array = null;
        try {
            array = new JSONArray();
            JSONObject map;
            for (Attachment attachment : list) {
                map = new JSONObject();
                map.put("attach_id", attachment.getAttach_id());
                map.put("attach_name", attachment.getAttach_name());
                map.put("attach_type", attachment.getAttach_type());
                map.put("attach_url", attachment.getAttach_url());
                map.put("source_type", attachment.getSource_type());
                map.put("attach_suffix", attachment.getAttach_suffix());
                array.put(map);
            }
        } catch (JSONException e) {
            array = null;
        }
        return array;
    }

    /**
     * Forwards the record to mExecuter, so callers must have set it; showApproveNext checks this.
     * On code 0 all three rights are removed and the current first entry records the next
     * approver's name.
     */
    public void nextAuditPerson(final String str) {
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils utils = new ParamUtils();
        UserInfo info = AppLoader.getInstance().mUserInfo;
        utils.addBizParam("audit_id", mAuditId);
        utils.addBizParam("audit_content", str);
        utils.addBizParam("u_id", info.getUser_id());
        utils.addBizParam("u_name", info.getTrue_name());
        utils.addBizParam("next_executer_id", mExecuter.getExecuter_id());
        utils.addBizParam("next_executer_name", mExecuter.getExecuter_name());
        String url = UrlUtils.getUrl("nextauditperson");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, utils.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
                ToastUtils.show(ApprovalDetailActivity.this, resp.getMsg());
                if (resp.getCode() == 0) {
                    popupWindow.dismiss();
                    item.setCan_operation(false);
                    item.setCan_cancel_by_myself(false);
                    item.setCan_turn_next_audit_person(false);
                    item.getAudit_person_list().get(0).setNext_executer_name(mExecuter.getExecuter_name());
                    UserInfo info = AppLoader.getInstance().mUserInfo;
                    // 只检查列表中的第一个审批人
                    Iterator<AuditPerson> iterator = item.getAudit_person_list().iterator();
                    if (iterator.hasNext()) {
                        AuditPerson person = iterator.next();
                        // The current user's entry is marked 40 with the comment and time, then
                        // the new approver is added in front as pending (status 0).
                        if (info.getUser_id().equals(person.getExecuter_id())) {
                            person.setStatus(40);
                            person.setAudit_content(str);
                            person.setAudit_time(Util.getCurrenttime());
                        }
                    }
                    if (mExecuter != null) {
                        AuditPerson auditPerson = new AuditPerson();
                        auditPerson.setAudit_content("");
                        auditPerson.setExecuter_head_img(mExecuter.getImg());
                        auditPerson.setExecuter_id(mExecuter.getExecuter_id());
                        auditPerson.setExecuter_name(mExecuter.getExecuter_name());
                        auditPerson.setStatus(0);
                        item.getAudit_person_list().add(0, auditPerson);
                    }
                    initData();
                    adapter.notifyDataSetChanged();
                } else {
                    MobclickAgent.onEvent(ApprovalDetailActivity.this, "ApprovalDetailActivity----nextAuditPerson----" + Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                MobclickAgent.onEvent(ApprovalDetailActivity.this, "ApprovalDetailActivity----nextAuditPerson----" + s + "----" + e.getMessage());
                dialog.dismiss();
            }
        });

    }

    /**
     * Reassigns the pending approver to the contact chosen through request 100. On code 0 the
     * record goes back to status 0, all three rights are removed, and the contact is added at
     * index 0 as a pending approver.
     */
    public void alterAuditPerson(final ContactUserInfo contactUserInfo) {
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils utils = new ParamUtils();
        UserInfo info = AppLoader.getInstance().mUserInfo;
        utils.addBizParam("audit_id", mAuditId);
        utils.addBizParam("u_id", info.getUser_id());
        utils.addBizParam("next_executer_id", contactUserInfo.getId());
        utils.addBizParam("next_executer_login_id", contactUserInfo.getLogin_id());
        utils.addBizParam("next_executer_name", contactUserInfo.getName());
        String url = UrlUtils.getUrl("alterperson");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, utils.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
                ToastUtils.show(ApprovalDetailActivity.this, resp.getMsg());
                if (resp.getCode() == 0) {
                    item.setStatus(0);
                    item.setCan_cancel_by_myself(false);
                    item.setCan_turn_next_audit_person(false);
                    item.setCan_operation(false);
                    if (contactUserInfo != null) {
                        AuditPerson auditPerson = new AuditPerson();
                        auditPerson.setAudit_content("");
                        auditPerson.setExecuter_head_img(contactUserInfo.getAvatar());
                        auditPerson.setExecuter_id(contactUserInfo.getId());
                        auditPerson.setExecuter_name(contactUserInfo.getName());
                        auditPerson.setStatus(0);
                        item.getAudit_person_list().add(0, auditPerson);
                    }
                    initData();
                    adapter.notifyDataSetChanged();
                } else {
                    MobclickAgent.onEvent(ApprovalDetailActivity.this, "ApprovalDetailActivity----alterAuditPerson----" + Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                MobclickAgent.onEvent(ApprovalDetailActivity.this, "ApprovalDetailActivity----alterAuditPerson----" + s + "----" + e.getMessage());
                dialog.dismiss();
            }
        });

    }


    /**
     * Adapter of the attachment grid in the decision popup; it shows strList and is told about
     * every change.
     */
    private GridPhotoAdapter gridPhotoAdapter;
    /**
     * strList holds the pending local or remote paths plus the trailing "add" cell, and it is null
     * until an entertainment decision popup opens. rankList is scratch space for reordering.
     */
    private List<String> strList, rankList = new ArrayList<>();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 (reassign): only the first selected contact is used, and an empty or missing
        // selection does nothing.
        if (requestCode == 100 && resultCode == RESULT_OK) {//改派下一个处理人
            @SuppressWarnings("unchecked")
            List<ContactUserInfo> list = (List<ContactUserInfo>) data
                    .getSerializableExtra("select_contact");
            if (list == null || list.size() == 0) {
                return;
            }
            alterAuditPerson(list.get(0));
        }

        // Request 10 (next approver): the first contact becomes mExecuter, and its name is written
        // into the popup currently held in view.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            AppLoader.approve_sender_id = "";
            @SuppressWarnings("unchecked")
            List<ContactUserInfo> mChoose = (List<ContactUserInfo>) data
                    .getSerializableExtra("select_contact");
            if (mChoose != null && mChoose.size() > 0) {
                mExecuter = new Executer();
                mExecuter.setExecuter_id(mChoose.get(0).getId());
                mExecuter.setExecuter_name(mChoose.get(0).getName());
                mExecuter.setExecuter_login_id(mChoose.get(0).getLogin_id());
                mExecuter.setImg(mChoose.get(0).getAvatar());
                TextView tv_executer = (TextView) view.findViewById(R.id.tv_executer);
                tv_executer.setText("下一个审批人: " + mChoose.get(0).getName());
            }
        }

        // Request 5 (pictures): the placeholder is removed, the chosen paths are added and
        // reordered with Util.rankList, and "add" is appended again as the last cell. It is only
        // reachable from the entertainment grid, where strList is set.
        if (requestCode == 5
                && resultCode == RESULT_OK) {

            strList.remove("add");
            @SuppressWarnings("unchecked")
            List<String> selectedPicture = (ArrayList<String>) data
                    .getSerializableExtra("intent_selected_picture");

            strList.addAll(selectedPicture);
            rankList.clear();
            rankList = Util.rankList(strList);
            strList.clear();
            strList.addAll(rankList);
            strList.add("add");
            gridPhotoAdapter.notifyDataSetChanged();
        }
    }
}
