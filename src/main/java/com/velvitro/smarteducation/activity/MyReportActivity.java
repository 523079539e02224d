/*
 * Collects a progress report for one task: trimmed text plus up to ten attachments (pictures or
 * files). The attachments are uploaded one at a time, and then the report is posted together with
 * the metadata of the uploads that succeeded. mList holds the chosen paths and, while editing,
 * ends with an "add" sentinel that the grid shows as its add button. Confirming removes the
 * sentinel, clears imgUrls and starts uploadImage at index 0. Each upload response starts the next
 * upload, and the last index calls addReplyTask. A server code of 0 returns RESULT_OK and closes
 * the screen.
 */
package com.velvitro.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.GridPhotoAdapter;
import com.velvitro.smarteducation.bean.Attachment;
import com.velvitro.smarteducation.bean.UploadInfo;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.filepicker.FilePicker;
import com.velvitro.smarteducation.http.MD5;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.RespEntity;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.logger.L;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.KeyBoardUtils;
import com.velvitro.smarteducation.util.PictureUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.ButtomMenuDialog;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 汇报 页面
 *
 */
@ContentView(R.layout.activity_myreport)
public class MyReportActivity extends BaseActivity {

    @ViewInject(R.id.iv_public_back)
    private ImageView back;// 返回
    @ViewInject(R.id.tv_public_title)
    private TextView mTitle;// 标题
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.ev_reporet)
    private EditText mEtReporet;
    /**
     * Shown when confirm starts the upload and submit chain, and dismissed in the HTTP callbacks.
     */
    private Dialog mLoginDialog;// 保存时的加载框
    private String mTaskid;// 任务id

    /**
     * Read from the launching intent and sent unchanged as sender_id.
     */
    private String sender_user_id;// 发送人id

    @ViewInject(R.id.attach_grid)
    private NoScroolGridView mGridView;// 上传图片的gridview
    /**
     * Chosen paths in grid order, ending with the "add" sentinel while editing. The upload chain
     * indexes into this list after the sentinel is removed.
     */
    private List<String> mList = new ArrayList<String>();// 选择的图片

    private GridPhotoAdapter mAdapter;
    /**
     * Holds the reordered list returned by Util.rankList, which is copied back into mList.
     */
    private List<String> rankList = new ArrayList<String>();

    /**
     * Attachments returned by the upload server. It is cleared on each confirm, filled by the
     * upload callbacks and serialized by getAttachment.
     */
    private List<Attachment> imgUrls = new ArrayList<Attachment>();// 图片内容

    /**
     * Kept in a field so the asynchronous upload callbacks can pass the text to addReplyTask once
     * the chain ends.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        // Missing extras come back as null and are passed as-is to the request parameters.
        mTaskid = getIntent().getStringExtra("task_id");
        sender_user_id = getIntent().getStringExtra("sender_user_id");

        mTitle.setText("提交进展");
        mEtReporet.setHint("请输入汇报内容");
        // Created once here and reused for every submit attempt.
        mLoginDialog = DialogUtil.getprocessDialog(this, "数据保存中");
        init();
    }

    private void init() {
        // At first the sentinel is the only grid item, so the first tap always lands on it.
        mList.add("add");

        mAdapter = new GridPhotoAdapter(this, mList, true);
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("add".equals(mList.get(position))) {
                    // The sentinel is counted here. With 9 real items plus "add" the size is 10,
                    // so the toast shows and the menu does not open.
                    if (mList.size() >= 10) {
                        ToastUtils.show(MyReportActivity.this, "最多只能选择10个附件");
                    } else {
                        showPopupwindow();
                    }
                }
            }
        });

    }

    /**
     * 调用选择文件，相机或文件夹
     */
    private void showPopupwindow() {
        final ButtomMenuDialog dialog = new ButtomMenuDialog(this,
                Const.OPERATOR_FILE, false);
        dialog.show();
        dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 已选数量，不含末尾的"add"项
                int etNum = mList.size() - 1;
                if (etNum < 10) {
                    // Remaining capacity for the picture picker. For example, 3 chosen items give
                    // etNum 3 and maxNum 7.
                    int maxNum = 10 - etNum;
                    // Position 0 opens the picture selector with request code 5, which
                    // onActivityResult handles. Position 1 opens the file picker at its default
                    // root, and position 2 opens it at Const.FILE_DOWN.
                    switch (position) {
                        case 0:
                            Intent intent = new Intent();
                            intent.setClass(MyReportActivity.this,
                                    SelectPictureActivity.class);
                            intent.putExtra("intent_max_num", maxNum);
                            startActivityForResult(intent, 5);
                            break;
                        case 1:
                            showFilePicker("");
                            break;
                        case 2:
                            showFilePicker(Const.FILE_DOWN);
                            break;
                        default:
                            break;
                    }
                    // Dismissed only when a choice was accepted. Over the limit, the menu stays
                    // open behind the toast.
                    dialog.dismiss();
                } else {
                    ToastUtils.show(getApplicationContext(), "您选择的文件太多了");
                }
            }
        });
    }

    @OnClick(R.id.iv_public_back)
    private void onBackClick(View v) {
        finish();
    }

    @OnClick(R.id.btn_public_confirm)
    private void onConfirmClick(View v) {
        // Removes every space, not only the outer ones, so input made only of spaces counts as
        // empty and is rejected.
        content = mEtReporet.getText().toString().replace(" ", "").trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, "请输入内容");
        } else {
            if (mLoginDialog != null && !mLoginDialog.isShowing()) {
                mLoginDialog.show();
            }
            // The sentinel must go first so that indexes 0 to size-1 are all real paths for the
            // upload chain.
            mList.remove("add");
            // Clearing keeps attachments from an earlier attempt, such as one the server rejected,
            // from being sent twice.
            imgUrls.clear();
            if (mList.size() > 0) {
                // Only the first upload starts here. Each response starts the next one, so the
                // requests run one after another.
                uploadImage(mList.get(0), 0);// 上传图片
            } else {
                addReplyTask(content);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5 is handled. A cancelled selection leaves mList as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    // The sentinel is removed before merging and added again at the end, so it
                    // stays the last item after Util.rankList reorders the paths.
                    mList.remove("add");
                    List<String> selectedPicture = (ArrayList<String>) data
                            .getSerializableExtra("intent_selected_picture");
                    mList.addAll(selectedPicture);
                    rankList.clear();
                    rankList = Util.rankList(mList);
                    mList.clear();
                    mList.addAll(rankList);
                    mList.add("add");
                    mAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 保存汇报信息
     *
     * @param content 汇报内容
     */
    private void addReplyTask(String content) {
        // Posts the report text, task id, the current user's id and name, and the sender id.
        // attachment_list is added only when at least one upload succeeded.
        String url = UrlUtils.getUrl("addReplyResult");
        ParamUtils param = new ParamUtils();
        param.addBizParam("reply_result", content);
        param.addBizParam("task_id", mTaskid);
        // mUserInfo must be non-null here, since its getters are called on it directly.
        UserInfo info = AppLoader.getInstance().mUserInfo;
        param.addBizParam("executer_id", info.getUser_id());
        param.addBizParam("executer_name", info.getTrue_name());
        param.addBizParam("sender_id", sender_user_id);
        if (imgUrls.size() != 0)
            param.addBizParam("attachment_list", getAttachment(imgUrls));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url,
                param.getRequestParams(), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        KeyBoardUtils
                                .closeKeybord(mEtReporet, getApplicationContext());
                        if (mLoginDialog != null && mLoginDialog.isShowing()) {
                            mLoginDialog.dismiss();
                        }
                        // The keyboard is closed and the dialog is cleared on any HTTP success,
                        // before the server code is checked. The input is cleared only for code 0,
                        // so it stays when the screen stays open.
                        RespEntity respEntity = Parser.toRespEntity(responseInfo,
                                String.class);
                        ToastUtils.show(getApplicationContext(), respEntity.getMsg());
                        // Code 0 returns RESULT_OK with an empty intent and closes the screen. Any
                        // other code keeps the screen open and records the server message as an
                        // analytics event.
                        if (respEntity.getCode() == 0) {
                            mEtReporet.setText("");
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            MobclickAgent.onEvent(MyReportActivity.this, "MyReportActivity----addReplyTask----" + respEntity.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        L.d(msg);
                        if (mLoginDialog != null && mLoginDialog.isShowing()) {
                            mLoginDialog.dismiss();
                        }
                        KeyBoardUtils
                                .closeKeybord(mEtReporet, getApplicationContext());
                        MobclickAgent.onEvent(MyReportActivity.this, "MyReportActivity----addReplyTask----" + msg + "----" + error.getMessage());
                    }
                });
    }

    /**
     * 将图片保存到服务器
     */
    private void uploadImage(String path, final int index) {
        // Captured once because the same value goes into both the signature and the t parameter,
        // and they must match.
        long timeStamp = System.currentTimeMillis();
        File uploadFile;
        RequestParams params = new RequestParams();
        String uploadPath;
        String strOrigin;
        // Non-image files are sent unchanged to the file upload URL with ID=oa_file. Images are
        // first turned into a file by PictureUtil.bitmapToFile and sent to the picture URL with
        // ID=oa_pic.
        if (!Util.isImage(path)) {
            uploadPath = UrlUtils.getUploadFileUrl();
            strOrigin = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
            uploadFile = new File(path);
        } else {
            strOrigin = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
            uploadFile = PictureUtil.bitmapToFile(path);
            uploadPath = UrlUtils.getUploadUrl();
        }

        params.addBodyParameter("u", UrlUtils.getUploadUserId());
        // s is the MD5 of strOrigin with the upload user id, the secret and the timestamp filled
        // into %1$s, %2$s and %3$s in that order.
        params.addBodyParameter(
                "s",
                MD5.encrypt(String.format(strOrigin,
                        UrlUtils.getUploadUserId(), UrlUtils.getUploadSecret(),
                        String.valueOf(timeStamp))));
        params.addBodyParameter("t", String.valueOf(timeStamp));
        params.addBodyParameter("file", uploadFile);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, uploadPath, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        UploadInfo info = gson.fromJson(responseInfo.result, UploadInfo.class);
                        // State 1 marks success. The server's name, extension and URL become one
                        // Attachment in upload order.
                        if (info.getState() == 1) {
                            Attachment mImg = new Attachment();
                            mImg.setAttach_name(info.getName());
                            mImg.setAttach_suffix(info.getExt());
                            mImg.setAttach_url(info.getUrl());
                            imgUrls.add(mImg);
                            // Because indexes advance only from inside these callbacks, reaching
                            // the last index means every earlier upload has already answered.
                            if (index == mList.size() - 1) {
                                addReplyTask(content);
                            }
                        } else {
                            MobclickAgent.onEvent(MyReportActivity.this, "MyReportActivity----uploadImages----" + info.getMsg());
                            ToastUtils.show(MyReportActivity.this, "上传失败，index=" + index +
                                    Parser.getMsg(responseInfo.result));
                            // A rejected last upload still submits the report with the attachments
                            // gathered so far.
                            if (index == mList.size() - 1) {
                                addReplyTask(content);
                            }
                        }
                        // For earlier indexes the next file starts only after this response
                        // arrives, which keeps imgUrls in mList order.
                        if (index < mList.size() - 1) {
                            uploadImage(mList.get(index + 1), index + 1);
                        }
                    }

                    // On a transport failure the dialog is closed and the chain moves on. If this
                    // was the last index, the report is submitted with the uploads that succeeded.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        MobclickAgent.onEvent(MyReportActivity.this, "MyReportActivity----uploadImgs----" + msg + "----" + error.getMessage());
                        ToastUtils.show(MyReportActivity.this, "上传失败，index=" + index);
                        if (mLoginDialog != null && mLoginDialog.isShowing()) {
                            mLoginDialog.dismiss();
                        }
                        if (index < mList.size() - 1) {
                            uploadImage(mList.get(index + 1), index + 1);
                        } else {
                            addReplyTask(content);
                        }
                    }
                });

    }

    /**
     * Maps each Attachment to an object with attach_name, attach_suffix and attach_url. Any
     * exception makes it return null instead of a partial array.
     */
    private JSONArray getAttachment(List<Attachment> list) {
        try {
            JSONArray array = new JSONArray();
            for (Attachment mImg : list) {
                JSONObject obj = new JSONObject();
                obj.put("attach_name", mImg.getAttach_name());
                obj.put("attach_suffix", mImg.getAttach_suffix());
                obj.put("attach_url", mImg.getAttach_url());
                array.put(obj);
            }
            return array;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 调用FilePicker选取文件
     *
     * @param path 起始目录，为空时使用默认目录
     */
    private void showFilePicker(String path) {
        FilePicker mFilePicker = new FilePicker(MyReportActivity.this,
                1);
        // An empty path leaves the picker at its own default root.
        if (!TextUtils.isEmpty(path))
            mFilePicker.setRootPath(path);
        mFilePicker.setShowHideDir(false);
        mFilePicker.setOnFilePickListener(new FilePicker.OnFilePickListener() {
            @Override
            public void onFilePicked(String currentPath) {
                // 已存在该文件
                if (mList.contains(currentPath)) {
                    ToastUtils.show(MyReportActivity.this, "已选择该文件");
                } else {
                    // Util.isCanUploadFile decides which file formats are accepted. Rejected files
                    // are not added.
                    if (!Util.isCanUploadFile(currentPath)) {
                        ToastUtils.show(MyReportActivity.this,
                                "请选择正确的文件格式上传");
                    } else {
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i) == null) {
                                mList.remove(i);
                            }
                        }
                        // The same sentinel handling as in onActivityResult: remove it, add the
                        // path, reorder, then add "add" back at the end.
                        mList.remove("add");
                        mList.add(currentPath);
                        rankList.clear();
                        rankList = Util.rankList(mList);
                        mList.clear();
                        mList.addAll(rankList);
                        mList.add("add");
                        mAdapter.notifyDataSetChanged();

                    }
                }
            }
        });
        // 显示
        mFilePicker.show();
    }
}
