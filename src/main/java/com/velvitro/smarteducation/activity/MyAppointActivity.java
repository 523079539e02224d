/*
 * Collects an approval opinion for an appointment and submits it as an agree or a disagree
 * request. init reads the appointment id, approval status and creator id from the intent. Status 0
 * shows the next-approver row and sends submit to agreeApprove; any other status hides it and
 * sends submit to disagreeapprove. The next approver is picked in MailListActivity under request
 * code 10 and kept in mExecuter until submit. Both requests show the progress dialog, post to a
 * URL from UrlUtils and, on response code 0, finish with RESULT_OK.
 */
package com.velvitro.smarteducation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.Executer;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.RespEntity;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.ToastUtils;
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

import java.util.List;

@ContentView(R.layout.activity_myreport)
public class MyAppointActivity extends Activity {

    @ViewInject(R.id.iv_public_back)
    private ImageView mBack;
    @ViewInject(R.id.tv_public_title)
    private TextView mTitle;
    @ViewInject(R.id.tv_public_send)
    private TextView mConfirm;
    @ViewInject(R.id.ev_reporet)
    private EditText mEtReporet;
    @ViewInject(R.id.tv_executer)
    private TextView mExecuterView;
    @ViewInject(R.id.layout_executer)
    private RelativeLayout mExecuterLayout;
    /**
     * Appointment id, sent as appointment_id in both requests.
     */
    private String id;
    /**
     * Creator of the appointment; a chosen next approver equal to it is refused, and when it is
     * empty any chosen approver is refused.
     */
    private String mCreateId;
    /**
     * Progress dialog built once in init, shown before each request and dismissed in both
     * callbacks.
     */
    private Dialog mLoginDialog;
    /**
     * Stays null until a contact is picked; while null, agreeApprove sends empty next_user fields.
     */
    private Executer mExecuter;
    /**
     * Opinion text captured at submit and read afterwards by whichever request builder runs.
     */
    private String content;
    /**
     * Current user taken in init; its id and name go with both requests, and its id blocks
     * choosing oneself as next approver.
     */
    UserInfo info;
    /**
     * 0 selects the agree path with an approver choice; any other value selects the disagree path.
     */
    private int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        mLoginDialog = DialogUtil.getprocessDialog(this, "数据存储中...");
        mConfirm.setText("提交");
        mConfirm.setVisibility(View.VISIBLE);
        mTitle.setText("审批");
        mExecuterView.setText("选择下一审批人:");
        info = AppLoader.getInstance().getmUserInfo();
        id = getIntent().getStringExtra("appoint_id");
        status = getIntent().getIntExtra("approvel_status", 0);
        mCreateId = getIntent().getStringExtra("creater_id");
        if (status == 0) {
            mExecuterLayout.setVisibility(View.VISIBLE);
        } else {
            mExecuterLayout.setVisibility(View.GONE);
        }
        // Puts the cursor after any text already in the opinion field.
        mEtReporet.setSelection(mEtReporet.getText().toString().length());
    }

    @OnClick(R.id.iv_public_back)
    private void onBackClick(View view) {
        finish();
    }

    @OnClick(R.id.tv_public_send)
    private void onConfirmClick(View view) {
        content = mEtReporet.getText().toString();
        // An empty opinion stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, "请输入审批意见");
        } else {
            if (status == 0) {
                agreeApprove();
            } else {
                disagreeapprove();
            }
        }
    }

    @OnClick(R.id.layout_executer)
    private void onExecutorClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        // Request code 10 is what onActivityResult matches; executer_type 2 is passed on to the
        // contact list.
        startActivityForResult(intent, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10 with RESULT_OK is handled, so a cancelled pick keeps the previous
        // approver.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            List<ContactUserInfo> mChoose = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
            // Only the first selected contact is used; picking three contacts makes the first one
            // the next approver, and a null or empty list leaves mExecuter unchanged.
            if (mChoose != null && mChoose.size() > 0) {
                mExecuter = new Executer();
                mExecuter.setExecuter_id(mChoose.get(0).getId());
                mExecuter.setExecuter_name(mChoose.get(0).getName());
                mExecuter.setExecuter_login_id(mChoose.get(0).getLogin_id());
                mExecuterView.setText("下一审批人：" + mChoose.get(0).getName());
            }
        }
    }

    private void agreeApprove() {
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("user_id", info.getUser_id());
        paramUtils.addBizParam("user_name", info.getTrue_name());
        paramUtils.addBizParam("appointment_id", id);
        paramUtils.addBizParam("content", content);
        if (mExecuter != null) {
            // Both checks run before the dialog is shown, so a refused choice returns with a
            // toast, no dialog and no request.
            if (TextUtils.isEmpty(mCreateId) || mCreateId.equals(mExecuter.getExecuter_id())) {
                ToastUtils.show(this, "不能选择预约发起人作为下一个审批人");
                return;
            }
            if (info.getUser_id().equals(mExecuter.getExecuter_id())) {
                ToastUtils.show(this, "不能再选择自己作为审批人");
                return;
            }
            paramUtils.addBizParam("next_user_id", mExecuter.getExecuter_id());
            paramUtils.addBizParam("next_user_name", mExecuter.getExecuter_name());
        } else {
            paramUtils.addBizParam("next_user_id", "");
            paramUtils.addBizParam("next_user_name", "");
        }
        mLoginDialog.show();
        String url = UrlUtils.getUrl("getappointagree");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoginDialog.dismiss();
                RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
                ToastUtils.show(getApplicationContext(), resp.getMsg());
                // Code 0 closes the screen with RESULT_OK; any other code keeps it open and shows
                // a second toast with the message read from the raw body by Parser.getMsg.
                if (resp.getCode() == 0) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtils.show(MyAppointActivity.this, Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoginDialog.dismiss();
                // Records an analytics event tagged with the method name and both error texts
                // before showing the failure message.
                MobclickAgent.onEvent(MyAppointActivity.this, "MyAppointActivity----agreeApprove----" + msg + "----" + error.getMessage());
                ToastUtils.showCenter(getApplicationContext(), msg);
            }
        });
    }

    /**
     * Sends the rejection with no next-approver fields; there is no validation to return early
     * from, so the dialog is shown first.
     */
    private void disagreeapprove() {
        mLoginDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("appointment_id", id);
        paramUtils.addBizParam("content", content);
        paramUtils.addBizParam("user_id", info.getUser_id());
        paramUtils.addBizParam("user_name", info.getTrue_name());
        String url = UrlUtils.getUrl("getappointdisagree");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoginDialog.dismiss();
                RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
                ToastUtils.show(getApplicationContext(), resp.getMsg());
                if (resp.getCode() == 0) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtils.show(MyAppointActivity.this, Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoginDialog.dismiss();
                MobclickAgent.onEvent(MyAppointActivity.this, "MyAppointActivity----disagreeapprove----" + msg + "----" + error.getMessage());
                ToastUtils.showCenter(getApplicationContext(), "onFailure");
            }
        });
    }
}
