/*
 * Builds a business trip approval form: a list of Journey rows shown by ApproveJourneyAdapter, a
 * title, a reason and one approver picked in MailListActivity. The static position records which
 * journey row opened a picker, and onActivityResult and setBusinessTransports write the picked
 * place or transport into that row. send posts the whole form, with the journeys serialized by
 * Gson, either as requestApprove once Verify passes or as save_draft. The draft id a save returns
 * is kept in draftid, so later saves send it and a successful request deletes that draft.
 */
package com.velvitro.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ApproveJourneyAdapter;
import com.velvitro.smarteducation.bean.AddDraftsEntity;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.DraftsAbsentBean;
import com.velvitro.smarteducation.bean.Journey;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.PopupWindowUtil;
import com.velvitro.smarteducation.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A new business trip approval (audit_type_id 4): title, reason, journeys (places, times, transport
 * and days), the approver → requestApprove; "save" keeps it as a draft (draftype 2). A draft from
 * the drafts list comes as "mailData" with its id as "mailExpires".
 */
@ContentView(R.layout.activity_approval_business_trip)
public class NewBusinessTripActivity extends BaseActivity {
    /** The journey row that opened a picker, set by the journey adapter. */
    private static int position;

    @ViewInject(R.id.et_newapprove_title)
    private EditText mApproveTitle;
    @ViewInject(R.id.et_newapprove_content)
    private EditText mEditText;
    @ViewInject(R.id.journey_listview)
    private ListView mListView;
    @ViewInject(R.id.charge_user_name)
    private TextView charge_name;
    @ViewInject(R.id.sure)
    private TextView confirm;

    /**
     * The adapter shows this list directly, so every change is followed by notifyDataSetChanged.
     */
    private final List<Journey> journeys = new ArrayList<>();
    /**
     * Only the first entry is sent as the approver; a picker result replaces the whole list.
     */
    private List<ContactUserInfo> mExecuterlist = new ArrayList<>();
    private ApproveJourneyAdapter mAdapter;
    /**
     * Sent as the draftid query value of a save; when it is non-empty, a successful request also
     * deletes that draft.
     */
    private String draftid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Gives the adapter and Verify at least one journey from the start.
        journeys.add(new Journey());
        mAdapter = new ApproveJourneyAdapter(this, journeys) {
            @Override
            public void selectCity(int index, int i) {
                // Records the row before opening the picker. The answer comes back under request
                // code index (0 for the departure place, 1 for the destination) and is written
                // into journeys.get(position).
                position = i;
                Intent intent = new Intent(NewBusinessTripActivity.this, NewBusinessTripReasonActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("title", index == 0 ? "出发地" : "目的地");
                startActivityForResult(intent, index);
            }
        };
        mListView.setAdapter(mAdapter);
        Bundle bundle = getIntent().getExtras();
        // The form is filled only when the intent carries a serialized "mailData" draft.
        if (bundle != null && bundle.getSerializable("mailData") != null) {
            DraftsAbsentBean draft = (DraftsAbsentBean) bundle.getSerializable("mailData");
            draftid = bundle.getString("mailExpires");
            mApproveTitle.setText(draft.getTitle());
            mEditText.setText(draft.getContent());
            // The approver is restored only when the draft has one with an id.
            if (draft.getAudit_person() != null && draft.getAudit_person().getExecuter_id() != null) {
                ContactUserInfo executer = new ContactUserInfo();
                executer.setId(draft.getAudit_person().getExecuter_id());
                executer.setName(draft.getAudit_person().getExecuter_name());
                mExecuterlist.add(executer);
                charge_name.setText(executer.getName());
            }
        }
    }

    /**
     * Static, so the row it sets is shared by every instance of this screen.
     */
    public static void setPosition(int position) {
        NewBusinessTripActivity.position = position;
    }

    public void setBusinessTransports(String transport) {
        // position must be a valid index into journeys, or get throws.
        journeys.get(position).setTravel_way(transport);
        mAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.back)
    private void onBackClick(View v) {
        finish();
    }

    @OnClick(R.id.journey_add)
    private void onAddJourneyClick(View v) {
        // Adds a blank journey at the end; Verify then requires its places and times as well.
        journeys.add(new Journey());
        mAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.employ_add_layout)
    private void onChargeuserClick(View view) {
        Intent intent = new Intent(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 100);
    }

    @OnClick(R.id.save_draft_layout)
    private void onSaveClick(View v) {
        // Saving happens in the handler, so nothing is sent unless the popup delivers a message to
        // it.
        PopupWindowUtil.show(this, R.id.layout_approvl_trip, "您编辑的内容将会存至草稿箱?", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                send("save_draft");
            }
        });
    }

    @OnClick(R.id.sure)
    private void onConfirmClick(View v) {
        // The button is disabled for the request so a second tap can't send it twice; both
        // callbacks enable it again.
        if (Verify()) {
            confirm.setEnabled(false);
            send("requestApprove");
        }
    }

    private boolean Verify() {
        // Journeys are checked first, in order, places before times, so the message names the
        // first incomplete row's travel name.
        for (Journey journey : journeys) {
            if (TextUtils.isEmpty(journey.getStartdestrict()) || TextUtils.isEmpty(journey.getDestination())) {
                ToastUtils.showCenter(this, "请填写" + journey.getTravel_name() + "出发地和目的地");
                return false;
            }
            if (TextUtils.isEmpty(journey.getStarttime()) || TextUtils.isEmpty(journey.getEndtime())) {
                ToastUtils.showCenter(this, "请填写" + journey.getTravel_name() + "开始和结束时间");
                return false;
            }
        }
        if (TextUtils.isEmpty(mApproveTitle.getText().toString())) {
            ToastUtils.show(this, "请输入标题");
            return false;
        }
        if (TextUtils.isEmpty(mEditText.getText().toString())) {
            ToastUtils.showCenter(this, "请输入出差事由");
            return false;
        }
        if (mExecuterlist.size() == 0) {
            ToastUtils.showCenter(this, "请选择审批人");
            return false;
        }
        return true;
    }

    /** Sends the form to requestApprove, or to save_draft under this draft's id. */
    private void send(final String call) {
        // mUserInfo is a static field read through the instance; send needs a signed-in user here.
        UserInfo info = AppLoader.getInstance().mUserInfo;
        ParamUtils params = new ParamUtils();
        params.addBizParam("u_id", info.getUser_id());
        params.addBizParam("u_name", info.getTrue_name());
        params.addBizParam("title", mApproveTitle.getText().toString());
        params.addBizParam("audit_type_id", "4");
        params.addBizParam("content", mEditText.getText().toString().trim());
        try {
            // The approver goes as a JSON object of the first picked person's id and name. It is
            // an empty string when none was picked, which can happen only on a draft save since
            // Verify requires one.
            params.addBizParam("audit_person", mExecuterlist.isEmpty() ? "" : new JSONObject()
                    .put("executer_id", mExecuterlist.get(0).getId()).put("executer_name", mExecuterlist.get(0).getName()));
            // Gson writes the journeys as a JSON array text, which is parsed back into a JSONArray
            // for the parameter.
            params.addBizParam("audit_travel_list", new JSONArray(new Gson().toJson(journeys)));
        } catch (JSONException e) {
            // A JSONException skips the parameters not yet added, and the request still goes out.
            e.printStackTrace();
        }
        String url = UrlUtils.getUrl(call);
        if (call.equals("save_draft")) {
            // Example: user "u1" and draft "d9" give ...?u_id=u1&draftype=2&draftid=d9; a null
            // draftid sends an empty value.
            url = url + "?u_id=" + info.getUser_id() + "&draftype=2&draftid=" + (draftid == null ? "" : draftid);
        }
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Enabled on every response, including draft saves, which never disabled it.
                confirm.setEnabled(true);
                if (call.equals("save_draft")) {
                    // A save counts as done when the response carries a draft id; the id is kept
                    // for the next save and for deletion after a request.
                    AddDraftsEntity entity = new Gson().fromJson(responseInfo.result, AddDraftsEntity.class);
                    if (entity != null && entity.getData() != null) {
                        draftid = entity.getData().getDraftid();
                        ToastUtils.show(NewBusinessTripActivity.this, "保存成功");
                    } else {
                        ToastUtils.show(NewBusinessTripActivity.this, Parser.getMsg(responseInfo.result));
                    }
                } else if (Parser.isSuccess(responseInfo)) {
                    // After a successful request the draft it came from is deleted. That call's
                    // outcome is ignored, and the screen finishes without waiting for it.
                    if (!TextUtils.isEmpty(draftid)) {
                        new HttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtils.getUrl("delete_draft") + "?draftids=" + draftid,
                                new ParamUtils().getRequestParams(), new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                    }

                                    @Override
                                    public void onFailure(HttpException e, String s) {
                                    }
                                });
                    }
                    ToastUtils.showCenter(NewBusinessTripActivity.this, "发送成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.show(NewBusinessTripActivity.this, Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                confirm.setEnabled(true);
                ToastUtils.show(NewBusinessTripActivity.this, R.string.request_failed);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one without data, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 100) {
            // The picker's list replaces the current one; only its first person is shown and sent.
            mExecuterlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
            if (mExecuterlist.size() != 0) {
                charge_name.setText(mExecuterlist.get(0).getName());
            }
        } else if (requestCode == 0) {
            // Codes 0 and 1 come from selectCity's departure and destination pickers; the place
            // goes into the row saved in position.
            journeys.get(position).setStartdestrict(data.getStringExtra("data"));
        } else if (requestCode == 1) {
            journeys.get(position).setDestination(data.getStringExtra("data"));
        }
        // Refreshes the list after every OK result, the approver pick included.
        mAdapter.notifyDataSetChanged();
    }
}
