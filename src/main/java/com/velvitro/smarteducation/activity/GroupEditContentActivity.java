/*
 * Edits one text field of an IM tribe, capped at 100 characters, and returns the text to the
 * calling screen. The starting intent supplies the tribe id and a title, and the title alone
 * decides what 完成 does. For "群公告" the text goes to the Alibaba tribe service's modifyTribeInfo,
 * and ModifyTribeInfoCallback.onSuccess sets the result and closes the screen. For "群简介" the text
 * is placed in the result at once, with no IM call. A TextWatcher keeps 完成 disabled while the text
 * is empty or longer than 100 characters.
 */
package com.velvitro.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.im.sample.LoginSampleHelper;

/**
 * 修改群公告、简介
 */
public class GroupEditContentActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImgBack;//返回
    private TextView mTitle;
    private TextView txtPublicView;
    private TextView txtCount;
    private EditText editContent;
    private int editType;
    /**
     * Defaults to 0 when the intent has no tribe_id extra; passed to modifyTribeInfo.
     */
    private long mTribeId;
    /**
     * Compared against "群公告" and "群简介" in onClick and in the callback. Only those two titles put
     * text into the result intent.
     */
    private String intentTitle;
    // 获取IM 相关对象
    private YWIMKit mIMKit;
    private IYWTribeService mTribeService;
    /**
     * Created on the first submit and reused for later ones.
     */
    private ModifyTribeInfoCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(this, R.layout.activity_edit_content, null));
        init();
    }

    private void init() {
        initView();
        initData();
    }

    /**
     * 初始化View组件
     */
    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.iv_public_back);
        mTitle = (TextView) findViewById(R.id.tv_public_title);
        txtPublicView = (TextView) findViewById(R.id.txt_public_view);
        txtPublicView.setOnClickListener(this);
        mImgBack.setOnClickListener(this);
        txtCount = (TextView) findViewById(R.id.txt_text_count);
        editContent = (EditText) findViewById(R.id.edit_text_content);
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, 42 characters show "42/100". The counter keeps counting past the
                // limit, such as "105/100" in red.
                txtCount.setText(s.length() + "/100");
                // Empty or over-long text disables 完成, so neither submit path can run with an
                // invalid length.
                if (s.toString().equals("") || s.length() > 100) {
                    txtCount.setTextColor(getResources().getColor(R.color.red));
                    txtPublicView.setTextColor(getResources().getColor(R.color.light_gray_1));
                    txtPublicView.setEnabled(false);
                } else {
                    txtCount.setTextColor(getResources().getColor(R.color.color_333));
                    txtPublicView.setEnabled(true);
                    txtPublicView.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        txtPublicView.setText("完成");
        txtPublicView.setTextColor(getResources().getColor(R.color.light_gray_1));
        // Starts disabled because the watcher only fires on changes, so an untouched empty field
        // cannot be submitted.
        txtPublicView.setEnabled(false);
        editType = getIntent().getIntExtra("editContent", 0);
        mTribeId = getIntent().getLongExtra("tribe_id",0);
        intentTitle = getIntent().getStringExtra("editTitle");
        mTitle.setText(intentTitle);
        editContent.setHint("请编辑" + intentTitle);

        // 获取IMKit
        mIMKit = LoginSampleHelper.getInstance().getIMKit();
        // 获取群服务
        mTribeService = mIMKit.getTribeService();
    }

    /**
     * 更新群信息
     */
    private void updateTribeInfo() {
        String content = editContent.getText().toString();
        if (callback == null) {
            callback = new ModifyTribeInfoCallback();
        }
        // Passes null followed by the edited content. The outcome is delivered to callback rather
        // than returned here.
        mTribeService.modifyTribeInfo(callback, mTribeId, null, content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_public_back:
                finish();
                break;
            case R.id.txt_public_view://完成
                Intent intent = new Intent();
                // Only "群公告" calls modifyTribeInfo. Its result is set and the screen closed by the
                // callback on success, and "群简介" is only returned to the caller.
                if(intentTitle.equals("群公告")){
                    updateTribeInfo();
                    break;
                }else if(intentTitle.equals("群简介")){
                    intent.putExtra("groupSyn", editContent.getText().toString().toString());
                }
                // Titles other than the two known ones still return RESULT_OK, with an empty
                // intent.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * onSuccess sets the result and finishes with the same text. A failure only shows a
     * toast.
     */
    class ModifyTribeInfoCallback implements IWxCallback {

        @Override
        public void onSuccess(Object... result) {
            IMNotificationUtils.getInstance().showToast(GroupEditContentActivity.this, "修改群信息成功！");
            Intent intent = new Intent();
            if(intentTitle.equals("群公告")){
                // The new text is returned under groupNotive here, whereas the 群简介 path uses
                // groupSyn.
                intent.putExtra("groupNotive", editContent.getText().toString().toString());
            }else if(intentTitle.equals("群简介")){
                intent.putExtra("groupSyn", editContent.getText().toString().toString());
            }
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onError(int code, String info) {
            // On failure the screen stays open with the text intact, so 完成 can be pressed again.
            IMNotificationUtils.getInstance().showToast(GroupEditContentActivity.this, "修改群信息失败");
        }

        @Override
        public void onProgress(int progress) {

        }
    }
}
