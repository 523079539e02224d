/*
 * Collects a feedback text and up to 10 attachments, uploads the attachments one after another,
 * then posts the feedback with the attachment list to the uploadsuggestion endpoint. mList holds
 * the picked paths, with an "add" placeholder at the end while fewer than 10 are picked. The grid
 * shows that placeholder as the tile that opens SelectPictureActivity. On submit the placeholder
 * is removed and uploadImage walks mList by index, each callback starting the next index. Each
 * successful upload adds an Attachment to imgUrls. When the last index is handled, SaveOpinions
 * sends the user details, device string, text and imgUrls as JSON.
 */
package com.velvitro.smarteducation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.GridPhotoAdapter;
import com.velvitro.smarteducation.bean.Attachment;
import com.velvitro.smarteducation.bean.UploadInfo;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.MD5;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.PictureUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.widget.NoScroolGridView;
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
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_suggestions)
public class SuggestionsActivity extends Activity {

    @ViewInject(R.id.tv_public_title)
    private TextView title;
    @ViewInject(R.id.tv_public_send)
    private TextView submit;
    @ViewInject(R.id.suggests_content)
    private EditText content;

    @ViewInject(R.id.grid_picture)
    private NoScroolGridView mGridView;
    /**
     * Paths shown in the grid. Its indexes are the upload indexes once "add" is removed, so the
     * order here is the upload order.
     */
    private List<String> mList = new ArrayList<String>();
    private GridPhotoAdapter mAdapter;
    String content_str;// 反馈内容
    int source_type = 2;// 来源
    /**
     * Attachments built from successful upload replies, in upload order, sent as the JSON
     * attachment_list.
     */
    private List<Attachment> imgUrls = new ArrayList<Attachment>();
    /**
     * Count of entries that uploadImage treats as plain files. It makes the last mFileList.size()
     * positions of mList take the file branch.
     */
    private List<String> mFileList = new ArrayList<String>();
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
        dialog = DialogUtil.getprocessDialog(this, "正在反馈...");
    }

    private void init() {
        title.setText("意见反馈");
        submit.setVisibility(View.VISIBLE);
        mList.add("add");
        mAdapter = new GridPhotoAdapter(this, mList, true);
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                if ("add".equals(mList.get(arg2))) {
                    // Counts picked entries, not the "add" tile. Example: 3 photos plus "add"
                    // gives size 4 and num 3, so the picker may return at most 7 more. At 10 the
                    // toast is shown instead.
                    int num = mList.size() - 1 + mFileList.size();
                    if (num < 10) {
                        num = 10 - num;
                        Intent intent = new Intent();
                        intent.setClass(SuggestionsActivity.this,
                                SelectPictureActivity.class);
                        intent.putExtra("intent_max_num", num);
                        startActivityForResult(intent, 5);
                    } else {
                        ToastUtils.show(getApplicationContext(),
                                "您选择的文件太多了");
                    }
                }
            }
        });
    }

    @OnClick(R.id.iv_public_back)
    private void onBackClick(View v) {
        finish();
    }

    @OnClick(R.id.tv_public_send)
    private void onSubmitClick(View v) {
        // The empty check uses the untrimmed text, so text of only spaces passes it and is sent
        // trimmed to an empty string.
        if (!TextUtils.isEmpty(content.getText().toString())) {
            content_str = content.getText().toString().trim();
            // Submit stays disabled while the chain runs. It is enabled again only when
            // SaveOpinions fails or the last upload fails in transport.
            submit.setEnabled(false);
            // Removing the placeholder first makes every mList index a real path, so the upload
            // chain can use mList.size() - 1 as its last index.
            mList.remove("add");
            dialog.show();
            if (mList.size() > 0) {
                uploadImage(mList.get(0), 0);
            } else {
                SaveOpinions();
            }
        } else {
            ToastUtils.show(this, "请填写反馈内容");
        }
    }

    /**
     * 上传照片
     */
    private void uploadImage(final String imageFile, final int index) {

        long timestamp = System.currentTimeMillis();
        String Sign_Format;
        if (index > mList.size() - mFileList.size() - 1) {
            // 如果是文件的话
            Sign_Format = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
        } else {
            Sign_Format = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
        }

        String uploadUrl;
        File file;
        if (index > mList.size() - mFileList.size() - 1) {
            // 如果是文件的话
            uploadUrl = UrlUtils.getUploadFileUrl();
            file = new File(imageFile);
        } else {
            file = PictureUtil.bitmapToFile(imageFile);
            uploadUrl = UrlUtils.getUploadUrl();
        }

        // The signature string joins the upload user id, the upload secret and this timestamp.
        // Only its MD5 is sent, as "s", beside the same user id and timestamp as "u" and "t".
        String sign_str = String.format(Sign_Format,
                UrlUtils.getUploadUserId(), UrlUtils.getUploadSecret(),
                String.valueOf(timestamp));

        RequestParams params = new RequestParams();
        params.addBodyParameter("u", UrlUtils.getUploadUserId());
        params.addBodyParameter("s", MD5.encrypt(sign_str));
        params.addBodyParameter("t", String.valueOf(timestamp));
        params.addBodyParameter("file", file);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, uploadUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        UploadInfo upload = gson.fromJson(
                                responseInfo.result, UploadInfo.class);
                        // A state of 1 counts as success. Any other state shows a toast with the
                        // index, and that file is left out of imgUrls.
                        if (upload.getState() == 1) {
                            Attachment attachment = new Attachment();
                            attachment.setAttach_name(upload.getName());
                            attachment.setAttach_suffix(upload.getExt());
                            attachment.setAttach_url(upload.getUrl());
                            imgUrls.add(attachment);
                            // Whether this upload succeeded or was rejected, handling the last
                            // index sends the feedback with whatever attachments succeeded.
                            if (index == mList.size() - 1) {
                                AppLoader.getInstance();
                                UserInfo userinfo = AppLoader.mUserInfo;
                                SaveOpinions();
                            }
                        } else {
                            ToastUtils.show(SuggestionsActivity.this, "上传失败,index="
                                    + index + Parser.getMsg(responseInfo.result));
                            if (index == mList.size() - 1) {
                                AppLoader.getInstance();
                                UserInfo userinfo = AppLoader.mUserInfo;
                                SaveOpinions();
                            }
                        }
                        if (index < mList.size() - 1) {
                            uploadImage(mList.get(index + 1), index + 1);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure skips to the next index without adding an
                        // attachment. If it hits the last index, the chain ends there: the dialog
                        // closes and submit is enabled, but SaveOpinions is not called.
                        if (index < mList.size() - 1) {
                            uploadImage(mList.get(index + 1), index + 1);
                        } else {
                            dialog.dismiss();
                            submit.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * 保存个人意见
     */
    private void SaveOpinions() {
        // Shows the dialog again because this is reached both from submit and from the end of the
        // upload chain.
        dialog.show();
        AppLoader.getInstance();
        UserInfo userinfo = AppLoader.mUserInfo;
        ParamUtils params = new ParamUtils();
        // Device description made of brand, model and OS release, separated by two spaces.
        String system_info = Build.BRAND+"  "+ Build.MODEL+"  "+Build.VERSION.RELEASE;
        params.addBizParam("user_id", userinfo.getUser_id());
        params.addBizParam("user_name", userinfo.getTrue_name());
        params.addBizParam("user_phone", userinfo.getMobile_phone());
        params.addBizParam("system_info", system_info);
        params.addBizParam("content", content_str);
        // The attachments collected in imgUrls, or empty when there are none.
        params.addBizParam("attachment_list", imgUrls.size() > 0 ? new Gson().toJson(imgUrls) : "");
        params.addBizParam("source_type", source_type);
        String url = UrlUtils.getUrl("uploadsuggestion");
        final HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url,
                params.getRequestParams(), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        if (Parser.isSuccess(responseInfo)) {
                            ToastUtils.show(SuggestionsActivity.this, "反馈成功，感谢您的宝贵意见！");
                            // Success closes the screen. A rejected reply re-enables submit for
                            // another try.
                            finish();
                        } else {
                            submit.setEnabled(true);
                            ToastUtils.show(SuggestionsActivity.this,  Parser.getMsg(responseInfo.result));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        submit.setEnabled(true);
                        MobclickAgent.onEvent(SuggestionsActivity.this, "SuggestionsActivity----SaveOpinions----"+msg+"----"+error.getMessage());
                        ToastUtils.show(SuggestionsActivity.this, msg);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode 5, the picker started from the "add" tile, is handled. Cancelled
        // results leave mList unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    // The placeholder is taken off so new paths go before it. It is added back
                    // only while fewer than 10 entries exist; with 3 picked plus 7 returned the
                    // grid holds 10 and shows no "add" tile.
                    mList.remove("add");
                    List<String> selectPicture = (ArrayList<String>) data
                            .getSerializableExtra("intent_selected_picture");
                    mList.addAll(selectPicture);
                    if (mList.size() < 10) {
                        mList.add("add");
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
