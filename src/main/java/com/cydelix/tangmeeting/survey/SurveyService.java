/*
 * Records in the module's preference store how many times the survey was shown and when, and sends
 * answers through MainBusiness, handing the result to a callback on the main thread.
 */
package com.cydelix.tangmeeting.survey;

import android.os.Handler;
import android.os.Looper;

import com.cydelix.TangSdkApp;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.http.biz.req.FeedbackRequest;
import com.cydelix.http.biz.resp.BaseResponse;
import com.cydelix.tangmeeting.state.LoginContext;
import com.cydelix.tangmeeting.util.CommonUtil;
import com.cydelix.tangmeeting.util.SharedUtils;

import java.util.Date;

/** The after-meeting survey: how often it was shown, and sending the answers to the meeting service. */
public class SurveyService {
    /** The survey is not shown again after this many times. */
    public static final int MAX_SURVEY_TIMES = 3;
    private static final String KEY_TIMES = "surveyTimes";
    private static final String KEY_TIME = "surveyTime";

    public interface FeedbackCallback {
        void callback(BaseResponse<String> resp);
    }

    public static int getSurveyTimes() {
        // 0 until updateSurveyInfo has run once.
        return (Integer) SharedUtils.get(TangSdkApp.getAppContext(), KEY_TIMES, 0);
    }

    /** Counts one more showing of the survey, now. */
    public static void updateSurveyInfo() {
        // The count is read and written back plus one; the moment is stored as text through
        // CommonUtil.dateToString, so CommonUtil.parseDate can read it back.
        SharedUtils.put(TangSdkApp.getAppContext(), KEY_TIMES, getSurveyTimes() + 1);
        SharedUtils.put(TangSdkApp.getAppContext(), KEY_TIME, CommonUtil.dateToString(new Date()));
    }

    public static boolean isLogin() {
        return LoginContext.getInstance().isLogin();
    }

    /** Sends the survey; the answer comes back on the main thread. */
    public static void feedback(final FeedbackRequest request, final FeedbackCallback callback) {
        // sendFeedback runs on the calling thread and blocks it until it returns; only the
        // callback moves to the main thread, so the response is delivered there even when feedback
        // is called from a worker thread.
        final BaseResponse<String> resp = MainBusiness.getInstance().sendFeedback(request);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.callback(resp);
            }
        });
    }
}
