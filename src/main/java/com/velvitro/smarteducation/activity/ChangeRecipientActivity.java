/*
 * Lets a user change who receives a report and who is copied on it, then submits the change. Two
 * grids share one layout: the executer grid holds receivers and the sender grid holds copied
 * people, and each has an entry tile at position 0 that opens MailListActivity to pick people and
 * organisations. On start, getSenders and getReceivers load the current members, which fill the
 * grid tiles, the choice lists and the snapshots oldOperator and oldReceiver. Picker results and
 * tile deletions go through updateExexuter, which rebuilds the grid from the choice lists. Tapping
 * submit runs getResultlist to compare choices with the snapshots, asks for confirmation, and
 * addReciver posts the added, removed and organisation lists.
 */
package com.velvitro.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ChooseExecuterAdapter;
import com.velvitro.smarteducation.bean.Contact;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.PersonSelected;
import com.velvitro.smarteducation.bean.ReportRecevier;
import com.velvitro.smarteducation.bean.ReportSender;
import com.velvitro.smarteducation.bean.ReportSenderData;
import com.velvitro.smarteducation.bean.Taskmember;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.RespEntity;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.PopupWindowUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.widget.NoScroolGridView;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.activity_changerecipient)
public class ChangeRecipientActivity extends BaseActivity {
    /**
     * Receiver grid, driven by executerAdapter with type EXECUTER; its picks use request code 10
     * and are posted under the receiver_ keys.
     */
    @ViewInject(R.id.executer_gridview)
    private NoScroolGridView executer_gridview;
    /**
     * Copy grid, driven by senderAdapter with type SENDER; its picks use request code 9 and are
     * posted under the cc_ keys.
     */
    @ViewInject(R.id.sender_gridview)
    private NoScroolGridView sender_gridview;
    @ViewInject(R.id.tv_public_title)
    private TextView mTitle;
    @ViewInject(R.id.tv_public_send)
    private TextView mSendView;
    /**
     * Progress dialog shown while getSenders runs and dismissed in both of its callbacks.
     */
    private Dialog dialog;
    UserInfo info;
    private ChooseExecuterAdapter executerAdapter;
    private ChooseExecuterAdapter senderAdapter;
    /**
     * Collapse flag for the copy grid: true means updateExexuter cuts the grid to ten tiles ending
     * in a show-all tile; false shows every tile plus a collapse tile.
     */
    private boolean initSender;

    PopupWindow popupWindow;
    /**
     * Tiles behind the copy grid; index 0 is always the empty entry tile that opens the picker,
     * followed by organisations and then people.
     */
    private List<PersonSelected> mSenderSelecteds = new ArrayList<PersonSelected>();
    /**
     * Report id from the "boardid" extra; used in both load URLs and posted as "id".
     */
    private String report_id="";
    private String report_u_id="";
    /**
     * Snapshot of receivers as loaded from the server; getResultlist compares the chosen people
     * against it to build added and removed lists.
     */
    List<Taskmember> oldOperator = new ArrayList<>();
    /**
     * Snapshot of the copied people as loaded by getReceivers; getResultlist compares
     * allSenderlist against it.
     */
    List<Taskmember> oldReceiver = new ArrayList<>();
    List<Taskmember> allOperator = new ArrayList<>();
    List<Taskmember> allReceiver = new ArrayList<>();
    List<Taskmember> listOperator = new ArrayList<>();
    List<Taskmember> listReceiver = new ArrayList<>();
    /**
     * Receivers chosen now but absent from oldOperator, rebuilt by getResultlist and posted as
     * receiver_list.
     */
    List<Taskmember> executer_list = new ArrayList<Taskmember>();
    /**
     * Copied people chosen now but absent from oldReceiver, rebuilt by getResultlist and posted as
     * cc_list.
     */
    List<Taskmember> receiver_list = new ArrayList<Taskmember>();
    /**
     * Loaded receivers no longer among the chosen people; sent as receiver_remove_list.
     */
    List<Taskmember> remove_executer_list = new ArrayList<Taskmember>();
    /**
     * Snapshot copied people no longer chosen; posted as cc_remove_list.
     */
    List<Taskmember> remove_receiver_list = new ArrayList<Taskmember>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        mTitle.setText("变更人员");
        mSendView.setText("提交");
        mSendView.setVisibility(View.VISIBLE);
        initView();
    }
    private List<PersonSelected> mExecuterSelecteds = new ArrayList<PersonSelected>();
    /**
     * Collapse flag for the receiver grid, with the same meaning as initSender.
     */
    private boolean initExecuter;
    /**
     * Chosen receivers; passed to the picker as choose_list, replaced by its result, and read by
     * getResultlist.
     */
    private List<ContactUserInfo> allExecuterlist = new ArrayList<ContactUserInfo>();
    private List<ContactUserInfo> allSenderlist = new ArrayList<ContactUserInfo>();
    /**
     * Chosen receiver organisations; shown as grid tiles and posted as receiver_org_list, never
     * compared with a snapshot.
     */
    private List<Contact> mExcuterContacts = new ArrayList<Contact>();
    private List<Contact> mSenderContacts = new ArrayList<Contact>();

    /**
     * Must run after view injection in onCreate, because it reads the injected grids and the
     * logged-in user.
     */
    private void initView() {
        AppLoader.getInstance();
        info = AppLoader.getmUserInfo();
        dialog = DialogUtil.getprocessDialog(this, "请稍后...");
        // report_u_id from the "account" extra is what isCanOperate compares the current user
        // against.
        report_id=getIntent().getStringExtra("boardid");
        report_u_id=getIntent().getStringExtra("account");
        executerAdapter = new ChooseExecuterAdapter(mExecuterSelecteds,
                this, ChooseExecuterAdapter.EXECUTER_TYPE.EXECUTER);
        executer_gridview.setAdapter(executerAdapter);
        senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds, this,
                ChooseExecuterAdapter.EXECUTER_TYPE.SENDER);
        sender_gridview.setAdapter(senderAdapter);
        executer_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Position 0 is the entry tile that initGridviewData places first, so a tap there
                // opens the picker instead of acting on a person.
                if (arg2 == 0) {
                    if(isCanOperate()){
                        Intent intent = new Intent();
                        intent.setClass(ChangeRecipientActivity.this,
                                MailListActivity.class);
                        // The picker gets the current organisations and people, so it opens with
                        // the existing choices already marked.
                        intent.putExtra("executer_type", 1);
                        intent.putExtra("organize",
                                (Serializable) mExcuterContacts);
                        intent.putExtra("choose_list",
                                (Serializable) allExecuterlist);
                        startActivityForResult(intent, 10);
                        // After picking, the grid returns to its collapsed ten-tile form when
                        // onActivityResult rebuilds it.
                        initExecuter = true;
                    }else {
                        ToastUtils.show(ChangeRecipientActivity.this, "抄送人不能修改接收人");
                    }
                } else {
                    // Only the last tile can be the toggle, and only when it carries the showall
                    // flag; taps on ordinary person tiles do nothing here.
                    if (arg2 == mExecuterSelecteds.size() - 1
                            && mExecuterSelecteds.get(arg2).isShowall()) {
                        // In collapsed form the show-all tile always sits at index 9, so a tap
                        // there expands; a toggle at any other index is the collapse tile of an
                        // expanded grid, which has more than ten entries.
                        if (arg2 == 9) {
                            initExecuter = false;
                            updateExexuter(allExecuterlist, mExcuterContacts,
                                    ChooseExecuterAdapter.EXECUTER_TYPE.EXECUTER,
                                    initExecuter);
                        } else {
                            initExecuter = true;
                            updateExexuter(allExecuterlist, mExcuterContacts,
                                    ChooseExecuterAdapter.EXECUTER_TYPE.EXECUTER,
                                    initExecuter);
                        }

                    }
                }
            }
        });
        sender_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The copy grid's entry tile opens the picker without the permission check the
                // receiver grid applies.
                if (arg2 == 0) {
                    Intent intent = new Intent();
                    intent.setClass(ChangeRecipientActivity.this,
                            MailListActivity.class);
                    intent.putExtra("executer_type", 1);
                    intent.putExtra("organize", (Serializable) mSenderContacts);
                    intent.putExtra("choose_list", (Serializable) allSenderlist);
                    startActivityForResult(intent, 9);
                    initSender = true;
                } else {
                    if (arg2 == mSenderSelecteds.size() - 1
                            && mSenderSelecteds.get(arg2).isShowall()) {
                        if (arg2 == 9) {
                            initSender = false;
                            updateExexuter(allSenderlist, mSenderContacts,
                                    ChooseExecuterAdapter.EXECUTER_TYPE.SENDER,
                                    initSender);
                        } else {
                            initSender = true;
                            updateExexuter(allSenderlist, mSenderContacts,
                                    ChooseExecuterAdapter.EXECUTER_TYPE.SENDER,
                                    initSender);
                        }


                    }
                }
            }
        });
        // The placeholders go in first so the loaded members append after index 0.
        initGridviewData();
        // Both requests run at the same time; each callback adds its own members to its grid.
        getSenders();
        getReceivers();
    }
    /**
     * True when the current user owns the report or appears among the loaded receivers.
     * executerList is empty until getSenders succeeds, so before then only the owner passes.
     */
    private boolean isCanOperate(){
        if(!info.getUser_id().equals(report_u_id)){
            for (int i = 0; i < executerList.size(); i++) {
                if(info.getUser_id().equals(executerList.get(i).getU_id()))
                return true;
            }
            return false;
        }else {
            return true;
        }
    }
    /**
     * Both grids start with a single blank PersonSelected that acts as the entry tile.
     */
    private void initGridviewData() {
        mExecuterSelecteds.clear();
        mExecuterSelecteds.add(new PersonSelected());
        mSenderSelecteds.clear();
        mSenderSelecteds.add(new PersonSelected());
    }

    /**
     * Rebuilds one grid from scratch: entry tile, then one tile per organisation (avatar "##",
     * type ORGINZATION), then one per person, then applies the collapse rule. The two source lists
     * are read and never modified here.
     */
    private void updateExexuter(List<ContactUserInfo> mContactUserInfos,
                                List<Contact> contacts, ChooseExecuterAdapter.EXECUTER_TYPE type,
                                boolean init) {
        if (ChooseExecuterAdapter.EXECUTER_TYPE.EXECUTER == type) {
            mExecuterSelecteds.clear();
            mExecuterSelecteds.add(new PersonSelected());
        } else if (ChooseExecuterAdapter.EXECUTER_TYPE.SENDER == type) {
            mSenderSelecteds.clear();
            mSenderSelecteds.add(new PersonSelected());
        }
        for (Contact contact : contacts) {
            PersonSelected selected = new PersonSelected();
            selected.setAvatar("##");
            selected.setId(contact.getId());
            selected.setName(contact.getName());
            selected.setType(PersonSelected.CHOOSETYPE.ORGINZATION);
            if (ChooseExecuterAdapter.EXECUTER_TYPE.EXECUTER == type) {
                mExecuterSelecteds.add(selected);
            }else if (ChooseExecuterAdapter.EXECUTER_TYPE.SENDER == type) {
                mSenderSelecteds.add(selected);
            }
        }
        for (ContactUserInfo info : mContactUserInfos) {
            PersonSelected selected = new PersonSelected();
            selected.setAvatar(info.getAvatar());
            selected.setId(info.getId());
            selected.setName(info.getName());
            selected.setType(PersonSelected.CHOOSETYPE.PERSON);
            if (ChooseExecuterAdapter.EXECUTER_TYPE.EXECUTER == type) {
                mExecuterSelecteds.add(selected);
            }else if(ChooseExecuterAdapter.EXECUTER_TYPE.SENDER == type) {
                mSenderSelecteds.add(selected);
            }
        }
        // Collapse rule for more than ten tiles. Example with init true and 15 tiles: indices 14
        // down to 9 are removed, leaving the entry tile and 8 people, and the show-all tile
        // becomes the tenth. With init false all 15 stay and a collapse tile is added as the
        // sixteenth.
        if(ChooseExecuterAdapter.EXECUTER_TYPE.EXECUTER == type) {
            if (init) {
                if (mExecuterSelecteds.size() > 10) {
                    int temp = mExecuterSelecteds.size();
                    // Removing from the end keeps the lower indices stable while the loop runs.
                    for (int i = temp - 1; i > 8; i--) {
                        mExecuterSelecteds.remove(i);
                    }
                    PersonSelected selected = new PersonSelected();
                    selected.setName("全部");
                    selected.setShowall(true);
                    mExecuterSelecteds.add(selected);
                }
            } else {
                if (mExecuterSelecteds.size() > 10) {
                    PersonSelected selected = new PersonSelected();
                    selected.setName("收起");
                    selected.setShowall(true);
                    mExecuterSelecteds.add(selected);
                }
            }
            // The adapter holds the same list object, so notifying is enough for the grid to
            // redraw.
            executerAdapter.notifyDataSetChanged();
        }else if (ChooseExecuterAdapter.EXECUTER_TYPE.SENDER == type){
            if (init) {
                if (mSenderSelecteds.size() > 10) {
                    int temp = mSenderSelecteds.size();
                    for (int i = temp - 1; i > 8; i--) {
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
    }

    /**
     * Overrides a hook of BaseActivity. It removes the tapped tile's source entry by id, taking it
     * from the organisation list or the person list according to the tile type, then rebuilds the
     * grid with the current collapse flag.
     */
    @Override
    public void deleteExecuter(int position,
                               ChooseExecuterAdapter.EXECUTER_TYPE type) {
        if(type==ChooseExecuterAdapter.EXECUTER_TYPE.EXECUTER){
            // Tile ids match source ids because updateExexuter copies each id from its source
            // entry.
            if (mExecuterSelecteds.get(position).getType() == PersonSelected.CHOOSETYPE.ORGINZATION) {
                for (int i = 0; i < mExcuterContacts.size(); i++) {
                    if (mExcuterContacts.get(i).getId().equals(
                            mExecuterSelecteds.get(position).getId())) {
                        mExcuterContacts.remove(i);
                    }
                }
            } else {
                for (int i = 0; i < allExecuterlist.size(); i++) {
                    if (allExecuterlist.get(i).getId().equals(
                            mExecuterSelecteds.get(position).getId())) {
                        allExecuterlist.remove(i);
                    }
                }
            }
            updateExexuter(allExecuterlist, mExcuterContacts, type,
                    initExecuter);
        }else if(type==ChooseExecuterAdapter.EXECUTER_TYPE.SENDER){
            if (mSenderSelecteds.get(position).getType() == PersonSelected.CHOOSETYPE.ORGINZATION) {
                for (int i = 0; i < mSenderContacts.size(); i++) {
                    if (mSenderContacts.get(i).getId()
                            .equals(mSenderSelecteds.get(position).getId())) {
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

    @OnClick(R.id.back)
    private void onBackClick(View view) {
        finish();
    }

    @OnClick(R.id.tv_public_send)
    private void OnSendClick(View view) {
        // Lists are computed when submit is tapped, so choices changed after a cancel are picked
        // up the next time submit is tapped.
        getResultlist();
        showDialog();
    }
    /**
     * Builds the four person lists for submission afresh by comparing the chosen people with the
     * snapshots loaded from the server. HashSet.add returns false for an id already present, so
     * that one call both tests for membership and removes duplicates.
     */
    private void getResultlist(){
        executer_list.clear();
        receiver_list.clear();
        remove_executer_list.clear();
        remove_receiver_list.clear();
        // Seeded with the snapshot ids, so add() reports true only for ids that are new to it.
        HashSet<String> oldSetA=new HashSet<>();
        for (int i = 0; i < oldOperator.size(); i++) {
            oldSetA.add(oldOperator.get(i).getExecuter_id());
        }
        // Only chosen people count as additions; organisations are sent separately through the org
        // lists.
        for (int i = 0; i < allExecuterlist.size(); i++) {
            // Added only if the id was in neither the snapshot nor an earlier entry. For
            // example, old {a,b} and choices a,c,c add just c.
            if(oldSetA.add(allExecuterlist.get(i).getId())) {
                Taskmember member=new Taskmember();
                member.setExecuter_id(allExecuterlist.get(i).getId());
                member.setExecuter_name(allExecuterlist.get(i).getName());
                member.setHead_img(allExecuterlist.get(i).getAvatar());
                executer_list.add(member);
            }
        }

        // Same comparison for the copy grid: ids in allSenderlist that are not in oldReceiver go
        // to receiver_list.
        HashSet<String> oldSetB=new HashSet<>();
        for (int i = 0; i < oldReceiver.size(); i++) {
            oldSetB.add(oldReceiver.get(i).getExecuter_id());
        }
        for (int i = 0; i < allSenderlist.size(); i++) {
            if(oldSetB.add(allSenderlist.get(i).getId())) {
                Taskmember member=new Taskmember();
                member.setExecuter_id(allSenderlist.get(i).getId());
                member.setExecuter_name(allSenderlist.get(i).getName());
                member.setHead_img(allSenderlist.get(i).getAvatar());
                receiver_list.add(member);
            }
        }

        // This set takes the id of every chosen person, shown or hidden, so a snapshot id matching
        // any of them counts as kept.
        HashSet<String> newsetA=new HashSet<>();
        for (int i = 0; i < allExecuterlist.size(); i++) {
            newsetA.add(allExecuterlist.get(i).getId());
        }
        for (int i = 0; i < oldOperator.size(); i++) {
            // A snapshot member whose id is not among the chosen people goes to the remove list.
            // For example, old {a,b} and choices a,c remove b.
            if(newsetA.add(oldOperator.get(i).getExecuter_id())) {
                remove_executer_list.add(oldOperator.get(i));
            }
        }
        // Removal test for copied people: a snapshot id that fails to match any chosen person goes
        // to remove_receiver_list.
        HashSet<String> newsetB=new HashSet<>();
        for (int i = 0; i < allSenderlist.size(); i++) {
            newsetB.add(allSenderlist.get(i).getId());
        }
        for (int i = 0; i < oldReceiver.size(); i++) {
            if(newsetB.add(oldReceiver.get(i).getExecuter_id())){
                remove_receiver_list.add(oldReceiver.get(i));
            }
        }
    }
    /**
     * Confirmation popup centred over change_content; only its confirm button goes on to
     * addReciver, while cancelling or dismissing it posts nothing.
     */
    public void showDialog() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.popuwindow_confirm_or_cancel, null);
        View parent = findViewById(R.id.change_content);
        WindowManager wm = this.getWindowManager();
        int devicesWidth = wm.getDefaultDisplay().getWidth();
        // Width is 80% of the display; for example, a 1080-pixel-wide screen gives 864.
        popupWindow = new PopupWindow(contentView, (int) (devicesWidth * 0.8),
                WindowManager.LayoutParams.WRAP_CONTENT);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        TextView sure = (TextView) contentView.findViewById(R.id.confirm);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        title.setText("确定提交变更人员吗？");
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                mSendView.setEnabled(true);
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                addReciver();
            }
        });
        PopupWindowUtil.setBackground(this);
        // On older platforms a PopupWindow needs a background drawable before outside touches
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every way of closing the popup ends here, so the dimmed background is always
                // restored.
                PopupWindowUtil.restoreBackground(ChangeRecipientActivity.this);
                mSendView.setEnabled(true);
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Takes the picker's results. resultCode -1 is Activity.RESULT_OK, so cancelled picks leave
     * the grids as they were.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            if (requestCode == 9) {
                // A missing extra means nothing was chosen, so the old list is cleared rather than
                // kept.
                if (data.getSerializableExtra("select_contact") != null) {
                    // The list field is replaced by the returned object, not filled in place, so
                    // later reads see the picker's list.
                    allSenderlist = (List<ContactUserInfo>) data
                            .getSerializableExtra("select_contact");
                } else {
                    allSenderlist.clear();
                }
                if (data.getSerializableExtra("organize") != null) {
                    mSenderContacts = (List<Contact>) data
                            .getSerializableExtra("organize");
                } else {
                    mSenderContacts.clear();
                }
                // Rebuilt with the current collapse flag, which the grid tap set to true before
                // the picker opened.
                updateExexuter(allSenderlist, mSenderContacts,
                        ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
            } else if (requestCode == 10) {
                if (data.getSerializableExtra("select_contact") != null) {
                    allExecuterlist = (List<ContactUserInfo>) data
                            .getSerializableExtra("select_contact");
                } else {
                    allExecuterlist.clear();
                }
                if (data.getSerializableExtra("organize") != null) {
                    mExcuterContacts = (List<Contact>) data
                            .getSerializableExtra("organize");
                } else {
                    mExcuterContacts.clear();
                }
                updateExexuter(allExecuterlist, mExcuterContacts,
                        ChooseExecuterAdapter.EXECUTER_TYPE.EXECUTER,
                        initExecuter);
            }

        }
    }
    /**
     * Posts the change built by getResultlist. Receiver lists go under the receiver_ keys and copy
     * lists under the cc_ keys, and each organisation list is sent in full.
     */
    private void addReciver() {
        HttpUtils httpUtils = new HttpUtils();
        String url = UrlUtils.getUrl("modifyworkreceiver");
        ParamUtils params = new ParamUtils();
        params.addBizParam("id", report_id);
        params.addBizParam("change_u_id", info.getUser_id());
        params.addBizParam("change_u_name", info.getTrue_name());
        params.addBizParam("receiver_list", getExecuterList(executer_list));
        params.addBizParam("receiver_remove_list", getExecuterList(remove_executer_list));
        // getOrgList returns null for an empty list, while getExecuterList returns an empty array,
        // so the two kinds of parameter differ when nothing is there.
        params.addBizParam("receiver_org_list", getOrgList(mExcuterContacts));
        params.addBizParam("cc_list", getExecuterList(receiver_list));
        params.addBizParam("cc_remove_list", getExecuterList(remove_receiver_list));
        params.addBizParam("cc_org_list", getOrgList(mSenderContacts));
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The server message is shown whenever the response parses, whether or not its
                // code reports success.
                if (Parser.isSuccess(responseInfo)) {
                    final RespEntity respEntity = Parser.toRespEntity(responseInfo, String.class);
                    ToastUtils.show(getApplicationContext(),respEntity.getMsg());
                    // Only code 0 returns a result. The caller gets the copied people now chosen,
                    // as ReportRecevier objects under "choose_list", and this screen finishes.
                    if (respEntity.getCode() == 0) {
                        List<ReportRecevier> tempReceiverList = new ArrayList<>();
                        for (ContactUserInfo itemInfo : allSenderlist) {
                            ReportRecevier reportRecevier = new ReportRecevier();
                            reportRecevier.setReceiver_head_img(itemInfo.getAvatar());
                            reportRecevier.setReceiver_id(itemInfo.getId());
                            reportRecevier.setReceiver_name(itemInfo.getName());
                            tempReceiverList.add(reportRecevier);
                        }
                        Intent data = new Intent();
                        data.putExtra("choose_list", (Serializable) tempReceiverList);
                        ChangeRecipientActivity.this.setResult(RESULT_OK,data);
                        ChangeRecipientActivity.this.finish();
                    } else {
                        // A nonzero code is sent to analytics as an event, and the screen stays
                        // open.
                        MobclickAgent.onEvent(ChangeRecipientActivity.this, "ChangeRecipientActivity----addReciver----" + Parser.getMsg(responseInfo.result));
                    }
                    mSendView.setEnabled(true);
                } else {
                    MobclickAgent.onEvent(ChangeRecipientActivity.this, "ChangeRecipientActivity----addReciver----" + Parser.getMsg(responseInfo.result));
                    mSendView.setEnabled(true);
                    ToastUtils.show(getApplicationContext(), "变更失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mSendView.setEnabled(true);
                ToastUtils.show(getApplicationContext(), s);
                MobclickAgent.onEvent(ChangeRecipientActivity.this, "ChangeRecipientActivity----addReciver----" + s + "----" + e.getMessage());
            }
        });
    }

    /**
     * Maps each member to {user_id, user_name}; head_img is not sent. An empty input gives an
     * empty array, and any exception while building gives null.
     */
    private JSONArray getExecuterList(List<Taskmember> list) {
        JSONArray jArray = null;
        try {
            jArray = new JSONArray();
            for (Taskmember info : list) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", info.getExecuter_id());
                jsonObject.put("user_name", info.getExecuter_name());
                jArray.put(jsonObject);
            }
        } catch (Exception e) {
            jArray = null;
        }
        return jArray;
    }

    /**
     * Maps each organisation to {org_id, org_code}, returning null when the list is null or empty.
     */
    private JSONArray getOrgList(List<Contact> list) {
        JSONArray jArray = null;
        if (list == null || list.size() == 0) {
            return null;
        }
        try {
            jArray = new JSONArray();
            for (Contact ment : list) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("org_id", ment.getId());
                jsonObject.put("org_code", ment.getCode());
                jArray.put(jsonObject);
            }
        } catch (Exception e) {
            jArray = null;
        }
        return jArray;
    }
    /**
     * Members returned by getreportsenders; isCanOperate also reads this list. Results are
     * appended with addAll, so each successful load adds to whatever is already here.
     */
    List<ReportSender> executerList=new ArrayList<ReportSender>();
    List<ReportSender> receiverList=new ArrayList<ReportSender>();
    /**
     * Loads the current receivers for the report; the progress dialog covers only this request.
     */
    private void getSenders() {
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        String url = UrlUtils.getUrl("getreportsenders", info.getUser_id(), info.getTrue_name(), report_id);
        ParamUtils params = new ParamUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                if (Parser.isSuccess(responseInfo)) {
                    Gson gson = new Gson();
                    ReportSenderData reportSenderData = gson.fromJson(responseInfo.result, ReportSenderData.class);
                    // initOperatordata walks the whole of executerList, so it must see the list
                    // after this addAll.
                    executerList.addAll(reportSenderData.getData());
                    initOperatordata();
                    executerAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(ChangeRecipientActivity.this, Parser.getMsg(responseInfo.result));
                    MobclickAgent.onEvent(ChangeRecipientActivity.this, "ChangeRecipientActivity----getSenders----" + Parser.getMsg(responseInfo.result));
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.show(ChangeRecipientActivity.this, s);
                MobclickAgent.onEvent(ChangeRecipientActivity.this, "ChangeRecipientActivity----getSenders----" + s + "----" + e.getMessage());
            }
        });
    }

    /**
     * Loads the current copied people, with no progress dialog, and fills the copy grid on
     * success.
     */
    private void getReceivers() {
        HttpUtils httpUtils = new HttpUtils();
        String url = UrlUtils.getUrl("getreportreceivers", info.getUser_id(), info.getTrue_name(), report_id);
        ParamUtils params = new ParamUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (Parser.isSuccess(responseInfo)) {
                    Gson gson = new Gson();
                    ReportSenderData reportSenderData = gson.fromJson(responseInfo.result, ReportSenderData.class);
                    receiverList.addAll(reportSenderData.getData());
                    initReceiverdata();
                    senderAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(ChangeRecipientActivity.this, Parser.getMsg(responseInfo.result));
                    MobclickAgent.onEvent(ChangeRecipientActivity.this, "ChangeRecipientActivity----getReceivers----" + Parser.getMsg(responseInfo.result));
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.show(ChangeRecipientActivity.this, s);
                MobclickAgent.onEvent(ChangeRecipientActivity.this, "ChangeRecipientActivity----getReceivers----" + s + "----" + e.getMessage());
            }
        });
    }

    /**
     * Turns each loaded receiver into three parallel records: a grid tile, a choice entry in
     * allExecuterlist and a snapshot entry in oldOperator. Tiles are appended after the entry tile
     * with no collapse rule until the next updateExexuter call.
     */
    private void initOperatordata() {
        boolean show = false;
        // The delete badge on each loaded tile shows only if this user may edit receivers; the
        // check runs after executerList is filled, so listed receivers pass too.
        show=isCanOperate();
        for (int i = 0; i < executerList.size(); i++) {
            PersonSelected selected = new PersonSelected();
            selected.setId(executerList.get(i).getU_id());
            selected.setName(executerList.get(i).getU_name());
            selected.setAvatar(executerList.get(i).getU_head_img());
            selected.setShow_delete(show);
            mExecuterSelecteds.add(selected);

            ContactUserInfo contactUserInfo = new ContactUserInfo();
            contactUserInfo.setId(executerList.get(i).getU_id());
            contactUserInfo.setName(executerList.get(i).getU_name());
            contactUserInfo.setAvatar(executerList.get(i).getU_head_img());
            allExecuterlist.add(contactUserInfo);

            Taskmember taskmember=new Taskmember();
            taskmember.setExecuter_id(executerList.get(i).getU_id());
            taskmember.setExecuter_name(executerList.get(i).getU_name());
            taskmember.setHead_img(executerList.get(i).getU_head_img());
            // Holding the same ids in oldOperator and allExecuterlist means a submit with no
            // changes yields empty add and remove lists.
            oldOperator.add(taskmember);
        }
    }

    /**
     * Does the same for the copy grid, filling mSenderSelecteds, allSenderlist and oldReceiver. It
     * leaves show_delete unset, so delete badges depend on PersonSelected's default.
     */
    private void initReceiverdata() {
        for (int i = 0; i < receiverList.size(); i++) {
            PersonSelected selected = new PersonSelected();
            selected.setId(receiverList.get(i).getU_id());
            selected.setName(receiverList.get(i).getU_name());
            selected.setAvatar(receiverList.get(i).getU_head_img());
            mSenderSelecteds.add(selected);

            ContactUserInfo contactUserInfo = new ContactUserInfo();
            contactUserInfo.setId(receiverList.get(i).getU_id());
            contactUserInfo.setName(receiverList.get(i).getU_name());
            contactUserInfo.setAvatar(receiverList.get(i).getU_head_img());
            allSenderlist.add(contactUserInfo);

            Taskmember taskmember=new Taskmember();
            taskmember.setExecuter_id(receiverList.get(i).getU_id());
            taskmember.setExecuter_name(receiverList.get(i).getU_name());
            taskmember.setHead_img(receiverList.get(i).getU_head_img());
            oldReceiver.add(taskmember);
        }
    }
}
