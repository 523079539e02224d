/*
 * Lets a user fill in an expense reimbursement approval. It holds a list of expense rows, a title
 * and content, one approver, receivers given as people or organizations, related approvals, and
 * picture or file attachments. The same form can be opened from a saved draft, and initExpense
 * copies that draft's fields back into the views and lists. Submitting and saving a draft share
 * one pipeline: uploadImage uploads the chosen files one at a time and gathers each result in
 * imgUrls, and after the last entry it calls requestApprove or addDynamicApprove, depending on
 * isDraft. Both senders build their JSON parameters with the same helper methods, so the lists
 * must be complete before the upload chain starts.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ApproveExpenseAdapter;
import com.velvitro.smarteducation.adapter.ApproveExpenseImageAdapter;
import com.velvitro.smarteducation.adapter.ChooseExecuterAdapter;
import com.velvitro.smarteducation.adapter.GridPhotoAdapter;
import com.velvitro.smarteducation.adapter.SimpleChoiceAdapter;
import com.velvitro.smarteducation.bean.AddDraftsEntity;
import com.velvitro.smarteducation.bean.AssociatedApprove;
import com.velvitro.smarteducation.bean.Attachment;
import com.velvitro.smarteducation.bean.Contact;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.DraftsAbsentBean;
import com.velvitro.smarteducation.bean.Expense;
import com.velvitro.smarteducation.bean.ExpenseForm;
import com.velvitro.smarteducation.bean.PersonSelected;
import com.velvitro.smarteducation.bean.TableModelList;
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

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The xUtils ContentView annotation binds the layout, and ViewUtils.inject in onCreate fills the
 * ViewInject fields. PopupWindow.OnDismissListener is implemented so the choice menu can restore
 * the dimmed background through onDismiss.
 */
@ContentView(value = R.layout.activity_approval_expense)
public class NewExpenseActivity extends BaseActivity implements PopupWindow.OnDismissListener {
    @ViewInject(R.id.et_newapprove_content)
    private EditText mEditText;
    @ViewInject(R.id.et_newapprove_title)
    private EditText mApproveTitle;
    @ViewInject(R.id.expense_listview)
    private NoScroolListView mListView;

    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.sure)
    private TextView confirm;
    @ViewInject(R.id.draft)
    private TextView tvView;
    @ViewInject(R.id.image_listview)
    private NoScroolListView image_listview;

    @ViewInject(R.id.attach_grid)
    private NoScroolGridView attach_grid;

    @ViewInject(R.id.image_attach)
    private ImageView image_attach;

    @ViewInject(R.id.associate_text)
    private TextView associate_text;
    @ViewInject(R.id.charge_user_image)
    private CircleImage charge_image;
    @ViewInject(R.id.charge_user_name)
    private TextView charge_name;

    @ViewInject(R.id.delete)
    private ImageView delete;

    // 表格ID
    private static int position;
    /**
     * Shows Strlist, which holds images rendered from tables chosen in ChooseModel under request
     * 3. These images are added to the upload list only on submission, not when a draft is saved.
     */
    ApproveExpenseImageAdapter adapter;
    // 关联审批列表
    List<AssociatedApprove> relate_list = new ArrayList<AssociatedApprove>();
    // 标记上下文
    Context context = this;
    // 数据集
    List<Expense> list = new ArrayList<Expense>();
    /**
     * Binds list, one Expense per row. Values typed into a row stay in its views until
     * saveListviewData copies them back into list.
     */
    ApproveExpenseAdapter mAdapter;
    Handler handler = new Handler();
    /**
     * Holds the expense rows passed to FormUtil and getFormData. createBitmap and
     * addDynamicApprove set its list from list, and requestApprove reads whatever list was set
     * last.
     */
    ExpenseForm expenseForm = new ExpenseForm();
    /**
     * Table rows returned from ChooseModel. Each result replaces this list and is rendered to an
     * image at once.
     */
    List<TableModelList> mlist = new ArrayList<TableModelList>();
    List<String> Strlist = new ArrayList<String>();
    /**
     * Local path of the image that createBitmap renders from the expense rows. uploadImage gives
     * the attachment built from this path source type 0 and every other uploaded attachment source
     * type 1.
     */
    String path;
    /**
     * Progress dialog shown while files upload and the form is sent. The final callback of each
     * path dismisses it, whether it succeeded or failed.
     */
    Dialog loadingDialog;

    /**
     * Shared by the choice menu and the submit confirmation. Each time one of them is shown, it
     * replaces the previous reference.
     */
    PopupWindow popupWindow;
    /**
     * Loads the approver's avatar into charge_image, both from the picker result and from a
     * restored draft.
     */
    private BitmapUtils mBitmapUtils;

    /** 附件列表 */
    private List<String> mList = new ArrayList<>();
    /** 将mList用adapter的形式呈现在gridview组件上 */
    private GridPhotoAdapter picAdapter;
    // 存放图片数据
    private List<String> rankList = new ArrayList<>();
    /** 已上传的附件 */
    private List<Attachment> imgUrls = new ArrayList<>();
    /** 审批人列表 */
    List<ContactUserInfo> mExecuterlist = new ArrayList<>();
    List<ContactUserInfo> mSenderlist = new ArrayList<ContactUserInfo>();
    @ViewInject(R.id.sender_gridview)
    private NoScroolGridView sender_gridview;
    /**
     * Adapter over mSenderSelecteds. Position 0 is always the blank placeholder tile, and the
     * click handler in init opens the receiver picker from it.
     */
    private ChooseExecuterAdapter senderAdapter;
    /**
     * Tiles built by updateExexuter: the placeholder, then organizations, then people, and
     * optionally an expand or collapse tile at the end.
     */
    private List<PersonSelected> mSenderSelecteds = new ArrayList<PersonSelected>();
    /**
     * Receiver organizations chosen in MailListActivity. getOrgList sends them as
     * audit_receiver_org_list with their ids and codes.
     */
    private List<Contact> mSenderContacts = new ArrayList<Contact>();
    /**
     * Every chosen receiver person, including those hidden while the grid is collapsed.
     * getReceiverList sends this list, not the visible tiles.
     */
    private List<ContactUserInfo> allSenderlist = new ArrayList<ContactUserInfo>();
    /**
     * true builds the collapsed grid of at most ten tiles. false builds every tile plus a collapse
     * tile when there are more than ten.
     */
    private boolean initSender;

    @ViewInject(R.id.expense_scrollView)
    private ScrollView mScrollView;

    @ViewInject(R.id.listview)
    private NoScroolListView listview;

    /**
     * Set only by the save answer of the leave prompt. After a successful draft save,
     * addDynamicApprove checks it and finishes the activity.
     */
    private boolean isExit;

    /**
     * true from the start of saveDraft until the draft response arrives or the last upload fails.
     * uploadImage reads it to choose between the draft endpoint and the submit endpoint.
     */
    private boolean isDraft=false;

    /**
     * Captured once, when the activity instance is created, and sent as open_time with the
     * submission.
     */
    private String openTime = DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills every ViewInject field; initData and init both read those views.
        ViewUtils.inject(this);
        // initData must run before init: init may restore a draft through initExpense, which
        // notifies mAdapter, and mAdapter is created in initData.
        initData();
        init();
    }

    @OnClick(R.id.delete)
    private void onDeleteClick(View v) {
        // Only the first element of mExecuterlist is ever shown or sent, so clearing the list
        // removes the single approver. Verify then blocks submission until an approver is picked
        // again.
        mExecuterlist.clear();
        charge_image.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);
        charge_name.setText("");
    }

    @OnClick(R.id.associate_text)
    private void onRelateClick(View v) {
        // The current related approvals go to the picker so it can show them as selected. Request
        // 21 returns the replacement list to onActivityResult.
        Intent intent = new Intent(this, AssociateApproveActivity.class);
        intent.putExtra(Const.RELATE_LIST, (Serializable) relate_list);
        startActivityForResult(intent, 21);
    }

    // 初始化视图
    private void init() {
        mEditText.setHint("请输入报销内容");
        tvView.setText(getResources().getString(R.string.save_draft));
        tvView.setVisibility(View.VISIBLE);
        tvView.setTextColor(getResources().getColor(R.color.white));
        // Created before the draft restore at the end of this method, which looks up contacts
        // through it.
        sqlDao = new SqlDAO(AppLoader.getInstance());
        loadingDialog = DialogUtil.getLoginDialog(this, "数据提交中...");
        mBitmapUtils = Util.getBitmapUtils(this);
        // The "add" sentinel stays as the last entry of mList while editing, and the grid draws it
        // as the add tile. It is removed only while an upload or a draft save is running.
        mList.add("add");

        picAdapter = new GridPhotoAdapter(this, mList, true);
        attach_grid.setAdapter(picAdapter);
        attach_grid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the sentinel tile reacts to a tap. With nine files plus the sentinel the
                // size is 10, so picking a tenth file is refused here.
                if ("add".equals(mList.get(position))) {
                    if (mList.size() >= 10) {
                        ToastUtils.show(context, "最多只能选择10个附件");
                    } else {
                        showPopupwindow();
                    }
                }
            }
        });
        // Seeds the receiver grid with its placeholder tile before the adapter is attached.
        initGridviewData();
        senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds, this, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER);
        sender_gridview.setAdapter(senderAdapter);
        sender_gridview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position 0 is the placeholder tile. It opens the picker with the current
                // organizations and people, and initSender true makes the rebuilt grid come back
                // collapsed.
                if (arg2 == 0) {
                    Intent intent = new Intent();
                    intent.setClass(NewExpenseActivity.this, MailListActivity.class);
                    intent.putExtra("executer_type", 1);
                    intent.putExtra("organize", (Serializable) mSenderContacts);
                    intent.putExtra("choose_list", (Serializable) allSenderlist);
                    startActivityForResult(intent, 9);
                    initSender = true;
                } else {
                    // Only the last tile carrying the showall flag toggles. In the collapsed
                    // layout that tile sits at position 9, so tapping it expands the grid. A
                    // showall tile anywhere else is the collapse tile at the end of the expanded
                    // list. Example: 15 tiles collapse to 10, with the expand tile at 9; expanded,
                    // they become 16, with the collapse tile at 15.
                    if (arg2 == mSenderSelecteds.size() - 1 && mSenderSelecteds.get(arg2).isShowall()) {
                        if (arg2 == 9) {
                            initSender = false;
                            updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER,
                                    initSender);
                        } else {
                            initSender = true;
                            updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER,
                                    initSender);
                        }
                    }
                }

            }
        });

        // When the form is opened from a draft, the extras carry the draft bean under mailData and
        // its id under mailExpires. For a new claim draftid stays null, and addDynamicApprove
        // sends that as an empty draftid.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            draftsEny = (DraftsAbsentBean) bundle.getSerializable("mailData");
            if (draftsEny != null) {
                initExpense();
            }
            draftid = bundle.getString("mailExpires");
        }
    }

    /**
     * Server id of the draft being edited. It comes from the extras or from a successful save, so
     * later saves send it again. requestApprove uses it to delete the draft after submission.
     */
    private String draftid;

    /**
     * The draft bean this form was opened from, or null. uploadImage also uses it to reuse the
     * draft's attachment records for entries that are already URLs.
     */
    private DraftsAbsentBean draftsEny;

    /**
     * Copies each part of the draft into the form state. Each block is guarded, so a part missing
     * from the draft leaves that part at its defaults.
     */
    private void initExpense() {
        mApproveTitle.setText(draftsEny.getTitle());
        mEditText.setText(draftsEny.getContent());
        if (null != draftsEny.getAudit_related_list() && draftsEny.getAudit_related_list().size() > 0) {
            // Related approvals are mapped field by field from the draft's names to
            // AssociatedApprove, the type that getRelatedList reads back.
            for (int i = 0; i < draftsEny.getAudit_related_list().size(); i++) {
                AssociatedApprove assApp = new AssociatedApprove();
                assApp.setAudit_id(draftsEny.getAudit_related_list().get(i).getAudit_rela_id());
                assApp.setAudit_content(draftsEny.getAudit_related_list().get(i).getContent());
                assApp.setAudit_no(draftsEny.getAudit_related_list().get(i).getNo());
                assApp.setAudit_type_name(draftsEny.getAudit_related_list().get(i).getType_name());
                relate_list.add(assApp);
            }
            associate_text.setText("已关联" + relate_list.size() + "个");
        }else {
            associate_text.setText("未关联");
        }

        if (null != draftsEny.getAttachment_list() && draftsEny.getAttachment_list().size() > 0) {
            // Restored attachments are remote URLs. The sentinel is taken out so Util.rankList can
            // sort them, then put back as the last entry. uploadImage later recognizes these
            // entries by http in the path and does not upload them again.
            mList.remove("add");
            List<String> selectedPicture = new ArrayList<String>();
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

        if (null != draftsEny.getAudit_person() && null != draftsEny.getAudit_person().getExecuter_id()) {
            ContactUserInfo contactInfo = new ContactUserInfo();
            // The approver is looked up by id in the local contacts table to get an avatar. When
            // it is not found, the draft's own id and name are used and no avatar is set.
            ContactsBean conTab = sqlDao.getContactsByUserId(draftsEny.getAudit_person().getExecuter_id());
            if (null != conTab) {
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

        // Receivers use the same lookup and fallback and go into allSenderlist. initSender is
        // still false at this point, so the rebuilt grid opens expanded.
        if (null != draftsEny.getAudit_receiver_list() && draftsEny.getAudit_receiver_list().size() > 0) {
            for (int i = 0; i < draftsEny.getAudit_receiver_list().size(); i++) {
                ContactUserInfo contactInfo = new ContactUserInfo();
                ContactsBean conTab = sqlDao.getContactsByUserId(draftsEny.getAudit_receiver_list().get(i)
                        .getReceiver_id());
                if (null != conTab) {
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

        // Draft rows replace the blank row added by initData. The amount is turned into text with
        // + "" because setExpense_money takes a string.
        if (null != draftsEny.getAudit_exp_acc_list() && draftsEny.getAudit_exp_acc_list().size() > 0) {
            list.clear();
            for (int i = 0; draftsEny.getAudit_exp_acc_list().size() > i; i++) {
                Expense expense = new Expense();
                expense.setExpense_money(draftsEny.getAudit_exp_acc_list().get(i).getAmount() + "");
                expense.setExpense_name(draftsEny.getAudit_exp_acc_list().get(i).getItem_name());
                expense.setExpense_note(draftsEny.getAudit_exp_acc_list().get(i).getRemark());
                list.add(expense);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新收件人列表
     */
    private void updateExexuter(List<ContactUserInfo> mContactUserInfos, List<Contact> contacts,
                                ChooseExecuterAdapter.EXECUTER_TYPE type, boolean init) {
        // Rebuilds every tile from scratch: a blank PersonSelected at position 0 as the add tile,
        // then one tile per organization, then one per person.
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
        // Collapsed mode applies only above ten tiles. Entries are removed from the end down to
        // index 9, keeping positions 0 to 8, and the expand tile is appended at 9. Example: 1
        // placeholder + 2 organizations + 12 people = 15 tiles, cut to 9 plus the expand tile.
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
        } else if (mSenderSelecteds.size() > 10) {
            PersonSelected selected = new PersonSelected();
            selected.setName("收起");
            selected.setShowall(true);
            mSenderSelecteds.add(selected);
        }
        // The adapter reads mSenderSelecteds directly, so notifying it is enough to redraw the
        // grid.
        senderAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteExecuter(int position, ChooseExecuterAdapter.EXECUTER_TYPE type) {

        // Removes the tapped tile's organization or person from its source list by matching id,
        // then rebuilds the grid in the current collapsed or expanded mode.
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
     * 初始化收件人列表
     */
    private void initGridviewData() {
        // Leaves only the add tile at position 0, which the sender grid's click handler depends
        // on.
        mSenderSelecteds.clear();
        mSenderSelecteds.add(new PersonSelected());
    }

    @OnClick(R.id.charge_user_text1)
    private void onChargeuserClick1(View v) {
        // Opens the approver picker with type 2 and request 100; its result replaces
        // mExecuterlist.
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 100);
    }

    @OnClick(R.id.charge_user_text2)
    private void onChargeuserClick2(View v) {
        // Same action as charge_user_text1, so both labels open the approver picker.
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 100);
    }

    /**
     * 上传菜单
     */
    private void showPopupwindow() {
        final ButtomMenuDialog dialog = new ButtomMenuDialog(this, Const.OPERATOR_FILE, false);
        dialog.show();
        dialog.setOnItemClikListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // size counts the real files, without the sentinel. The picture picker is told how
                // many more it may add: with 3 files the limit is 10 - 3 = 7.
                int size = mList.size() - 1;
                if (size < 10) {
                    int requestCodeImage = 10 - size;
                    // 0 opens the picture picker, whose result comes back as request 5. 1 opens
                    // the file picker at its default root, and 2 opens it at Const.FILE_DOWN.
                    switch (position) {
                        case 0:
                            Intent intent = new Intent();
                            intent.setClass(NewExpenseActivity.this, SelectPictureActivity.class);
                            intent.putExtra("intent_max_num", requestCodeImage);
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

    /**
     * 文件选择器
     *
     */
    private void showFilePicker(String dir) {
        FilePicker filePicker = new FilePicker(this, 1);
        if (!TextUtils.isEmpty(dir)) {
            filePicker.setRootPath(dir);
        }
        filePicker.setShowHideDir(false);
        filePicker.setOnFilePickListener(new FilePicker.OnFilePickListener() {
            @Override
            public void onFilePicked(String currentPath) {
                // A path already in mList is rejected, so the same file is never listed twice.
                if (mList.contains(currentPath)) {
                    ToastUtils.show(NewExpenseActivity.this, "已选择该文件");
                } else {
                    // Util.isCanUploadFile decides which file types are accepted.
                    boolean canUploadFile = Util.isCanUploadFile(currentPath);
                    if (!canUploadFile) {
                        ToastUtils.show(NewExpenseActivity.this, "请选择正确的文件格式上传");
                    } else {
                        // The same re-sort as for the picture result: drop the sentinel, add the
                        // file, sort with Util.rankList, and put the sentinel back last.
                        mList.remove("add");
                        mList.add(currentPath);
                        rankList.clear();
                        rankList = Util.rankList(mList);
                        mList.clear();
                        mList.addAll(rankList);
                        mList.add("add");
                        picAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        filePicker.show();
    }

    /**
     * 上传图片
     */
    private void uploadImage(final String imageFile, final int index) {
        // One timestamp goes both into the signed string and into the t parameter, so the two
        // always match.
        final long timestamp = System.currentTimeMillis();
        String requestUrl = "";
        File file = null;
        String secretParam = "";
        // Pictures and other files go to different upload URLs and use a different ID in the
        // signed string. Pictures are first passed through PictureUtil.bitmapToFile.
        if (Util.isImage(imageFile)) {
            secretParam = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
            requestUrl = UrlUtils.getUploadUrl();
            file = PictureUtil.bitmapToFile(imageFile);
        } else {
            secretParam = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
            requestUrl = UrlUtils.getUploadFileUrl();
            file = new File(imageFile);
        }
        String urlString = imageFile;
        // Entries that already hold a URL (attachments restored from a draft) are not uploaded
        // again. The draft's own attachment for that URL is added to imgUrls as it is, and the
        // chain moves straight on, or submits if this was the last entry.
        if (urlString.contains("http")) {
            Attachment kept = draftsEny == null ? null : draftsEny.findAttachment(urlString);
            if (kept != null) {
                imgUrls.add(kept);
            }
            if (index < mList.size() - 1) {
                uploadImage(mList.get(index + 1), index + 1);
            } else if (index == mList.size() - 1) {
                // saveDraft sets isDraft before the chain starts, so drafts are routed to
                // addDynamicApprove and submissions to requestApprove.
                if(isDraft){
                    addDynamicApprove();
                }else{
                    requestApprove();
                }
            }
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("u", UrlUtils.getUploadUserId());
            // s is the MD5 of the format string filled with the upload user id, the upload secret
            // and the timestamp. u and t carry the same user id and timestamp in plain form, and
            // file carries the content.
            params.addBodyParameter("s", MD5.encrypt(String.format(secretParam, UrlUtils.getUploadUserId(), UrlUtils
                    .getUploadSecret(), String.valueOf(timestamp))));
            params.addBodyParameter("t", String.valueOf(timestamp));
            params.addBodyParameter("file", file);

            HttpUtils http = new HttpUtils();
            // The next upload starts only from this callback. Uploads therefore run one after
            // another, and imgUrls follows the order of mList, minus any entries that fail or are
            // skipped.
            http.send(HttpRequest.HttpMethod.POST, requestUrl, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Gson gson = new Gson();
                    UploadInfo upload = gson.fromJson(responseInfo.result, UploadInfo.class);
                    // State 1 means the server stored the file. The returned name, extension and
                    // URL become the attachment record sent with the form.
                    if (upload.getState() == 1) {
                        // 将图片路径转换成链接并加入到list中等待提交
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
                        // Only the last index sends the form, after its own attachment has been
                        // added. Earlier indices fall through to the code below, which starts the
                        // next upload.
                        if (index == mList.size() - 1) {
                            if(isDraft){
                                addDynamicApprove();
                            }else{
                                requestApprove();
                            }
                        }
                    } else {
                        // A rejected file is reported with its index, and the chain continues
                        // without it. If it was the last entry, the form is still sent with the
                        // attachments gathered so far.
                        ToastUtils.show(NewExpenseActivity.this, "上传失败,index=" + index + Parser.getMsg(responseInfo.result));
                        if (index == mList.size() - 1) {
                            if(isDraft){
                                addDynamicApprove();
                            }else{
                                requestApprove();
                            }
                        }
                    }
                    // Runs after either branch above, so the chain continues whether the server
                    // accepted the file or not.
                    if (index < mList.size() - 1) {
                        uploadImage(mList.get(index + 1), index + 1);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // A network failure skips the file the same way, but on the last entry nothing
                    // is sent. The dialog closes, confirm is enabled again, and for a draft the
                    // sentinel is put back so the grid accepts files again.
                    if (index < mList.size() - 1) {
                        uploadImage(mList.get(index + 1), index + 1);
                    } else {
                        loadingDialog.dismiss();
                        confirm.setEnabled(true);
                        if (isDraft) {
                            isDraft = false;
                            mList.add("add");
                            picAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Receives the answer to the leave prompt shown by onBackClick and onKeyDown. 6002 saves a
     * draft and finishes once the save succeeds; 6004 closes without saving.
     */
    private Handler handlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6002:// 保存数据
                    isExit = true;
                    saveDraft();
                    break;
                case 6004:// 不保存数据
                    NewExpenseActivity.this.finish();
                    break;

            }
        }
    };

    /**
     * Receives the draft confirmation from onAddDynamic. Message 2 saves a draft, but only when
     * the title is filled in.
     */
    private Handler taskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    if (mApproveTitle.getText().toString().equals("")) {
                        ToastUtils.show(NewExpenseActivity.this, "标题不能为空");
                    } else {
                        saveDraft();
                    }
                    break;
            }
        }

    };

    /** Saves the claim as a draft, uploading the picked files first. */
    private void saveDraft() {
        // Order matters: isDraft must be set before the chain starts so uploadImage routes to
        // addDynamicApprove, and the typed rows are copied into list before anything is sent.
        isDraft=true;
        saveListviewData();
        confirm.setEnabled(false);
        loadingDialog.show();
        // The sentinel is not a file, so it is removed before uploading; addDynamicApprove, or a
        // failed final upload, adds it back. imgUrls is cleared so a repeated save does not send
        // earlier attachments twice. Unlike submission, a draft does not add the rendered form
        // image or the Strlist images.
        mList.remove("add");
        imgUrls.clear();
        // With no files there is nothing to upload, so the draft is sent at once.
        if(mList.size()>0){
            uploadImage(mList.get(0), 0);
        }else{
            addDynamicApprove();
        }
    }

    /**
     * Current user, read from AppLoader when a request is built. requestApprove also uses its nick
     * name in the analytics event.
     */
    private UserInfo info;
    /**
     * Access to the contacts table. It is created in init and used by initExpense to resolve the
     * people stored in a draft.
     */
    private SqlDAO sqlDao;

    /**
     * 保存草稿
     */
    private void addDynamicApprove() {
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils params = new ParamUtils();

        AppLoader.getInstance();
        info = AppLoader.mUserInfo;
        params.addBizParam("u_id",info.getUser_id());
        params.addBizParam("u_name", info.getTrue_name());
        params.addBizParam("title", mApproveTitle.getText().toString());
        params.addBizParam("audit_type_id", "3");
        params.addBizParam("content", mEditText.getText().toString().trim());
        // Parts with nothing chosen are sent as empty strings, because each getter returns null
        // when its list is empty.
        params.addBizParam("audit_person", (null == getPersonObject()) ? "" : getPersonObject());
        params.addBizParam("audit_receiver_list", (null == getReceiverList()) ? "" : getReceiverList());
        params.addBizParam("attachment_list", imgUrls.size() > 0 ? getAttachment(imgUrls) : "");
        params.addBizParam("audit_receiver_org_list", (null == getOrgList()) ? "" : getOrgList());
        // A draft takes its rows from list directly, because createBitmap, which sets
        // expenseForm's list on submission, does not run when saving a draft.
        expenseForm.setList(list);
        params.addBizParam("audit_exp_acc_list", getFormData(expenseForm));
        params.addBizParam("audit_related_list", (null == getRelatedList()) ? "" : getRelatedList());

        AppLoader.getInstance();
        // The user id, draft type 2 and the draft id go in the query string; a null draftid is
        // sent as an empty value.
        String url = UrlUtils.getUrl("save_draft")+"?u_id="+AppLoader.getmUserInfo().getUser_id()+"&draftype=2&draftid="+((draftid==null)?"":draftid);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        AddDraftsEntity addDraftsEntity=new Gson().fromJson(responseInfo.result,AddDraftsEntity.class);

                        // Code 0 is success. The returned draftid is kept so the next save sends
                        // it, and the sentinel is restored because the form stays open unless
                        // isExit asks it to close.
                        if (0==addDraftsEntity.getCode()) {
                            draftid=addDraftsEntity.getData().getDraftid();
                            ToastUtils.show(NewExpenseActivity.this, "保存成功");
                            loadingDialog.dismiss();
                            isDraft=false;
                            mList.add("add");
                            picAdapter.notifyDataSetChanged();
                            if(isExit){
                                NewExpenseActivity.this.finish();
                            }
                        }else{
                            ToastUtils.show(NewExpenseActivity.this, addDraftsEntity.getMsg());
                            loadingDialog.dismiss();
                            confirm.setEnabled(true);
                            isDraft=false;
                            mList.add("add");
                            picAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure undoes the same state as a rejected save, so the form
                        // can be edited and saved again.
                        loadingDialog.dismiss();
                        confirm.setEnabled(true);
                        isDraft=false;
                        mList.add("add");
                        picAdapter.notifyDataSetChanged();
                    }

                });
    }


    /**
     * 提交报销单
     */
    private void requestApprove() {
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils params = new ParamUtils();

        AppLoader.getInstance();
        info = AppLoader.mUserInfo;
        params.addBizParam("u_id",info.getUser_id());
        params.addBizParam("u_name", info.getTrue_name());
        params.addBizParam("title", mApproveTitle.getText().toString());
        params.addBizParam("audit_type_id", "3");
        params.addBizParam("content", mEditText.getText().toString().trim());
        // No null guard here: this request is reached only through the confirmation, which opens
        // only after Verify has required an approver, so getPersonObject returns an object.
        params.addBizParam("audit_person", getPersonObject());
        params.addBizParam("audit_receiver_list", (null == getReceiverList()) ? "" : getReceiverList());
        params.addBizParam("attachment_list", imgUrls.size() > 0 ? getAttachment(imgUrls) : "");
        params.addBizParam("audit_receiver_org_list", (null == getOrgList()) ? "" : getOrgList());
        // expenseForm's list was set by createBitmap in the confirmation step, which runs before
        // the uploads begin.
        params.addBizParam("audit_exp_acc_list", getFormData(expenseForm));
        params.addBizParam("audit_related_list", (null == getRelatedList()) ? "" : getRelatedList());

        //加入开始时间
        params.addBizParam("open_time", openTime);
        String url = UrlUtils.getUrl("requestApprove");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadingDialog.dismiss();
                        confirm.setEnabled(true);
                        // Parser.isSuccess decides the outcome, and both outcomes record the same
                        // count event, with is_success set to true or false.
                        if (Parser.isSuccess(responseInfo)) {

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("approval_type", "报销单");
                            map.put("is_success", "true");
                            map.put("org_name", info.getNick_name());
                            JCustomUtils.setCountEvent(NewExpenseActivity.this, "Action_Approval_Detail", map);
                            // A claim that was opened from a draft, or saved as one, deletes that
                            // draft once it has been submitted.
                            if(null != draftid && !draftid.isEmpty()){
                                delDraftsData();
                            }
                            ToastUtils.showCenter(context, "发送成功");
                            Intent intent = new Intent();
                            // The result is set before the delayed finish, so the calling screen
                            // receives RESULT_OK.
                            setResult(RESULT_OK, intent);
                            DelayFinish();
                        } else {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("approval_type", "报销单");
                            map.put("is_success", "false");
                            map.put("org_name", info.getNick_name());
                            JCustomUtils.setCountEvent(NewExpenseActivity.this, "Action_Approval_Detail", map);

                            ToastUtils.show(context, Parser.getMsg(responseInfo.result));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        loadingDialog.dismiss();
                        confirm.setEnabled(true);
                    }
                });
    }

    private void delDraftsData(){
        // Deletes the submitted draft, passing its id in the query string. Both callbacks are
        // empty, so the result of the deletion does not affect the finishing activity.
        String url = UrlUtils.getUrl("delete_draft");
        url = url+"?draftids="+draftid;
        ParamUtils params = new ParamUtils();
        params.setSecret(true);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

            }
        });
    }

    /**
     * 获取执行人
     *
     * @return
     */
    private JSONObject getPersonObject() {
        JSONObject object = new JSONObject();
        try {
            // Returns null when no approver is set, and addDynamicApprove turns that into an empty
            // string. Only the first entry is sent.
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
     * 获取收件人
     *
     * @return
     */
    private JSONArray getReceiverList() {
        JSONArray array;
        try {
            // Returns null when there are no receivers. Any exception also yields null, so a
            // partly built array is never returned.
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
     * 获取关联列表
     *
     * @return
     */
    private JSONArray getRelatedList() {
        JSONArray array;
        try {
            // Same pattern as getReceiverList: null when nothing is related or when building
            // fails.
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
     * 获取收件部门
     *
     * @return
     */
    private JSONArray getOrgList() {
        JSONArray array;
        try {
            // Organizations are sent by id and code only, and null is returned when none are
            // chosen.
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
     * 获取附件
     *
     * @param list
     * @return
     */
    private JSONArray getAttachment(List<Attachment> list) {
        JSONArray array;
        try {
            // Called only with a non-empty list. A JSONException gives null instead of a partial
            // array.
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
     * 获取报销单数据
     *
     * @return
     */
    private JSONArray getFormData(Object obj) {
        JSONArray array = new JSONArray();
        try {
            // Casts obj to ExpenseForm. A null row list gives an empty array, and a JSONException
            // keeps the rows added before it.
            List<Expense> list = ((ExpenseForm) obj).getList();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    JSONObject map = new JSONObject();
                    map.put("item_name", list.get(i).getExpense_name());
                    map.put("amount", list.get(i).getExpense_money());
                    map.put("remark", list.get(i).getExpense_note());
                    array.put(map);
                }
            }
        } catch (JSONException e) {
        }
        return array;
    }

    public void DelayFinish() {
        Handler handler = new Handler();
        // Posts finish to run 500 ms later instead of closing the activity at once.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                NewExpenseActivity.this.finish();
            }
        }, 500);
    }

    /**
     * 弹出简易选择菜单
     */
    private void showApproveMenu() {
        View view = LayoutInflater.from(context).inflate(R.layout.popuwindow_approve_simple_choice, null);
        View parent = LayoutInflater.from(context).inflate(R.layout.activity_approval_absent, null);
        WindowManager wManager = ((Activity) context).getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();
        // The popup is 80% of the screen width; on a display 1080 px wide it is 864 px.
        popupWindow = new PopupWindow(view, (int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        SimpleChoiceAdapter adapter;
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setVisibility(View.GONE);

        adapter = new SimpleChoiceAdapter(getChooselist(), context, SimpleChoiceAdapter.DISPLAY_TYPE.WITHOUT_CHECKBOX);


        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Choice 0 appends a blank row. saveListviewData runs first so the values typed so
                // far are in list before the adapter redraws the rows from it. Choice 1 opens
                // ChooseModel, whose table comes back as request 3.
                if (arg2 == 0) {
                    Expense expense = new Expense();
                    list.add(expense);
                    saveListviewData();
                    mAdapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, ChooseModel.class);
                    startActivityForResult(intent, 3);
                }
                popupWindow.dismiss();
            }
        });

        // A background drawable is set so touches outside the popup dismiss it. setBackground dims
        // the activity, and onDismiss undoes that.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        PopupWindowUtil.setBackground((Activity) context);
        popupWindow.setOnDismissListener(this);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onDismiss() {
        PopupWindowUtil.restoreBackground((Activity) context);
    }

    /**
     * 获取数据源
     *
     * @return
     */
    private List<String> getChooselist() {
        // The order matches the positions handled in showApproveMenu: 0 adds an expense row and 1
        // opens another table.
        List<String> trans = new ArrayList<String>();
        trans.add("报销单表格");
        trans.add("其他表格");
        return trans;
    }

    /**
     * 创建报销单表格的bitmap
     */
    private void createBitmap() {
        // Stores the rows in expenseForm, which requestApprove reads later, and renders them to an
        // image whose path becomes the first attachment.
        expenseForm.setList(list);
        path = FormUtil.getExpenseBitmap(context, expenseForm);
    }

    /**
     * 保存数据
     */
    private void saveListviewData() {
        // Copies what is typed in each row view into the matching Expense. Child view i is taken
        // as row i of list, so only rows that currently have views are updated.
        for (int i = 0; i < mListView.getChildCount(); i++) {
            LinearLayout item = (LinearLayout) mListView.getChildAt(i);
            EditText text1 = (EditText) item.findViewById(R.id.expense_name);
            EditText text2 = (EditText) item.findViewById(R.id.expense_money);
            EditText text3 = (EditText) item.findViewById(R.id.expense_note);
            list.get(i).setExpense_name(text1.getText().toString().trim());
            list.get(i).setExpense_money(text2.getText().toString().trim());
            list.get(i).setExpense_note(text3.getText().toString().trim());
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Starts with one blank row, so the table is never empty on a new claim.
        Expense expense = new Expense();
        list.add(expense);
        mAdapter = new ApproveExpenseAdapter(list, context);
        adapter = new ApproveExpenseImageAdapter(Strlist, context);
        mListView.setAdapter(mAdapter);
        image_listview.setAdapter(adapter);
    }

    /**
     * 返回上一页
     */
    @OnClick(R.id.back)
    private void onBackClick(View v) {
        // check is true only when both the content and the approver are empty; then the activity
        // closes without asking.
        if (check()) {
            finish();
        } else {
            PopupWindowUtil.show(context, R.id.activity_approval_expense, handlers, "内容尚未保存，是否保存退出?", null);
        }

    }

    /**
     * 添加按钮
     *
     * @param v
     */
    @OnClick(R.id.more)
    private void onAddClick(View v) {
        showApproveMenu();
    }

    /**
     * 添加更多
     *
     * @param v
     */
    @OnClick(R.id.more_table)
    private void onMoreTableClick(View v) {

    }

    /**
     * 确定申请
     *
     * @param v
     */
    @OnClick(R.id.confirm)
    private void onConfirmClick(View v) {
        // Rows are copied from the views before Verify reads them.
        saveListviewData();
        if (Verify()) {
            // confirm stays disabled while the confirmation is open; cancel, or any dismissal of
            // the popup, enables it again.
            confirm.setEnabled(false);
            showDialog();
        }

    }
    /**
     * 保存草稿
     *
     * @param view
     */
    @OnClick(R.id.draft)
    public void onAddDynamic(View view) {
        // Asks first; taskHandler performs the save when the answer arrives.
        PopupWindowUtil.show(this, R.id.activity_approval_expense, "您编辑的内容将会存至草稿箱?", taskHandler);
    }

    /**
     * 确定申请,其中验证是否填写完整
     *
     * @return
     */
    private boolean Verify() {
        boolean z = true;
        // Each row needs a name, an amount and a remark. The first missing field stops the check,
        // with a toast that includes the row's item name.
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.isEmpty(list.get(i).getExpense_name())) {
                ToastUtils.showCenter(context, "请填写" + list.get(i).getExpense_item_name() + "报销项名称");
                z = false;
                return z;
            } else if (TextUtils.isEmpty(list.get(i).getExpense_money())) {
                ToastUtils.showCenter(context, "请填写" + list.get(i).getExpense_item_name() + "金额");
                z = false;
                return z;
            } else if (TextUtils.isEmpty(list.get(i).getExpense_note())) {
                ToastUtils.showCenter(context, "请填写" + list.get(i).getExpense_item_name() + "备注");
                z = false;
                return z;
            }
        }
        // Then the title, the content and the approver are checked, in that order; only the first
        // failure is reported.
        if (TextUtils.isEmpty(mApproveTitle.getText().toString())) {
            ToastUtils.show(this, "请输入标题");
            z = false;
        }else if (TextUtils.isEmpty(mEditText.getText().toString())) {
            ToastUtils.showCenter(context, "请输入报销内容");
            z = false;
        } else if (mExecuterlist.size() == 0) {
            ToastUtils.showCenter(context, "请选择审批人");
            z = false;
        }
        return z;
    }

    /**
     * 检测输入框中是否有数据
     *
     * @return
     */
    private boolean check() {
        // Only the content and the approver are checked. A form with just a title, rows, receivers
        // or attachments filled in closes without the save prompt.
        return (TextUtils.isEmpty(mEditText.getText()) && mExecuterlist.size() == 0) ? true : false;
    }

    /**
     * 确认提交对话框
     */
    public void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_confirm_or_cancel, null);
        View parent = findViewById(R.id.activity_approval_expense);
        // 指定窗口的大小
        WindowManager wManager = getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(view, (int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView sure = (TextView) view.findViewById(R.id.confirm);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        title.setText("确定提交审批？");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
                confirm.setEnabled(true);
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
                loadingDialog.show();
                // Submission order: render the form image, replace the sentinel with that image
                // (added only if it is not already present) followed by the other table images,
                // clear imgUrls and start the chain at index 0. The rendered image keeps mList
                // from being empty here.
                createBitmap();
                mList.remove("add");
                if (!mList.contains(path)) {
                    mList.add(path);
                }
                mList.addAll(Strlist);
                imgUrls.clear();
                uploadImage(mList.get(0), 0);
            }
        });
        PopupWindowUtil.setBackground(this);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Runs on every dismissal, including after the confirm button, and restores the dimmed
        // background.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupWindowUtil.restoreBackground(NewExpenseActivity.this);
                confirm.setEnabled(true);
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
        // When the form has content, the prompt is shown and the key event is consumed, so the
        // system does not also close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (check()) {
                finish();
            } else {
                PopupWindowUtil.show(context, R.id.activity_approval_expense, handlers, "内容尚未保存，是否保存退出?", null);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Codes 0 to 2 write the returned text into one field of the row chosen by the
                // static position set through setPosition.
                case 0:
                    list.get(position).setExpense_name(data.getStringExtra("data"));
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    list.get(position).setExpense_money(data.getStringExtra("data"));
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    list.get(position).setExpense_note(data.getStringExtra("data"));
                    mAdapter.notifyDataSetChanged();
                    break;
                case 3: // 更多报销单
                    mlist = (List<TableModelList>) data.getSerializableExtra("data");
                    // Each chosen table is rendered to an image at once; its path is queued in
                    // Strlist and shown in image_listview.
                    String path = FormUtil.getDynamicBitmap(context, mlist);
                    Strlist.add(path);
                    adapter.notifyDataSetChanged();
                    break;
                case 10:
                    // Request 10 passes RESULT_OK on to the caller and closes this screen too.
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    // Pictures picked under request 5 are added to the list, which is re-sorted
                    // with the sentinel put back last.
                    mList.remove("add");

                    List<String> selectedPicture = (ArrayList<String>) data
                            .getSerializableExtra("intent_selected_picture");
                    mList.addAll(selectedPicture);
                    rankList.clear();
                    rankList = Util.rankList(mList);
                    mList.clear();
                    mList.addAll(rankList);
                    mList.add("add");
                    picAdapter.notifyDataSetChanged();
                    break;
                case 9:
                    // Receiver picker result: each list is replaced, or cleared when the extra is
                    // absent. The grid is rebuilt in the mode set when the picker was opened,
                    // which is collapsed.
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
                    updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER,
                            initSender);
                    break;
                case 21:
                    // Related approvals are replaced as a whole, and the label shows the new count
                    // or the not-related text.
                    relate_list.clear();
                    relate_list = (List<AssociatedApprove>) data.getSerializableExtra(Const.ASSOCIATE_APPROVE);
                    if (relate_list.size() > 0) {
                        associate_text.setText("已关联" + relate_list.size() + "个");
                    } else {
                        associate_text.setText("未关联");
                    }
                    break;
                case 100:
                    // The approver picker result replaces mExecuterlist; only its first entry is
                    // displayed and later sent.
                    mExecuterlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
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
            }
        }
    }

    // 更新表格Id
    public static void setPosition(int position) {
        // Static, so the value is shared by all instances and is read by the next result with
        // request code 0, 1 or 2.
        NewExpenseActivity.position = position;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts page timing for analytics; onPause and onDestroy end the same page name.
        JAnalyticsInterface.onPageStart(this, "报销单");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this, "报销单");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JAnalyticsInterface.onPageEnd(this, "报销单");
    }

}
