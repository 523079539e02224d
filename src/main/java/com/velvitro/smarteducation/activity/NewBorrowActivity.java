/*
 * Collects a loan request (borrower, reason, amount, title and content), one approver, receiver
 * people and organizations, related approvals and file attachments. It then either submits the
 * form as an approval or saves it as a server-side draft. Both paths share one pipeline: the
 * attachment list mList is uploaded one entry at a time by uploadImage, each response starting the
 * next. The entry at the last index triggers requestApprove, or addDynamicApprove when isDraft is
 * set. Picker screens report back through onActivityResult by request code, a draft passed in the
 * launch extras is restored by initBorrow, and the two Handler fields act on the choices made in
 * confirmation popups.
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
import com.velvitro.smarteducation.bean.ApproveBorrow;
import com.velvitro.smarteducation.bean.AssociatedApprove;
import com.velvitro.smarteducation.bean.Attachment;
import com.velvitro.smarteducation.bean.Contact;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.DraftsAbsentBean;
import com.velvitro.smarteducation.bean.PersonSelected;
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
import com.velvitro.smarteducation.util.FormUtil;
import com.velvitro.smarteducation.util.NoScroolListView;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout comes from the ContentView annotation and the view fields are filled by ViewInject
 * only once ViewUtils.inject runs in onCreate, so every injected field is null before that call.
 */
@ContentView(R.layout.activity_approval_borrow)
public class NewBorrowActivity extends BaseActivity {
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.associate_text)
    private TextView associate_text;
    @ViewInject(R.id.sure)
    private TextView sure;
    // 添加标题功能+内容编辑框
    @ViewInject(R.id.et_newapprove_title)
    private EditText mnewApproveTitle;
    @ViewInject(R.id.et_newapprove_content)
    private EditText mEditText;

    @ViewInject(R.id.attach_grid)
    private NoScroolGridView attach_grid;
    @ViewInject(R.id.charge_user_name)
    private TextView charge_name;
    /**
     * Bound to the same view id as sure, so tvView and sure are one button: init labels it as
     * save-draft through tvView, and the submit and draft flows switch its clickability through
     * sure.
     */
    @ViewInject(R.id.sure)
    private TextView tvView;
    /**
     * Borrower name; init fills it with the logged-in user's true name, and a restored draft or a
     * result under request code 0 replaces it.
     */
    @ViewInject(R.id.borrow_person)
    private EditText tv_person;
    @ViewInject(R.id.borrow_btn)
    private TextView tv_btn;
    @ViewInject(R.id.borrow_reason)
    private EditText edt_reason;
    /**
     * Holds the amount as typed; the ".00" suffix is added only by createBitmap on submit, while a
     * draft save sends the raw text.
     */
    @ViewInject(R.id.borrow_amount)
    private EditText edt_amount;
    @ViewInject(R.id.charge_user_image)
    private CircleImage charge_image;
    @ViewInject(R.id.listview)
    private NoScroolListView listview;
    @ViewInject(R.id.delete)
    private ImageView delete;

    /**
     * Reloaded from AppLoader at the start of requestApprove and addDynamicApprove; init reads the
     * user into a local variable of the same name and leaves this field untouched.
     */
    private UserInfo info;

    /**
     * Sent to AssociateApproveActivity and replaced by its result under request code 21; each
     * entry becomes one object in audit_related_list.
     */
    List<AssociatedApprove> relate_list = new ArrayList<>();//关联申请
    /**
     * Filled from the form fields right before getFormObject serializes it, by createBitmap on
     * submit and by addDynamicApprove on a draft save.
     */
    ApproveBorrow approveBorrow = new ApproveBorrow();
    Context context = this;
    /**
     * Written only by a result under request code 0, which copies the first contact's name into
     * the borrower field.
     */
    List<ContactUserInfo> mlist = new ArrayList<>();
    String parten = "#.##";
    DecimalFormat format = new DecimalFormat(parten);

    //photo
    private BitmapUtils mBitmapUtils;
    /**
     * Attachments gathered during one upload run, in the order their uploads finish; it is cleared
     * when each submit or draft save starts, so only the current run's files are sent.
     */
    private List<Attachment> imgUrls = new ArrayList<Attachment>();
    private GridPhotoAdapter picAdapter;

    /**
     * Backing list of the attachment grid, so a grid position is an index into it. Entries are
     * local file paths, remote URLs restored from a draft, the generated form image during a
     * submit, and the literal "add" cell, which is appended last after each change.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Scratch holder for Util.rankList's result; its contents are copied back into mList, which
     * the adapter keeps reading.
     */
    private List<String> rankList = new ArrayList<>();
    /**
     * Chosen approver; only the first entry is read and sent, an empty list means no approver, and
     * Verify rejects a submit in that case.
     */
    List<ContactUserInfo> mExecuterlist = new ArrayList<>();

    List<ContactUserInfo> mSenderlist = new ArrayList<>();
    private ChooseExecuterAdapter senderAdapter;
    /**
     * Backing list of the receiver grid, rebuilt wholesale by updateExexuter: index 0 is a blank
     * entry that opens the picker, then organizations, then people, plus an optional
     * expand/collapse cell.
     */
    private List<PersonSelected> mSenderSelecteds = new ArrayList<>();
    @ViewInject(R.id.sender_gridview)
    private NoScroolGridView sender_gridview;
    /**
     * Selected receiver organizations, serialized by getOrgList into audit_receiver_org_list.
     */
    private List<Contact> mSenderContacts = new ArrayList<>();
    /**
     * Selected receiver people, serialized by getReceiverList into audit_receiver_list.
     */
    private List<ContactUserInfo> allSenderlist = new ArrayList<>();

    /**
     * 草稿箱处理
     */
    private DraftsAbsentBean draftsEny;
    /**
     * Draft id from the "mailExpires" extra. It is sent with each draft save and replaced by the
     * id the server returns, and a non-empty value makes a successful submit delete that draft.
     */
    private String draftid;
    private SqlDAO sqlDao;
    /**
     * Shown when a submit or draft save starts and dismissed by whichever callback ends that run.
     */
    Dialog loadingDialog;
    /**
     * Decides which request the last step of the upload chain sends: addDynamicApprove when true,
     * requestApprove when false; it is reset to false when a draft save ends.
     */
    private boolean isDraft = false;
    /**
     * Set only by the exit-and-save choice; a successful draft save then finishes the activity.
     */
    private boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must run before init, because init immediately dereferences the injected
        // views.
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
    }

    @OnClick(R.id.associate_text)
    private void onRelateClick(View view) {
        // Passes the current related approvals so the picker starts from them; the answer comes
        // back under request code 21.
        Intent intent = new Intent(this, AssociateApproveActivity.class);
        intent.putExtra(Const.RELATE_LIST, (Serializable) relate_list);
        startActivityForResult(intent, 21);
    }

    @OnClick(R.id.delete)
    private void onDeleteClick(View view) {
        // Clearing the approver list also lets check() report an untouched form again if the other
        // fields are empty.
        mExecuterlist.clear();
        charge_image.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);
        charge_name.setText("");
    }

    private void init() {
        // Prepares the form: labels the draft button, opens the local contact DAO, prefills the
        // borrower, creates the loading dialog, and wires the attachment and receiver grids before
        // restoring any draft.
        AppLoader.getInstance();
        UserInfo info = AppLoader.getmUserInfo();
        tvView.setText(getResources().getString(R.string.save_draft));
        tvView.setVisibility(View.VISIBLE);
        tvView.setTextColor(getResources().getColor(R.color.white));
        /**
         * 草稿处理
         */
        sqlDao = new SqlDAO(AppLoader.getInstance());
        tv_person.setText(info.getTrue_name());
        // Puts the cursor after the prefilled name so typing appends to it.
        tv_person.setSelection(info.getTrue_name().length());

        loadingDialog = DialogUtil.getLoginDialog(this, "数据提交中...");

        mBitmapUtils = Util.getBitmapUtils(this);
        // The list starts with only the "add" cell, so the grid shows just the add button; the
        // adapter holds mList itself, so later edits appear after notifyDataSetChanged.
        mList.add("add");
        picAdapter = new GridPhotoAdapter(NewBorrowActivity.this, mList, true);
        attach_grid.setAdapter(picAdapter);
        attach_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the "add" cell reacts to taps. mList counts that cell, so with 9 files
                // picked its size is 10 and the toast is shown instead of the menu.
                if ("add".equals(mList.get(position))) {
                    if (mList.size() >= 10) {
                        ToastUtils.show(context, "最多只能选择10个附件");
                    } else {
                        showPopupwindow();
                    }

                }
            }
        });


        //创建sender列表
        initGridviewData();
        senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds, this, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER);
        sender_gridview.setAdapter(senderAdapter);
        sender_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens the people/organization picker with the current selections
                // under request code 9, and setting initSender makes the returned list render
                // collapsed.
                if (position == 0) {
                    Intent intent = new Intent();
                    intent.setClass(NewBorrowActivity.this, MailListActivity.class);
                    intent.putExtra("executer_type", 1);
                    intent.putExtra("organize", (Serializable) mSenderContacts);
                    intent.putExtra("choose_list", (Serializable) allSenderlist);
                    startActivityForResult(intent, 9);
                    initSender = true;
                } else if (position == mSenderSelecteds.size() - 1 && mSenderSelecteds.get(position).isShowall()) {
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
        //接收草稿，数据回显
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            draftsEny = (DraftsAbsentBean) bundle.getSerializable("mailData");
            if (draftsEny != null)
                initBorrow();
            // Read even when no draft object was passed; a non-null value is what later saves and
            // the post-submit deletion use.
            draftid = bundle.getString("mailExpires");
        }
    }

    //草稿数据回显处理
    private void initBorrow() {
        mnewApproveTitle.setText(draftsEny.getTitle());
        mEditText.setText(draftsEny.getContent());
        // Rebuilds each related approval from the draft fields and shows the count label, e.g.
        // "已关联3个" for three entries, or "未关联" when there are none.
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
        // The draft's attach_url values go into the grid in place of local paths; uploadImage
        // skips any entry containing "http" and reuses the draft's own Attachment for it.
        if (draftsEny.getAttachment_list() != null && draftsEny.getAttachment_list().size() > 0) {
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
            mList.add("add");//添加按钮
            picAdapter.notifyDataSetChanged();
        }

        // The approver's name and avatar come from the local contacts table when the id is found
        // there; otherwise the draft's id and name are used and no avatar is set.
        if (draftsEny.getAudit_person() != null && draftsEny.getAudit_person().getExecuter_id() != null) {
            ContactUserInfo contactInfo = new ContactUserInfo();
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
                mBitmapUtils.display(charge_image, mExecuterlist.get(0).getAvatar());
                charge_name.setText(mExecuterlist.get(0).getName());
            }
        }
        // Receivers are resolved the same way as the approver, then drawn with the current
        // initSender, which is still false here, so all of them are shown.
        if (draftsEny.getAudit_receiver_list() != null && draftsEny.getAudit_receiver_list().size() > 0) {
            for (int i = 0; i < draftsEny.getAudit_receiver_list().size(); i++) {
                ContactUserInfo contactInfo = new ContactUserInfo();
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

        if (draftsEny.getAudit_loan() != null) {
            tv_person.setText(draftsEny.getAudit_loan().getUser_name());
            edt_reason.setText(draftsEny.getAudit_loan().getReason());
            // Amount is restored as text. createBitmap later appends ".00" only when the amount
            // has no decimals.
            edt_amount.setText((draftsEny.getAudit_loan().getAmount()) + "");
        }
    }

    /**
     * True means the receiver grid is collapsed to at most 10 cells with a "全部" cell; false means
     * every selection is shown, with a "收起" cell when there are more than 10. It starts false.
     */
    private boolean initSender;

    /**
     * updateExecuter
     * @param mContactUserInfos
     * @param contacts
     * @param type
     */
    private void updateExexuter(List<ContactUserInfo> mContactUserInfos, List<Contact> contacts, ChooseExecuterAdapter.EXECUTER_TYPE type, boolean init) {
        mSenderSelecteds.clear();
        mSenderSelecteds.add(new PersonSelected());
        for (Contact contact : contacts) {
            PersonSelected selected = new PersonSelected();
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
        // The trimming loop stops at index 9, so indexes 0 to 8 survive, and the toggle always
        // lands at index 9, which is the position the grid click handler tests for.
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

    /**
     * Leaves only the blank first cell, so the receiver grid starts with just the picker entry.
     */
    private void initGridviewData() {
        mSenderSelecteds.clear();
        mSenderSelecteds.add(new PersonSelected());
    }

    @OnClick(R.id.charge_user_name)
    private void onChargeuserClick1(View view) {
        // Tapping either the approver name or the avatar opens the same picker with executer_type
        // 2; the choice returns under request code 100.
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 100);
    }

    @OnClick(R.id.charge_user_image)
    private void onChargeuserClick2(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 100);
    }

    /**
     * Opens the attachment source menu. Position 0 opens SelectPictureActivity under request code
     * 5 with the number of free slots, position 1 opens the file picker at its default root, and
     * position 2 opens it at Const.FILE_DOWN.
     */
    private void showPopupwindow() {
        final ButtomMenuDialog dialog = new ButtomMenuDialog(this, Const.OPERATOR_FILE, false);
        dialog.show();
        dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The count excludes the "add" cell. Example: 3 files plus the add cell give size
                // 3, so 10 - 3 = 7 pictures may still be chosen; the menu is dismissed only when
                // under the limit.
                int size = mList.size() - 1;
                if (size >= 10) {
                    ToastUtils.show(getApplicationContext(), "您选择的文件太多了");
                } else {
                    size = 10 - size;
                    switch (position) {
                        case 0:
                            Intent intent = new Intent();
                            intent.setClass(NewBorrowActivity.this, SelectPictureActivity.class);
                            intent.putExtra("intent_max_num", size);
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

                }
            }
        });
    }

    /**
     * An empty dir leaves the picker at its own default root, and hidden folders are not listed.
     */
    private void showFilePicker(String dir) {
        FilePicker filePicker = new FilePicker(this, 1);
        if (!TextUtils.isEmpty(dir))
            filePicker.setRootPath(dir);
        filePicker.setShowHideDir(false);
        filePicker.setOnFilePickListener(new FilePicker.OnFilePickListener() {
            @Override
            public void onFilePicked(String currentPath) {
                // A path already in the grid or a type Util.isCanUploadFile refuses is rejected
                // with a toast; otherwise the add cell is taken out, the path added, the list
                // reordered, and the add cell appended last again.
                if (mList.contains(currentPath)) {
                    ToastUtils.show(NewBorrowActivity.this, "已选择该文件");
                } else if (!Util.isCanUploadFile(currentPath)) {
                    ToastUtils.show(NewBorrowActivity.this, "请选择正确的文件格式上传");
                } else {
                    mList.remove("add");
                    mList.add(currentPath);
                    rankList.clear();
                    rankList = Util.rankList(mList);
                    mList.clear();
                    mList.addAll(rankList);
                    mList.add("add");//添加按钮
                    picAdapter.notifyDataSetChanged();
                }
            }
        });
        filePicker.show();
    }

    /**
     * Uploads mList[index] and continues with index + 1 from its callback, so files go up one at a
     * time in list order. The entry at the last index starts the final request. Callers must
     * remove the "add" cell first, since every entry is treated as a file to send.
     */
    private void uploadImage(final String imageFile, final int index) {
        long timestamp = System.currentTimeMillis();
        String uploadUrl;
        String signSrc;
        File file;
        // Non-image files are sent as they are with the oa_file id in the signature; images go
        // through PictureUtil.bitmapToFile and are signed with oa_pic against a different upload
        // URL.
        if (Util.isImage(imageFile) == false) {
            uploadUrl = UrlUtils.getUploadFileUrl();
            signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
            file = new File(imageFile);
        } else {
            signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
            uploadUrl = UrlUtils.getUploadUrl();
            file = PictureUtil.bitmapToFile(imageFile);
        }
        // Entries containing "http" are already remote (restored from a draft), so they are not
        // re-sent. The draft's own attachment for that URL is added to imgUrls as it is.
        if (imageFile.contains("http")) {
            // 已上传的远程附件直接跳过
            Attachment kept = draftsEny == null ? null : draftsEny.findAttachment(imageFile);
            if (kept != null) {
                imgUrls.add(kept);
            }
            // A skipped remote entry moves straight on to the next index, or, when it is the last
            // one, sends the final request without a network call.
            if (index < mList.size() - 1) {
                uploadImage(mList.get(index + 1), index + 1);
            } else if (index == mList.size() - 1) {
                if (isDraft) {
                    addDynamicApprove();
                } else {
                    requestApprove();
                }
            }
        } else {
            // The same timestamp value is sent as t and formatted into the MD5 signature s
            // together with the upload user id and secret.
            RequestParams params = new RequestParams();
            params.addBodyParameter("u", UrlUtils.getUploadUserId());
            params.addBodyParameter("s", MD5.encrypt(String.format(signSrc, UrlUtils.getUploadUserId(), UrlUtils.getUploadSecret(), String.valueOf(timestamp))));
            params.addBodyParameter("t", String.valueOf(timestamp));
            params.addBodyParameter("file", file);

            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, uploadUrl, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Gson gson = new Gson();
                    UploadInfo upload = gson.fromJson(responseInfo.result, UploadInfo.class);
                    // State 1 means the server stored the file. The generated form image at path
                    // is tagged source_type 0, and every picked file is tagged 1.
                    if (upload.getState() == 1) {
                        Attachment attachment = new Attachment();
                        attachment.setAttach_name(upload.getName());
                        attachment.setAttach_suffix(upload.getExt());
                        attachment.setAttach_url(upload.getUrl());
                        attachment.setCreated_time(Util.getCurrenttime());
                        if (imageFile.equals(path)) {
                            attachment.setSource_type(0);
                        } else {
                            attachment.setSource_type(1);
                        }
                        imgUrls.add(attachment);
                        // Only the last index sends the final request; the step further down
                        // starts the next upload only when the index is not last, so exactly one
                        // of the two happens.
                        if (index == mList.size() - 1) {
                            if (isDraft) {
                                addDynamicApprove();
                            } else {
                                requestApprove();
                            }
                        }
                    } else {
                        // A rejected file is left out of imgUrls, but the chain goes on, and at
                        // the last index the request is still sent without it.
                        ToastUtils.show(NewBorrowActivity.this, "上传失败,index=" + index + Parser.getMsg(responseInfo.result));
                        if (index == mList.size() - 1) {
                            if (isDraft) {
                                addDynamicApprove();
                            } else {
                                requestApprove();
                            }
                        }
                    }

                    if (index < mList.size() - 1) {
                        uploadImage(mList.get(index + 1), index + 1);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // On a network failure of the last entry the final request is never sent; the
                    // dialog is closed, the user is told and the form is made editable again.
                    MobclickAgent.onEvent(NewBorrowActivity.this, "NewBorrowActivity----uploadImages----" + error.getMessage() + "----" + msg);
                    // A network failure on an entry that is not last skips it and keeps uploading
                    // the rest.
                    if (index < mList.size() - 1) {
                        uploadImage(mList.get(index + 1), index + 1);
                    } else {
                        loadingDialog.dismiss();
                        sure.setClickable(true);
                        ToastUtils.show(NewBorrowActivity.this, "上传失败");
                        isDraft = false;
                        restoreAddCell();
                    }
                }
            });
        }
    }

    /**
     * Captured once when the activity object is created and sent as open_time with the submission.
     */
    private String openTime = DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");

    /**
     * Sends the approval with type id "5". Optional lists become "" when empty, while audit_person
     * is sent as built, since Verify has already required an approver. On success it records an
     * analytics event, deletes the source draft if there is one, returns RESULT_OK and finishes;
     * any other outcome makes the form editable again.
     */
    private void requestApprove() {
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils params = new ParamUtils();
        AppLoader.getInstance();
        info = AppLoader.getmUserInfo();
        params.addBizParam("u_id", info.getUser_id());
        params.addBizParam("u_name", info.getTrue_name());
        params.addBizParam("title", mnewApproveTitle.getText().toString());
        params.addBizParam("audit_type_id", "5");
        params.addBizParam("content", mEditText.getText().toString().trim());
        params.addBizParam("audit_person", getPersonObject());
        params.addBizParam("audit_receiver_list", getReceiverList() == null ? "" : getReceiverList());
        params.addBizParam("attachment_list", imgUrls.size() > 0 ? getAttachment(imgUrls) : "");
        params.addBizParam("audit_receiver_org_list", getOrgList() == null ? "" : getOrgList());
        params.addBizParam("audit_loan", getFormObject(approveBorrow));
        params.addBizParam("audit_related_list", getRelatedList() == null ? "" : getRelatedList());
        params.addBizParam("open_time", openTime);
        String url = UrlUtils.getUrl("requestApprove");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadingDialog.dismiss();
                sure.setClickable(true);
                // The dialog is dismissed and the button re-enabled before the result is checked,
                // so both branches leave the form usable.
                if (Parser.isSuccess(responseInfo)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("approval_type", "借款单");
                    map.put("is_success", "true");
                    map.put("org_name", info.getNick_name());
                    JCustomUtils.setCountEvent(NewBorrowActivity.this, "Action_Approval_Detail", map);

                    //草稿，正式申请，删除草稿数据
                    if (draftid != null && !draftid.isEmpty()) {
                        delDraftsData();
                    }
                    ToastUtils.showCenter(context, "发送成功");
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("approval_type", "借款单");
                    map.put("is_success", "false");
                    map.put("org_name", info.getNick_name());
                    JCustomUtils.setCountEvent(NewBorrowActivity.this, "Action_Approval_Detail", map);
                    restoreAddCell();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadingDialog.dismiss();
                MobclickAgent.onEvent(NewBorrowActivity.this, "NewBorrowActivity----requestApprove----" + error.getMessage() + "----" + msg);
                sure.setClickable(true);
                restoreAddCell();
            }
        });
    }

    /** Saves the form as a draft, uploading the picked files first. */
    private void saveDraft() {
        // Setting isDraft before uploading routes the chain's last step to addDynamicApprove
        // instead of requestApprove.
        isDraft = true;
        loadingDialog.show();
        // The placeholder must be removed before uploading starts. It is
        // re-added once the save finishes.
        imgUrls.clear();
        mList.remove("add");
        if (mList.size() > 0) {
            uploadImage(mList.get(0), 0);
        } else {
            addDynamicApprove();
        }
    }

    /**
     * Takes the generated form image out of the grid so it isn't shown as a picked file, and
     * appends the "add" cell only when missing, so repeated calls never add two.
     */
    private void restoreAddCell() {
        mList.remove(path);
        if (!mList.contains("add")) {
            mList.add("add");
        }
        picAdapter.notifyDataSetChanged();
    }

    /**
     * 清除草稿数据
     */
    private void delDraftsData() {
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
            public void onFailure(HttpException error, String msg) {
                MobclickAgent.onEvent(NewBorrowActivity.this, "NewBorrowActivity----requestApprove----" + error.getMessage() + "----" + msg);
            }
        });
    }

    /**
     * Returns null when no approver is chosen; otherwise it holds the first approver's id and
     * name, and a JSON error is printed, leaving whatever was already put.
     */
    private JSONObject getPersonObject() {
        JSONObject object = new JSONObject();
        try {
            if (mExecuterlist == null || mExecuterlist.size() <= 0) object = null;
            else {
                object.put("executer_id", mExecuterlist.get(0).getId());
                object.put("executer_name", mExecuterlist.get(0).getName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Returns null for an empty list, which callers replace with "". Any exception while building
     * also yields null, so a bad entry drops the whole receiver list.
     */
    private JSONArray getReceiverList() {
        JSONArray array;
        try {
            if (allSenderlist == null || allSenderlist.size() == 0) array = null;
            else {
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
     * Builds one object per organization with its id and code; an empty list or any exception
     * gives null.
     */
    private JSONArray getOrgList() {
        JSONArray array;
        try {
            if (mSenderContacts == null || mSenderContacts.size() == 0) array = null;
            else {
                array = new JSONArray();
                for (Contact contact : mSenderContacts) {
                    JSONObject map = new JSONObject();
                    map.put("org_id", contact.getId());
                    map.put("org_code", contact.getCode());
                    array.put(map);
                }
            }
        } catch (Exception e) {
            array = null;
        }

        return array;
    }

    /**
     * Never returns null for a normal list, and callers pass it only non-empty lists; a
     * JSONException yields null.
     */
    private JSONArray getAttachment(List<Attachment> list) {
        JSONArray array;
        try {
            array = new JSONArray();
            for (Attachment attachment : list) {
                JSONObject map = new JSONObject();
                map.put("attach_name", attachment.getAttach_name());
                map.put("attach_suffix", attachment.getAttach_suffix());
                map.put("attach_url", attachment.getAttach_url());
                map.put("source_type", attachment.getSource_type());
                map.put("created_time", attachment.getCreated_time());
                array.put(map);
            }
        } catch (JSONException e) {
            array = null;
        }
        return array;
    }

    /**
     * Always returns an object; the borrower name is written under the key user_name.
     */
    private JSONObject getFormObject(ApproveBorrow obj) {
        JSONObject object = new JSONObject();
        try {
            object.put("reason", obj.getReason());
            object.put("amount", obj.getAmount());
            object.put("user_name", obj.getPerson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * One object per related approval, including its created time; an empty list or any exception
     * gives null.
     */
    private JSONArray getRelatedList() {
        JSONArray array;
        try {
            if (relate_list == null || relate_list.size() == 0) array = null;
            else {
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
     * File path of the form image drawn by createBitmap; uploadImage compares entries with it to
     * set source_type 0, and restoreAddCell removes it from the grid.
     */
    String path;
    String str;

    /**
     * Fills approveBorrow from the form and renders it to a bitmap file. Its path becomes an extra
     * attachment for the submission. An amount without decimals gets ".00", e.g. "120" becomes "120.00".
     */
    private void createBitmap() {
        approveBorrow.setPerson(tv_person.getText().toString());
        // Line breaks are removed from the reason before it is drawn and sent; addDynamicApprove
        // strips them the same way for drafts.
        approveBorrow.setReason(edt_reason.getText().toString().replace("\n", ""));
        String amount = edt_amount.getText().toString();
        // "120.5" is kept as typed because it already has a dot. Verify has already rejected an
        // empty amount, so "" never reaches here.
        approveBorrow.setAmount(amount.contains(".") ? amount : amount + ".00");
        path = FormUtil.getBorrowBitmap(context, approveBorrow);
    }

    @OnClick(R.id.back)
    private void onBackClick(View v) {
        if (check()) this.finish();
        else
            PopupWindowUtil.show(context, R.id.activity_approval_borrow, handlers, "内容尚未保存，是否保存退出?", null);
    }

    @OnClick(R.id.confirm)
    private void onConfirmClick(View v) {
        // Verify shows its own toast on failure, so nothing happens here when it returns false.
        if (Verify()) {
            showDialog();
        }
    }

    @OnClick(R.id.sure)
    public void onAddDynamic(View view) {
        // Asks whether to save to drafts; taskHandler acts on the answer.
        PopupWindowUtil.show(this, R.id.activity_approval_borrow, "您编辑的内容将会存至草稿箱?", taskHandler);
    }

    private Handler taskHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 2 is handled. A draft needs a title, and the button is disabled before
            // the save so it can't be started twice.
            switch (msg.what) {
                case 2:
                    if (mnewApproveTitle.getText().toString().equals("")) {
                        ToastUtils.show(NewBorrowActivity.this, "标题不能为空");
                    } else {
                        sure.setClickable(false);
                        saveDraft();
                    }
                    break;
            }
        }
    };


    /**
     * Saves the form as a draft with the same fields as a submit, except that no form image is
     * added, the amount is the raw text, no open_time is sent, and a missing approver is sent as
     * "". The URL carries the user id, draftype=2 and the current draftid, which is empty for a
     * first save.
     */
    private void addDynamicApprove() {
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils params = new ParamUtils();
        AppLoader.getInstance();
        info = AppLoader.getmUserInfo();
        params.addBizParam("u_id", info.getUser_id());
        params.addBizParam("u_name", info.getTrue_name());
        params.addBizParam("title", mnewApproveTitle.getText().toString());
        params.addBizParam("audit_type_id", "5");
        params.addBizParam("content", mEditText.getText().toString().trim());
        params.addBizParam("audit_person", getPersonObject() == null ? "" : getPersonObject());
        params.addBizParam("audit_receiver_list", getReceiverList() == null ? "" : getReceiverList());
        params.addBizParam("attachment_list", imgUrls.size() > 0 ? getAttachment(imgUrls) : "");
        params.addBizParam("audit_receiver_org_list", getOrgList() == null ? "" : getOrgList());
        approveBorrow.setPerson(tv_person.getText().toString());
        approveBorrow.setReason(edt_reason.getText().toString().replace("\n", ""));
        approveBorrow.setAmount("" + edt_amount.getText().toString());
        params.addBizParam("audit_loan", getFormObject(approveBorrow));
        params.addBizParam("audit_related_list", getRelatedList() == null ? "" : getRelatedList());
        String url = UrlUtils.getUrl("save_draft");
        url = url + "?u_id=" + AppLoader.getInstance().getmUserInfo().getUser_id() + "&draftype=2&draftid=" + (draftid == null ? "" : draftid);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                AddDraftsEntity addDraftsEntity = new Gson().fromJson(responseInfo.result, AddDraftsEntity.class);
                // Code 0 means saved; the returned draftid is kept so later saves and a later
                // submit refer to the same draft.
                if (addDraftsEntity.getCode() == 0) {
                    draftid = addDraftsEntity.getData().getDraftid();
                    ToastUtils.show(NewBorrowActivity.this, "保存成功");
                    loadingDialog.dismiss();
                    // sure is not re-enabled on success, only on a failure.
                    isDraft = false;
                    restoreAddCell();
                    if (isExit) finish();
                } else {
                    ToastUtils.show(NewBorrowActivity.this, "保存失败" + Parser.getMsg(responseInfo.result));
                    loadingDialog.dismiss();
                    isDraft = false;
                    sure.setClickable(true);
                    restoreAddCell();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadingDialog.dismiss();
                isDraft = false;
                sure.setClickable(true);
                restoreAddCell();
                MobclickAgent.onEvent(NewBorrowActivity.this, "NewBorrowActivity----addDynamicApprove----" + error.getMessage() + "----" + msg);
            }
        });
    }

    private boolean Verify() {
        // Checks fields in a fixed order (borrower, reason, amount, title, content, approver) and
        // toasts only the first missing one, returning true only when all are present.
        boolean z = false;
        if (TextUtils.isEmpty(tv_person.getText().toString())) {
            ToastUtils.showCenter(context, "请填写借款人名称");
        } else if (TextUtils.isEmpty(edt_reason.getText().toString())) {
            ToastUtils.showCenter(context, "请填写借款事由");
        } else if (TextUtils.isEmpty(edt_amount.getText().toString())) {
            ToastUtils.showCenter(context, "请填写借款金额");
        } else if(TextUtils.isEmpty(mnewApproveTitle.getText().toString())){
            ToastUtils.show(NewBorrowActivity.this, "请输入标题");
        }else if(TextUtils.isEmpty(mEditText.getText().toString())){
            ToastUtils.showCenter(context, "请输入审批内容");
        }else if (mExecuterlist == null || mExecuterlist.size() == 0) {
            ToastUtils.showCenter(context, "请选择审批人");
        } else {
            z = true;
        }
        return z;
    }

    private boolean check() {
        // True only when reason, amount and content are empty and no approver is chosen; the title
        // and the prefilled borrower name are not considered.
        return TextUtils.isEmpty(edt_reason.getText()) && TextUtils.isEmpty(edt_amount.getText()) && TextUtils.isEmpty(mEditText.getText().toString()) && mExecuterlist.size() == 0;
    }

    PopupWindow popupWindow;

    /**
     * Builds the submit confirmation popup at 80% of the display width, e.g. 864 px on a 1080 px
     * screen. Cancel just closes it, while confirm starts the upload chain.
     */
    public void showDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.popuwindow_confirm_or_cancel, null);
        View parent = findViewById(R.id.activity_approval_borrow);
        WindowManager wManager = ((Activity) context).getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(view, (int) (width * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView sures = (TextView) view.findViewById(R.id.confirm);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        title.setText("确定提交审批？");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                sure.setClickable(true);
            }
        });
        sures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                loadingDialog.show();
                sure.setClickable(false);
                createBitmap();
                imgUrls.clear();
                mList.remove("add");
                // The form image is added only once, so a retry after failure does not duplicate
                // it. An earlier image is taken out of mList when a submit fails.
                if (!mList.contains(path)) {
                    mList.add(path);
                }
                // mList cannot be empty here because the form image path was just added.
                uploadImage(mList.get(0), 0);
            }
        });
        //设置背景屏幕变暗
        PopupWindowUtil.setBackground(this);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Closing the popup in any way undoes the background dimming and re-enables the button.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupWindowUtil.restoreBackground(NewBorrowActivity.this);
                sure.setClickable(true);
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
        // Consuming the back key on press and returning true keeps the activity from closing
        // before the save prompt is answered.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (check()) finish();
            else
                PopupWindowUtil.show(context, R.id.activity_approval_borrow, handlers, "内容尚未保存，是否保存退出?", null);
            return true;
        }
        // Reached only for other keys, which keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

    private Handler handlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 6002 saves a draft and then finishes once the save succeeds, because isExit
            // is set; 6004 closes without saving.
            switch (msg.what) {
                case 6002://退出并保存草稿箱
                    isExit = true;
                    saveDraft();
                    break;
                case 6004://退出
                    finish();
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    mlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    if (mlist != null && mlist.size() != 0) {
                        tv_person.setText(mlist.get(0).getName());
                    }
                    break;
                case 10:
                    // Passes RESULT_OK on to this activity's caller and closes.
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                    break;

            }
        }
        if (resultCode == -1) {
            switch (requestCode) {
                case 5:
                    // New pictures are merged into the grid the same way as a picked file: remove
                    // the add cell, append, reorder, then append the add cell last.
                    mList.remove("add");//删除按钮
                    List<String> selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                    mList.addAll(selectedPicture);
                    rankList.clear();
                    rankList = Util.rankList(mList);
                    mList.clear();
                    mList.addAll(rankList);
                    mList.add("add");//添加按钮
                    picAdapter.notifyDataSetChanged();
                    break;
                case 9:
                    // The picker result replaces both selection lists, and a missing extra clears
                    // that list; the grid is then rebuilt in the current mode, which is collapsed
                    // after opening the picker.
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
                    break;
                case 21:
                    // The returned list replaces the old one, and the label shows its new count.
                    relate_list.clear();
                    relate_list = (List<AssociatedApprove>) data.getSerializableExtra(Const.ASSOCIATE_APPROVE);
                    if (relate_list.size() > 0) {
                        associate_text.setText("已关联" + relate_list.size() + "个");
                    } else {
                        associate_text.setText("未关联");
                    }

                    break;
                case 100:
                    // The returned list replaces the approver; when it holds entries, the first
                    // one's avatar and name are shown with the delete button.
                    mExecuterlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    if (mExecuterlist != null && mExecuterlist.size() != 0) {
                        delete.setVisibility(View.VISIBLE);
                        charge_image.setVisibility(View.VISIBLE);
                        if (mExecuterlist.size() != 0) {
                            delete.setVisibility(View.VISIBLE);
                            charge_image.setVisibility(View.VISIBLE);
                            mBitmapUtils.display(charge_image, mExecuterlist.get(0).getAvatar());
                            charge_name.setText(mExecuterlist.get(0).getName());
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        // Page timing uses the same page name as onPause and onDestroy, which both end it.
        super.onResume();
        JAnalyticsInterface.onPageStart(this, "借款单");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this, "借款单");//相同页面名字
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JAnalyticsInterface.onPageEnd(this, "借款单");//相同页面名字
    }
}
