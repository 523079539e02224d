/*
 * Shows an approval's two participant lists in one list view: the approvers, which are read-only,
 * and the copy recipients, which can be edited. onCreate starts two GET requests. The approver
 * reply is stored in temp and shown through Init, while the copy-recipient reply fills
 * mSenderSelecteds and oldList. Init mirrors whichever list it shows into allSenderlist and
 * rebinds a new adapter. Adapter events reach the handler, which opens the contact picker or
 * deletes an entry; both paths end in updateExexuter. Saving diffs the edited list against oldList
 * in getResultlist, then posts the changes in modifyOperators.
 */
package com.velvitro.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ApprovalReceiverAdapter;
import com.velvitro.smarteducation.adapter.ApprovalReceiverAdapter2;
import com.velvitro.smarteducation.bean.ApproveSenderPerson;
import com.velvitro.smarteducation.bean.Contact;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.Person;
import com.velvitro.smarteducation.bean.PersonSelected;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.widget.XListView;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审批沟通 细节
 *
 */
@ContentView(R.layout.activity_recevierlist)
public class ApprovalPersonListActivity2 extends BaseActivity {
    /**
     * Not read or written anywhere in this class.
     */
    private List<Person> mList = new ArrayList<>();
    /**
     * Copy recipients as the server last returned them; getResultlist uses them as the baseline
     * for the added and removed diffs.
     */
    private List<Person> oldList = new ArrayList<>();
    /**
     * Copy-recipient rows for the second tab; while editing, the last element is an add
     * placeholder whose id is null.
     */
    private List<PersonSelected> mSenderSelecteds = new ArrayList<>();
    /**
     * Approver rows for the first tab, all with intType 4002 and no delete or add controls.
     */
    private List<PersonSelected> temp= new ArrayList<>();
    /**
     * Organisations chosen as recipients; they become ORGINZATION rows first in updateExexuter and
     * are posted as add_receiver_org_list.
     */
    private List<Contact> mSenderContacts=new ArrayList<>();
    /**
     * Plain-contact mirror of the list last passed to Init, including the null-id placeholder when
     * one is present; it is handed to and taken back from the picker.
     */
    private List<ContactUserInfo> allSenderlist = new ArrayList<>();
    /**
     * Receives events from ApprovalReceiverAdapter: arg2 selects the action and arg1 carries the
     * row position.
     */
    private Handler hondler = new Handler() {
        public void handleMessage(Message msg) {
            // 4004 is the add request: the picker opens with the current selection so it can be
            // pre-checked, and its reply comes back in onActivityResult with request code 9.
            if (msg.arg2 == 4004) {
                // The placeholder row's mirror has a null id, so it is stripped to keep it out of
                // the picker's selection.
                if(allSenderlist.get(allSenderlist.size()-1).getId()==null) allSenderlist.remove(allSenderlist.size()-1);
                Intent intent11 = new Intent(ApprovalPersonListActivity2.this, MailListActivity.class);
                intent11.putExtra("executer_type", 1);
                intent11.putExtra("choose_list", (Serializable) allSenderlist);
                startActivityForResult(intent11, 9);
            } else if (msg.arg2 == 4003) {
                // 4003 deletes the tapped row; arg1 is its index in mSenderSelecteds.
                deleteExecuter(msg.arg1,4001);
            }
        }
    };

    private ApprovalReceiverAdapter mAdapter1;
    private ApprovalReceiverAdapter2 mAdapter2;

    @ViewInject(R.id.executerlistview) private XListView executer_listview;
    @ViewInject(R.id.tv_empty) private TextView mEmptyView;
    @ViewInject(R.id.save) private TextView send;
    @ViewInject(R.id.public_item_1) private TextView mItemTitle1;
    @ViewInject(R.id.public_item_2) private TextView mItemTitle2;

    String approval_id;
    UserInfo info;
    boolean isSender;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        ViewUtils.inject(this);
        // approval_id is sent as a URL argument to both list queries and as audit_id when saving.
        approval_id = getIntent().getStringExtra("approve_item");
        isSender=getIntent().getBooleanExtra("is_speak",false);
        info = AppLoader.getInstance().getmUserInfo();
        mItemTitle1.setText("审批人");
        mItemTitle2.setText("抄送人");

        // The list is a fixed set, so pull-to-refresh and load-more are turned off.
        executer_listview.setPullLoadEnable(false);
        executer_listview.setPullRefreshEnable(false);
        executer_listview.setVisibility(View.VISIBLE);
        // One dialog is shared by both startup requests; whichever request finishes first
        // dismisses it.
        dialog = DialogUtil.getprocessDialog(this, "请稍后...");
        // The adapter starts on the still-empty temp list and is replaced by each Init call.
        mAdapter1 = new ApprovalReceiverAdapter(temp, ApprovalPersonListActivity2.this,hondler);
        executer_listview.setAdapter(mAdapter1);
        // Both requests run asynchronously; only the approver reply calls Init, so the first tab
        // is the one shown on load.
        getSenderAuditList();
        getSenderList();
    }

    @OnClick(R.id.left)
    private void onBackClick(View v) {
        finish();
    }
    /**
     * Toggles edit mode for the copy-recipient tab; the button text itself holds the mode state.
     */
    @OnClick(R.id.save)
    private void onEditClick(View v) {

        // Entering edit mode shows the delete and add controls on each row and appends one
        // placeholder row that the adapter uses as the add button.
        if (send.getText().toString().trim().equals("编辑")) {
            send.setText("保存");
            for (int i = 0; i < mSenderSelecteds.size(); i++) {
                mSenderSelecteds.get(i).setShow_delete(true);
                mSenderSelecteds.get(i).setShow_add_image(true);
            }
            // The placeholder has no id; the handler and deleteExecuter rely on that null id to
            // find it and drop it from allSenderlist.
            PersonSelected ps = new PersonSelected();
            ps.setIntType(4001);
            mSenderSelecteds.add(ps);
            Init(mSenderSelecteds);
        } else {
            send.setText("编辑");
            // Leaving edit mode drops the trailing placeholder before diffing, so it never counts
            // as an added recipient.
            mSenderSelecteds.remove(mSenderSelecteds.size() - 1);
            for (int i = 0; i < mSenderSelecteds.size(); i++) {
                mSenderSelecteds.get(i).setShow_delete(false);
                mSenderSelecteds.get(i).setShow_add_image(false);
            }
            Init(mSenderSelecteds);
            // The diff must be computed before modifyOperators, which reads remove_receiver_list
            // and add_receiver_list.
            getResultlist();
            modifyOperators();
        }
    }




    // 获取抄送人 列表
    private void getSenderList() {
        // Shows the shared progress dialog; the success and failure callbacks both dismiss it.
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        String url = UrlUtils.getUrl("getapproalsenderlist", info.getUser_id(), info.getTrue_name(),approval_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dialog.dismiss();

                //判断是否返回正确
                if (Parser.isSuccess(arg0)) {
                    // Each server record becomes two objects: a display row in mSenderSelecteds
                    // and a Person in oldList, which serves as the save-time baseline.
                    List<ApproveSenderPerson> infoList = Parser.toListEntity(arg0, ApproveSenderPerson.class);
                    // A new list replaces the old one instead of clearing it, so any adapter still
                    // holding the old list keeps its contents.
                    mSenderSelecteds = new ArrayList<>();
                    for (ApproveSenderPerson son : infoList) {
                        PersonSelected personSelected = new PersonSelected();
                        personSelected.setAvatar(son.getU_head_img());
                        personSelected.setId(son.getU_id());
                        personSelected.setName(son.getU_name());
                        personSelected.setRead_status(son.getRead_status());
                        personSelected.setIntType(4001);
                        personSelected.setShow_delete(false);
                        personSelected.setShow_add_image(false);
                        mSenderSelecteds.add(personSelected);
                        // oldList is appended to rather than reset, so it grows if this request
                        // runs more than once.
                        Person person = new Person();
                        person.setId(son.getU_id());
                        person.setName(son.getU_name());
                        person.setImage(son.getU_head_img());
                        oldList.add(person);
                    }
                } else {
                    // Server-side errors are logged as analytics events tagged with the method
                    // name and the server message.
                    MobclickAgent.onEvent(ApprovalPersonListActivity2.this,"ApprovalPersonListActivity2----getSenderList----"+Parser.getMsg(arg0.result));
                    ToastUtils.show(ApprovalPersonListActivity2.this, Parser.getMsg(arg0.result));
                }

            }

            @Override
            public void onFailure(HttpException error, String arg1) {
                dialog.dismiss();
                ToastUtils.show(ApprovalPersonListActivity2.this, R.string.request_failed);
                MobclickAgent.onEvent(ApprovalPersonListActivity2.this,"ApprovalPersonListActivity2----getSenderList----"+arg1+"----"+error.getMessage());
                // On a network failure the empty text is shown even though this list is not the
                // one on screen.
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setText("列表为空");
            }
        });
    }

    // 获取审批人 列表
    private void getSenderAuditList() {
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        // Uses the same arguments as the copy-recipient query, just with the approver endpoint
        // key.
        String url = UrlUtils.getUrl("getapprovalauditlist", info.getUser_id(), info.getTrue_name(),approval_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dialog.dismiss();

                //判断是否返回正确
                if (Parser.isSuccess(arg0)) {
                    List<ApproveSenderPerson> infoList = Parser.toListEntity(arg0, ApproveSenderPerson.class);
                    // Replaced, not cleared, like mSenderSelecteds in getSenderList.
                    temp = new ArrayList<>();
                    for (ApproveSenderPerson son : infoList) {
                        PersonSelected personSelected = new PersonSelected();
                        personSelected.setAvatar(son.getU_head_img());
                        personSelected.setId(son.getU_id());
                        personSelected.setName(son.getU_name());
                        personSelected.setRead_status(son.getRead_status());
                        personSelected.setAudit_status(son.getAudit_status());
                        personSelected.setShow_delete(false);
                        // intType 4002 marks approver rows, while copy-recipient rows use 4001.
                        personSelected.setIntType(4002);
                        personSelected.setShow_add_image(false);
                        temp.add(personSelected);
                    }
                    // Showing the approvers here makes the first tab the default view once data
                    // arrives.
                    Init(temp);
                } else {
                    ToastUtils.show(ApprovalPersonListActivity2.this, Parser.getMsg(arg0.result));
                    MobclickAgent.onEvent(ApprovalPersonListActivity2.this,"ApprovalPersonListActivity2----getSenderAuditList----"+Parser.getMsg(arg0.result));
                    // The empty text is shown only for a server error here; a network failure
                    // shows just a toast.
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setText("列表为空");
                }

            }

            @Override
            public void onFailure(HttpException error, String arg1) {
                dialog.dismiss();
                MobclickAgent.onEvent(ApprovalPersonListActivity2.this,"ApprovalPersonListActivity2----getSenderAuditList----"+arg1+"----"+error.getMessage());
                ToastUtils.show(ApprovalPersonListActivity2.this, R.string.request_failed);
            }
        });
    }

    /**
     * Shows the given list: mirrors it into allSenderlist, binds a fresh adapter over it, and
     * shows the empty text when it has no rows.
     */
    private void Init(List<PersonSelected> mSenderSelecteds) {
        // allSenderlist is rebuilt from scratch, so after each Init it matches the list just
        // shown, placeholder included.
        allSenderlist.clear();
        for (int i = 0; i < mSenderSelecteds.size(); i++) {
            ContactUserInfo bean = new ContactUserInfo();
            bean.setAvatar(mSenderSelecteds.get(i).getAvatar());
            bean.setId(mSenderSelecteds.get(i).getId());
            bean.setName(mSenderSelecteds.get(i).getName());
            allSenderlist.add(bean);
        }
        // Sets the list on the outgoing adapter before it is replaced by a new adapter built over
        // the same list.
        mAdapter1.listSel=mSenderSelecteds;
        // Building a new adapter forces the list view to rebind all rows, including the
        // placeholder, after the list's size or flags change.
        mAdapter1 = new ApprovalReceiverAdapter(mSenderSelecteds, ApprovalPersonListActivity2.this,hondler);
        executer_listview.setAdapter(mAdapter1);
        mAdapter1.notifyDataSetChanged();
        // A list holding only the placeholder counts as non-empty, so in edit mode the empty text
        // stays hidden.
        if (mSenderSelecteds.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setText("列表为空");
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }
    /**
     * Posts the copy-recipient changes; on success it returns RESULT_OK to the caller and closes,
     * and on failure it stays open so the user can retry.
     */
    private void modifyOperators() {
        dialog.show();
        String url = UrlUtils.getUrl("changeapprovereceivers");
        UserInfo info = AppLoader.getInstance().getmUserInfo();
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils paramUtils = new ParamUtils();
        // The server identifies the approval by audit_id, which here carries approval_id.
        paramUtils.addBizParam("audit_id", approval_id);
        paramUtils.addBizParam("u_id", info.getUser_id());
        paramUtils.addBizParam("u_name", info.getTrue_name());
        // Both diff lists are rebuilt by getResultlist before each save.
        paramUtils.addBizParam("remove_receiver_list",getRemoveReceiverList(remove_receiver_list));
        paramUtils.addBizParam("add_receiver_list",getAddReceiverList(add_receiver_list));
        // When no organisations are selected, getOrgList returns null and that is what gets
        // posted.
        paramUtils.addBizParam("add_receiver_org_list",getOrgList(mSenderContacts));
        httpUtils.send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dialog.dismiss();
                // The dialog is dismissed before the result is checked, so it closes in every
                // case.
                if (Parser.isSuccess(arg0)) {
                    ToastUtils.show(ApprovalPersonListActivity2.this, "成功");
                    // An empty intent is enough because the caller only needs the result code to
                    // know it should refresh.
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    MobclickAgent.onEvent(ApprovalPersonListActivity2.this,"ApprovalPersonListActivity2----modifyOperators----"+Parser.getMsg(arg0.result));
                    ToastUtils.show(ApprovalPersonListActivity2.this, Parser.getMsg(arg0.result));
                }

            }

            @Override
            public void onFailure(HttpException error, String arg1) {
                dialog.dismiss();
                MobclickAgent.onEvent(ApprovalPersonListActivity2.this,"ApprovalPersonListActivity2----modifyOperators----"+arg1+"----"+error.getMessage());
                ToastUtils.show(ApprovalPersonListActivity2.this, R.string.request_failed);
            }
        });
    }

    /**
     * Turns each PersonSelected into an object with receiver_id and receiver_name; an empty input
     * gives an empty array.
     */
    private JSONArray getAddReceiverList(List<PersonSelected> conlist) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray();
            JSONObject json = null;
            for (PersonSelected info : conlist) {
                json = new JSONObject();
                json.put("receiver_id", info.getId());
                json.put("receiver_name", info.getName());
                jsonArray.put(json);
                json = null;
            }
        } catch (JSONException e) {
            // Any JSONException drops the whole array, so the caller gets null rather than a
            // partial list.
            jsonArray = null;
        }
        return jsonArray;
    }
    /**
     * Same shape as getAddReceiverList but built from the Person baseline entries.
     */
    private JSONArray getRemoveReceiverList(List<Person> conlist) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray();
            JSONObject json = null;
            for (Person info : conlist) {
                json = new JSONObject();
                json.put("receiver_id", info.getId());
                json.put("receiver_name", info.getName());
                jsonArray.put(json);
                json = null;
            }
        } catch (JSONException e) {
            jsonArray = null;
        }
        return jsonArray;
    }
    /**
     * Builds objects with org_id and org_code; a null or empty input returns null instead of an
     * empty array.
     */
    private JSONArray getOrgList(List<Contact> list) {
        JSONArray jsonArray = null;
        // Unlike the receiver builders, this catches any Exception, not just JSONException.
        if (list != null && list.size() != 0) {
            try {
                jsonArray = new JSONArray();
                JSONObject json = null;
                for (Contact ment : list) {
                    json = new JSONObject();
                    json.put("org_id", ment.getId());
                    json.put("org_code", ment.getCode());
                    jsonArray.put(json);
                    json = null;
                }
            } catch (Exception e) {
                jsonArray = null;
            }
        }
        return jsonArray;
    }

    // 移除的 以及 新增的
    List<Person> remove_receiver_list = new ArrayList<>();
    List<PersonSelected> add_receiver_list = new ArrayList<>();
    List<PersonSelected> add_receiver_org_list = new ArrayList<>();

    private void getResultlist(){
        add_receiver_list.clear();
        remove_receiver_list.clear();

        // 新增的
        HashSet<String> hashSet1 = new HashSet<>();
        // The old ids seed the set, so HashSet.add returns true only for ids not seen yet; this
        // also keeps a duplicate new id from being added twice.
        for (int i=0;i<oldList.size();i++){
            hashSet1.add(oldList.get(i).getId());
        }
        for (int i=0;i<mSenderSelecteds.size();i++){
            // Only PERSON rows are eligible; organisation rows are sent separately through
            // mSenderContacts. For example, old {A,B} and current {B,C} gives add [C].
            if (mSenderSelecteds.get(i).getType() == PersonSelected.CHOOSETYPE.PERSON &&  hashSet1.add(mSenderSelecteds.get(i).getId())){

                add_receiver_list.add(mSenderSelecteds.get(i));
            }
        }
        // The set holds every current id, including those of organisation rows.
        HashSet<String> hashSet2 = new HashSet<>();
        for (int i=0;i<mSenderSelecteds.size();i++){
            hashSet2.add(mSenderSelecteds.get(i).getId());
        }
        // 移除的
        for (int i=0;i<oldList.size();i++){
            // add succeeds only for an old id missing from the current list. With old {A,B} and
            // current {B,C}, this gives remove [A].
            if (hashSet2.add(oldList.get(i).getId())){
                remove_receiver_list.add(oldList.get(i));
            }
        }
    }


    /**
     * Removes the row at index what from the edit state, then rebuilds the rows from allSenderlist
     * and mSenderContacts.
     */
    public void deleteExecuter(int what, int intType) {

      // Organisation rows are removed from mSenderContacts by id; person rows are removed from
      // allSenderlist.
      if (mSenderSelecteds.get(what).getType()== PersonSelected.CHOOSETYPE.ORGINZATION){
          for (int i=0;i<mSenderContacts.size();i++){
              if (mSenderContacts.get(i).getId().equals(mSenderSelecteds.get(what).getId())){
                  mSenderContacts.remove(i);
              }
          }
      }else {
          // This drops the trailing placeholder mirrored into allSenderlist before searching. It
          // only drops the last entry when its id is null, since opening the picker may already
          // have removed it.
          if (!allSenderlist.isEmpty() && allSenderlist.get(allSenderlist.size()-1).getId()==null) allSenderlist.remove(allSenderlist.size()-1);
          // Only the first matching id is recorded, so if an id appears twice just one copy is
          // removed.
          int position=-1;
          for (int i = 0; i < allSenderlist.size(); i++) {
              // The search compares ids, not indices, because allSenderlist may be missing the
              // placeholder or be ordered differently from mSenderSelecteds.
              if (position==-1&&allSenderlist.get(i).getId().equals(mSenderSelecteds.get(what).getId())) {
                  position = i;
              }
          }
          if (position!=-1){
              allSenderlist.remove(position);
          }
      }
        // Rebuilds mSenderSelecteds, so the index what is no longer valid after this call.
        updateExexuter(allSenderlist, mSenderContacts, intType);
    }

    /**
     * 更新执行人数据
     */
    private void updateExexuter(List<ContactUserInfo> mContactUserInfos, List<Contact> contacts, int intType) {
        // The row list is cleared in place and rebuilt: organisations first, then persons, then
        // one add placeholder.
        mSenderSelecteds.clear();
        // The organisation rows come first, so their indices line up with how deleteExecuter reads
        // positions.
        for (Contact person : contacts) {
            PersonSelected bean = new PersonSelected();
            // "##" is written as the avatar for organisation rows instead of an image.
            bean.setAvatar("##");
            bean.setId(person.getId());
            bean.setName(person.getName());
            bean.setType(PersonSelected.CHOOSETYPE.ORGINZATION);
            mSenderSelecteds.add(bean);
        }
        // Person rows take avatar, id and name from the contacts, with type PERSON so
        // getResultlist can count them as additions.
        for (int i = 0; i < mContactUserInfos.size(); i++) {
            PersonSelected bean = new PersonSelected();
            bean.setAvatar(mContactUserInfos.get(i).getAvatar());
            bean.setId(mContactUserInfos.get(i).getId());
            bean.setName(mContactUserInfos.get(i).getName());
            bean.setType(PersonSelected.CHOOSETYPE.PERSON);
            mSenderSelecteds.add(bean);
        }
        for (int i = 0; i < mSenderSelecteds.size(); i++) {
            mSenderSelecteds.get(i).setShow_delete(true);
        }
        // The trailing add placeholder keeps the list in edit mode after a delete or a pick, since
        // edit mode is the only place these are reached.
        PersonSelected mPersonSelected = new PersonSelected();
        mPersonSelected.setShow_add_image(true);
        mPersonSelected.setIntType(4001);
        mSenderSelecteds.add(mPersonSelected);
        // This second pass also flags the placeholder for delete display, because it is added
        // after the first pass.
        for (int i = 0; i < mSenderSelecteds.size(); i++) {
            mSenderSelecteds.get(i).setShow_delete(true);
        }
        Init(mSenderSelecteds);
    }

    /**
     * Approver tab: the save/edit button is hidden, since approvers are read-only here.
     */
    @OnClick(R.id.public_item_1)
    private void onItem1Click(View view) {
        mItemTitle1.setTextColor(Color.parseColor(getResources().getString(R.color.title_bg)));
        mItemTitle2.setTextColor(Color.parseColor(getResources().getString(R.color.white)));
        mItemTitle1.setBackgroundResource(R.drawable.textview_white_round_bg_left);
        mItemTitle2.setBackgroundColor(Color.TRANSPARENT);
        send.setVisibility(View.GONE);
        // Init(temp) also overwrites allSenderlist with the approvers until the other tab is shown
        // again.
        Init(temp);
    }

    @OnClick(R.id.public_item_2)
    private void onItem2Click(View view) {
        mItemTitle1.setTextColor(Color.parseColor(getResources().getString(R.color.white)));
        mItemTitle2.setTextColor(Color.parseColor(getResources().getString(R.color.title_bg)));
        mItemTitle1.setBackgroundColor(Color.TRANSPARENT);
        mItemTitle2.setBackgroundResource(R.drawable.textview_white_round_bg_right);
        send.setVisibility(View.VISIBLE);
        if (!send.getText().toString().trim().equals("保存")) send.setText("编辑");
        // Switching tabs resets the button to "编辑" unless an edit is in progress, so the
        // placeholder at the end of the list stays in step with the mode.
        Init(mSenderSelecteds);
    }

    /**
     * Only a RESULT_OK reply to request 9 (the picker) is handled; cancelling leaves the selection
     * as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode==9){
                // The picker's returned list replaces allSenderlist outright; a missing extra is
                // treated as an empty selection.
                if (data.getSerializableExtra("select_contact") != null) {
                    allSenderlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                } else {
                    allSenderlist.clear();
                }
                // Rebuilds the rows with organisations first, then the picked persons, then the
                // add placeholder, which leaves edit mode in place.
                updateExexuter(allSenderlist, mSenderContacts,4001);
                // Init hides the empty text because of the placeholder, so it is shown again here
                // when no persons or organisations are left.
                if (allSenderlist.size()==0&&mSenderContacts.size()==0){
                    mEmptyView.setText("没有抄送人");
                    mEmptyView.setVisibility(View.VISIBLE);
                }else{
                    mEmptyView.setVisibility(View.GONE);
                }
            }
        }
    }
}
