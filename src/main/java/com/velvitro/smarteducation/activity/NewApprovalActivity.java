/*
 * Screen for composing a general approval: the user enters a title and content, picks one
 * approver, optional receivers and related approvals, and attaches files, then either submits it
 * or saves it as a server-side draft. Attachments live in mList as local paths or server URLs,
 * followed by an "add" sentinel cell. Submit and save both remove the sentinel, walk mList through
 * the sequential uploadImage chain that collects Attachment records in imgUrls, and end in
 * requestApprove or AddDynamicApprove depending on isDraft. Each approval and draft request
 * callback re-enables the send button and restores the sentinel. Picker results arrive in
 * onActivityResult keyed by request code, and a draft passed in the launching intent prefills
 * every section through initApproval.
 */
package com.velvitro.smarteducation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ChooseExecuterAdapter;
import com.velvitro.smarteducation.adapter.GridPhotoAdapter;
import com.velvitro.smarteducation.bean.AddDraftsEntity;
import com.velvitro.smarteducation.bean.AssociatedApprove;
import com.velvitro.smarteducation.bean.Attachment;
import com.velvitro.smarteducation.bean.Contact;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.DraftsAbsentBean;
import com.velvitro.smarteducation.bean.Executer;
import com.velvitro.smarteducation.bean.PersonSelected;
import com.velvitro.smarteducation.bean.Receiver;
import com.velvitro.smarteducation.bean.UploadInfo;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.db.dao.SqlDAO;
import com.velvitro.smarteducation.filepicker.FilePicker;
import com.velvitro.smarteducation.http.MD5;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.jpush.statistics.JCustomUtils;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.util.DateUtil;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.PictureUtil;
import com.velvitro.smarteducation.util.PopupWindowUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.ButtomMenuDialog;
import com.velvitro.smarteducation.widget.CircleImage;
import com.velvitro.smarteducation.widget.NoScroolGridView;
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
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_newapproval)
public class NewApprovalActivity extends BaseActivity {

    @ViewInject(R.id.tv_public_title)
    private TextView mTitle;

    @ViewInject(R.id.et_newapprove_title)
    private EditText mApproveTitle;

    @ViewInject(R.id.et_newapprove_content)
    private EditText mEditText;
    @ViewInject(R.id.charge_user_image)
    private CircleImage charge_image;
    @ViewInject(R.id.charge_user_name)
    private TextView charge_name;

    @ViewInject(R.id.delete)
    private ImageView delete;
    @ViewInject(R.id.attach_grid)
    private NoScroolGridView attach_grid;
    /**
     * Request code for picking the single approver from MailListActivity with executer_type 2; its
     * result replaces mExecuterlist.
     */
    private final int TOUSHI_APPRVOL = 100;
    /**
     * Request code for picking person receivers with executer_type 1; its result replaces
     * allSenderlist.
     */
    private final int GENERAL_APPVOL = 9;
    @ViewInject(R.id.associate_text)
    private TextView associate_text;
    private GridPhotoAdapter mAdapter;
    /**
     * Message codes read by handler: SEND_MSG_ID saves a draft and then exits, FINISH_ID closes
     * without saving.
     */
    private final int SEND_MSG_ID = 6002;
    private final int FINISH_ID = 6004;
    private final int ADD_PHOTO = 5;
    /**
     * Loads approver avatars into charge_image.
     */
    private BitmapUtils mBitmapUtils;
    private final int RELATE_APPROVE = 21;
    /**
     * When true the receiver grid is collapsed to ten cells ending in a show-all cell; when false
     * everyone is shown plus a collapse cell. It starts false, so a draft loaded by initApproval
     * is shown expanded, while opening the receiver picker sets it true.
     */
    private boolean initSender;
    @ViewInject(R.id.sure)
    private TextView confirm;
    PopupWindow popupWindow;
    Dialog loadingDialog;
    /**
     * Local contacts table used to resolve names and avatars of people stored in a draft.
     */
    private SqlDAO sqlDao;
    private UserInfo info;
    /**
     * Time the screen was opened, formatted yyyy-MM-dd HH:mm:ss; sent as open_time with a
     * submitted approval but not with a draft.
     */
    private String openTime;
    @ViewInject(R.id.txt_public_view)
    private TextView tvView;
    @ViewInject(R.id.sender_gridview)
    private NoScroolGridView sender_gridview;
    /*
     * handler标识*/
    private final int GET_DRAFTS_NAME = 2;
    /*
    相关审批列表*/
    List<AssociatedApprove> relate_list = new ArrayList<>();

    List<ContactUserInfo> temp;

    /**
     * Attachment paths in display order; the last entry is normally the literal "add" sentinel
     * that draws the add cell. Local paths and http URLs from a draft can be mixed.
     */
    private List<String> mList = new ArrayList<>();

    /**
     * Scratch list holding the result of Util.rankList before it is copied back into mList.
     */
    private List<String> rankList = new ArrayList<>();
    /**
     * Chosen approver; only element 0 is read, and an empty list means no approver.
     */
    List<ContactUserInfo> mExecuterlist = new ArrayList<ContactUserInfo>();
    List<ContactUserInfo> mSenderlist = new ArrayList<ContactUserInfo>();
    List<Receiver> recList = new ArrayList<>();
    Executer executer = new Executer();
    Context context = this;
    /**
     * Attachment records gathered by the upload chain; cleared at the start of each submit or save
     * so repeated attempts do not accumulate.
     */
    private List<Attachment> imgUrls = new ArrayList<>();
    private String mcontent;
    /**
     * Backing list of the receiver grid, rebuilt by updateExexuter: position 0 is an empty add
     * cell, then organizations, then persons, then possibly a show-all or collapse cell.
     */
    private List<PersonSelected> mSenderSelecteds = new ArrayList<PersonSelected>();
    /**
     * Organization receivers, sent as audit_receiver_org_list and marked in the grid with the "##"
     * avatar.
     */
    private List<Contact> mSenderContacts = new ArrayList<Contact>();
    /**
     * Full set of person receivers behind the possibly truncated grid; sent as
     * audit_receiver_list.
     */
    private List<ContactUserInfo> allSenderlist = new ArrayList<ContactUserInfo>();
    private ChooseExecuterAdapter senderAdapter;
    /**
     * Draft passed in under "mailData"; when present it prefills the form and supplies the server
     * attachment records matched by URL in uploadImage.
     */
    private DraftsAbsentBean draftsEny;
    /**
     * Server draft id: null for a new approval, set from the extras or from the save_draft
     * response, sent on later saves and used to delete the draft after a successful submit.
     */
    private String draftid;
    /**
     * Chooses how the upload chain ends: true saves a draft, false submits the approval. Reset to
     * false whenever a draft save returns.
     */
    private boolean isDraft = false;
    private boolean isExit = false;//点击关闭按钮时，保存草稿箱后退出
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any injected view is touched.
        ViewUtils.inject(this);
        mTitle.setText(getResources().getString(R.string.general_approval));
        // Created once and shown by saveDraft and the submit confirm; every approval and draft
        // request path dismisses it.
        loadingDialog = DialogUtil.getLoginDialog(this, "数据提交中...");
        // The sentinel starts as the only item, so the grid shows just the add cell.
        mList.add("add");
        mAdapter = new GridPhotoAdapter(this, mList, true);
        attach_grid.setAdapter(mAdapter);
        attach_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int posaition, long l) {
                // Only the sentinel cell reacts; taps on listed attachments do nothing here.
                if ("add".equals(mList.get(posaition))) {
                    // mList includes the sentinel, so a size of 10 means nine attachments are
                    // listed and no further picking is offered.
                    if (mList.size() >= 10) {
                        ToastUtils.show(context, "最多只能选择10个附件");
                    } else {

                        showPopupwindow();
                    }
                }
            }
        });

        // Runs after the adapter is attached because initApproval may add draft attachments to
        // mList and notify mAdapter.
        init();
    }

    @OnClick(R.id.associate_to)
    private void onRelateClick(View view) {
        // Opens the related-approval picker with the current selection so it can be edited; the
        // result returns under RELATE_APPROVE.
        Intent intent = new Intent(NewApprovalActivity.this, AssociateApproveActivity.class);
        intent.putExtra(Const.RELATE_LIST, (Serializable) relate_list);
        startActivityForResult(intent, RELATE_APPROVE);
    }

    @OnClick(R.id.delete)
    private void onDeleteClick(View view) {
        // Clears the approver; setSendClick then refuses to submit until a new one is chosen.
        mExecuterlist.clear();
        charge_image.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);
        charge_name.setText("");
    }

    private void init() {
        // Recorded once and never refreshed, so a later submit still reports when the screen
        // opened.
        openTime = DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
        tvView.setText("存草稿箱");
        tvView.setTextColor(getResources().getColor(R.color.white));
        sqlDao = new SqlDAO(context);
        // 主窗脑显示图片
        mBitmapUtils = Util.getBitmapUtils(this);
        // 二级窗脑显示图片
        Util.getDiskCacheDir(this, "bitmap");
        // An optional "title" extra such as "3-15" becomes "3月15日" through the replace and suffix,
        // and the title field is filled with the user's true name, an abnormal clock-in
        // application label and that date, with the cursor moved to the end.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            UserInfo info = AppLoader.getInstance().getmUserInfo();
            title = title.replace("-", "月") + "日";
            mApproveTitle.setText(info.getTrue_name() + "的异常打卡申请(" + title + ")");
            mApproveTitle.setSelection(mApproveTitle.getText().toString().length());
        }
        // Seeds the receiver grid with its add cell before the adapter is attached.
        initGridviewData();
        senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds, this, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER);
        sender_gridview.setAdapter(senderAdapter);
        sender_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the add cell: it opens the contact picker with the current person
                // receivers and marks the grid to be collapsed when the result returns.
                if (position == 0) {
                    Intent intent = new Intent();
                    intent.setClass(NewApprovalActivity.this,
                            MailListActivity.class);
                    intent.putExtra("executer_type", 1);
                    intent.putExtra("choose_list", (Serializable) allSenderlist);
                    startActivityForResult(intent, GENERAL_APPVOL);
                    initSender = true;

                } else if (position == mSenderSelecteds.size() - 1 && mSenderSelecteds.get(position).isShowall()) {
                    // The last cell is a toggle when isShowall is set. In the collapsed layout the
                    // show-all cell always sits at position 9, so a tap there expands; a toggle
                    // anywhere else is the collapse cell of the expanded layout. Example: with 12
                    // persons the collapsed grid has 10 cells, tapping position 9 expands it to
                    // 14, and the collapse cell at 13 folds it back.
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
        // Extras from a drafts list: "mailData" is the draft bean and "mailExpires" its id;
        // initApproval only runs when the bean is present.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            draftsEny = (DraftsAbsentBean) bundle.getSerializable("mailData");
            draftid = bundle.getString("mailExpires");
            if (draftsEny != null)
                initApproval();
        }

    }

    /*
    * 草稿箱内容填充*/
    public void initApproval() {
        // Rebuilds every section from the draft by appending to relate_list, mList, mExecuterlist
        // and allSenderlist, so it expects them in their initial state.
        mApproveTitle.setText(draftsEny.getTitle());
        mEditText.setText(draftsEny.getContent());
        // Draft related entries use different field names than AssociatedApprove, so each one is
        // copied field by field; the label then shows the count, for example "已关联2个" for two
        // entries.
        if (draftsEny.getAudit_related_list() != null && draftsEny.getAudit_related_list().size() > 0) {
            for (int i = 0; i < draftsEny.getAudit_related_list().size(); i++) {
                AssociatedApprove assApp = new AssociatedApprove();
                assApp.setAudit_id(draftsEny.getAudit_related_list().get(i).getAudit_rela_id());
                assApp.setAudit_content(draftsEny.getAudit_related_list().get(i).getContent());
                assApp.setAudit_no(draftsEny.getAudit_related_list().get(i).getNo());
                assApp.setAudit_type_name(draftsEny.getAudit_related_list().get(i).getType_name());
                relate_list.add(assApp);
            }
            associate_text.setText("已关联" + relate_list.size() + "个");
        } else {
            associate_text.setText("未关联");
        }
        /*
        * 草稿箱图片*/
        if (draftsEny.getAttachment_list() != null && draftsEny.getAttachment_list().size() > 0) {
            // Server URLs are merged with the same remove-sentinel, reorder through Util.rankList,
            // re-append-sentinel sequence used by the pickers, keeping "add" last. uploadImage
            // later recognizes these paths by "http" and reuses the draft's attachment records
            // instead of uploading.
            mList.remove("add");
            List<String> selectedPicture = new ArrayList<>();
            for (int i = 0; i < draftsEny.getAttachment_list().size(); i++) {
                selectedPicture.add(draftsEny.getAttachment_list().get(i).getAttach_url());
            }
            mList.addAll(selectedPicture);
            rankList.clear();
            rankList = Util.rankList(mList);
            mList.clear();
            mList.addAll(rankList);
            mList.add("add");
            mAdapter.notifyDataSetChanged();
        }

        /*
        * 审批人*/
        ContactUserInfo contactInfo;
        // The approver is looked up in the local contacts table by id for the current name and
        // avatar; when it is missing, the draft's id and name are used with no avatar.
        if (draftsEny.getAudit_person() != null && draftsEny.getAudit_person().getExecuter_id() != null) {
            contactInfo = new ContactUserInfo();
            ContactsBean conTab = sqlDao.getContactsByUserId(draftsEny.getAudit_person().getExecuter_id());
            if (conTab != null) {
                contactInfo.setId(conTab.getCid());
                contactInfo.setName(conTab.getName());
                contactInfo.setAvatar(conTab.getAvatar());
            } else {
                contactInfo.setId(draftsEny.getAudit_person().getExecuter_id());
                contactInfo.setName(draftsEny.getAudit_person().getExecuter_name());
            }
            mExecuterlist.add(contactInfo);
            charge_image.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);

            if (mExecuterlist.size() != 0) {
                charge_image.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);
                // Shows the first approver's avatar and name, as the picker result path does.
                mBitmapUtils.display(charge_image, mExecuterlist.get(0).getAvatar());
                charge_name.setText(mExecuterlist.get(0).getName());
            }
        }
        // Receivers are resolved the same way and appended to allSenderlist; initSender is still
        // false here, so the grid is built expanded.
        if (draftsEny.getAudit_receiver_list() != null && draftsEny.getAudit_receiver_list().size() > 0) {
            for (int i = 0; i < draftsEny.getAudit_receiver_list().size(); i++) {
                contactInfo = new ContactUserInfo();
                ContactsBean conTab = sqlDao.getContactsByUserId(draftsEny.getAudit_receiver_list().get(i).getReceiver_id());
                if (conTab != null) {
                    contactInfo.setId(conTab.getCid());
                    contactInfo.setName(conTab.getName());
                    contactInfo.setAvatar(conTab.getAvatar());
                } else {
                    contactInfo.setId(draftsEny.getAudit_receiver_list().get(i).getReceiver_id());
                    contactInfo.setName(draftsEny.getAudit_receiver_list().get(i).getReceiver_name());
                }
                allSenderlist.add(contactInfo);
            }
            updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
        }
    }

    /**
     * Rebuilds mSenderSelecteds from both receiver lists and notifies the adapter. With init true
     * and more than ten cells, entries from index 9 onward are dropped and a "全部" show-all cell is
     * appended, giving exactly ten; with init false and more than ten, a "收起" collapse cell
     * follows everyone. Example: the add cell plus 3 organizations and 9 persons makes 13 cells,
     * collapsed to 9 plus show-all, or 13 plus collapse when expanded. With ten or fewer cells no
     * toggle is added.
     */
    private void updateExexuter(List<ContactUserInfo> mContactUserInfos, List<Contact> contacts, ChooseExecuterAdapter.EXECUTER_TYPE type, boolean init) {
        mSenderSelecteds.clear();
        mSenderSelecteds.add(new PersonSelected());
        for (Contact contact : contacts) {
            PersonSelected selected = new PersonSelected();
            selected.setAvatar("##");//组织的avatar为‘##’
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
        if (init) {
            if (mSenderSelecteds.size() > 10) {
                int size = mSenderSelecteds.size();
                // Removes from the end down to index 9, so indexes 0 to 8 survive.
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
     * Called with a grid position to drop one receiver: organization cells are matched by id
     * against mSenderContacts, person cells against allSenderlist, and the grid is then rebuilt in
     * its current collapsed or expanded state.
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

    private void initGridviewData() {

        // Resets the receiver grid to the single add cell.
        mSenderSelecteds.clear();
        mSenderSelecteds.add(new PersonSelected());

    }

    @OnClick(R.id.manager_layout)
    private void onChargeuserClick1(View view) {
        // Both the approver row and its avatar open the same single-approver picker.
        Intent intent = new Intent();
        intent.setClass(NewApprovalActivity.this,
                MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, TOUSHI_APPRVOL);

    }

    @OnClick(R.id.image_layout)
    private void onChargeuserClick2(View view) {
        Intent intent = new Intent();
        intent.setClass(NewApprovalActivity.this,
                MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, TOUSHI_APPRVOL);
    }

    @OnClick(R.id.rl_public_back)
    private void setBackClick(View v) {
        // Closes at once when there is nothing to save; otherwise the prompt posts to handler,
        // where SEND_MSG_ID saves a draft and then finishes.
        if (check()) {
            finish();
        } else {
            PopupWindowUtil.showEdit(context, R.id.activity_newapproval, handler, "内容尚未保存，是否保存退出?", null);
        }
    }


    /**
     * 显示popupwindow
     */
    private void showPopupwindow() {
        final ButtomMenuDialog dialog = new ButtomMenuDialog(this, Const.OPERATOR_FILE, false);
        dialog.show();
        dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // mList.size() - 1 counts the attachments without the sentinel, and the picture
                // picker may then return up to 10 minus that, for example 7 when three are listed.
                // Option 0 picks pictures, 1 opens the file browser at its default root, 2 at
                // Const.FILE_DOWN; the menu only closes when a pick was started.
                int size = mList.size() - 1;
                if (size < 10) {
                    size = 10 - size;
                    switch (i) {
                        case 0:
                            Intent intent = new Intent();
                            intent.setClass(NewApprovalActivity.this,
                                    SelectPictureActivity.class);
                            intent.putExtra("intent_max_num", size);
                            startActivityForResult(intent, ADD_PHOTO);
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

    private void showFilePicker(String dir) {
        // Single-file browser with hidden directories left out; an empty dir keeps the picker's
        // default root.
        FilePicker filePicker = new FilePicker(this, 1);
        if (!TextUtils.isEmpty(dir)) {
            filePicker.setRootPath(dir);
        }
        filePicker.setShowHideDir(false);
        filePicker.setOnFilePickListener(new FilePicker.OnFilePickListener() {

            @Override
            public void onFilePicked(String currentPath) {
                // A path already in mList is rejected; otherwise Util.isCanUploadFile decides
                // whether the type is accepted, and an accepted path is merged with the same
                // sentinel and reorder steps as the photo picker.
                if (mList.contains(currentPath)) {
                    ToastUtils.show(NewApprovalActivity.this, "已选择该文件");
                } else {
                    if (Util.isCanUploadFile(currentPath)) {
                        mList.remove("add");
                        mList.add(currentPath);
                        rankList.clear();
                        rankList = Util.rankList(mList);
                        mList.clear();
                        mList.addAll(rankList);
                        mList.add("add");
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.show(NewApprovalActivity.this, "请选择正确的文件格式上传");
                    }
                }
            }
        });
        filePicker.show();
    }

    @OnClick(R.id.rl_title_other)
    public void onAddDynamic(View view) {
        // Title-bar button: the prompt posts GET_DRAFTS_NAME to taskHandler, which saves only when
        // the title is filled.
        PopupWindowUtil.show(this, R.id.activity_newapproval, "您编辑的内容将会存至草稿箱?", taskHandler);
    }

    @OnClick(R.id.sure)
    private void setSendClick(View v) {
        // Disabled first so a second tap cannot start another submit. Each validation failure
        // re-enables it; on success it stays disabled until the confirm popup is cancelled or the
        // request ends. Checks run in the order content, approver, title, so only the first
        // problem is reported.
        confirm.setEnabled(false);
        // Captured here and handed to the upload chain when the confirm popup is accepted.
        mcontent = mEditText.getText().toString();
        if (TextUtils.isEmpty(mcontent)) {
            confirm.setEnabled(true);
            ToastUtils.show(this, "请输入审批内容");
        } else if (mExecuterlist.size() == 0) {
            confirm.setEnabled(true);
            ToastUtils.show(this, "请选择审批人");

        } else {
            if (TextUtils.isEmpty(mApproveTitle.getText().toString())) {
                confirm.setEnabled(true);
                ToastUtils.show(this, "请输入标题");
            } else {
                showDialog();

            }

        }

    }

    /**
     * Builds the approver object from the first entry of mExecuterlist, or returns null when there
     * is none. The draft path sends "" in that case, while the submit path is only reached after
     * setSendClick has required an approver.
     */
    private JSONObject getPersonObject() {
        JSONObject object = new JSONObject();
        try {
            if (mExecuterlist != null && mExecuterlist.size() > 0) {
                object.put("executer_id", mExecuterlist.get(0).getId());
                object.put("executer_name", mExecuterlist.get(0).getName());
            } else {
                object = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * Serializes the collected Attachment records, or returns null if JSON building fails. Callers
     * only use it when imgUrls is non-empty and send "" otherwise.
     */
    private JSONArray getAttachment(List<Attachment> list) {
        JSONArray array;
        try {
            array = new JSONArray();

            for (Attachment ment : list) {
                JSONObject map = new JSONObject();
                map.put("attach_name", ment.getAttach_name());
                map.put("attach_suffix", ment.getAttach_suffix());
                map.put("attach_url", ment.getAttach_url());
                map.put("source_type", ment.getSource_type());
                map.put("created_time", ment.getCreated_time());
                array.put(map);
            }
        } catch (JSONException e) {
            array = null;
        }
        return array;
    }

    /**
     * 上传图片
     *
     * @param imageFile 图片路径
     * @param index     位置
     */
    private void uploadImage(final String imageFile, final int index, final String content) {
        // Handles mList entry index and then continues with index + 1, so files go one at a time
        // in list order, each started only after the previous callback. After the last index it
        // calls AddDynamicApprove when isDraft is set, else requestApprove, passing content
        // through. The caller must have removed the "add" sentinel, because the last index of
        // mList is taken as the last file. Non-image files go to the file upload URL as they are;
        // images are first turned into a file by PictureUtil.bitmapToFile and go to the picture
        // URL, and the ID in the signed string differs between the two.
        long timestamp = System.currentTimeMillis();
        String url;
        String sFormat;
        File file;
        if (!Util.isImage(imageFile)) {
            url = UrlUtils.getUploadFileUrl();
            sFormat = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
            file = new File(imageFile);
        } else {
            sFormat = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
            url = UrlUtils.getUploadUrl();
            file = PictureUtil.bitmapToFile(imageFile);
        }
        // Paths containing "http" are already on the server, such as draft attachments. They are
        // not uploaded again; the draft's own attachment is recorded, and they still advance the
        // chain and can end it.
        if (imageFile.contains("http")) {
            // Only a draft attachment matching the URL is recorded; an http path with no matching
            // draft record adds nothing to imgUrls, but the chain still moves on.
            Attachment kept = draftsEny == null ? null : draftsEny.findAttachment(imageFile);
            if (kept != null) {
                imgUrls.add(kept);
            }
            if (index < mList.size() - 1) {
                uploadImage(mList.get(index + 1), index + 1, content);
            } else if (index == mList.size() - 1) {
                if (isDraft)
                    AddDynamicApprove(content);
                else
                    requestApprove(content);
            }
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("u", UrlUtils.getUploadUserId());
        // "s" is an MD5 digest over the upload user id, upload secret and the same timestamp sent
        // as "t", so all three values must come from the one timestamp.
        params.addBodyParameter("s", MD5.encrypt(String.format(sFormat, UrlUtils
                .getUploadUserId(), UrlUtils.getUploadSecret(), String.valueOf(timestamp))));
        params.addBodyParameter("t", String.valueOf(timestamp));
        params.addBodyParameter("file", file);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                // Success is judged by UploadInfo state 1; the returned name, extension and URL
                // become an Attachment with source_type 1 and the current time.
                UploadInfo upload = gson.fromJson(responseInfo.result, UploadInfo.class);
                if (upload.getState() == 1) {
                    Attachment attachment = new Attachment();
                    attachment.setAttach_name(upload.getName());
                    attachment.setAttach_suffix(upload.getExt());
                    attachment.setAttach_url(upload.getUrl());
                    attachment.setCreated_time(Util.getCurrenttime());
                    attachment.setSource_type(1);
                    imgUrls.add(attachment);
                    // On the last index the final request is sent from here; since uploads run one
                    // after another, every earlier attachment is already in imgUrls.
                    if (index == (mList.size() - 1)) {
                        if (isDraft)
                            AddDynamicApprove(content);
                        else
                            requestApprove(content);
                    }
                } else {
                    // A rejected file is reported with its index and the server message but does
                    // not stop the chain; the approval or draft is still sent, without that file.
                    ToastUtils.show(NewApprovalActivity.this, "上传失败,index=" + index + Parser.getMsg(responseInfo.result));
                    if (index == (mList.size() - 1)) {
                        if (isDraft)
                            AddDynamicApprove(content);
                        else
                            requestApprove(content);
                    }
                }
                // Moves on to the next file after either outcome above.
                if (index < mList.size() - 1) {
                    uploadImage(mList.get(index + 1), index + 1, content);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure is logged to analytics and the file is skipped. On the last
                // file no final request is sent: the loading dialog closes, the send button is
                // re-enabled and the add cell returns, leaving the form for another attempt.
                MobclickAgent.onEvent(NewApprovalActivity.this, "NewApprovalActivity----uploadImages----" + e.getMessage() + "----" + s);
                if (index < mList.size() - 1) {
                    uploadImage(mList.get(index + 1), index + 1, content);
                } else {
                    loadingDialog.dismiss();
                    confirm.setEnabled(true);
                    restoreAddCell();
                }
            }
        });
    }

    /**
     * Returns null when there are no organization receivers or serialization fails; each entry
     * carries org_id and org_code.
     */
    private JSONArray getOrgList() {
        JSONArray array;
        try {
            if (mSenderContacts == null || mSenderContacts.size() == 0) {
                array = null;
            } else {
                array = new JSONArray();
                for (Contact ment : mSenderContacts) {
                    JSONObject map = new JSONObject();
                    map.put("org_id", ment.getId());
                    map.put("org_code", ment.getCode());
                    array.put(map);
                }
            }

        } catch (Exception e) {

            array = null;
        }
        return array;
    }

    /**
     * Same null-on-empty rule for related approvals; each entry carries the related id, content,
     * type name, number and time.
     */
    private JSONArray getRelatedList() {
        JSONArray array;
        try {
            if (relate_list == null || relate_list.size() == 0) {
                array = null;
            } else {
                array = new JSONArray();
                for (AssociatedApprove ass : relate_list) {
                    JSONObject obj = new JSONObject();
                    obj.put("audit_rela_id", ass.getAudit_id());
                    obj.put("content", ass.getAudit_content());
                    obj.put("type_name", ass.getAudit_type_name());
                    obj.put("no", ass.getAudit_no());
                    obj.put("time", ass.getCreated_time());
                    array.put(obj);
                }
            }
        } catch (Exception e) {
            array = null;
        }
        return array;
    }

    /**
     * Saves the form to save_draft with draftype=2 and the current draftid in the query, empty on
     * a first save. Each optional list builder is called twice, once for the null test and once
     * for the value; they only read fields, so both calls agree, and a null becomes "".
     */
    private void AddDynamicApprove(final String content) {
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils params = new ParamUtils();
        info = AppLoader.getInstance().getmUserInfo();
        params.addBizParam("u_id", info.getUser_id());
        params.addBizParam("u_name", info.getTrue_name());
        params.addBizParam("title", mApproveTitle.getText().toString());
        params.addBizParam("audit_type_id", "1");//普通审批
        params.addBizParam("content", content);
        params.addBizParam("audit_person", getPersonObject() == null ? "" : getPersonObject());
        params.addBizParam("audit_receiver_list", getReceiverList() == null ? "" : getReceiverList());
        params.addBizParam("audit_receiver_org_list", getOrgList() == null ? "" : getOrgList());
        params.addBizParam("attachment_list", imgUrls.size() > 0 ? getAttachment(imgUrls) : "");
        params.addBizParam("audit_related_list", getRelatedList() == null ? "" : getRelatedList());
        String url = UrlUtils.getUrl("save_draft");
        url = url + "?u_id=" + AppLoader.getInstance().getmUserInfo().getUser_id() + "&draftype=2&draftid=" + (draftid == null ? "" : draftid);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Runs for both success and non-success responses: the dialog closes, the button
                // is re-enabled and the add cell restored before the result is examined.
                loadingDialog.dismiss();
                confirm.setEnabled(true);
                restoreAddCell();
                if (Parser.isSuccess(responseInfo)) {
                    Gson gson = new Gson();
                    AddDraftsEntity addDraftsEntity = gson.fromJson(responseInfo.result, AddDraftsEntity.class);
                    // Keeping the returned id makes the next save update this draft and lets a
                    // later submit delete it.
                    draftid = addDraftsEntity.getData().getDraftid();
                    ToastUtils.show(NewApprovalActivity.this, "保存成功");
                    isDraft = false;
                    // Only the exit prompt sets isExit, so a save from the title-bar button keeps
                    // the screen open; a non-success response keeps it open even when exiting.
                    if (isExit) {
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadingDialog.dismiss();
                confirm.setEnabled(true);
                restoreAddCell();
                MobclickAgent.onEvent(NewApprovalActivity.this, "NewApprovalActivity----AddDynamicApprove----" + e.getMessage() + "----" + s);
                // Cleared so a later submit through the shared upload chain ends in
                // requestApprove.
                isDraft = false;
            }
        });
    }

    /**
     * Submits the approval with the same fields as a draft plus open_time; audit_person is passed
     * without the "" fallback because setSendClick already required an approver.
     */
    private void requestApprove(final String content) {
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils params = new ParamUtils();
        info = AppLoader.getInstance().getmUserInfo();
        params.addBizParam("u_id", info.getUser_id());
        params.addBizParam("u_name", info.getTrue_name());
        params.addBizParam("title", mApproveTitle.getText().toString());
        params.addBizParam("audit_type_id", "1");//普通审批
        params.addBizParam("content", content);
        params.addBizParam("audit_person", getPersonObject());
        params.addBizParam("audit_receiver_list", getReceiverList() == null ? "" : getReceiverList());
        params.addBizParam("audit_receiver_org_list", getOrgList() == null ? "" : getOrgList());
        params.addBizParam("attachment_list", imgUrls.size() > 0 ? getAttachment(imgUrls) : "");
        params.addBizParam("audit_related_list", getRelatedList() == null ? "" : getRelatedList());
        params.addBizParam("open_time", openTime);
        String url = UrlUtils.getUrl("requestApprove");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadingDialog.dismiss();
                confirm.setEnabled(true);
                restoreAddCell();
                // Both outcomes are counted with the same analytics event, differing only in
                // is_success.
                if (Parser.isSuccess(responseInfo)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("approval_type", "普通审批");
                    map.put("is_success", "true");
                    map.put("org_name", info.getNick_name());
                    JCustomUtils.setCountEvent(NewApprovalActivity.this, "Action_Approval_Detail", map);
                    // A submitted draft is removed from the server drafts; the deletion runs
                    // without waiting and its result does not affect this screen.
                    if (draftid != null && !draftid.isEmpty()) {
                        delDraftsData();
                    }
                    ToastUtils.showCenter(context,"发送成功");
                    Intent intent = new Intent();
                    // RESULT_OK tells the caller an approval was created; the screen closes 500 ms
                    // later through DelayFinish.
                    setResult(RESULT_OK, intent);
                    DelayFinish();
                } else {
                    // A non-success response only records the analytics event; the form stays
                    // filled.
                    Map<String, String> map = new HashMap<>();
                    map.put("approval_type", "普通审批");
                    map.put("is_success", "false");
                    map.put("org_name", info.getNick_name());
                    JCustomUtils.setCountEvent(NewApprovalActivity.this, "Action_Approval_Detail", map);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadingDialog.dismiss();
                restoreAddCell();
                MobclickAgent.onEvent(NewApprovalActivity.this, "NewApprovalActivity----requestApprove----" + e.getMessage() + "----" + s);
                confirm.setEnabled(true);
            }
        });

    }

    /*
    * 删除草稿箱*/
    private void delDraftsData() {
        // Deletes the draft by id through a query parameter; success is ignored and only failures
        // reach analytics.
        String url = UrlUtils.getUrl("delete_draft");
        url = url + "?draftids=" + draftid;
        ParamUtils params = new ParamUtils();
        params.setSecret(true);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            }

            @Override
            public void onFailure(HttpException e, String s) {
                MobclickAgent.onEvent(NewApprovalActivity.this, "NewApprovalActivity----delDraftsData----" + e.getMessage() + "----" + s);
            }
        });
    }


    /**
     * Serializes person receivers as receiver_id and receiver_name, or returns null when there are
     * none or serialization fails.
     */
    private JSONArray getReceiverList() {
        JSONArray array;
        try {
            if (allSenderlist == null || allSenderlist.size() == 0) {
                array = null;
            } else {
                array = new JSONArray();
                for (ContactUserInfo info : allSenderlist) {
                    JSONObject map = new JSONObject();
                    map.put("receiver_id", info.getId());
                    map.put("receiver_name", info.getName());
                    array.put(map);
                }
            }

        } catch (Exception e) {
            array = null;
        }
        return array;
    }

    /**
     * Receives the exit prompt's choice. SEND_MSG_ID sets isExit first so AddDynamicApprove
     * finishes the screen after a successful save.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH_ID:
                    NewApprovalActivity.this.finish();
                    break;
                case SEND_MSG_ID:
                    isExit = true;
                    saveDraft();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the save-to-drafts prompt; a blank title blocks the save with a toast.
     */
    private Handler taskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case GET_DRAFTS_NAME:
                    if (mApproveTitle.getText().toString().equals("")) {
                        ToastUtils.show(NewApprovalActivity.this, "标题不能为空");
                    } else {
                        saveDraft();
                    }
                    break;
            }
        }
    };

    public void DelayFinish() {
        // A new Handler bound to the calling thread's looper runs finish 500 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    /** Saves the approval as a draft, uploading the picked files first. */
    private void saveDraft() {
        // Set before the chain starts because every end of uploadImage reads it.
        isDraft = true;
        mcontent = mEditText.getText().toString();
        // Cleared so attachments from an earlier attempt are not sent twice.
        imgUrls.clear();
        loadingDialog.show();
        // Removes the sentinel so the last index of mList is the last real file; restoreAddCell
        // puts it back when the request ends. With no attachments the draft is saved directly.
        mList.remove("add");
        if (mList.size() > 0) {
            uploadImage(mList.get(0), 0, mcontent);
        } else {
            AddDynamicApprove(mcontent);
        }
    }

    /**
     * Adds the sentinel only if missing, so the several callbacks that call it still leave exactly
     * one.
     */
    private void restoreAddCell() {
        if (!mList.contains("add")) {
            mList.add("add");
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * True when there is nothing worth keeping: empty content and no approver. A title, receivers
     * or attachments alone do not count, so such a form closes without a prompt.
     */
    private boolean check() {
       return TextUtils.isEmpty(mEditText.getText()) && mExecuterlist.size() == 0;
    }

    public void showDialog() {
        // Shows a centered confirm popup 80 percent of the screen width over the dimmed activity.
        // Cancel re-enables the send button; confirm starts the upload chain, or calls
        // requestApprove directly when there are no attachments.
        View view = LayoutInflater.from(context).inflate(R.layout.popuwindow_confirm_or_cancel, null);
        View parent = this.findViewById(R.id.activity_newapproval);
        WindowManager wManager = ((Activity) context).getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(view, (int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView sure = (TextView) view.findViewById(R.id.confirm);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        title.setText("确定提交审批？");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                confirm.setEnabled(true);
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                loadingDialog.show();
                // Cleared so records from an earlier failed attempt are not sent again.
                imgUrls.clear();
                // The sentinel is removed for the upload chain and put back when the request
                // ends.
                mList.remove("add");
                if (mList.size() > 0) {
                    uploadImage(mList.get(0), 0, mcontent);
                } else {
                    requestApprove(mcontent);

                }

            }
        });

        PopupWindowUtil.setBackground(this);
        // Together with setOutsideTouchable, a non-null background lets taps outside dismiss the
        // popup; the dismiss listener then undoes the dimming.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupWindowUtil.restoreBackground(NewApprovalActivity.this);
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
        // When the prompt is shown, the event is consumed so the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // With nothing to save the screen finishes and the event still goes on to
            // super.onKeyDown.
            if (check()) {
                finish();
            } else {
                // This path uses PopupWindowUtil.show with the same handler, while the title-bar
                // back button uses showEdit.
                PopupWindowUtil.show(context, R.id.activity_newapproval, handler, "内容尚未保存，是否保存退出?", null);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied; a cancelled picker leaves the state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADD_PHOTO:
                    // Selected picture paths are merged with the same remove, reorder and
                    // re-append steps as the file picker, so "add" stays last.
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
                case TOUSHI_APPRVOL:
                    // Replaces the list object entirely. A null result keeps the previous
                    // approver.
                    mExecuterlist = data.getSerializableExtra("select_contact") != null ? (List<ContactUserInfo>) data.getSerializableExtra("select_contact") : mExecuterlist;
                    // Shows the first approver's avatar and name; the list may hold more, but only
                    // element 0 is used anywhere.
                    if (mExecuterlist != null && mExecuterlist.size() != 0) {
                        charge_image.setVisibility(View.VISIBLE);
                        delete.setVisibility(View.VISIBLE);
                        if (mExecuterlist.size() != 0) {
                            charge_image.setVisibility(View.VISIBLE);
                            delete.setVisibility(View.VISIBLE);
                            mBitmapUtils.display(charge_image, mExecuterlist.get(0).getAvatar());
                            charge_name.setText(mExecuterlist.get(0).getName());
                        }

                    }
                    break;
                case GENERAL_APPVOL:
                    // The receiver picker returns the whole new person list, which replaces
                    // allSenderlist; a null result clears it. Opening the picker set initSender,
                    // so the rebuilt grid is collapsed.
                    if (data.getSerializableExtra("select_contact") != null) {
                        allSenderlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    } else {
                        allSenderlist.clear();
                    }

                    updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
                    break;
                case RELATE_APPROVE:
                    // The returned list replaces relate_list, and the label shows its size, for
                    // example "已关联3个", or "未关联" when empty.
                    relate_list.clear();
                    relate_list = (List<AssociatedApprove>) data.getSerializableExtra(Const.ASSOCIATE_APPROVE);
                    if (relate_list.size() > 0) {
                        associate_text.setText("已关联" + relate_list.size() + "个");
                    } else {
                        associate_text.setText("未关联");
                    }

                    break;

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing starts here and ends in onPause under the same page name.
        JAnalyticsInterface.onPageStart(this, "普通审批");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this, "普通审批");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same page is ended again when the screen is destroyed.
        JAnalyticsInterface.onPageEnd(this, "普通审批");

    }
}
