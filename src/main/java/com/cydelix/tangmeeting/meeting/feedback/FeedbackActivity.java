/*
 * On send, trims the typed text and refuses it when empty. Otherwise posts it through
 * SurveyService as a commit request with survey type 3 and no evaluation types. The reply arrives
 * in a callback: status 0 thanks the user and closes the screen. Any other status shows the
 * server's message and keeps the text, so the user can send again, each tap making a new request.
 */
package com.cydelix.tangmeeting.meeting.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cydelix.http.biz.req.FeedbackRequest;
import com.cydelix.http.biz.resp.BaseResponse;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.survey.SurveyService;

/** Telling the meeting service about a problem in the meeting: a text, sent as a survey of its own type. */
public class FeedbackActivity extends Activity {
    private static final int SURVEY_TYPE_FEEDBACK = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnet_activity_feedback);
        final EditText text = (EditText) findViewById(R.id.feedback_text);
        findViewById(R.id.feedback_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String description = text.getText().toString().trim();
                if (TextUtils.isEmpty(description)) {
                    Toast.makeText(FeedbackActivity.this, R.string.gnet_feedback_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                FeedbackRequest request = new FeedbackRequest();
                request.setSurveyType(SURVEY_TYPE_FEEDBACK);
                request.setAction("commit");
                FeedbackRequest.SurveyInfo info = new FeedbackRequest.SurveyInfo();
                info.setDescription(description);
                // Sends an empty evaluation type array rather than none.
                info.setEvaluateType(new int[0]);
                request.setSurveyInfo(info);
                SurveyService.feedback(request, new SurveyService.FeedbackCallback() {
                    @Override
                    public void callback(BaseResponse<String> resp) {
                        // Only status 0 counts as success.
                        if (resp.getStatus() == 0) {
                            Toast.makeText(FeedbackActivity.this, R.string.gnet_user_survey_commit_success,
                                    Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // The screen stays open, showing the response's result text as the
                            // reason.
                            Toast.makeText(FeedbackActivity.this, resp.getResult(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
