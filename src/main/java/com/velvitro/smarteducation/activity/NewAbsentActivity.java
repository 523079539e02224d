/*
 * Drives the leave request form: one or more leave rows (reason, start, end, duration in days)
 * shown from alist, a title, a reason text, a single approver, optional copy-to people and
 * organizations, related approvals and attachment paths in mList, which always keeps an "add"
 * placeholder cell for the grid. A draft passed in the intent pre-fills all of these, and child
 * pickers return their choices through onActivityResult by request code, which rewrites the shared
 * lists and refreshes the adapters. Saving a draft or confirming a submit starts uploadImage at
 * index 0, which walks mList one item at a time through chained HTTP callbacks and collects
 * Attachment records in imgUrls. When the last index is reached, isDraft decides whether
 * addDynamicApprove saves the form as a draft or requestApprove submits it. loadingDialog, the
 * confirm button's enabled state and the "add" cell are restored in whichever callback ends a
 * chain.
 */
package com.velvitro.smarteducation.activity;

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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ApproveAbsentAdapter;
import com.velvitro.smarteducation.adapter.ChooseExecuterAdapter;
import com.velvitro.smarteducation.adapter.GridPhotoAdapter;
import com.velvitro.smarteducation.bean.Absent;
import com.velvitro.smarteducation.bean.AbsentForm;
import com.velvitro.smarteducation.bean.AddDraftsEntity;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请假单发起页面
 */
@ContentView(R.layout.activity_approval_absent)
public class NewAbsentActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Hands the current relate_list to the picker under Const.RELATE_LIST so it opens with the
     * existing links; request code 21 returns the replacement list to onActivityResult, which also
     * rewrites the count label.
     */
    @OnClick(R.id.associate_layout) private void onRelateClick(View v) {
        Intent i = new Intent(NewAbsentActivity.this, AssociateApproveActivity.class);
        i.putExtra(Const.RELATE_LIST, (Serializable) relate_list);
        startActivityForResult(i, 21);
    }

    /**
     * Clears the approver so getPersonObject returns null; a draft then sends an empty approver,
     * and Verify blocks a submit until another approver is picked.
     */
    @OnClick(R.id.delete) private void onDeleteClick(View v) {
        mExecuterlist.clear();
        charge_image.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);
        charge_name.setText("");
    }

    /**
     * Leave rows, filled from alist through mAdapter; saveListviewData reads durations back out of
     * its child views.
     */
    @ViewInject(R.id.absent_listview)
    private NoScroolListView mListView;
    @ViewInject(R.id.absent_scrollView)
    private ScrollView mScrollView;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.sure)
    private TextView confirm;
    @ViewInject(R.id.charge_user_image)
    private CircleImage charge_image;
    @ViewInject(R.id.charge_user_name)
    private TextView charge_name;
    @ViewInject(R.id.et_newapprove_title)
    private EditText mApproveTitle;
    @ViewInject(R.id.et_newapprove_content)
    private EditText mEditText;
    @ViewInject(R.id.attach_grid)
    private NoScroolGridView attach_grid;
    @ViewInject(R.id.associate_text)
    private TextView associate_text;
    @ViewInject(R.id.delete)
    private ImageView delete;
    @ViewInject(R.id.listview)
    private NoScroolListView listview;
    /**
     * Copy-to grid fed by mSenderSelecteds through senderAdapter; cell 0 is the add cell and a
     * trailing cell may be the expand/collapse toggle.
     */
    @ViewInject(R.id.sender_gridview) private NoScroolGridView sender_gridview;
    /**
     * Title-bar text reused as the save-draft button; its click goes to onAddDynamic.
     */
    @ViewInject(R.id.save_draft_layout)
    private TextView tvView;
    ApproveAbsentAdapter mAdapter;
    /**
     * Related approvals: filled from a draft or replaced whole from result code 21, and serialized
     * by getRelatedList.
     */
    List<AssociatedApprove> relate_list = new ArrayList<AssociatedApprove>();
    Handler handler=new Handler();
    /**
     * Contacts returned for request code 0; only the first entry's name is written into the
     * current leave row.
     */
    List<ContactUserInfo> mlist = new ArrayList<ContactUserInfo>();
    /**
     * Holds the reordered output of Util.rankList, which is copied back into mList each time
     * attachments are added.
     */
    private List<String> rankList = new ArrayList<String>();
    /**
     * One Absent per leave row; starts with a single empty row, is replaced by draft rows, and is
     * read by getFormData, Verify and FormUtil.
     */
    List<Absent> alist = new ArrayList<Absent>();
    /**
     * Wrapper that is handed alist right before getFormData or FormUtil reads it.
     */
    AbsentForm absentForm = new AbsentForm();
    Context context = this;
    /**
     * Index of the leave row that results for request codes 0 to 4 and setAbsentReason write into;
     * it is static, so every instance shares it and it must be set through setPosition before
     * those results arrive.
     */
    private static int position;
    /**
     * Attachment records built during one upload chain; cleared before each chain starts and
     * serialized by getAttachment.
     */
    private List<Attachment> imgUrls = new ArrayList<Attachment>();
    /**
     * Attachment paths or URLs followed by the "add" sentinel, which is taken out before sorting
     * and put back last; size minus one is the number of chosen files.
     */
    private List<String> mList=new ArrayList<String>();
    /**
     * Approver choice; only entry 0 is shown, checked by Verify and sent as audit_person.
     */
    List<ContactUserInfo> mExecuterlist=new ArrayList<ContactUserInfo>();
    private GridPhotoAdapter picAdapter;

    List<ContactUserInfo> mSenderlist = new ArrayList<ContactUserInfo>();

    private ChooseExecuterAdapter senderAdapter;
    /**
     * Display list for the copy-to grid, rebuilt by updateExexuter: entry 0 is an empty add cell,
     * then organizations, then people, then possibly a toggle cell.
     */
    private List<PersonSelected> mSenderSelecteds=new ArrayList<PersonSelected>();
    /**
     * Chosen organizations and chosen people; both are sent back to MailListActivity so the picker
     * opens with the current selection, and both are serialized for the request.
     */
    private List<Contact> mSenderContacts=new ArrayList<Contact>();
    private List<ContactUserInfo> allSenderlist=new ArrayList<ContactUserInfo>();

    private BitmapUtils mBitmapUtils;
    /**
     * True shows the copy-to grid collapsed to nine entries plus a "全部" toggle; false shows every
     * entry plus a "收起" toggle when there are more than ten.
     */
    private boolean initSender;
    private UserInfo info;
    private SqlDAO sqlDao;
    /**
     * Draft passed in under "mailData"; when non-null it pre-fills the form, and uploadImage looks
     * up remote attachment URLs in it.
     */
    private DraftsAbsentBean draftsEny;
    /**
     * Server draft id from the "mailExpires" extra, replaced after each successful save so later
     * saves send the same id; a non-empty value after a successful submit triggers delDraftsData.
     * Null is treated as empty.
     */
    private String draftid="";
    /**
     * Chooses how an upload chain ends: addDynamicApprove when true, requestApprove when false; it
     * is cleared whenever a draft save or a final upload fails or finishes.
     */
    private boolean isDraft=false;
    /**
     * Set only by the save-and-exit choice of the back prompt; a successful draft save then
     * finishes the activity, and a failed one clears it.
     */
    private boolean isExit=false;
    PopupWindow popupWindow;
    /**
     * Captured when the activity object is constructed and sent unchanged as open_time with the
     * submit.
     */
    private String openTime= DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");//查看详情时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @OnClick methods; it must run before initData and init,
        // which use those views.
        ViewUtils.inject(this);
        initData();
        init();
    }

    /**
     * Seeds a single empty leave row so a new form starts with one row to fill in.
     */
    private void initData() {
        Absent absent = new Absent();
        alist.add(absent);
        mAdapter = new ApproveAbsentAdapter(context, alist);
        mListView.setAdapter(mAdapter);
        mEditText.setHint("请输入请假事由");
    }

    /**
     * Builds every adapter before reading the intent extras, because initAbsent notifies
     * picAdapter, mAdapter and senderAdapter when a draft is present.
     */
    private void init() {
        loadingDialog= DialogUtil.getLoginDialog(this,"数据提交中...");
        mBitmapUtils = Util.getBitmapUtils(this);
        // An empty attachment grid shows only the add cell.
        mList.add("add");
        tvView.setText(getResources().getString(R.string.save_draft));
        tvView.setVisibility(View.VISIBLE);
        tvView.setTextColor(getResources().getColor(R.color.white));
        sqlDao=new SqlDAO(AppLoader.getInstance());
        picAdapter=new GridPhotoAdapter(this,mList,true);
        attach_grid.setAdapter(picAdapter);
        // Only the add cell reacts here; taps on attachment cells are ignored by this listener.
        attach_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                if("add".equals(mList.get(position))){
                    // The count includes the add cell, so nine files plus the add cell already
                    // give ten entries and the menu is not opened.
                    if(mList.size()>=10){
                        ToastUtils.show(context, "最多只能选择10个附件");
                    }else{
                        showPopupwindow();
                    }

                }
            }
        });
        // The copy-to grid needs its add cell before the adapter is bound.
        initGridviewData();
        senderAdapter=new ChooseExecuterAdapter(mSenderSelecteds, this, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER);
        sender_gridview.setAdapter(senderAdapter);
        sender_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int index,
                                    long arg3) {
                // Cell 0 opens the contact picker in copy-to mode (executer_type 1) with the
                // current organizations and people, request code 9; initSender is set so the
                // returned selection is shown collapsed.
                if(index == 0){
                    Intent intent=new Intent();
                    intent.setClass(NewAbsentActivity.this, MailListActivity.class);
                    intent.putExtra("executer_type", 1);
                    intent.putExtra("organize", (Serializable)mSenderContacts);
                    intent.putExtra("choose_list", (Serializable)allSenderlist);

                    startActivityForResult(intent, 9);
                    initSender = true;
                }else if(index == mSenderSelecteds.size()-1
                        && mSenderSelecteds.get(index).isShowall()){
                    if(index == 9){
                        initSender = false;
                        updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER,
                                initSender);
                    }else{
                        initSender = true;
                        updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER,
                                initSender);
                    }

                }
            }
        });
        // Without extras the form starts blank; with them, the draft is applied first and then its
        // server id is stored.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            draftsEny= (DraftsAbsentBean) bundle.getSerializable("mailData");
            if (draftsEny!=null){
                initAbsent();
            }
            draftid=bundle.getString("mailExpires");
        }
    }
    //初始化草稿带过来的数据
    private  void initAbsent(){
        mApproveTitle.setText(draftsEny.getTitle());
        mEditText.setText(draftsEny.getContent());
        if (draftsEny.getAudit_related_list()!=null&&draftsEny.getAudit_related_list().size()>0){
            // Each draft relation is mapped to an AssociatedApprove, and the label shows how many
            // were linked.
            for (int i=0;i<draftsEny.getAudit_related_list().size();i++){
                AssociatedApprove assApp=new AssociatedApprove();
                assApp.setAudit_id(draftsEny.getAudit_related_list().get(i).getAudit_rela_id());
                assApp.setAudit_content(draftsEny.getAudit_related_list().get(i).getContent());
                assApp.setAudit_no(draftsEny.getAudit_related_list().get(i).getNo());
                assApp.setAudit_type_name(draftsEny.getAudit_related_list().get(i).getType_name());
                relate_list.add(assApp);
            }
            associate_text.setText("已关联" + relate_list.size() + "个");
        }else{
            associate_text.setText("未关联");
        }
        // Draft attachment URLs replace the add cell, the whole list is reordered by
        // Util.rankList, and "add" goes back last; these URLs later take the remote branch of
        // uploadImage.
        if (draftsEny.getAttachment_list()!=null&&draftsEny.getAttachment_list().size()>0){
            mList.remove("add");
            List<String> selectedPicture=new ArrayList<>();
            for (int i=0;i<draftsEny.getAttachment_list().size();i++){
                selectedPicture.add(draftsEny.getAttachment_list().get(i).getAttach_url());
            }
            mList.addAll(selectedPicture);
            rankList.clear();
            rankList=Util.rankList(mList);
            mList.clear();
            mList.addAll(rankList);
            mList.add("add");
            picAdapter.notifyDataSetChanged();
        }
        // The approver is resolved through the local contacts table for id, name and avatar; when
        // no row exists, the draft's id and name are used and no avatar is set.
        if (draftsEny.getAudit_person()!=null&&draftsEny.getAudit_person().getExecuter_id()!=null){
            ContactUserInfo contactInfo=new ContactUserInfo();
            ContactsBean conTab=sqlDao.getContactsByUserId(draftsEny.getAudit_person().getExecuter_id());
            if (conTab!=null){
                contactInfo.setId(conTab.getCid());
                contactInfo.setName(conTab.getName());
                contactInfo.setAvatar(conTab.getAvatar());
            }else{
                contactInfo.setId(draftsEny.getAudit_person().getExecuter_id());
                contactInfo.setName(draftsEny.getAudit_person().getExecuter_name());
            }
            mExecuterlist.add(contactInfo);
            charge_image.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            if (mExecuterlist.size() != 0){
                charge_image.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);
                mBitmapUtils.display(charge_image, mExecuterlist.get(0).getAvatar());
                charge_name.setText(mExecuterlist.get(0).getName());
            }
        }
        // Receivers are resolved the same way into allSenderlist; initSender is still false at
        // this point, so the grid shows every entry, plus a "收起" cell when there are more than
        // ten.
        if (draftsEny.getAudit_receiver_list()!=null&&draftsEny.getAudit_receiver_list().size()>0){
            for (int i=0;i<draftsEny.getAudit_receiver_list().size();i++){
                ContactUserInfo contactInfo=new ContactUserInfo();
                ContactsBean conTab=sqlDao.getContactsByUserId(draftsEny.getAudit_receiver_list().get(i).getReceiver_id());
                if (conTab!=null){
                    contactInfo.setId(conTab.getCid());
                    contactInfo.setName(conTab.getName());
                    contactInfo.setAvatar(conTab.getAvatar());
                }else{
                    contactInfo.setId(draftsEny.getAudit_receiver_list().get(i).getReceiver_id());
                    contactInfo.setName(draftsEny.getAudit_receiver_list().get(i).getReceiver_name());
                }
                allSenderlist.add(contactInfo);
            }
            updateExexuter(allSenderlist,mSenderContacts,ChooseExecuterAdapter.EXECUTER_TYPE.SENDER,initSender);
        }
        // Draft rows replace the default empty row. Hours become days at 8 hours per day, so 12
        // hours gives "1.5", and a time equal to the fixed placeholder compared here becomes empty
        // so Verify asks for it again.
        if (draftsEny.getAudit_leave_list()!=null&&draftsEny.getAudit_leave_list().size()>0){
            alist.clear();
            for (int i=0;i<draftsEny.getAudit_leave_list().size();i++){
                Absent absent = new Absent();
                float dayNum=draftsEny.getAudit_leave_list().get(i).getHours()/8.0F;
                absent.setAbsent_duration(dayNum+"");
                absent.setAbsent_endtime(draftsEny.getAudit_leave_list().get(i).getEnd_time().equals("1900-01-01 00:00:00")?"":draftsEny.getAudit_leave_list().get(i).getEnd_time());
                absent.setAbsent_starttime(draftsEny.getAudit_leave_list().get(i).getBegin_time().equals("1900-01-01 00:00:00")?"":draftsEny.getAudit_leave_list().get(i).getBegin_time());
                absent.setAbsent_reason(draftsEny.getAudit_leave_list().get(i).getReason_name());
                alist.add(absent);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the display list from scratch on every call: add cell, then each organization with
     * a fixed avatar marker and the ORGINZATION type, then each person with their avatar and the
     * PERSON type.
     */
    private void updateExexuter(List<ContactUserInfo> mContactUserInfos,
                                List<Contact> contacts,ChooseExecuterAdapter.EXECUTER_TYPE type,boolean init) {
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

        // Collapsed mode: over ten entries keeps indices 0 to 8 and appends the "全部" toggle at 9.
        // For example, an add cell plus eleven choices gives twelve entries; indices 11, 10 and 9
        // are removed, leaving nine, and the toggle makes ten.
        if(init){
            if (mSenderSelecteds.size() > 10) {
                int size = mSenderSelecteds.size();
                for(int i = size-1;i > 8;i--){
                    mSenderSelecteds.remove(i);
                }
                PersonSelected selected = new PersonSelected();
                selected.setName("全部");
                selected.setShowall(true);
                mSenderSelecteds.add(selected);
            }
        }else{
            if(mSenderSelecteds.size() > 10){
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
                if(mSenderSelecteds.get(position).getType() == PersonSelected.CHOOSETYPE.ORGINZATION){
                    for(int i = 0; i < mSenderContacts.size();i++){
                        if(mSenderContacts.get(i).getId().equals(mSenderSelecteds.get(position).getId())){
                            mSenderContacts.remove(i);
                        }
                    }
                }else{
                    for(int i = 0; i < allSenderlist.size();i++){
                        if(allSenderlist.get(i).getId().equals(mSenderSelecteds.get(position).getId())){
                            allSenderlist.remove(i);
                        }
                    }
                }
                updateExexuter(allSenderlist, mSenderContacts,type,initSender);
        }

        /**
         * Resets the copy-to grid to just the add cell.
         */
        private void initGridviewData(){
            mSenderSelecteds.clear();
            mSenderSelecteds.add(new PersonSelected());
        }
    //选择审批人
    @OnClick(R.id.employ_add_layout) private void onChargeuserClick1(View view) {
        Intent intent=new Intent();
        intent.setClass(NewAbsentActivity.this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 100);
    }
    /**
     * Same approver picker as above, reached from the person info row.
     */
    @OnClick(R.id.person_info_layout) private void onChargeuserClick2(View view) {
        Intent intent=new Intent();
        intent.setClass(NewAbsentActivity.this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 100);
    }


    /**
     * Bottom menu with three entries: 0 picks pictures, 1 opens the file picker at its default
     * root, and 2 opens it at Const.FILE_DOWN.
     */
    private void showPopupwindow(){
        final ButtomMenuDialog dialog=new ButtomMenuDialog(this,Const.OPERATOR_FILE,false);
        dialog.show();
        dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long arg3) {
                // Remaining slots are ten minus the chosen files, where size minus one drops the
                // add cell; with three files plus "add", four minus one is three, so seven
                // pictures may be picked. When nothing is left, the dialog stays open and a
                // message is shown.
                int allow_select_count=mList.size()-1;
                if(allow_select_count<10){
                    allow_select_count=10-allow_select_count;
                    switch(position){
                        case 0:
                            Intent intent2=new Intent();
                            intent2.setClass(NewAbsentActivity.this, SelectPictureActivity.class);
                            intent2.putExtra("intent_max_num", allow_select_count);
                            startActivityForResult(intent2, 5);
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
                    dialog.dismiss();
                }else{
                    ToastUtils.show(getApplicationContext(), "您选择的文件太多了");
                }

            }

        });
    }
    /**
     * An empty dir keeps the picker's default root; hidden folders are not listed.
     */
    private void showFilePicker(String dir){
        FilePicker filePicker=new FilePicker(this, 1);
        if(!TextUtils.isEmpty(dir)){
            filePicker.setRootPath(dir);
        }
        filePicker.setShowHideDir(false);
        filePicker.setOnFilePickListener(new FilePicker.OnFilePickListener() {

            @Override
            public void onFilePicked(String currentPath) {
                // A path already in mList is refused, as is a type that Util.isCanUploadFile
                // rejects; an accepted path is merged, the list reordered, and the add cell moved
                // back to the end.
                if(mList.contains(currentPath)){
                    ToastUtils.show(NewAbsentActivity.this, "已选择该文件");
                }else if(!Util.isCanUploadFile(currentPath)){
                    ToastUtils.show(NewAbsentActivity.this, "请选择正确的文件格式上传");
                }else{
                    mList.remove("add");
                    mList.add(currentPath);
                    rankList.clear();
                    rankList=Util.rankList(mList);
                    mList.clear();
                    mList.addAll(rankList);
                    mList.add("add");
                    picAdapter.notifyDataSetChanged();
                }

            }
        });
        filePicker.show();
    }
    //上传图片
    String path;
    /**
     * Handles mList at index and then moves on to index + 1 only from its own callback, so uploads
     * run one at a time and in list order. The item at the last index ends the chain by saving or
     * submitting.
     */
    private void uploadImage(final String imageFile,final int index) {
        final String uploadUrl;
        final File file;
        // One timestamp feeds both the signed string and the t parameter, so they always match.
        final long timestamp = System.currentTimeMillis();
        String secret;
        // Non-images go to the file upload URL with the oa_file ID and are sent as they are;
        // images go to the picture URL with oa_pic after PictureUtil.bitmapToFile converts them.
        if(!Util.isImage(imageFile)){
            uploadUrl = UrlUtils.getUploadFileUrl();
            secret = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
            file=new File(imageFile);
        }else{
            secret = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
            uploadUrl = UrlUtils.getUploadUrl();
            file= PictureUtil.bitmapToFile(imageFile);
        }
        // The URL and File chosen above go unused for remote paths; the draft's own attachment
        // for that URL is recorded as it is. Any non-last index moves on to index + 1, and the
        // last index finishes the chain.
        if(imageFile.contains("http")){
            Attachment kept = draftsEny == null ? null : draftsEny.findAttachment(imageFile);
            if (kept != null) {
                imgUrls.add(kept);
            }
            if(index < mList.size() -1){
                uploadImage(mList.get(index+1),index+1);
            }else if(index == mList.size() -1){
                if(isDraft){
                    addDynamicApprove();
                }else{
                    requestApprove();
                }
            }
        }else{
            // Multipart body: u is the upload user id, s is the MD5 of the template filled with
            // user id, upload secret and timestamp, t is the timestamp, and file is the content.
            RequestParams params = new RequestParams();
            params.addBodyParameter("u", UrlUtils.getUploadUserId());
            params.addBodyParameter("s", MD5.encrypt(String.format(secret,
                    UrlUtils.getUploadUserId(),
                    UrlUtils.getUploadSecret(), String
                            .valueOf(timestamp))));
            params.addBodyParameter("t", String.valueOf(timestamp));
            params.addBodyParameter("file", file);
            HttpUtils http = new HttpUtils();


            http.send(HttpRequest.HttpMethod.POST, uploadUrl, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            // The reply is parsed by Gson into UploadInfo, and state 1 means the
                            // upload was stored.
                            Gson gson = new Gson();
                            UploadInfo uploadInfo = gson.fromJson(arg0.result,
                                    UploadInfo.class);
                            if (uploadInfo.getState() == 1) {
                                Attachment attachment=new Attachment();
                                attachment.setAttach_name(uploadInfo.getName());
                                attachment.setAttach_suffix(uploadInfo.getExt());
                                attachment.setAttach_url(uploadInfo.getUrl());
                                attachment.setCreated_time(Util.getCurrenttime());
                                // Only the generated leave form image gets source_type 0; every
                                // other upload gets 1.
                                if (imageFile.equals(path)){
                                    attachment.setSource_type(0);
                                }else{
                                    attachment.setSource_type(1);
                                }
                                imgUrls.add(attachment);
                                // The chain ends on the last index whether that upload succeeded
                                // or not; a failed item is just missing from imgUrls, and the form
                                // is still sent.
                                if(index == mList.size() -1){
                                    if (isDraft) {
                                        addDynamicApprove();
                                    }else{
                                        requestApprove();
                                    }
                                }
                            } else {
                                MobclickAgent.onEvent(NewAbsentActivity.this,"NewAbsentActivity----uploadImage----" + uploadInfo.getMsg());
                                if(index == mList.size() -1){
                                    if (isDraft) {
                                        addDynamicApprove();
                                    }else{
                                        requestApprove();
                                    }
                                }
                            }
                            // Any non-last index continues from this callback, so the next request
                            // starts only after this one has answered.
                            if(index < mList.size() -1){
                                uploadImage(mList.get(index+1),index+1);
                            }
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            // A failure on a non-last item skips it. A failure on the last item
                            // stops the chain without sending anything, closes the dialog,
                            // re-enables confirm, clears isDraft and puts the add cell back.
                            if(index < mList.size() -1){
                                uploadImage(mList.get(index+1),index+1);
                            }else{
                                loadingDialog.dismiss();
                                confirm.setEnabled(true);
                                isDraft=false;
                                restoreAddCell();
                            }
                            MobclickAgent.onEvent(NewAbsentActivity.this,"NewAbsentActivity----uploadImage----" + arg0.getMessage()+"----"+arg1);
                        }
                    });
        }
    }
    /**
     * Progress dialog built in init; shown when a submit or draft save starts and dismissed by
     * whichever callback ends it.
     */
    Dialog loadingDialog;

    /**
     * 保存草稿箱
     */
    private void addDynamicApprove(){
        HttpUtils httpUtils=new HttpUtils();
        ParamUtils params=new ParamUtils();
        info= AppLoader.getInstance().mUserInfo;
        params.addBizParam("u_id", info.getUser_id());
        params.addBizParam("u_name", info.getTrue_name());
        params.addBizParam("title", mApproveTitle.getText().toString());
        params.addBizParam("audit_type_id", "2");
        params.addBizParam("content", mEditText.getText().toString().trim());
        // A missing approver, receiver list, organization list or relation list is sent as an
        // empty string, so a draft can be saved with any of them unset.
        params.addBizParam("audit_person", (getPersonObject() == null?"":getPersonObject()));
        params.addBizParam("audit_receiver_list", getReceiverList() == null?"":getReceiverList());
        params.addBizParam("attachment_list", imgUrls.size() > 0 ? getAttachment(imgUrls):"");
        params.addBizParam("audit_receiver_org_list", getOrgList() == null?"":getOrgList());
        // absentForm must point at the current alist before getFormData reads it.
        absentForm.setAbsents(alist);
        params.addBizParam("audit_leave_list", getFormData(absentForm));
        params.addBizParam("audit_related_list", getRelatedList()==null?"":getRelatedList());
        String url= UrlUtils.getUrl("save_draft");
        url=url + "?u_id="+ AppLoader.getInstance().getmUserInfo().getUser_id()+"&draftype=2&draftid="+(draftid==null?"":draftid);
        httpUtils.send(HttpRequest.HttpMethod.POST, url ,params.getRequestParams(),new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson=new Gson();
                AddDraftsEntity addDraftsEntity=gson.fromJson(responseInfo.result, AddDraftsEntity.class);
                // Every reply closes the dialog, clears isDraft and restores the add cell that the
                // draft path removed before uploading.
                loadingDialog.dismiss();
                isDraft=false;
                restoreAddCell();
                // A non-zero code is a failure: confirm is re-enabled and isExit cleared, so a
                // later successful save does not close the page.
                if(addDraftsEntity.getCode()!=0){
                    MobclickAgent.onEvent(NewAbsentActivity.this,"NewAbsentActivity----addDynamicApprove----" + addDraftsEntity.getMsg());
                    confirm.setEnabled(true);
                    isExit=false;
                    return;
                }
                // Later saves send this id as draftid, and a later submit deletes this draft.
                draftid=addDraftsEntity.getData().getDraftid();
                ToastUtils.show(NewAbsentActivity.this,"保存成功");
                // The page closes only when the save came from the back prompt's save-and-exit
                // choice.
                if (isExit){
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                MobclickAgent.onEvent(NewAbsentActivity.this,"NewAbsentActivity----addDynamicApprove----"+e.getMessage()+"----"+s);
                loadingDialog.dismiss();
                confirm.setEnabled(true);
                isDraft=false;
                restoreAddCell();
            }
        });
    }

    /**
     * Submits the form; audit_person is sent as it is because Verify has already required an
     * approver, and open_time records when the page was opened.
     */
    private void requestApprove() {
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils params = new ParamUtils();
        info= AppLoader.getInstance().mUserInfo;
        params.addBizParam("u_id", info.getUser_id());
        params.addBizParam("u_name", info.getTrue_name());
        params.addBizParam("title", mApproveTitle.getText().toString());
        params.addBizParam("audit_type_id", "2");
        params.addBizParam("content", mEditText.getText().toString().trim());
        params.addBizParam("audit_person", getPersonObject());
        params.addBizParam("audit_receiver_list", getReceiverList() == null?"":getReceiverList());
        params.addBizParam("attachment_list", imgUrls.size() > 0 ? getAttachment(imgUrls):"");
        params.addBizParam("audit_receiver_org_list", getOrgList() == null?"":getOrgList());
        absentForm.setAbsents(alist);
        params.addBizParam("audit_leave_list", getFormData(absentForm));
        params.addBizParam("audit_related_list", getRelatedList()==null?"":getRelatedList());
        params.addBizParam("open_time", openTime);

        String url = UrlUtils.getUrl("requestApprove");
        httpUtils.send(HttpRequest.HttpMethod.POST, url,
                params.getRequestParams(), new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        loadingDialog.dismiss();
                        confirm.setEnabled(true);
                        MobclickAgent.onEvent(NewAbsentActivity.this,"NewAbsentActivity----requestApprove----" + arg0.getMessage()+"----"+arg1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        loadingDialog.dismiss();
                        confirm.setEnabled(true);
                        // On success, the count event is recorded, a known draft is deleted,
                        // RESULT_OK is set and the page closes after DelayFinish's delay. On a
                        // failed result, the event is recorded and the page stays open with
                        // confirm enabled.
                        if(Parser.isSuccess(arg0)){
                            Map<String,String> map=new HashMap<String,String>();
                            map.put("approval_type", "请假单");
                            map.put("is_success", "true");
                            map.put("org_name", info.getNick_name());
                            JCustomUtils.setCountEvent(NewAbsentActivity.this, "Action_Approval_Detail", map);
                            if(draftid!=null&&!draftid.isEmpty()){
                                delDraftsData();
                            }
                            ToastUtils.showCenter(context,"发送成功");
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            DelayFinish();
                        }else{
                            Map<String,String> map=new HashMap<String,String>();
                            map.put("approval_type", "请假单");
                            map.put("is_success", "false");
                            map.put("org_name", info.getNick_name());
                            JCustomUtils.setCountEvent(NewAbsentActivity.this, "Action_Approval_Detail", map);
                            MobclickAgent.onEvent(NewAbsentActivity.this,"NewAbsentActivity----requestApprove----" + Parser.getMsg(arg0.result));
                        }
                    }
                });
    }

    /**
     * Appends the sentinel only when it is missing, so the grid never gets a second add cell.
     */
    private void restoreAddCell(){
        if(!mList.contains("add")){
            mList.add("add");
            picAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes the draft named by draftid through a signed request; a success reply is ignored and
     * a failure is only logged, and the page closes regardless.
     */
    private void delDraftsData(){
        String url=UrlUtils.getUrl("delete_draft");
        url=url+"?draftids="+draftid;
        ParamUtils paramMap=new ParamUtils();
        paramMap.setSecret(true);
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,url,paramMap.getRequestParams(),new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

            }

            @Override
            public void onFailure(HttpException e, String s) {
                MobclickAgent.onEvent(NewAbsentActivity.this,"NewAbsentActivity----delDraftsData----" + s+"-----"+e.getMessage());
            }
        });
    }

    /**
     * Returns the first approver's id and name, or null when none is chosen.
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
     * Returns null when no people are chosen, or if building the array throws, so callers send an
     * empty string.
     */
    private JSONArray getReceiverList() {
        JSONArray envelopeJsons = null;
        try {
            if (allSenderlist != null && allSenderlist.size() != 0) {
                envelopeJsons = new JSONArray();
                for (ContactUserInfo e : allSenderlist) {
                    JSONObject receiver = new JSONObject();
                    receiver.put("receiver_id", e.getId());
                    receiver.put("receiver_name", e.getName());
                    envelopeJsons.put(receiver);
                }
            } else {
                envelopeJsons = null;
            }
        } catch (Exception e) {
            envelopeJsons = null;
        }
        return envelopeJsons;
    }
    /**
     * Same contract as getReceiverList, with org_id and org_code for each chosen organization.
     */
    private JSONArray getOrgList() {
        JSONArray envelopeJsons = null;
        try {
            if (mSenderContacts != null && mSenderContacts.size() != 0) {
                envelopeJsons = new JSONArray();
                for (Contact e : mSenderContacts) {
                    JSONObject receiver = new JSONObject();
                    receiver.put("org_id", e.getId());
                    receiver.put("org_code", e.getCode());
                    envelopeJsons.put(receiver);
                }
            } else {
                envelopeJsons = null;
            }
        } catch (Exception e) {
            envelopeJsons = null;
        }
        return envelopeJsons;
    }

    /**
     * Returns an array even for an empty list, null only on a JSONException; callers call it only
     * when imgUrls has entries.
     */
    private JSONArray getAttachment(List<Attachment> attaments) {
        JSONArray envelopeJsons = null;
        try {

            envelopeJsons = new JSONArray();
            for (Attachment e : attaments) {
                JSONObject receiver = new JSONObject();
                receiver.put("attach_name", e.getAttach_name());
                receiver.put("attach_suffix", e.getAttach_suffix());
                receiver.put("attach_url", e.getAttach_url());
                receiver.put("source_type", e.getSource_type());
                receiver.put("created_time", e.getCreated_time());
                envelopeJsons.put(receiver);
            }
        } catch (JSONException e2) {
            envelopeJsons = null;
        }
        return envelopeJsons;
    }
    /**
     * Returns null when nothing is related or on any exception; otherwise one object per relation,
     * including its created time.
     */
    private JSONArray getRelatedList() {
        JSONArray related_list = null;
        try {
            if (relate_list != null && relate_list.size() != 0) {
                related_list = new JSONArray();
                if(relate_list.size()>0){
                    for (AssociatedApprove e : relate_list) {
                        JSONObject receiver = new JSONObject();
                        receiver.put("audit_rela_id", e.getAudit_id());
                        receiver.put("content", e.getAudit_content());
                        receiver.put("type_name", e.getAudit_type_name());
                        receiver.put("no", e.getAudit_no());
                        receiver.put("time", e.getCreated_time());
                        related_list.put(receiver);
                    }
                }

            } else {
                related_list = null;
            }
        } catch (Exception e) {
            related_list = null;
        }
        return related_list;
    }
    /**
     * The Handler is built on the calling thread, the main thread from the HTTP callback, and
     * finish runs 500 ms later.
     */
    public void DelayFinish() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);// 0.5秒后执行
    }

    /*报请假单*/
    private JSONArray getFormData(Object object) {

        JSONArray envelopeJsons = new JSONArray();
        List<Absent> alist = ((AbsentForm) object).getAbsents();
        try {
            for (int i = 0; i < alist.size(); i++) {
                JSONObject userObject = new JSONObject();
                userObject.put("reason_id", getReasonId(
                        alist.get(i).getAbsent_reason()));
                String starttime = alist.get(i).getAbsent_starttime();
                if (starttime.endsWith("上午")) {
                    starttime = starttime.replace("上午", "8:00");
                } else {
                    starttime = starttime.replace("下午", "14:00");
                }
                String endtime = alist.get(i).getAbsent_endtime();

                if (endtime.endsWith("上午")) {
                    endtime = endtime.replace("上午", "12:00");
                } else {
                    endtime = endtime.replace("下午", "18:00");
                }
                userObject.put("begin_time", starttime);
                userObject.put("end_time", endtime);
                // Duration is stored in days and sent as hours at 8 hours per day, so "1.5天"
                // becomes 12.0. Any exception, such as a non-numeric duration in a draft, ends the
                // loop; the rows already built are still returned. Verify refuses one before a submit.
                userObject.put("hours", Float.parseFloat(alist.get(i).getAbsent_duration().replace("天","")) * 8);
                envelopeJsons.put(userObject);
            }
        } catch (Exception e) {
        }
        return envelopeJsons;
    }

    /**
     * Maps each of the eleven fixed reason labels to 1 through 11; any other label gives "0".
     */
    private String getReasonId(String reason) {
        int reasonId = 0;
        if (reason.equals("事假")) {
            reasonId = 1;
        }
        if (reason.equals("病假")) {
            reasonId = 2;
        }
        if (reason.equals("调休")) {
            reasonId = 3;
        }
        if (reason.equals("年休假")) {
            reasonId = 4;
        }
        if (reason.equals("婚假")) {
            reasonId = 5;
        }
        if (reason.equals("生育假")) {
            reasonId = 6;
        }
        if (reason.equals("丧假")) {
            reasonId = 7;
        }
        if (reason.equals("加班")) {
            reasonId = 8;
        }
        if (reason.equals("外勤")) {
            reasonId = 9;
        }
        if (reason.equals("出差")) {
            reasonId = 10;
        }
        if (reason.equals("其他")) {
            reasonId = 11;
        }
        return String.valueOf(reasonId);
    }

    /**
     * Renders the current leave rows to an image with FormUtil and keeps its path; only the submit
     * confirmation calls it, so drafts carry no rendered form.
     */
    private void createBitmap(){
        absentForm.setAbsents(alist);
        path=FormUtil.getAbsentLeaveBitmap(context, absentForm);
    }
    /**
     * Copies each row's duration text into alist without "天"; child view i is taken to show row i,
     * so rows are read in screen order.
     */
    private void saveListviewData(){
        for (int i=0;i<mListView.getChildCount();i++){
            LinearLayout linearLayout=((LinearLayout)mListView.getChildAt(i));
            EditText editText= (EditText) linearLayout.findViewById(R.id.absent_duration);
            alist.get(i).setAbsent_duration(editText.getText().toString().trim().replace("天", ""));
        }
    }

    /**
     * Leaves at once when check() finds nothing entered; otherwise it shows the save prompt, whose
     * answer arrives on handlers.
     */
    @OnClick(R.id.back) private void onBackClick(View v) {
        if (check()){
            finish();
        }else{
            PopupWindowUtil.show(context,R.id.approval_absent,handlers,"内容尚未保存，是否保存退出?",null);

        }

    }
    /**
     * The confirmation for this prompt arrives on taskHandler as message 2.
     */
    @OnClick(R.id.save_draft_layout) public void onAddDynamic(View v){
        PopupWindowUtil.show(this,R.id.approval_absent,"您编辑的内容将会存至草稿箱?",taskHandler);
    }
    /**
     * Durations are read from the row views first so Verify sees typed values; confirm stays
     * disabled until the confirmation popup is dismissed.
     */
    @OnClick(R.id.confirm) private void onConfirmClick(View v) {
        saveListviewData();
        if (Verify()){
            confirm.setEnabled(false);
            showDialog();
        }


    }
    /**
     * Checks each row in order (reason, start, end, numeric duration), then title, reason text and
     * approver; the first gap shows its message, naming the row, and returns false.
     */
    private boolean Verify() {
        boolean ret = false;
        for (int i = 0; i < alist.size(); i++) {
            if (TextUtils.isEmpty(alist.get(i).getAbsent_reason())) {
                ToastUtils.showCenter(context,
                        "请填写" + alist.get(i).getAbsent_name() + "请假事项");
                return ret = false;
            }
            if (TextUtils.isEmpty(alist.get(i).getAbsent_starttime())) {
                ToastUtils.showCenter(context,
                        "请填写" + alist.get(i).getAbsent_name() + "开始时间");
                return ret = false;
            }
            if (TextUtils.isEmpty(alist.get(i).getAbsent_endtime())) {
                ToastUtils.showCenter(context,
                        "请填写" + alist.get(i).getAbsent_name() + "结束时间");
                return ret = false;
            }
            // A duration must be a number of days, as getFormData reads it.
            if (!String.valueOf(alist.get(i).getAbsent_duration()).matches("\\d+(\\.\\d+)?")) {
                ToastUtils.showCenter(context,
                        "请填写" + alist.get(i).getAbsent_name() + "请假时长");
                return ret = false;
            }
        }
        if(TextUtils.isEmpty(mApproveTitle.getText().toString())){
            ToastUtils.show(this, "请输入标题");
            return ret = false;
        }
        if (TextUtils.isEmpty(mEditText.getText().toString())) {
            ToastUtils.showCenter(context, "请输入请假事由");
            return ret = false;
        }
        if(mExecuterlist.size() == 0) {
            ToastUtils.showCenter(context, "请选择审批人");
            return ret = false;
        }

        return ret = true;
    }
    /*审批单编辑退出提示*/
    private boolean check() {

            return TextUtils.isEmpty(mEditText.getText()) && mExecuterlist.size() == 0;

    }
    /**
     * Centered confirmation popup at 80% of the display width, so a 1080-pixel screen gives 864
     * pixels.
     */
    public void showDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_confirm_or_cancel, null);
        View parent = findViewById(R.id.approval_absent);
        WindowManager wManager = this.getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();

        popupWindow = new PopupWindow(view, (int)(width*0.8),LayoutParams.WRAP_CONTENT);
        TextView title= (TextView) view.findViewById(R.id.title);
        TextView sure=(TextView) view.findViewById(R.id.confirm);
        TextView cancel=(TextView) view.findViewById(R.id.cancel);
        title.setText("确定提交审批？");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                confirm.setEnabled(true);
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows progress, renders the form image, drops null paths, adds the image path
                // once, clears imgUrls and starts the chain at index 0.
                popupWindow.dismiss();
                loadingDialog.show();
                createBitmap();
                for(int i = 0; i <mList.size(); i++){
                    if(mList.get(i) == null) {
                        mList.remove(i);
                    }
                }
                // After a failed submit the image path is already in mList, and this keeps a
                // repeated submit from adding it twice.
                if (!mList.contains(path)) {
                    mList.add(path);
                }
                imgUrls.clear();
                uploadImage(mList.get(0),0);
            }
        });
        // 设置好参数之后再show
        PopupWindowUtil.setBackground(this);
        // A background drawable is needed for outside touches and the back key to dismiss a
        // PopupWindow on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // However the popup is dismissed, the dimmed background is restored and confirm is enabled
        // again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupWindowUtil.restoreBackground(NewAbsentActivity.this);
                confirm.setEnabled(true);
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * The new row has no view yet, so saveListviewData copies durations only from the existing
     * rows; setting the adapter again rebuilds every row view.
     */
    @OnClick(R.id.add) private void onAddClick(View v) {
        Absent absent = new Absent();
        alist.add(absent);
        saveListviewData();
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Answers from the back prompt: 6004 closes the page, and 6002 marks isExit and saves the
     * draft, which closes the page once the save succeeds.
     */
    private Handler handlers=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 6004:
                        NewAbsentActivity.this.finish();
                        break;
                case 6002:
                    isExit=true;
                    addDynamicApprove();
                    break;
            }
        }
    };
    /**
     * Message 2 is the confirmed draft save: the title is required, then durations are read, the
     * add cell removed and imgUrls cleared; with attachments the upload chain runs first,
     * otherwise the draft is saved directly.
     */
    private Handler taskHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 2:
                    if(mApproveTitle.getText().toString().equals("")){
                        ToastUtils.show(NewAbsentActivity.this, "标题不能为空");
                    }else{
                        isDraft=true;
                        saveListviewData();
                        confirm.setEnabled(false);
                        loadingDialog.show();
                        mList.remove("add");
                        imgUrls.clear();

                        if(mList.size()>0){
                            uploadImage(mList.get(0), 0);
                        }else{
                            addDynamicApprove();
                        }
                    }
                    break;

            }

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key uses the same rule as the back button and consumes the event
        // either way.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (check()){
                finish();
            }else{
                PopupWindowUtil.show(context,R.id.approval_absent,handlers,"内容尚未保存，是否保存退出?",null);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Codes 0 to 4 write into the row at position
        // (person, reason from "transport", start, end, duration from "data"); 10 passes RESULT_OK
        // up and closes; 21 replaces the relations.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    mlist = (List<ContactUserInfo>) data
                            .getSerializableExtra("select_contact");
                    if(mlist == null ||mlist.size() == 0){
                        return;
                    }
                    alist.get(position).setAbsent_person(mlist.get(0).getName());
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    alist.get(position).setAbsent_reason(data.getStringExtra("transport"));
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    alist.get(position).setAbsent_starttime(data.getStringExtra("data"));
                    mAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    alist.get(position).setAbsent_endtime(data.getStringExtra("data"));
                    mAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    alist.get(position).setAbsent_duration(data.getStringExtra("data"));
                    mAdapter.notifyDataSetChanged();
                    break;
                case 10:
                    Intent intent=new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 21:
                    relate_list.clear();
                    relate_list = (List<AssociatedApprove>) data.getSerializableExtra(Const.ASSOCIATE_APPROVE);
                    if(relate_list.size()>0){
                        associate_text.setText("已关联" + relate_list.size() + "个");
                    }else{
                        associate_text.setText("未关联");
                    }
                    break;

            }
        }
        // Code 5 merges picked pictures into the reordered attachment list, 9 replaces the copy-to
        // people and organizations (a missing extra clears that list), and 100 replaces the
        // approver.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case 5:
                    mList.remove("add");
                    List<String> selectedPicture=(ArrayList<String>)data.getSerializableExtra("intent_selected_picture");
                    mList.addAll(selectedPicture);
                    rankList.clear();
                    rankList=Util.rankList(mList);
                    mList.clear();
                    mList.addAll(rankList);
                    mList.add("add");
                    picAdapter.notifyDataSetChanged();
                    break;
                case 9:

                    if(data.getSerializableExtra("select_contact") != null){
                        allSenderlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    }else{
                        allSenderlist.clear();
                    }

                    if(data.getSerializableExtra("organize") != null){
                        mSenderContacts = (List<Contact>) data.getSerializableExtra("organize");
                    }else{
                        mSenderContacts.clear();
                    }

                    updateExexuter(allSenderlist,mSenderContacts,ChooseExecuterAdapter.EXECUTER_TYPE.SENDER,initSender);
                    break;
                case 100:
                    mExecuterlist= (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    if (mExecuterlist.size() != 0){
                        delete.setVisibility(View.VISIBLE);
                        charge_image.setVisibility(View.VISIBLE);
                        mBitmapUtils.display(charge_image, mExecuterlist.get(0).getAvatar());
                        charge_name.setText(mExecuterlist.get(0).getName());
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets the shared row index that later results and setAbsentReason write into.
     */
    public static void setPosition(int position) {
        NewAbsentActivity.position = position;
    }

    /**
     * Writes a reason straight into the row at position, without going through request code 1.
     */
    public void setAbsentReason(String reason){
        alist.get(position).setAbsent_reason(reason);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * 统计页面
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Marks the start of the "请假单" page for JAnalyticsInterface; onPause marks its end.
        JAnalyticsInterface.onPageStart(this,"请假单");
    }

    /**
     * 统计页面
     */
    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this,"请假单");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        JAnalyticsInterface.onPageEnd(this,"请假单");
    }
}
