/*
 * Screen for adding supplementary text, attachments and related approvals to an existing approval,
 * identified by the audit_id passed in the intent. Chosen file paths live in mList, which the grid
 * adapter also displays, with an "add" sentinel kept as the last entry while editing. Related
 * approvals chosen in AssociateApproveActivity are kept in temp. On save, the sentinel is removed
 * and each attachment is uploaded one at a time in list order, with each successful result added
 * to imgUrls. After the last upload, or straight away when there are no attachments, addSupplement
 * posts the text, the attachment records and the related approvals in one request. The save button
 * and the progress dialog mark a submission in progress, and restoreSave undoes the sentinel
 * removal whenever the screen stays open for a retry.
 */
package com.velvitro.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.GridPhotoAdapter;
import com.velvitro.smarteducation.bean.AssociatedApprove;
import com.velvitro.smarteducation.bean.Attachment;
import com.velvitro.smarteducation.bean.RelatedApprove;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//补充内容界面
@ContentView(R.layout.activity_approve_addcontent)
public class ApproveAddContent extends BaseActivity {
    @ViewInject(R.id.tv_public_title)
    private TextView title;
    @ViewInject(R.id.et_newapprove_content)
    private TextView mEditText;
    @ViewInject(R.id.attach_grid)
    private NoScroolGridView attach_grid;
    @ViewInject(R.id.tv_public_send)
    private TextView save;
    /**
     * Shared with GridPhotoAdapter, so every change to it is followed by notifyDataSetChanged;
     * while editing, "add" is always the last element.
     */
    private List<String> mList = new ArrayList<String>();
    /**
     * Scratch list that receives Util.rankList's result before it is copied back into mList.
     */
    private List<String> rankList = new ArrayList<>();
    private GridPhotoAdapter mAdapter;
    /**
     * Read from the intent; sent to AssociateApproveActivity and included in the supplement
     * request.
     */
    private String audit_id;
    /**
     * Progress dialog for a save; dismissed by the supplement response or by a network failure on
     * the last upload.
     */
    Dialog dialog;
    UserInfo info;
    /**
     * Approvals selected in AssociateApproveActivity; replaced on each result and sent back when
     * that screen is opened again.
     */
    List<AssociatedApprove> temp = new ArrayList<AssociatedApprove>();
    /**
     * Relations received through the intent; getRelatedList copies this list and does not change
     * it.
     */
    List<RelatedApprove> relate_list = new ArrayList<RelatedApprove>();
    /**
     * Upload results for the current save; cleared at the start of each save so a retry does not
     * resend earlier entries.
     */
    private List<Attachment> imgUrls = new ArrayList<Attachment>();
    @ViewInject(R.id.associate_text)
    private TextView associate_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before init, because init uses the injected views.
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        title.setText("补充内容");
        save.setText("保存");
        save.setTextColor(getResources().getColor(R.color.white));
        save.setVisibility(View.VISIBLE);
        AppLoader.getInstance();
        info = AppLoader.getmUserInfo();
        audit_id = getIntent().getStringExtra("audit_id");
        dialog = DialogUtil.getprocessDialog(ApproveAddContent.this, "请稍候...");
        relate_list = (List<RelatedApprove>) getIntent().getSerializableExtra(
                Const.RELATE_LIST);
        // A missing extra becomes an empty list, so getRelatedList can always copy it.
        if (relate_list == null) {
            relate_list = new ArrayList<RelatedApprove>();
        }
        // The sentinel becomes the grid's trailing cell for adding attachments.
        mList.add("add");
        mAdapter = new GridPhotoAdapter(this, mList, true);
        attach_grid.setAdapter(mAdapter);
        attach_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int index, long id) {
                // Only the sentinel cell responds. The size includes the sentinel, so 9 files plus
                // "add" already reach 10 and block further picks.
                if ("add".equals(mList.get(index))) {
                    if (mList.size() >= 10) {
                        ToastUtils.show(ApproveAddContent.this, "最多只能选择10个附件");
                    } else {
                        showPopupwindow();
                    }
                }
            }

        });

    }

    @OnClick(R.id.img_public_back)
    private void onBackClick(View view) {
        finish();
    }

    //关联审批
    @OnClick(R.id.associate_approve)
    private void onRelateClick(View view) {
        Intent intent = new Intent(ApproveAddContent.this,
                AssociateApproveActivity.class);
        // Passing the current selection lets the picker start from it; request code 21 is handled
        // in onActivityResult.
        intent.putExtra(Const.RELATE_LIST, (Serializable) temp);
        intent.putExtra("audit_id", audit_id);
        startActivityForResult(intent, 21);
    }

    @OnClick(R.id.tv_public_send)
    private void onSaveClick(View view) {
        // Only spaces are stripped before the check, so text made only of spaces is rejected, but
        // a newline-only text passes.
        if (TextUtils.isEmpty(mEditText.getText().toString().replace(" ", ""))) {
            ToastUtils.show(ApproveAddContent.this, "请输入审批内容");
        } else {

            // Disabling save blocks a second submission while uploads run; restoreSave enables it
            // again.
            save.setEnabled(false);
            dialog.show();
            // After this, mList holds only real paths, which uploadImage relies on when it
            // compares index with mList.size() - 1 to find the last file.
            mList.remove("add");
            imgUrls.clear();
            if (mList.size() > 0) {
                uploadImage(mList.get(0), 0);
            } else {
                addSupplement();
            }


        }

    }

    /**
     * Re-appends the sentinel and re-enables save after a failed or rejected submission, so the
     * user can edit and retry.
     */
    private void restoreSave() {
        mList.add("add");
        mAdapter.notifyDataSetChanged();
        save.setEnabled(true);
    }

    private void showPopupwindow() {

        final ButtomMenuDialog dialog = new ButtomMenuDialog(
                ApproveAddContent.this, Const.OPERATOR_FILE, false);
        dialog.show();
        dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // mList includes the sentinel, so this is the number of chosen files. For example,
                // 3 files plus "add" gives 3, and 10 - 3 = 7 is passed as intent_max_num.
                int canSelectCount = mList.size() - 1; // 这里必须减1
                if (canSelectCount < 10) {
                    canSelectCount = 10 - canSelectCount;
                    Intent intent;
                    // Position 0 opens the picture selector with request code 5. Position 1 opens
                    // the file picker with no root path set, and position 2 opens it rooted at
                    // Const.FILE_DOWN.
                    switch (position) {
                        case 0://选择图片
                            intent = new Intent();
                            intent.setClass(ApproveAddContent.this, SelectPictureActivity.class);
                            intent.putExtra("intent_max_num", canSelectCount);
                            startActivityForResult(intent, 5);
                            break;
                        case 1:
                            showFilePicker("");//选择所有文件
                            break;
                        case 2:
                            showFilePicker(Const.FILE_DOWN);
                            break;
                    }

                    // The menu closes only when a picker was started; over the limit it stays open
                    // behind the toast.
                    dialog.dismiss();
                } else {
                    ToastUtils.show(getApplicationContext(), "您选择的文件太多了");
                }


            }

        });


    }

    private void showFilePicker(String path) {
        FilePicker mFilePicker = new FilePicker(ApproveAddContent.this, 1);
        // An empty path leaves the picker's default root in place.
        if (!TextUtils.isEmpty(path)) {
            mFilePicker.setRootPath(path);
        }
        mFilePicker.setShowHideDir(false);
        mFilePicker.setOnFilePickListener(new FilePicker.OnFilePickListener() {

            @Override
            public void onFilePicked(String currentFilePath) {
                // Duplicate paths are rejected, so the same file is not uploaded twice in one
                // save.
                if (mList.contains(currentFilePath)) {
                    ToastUtils.show(ApproveAddContent.this, "已选择该文件");
                } else {
                    if (!Util.isCanUploadFile(currentFilePath)) {
                        ToastUtils.show(ApproveAddContent.this, "请选择正确的文件格式上传");
                    } else {
                        // The sentinel is taken out before Util.rankList runs and appended
                        // afterwards, so it stays the last element whatever order rankList
                        // returns.
                        mList.remove("add");
                        mList.add(currentFilePath);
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
        mFilePicker.show();
    }

    //补充内容
    private void addSupplement() {
        HttpUtils httpUtils = new HttpUtils();
        String url = UrlUtils.getUrl("approveaddsupp");
        ParamUtils requestParams = new ParamUtils();
        requestParams.addBizParam("u_id", info.getUser_id());
        requestParams.addBizParam("u_name", info.getTrue_name());
        requestParams.addBizParam("audit_id", audit_id);
        requestParams.addBizParam("audit_related_list", getRelatedList());
        requestParams.addBizParam("audit_supplement", getSupplementList());
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams.getRequestParams(),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        // When Parser.isSuccess is false, the server message is shown and logged
                        // as a MobclickAgent event before restoring the form.
                        if (Parser.isSuccess(responseInfo)) {
                            RespEntity<String> resp = Parser
                                    .toRespEntity(responseInfo, String.class);
                            ToastUtils.show(ApproveAddContent.this, resp.getMsg());
                            // Only code 0 closes the screen; any other code leaves it open with
                            // save restored.
                            if (resp.getCode() == 0) {
                                finish();
                            } else {
                                restoreSave();
                            }

                        } else {
                            ToastUtils.show(ApproveAddContent.this,
                                    Parser.getMsg(responseInfo.result));
                            MobclickAgent.onEvent(ApproveAddContent.this,"ApproveAddContent----addSupplement----"+
                                    Parser.getMsg(responseInfo.result));
                            restoreSave();
                        }

                    }

                    @Override
                    public void onFailure(HttpException err, String msg) {
                        dialog.dismiss();
                        ToastUtils.show(ApproveAddContent.this, msg);
                        MobclickAgent.onEvent(ApproveAddContent.this,"ApproveAddContent----addSupplement----"+
                                err.getMessage()+"----"+msg);
                        restoreSave();
                    }
                });
    }

    /**
     * Builds {content, attachment_list}. The text is sent as typed, with its spaces kept. Any
     * exception makes the method return null.
     */
    private Object getSupplementList() {
        JSONObject json = null;
        try {
            json = new JSONObject();

            json.put("content", mEditText.getText().toString());
            json.put("attachment_list", getAttachment(imgUrls));
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        return json;

    }

    /**
     * Each Attachment becomes {attach_name, attach_suffix, attach_url}; source_type is not sent.
     * An empty list gives an empty array, and a JSONException gives null.
     */
    private JSONArray getAttachment(List<Attachment> list) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray();
            for (Attachment attach : list) {
                JSONObject json = new JSONObject();
                json.put("attach_name", attach.getAttach_name());
                json.put("attach_suffix", attach.getAttach_suffix());
                json.put("attach_url", attach.getAttach_url());
                jsonArray.put(json);
            }

        } catch (JSONException e) {
            jsonArray = null;
        }
        return jsonArray;
    }

    /**
     * Each call appends the currently selected approvals (temp) to a copy of relate_list, which
     * already holds those passed in through the intent. The whole combined list is then serialised.
     */
    private JSONArray getRelatedList() {
        List<RelatedApprove> relate_list = new ArrayList<RelatedApprove>(this.relate_list);
        for (AssociatedApprove ass : temp) {
            // Field mapping: audit_id goes to audit_rela_id, audit_content to content,
            // audit_type_name to type_name, audit_no to no, and created_time to time.
            RelatedApprove re = new RelatedApprove();
            re.setAudit_rela_id(ass.getAudit_id());
            re.setContent(ass.getAudit_content());
            re.setType_name(ass.getAudit_type_name());
            re.setNo(ass.getAudit_no());
            re.setTime(ass.getCreated_time());
            relate_list.add(re);
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray();
            for (int i = 0; i < relate_list.size(); i++) {
                JSONObject json = new JSONObject();
                json.put("audit_rela_id", relate_list.get(i).getAudit_rela_id());
                json.put("content", relate_list.get(i).getContent());
                json.put("type_name", relate_list.get(i).getType_name());
                json.put("no", relate_list.get(i).getNo());
                json.put("time", relate_list.get(i).getTime());
                jsonArray.put(json);
            }

        } catch (Exception e) {
            // Any failure while building the array makes the method return null.
            jsonArray = null;
        }
        return jsonArray;
    }

    /**
     * Uploads mList[index], and the next upload starts only from this call's callback, so uploads
     * run strictly in order. For example, with 3 files the uploads run 0, 1, 2, and when index 2's
     * response arrives addSupplement is sent with whatever succeeded. If index 2's request fails
     * at the network level, no supplement is sent, the dialog closes and save is restored. Earlier
     * failures only skip that file.
     */
    private void uploadImage(final String imageFile, final int index) {
        long timestamp = System.currentTimeMillis();
        String url = "";
        String source = "";
        RequestParams params = new RequestParams();
        File file = null;
        // Non-image files are sent unchanged to the file upload URL with ID oa_file. Images are
        // first passed through PictureUtil.bitmapToFile and sent to the image upload URL with ID
        // oa_pic.
        if (!Util.isImage(imageFile)) {
            url = UrlUtils.getUploadFileUrl();
            source = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
            file = new File(imageFile);
        } else {
            source = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
            url = UrlUtils.getUploadUrl();
            file = PictureUtil.bitmapToFile(imageFile);
        }


        params.addBodyParameter("u", UrlUtils.getUploadUserId());
        // The signature s is the MD5 of the source template filled with the upload user id, the
        // secret and the timestamp; the same timestamp is sent as t.
        params.addBodyParameter("s", MD5.encrypt(String.format(source,
                UrlUtils.getUploadUserId(), UrlUtils.getUploadSecret(),
                String.valueOf(timestamp))));

        params.addBodyParameter("t", String.valueOf(timestamp));

        params.addBodyParameter("file", file);

        HttpUtils http = new HttpUtils();


        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {


                        Gson gson = new Gson();
                        UploadInfo info = gson.fromJson(responseInfo.result, UploadInfo.class);
                        // State 1 is the only value the code treats as a successful upload.
                        if (info.getState() == 1) {
                            Attachment attach = new Attachment();
                            attach.setAttach_name(info.getName());
                            attach.setAttach_suffix(info.getExt());
                            attach.setAttach_url(info.getUrl());
                            // Source type 0 is set only for an empty path string; any other path
                            // gets 1.
                            if (imageFile.equals("")) {
                                attach.setSource_type(0);
                            } else {
                                attach.setSource_type(1);
                            }
                            imgUrls.add(attach);
                            // Because uploads run one after another, imgUrls already holds every
                            // earlier success when the last index arrives here.
                            if (index == mList.size() - 1) {
                                addSupplement();
                            }
                        } else {
                            // A rejected upload is reported with its index, and the file is left
                            // out of the supplement.
                            ToastUtils.show(ApproveAddContent.this, "上传失败,index="+index+Parser.getMsg(responseInfo.result));
                            MobclickAgent.onEvent(ApproveAddContent.this,"ApproveAddContent----uploadImages----"+
                                    Parser.getMsg(responseInfo.result));
                            if (index == mList.size() - 1) {
                                addSupplement();
                            }

                        }


                        // Runs after the supplement check; for the last index this condition is
                        // false, so the chain stops.
                        if (index < mList.size() - 1) {
                            uploadImage(mList.get(index + 1), index + 1);
                        }
                    }

                    @Override
                    public void onFailure(HttpException err, String msg) {
                        // A network failure on a file that is not the last skips it and continues
                        // with the next one.
                        if (index < mList.size() - 1) {
                            uploadImage(mList.get(index + 1), index + 1);
                        } else {
                            dialog.dismiss();
                            restoreSave();
                        }

                        MobclickAgent.onEvent(ApproveAddContent.this,"ApproveAddContent----uploadImages----"+
                                err.getMessage()+"-----"+msg);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned picture paths are appended, then the list is rebuilt through Util.rankList
        // with the sentinel re-added at the end, as in the file picker.
        if (resultCode == RESULT_OK && requestCode == 5) {
            mList.remove("add");
            List<String> tempList = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            mList.addAll(tempList);
            rankList.clear();
            rankList = Util.rankList(mList);
            mList.clear();
            mList.addAll(rankList);
            mList.add("add");
            mAdapter.notifyDataSetChanged();
        }
        // The returned selection replaces temp, and the label shows its size, for example "已关联2个"
        // for two approvals.
        if (resultCode == RESULT_OK && requestCode == 21) {
            temp.clear();
            temp = (List<AssociatedApprove>) data
                    .getSerializableExtra(Const.ASSOCIATE_APPROVE);
            if (temp.size() > 0) {
                associate_text.setText("已关联" + temp.size() + "个");
            } else {
                associate_text.setText("未关联");
            }

        }

    }


}
