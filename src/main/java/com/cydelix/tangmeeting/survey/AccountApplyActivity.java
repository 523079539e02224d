/*
 * A single form screen: on the button press it checks both fields, writes the trimmed name, the
 * mobile and an applied flag into LoginContext, stores a persistent marker in the preference
 * store, and closes itself.
 */
package com.cydelix.tangmeeting.survey;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.state.LoginContext;
import com.cydelix.tangmeeting.util.SharedUtils;

/**
 * Applying for a meeting account: name and mobile are needed; once applied, the chat's registration tip no longer
 * shows ("hasAppliedAccount").
 */
public class AccountApplyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnet_activity_account_apply);
        final EditText name = (EditText) findViewById(R.id.account_apply_name);
        final EditText mobile = (EditText) findViewById(R.id.account_apply_mobile);
        findViewById(R.id.account_apply_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed text is checked, so a field of only spaces counts as empty, shows the
                // toast and leaves the screen open.
                if (TextUtils.isEmpty(name.getText().toString().trim())
                        || TextUtils.isEmpty(mobile.getText().toString().trim())) {
                    Toast.makeText(AccountApplyActivity.this, R.string.gnet_account_apply_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Name, mobile and the applied state go to LoginContext first; the
                // "hasAppliedAccount" marker is then written to the preference store before the
                // screen finishes.
                LoginContext.getInstance().setSelfName(name.getText().toString().trim());
                LoginContext.getInstance().setMobile(mobile.getText().toString().trim());
                LoginContext.getInstance().setApplyed(true);
                SharedUtils.put(AccountApplyActivity.this, "hasAppliedAccount", true);
                finish();
            }
        });
    }
}
