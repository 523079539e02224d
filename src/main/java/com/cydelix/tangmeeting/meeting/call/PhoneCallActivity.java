/*
 * When the call button is tapped, reads the number from the edit box and rejects empty or
 * malformed input with a toast. Otherwise saves the number to ConferenceContext and finishes with
 * it as the result.
 */
package com.cydelix.tangmeeting.meeting.call;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.state.ConferenceContext;

/**
 * Typing the phone number the meeting calls the user on. A number is digits, optionally with a leading "+" and
 * "-" or "#" between the area code and the number; it is kept as the last number used and handed back as "PhoneNum".
 */
public class PhoneCallActivity extends Activity {
    /**
     * matches needs the whole string to fit: "+86-10-1234" and "123#45" pass. "12--3", "-123" and
     * "123-" fail, because every "-" or "#" needs digits on both sides.
     */
    private static final String NUMBER_PATTERN = "\\+?[0-9]+([-#][0-9]+)*";

    private EditText numberEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnet_activity_phone_number);
        numberEdit = (EditText) findViewById(R.id.phone_number_edit);
        findViewById(R.id.phone_number_call_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call();
            }
        });
    }

    private void call() {
        // Trimming first means input of only spaces counts as empty, and spaces at either end do
        // not fail the pattern.
        String number = numberEdit.getText().toString().trim();
        if (number.isEmpty()) {
            Toast.makeText(this, R.string.gnet_phone_number_empty, Toast.LENGTH_SHORT).show();
        } else if (!number.matches(NUMBER_PATTERN)) {
            Toast.makeText(this, R.string.gnet_phone_number_invalid, Toast.LENGTH_SHORT).show();
        } else {
            // The number is saved before returning, and the result carries the same trimmed
            // number.
            ConferenceContext.getInstance().saveTempPhone(number);
            setResult(RESULT_OK, new Intent().putExtra("PhoneNum", number));
            finish();
        }
    }
}
