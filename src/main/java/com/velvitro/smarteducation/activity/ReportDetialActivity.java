/*
 * Shows one work report fetched from the server by its id and lets the user follow or unfollow it,
 * open its chat, list its receivers or change its recipients. onCreate injects the views and reads
 * the intent extras through initDate. onResume then requests the detail each time the screen comes
 * to the foreground, and the success callback stores the parsed report in `bean` and hands off to
 * setdata to fill the header, type badge, content, follow icon, comment badge and attachment grid.
 * The follow toggle, setFavourite and the change-recipient menu item all read `bean`, so they rely
 * on a load having succeeded. A change-recipient screen that returns RESULT_OK for request code 9
 * triggers another load.
 */
package com.velvitro.smarteducation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ImageAdapter;
import com.velvitro.smarteducation.bean.Attachment;
import com.velvitro.smarteducation.bean.ReportDetailbean;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircularImage;
import com.velvitro.smarteducation.widget.MenuItem;
import com.velvitro.smarteducation.widget.NoScroolGridView;
import com.velvitro.smarteducation.widget.PopupMenu;
import com.velvitro.smarteducation.widget.text.TVGlobalLayoutListener;
import com.lidroid.xutils.BitmapUtils;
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

/**
 * The layout is set through the xUtils ContentView annotation, and the ViewInject fields below
 * stay null until ViewUtils.inject runs in onCreate.
 */
@ContentView(R.layout.activity_report_detail)
public class ReportDetialActivity extends BaseActivity implements View.OnClickListener, PopupMenu.OnItemSelectedListener{
    @ViewInject(R.id.favourite)
    private ImageView favourite;
    @ViewInject(R.id.head_image)
    private CircularImage mHeaderImage;
    @ViewInject(R.id.name)
    private TextView tvName;
    @ViewInject(R.id.date)
    private TextView tvDate;
    @ViewInject(R.id.report_classify)
    private TextView tvClassify;
    @ViewInject(R.id.tv_contnent)
    private TextView tvContnent;
    @ViewInject(R.id.line)
    private View line;
    @ViewInject(R.id.attach_layout)
    private ViewGroup attach_layout;
    @ViewInject(R.id.tv_public_title)
    private TextView title;
    @ViewInject(R.id.iv_operate)
    private ImageView mOperate;//菜单按钮
    private BitmapUtils mbitmapUtils;
    private Dialog dialog;//加载进度条提示dialog
    @ViewInject(R.id.attach_count)
    private TextView attach_count;
    @ViewInject(R.id.chat_count)
    private TextView chat_count;
    /**
     * Starts empty and is replaced by the report's own list after each successful load.
     */
    List<Attachment> attachment_list = new ArrayList<>();
    @ViewInject(R.id.gv_attachments)
    private NoScroolGridView gv_attachments;
    @ViewInject(R.id.tv_empty)
    private TextView mEmptyView;
    /**
     * Stays null until a load succeeds with a parsed entity; every later use of the report's
     * fields goes through this reference.
     */
    private ReportDetailbean bean;
    private String report_id;
    @ViewInject(R.id.scroll_layout)
    private ScrollView scroll_layout;
    /**
     * Read from the "is_speak" intent extra; when true, the chat screen is opened straight away on
     * top of this one.
     */
    private  boolean is_speak = false; //是否跳转发言页面
    /**
     * Sent as the source_type parameter of the follow request.
     */
    private int  source_type = 40;//参数
    /**
     * Copied from the report's comm_count in setdata and drives the red badge in setCountShow.
     */
    private int chatCount = 0;
    @ViewInject(R.id.speak)
    private LinearLayout speak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initDate, which already calls setters on the injected title, favourite
        // and mOperate views; it also binds the OnClick-annotated methods.
        ViewUtils.inject(this);
        initDate();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //网络请求得到数据
        getReportDetailData();
    }

    private void initDate(){
        title.setText("汇报详情");
        favourite.setOnClickListener(this);
        mOperate.setImageResource(R.drawable.menu_icon);
        mOperate.setVisibility(View.VISIBLE);
        // One dialog instance is reused, shown at the start of every detail request and dismissed
        // by its callbacks.
        dialog = new DialogUtil().getprocessDialog(this, "数据加载中...");
        // The same id is used for the detail URL, the chat screen and the receiver list.
        report_id = getIntent().getStringExtra("report_id");
        mbitmapUtils = Util.getBitmapUtils(this, R.drawable.talk_portrait);
       is_speak = getIntent().getBooleanExtra("is_speak",false);
        // report_id is already read at this point, so the chat screen gets the right id even
        // though the report itself has not loaded yet.
        if(is_speak){
            toSpeakActivity();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.favourite:
                AddAttentionClick();
                break;
        }

    }
    @OnClick(R.id.speak)
    private void onSpeakClick(View view) {
        toSpeakActivity();
    }
    private void toSpeakActivity(){
        Intent intent = new Intent();
        intent.setClass(this, ChatActivity.class);
        intent.putExtra("speak_id", report_id);
        intent.putExtra("speak_type", 5);
        startActivity(intent);
    }
    //得到当前汇报的详细内容
    private  void getReportDetailData() {
        // Every exit of both callbacks below dismisses this dialog, including the early return
        // taken when no entity is parsed.
        dialog.show();
        UserInfo info = AppLoader.getInstance().getmUserInfo();
        HttpUtils httpUtils = new HttpUtils();
        // The URL combines the action name, the report id and the current user's id, so the server
        // can answer per user.
        String url = UrlUtils.getUrl("getworkdetail", report_id, info.getUser_id());
         httpUtils.send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (Parser.isSuccess(responseInfo)) {
                    bean = Parser.toDataEntity(responseInfo, ReportDetailbean.class);
                    // A successful response with no parsable entity is treated as lacking
                    // permission, and the screen closes after a toast.
                    if(bean==null){
                        ToastUtils.show(getApplicationContext(),"你没有查看当前汇报的权限");
                        finish();
                        dialog.dismiss();
                        return;
                    }
                    attachment_list = bean.getAttachment_list();
                    // Hides the whole attachment section when there are no attachments; setdata
                    // likewise shows the separator and count only for a non-empty list.
                    if (attachment_list.size() == 0) {
                        attach_layout.setVisibility(View.GONE);
                    }
                    setdata();
                }else {
                    // Only error code 305 changes the screen: it hides the menu button and speak
                    // bar and shows the explanatory text in the empty view. Any other error code
                    // just dismisses the dialog.
                    if(Parser.getErrorCode(responseInfo) == 305){
                        findViewById(R.id.iv_operate).setVisibility(View.INVISIBLE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        speak.setVisibility(View.GONE);
                        mEmptyView.setText("当前汇报已被取消或您不在此查看范围，无法查看具体内容！");
                    }
                }
                dialog.dismiss();
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(ReportDetialActivity.this, msg);//失败提示
                // The failure message and exception text are also logged as a Umeng analytics
                // event.
                MobclickAgent.onEvent(ReportDetialActivity.this,"ReportDetialActivity----getReportDetailData----"+msg+"----"+error.getMessage());
                dialog.dismiss();
            }
        });
    }

    //设置关注//取消关注
    private void AddAttentionClick() {
        UserInfo info = AppLoader.getInstance().getmUserInfo();
        HttpUtils mHttpUtils = new HttpUtils();
        String url = UrlUtils.getUrl("addconcern");
        ParamUtils params = new ParamUtils();
        // Reads the id from the loaded report, so this request needs `bean` to be set.
        params.addBizParam("source_id", bean.getReport_id());
        params.addBizParam("source_type", source_type);
        params.addBizParam("u_id", info.getUser_id());
        params.addBizParam("u_name", info.getTrue_name());
        mHttpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The same endpoint both follows and unfollows. Which message appears depends on
                // the local flag before it flips. Example: with is_concern true, success shows the
                // cancel toast, sets the flag to false and swaps the icon to favourite_add, all
                // without reloading.
                if (Parser.isSuccess(responseInfo)) {
                    if (bean.isIs_concern()) {
                        ToastUtils.show(ReportDetialActivity.this, "取消关注");
                        bean.setIs_concern(false);
                        setFavourite();

                    } else {
                        ToastUtils.show(ReportDetialActivity.this, "关注成功");
                        bean.setIs_concern(true);
                        setFavourite();
                    }
                } else {
                    // On a server-side failure the flag and icon stay unchanged, and only the
                    // wording of the toast follows the current state.
                    if (bean.isIs_concern()) {
                        ToastUtils.show(ReportDetialActivity.this, "取消关注失败");
                    } else {
                        ToastUtils.show(ReportDetialActivity.this, "关注失败");
                    }

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                MobclickAgent.onEvent(ReportDetialActivity.this,"ReportDetialActivity----AddAttentionClick----"+msg+"----"+error.getMessage());
                ToastUtils.show(ReportDetialActivity.this, msg);
            }
        });
    }

    /**
     * When the report is followed, the icon offers cancelling; when it is not, the icon offers
     * adding.
     */
    private void setFavourite(){
        if (bean.isIs_concern()) {
            favourite.setImageResource(R.drawable.favourite_cancel);
        } else {
            favourite.setImageResource(R.drawable.favourite_add);
        }
    }

    private void setdata(){
        scroll_layout.setVisibility(View.VISIBLE);
        // The head image doubles as a link, opening the author's contact page with the author's
        // u_id as "account".
        mbitmapUtils.display(mHeaderImage, bean.getU_head_img());
        mHeaderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportDetialActivity.this, ContactDetailActivity2.class);
                intent.putExtra("conIntentInteger", 0);
                intent.putExtra("account", bean.getU_id());
                startActivity(intent);
            }
        });
        tvName.setText(bean.getU_name());
        // Drops the last three characters of the creation time. For example, a value ending in
        // "12:34:56" is shown ending in "12:34".
        tvDate.setText("汇报于 " + bean.getCreated_time().substring(0, bean.getCreated_time().length() - 3));
        // Report types 1, 2 and 3 choose the day, week and month label, colour and rounded
        // background. Any other value leaves the badge as the layout defines it.
        int type = bean.getReport_type();
        if (type==1){
            tvClassify.setText("日报");
            // The colour resource is read as a string and parsed, so it must hold a form
            // Color.parseColor accepts, such as "#RRGGBB".
            tvClassify.setTextColor(Color.parseColor(getResources().getString(R.color.report_day)));
            tvClassify.setBackgroundResource(R.drawable.day_report_type_shape_corner_round);
        }else if (type==2){
            tvClassify.setText("周报");
            tvClassify.setBackgroundResource(R.drawable.week_report_type_shape_corner_round);
            tvClassify.setTextColor(Color.parseColor(getResources().getString(R.color.report_week)));
        }else if (type==3){
            tvClassify.setText("月报");
            tvClassify.setBackgroundResource(R.drawable.month_report_type_shape_corner_round);
            tvClassify.setTextColor(Color.parseColor(getResources().getString(R.color.report_month)));
        }
        tvContnent.setText(bean.getReport_content());// 设置文本内容
        tvContnent.getViewTreeObserver().addOnGlobalLayoutListener(new TVGlobalLayoutListener(tvContnent));

        // 设置是否关注
        setFavourite();
        if (bean.getAttachment_list().size()!=0){
            line.setVisibility(View.VISIBLE);
            attach_count.setText("附件(共"+bean.getAttachment_list().size()+"个)");
        }
         // setAttachmentView reorders this list in place, so after the call the report's own list
         // holds images first.
         setAttachmentView(bean.getAttachment_list());

         chatCount = bean.getComm_count();
         setCountShow();
    }

//设置未读评论数量显示
    private void setCountShow(){

        // A positive count shows the number on a red circle; zero or less hides the badge.
        if (chatCount > 0) {
            chat_count.setBackgroundResource(R.drawable.textview_bg_red_corcle);
            chat_count.setText(String.valueOf(chatCount));
        }else{
            chat_count.setVisibility(View.GONE);
        }
    }
    // 设置附件
    private void setAttachmentView(List<Attachment> list) {
        // Splits the attachments by whether Util.isImage accepts the URL, then refills the passed
        // list with images first, keeping each group's order. This puts grid positions 0 to
        // imageList.size()-1 exactly on the images, which the click listener relies on.
        List<Attachment> attachments = new ArrayList<Attachment>();
        final List<Attachment> imageList = new ArrayList<>();

        for (Attachment attachment : list) {
            if (Util.isImage(attachment.getAttach_url())) {
                imageList.add(attachment);
            } else {
                attachments.add(attachment);
            }
        }
        // Mutates the caller's list rather than a copy. Example: [doc, imgA, imgB] becomes [imgA,
        // imgB, doc], and tapping position 2 opens the menu for the doc.
        list.clear();
        list.addAll(imageList);
        list.addAll(attachments);
        if (list.size() > 0) {
            ImageAdapter tempAdapter = new ImageAdapter(list, this);
            gv_attachments.setAdapter(tempAdapter);
            gv_attachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // 如果是图片类型，跳转至图片预览
                    if (position < imageList.size()) {
                        showPrvImage(imageList, position);
                    } else {
                        // Non-image positions index the reordered list directly and pass that
                        // attachment's name and URL to Util.showMenu.
                        Util.showMenu(ReportDetialActivity.this,list.get(position).getAttach_name(), list.get(position).getAttach_url());
                    }
                }
            });
        } else {
            gv_attachments.setVisibility(View.GONE);
        }
    }

    /**
     * `position` indexes imageList, not the full attachment list. All image URLs are passed so the
     * preview can page between them, starting at the tapped one.
     */
    private void showPrvImage(List<Attachment> imageList, int position) {
        Intent intent = new Intent();
        intent.setClass(this, ImagePreviewActivity.class);
        String[] url = new String[imageList.size()];
        for (int i = 0; i < imageList.size(); i++) {
            url[i] = imageList.get(i).getAttach_url();
        }
        intent.putExtra("extra_urls", url);
        intent.putExtra("EXTRA_POS", position);
        intent.putExtra("extra_nickname", imageList.get(position).getAttach_name());
        // The "extra_uid" extra is filled with the attachment's type.
        intent.putExtra("extra_uid", imageList.get(position).getAttach_type());
        startActivity(intent);
    }

    //菜单按钮触发
    @OnClick(R.id.iv_operate)
    private  void onOperateClick(View v){
        PopupMenu menu = new PopupMenu(this,this,160);
        menu.setOnItemSelectedListener(this);
        // The item ids passed here, 0x12 and 0XC1, are the same values onItemSelected switches on,
        // so a new item needs a matching case there.
        menu.add(0x12,R.string.receive_person,R.drawable.notice_new_receivers); //查看汇报接收人列表
        menu.add(0XC1,R.string.change_person,R.drawable.notice_new_receivers_add);  //更换对象
        menu.show(mOperate, 0, 15);
    }

    @Override
    public void onItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case 0x12://查看汇报接收人列表
                Intent intent = new Intent();
                intent.setClass(this, ReportRecevierListActivity.class);
                intent.putExtra("report_id",report_id);
                startActivity(intent);
                break;
            case 0XC1: //更换对象
                Intent intent1 = new Intent();
                intent1.setClass(this, ChangeRecipientActivity.class);
                intent1.putExtra("executer_type",1);
                intent1.putExtra("account",bean.getU_id());
                intent1.putExtra("boardid",bean.getReport_id());
                // The cast only succeeds if the receiver list's runtime class is Serializable, as
                // ArrayList is.
                intent1.putExtra("choose_list",(Serializable) bean.getReceiver_list());
                // Request code 9 is the value onActivityResult checks before reloading the report.
                startActivityForResult(intent1,9);
                break;
        }

    }

    //header 中辅助的按钮回退
    @OnClick(R.id.tv_back)
    private  void   onBackClick(View v){
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the change-recipient request reloads the report; cancelling or
        // any other request code does nothing here.
        if(resultCode == Activity.RESULT_OK && requestCode == 9){
            getReportDetailData();
        }
    }
}
