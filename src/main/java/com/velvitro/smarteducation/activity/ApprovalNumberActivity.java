/*
 * Shows one approval's number, taken from the Const.APPROVE_NO extra, under a fixed title; the
 * back arrow closes the screen.
 */
package com.velvitro.smarteducation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.util.Const;

/**
 * An approval's number (Const.APPROVE_NO), shown large enough to copy out.
 */
@ContentView(R.layout.activity_approval_number)
public class ApprovalNumberActivity extends BaseActivity {
    @ViewInject(R.id.tv_public_title)
    private TextView mTitle;
    @ViewInject(R.id.audit_no)
    private TextView mNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @OnClick method; the fields stay null until this
        // runs, so it must come before the setText calls.
        ViewUtils.inject(this);
        mTitle.setText(R.string.approve_number);
        // A missing extra gives null, which TextView shows as empty text.
        mNumber.setText(getIntent().getStringExtra(Const.APPROVE_NO));
    }

    @OnClick(R.id.iv_public_back)
    private void onBackClick(View view) {
        finish();
    }
}
