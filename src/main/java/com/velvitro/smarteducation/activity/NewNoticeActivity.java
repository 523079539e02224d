/*
 * Lets the user write a notice with a title, content, a read-confirmation flag, receivers (people
 * and organizations) and attachments, then posts it to the server. Attachment paths live in mList,
 * with an "add" entry kept last that the grid shows as the add tile. Receivers come back from
 * MailListActivity into allSenderlist and mSenderContacts, and updateExexuter copies them into
 * mSenderSelecteds for the receiver grid. Sending checks the form and shows a confirm popup. It
 * then removes the "add" entry and uploads the attachments one at a time through uploadImage,
 * collecting the results in imgUrls. After the last one finishes, addNotice posts everything; its
 * callbacks put "add" back.
 */
package com.velvitro.smarteducation.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ChooseExecuterAdapter;
import com.velvitro.smarteducation.adapter.GridPhotoAdapter;
import com.velvitro.smarteducation.bean.Attachment;
import com.velvitro.smarteducation.bean.Contact;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.PersonSelected;
import com.velvitro.smarteducation.bean.UploadInfo;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.filepicker.FilePicker;
import com.velvitro.smarteducation.http.MD5;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.RespEntity;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.util.DateUtil;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.PictureUtil;
import com.velvitro.smarteducation.util.PopupWindowUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.ButtomMenuDialog;
import com.velvitro.smarteducation.widget.CustomDialog;
import com.velvitro.smarteducation.widget.NoScroolGridView;
import com.velvitro.smarteducation.widget.ToggleButton;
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

/**
 * 新增公告
 */
@ContentView(R.layout.activity_newnotice)
public class NewNoticeActivity extends BaseActivity {

    @ViewInject(R.id.attach_grid)
    private NoScroolGridView attach_grid;
    /**
     * The send area. onSendClick disables it before the confirm popup opens, and the popup's
     * cancel, its dismiss listener and the upload and post callbacks enable it again.
     */
    @ViewInject(R.id.bottom_layout)
    private RelativeLayout bottom_layout;
    @ViewInject(R.id.sender_gridview)
    private NoScroolGridView sender_gridview;

    @ViewInject(R.id.tv_public_title)
    private TextView mtvTitle;
    @ViewInject(R.id.tv_public_send)
    private TextView mtvSend;
    @ViewInject(R.id.et_newnotice_tittle)
    private EditText mEtTitle;
    @ViewInject(R.id.et_newnotice_content)
    private EditText mEtContent;
    /**
     * Visual mirror of is_confirm; onNoticeCallBackClick keeps the two in step.
     */
    @ViewInject(R.id.tv_noticecallback)
    private ToggleButton mNoticeCallback;

    /**
     * Draws mList in attach_grid, including the trailing "add" tile.
     */
    private GridPhotoAdapter mAdapter;
    /**
     * Draws mSenderSelecteds, where index 0 is always the blank tile that opens the contact
     * picker.
     */
    private ChooseExecuterAdapter senderAdapter;


    /**
     * Attachment paths followed by the "add" entry. Code that adds paths removes "add" first and
     * appends it again afterwards, so it stays last.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Holds the reordered copy returned by Util.rankList, which is then copied back into mList.
     */
    private List<String> rankList = new ArrayList<>();
    /**
     * Upload results for the current send. It is cleared when the user confirms, and addNotice
     * reads it through getAttachMentList.
     */
    private List<Attachment> imgUrls = new ArrayList<>();
    private String title;
    private String content;
    private Dialog dialog;
    /**
     * Only ever 0 or 1. It is flipped by the toggle and sent as the is_confirm parameter.
     */
    private int is_confirm = 0;

    /**
     * Display list for the receiver grid: the pick tile, then organizations, then people. It may
     * be cut short and end with a show-all or collapse tile.
     */
    private List<PersonSelected> mSenderSelecteds =
            new ArrayList<>();
    /**
     * Chosen organizations. They are passed to MailListActivity so it can show the current choice,
     * and are sent as notice_org_list.
     */
    private List<Contact> mSenderContacts = new ArrayList<>();
    /**
     * Chosen people, sent as notice_receiver_list and also passed back to the contact picker.
     */
    private List<ContactUserInfo> allSenderlist = new ArrayList<>();


    /**
     * Set once, when the activity object is created, and sent unchanged as open_time whenever the
     * notice is posted.
     */
    private String openTime = DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
    PopupWindow popupWindow;
    /**
     * When true, updateExexuter shows the short receiver grid (nine tiles plus "全部"). When false
     * it shows the full list with a "收起" tile at the end.
     */
    private boolean initSender;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The views must be injected before init, because init uses the @ViewInject fields right
        // away.
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        // Sets the header text and hides the header send button; sending goes through
        // bottom_layout instead.
        mtvTitle.setText("公告");
        mtvSend.setVisibility(View.GONE);
        //附件列表
        mList.add("add");
        // "add" is put in before the adapter is built, so the grid first shows only the add tile.
        mAdapter = new GridPhotoAdapter(this, mList, true);
        attach_grid.setAdapter(mAdapter);
        attach_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the "add" tile reacts here. Once mList holds 10 entries, counting "add", a
                // toast is shown instead of the menu.
                if ("add".equals(mList.get(position))) {
                    if (mList.size() >= 10) {
                        ToastUtils.show(NewNoticeActivity.this, "最多只能选择10个附件");
                    } else {
                        showPopuMenu();
                    }
                }
            }
        });

        //选取执行人
        mSenderSelecteds.clear();
        // This blank entry is the pick tile handled at position 0 below.
        mSenderSelecteds.add(new PersonSelected());
        senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds, this, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER);
        sender_gridview.setAdapter(senderAdapter);
        sender_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the contact picker with the current choices under request code 9, and sets
                // the short view for the list that comes back.
                if (position == 0) {
                    Intent intent = new Intent();
                    intent.setClass(NewNoticeActivity.this, MailListActivity.class);
                    intent.putExtra("executer_type", 1);
                    intent.putExtra("organize", (Serializable) mSenderContacts);
                    intent.putExtra("choose_list", (Serializable) allSenderlist);
                    startActivityForResult(intent, 9);
                    initSender = true;
                } else if (position == mSenderSelecteds.size() - 1 && mSenderSelecteds.get(position).isShowall()) {

                    // In the short view the show-all tile is always at index 9 (the pick tile plus
                    // eight entries), so a tap there opens the full list. A toggle tile anywhere
                    // else is the collapse tile at the end of the full list, so the grid goes back
                    // to the short view.
                    if (position == 9) {
                        initSender = false;

                        updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
                    } else {
                        initSender = true;

                        updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
                    }
                }
            }
        });
    }


    /**
     * 更新人员列表
     *
     * @param mContactUserInfos mContactUserInfos
     * @param contacts          contacts
     * @param type              type
     * @param init              init
     */
    private void updateExexuter(List<ContactUserInfo> mContactUserInfos, List<Contact> contacts, ChooseExecuterAdapter.EXECUTER_TYPE type, boolean init) {
        // Rebuilds the whole display list from the two source lists on every call, so the grid
        // always matches allSenderlist and mSenderContacts.
        mSenderSelecteds.clear();
        mSenderSelecteds.add(new PersonSelected());
        for (Contact contact : contacts) {
            PersonSelected selected = new PersonSelected();
            // Organization tiles get the fixed avatar string "##" instead of an image URL.
            selected.setAvatar("##");
            selected.setId(contact.getId());
            selected.setName(contact.getName());
            selected.setType(PersonSelected.CHOOSETYPE.ORGINZATION);
            mSenderSelecteds.add(selected);
        }
        for (ContactUserInfo info : mContactUserInfos) {
            PersonSelected selected = new PersonSelected();
            selected.setAvatar(info.getAvatar());
            selected.setId(info.getId());
            selected.setName(info.getName());
            selected.setType(PersonSelected.CHOOSETYPE.PERSON);
            mSenderSelecteds.add(selected);
        }
        //当有多余人头像的时候
        if (init) {
            if (mSenderSelecteds.size() > 10) {
                int size = mSenderSelecteds.size();
                for (int i = size - 1; i > 8; i--) {
                    mSenderSelecteds.remove(i);
                }
                PersonSelected selected = new PersonSelected();
                selected.setName("全部");
                selected.setShowall(true);
                mSenderSelecteds.add(selected);
            }
        } else {
            if (mSenderSelecteds.size() > 10) {
                PersonSelected selected = new PersonSelected();
                selected.setName("收起");
                selected.setShowall(true);
                mSenderSelecteds.add(selected);
            }
        }
        senderAdapter.notifyDataSetChanged();
    }

    /**
     * position indexes mSenderSelecteds. The entry's type picks which source list is searched by
     * id, and the grid is then rebuilt in the current short or full view.
     */
    @Override
    public void deleteExecuter(int position, ChooseExecuterAdapter.EXECUTER_TYPE type) {
        if (mSenderSelecteds.get(position).getType() == PersonSelected.CHOOSETYPE.ORGINZATION) {
            for (int i = 0; i < mSenderContacts.size(); i++) {
                if (mSenderContacts.get(i).getId().equals(mSenderSelecteds.get(position).getId())) {
                    mSenderContacts.remove(i);
                }
            }
        } else {
            for (int i = 0; i < allSenderlist.size(); i++) {
                if (allSenderlist.get(i).getId().equals(mSenderSelecteds.get(position).getId())) {
                    allSenderlist.remove(i);
                }
            }
        }
        updateExexuter(allSenderlist, mSenderContacts, type, initSender);
    }

    //选择文件
    private void showPopuMenu() {
        // Bottom menu for adding attachments: item 0 opens the picture selector (request code 5),
        // item 1 the file picker at its default root, and item 2 the file picker rooted at
        // Const.FILE_DOWN.
        final ButtomMenuDialog dialog = new ButtomMenuDialog(this, Const.OPERATOR_FILE, false);
        dialog.show();
        dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: 3 files plus "add" gives s = 4, so up to 10 - 3 = 7 pictures may be
                // chosen.
                int s = mList.size();//选择框本身算一张
                if (s - 1 < 10) {
                    int size = 10 - (s - 1);
                    switch (position) {
                        case 0:
                            Intent picIntent = new Intent();
                            picIntent.setClass(NewNoticeActivity.this, SelectPictureActivity.class);
                            picIntent.putExtra("intent_max_num", size);
                            startActivityForResult(picIntent, 5);
                            break;
                        case 1:
                            showFilePicker("");
                            break;
                        case 2:
                            showFilePicker(Const.FILE_DOWN);
                            break;
                    }
                    // The menu closes only when a choice was allowed; when the limit is reached it
                    // stays open behind the toast.
                    dialog.dismiss();
                } else {
                    ToastUtils.show(getApplicationContext(), "您选择的文件太多了");
                }
            }
        });
    }


    @Override
    public void showDeleteDialog(final int index) {
        // Builds a yes/no prompt that can't be cancelled by back or an outside touch; each button
        // just closes the prompt.
        CustomDialog.Builder builder = new CustomDialog.Builder(this).setTitle("提示").
                setMessage("是否移除该文件？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showFilePicker(String dir) {
        FilePicker filePicker = new FilePicker(this, 1);
        // An empty dir keeps the picker's default root.
        if (!TextUtils.isEmpty(dir)) {
            filePicker.setRootPath(dir);
        }
        filePicker.setShowHideDir(false);
        filePicker.setOnFilePickListener(new FilePicker.OnFilePickListener() {
            @Override
            public void onFilePicked(String currentPath) {
                // A path already in mList is refused, and so is any file that Util.isCanUploadFile
                // rejects. Otherwise "add" is taken out before the new path is added and the list
                // is reordered, then put back last.
                if (mList.contains(currentPath)) {
                    ToastUtils.show(NewNoticeActivity.this, "已选择该文件");
                } else if (!Util.isCanUploadFile(currentPath)) {
                    ToastUtils.show(NewNoticeActivity.this, "请选择正确的文件格式上传");
                } else {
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
        });
        filePicker.show();
    }

    @OnClick(R.id.iv_title_back)
    private void onBackClick(View v) {
        // check is true only when both fields are empty, so leaving is immediate. Otherwise a
        // prompt is shown that reports back through handler.
        if (check()) {
            finish();
        } else {
            PopupWindowUtil.show(this, R.id.activity_newnotice, "内容尚未保存，是否退出？", handler);
        }
    }

    /**
     * Receives the choice from the leave prompt: only message 2 finishes the activity, and every
     * other message is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @OnClick(R.id.bottom_layout)
    private void onSendClick(View v) {
        // Checks run in order: title, then content, then at least one person or organization. The
        // first one that fails shows its toast and stops the send.
        title = mEtTitle.getText().toString();
        content = mEtContent.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(this, "标题不能为空");
        } else if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, "内容描述不能为空");
        } else if (allSenderlist.size() == 0 && mSenderContacts.size() == 0) {
            ToastUtils.show(this, "请选择接收人");
        } else {
            bottom_layout.setEnabled(false);
            showDialog();

        }
    }

    @OnClick(R.id.tv_noticecallback)
    private void onNoticeCallBackClick(View v) {
        // Flips between 0 and 1 first, then sets the toggle's look from the new value.
        if (is_confirm == 0) {
            is_confirm = 1;
        } else {
            is_confirm = 0;
        }

        if (is_confirm == 0) {
            mNoticeCallback.setToggleOff();
        } else {
            mNoticeCallback.setToggleOn();
        }
    }

    /**
     * 添加新公告
     */
    private void addNotice() {
        // Builds the form from the logged-in user, the text fields, the flag and three JSON
        // arrays. important_level is always 0, and notice_org_list is null when no organization is
        // chosen.
        ParamUtils paramUtils = new ParamUtils();
        UserInfo info = AppLoader.getInstance().mUserInfo;
        paramUtils.addBizParam("u_id", info.getUser_id());
        paramUtils.addBizParam("u_name", info.getTrue_name());
        paramUtils.addBizParam("title", title);
        paramUtils.addBizParam("content", content);
        paramUtils.addBizParam("important_level", 0);
        paramUtils.addBizParam("is_confirm", is_confirm);
        paramUtils.addBizParam("notice_receiver_list", getExecuterList());
        paramUtils.addBizParam("notice_org_list", getOrgList(mSenderContacts));
        paramUtils.addBizParam("attachment_list", getAttachMentList());
        paramUtils.addBizParam("open_time", openTime);

        // Posts to the URL that UrlUtils maps from the key "addnotice".
        String url = UrlUtils.getUrl("addnotice");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
            // The progress dialog must be closed and "add" put back whatever the outcome, so the
            // user can edit and try again. Only a parsed response with code 0 sets RESULT_OK and
            // finishes the activity.
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                mList.add("add");
                mAdapter.notifyDataSetChanged();
                bottom_layout.setEnabled(true);
                if (Parser.isSuccess(responseInfo)) {
                    RespEntity respEntity = Parser.toRespEntity(responseInfo, String.class);
                    ToastUtils.show(getApplicationContext(), respEntity.getMsg());
                    if (respEntity.getCode() == 0) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    // A response that fails Parser.isSuccess shows no toast and is only logged as
                    // an analytics event.
                    MobclickAgent.onEvent(NewNoticeActivity.this, "NewNoticeActivity----addNotice----" + Parser.getMsg(responseInfo.result));

                }
            }

            // Network failure puts the same state back as onSuccess and shows a failure toast.
            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                mList.add("add");
                mAdapter.notifyDataSetChanged();
                bottom_layout.setEnabled(true);
                ToastUtils.show(getApplicationContext(), "发布失败");
                MobclickAgent.onEvent(NewNoticeActivity.this, "NewNoticeActivity----addNotice----" + error.getMessage() + "----" + msg);

            }
        });
    }

    /**
     * 上传图片
     *
     * @param imageFile image文件路径
     * @param index     index
     */
    private void uploadImage(final String imageFile, final int index) {
        // Sends the file at mList[index]. Non-images go to the file upload URL as-is with ID
        // oa_file. Images go to the picture upload URL after PictureUtil.bitmapToFile, with ID
        // oa_pic.
        String url;
        String formatStr;
        File file;
        long timestamp = System.currentTimeMillis();
        if (!Util.isImage(imageFile)) {
            formatStr = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
            url = UrlUtils.getUploadFileUrl();
            file = new File(imageFile);
        } else {
            formatStr = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
            url = UrlUtils.getUploadUrl();
            file = PictureUtil.bitmapToFile(imageFile);
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("u", UrlUtils.getUploadUserId());
        // s is the MD5 of the format string filled with the upload user id, the secret and the
        // timestamp. The same timestamp is sent as t, so both must come from the one value read
        // above.
        String s = String.format(formatStr,
                UrlUtils.getUploadUserId(), UrlUtils.getUploadSecret(), String.valueOf(timestamp));
        params.addBodyParameter("s", MD5.encrypt(s));
        params.addBodyParameter("t", String.valueOf(timestamp));
        params.addBodyParameter("file", file);

        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The reply body is parsed with Gson into UploadInfo. State 1 turns the
                        // name, extension and URL into an Attachment kept in imgUrls.
                        Gson gson = new Gson();
                        UploadInfo upload = gson.fromJson(responseInfo.result, UploadInfo.class);
                        if (upload.getState() == 1) { // 上传成功
                            Attachment attachment = new Attachment();
                            attachment.setAttach_name(upload.getName());
                            attachment.setAttach_suffix(upload.getExt());
                            attachment.setAttach_url(upload.getUrl());
                            imgUrls.add(attachment);
                            // The notice is posted once the last index finishes, whether it
                            // succeeded, returned a non-1 state, or failed in onFailure.
                            if (index == mList.size() - 1) {
                                addNotice();
                            }
                        } else {
                            MobclickAgent.onEvent(NewNoticeActivity.this, "NewNoticeActivity----uploadImage----" + upload.getMsg());
                            ToastUtils.show(NewNoticeActivity.this, "上传失败,index=" + index + Parser.getMsg(responseInfo.result));
                            if (index == mList.size() - 1) {
                                addNotice();
                            }
                        }

                        // The next upload starts only from this callback, so files go up one at a
                        // time in mList order. Example: three paths upload as 0, 1, 2, and when
                        // index 2 (mList.size() - 1) finishes, addNotice runs.
                        if (index < mList.size() - 1) {
                            uploadImage(mList.get(index + 1), index + 1);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        bottom_layout.setEnabled(true);
                        MobclickAgent.onEvent(NewNoticeActivity.this, "NewNoticeActivity----uploadImage----" + error.getMessage() + "----" + msg);
                        if (index < mList.size() - 1) {
                            uploadImage(mList.get(index + 1), index + 1);
                            return;
                        } else {
                            mtvSend.setEnabled(true);
                            addNotice();
                        }

                    }
                });
    }

    /**
     * Returns null for a null or empty list, or if any error occurs. Otherwise each Contact
     * becomes {org_id, org_code}.
     */
    private JSONArray getOrgList(List<Contact> list) {
        JSONArray orgIds = null;
        if (list == null || list.size() == 0) {
            return null;
        }
        try {
            orgIds = new JSONArray();
            for (Contact entity : list) {
                JSONObject mapOrgs = new JSONObject();
                mapOrgs.put("org_id", entity.getId());
                mapOrgs.put("org_code", entity.getCode());
                orgIds.put(mapOrgs);
            }
        } catch (Exception e) {
            orgIds = null;
        }
        return orgIds;
    }

    /**
     * 获取执行人array
     */
    private JSONArray getExecuterList() {
        JSONArray user_executer_list;
        try {
            user_executer_list = new JSONArray();
            for (ContactUserInfo executerSelected : allSenderlist) {
                JSONObject map_executer = new JSONObject();
                map_executer.put("receiver_id", executerSelected.getId());
                map_executer.put("receiver_name", executerSelected.getName());
                user_executer_list.put(map_executer);
            }
        } catch (JSONException e) {
            user_executer_list = null;
        }
        return user_executer_list;
    }

    /**
     * 构建附件url  list
     */
    private JSONArray getAttachMentList() {
        JSONArray array;
        try {
            array = new JSONArray();
            for (Attachment img : imgUrls) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("attach_name", img.getAttach_name());
                jsonObject.put("attach_suffix", img.getAttach_suffix());
                jsonObject.put("attach_url", img.getAttach_url());
                array.put(jsonObject);
            }
        } catch (JSONException e) {
            array = null;
        }
        return array;
    }

    /**
     * TextUtils.isEmpty does not trim, so a field holding only spaces counts as content and brings
     * up the leave prompt.
     */
    private boolean check() {
        return TextUtils.isEmpty(mEtTitle.getText()) && TextUtils.isEmpty(mEtContent.getText());
    }

    /**
     * Shows the send confirmation in the center of the root layout, 80% of the screen wide. For
     * example, a 1080-pixel screen gives 864 pixels.
     */
    public void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_confirm_or_cancel, null);
        View parent = findViewById(R.id.activity_newnotice);
        WindowManager wManager = getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(view, (int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView sure = (TextView) view.findViewById(R.id.confirm);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);

        title.setText("确定发布？");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling closes the popup and enables the send area again.
                popupWindow.dismiss();
                bottom_layout.setEnabled(true);
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The progress dialog is stored in the field before any upload starts, because the
                // addNotice callbacks close it through that field.
                dialog = DialogUtil.getprocessDialog(NewNoticeActivity.this, "数据提交中");
                dialog.show();
                // The "add" sentinel is removed before uploading so every remaining entry is a
                // real path; index 0 upload chains through the rest, and with no attachments the
                // notice is posted directly. The sentinel is put back when the post request
                // completes.
                imgUrls.clear();
                mList.remove("add");
                if (mList.size() > 0) {
                    uploadImage(mList.get(0), 0);
                } else {
                    addNotice();
                }
            }
        });
        // Dims the screen behind the popup; the dismiss listener restores it.
        PopupWindowUtil.setBackground(this);
        // PopupWindow needs a background drawable for outside touches and back to close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupWindowUtil.restoreBackground(NewNoticeActivity.this);
                bottom_layout.setEnabled(true);
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the leave prompt decides whether the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (check()) {
                finish();
            } else {
                PopupWindowUtil.show(this, R.id.activity_newnotice, "内容尚未保存，是否保存退出?", handler);
            }
            // Returning true keeps the default back handling from running. Other keys, and back
            // key-up, still go through super.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the contact picker, each returned list replaces its field, or the field is cleared
        // when the extra is missing, and the grid is then rebuilt. Results other than RESULT_OK
        // are ignored.
        if (requestCode == 9 && resultCode == RESULT_OK) {
            if (data.getSerializableExtra("select_contact") != null) {
                allSenderlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
            } else {
                allSenderlist.clear();
            }
            if (data.getSerializableExtra("organize") != null) {
                mSenderContacts = (List<Contact>) data.getSerializableExtra("organize");
            } else {
                mSenderContacts.clear();
            }
            updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);

        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            // For the picture selector, the chosen paths are added to mList and the list is
            // reordered, with "add" taken out first and put back last, the same as in
            // showFilePicker.
            mList.remove("add");
            List<String> selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            mList.addAll(selectedPicture);

            rankList.clear();
            rankList = Util.rankList(mList);
            mList.clear();
            mList.addAll(rankList);

            mList.add("add");
            mAdapter.notifyDataSetChanged();
        }
    }

}
