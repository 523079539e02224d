/*
 * Shows one sign-in record, identified by the sign_id intent extra. onCreate injects the views,
 * init sets up the title, image loader and receiver grid, and getSignDetail then fetches the
 * record for that id and the current user. On success the attachment grid is filled first and then
 * setData fills the text fields and appends the copied receivers to the list backing the grid.
 * Tapping an attachment opens ImagePreviewActivity on the full attachment set.
 */
package com.velvitro.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ImageAdapter;
import com.velvitro.smarteducation.adapter.SimpleGridAdapter2;
import com.velvitro.smarteducation.bean.Attachment;
import com.velvitro.smarteducation.bean.SignDetailbean;
import com.velvitro.smarteducation.bean.SignReceiver;
import com.velvitro.smarteducation.bean.SimpleBean;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircleImage;
import com.velvitro.smarteducation.widget.NoScroolGridView;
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

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_signeddetail)
public class SignedDetailActivity extends BaseActivity {

    @ViewInject(R.id.head_image)
    private CircleImage head_image;

    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.time)
    private TextView time;

    @ViewInject(R.id.receivers)
    private TextView receivers;

    @ViewInject(R.id.simple_gridview)
    private GridView simple_gridview;

    @ViewInject(R.id.content)
    private TextView content;

    @ViewInject(R.id.gv_attachments)
    private NoScroolGridView gv_attachments;

    @ViewInject(R.id.layout_attachment)
    private View layout_attachment;

    @ViewInject(R.id.tv_public_title)
    private TextView title;

    @ViewInject(R.id.position)
    private TextView position;

    @ViewInject(R.id.line)
    private View line;



    /**
     * Backing list shared with the adapter. setData only appends to it, so each successful load
     * adds its receivers after any earlier ones.
     */
    List<SimpleBean> list = new ArrayList<SimpleBean>();
    SimpleGridAdapter2 adapter;

    String sign_id;

    BitmapUtils mBitmapUtils;

    SignDetailbean bean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
        getSignDetail();
    }

    private void init() {
        title.setText("签到详情");
        sign_id = getIntent().getStringExtra("sign_id");
        // The talk_portrait drawable is used as the placeholder for avatars that are missing or
        // still loading.
        mBitmapUtils = Util.getBitmapUtils(this, R.drawable.talk_portrait);
        adapter = new SimpleGridAdapter2(list, this);
        simple_gridview.setAdapter(adapter);
    }

    @OnClick(R.id.title_left)
    private void setBackClick(View view) {
        finish();
    }

    /*
    获取签到详情
     */
    private void getSignDetail() {
        AppLoader.getInstance();
        UserInfo info = AppLoader.mUserInfo;
        // The request URL is built from the endpoint key plus the sign id and the current user's
        // id. If sign_id was not passed in the intent, it is null here.
        String url = UrlUtils.getUrl("getsigndetail", sign_id, info.getUser_id());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (Parser.isSuccess(responseInfo)) {
                    // The parsed record is kept in a field as well as being passed on to the setup
                    // methods.
                    bean = Parser.toDataEntity(responseInfo, SignDetailbean.class);
                    setAttachmentView(bean.getAttachmentList());  //设置附件
                    setData(bean);

                } else {
                    ToastUtils.show(SignedDetailActivity.this, Parser.getMsg(responseInfo.result));
                    MobclickAgent.onEvent(SignedDetailActivity.this, "SignedDetailActivity----getSignDetail----"+Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(SignedDetailActivity.this, msg);
                MobclickAgent.onEvent(SignedDetailActivity.this, "SignedDetailActivity----getSignDetail----"+msg+"----"+error.getMessage());
            }
        });
    }

    /*
    设置附件列表
     */
    private void setAttachmentView(final List<Attachment> list) {
        // A null or empty attachment list hides the whole attachment section.
        if (list == null || list.size() == 0) {
            layout_attachment.setVisibility(View.GONE);
        } else {
            layout_attachment.setVisibility(View.VISIBLE);
            if (list.size() > 0) {
                ImageAdapter tempAdapter = new ImageAdapter(list, this);
                gv_attachments.setAdapter(tempAdapter);
                gv_attachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        showPrvImage(list, position);
                    }
                });
            } else {
                gv_attachments.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Passes every attachment URL in list order together with the tapped index. For example, with
     * three attachments, tapping the second sends EXTRA_POS 1 and takes the name and type extras
     * from the second attachment.
     */
    private void showPrvImage(List<Attachment> list, int position) {
        Intent intent = new Intent();
        intent.setClass(SignedDetailActivity.this, ImagePreviewActivity.class);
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
     * Fills the header fields from the record and shows the receiver section only when the record
     * has receivers.
     */
    private void setData(SignDetailbean bean) {
        mBitmapUtils.display(head_image, bean.getUser_head_img());
        name.setText(bean.getUser_name());
        time.setText(bean.getSign_time());
        content.setText(bean.getRemark());
        position.setText(bean.getSign_address());
        // The receiver list must be non-null. An empty list hides both the divider and the
        // receivers label.
        if (bean.getUser_sign_cc_list().size() == 0) {
            line.setVisibility(View.GONE);
            receivers.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
            receivers.setVisibility(View.VISIBLE);
            // Each receiver is copied into a SimpleBean holding only its name and avatar URL,
            // which is what the grid adapter displays.
            for (SignReceiver receiver : bean.getUser_sign_cc_list()) {
                SimpleBean sb = new SimpleBean();
                sb.setName(receiver.getReceiver_name());
                sb.setHead_image_url(receiver.getUser_head_img());
                list.add(sb);
            }
            // The adapter reads the shared list directly, so it must be told the list changed
            // before the grid shows the new entries.
            adapter.notifyDataSetChanged();
        }
    }

}
