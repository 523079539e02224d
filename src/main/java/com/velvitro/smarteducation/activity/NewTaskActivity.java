/*
 * Runs the screen for composing a collaborative task: title, description, start and end time,
 * executer and copy-receiver selections (people or organizations), an optional person in charge
 * and up to ten attachments, either submitted as a task or saved as a server-side draft. People,
 * pictures and files come back from other activities through onActivityResult and are rebuilt into
 * grid lists by updateExexuter, while mList holds the attachment paths with a trailing "add"
 * placeholder cell. Submitting or saving removes the placeholder and starts uploadImage, which
 * walks mList one index at a time and collects Attachment records in imgUrls. When it reaches the
 * last index it calls addTaskList or AddDynamicApprove, chosen by the isDraft flag. The text, time
 * and charge-person fields are snapshots shared by these steps, so each entry point refreshes them
 * before the chain starts.
 */
package com.velvitro.smarteducation.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ChooseExecuterAdapter;
import com.velvitro.smarteducation.adapter.ChooseExecuterAdapter.EXECUTER_TYPE;
import com.velvitro.smarteducation.adapter.GridPhotoAdapter;
import com.velvitro.smarteducation.bean.AddDraftsEntity;
import com.velvitro.smarteducation.bean.Attachment;
import com.velvitro.smarteducation.bean.Contact;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.DraftsTaskBean;
import com.velvitro.smarteducation.bean.PersonSelected;
import com.velvitro.smarteducation.bean.UploadInfo;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.db.dao.SqlDAO;
import com.velvitro.smarteducation.filepicker.FilePicker;
import com.velvitro.smarteducation.http.MD5;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.RespEntity;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.jpush.statistics.JCustomUtils;
import com.velvitro.smarteducation.logger.L;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.util.DateUtil;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.KeyBoardUtils;
import com.velvitro.smarteducation.util.NoScroolListView;
import com.velvitro.smarteducation.util.PictureUtil;
import com.velvitro.smarteducation.util.PopupWindowUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.ButtomMenuDialog;
import com.velvitro.smarteducation.widget.CircleImage;
import com.velvitro.smarteducation.widget.NoScroolGridView;
import com.velvitro.smarteducation.widget.wheelview.DatePickerPopWindow;
import com.velvitro.smarteducation.widget.wheelview.OnTimeChange;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout is bound by this annotation and ViewUtils.inject in onCreate, which also fills every
 * ViewInject field and wires every OnClick method below.
 */
@ContentView(R.layout.activity_newtask)
public class NewTaskActivity extends BaseActivity {
    /**
     * The injected view fields stay null until ViewUtils.inject runs, so nothing may touch them
     * before onCreate reaches init.
     */
    @ViewInject(R.id.middle_layout)
    private ScrollView scrollView;
    @ViewInject(R.id.et_newtask_tittle)
    private EditText mEtTitle;
    @ViewInject(R.id.et_newtask_content)
    private EditText mEtContent;
    @ViewInject(R.id.tv_starttime)
    private TextView mTvStartTime;
    @ViewInject(R.id.tv_endtime)
    private TextView mTvEndTime;
    /**
     * Label of the bottom button; init sets its text to the save-draft string and its colour to
     * white.
     */
    @ViewInject(R.id.tv_newtask_complete)
    private TextView tvView;
    /**
     * The bottom layout is the submit control; it is disabled while a submit is being confirmed
     * and re-enabled when a request ends or the confirm popup closes.
     */
    @ViewInject(R.id.bottom_layout)
    private RelativeLayout mTvComplete;
    @ViewInject(R.id.iv_newtask_back)
    private ImageView mImgBack;
    @ViewInject(R.id.attach_grid)
    private NoScroolGridView attach_grid;
    @ViewInject(R.id.charge_user_image)
    private CircleImage charge_image;
    @ViewInject(R.id.charge_layout)
    private LinearLayout charge_layout;
    @ViewInject(R.id.charge_user_name)
    private TextView charge_name;
    @ViewInject(R.id.set_favourite)
    private ImageView set_favourite;
    @ViewInject(R.id.executer_gridview)
    private NoScroolGridView executer_gridview;
    @ViewInject(R.id.executer_count)
    private TextView executer_count;
    @ViewInject(R.id.sender_gridview)
    private NoScroolGridView sender_gridview;
    @ViewInject(R.id.sender_count)
    private TextView sender_count;
    @ViewInject(R.id.listview)
    private NoScroolListView listview;

    /**
     * True while the charge-person row is visible; if it is false and no charge user was chosen,
     * both requests name the current user as the person in charge.
     */
    private boolean is_chargelayout_show = false;

    /**
     * The two adapters render mExecuterSelecteds and mSenderSelecteds; they are notified at the
     * end of each updateExexuter rebuild.
     */
    private ChooseExecuterAdapter executerAdapter;
    private ChooseExecuterAdapter senderAdapter;

    /**
     * Empty strings mean no person in charge has been picked; onFavouriteClick resets them to
     * empty when the row is hidden.
     */
    private String charge_user_id = "", charge_user_name = "";
    /**
     * Persons and organizations are kept apart: the ContactUserInfo lists hold individual people
     * and the Contact lists hold organizations, and both feed the JSON parameters of the requests.
     */
    private List<ContactUserInfo> allExecuterlist = new ArrayList<>();
    private List<ContactUserInfo> allSenderlist = new ArrayList<>();
    private List<Contact> mExcuterContacts = new ArrayList<>();
    private List<Contact> mSenderContacts = new ArrayList<>();
    /**
     * Display lists for the two grids, rebuilt from the backing lists by updateExexuter; index 0
     * holds a blank entry that the grids treat as the add button.
     */
    private List<PersonSelected> mExecuterSelecteds = new ArrayList<>();
    private List<PersonSelected> mSenderSelecteds = new ArrayList<>();

    /**
     * Used to post the scroll to the bottom so it runs after the charge row has become visible and
     * been laid out.
     */
    Handler handler = new Handler();
    /**
     * Attachment entries shown in the photo grid: local paths or remote URLs, kept in
     * Util.rankList order with the "add" placeholder as the last element while the form is being
     * edited.
     */
    private List<String> mList = new ArrayList<>();
    private List<String> rankList = new ArrayList<>();
    /**
     * Attachments already on the server (from a draft or a finished upload); it becomes
     * attachment_list and decides has_attachment in both requests.
     */
    private List<Attachment> imgUrls = new ArrayList<>();
    private GridPhotoAdapter mAdapter;
    private BitmapUtils mBitmapUtils;
    private SqlDAO sqlDao;

    /**
     * Snapshots of the form values; check, setCompleteClick, the confirm button and the draft
     * handler each refresh some of them before a request uses them.
     */
    private String title, content, start_time, complete_time;

    private UserInfo info;
    private Dialog dialog;
    /**
     * Chooses the end of the upload chain: true sends a draft, false submits the task.
     */
    private boolean isDraft = false;
    /**
     * Draft id received with the intent or returned by a successful draft save; it is sent back on
     * the next save and triggers deletion of the draft after a successful submit.
     */
    private String draftid;
    private DraftsTaskBean draftsEny;

    /**
     * Collapse flags for the two grids: true trims a list longer than ten cells to nine plus a
     * "全部" toggle, false shows everything plus a "收起" toggle; both start false.
     */
    private boolean initExecuter;
    private boolean initSender;
    /**
     * Set when the user chooses to save from the exit prompt, so a successful draft save also
     * closes the screen.
     */
    private boolean isExit = false;

    /**
     * Captured once when the activity object is built and sent unchanged as open_time with the
     * task.
     */
    private String openTime = DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before init, which reads the injected views right away.
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        mBitmapUtils = Util.getBitmapUtils(this);
        // Progress dialog shown for the whole upload-and-send chain and dismissed by whichever
        // request callback ends it.
        dialog = DialogUtil.getLoginDialog(this, "数据提交中...");
        sqlDao = new SqlDAO(this);
        // Placeholder entry that the grid adapter shows as the add-attachment cell; it must stay
        // last so the grid keeps it at the end.
        mList.add("add");

        info = AppLoader.getInstance().getmUserInfo();
        tvView.setText(getResources().getString(R.string.save_draft));
        tvView.setTextColor(getResources().getColor(R.color.white));

        mAdapter = new GridPhotoAdapter(this, mList, true);
        attach_grid.setAdapter(mAdapter);
        attach_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the placeholder cell opens the chooser; tapping an attachment does nothing
                // here.
                if ("add".equals(mList.get(position))) {
                    // The size includes the placeholder, so nine attachments plus the placeholder
                    // give a size of 10 and the chooser is not opened.
                    if (mList.size() >= 10) {
                        ToastUtils.show(NewTaskActivity.this, "最多只能选择10个附件");
                    } else {
                        showPopupwindow();
                    }
                }
            }
        });
        // Seeds both people grids with their add cell before any selection or draft data is shown.
        initGridviewData();

        executerAdapter = new ChooseExecuterAdapter(mExecuterSelecteds, this, ChooseExecuterAdapter.EXECUTER_TYPE.EXECUTER);
        executer_gridview.setAdapter(executerAdapter);
        senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds, this, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER);
        sender_gridview.setAdapter(senderAdapter);
        executer_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                //选择人员添加协同执行人
                if (arg2 == 0) {
                    Intent intent = new Intent();
                    intent.setClass(NewTaskActivity.this, MailListActivity.class);
                    intent.putExtra("executer_type", 1);
                    intent.putExtra("organize", (Serializable) mExcuterContacts);
                    intent.putExtra("choose_list", (Serializable) allExecuterlist);
                    startActivityForResult(intent, 10);
                    initExecuter = true;
                }
                //显示全部或者关闭人员列表
                else if (arg2 == mExecuterSelecteds.size() - 1 && mExecuterSelecteds.get(arg2).isShowall()) {
                    // A collapsed list is exactly ten cells, so a toggle at position 9 means the
                    // list is collapsed and is expanded; a toggle anywhere else is the "收起" cell
                    // of an expanded list and collapses it.
                    if (arg2 == 9) {//表示当前在收起状态
                        initExecuter = false;
                        updateExexuter(allExecuterlist, mExcuterContacts, ChooseExecuterAdapter.EXECUTER_TYPE.EXECUTER, initExecuter);
                    } else {
                        initExecuter = true;
                        updateExexuter(allExecuterlist, mExcuterContacts, ChooseExecuterAdapter.EXECUTER_TYPE.EXECUTER, initExecuter);
                    }
                }
            }
        });
        sender_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                //选择人员添加抄送
                if (arg2 == 0) {
                    Intent intent = new Intent();
                    intent.setClass(NewTaskActivity.this, MailListActivity.class);
                    intent.putExtra("executer_type", 1);
                    intent.putExtra("organize", (Serializable) mSenderContacts);
                    intent.putExtra("choose_list", (Serializable) allSenderlist);
                    startActivityForResult(intent, 9);
                    initSender = true;
                }
                //显示全部或者关闭人员列表
                else if (arg2 == mSenderSelecteds.size() - 1 && mSenderSelecteds.get(arg2).isShowall()) {
                    if (arg2 == 9) {//表示当前在收起状态
                        initSender = false;
                        updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
                    } else {
                        initSender = true;
                        updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
                    }
                }
            }
        });
        // A draft opened from elsewhere arrives as a DraftsTaskBean under "mailData" with its id
        // under "mailExpires"; the form is filled only when the bean is present.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            draftsEny = (DraftsTaskBean) bundle.getSerializable("mailData");
            draftid = bundle.getString("mailExpires");
            if (draftsEny != null) {
                initApproval();
            }
        }
    }

    /**
     * Fills every form part from draftsEny: text and times, attachments, executers, receivers and
     * the person in charge.
     */
    private void initApproval() {
        mEtTitle.setText(draftsEny.getTitle());
        mEtContent.setText(draftsEny.getContent());
        mTvStartTime.setText(draftsEny.getStart_date());
        mTvEndTime.setText(draftsEny.getComplete_date());
        if (draftsEny.getAttachment_list() != null && draftsEny.getAttachment_list().size() > 0) {
            // The placeholder is removed first so the draft's URLs are merged with the current
            // entries and put through Util.rankList before it is appended again at the end.
            mList.remove("add");
            List<String> selectedPicture = new ArrayList<>();
            // imgUrls is replaced by the draft's attachments; because their entries in mList are
            // remote URLs, uploadImage skips them and they are sent again as they are.
            imgUrls = new ArrayList<>();
            for (int i = 0; draftsEny.getAttachment_list().size() > i; i++) {
                selectedPicture.add(draftsEny.getAttachment_list().get(i).getAttach_url());
                Attachment attachment = new Attachment();
                attachment.setAttach_name(draftsEny.getAttachment_list().get(i).getAttach_name());
                attachment.setAttach_suffix(draftsEny.getAttachment_list().get(i).getAttach_suffix());
                attachment.setAttach_url(draftsEny.getAttachment_list().get(i).getAttach_url());
                imgUrls.add(attachment);
            }
            mList.addAll(selectedPicture);
            rankList.clear();
            rankList = Util.rankList(mList);
            mList.clear();
            mList.addAll(rankList);
            mList.add("add");
            mAdapter.notifyDataSetChanged();
        }
        if (draftsEny.getTask_executer_list() != null && draftsEny.getTask_executer_list().size() > 0) {
            if (allExecuterlist == null) {
                allExecuterlist = new ArrayList<>();
            }
            for (int i = 0; i < draftsEny.getTask_executer_list().size(); i++) {
                // The current user is left out, since updateExexuter stops rebuilding the list as
                // soon as it meets the user's own id.
                if (!AppLoader.getInstance().getmUserInfo().getUser_id().equals(draftsEny.getTask_executer_list().get(i).getExecuter_id())) {
                    ContactUserInfo contactInfo = new ContactUserInfo();
                    // Name and avatar come from the local contacts table when the id is known;
                    // otherwise the draft's id and name are used and the avatar stays unset.
                    ContactsBean conTab = sqlDao.getContactsByUserId(draftsEny.getTask_executer_list().get(i).getExecuter_id());
                    if (conTab != null) {
                        contactInfo.setId(conTab.getCid());
                        contactInfo.setName(conTab.getName());
                        contactInfo.setAvatar(conTab.getAvatar());
                    } else {
                        contactInfo.setId(draftsEny.getTask_executer_list().get(i).getExecuter_id());
                        contactInfo.setName(draftsEny.getTask_executer_list().get(i).getExecuter_name());
                    }
                    allExecuterlist.add(contactInfo);
                }
            }
            // initExecuter is still false at load time, so the restored executers are shown
            // expanded.
            updateExexuter(allExecuterlist, mExcuterContacts, ChooseExecuterAdapter.EXECUTER_TYPE.EXECUTER, initExecuter);
            executerAdapter.notifyDataSetChanged();
        }
        if (draftsEny.getTask_receiver_list() != null && draftsEny.getTask_receiver_list().size() > 0) {
            for (int i = 0; i < draftsEny.getTask_receiver_list().size(); i++) {
                ContactUserInfo contactInfo = new ContactUserInfo();
                ContactsBean conTab = sqlDao.getContactsByUserId(draftsEny.getTask_receiver_list().get(i).getReceiver_id());
                if (conTab != null) {
                    contactInfo.setId(conTab.getCid());
                    contactInfo.setName(conTab.getName());
                    contactInfo.setAvatar(conTab.getAvatar());
                } else {
                    contactInfo.setId(draftsEny.getTask_receiver_list().get(i).getReceiver_id());
                    contactInfo.setName(draftsEny.getTask_receiver_list().get(i).getReceiver_name());
                }
                allSenderlist.add(contactInfo);
            }
            updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
        }
        // The person in charge is restored only when the id is found in the local contacts table;
        // an unknown id leaves the row hidden and the charge fields empty.
        if (draftsEny.getCharge_user_id() != null) {
            ContactsBean conTab = sqlDao.getContactsByUserId(draftsEny.getCharge_user_id());
            if (conTab != null) {
                is_chargelayout_show = true;
                charge_layout.setVisibility(View.VISIBLE);
                set_favourite.setImageResource(R.drawable.button_favourite_on);
                is_chargelayout_show = true;
                // Posted so the scroll runs after the newly visible row has been laid out;
                // scrolling at once would not reach it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                charge_image.setVisibility(View.VISIBLE);
                mBitmapUtils.display(charge_image, conTab.getAvatar());
                charge_name.setText(conTab.getName());
                charge_user_id = conTab.getCid();
                charge_user_name = conTab.getName();
            }
        }
    }

    /**
     * Leaves each display list with only its blank first entry, which the grid shows as the add
     * button.
     */
    private void initGridviewData() {
        mExecuterSelecteds.clear();
        mExecuterSelecteds.add(new PersonSelected());
        mSenderSelecteds.clear();
        mSenderSelecteds.add(new PersonSelected());
    }

    /**
     * Called with a grid position; the entry's CHOOSETYPE decides whether it is removed from the
     * organization list or the person list, matched by id, and the display list is then rebuilt
     * with the grid's current collapse flag.
     */
    @Override
    public void deleteExecuter(int position, EXECUTER_TYPE type) {
        if (type == EXECUTER_TYPE.EXECUTER) {
            if (mExecuterSelecteds.get(position).getType() == PersonSelected.CHOOSETYPE.ORGINZATION) {
                for (int i = 0; i < mExcuterContacts.size(); i++) {
                    if (mExcuterContacts.get(i).getId().equals(mExecuterSelecteds.get(position).getId())) {
                        mExcuterContacts.remove(i);
                    }
                }
            } else {
                for (int i = 0; i < allExecuterlist.size(); i++) {
                    if (allExecuterlist.get(i).getId().equals(mExecuterSelecteds.get(position).getId())) {
                        allExecuterlist.remove(i);
                    }
                }
            }
            updateExexuter(allExecuterlist, mExcuterContacts, type, initExecuter);
        } else if (type == EXECUTER_TYPE.SENDER) {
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
    }

    /**
     * Rebuilds one display list from scratch: the add cell, then every organization, then every
     * person, and finally the collapse or expand step. If any person has the current user's id, a
     * toast is shown and the method returns at once, before the toggle step and without notifying
     * the adapter.
     */
    private void updateExexuter(List<ContactUserInfo> mContactUserInfos, List<Contact> contacts, ChooseExecuterAdapter.EXECUTER_TYPE type, boolean init) {
        if (EXECUTER_TYPE.EXECUTER == type) {
            mExecuterSelecteds.clear();
            mExecuterSelecteds.add(new PersonSelected());
        } else if (EXECUTER_TYPE.SENDER == type) {
            mSenderSelecteds.clear();
            mSenderSelecteds.add(new PersonSelected());
        }
        for (Contact contact : contacts) {
            PersonSelected selected = new PersonSelected();
            // Organization entries get this fixed avatar value rather than an image address, and
            // are tagged ORGINZATION so deleteExecuter removes them from the organization list.
            selected.setAvatar("##");
            selected.setId(contact.getId());
            selected.setName(contact.getName());
            selected.setType(PersonSelected.CHOOSETYPE.ORGINZATION);
            if (EXECUTER_TYPE.EXECUTER == type) {
                mExecuterSelecteds.add(selected);
            } else if (EXECUTER_TYPE.SENDER == type) {
                mSenderSelecteds.add(selected);
            }
        }

        for (ContactUserInfo info : mContactUserInfos) {
            if (AppLoader.getInstance().getmUserInfo().getUser_id().equals(info.getId())) {
                ToastUtils.show(NewTaskActivity.this, "不能选择自己为执行人");
                return;
            }
            PersonSelected selected = new PersonSelected();
            selected.setAvatar(info.getAvatar());
            selected.setId(info.getId());
            selected.setName(info.getName());
            selected.setType(PersonSelected.CHOOSETYPE.PERSON);
            if (EXECUTER_TYPE.EXECUTER == type) {
                mExecuterSelecteds.add(selected);
            } else if (EXECUTER_TYPE.SENDER == type) {
                mSenderSelecteds.add(selected);
            }
        }
        if (EXECUTER_TYPE.EXECUTER == type) {
            // Collapse example: with 12 people the list holds 13 entries; indices 12 down to 9 are
            // removed, leaving the add cell and 8 people, and the "全部" toggle becomes index 9,
            // giving the 10 cells the click handler expects.
            if (init == true) {//收起
                if (mExecuterSelecteds.size() > 10) {
                    int size = mExecuterSelecteds.size();
                    for (int i = size - 1; i > 8; i--) {
                        mExecuterSelecteds.remove(i);
                    }
                    PersonSelected selected = new PersonSelected();
                    selected.setName("全部");
                    selected.setShowall(true);
                    mExecuterSelecteds.add(selected);
                }
            } else {//展开
                // Expanded lists keep every entry and gain a "收起" toggle at the end only when
                // there are more than ten cells; shorter lists have no toggle at all.
                if (mExecuterSelecteds.size() > 10) {
                    PersonSelected selected = new PersonSelected();
                    selected.setName("收起");
                    selected.setShowall(true);
                    mExecuterSelecteds.add(selected);
                }
            }
            executerAdapter.notifyDataSetChanged();
        } else if (EXECUTER_TYPE.SENDER == type) {
            // Same collapse and expand rules as for executers, applied to the receiver list.
            if (init == true) {//收起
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
            } else {//展开
                if (mSenderSelecteds.size() > 10) {
                    PersonSelected selected = new PersonSelected();
                    selected.setName("收起");
                    selected.setShowall(true);
                    mSenderSelecteds.add(selected);
                }
            }
            senderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles the charge-person row. Hiding it clears the chosen person so the requests fall back
     * to the current user; showing it only reveals the row, and a person is picked by tapping the
     * row.
     */
    @OnClick(R.id.set_favourite)
    private void onFavouriteClick(View view) {
        if (is_chargelayout_show) {
            charge_layout.setVisibility(View.GONE);
            set_favourite.setImageResource(R.drawable.button_favourite_off);
            is_chargelayout_show = false;
            charge_user_id = "";
            charge_user_name = "";
            charge_name.setText("");
            charge_image.setVisibility(View.GONE);
        } else {
            charge_layout.setVisibility(View.VISIBLE);
            set_favourite.setImageResource(R.drawable.button_favourite_on);
            is_chargelayout_show = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * Opens the contact picker in mode 2; the first contact returned under request code 100
     * becomes the person in charge.
     */
    @OnClick(R.id.charge_layout)
    private void onChargeuserClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 100);
    }

    /**
     * Bottom menu for adding attachments: item 0 picks pictures, item 1 opens the file picker at
     * its default root and item 2 at Const.FILE_DOWN.
     */
    private void showPopupwindow() {
        final ButtomMenuDialog dialog = new ButtomMenuDialog(this, Const.OPERATOR_FILE, false);
        dialog.show();
        dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder is in mList while the form is edited, so size minus one is the
                // number of attachments; for example 3 attachments give a size of 4, then 3, and
                // the picture picker may return up to 10 − 3 = 7 more.
                int size = mList.size() - 1;
                if (size < 10) {
                    size = 10 - size;
                    switch (position) {
                        case 0:
                            Intent intent = new Intent();
                            intent.setClass(NewTaskActivity.this, SelectPictureActivity.class);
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
                    // The menu closes only after a valid choice; when the limit is reached it
                    // stays open with a toast.
                    dialog.dismiss();
                } else {
                    ToastUtils.show(getApplicationContext(), "您选择的文件太多了");
                }
            }
        });
    }

    /**
     * An untouched form closes at once; otherwise the save prompt reports the choice through
     * myHandler as message 6004 (leave) or 6002 (save and leave).
     */
    @OnClick(R.id.iv_newtask_back)
    private void setBackClick(View v) {
        if (check()) {
            finish();
        } else {
            PopupWindowUtil.showEdit(this, R.id.layout_new_task, myHandler, "内容尚未保存，是否保存退出?", null);
        }
    }

    /**
     * An empty dir keeps the picker's own root; a non-empty one sets the starting folder.
     */
    private void showFilePicker(String dir) {
        FilePicker filePicker = new FilePicker(NewTaskActivity.this, 1);
        if (!TextUtils.isEmpty(dir)) {
            filePicker.setRootPath(dir);
        }
        filePicker.setShowHideDir(false);
        filePicker.setOnFilePickListener(new FilePicker.OnFilePickListener() {
            @Override
            public void onFilePicked(String currentPath) {
                // A path already in mList is rejected, so the same file cannot be attached twice;
                // a path is also refused when Util.isCanUploadFile rejects it.
                if (mList.contains(currentPath)) {
                    ToastUtils.show(NewTaskActivity.this, "已选择该文件");
                } else if (!Util.isCanUploadFile(currentPath)) {
                    ToastUtils.show(NewTaskActivity.this, "请选择正确的文件格式上传");
                } else {
                    // The new path is added, the list is reordered through Util.rankList, and the
                    // placeholder is appended last again.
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

    /**
     * Validates the form in a fixed order and stops at the first failure with a toast; when
     * everything passes, the button is disabled and the confirm popup is shown.
     */
    @OnClick(R.id.bottom_layout)
    private void setCompleteClick(View v) {
        title = mEtTitle.getText().toString();
        content = mEtContent.getText().toString();
        start_time = mTvStartTime.getText().toString();
        complete_time = mTvEndTime.getText().toString();
        // Clearing isDraft makes the upload chain end in addTaskList.
        isDraft = false;
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(this, "标题不能为空");
        } else if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, "描述不能为空");
        } else if (TextUtils.isEmpty(start_time)) {
            ToastUtils.show(this, "请选择开始时间");
        } else if (TextUtils.isEmpty(complete_time)) {
            ToastUtils.show(this, "请选择完成时间");
        } else if (allExecuterlist.size() == 0 && mExcuterContacts.size() == 0) {
            ToastUtils.show(this, "请选择该协同的执行人");
        } else if (complete_time.compareTo(start_time) < 0) {
            ToastUtils.show(this, "请选择合适的协同完成时间");
        } else {
            mTvComplete.setEnabled(false);
            showDialog();
        }
    }

    @OnClick(R.id.ll_newtask_starttime)
    private void setStartTimeClick(View v) {
        showTimeChoose(true);
    }

    @OnClick(R.id.ll_newtask_endtime)
    private void setEndTimeClick(View v) {
        // The end picker compares its choice with the start text, so a start time must already be
        // set.
        if (TextUtils.isEmpty(mTvStartTime.getText().toString())) {
            ToastUtils.show(this, "请先选择开始时间");
        } else {
            showTimeChoose(false);
        }
    }

    @SuppressLint({"NewApi", "SimpleDateFormat", "InflateParams"})
    private void showTimeChoose(final boolean isStart) {
        KeyBoardUtils.closeKeybord(mEtTitle, this);
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        final DatePickerPopWindow popWindow = new DatePickerPopWindow(this, df.format(date), DatePickerPopWindow.TimeType.HOUR);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        // A freshly inflated copy of the layout is passed as the anchor; with Gravity.BOTTOM and
        // zero offsets the popup is placed against the bottom of the window.
        View v = LayoutInflater.from(this).inflate(R.layout.activity_newtask, null);

        popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popWindow.setOnTimeChangeListener(new OnTimeChange() {

            @Override
            public void OnTimeChange(String birth) {
                // A start time must be earlier than a set end time and an end time later than the
                // start; a rejected value returns before dismiss, so the picker stays open for
                // another try.
                if (isStart) {
                    if (!TextUtils.isEmpty(mTvEndTime.getText().toString()) && birth.compareToIgnoreCase(mTvEndTime.getText().toString()) >= 0) {
                        ToastUtils.show(getApplicationContext(), "开始时间必须小于结束时间");
                        return;
                    }
                    // The picker value has no seconds, so ":00" is appended to the stored text.
                    mTvStartTime.setText(birth + ":00");
                } else {
                    if (birth.compareToIgnoreCase(mTvStartTime.getText().toString()) <= 0) {
                        ToastUtils.show(getApplicationContext(), "结束时间必须大于开始时间");
                        return;
                    }
                    mTvEndTime.setText(birth + ":00");
                }
                popWindow.dismiss();
                ToastUtils.show(getApplicationContext(), birth);
            }
        });
    }

    /**
     * Sends the task to the addTask endpoint. Person lists are always JSON arrays, organization
     * lists are null when empty, and attachment_list is an empty string when nothing was uploaded.
     * The response message is shown as a toast whatever its code.
     */
    private void addTaskList(String uid, String name, String title, String content, final String starttime, final String completetime) {
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils params = new ParamUtils();
        params.addBizParam("sender_user_id", uid);
        params.addBizParam("sender_user_name", name);
        params.addBizParam("title", title);
        params.addBizParam("content", content);
        params.addBizParam("start_date", starttime);
        params.addBizParam("complete_date", completetime);
        params.addBizParam("task_executer_list", getExecuterList());
        params.addBizParam("task_receiver_list", getReceiverList());
        params.addBizParam("executer_org_list", getOrgList(mExcuterContacts));
        params.addBizParam("receiver_org_list", getOrgList(mSenderContacts));
        params.addBizParam("attachment_list", imgUrls.size() > 0 ? getAttachMentList() : "");
        if (imgUrls.size() > 0) {
            params.addBizParam("has_attachment", "1");
        } else {
            params.addBizParam("has_attachment", "0");
        }
        // No chosen person and a hidden row mean the current user is the person in charge; a
        // visible row with nobody chosen sends the empty strings.
        if (TextUtils.isEmpty(charge_user_id) && is_chargelayout_show == false) {
            params.addBizParam("charge_user_id", info.getUser_id());
        } else {
            params.addBizParam("charge_user_id", charge_user_id);
        }
        if (TextUtils.isEmpty(charge_user_name) && is_chargelayout_show == false) {
            params.addBizParam("charge_user_name", info.getTrue_name());
        } else {
            params.addBizParam("charge_user_name", charge_user_name);
        }
        params.addBizParam("open_time", openTime);
        String url = UrlUtils.getUrl("addTask");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                RespEntity entity = Parser.toRespEntity(responseInfo, String.class);
                ToastUtils.show(getApplicationContext(), entity.getMsg());
                // Code 0 means the task was created: the success is counted as an event, any draft
                // it came from is deleted, and the screen closes.
                if (entity.getCode() == 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put("approval_type", "新建协同");
                    map.put("is_success", "true");
                    map.put("org_name", info.getNick_name());
                    if (null != draftid && !draftid.isEmpty()) {
                        delDraftsData();
                    }
                    JCustomUtils.setCountEvent(NewTaskActivity.this, "Action_Mission_Detail", map);
                    finish();
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("approval_type", "新建协同");
                    map.put("is_success", "false");
                    map.put("org_name", info.getNick_name());
                    JCustomUtils.setCountEvent(NewTaskActivity.this, "Action_Mission_Detail", map);
                }
                // On every response the button, dialog and placeholder are restored, so a failed
                // submit leaves the form editable.
                mTvComplete.setEnabled(true);
                dialog.dismiss();
                restoreAddCell();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                L.e("onFailure", msg);
                dialog.dismiss();
                mTvComplete.setEnabled(true);
                restoreAddCell();
            }
        });
    }


    /**
     * Deletes the current draft by the id in the query string; both callbacks are empty, so the
     * result is neither shown nor retried.
     */
    private void delDraftsData() {
        String url = UrlUtils.getUrl("delete_draft");
        url = url + "?draftids=" + draftid;
        ParamUtils params = new ParamUtils();
        params.setSecret(true);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }
        });
    }

    /**
     * Maps each receiver to a receiver_id and receiver_name object; a JSONException makes the
     * whole result null.
     */
    private JSONArray getReceiverList() {
        JSONArray array;
        try {
            array = new JSONArray();
            for (ContactUserInfo info : allSenderlist) {
                JSONObject object = new JSONObject();
                object.put("receiver_id", info.getId());
                object.put("receiver_name", info.getName());
                array.put(object);
            }
        } catch (JSONException e) {
            array = null;
        }
        return array;
    }

    private boolean isAddMyself() {
        String userid = AppLoader.getInstance().getmUserInfo().getUser_id();
        for (ContactUserInfo info : allExecuterlist) {
            if (info.getId().equals(userid)) {
                return true;
            }
        }
        return false;
    }

    private boolean isAddCharger() {
        if (!TextUtils.isEmpty(charge_user_id)) {
            for (ContactUserInfo info : allExecuterlist) {
                if (info.getId().equals(charge_user_id)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }


    /**
     * Same mapping for executers with executer_id and executer_name; an empty list yields an empty
     * array rather than null.
     */
    private JSONArray getExecuterList() {
        JSONArray array;
        try {
            array = new JSONArray();
            for (ContactUserInfo info : allExecuterlist) {
                JSONObject object = new JSONObject();
                object.put("executer_id", info.getId());
                object.put("executer_name", info.getName());
                array.put(object);
            }
        } catch (JSONException e) {
            array = null;
        }
        return array;
    }

    /**
     * Returns null for a null or empty list so the request carries no organization array; each
     * organization becomes org_id plus org_code.
     */
    private JSONArray getOrgList(List<Contact> list) {
        JSONArray array;
        if (list == null || list.size() == 0) {
            return null;
        }
        try {
            array = new JSONArray();
            for (Contact ment : list) {
                JSONObject map = new JSONObject();
                map.put("org_id", ment.getId());
                map.put("org_code", ment.getCode());
                array.put(map);
            }
        } catch (Exception e) {
            array = null;
        }
        return array;
    }

    /**
     * Builds attachment_list from imgUrls only; callers skip it and send an empty string when
     * imgUrls is empty.
     */
    private JSONArray getAttachMentList() {
        JSONArray array;
        try {
            array = new JSONArray();
            for (Attachment info : imgUrls) {
                JSONObject map = new JSONObject();
                map.put("attach_name", info.getAttach_name());
                map.put("attach_suffix", info.getAttach_suffix());
                map.put("attach_url", info.getAttach_url());
                array.put(map);
            }
        } catch (JSONException e) {
            array = null;
        }
        return array;
    }

    /**
     * Handles mList[index] and then calls itself for index + 1, so entries are processed strictly
     * one after another. Only the last index sends the task or draft. For example, with a local
     * picture, a remote URL and a local PDF, the picture is uploaded, the URL is skipped, the PDF
     * is uploaded, and its success sends the request.
     */
    private void uploadImage(String imageFile, final int index) {
        long timestamp = System.currentTimeMillis();
        File file;
        String signSrc, uploadUrl;
        // Non-images go raw to the file endpoint with the oa_file id; images are converted with
        // PictureUtil.bitmapToFile and go to the picture endpoint with the oa_pic id.
        if (!Util.isImage(imageFile)) {
            signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
            uploadUrl = UrlUtils.getUploadFileUrl();
            file = new File(imageFile);
        } else {
            signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
            uploadUrl = UrlUtils.getUploadUrl();
            file = PictureUtil.bitmapToFile(imageFile);
        }
        // Attachments already carrying a remote URL (restored from a draft or uploaded earlier) are not uploaded
        // again; the chain just moves to the next index, and the last index triggers the final
        // submit or draft save.
        if (imageFile.contains("http")) {
            if (index < mList.size() - 1) {
                uploadImage(mList.get(index + 1), index + 1);
            } else if (index == mList.size() - 1) {
                if (isDraft == true) {
                    AddDynamicApprove(info.getUser_id(), info.getTrue_name(), mEtTitle.getText().toString(), content, start_time, complete_time);
                } else {
                    addTaskList(info.getUser_id(), info.getTrue_name(), mEtTitle.getText().toString(), content, start_time, complete_time);
                }
            }
        } else {
            // Each upload is signed with the upload user id, the secret and the same millisecond
            // timestamp sent as t, put through MD5.encrypt as s.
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
                    // State 1 means stored: the attachment is recorded and its mList entry is
                    // replaced with the remote URL, so a later retry or draft save skips it.
                    if (upload.getState() == 1) {
                        Attachment attachment = new Attachment();
                        attachment.setAttach_name(upload.getName());
                        attachment.setAttach_suffix(upload.getExt());
                        attachment.setAttach_url(upload.getUrl());
                        imgUrls.add(attachment);
                        mList.set(index, upload.getUrl());
                        if (index == mList.size() - 1) {
                            if (isDraft == true) {
                                AddDynamicApprove(info.getUser_id(), info.getTrue_name(), mEtTitle.getText().toString(), content, start_time, complete_time);
                            } else {
                                addTaskList(info.getUser_id(), info.getTrue_name(), title, content, start_time, complete_time);
                            }
                            // Returning here stops the chain after the final request has been
                            // sent.
                            return;
                        }
                    } else {
                        // A refused upload is reported with its index, and the chain goes on; on
                        // the last index the request is still sent with the attachments that did
                        // succeed.
                        ToastUtils.show(NewTaskActivity.this, "上传失败,index=" + index + Parser.getMsg(responseInfo.result));
                        if (index == mList.size() - 1) {
                            if (isDraft == true) {
                                AddDynamicApprove(info.getUser_id(), info.getTrue_name(), mEtTitle.getText().toString(), content, start_time, complete_time);
                            } else {
                                addTaskList(info.getUser_id(), info.getTrue_name(), title, content, start_time, complete_time);
                            }
                        }
                    }
                    if (index < mList.size() - 1) {
                        uploadImage(mList.get(index + 1), index + 1);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // A transport failure skips to the next entry; on the last one the chain ends
                    // without sending the task or draft and only restores the dialog, button and
                    // placeholder.
                    if (index < mList.size() - 1) {
                        uploadImage(mList.get(index + 1), index + 1);
                    } else {
                        dialog.dismiss();
                        mTvComplete.setEnabled(true);
                        restoreAddCell();
                    }
                }
            });
        }
    }

    /** Saves the task as a draft, uploading the picked files first. */
    private void saveDraft() {
        // isDraft routes the end of the upload chain to AddDynamicApprove; content and times come
        // from whatever snapshot the caller refreshed.
        isDraft = true;
        dialog.show();
        // The placeholder is removed so every index in mList is a real attachment; restoreAddCell
        // puts it back after the response.
        mList.remove("add");
        if (mList.size() > 0) {
            uploadImage(mList.get(0), 0);
        } else {
            AddDynamicApprove(info.getUser_id(), info.getTrue_name(), mEtTitle.getText().toString(), content, start_time, complete_time);
        }
    }

    /**
     * Checks first so repeated calls from several callbacks never add a second placeholder.
     */
    private void restoreAddCell() {
        if (!mList.contains("add")) {
            mList.add("add");
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the exit prompt's choice: 6004 closes without saving, 6002 saves a draft and closes
     * once it succeeds. The content and times saved are those check() read when the prompt was
     * opened.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6004:
                    finish();
                    break;
                case 6002:
                    isExit = true;
                    title = mEtTitle.getText().toString().trim();
                    if (TextUtils.isEmpty(title)) {
                        ToastUtils.show(NewTaskActivity.this, "协同标题不能为空");
                    } else {
                        saveDraft();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * True only when title, description, both times and both executer lists are empty; receivers,
     * attachments and the person in charge are not looked at. As a side effect it refreshes the
     * four snapshot fields.
     */
    private boolean check() {
        title = mEtTitle.getText().toString();
        content = mEtContent.getText().toString();
        start_time = mTvStartTime.getText().toString();
        complete_time = mTvEndTime.getText().toString();
        return TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && TextUtils.isEmpty(start_time) && TextUtils.isEmpty(complete_time)
                && allExecuterlist.size() == 0 && mExcuterContacts.size() == 0;
    }

    PopupWindow popupWindow;

    /**
     * Shows the submit confirmation at 80% of the screen width, for example 864 pixels on a
     * 1080-pixel screen; confirm starts the upload chain and cancel only closes the popup.
     */
    public void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_confirm_or_cancel, null);
        View parent = findViewById(R.id.layout_new_task);
        WindowManager wManager = getWindowManager();
        @SuppressWarnings("deprecation")
        int width = wManager.getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(view, (int) (width * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView sure = (TextView) view.findViewById(R.id.confirm);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        title.setText("确定提交？");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                mTvComplete.setEnabled(true);
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder is removed before uploading; uploadImage indexes into
                // mList and treats the last real entry as the end.
                popupWindow.dismiss();
                content = mEtContent.getText().toString();
                start_time = mTvStartTime.getText().toString();
                complete_time = mTvEndTime.getText().toString();
                // With no attachments left after removing the placeholder, the task is sent at
                // once without the upload chain.
                mList.remove("add");
                dialog.show();
                if (mList.size() > 0) {
                    uploadImage(mList.get(0), 0);
                } else {
                    addTaskList(info.getUser_id(), info.getTrue_name(), mEtTitle.getText().toString(), content, start_time, complete_time);
                }
            }
        });
        // Dims the background; the dismiss listener undoes this and re-enables the submit button
        // however the popup closes.
        PopupWindowUtil.setBackground(this);
        // 当点击界面的其他地方的时候需要销毁该窗口
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置popupWindow消失时背景色恢复
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                PopupWindowUtil.restoreBackground(NewTaskActivity.this);
                mTvComplete.setEnabled(true);
            }
        });
        // Outside touch together with focus and the background drawable set above let a tap
        // outside or the back key close the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the same save prompt as the back arrow; the event is consumed so
        // default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (check()) {
                finish();
            } else {
                PopupWindowUtil.showEdit(this, R.id.layout_new_task, myHandler, "内容尚未保存，是否保存退出?", null);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only RESULT_OK results are used: 9 receivers, 10 executers, 100 the person in charge and 5
     * pictures.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 9) {//抄送
                // The returned lists replace the old ones entirely; a missing extra clears them,
                // so deselecting everything in the picker empties the grid.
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

            } else if (requestCode == 10) {//协同人员
                if (data.getSerializableExtra("select_contact") != null) {
                    allExecuterlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                } else {
                    allExecuterlist.clear();
                }
                if (data.getSerializableExtra("organize") != null) {
                    mExcuterContacts = (List<Contact>) data.getSerializableExtra("organize");
                } else {
                    mExcuterContacts.clear();
                }
                updateExexuter(allExecuterlist, mExcuterContacts, ChooseExecuterAdapter.EXECUTER_TYPE.EXECUTER, initExecuter);

            } else if (requestCode == 100) {//负责人
                List<ContactUserInfo> temp = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                // A missing or empty result keeps the current person in charge; otherwise only the
                // first contact is used.
                if (temp == null || temp.size() == 0) {
                    return;
                } else {
                    charge_image.setVisibility(View.VISIBLE);
                    mBitmapUtils.display(charge_image, temp.get(0).getAvatar());
                    charge_name.setText(temp.get(0).getName());
                    charge_user_id = temp.get(0).getId();
                    charge_user_name = temp.get(0).getName();
                }
            } else if (requestCode == 5) {
                // New picture paths are merged, reordered with Util.rankList and followed again by
                // the placeholder, as in the file picker.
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

    /**
     * Asks before saving a draft; confirmation arrives in taskHandler as message 2.
     */
    @OnClick(R.id.tv_newtask_add)
    public void onAddDynamic(View view) {
        PopupWindowUtil.show(this, R.id.layout_new_task, "您编辑的内容将会存至草稿箱?", taskHandler);
    }

    /**
     * Message 2 needs a non-empty title; it refreshes content and both times and then saves the
     * draft, while other messages are ignored.
     */
    private Handler taskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    if (mEtTitle.getText().toString().equals("")) {
                        ToastUtils.show(NewTaskActivity.this, "请输入协同标题");
                    } else {
                        content = mEtContent.getText().toString();
                        start_time = mTvStartTime.getText().toString();
                        complete_time = mTvEndTime.getText().toString();
                        saveDraft();
                    }
                    break;

            }
        }
    };

    /**
     * Saves the form as a draft. It differs from addTaskList in three ways: empty times are left
     * out, no open_time is sent, and the user id, draft type 1 and the current draft id (empty for
     * a new draft) go in the query string.
     */
    private void AddDynamicApprove(String uid, String name, String title, String content, String starttime, String completetime) {
        ParamUtils params = new ParamUtils();
        params.addBizParam("sender_user_id", uid);
        params.addBizParam("sender_user_name", name);
        params.addBizParam("title", title);
        params.addBizParam("content", content);
        if (null != starttime && !starttime.isEmpty()) {
            params.addBizParam("start_date", starttime);
        }
        if (null != completetime && !completetime.isEmpty()) {
            params.addBizParam("complete_date", completetime);
        }
        params.addBizParam("task_executer_list", getExecuterList());
        params.addBizParam("task_receiver_list", getReceiverList());
        params.addBizParam("executer_org_list", getOrgList(mExcuterContacts));
        params.addBizParam("receiver_org_list", getOrgList(mSenderContacts));
        params.addBizParam("attachment_list", imgUrls.size() > 0 ? getAttachMentList() : "");
        if (imgUrls.size() > 0) {
            params.addBizParam("has_attachment", "1");
        } else {
            params.addBizParam("has_attachment", "0");
        }
        if (TextUtils.isEmpty(charge_user_id) && is_chargelayout_show == false) {
            params.addBizParam("charge_user_id", info.getUser_id());
        } else {
            params.addBizParam("charge_user_id", charge_user_id);
        }
        if (TextUtils.isEmpty(charge_user_name) && is_chargelayout_show == false) {
            params.addBizParam("charge_user_name", info.getTrue_name());
        } else {
            params.addBizParam("charge_user_name", charge_user_name);
        }

        String url = UrlUtils.getUrl("save_draft");
        // Sending the stored id lets later saves of the same screen target the draft created by
        // the first save.
        url = url + "?u_id=" + AppLoader.getInstance().getmUserInfo().getUser_id() + "&draftype=1&draftid=" + (draftid == null ? "" : draftid);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mTvComplete.setEnabled(true);
                dialog.dismiss();
                restoreAddCell();
                AddDraftsEntity addDraftsEntity = new Gson().fromJson(responseInfo.result, AddDraftsEntity.class);
                // Code 0 returns the draft id, which is kept for later saves and for deletion
                // after a submit; the screen closes only when the save came from the exit prompt.
                if (addDraftsEntity.getCode() == 0) {
                    draftid = addDraftsEntity.getData().getDraftid();
                    ToastUtils.show(NewTaskActivity.this, "保存成功");
                    isDraft = false;
                    if (isExit)
                        finish();
                } else {
                    ToastUtils.show(NewTaskActivity.this, addDraftsEntity.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a transport failure the form is restored and isDraft is cleared, so a later
                // submit ends in addTaskList.
                mTvComplete.setEnabled(true);
                dialog.dismiss();
                isDraft = false;
                restoreAddCell();
            }
        });
    }
}
