/*
 * Exercises the user-survey screen, with MeetingSupport starting the activity and tearing it down.
 * The commit button enables only for a complete answer: agree alone, disagree plus a reason, or a
 * typed comment with nothing picked. Committing records a FeedbackRequest in MainBusiness with
 * action "commit". Its evaluate type is [1] for agree and [3] for disagree with reason item 2.
 * After an agree the page finishes once 3000 ms have passed.
 */
package com.cydelix.tangmeeting.survey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.widget.EditText;

import com.cydelix.TangSdkApp;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.http.biz.req.FeedbackRequest;
import com.cydelix.tangmeeting.MeetingSupport;
import com.cydelix.tangmeeting.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserSurveyActivityTest {
    private MeetingSupport support;
    private UserSurveyActivity survey;

    @Before
    public void setUp() {
        support = new MeetingSupport();
        TangSdkApp.init(RuntimeEnvironment.getApplication());
        // Opening the page already counts one survey; the agree test checks this first.
        survey = support.start(UserSurveyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserSurveyActivity.class));
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    /**
     * Idling after each click lets the click's handlers and any posted work run before the next
     * assert.
     */
    private void click(int id) {
        survey.findViewById(id).performClick();
        MeetingSupport.idle();
    }

    @Test
    public void agreeingSendsTheSurveyAndClosesThePage() {
        assertEquals("opening the page counts one survey", 1, SurveyService.getSurveyTimes());
        ((CardView) survey.findViewById(R.id.gnet_user_survey_agree)).getChildAt(0).performClick();
        // Clicking the agree card's first child picks agree, and that alone must enable commit.
        assertTrue(survey.findViewById(R.id.gnet_btn_commit_user_survey).isEnabled());

        click(R.id.gnet_btn_commit_user_survey);
        List<FeedbackRequest> sent = MainBusiness.getSurveys();
        // Only the newest recorded request is checked, so other requests recorded earlier do not
        // affect the asserts.
        FeedbackRequest commit = sent.get(sent.size() - 1);
        assertEquals("commit", commit.getAction());
        assertArrayEquals(new int[]{1}, commit.getSurveyInfo().getEvaluateType());
        // The page does not close at once; 3000 ms of idle time let its delayed finish run.
        MeetingSupport.idleFor(3000);
        assertTrue(survey.isFinishing());
    }

    @Test
    public void disagreeingNeedsAReasonOrAComment() {
        ((CardView) survey.findViewById(R.id.gnet_user_survey_disagree)).getChildAt(0).performClick();
        // Disagree alone leaves commit disabled until a reason or a comment is given.
        assertFalse(survey.findViewById(R.id.gnet_btn_commit_user_survey).isEnabled());

        click(R.id.gnet_user_survey_item_2);
        assertTrue(survey.findViewById(R.id.gnet_btn_commit_user_survey).isEnabled());
        click(R.id.gnet_btn_commit_user_survey);
        List<FeedbackRequest> sent = MainBusiness.getSurveys();
        // Disagree with reason item 2 must send evaluate type [3].
        assertArrayEquals(new int[]{3}, sent.get(sent.size() - 1).getSurveyInfo().getEvaluateType());
    }

    @Test
    public void withNothingChosenOnlyACommentEnablesSending() {
        assertFalse(survey.findViewById(R.id.gnet_btn_commit_user_survey).isEnabled());
        ((EditText) survey.findViewById(R.id.gnet_user_survey_comment)).setText("the sound was late");
        // With neither card picked, typing a comment is enough to enable commit.
        assertTrue(survey.findViewById(R.id.gnet_btn_commit_user_survey).isEnabled());
    }
}
