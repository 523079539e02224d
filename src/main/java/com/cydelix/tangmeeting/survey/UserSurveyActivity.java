/*
 * Collects a meeting satisfaction survey and posts it through SurveyService. During setup it wires
 * an agree/disagree button pair, three reason checkboxes and a comment field, whose state lands in
 * flags and itemFlags so that checkFlags can enable or disable the commit button. An "open"
 * feedback with no evaluation is sent as soon as the page is set up, and a "commit" feedback is
 * sent when the user submits. In big-conference mode, committing without agreeing first swaps in a
 * sorry panel, whose two buttons send the commit with or without a manual-service request. A
 * successful commit shows a toast and closes the page three seconds later.
 */
package com.cydelix.tangmeeting.survey;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jakewharton.rxbinding.view.RxView;
import com.cydelix.TangSdkApp;
import com.cydelix.core.base.BaseToolbarActivity;
import com.cydelix.core.immersion.ImmersionBar;
import com.cydelix.http.biz.req.FeedbackRequest;
import com.cydelix.http.biz.resp.BaseResponse;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.AppBar;
import com.cydelix.tangmeeting.components.QsActionButton;
import com.cydelix.tangmeeting.components.QsCheckBox;
import com.cydelix.tangmeeting.dialog.AlertManager;
import com.cydelix.tangmeeting.state.LoginContext;
import com.cydelix.tangmeeting.util.ActivityManager;
import com.cydelix.tangmeeting.util.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * Registers itself as the listener of each reason checkbox, so onCheckChanged receives the index
 * set by setIndex in initView.
 */
public class UserSurveyActivity extends BaseToolbarActivity implements QsCheckBox.OnCheckedChangeListener {
    private AppBar appBar;
    private View commitBtn;
    private CardView agreeBtnView;
    private CardView disagreeBtnView;
    private QsActionButton agreeBtn;
    private QsActionButton disagreeBtn;
    private LinearLayout disagreeList;
    private LinearLayout container;
    private LinearLayout sorryContainer;
    private EditText commentText;
    private List<QsCheckBox> surveyItems;

    // used to decide whether the commit button is enabled
    // index:
    // 0 - agree selected
    // 1 - disagree selected
    // 2 - at least one survey item checked
    private boolean[] flags;
    /**
     * One slot per checkbox index (0 to 4). Normal mode uses indices 0, 1 and 2, while
     * big-conference mode uses 0, 3 and 4. sendRequest turns index i into evaluate type i + 2, so
     * index 3 becomes type 5.
     */
    private boolean[] itemFlags;

    /**
     * Set to true only when agree becomes selected and to false only when disagree does.
     * Deselecting either button leaves it at its last value.
     */
    private boolean isAgree = false;
    /**
     * Read from the "is_big_conf" intent extra in initView and stays false when the extra is
     * absent. It picks the survey type, the checkbox texts and indices, and the commit flow.
     */
    private boolean isBigConf;

    /**
     * Written only by the sorry-panel buttons and read in the commit callback to choose which
     * toast to show.
     */
    private boolean needService = false;

    @Override
    protected int getContentLayoutID() {
        return R.layout.gnet_layout_user_survey;
    }

    @Override
    protected void initViewsAndEvents() {
        // initView must run first, because initEvents uses the buttons and views it looks up and
        // reads isBigConf through sendEmptyRequest.
        initView();
        initEvents();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        if (getIntent().hasExtra("is_big_conf")) {
            isBigConf = getIntent().getBooleanExtra("is_big_conf", false);
        }
        appBar = (AppBar) findViewById(R.id.gnet_user_survey_toolbar);
        appBar.setAppBarActionListener(new AppBar.AppBarActionListener() {
            @Override
            public void onUpButtonClicked() {
                finish();
            }
        });
        commitBtn = findViewById(R.id.gnet_btn_commit_user_survey);
        // throttleFirst passes the first tap and drops further taps for 500 ms, so a quick double
        // tap submits only once.
        RxView.clicks(commitBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Disabled before anything is sent. The failure branch of sendRequest turns it
                // back on, and so can a later call to checkFlags.
                commitBtn.setEnabled(false);
                // In big-conference mode, committing without agree hides the survey's parent view
                // and shows the sorry panel instead of sending, so the commit is deferred to the
                // "need"/"no need" buttons.
                if (isBigConf) {
                    if (!isAgree) {
                        View parent = (View) container.getParent();
                        if (parent != null) {
                            parent.setVisibility(View.GONE);
                        }
                        sorryContainer.setVisibility(View.VISIBLE);
                    } else {
                        sendRequest(false);
                    }
                } else {
                    sendRequest(false);
                }
            }
        });
        agreeBtnView = (CardView) findViewById(R.id.gnet_user_survey_agree);
        disagreeBtnView = (CardView) findViewById(R.id.gnet_user_survey_disagree);

        // Each card's first child is cast to QsActionButton, so the layout must keep the button as
        // child 0 of its card.
        agreeBtn = (QsActionButton) agreeBtnView.getChildAt(0);
        disagreeBtn = (QsActionButton) disagreeBtnView.getChildAt(0);

        disagreeList = (LinearLayout) findViewById(R.id.gnet_user_survey_disagree_list);
        container = (LinearLayout) findViewById(R.id.gnet_user_survey_container);
        sorryContainer = (LinearLayout) findViewById(R.id.gnet_user_survey_sorry_container);
        commentText = (EditText) findViewById(R.id.gnet_user_survey_comment);

        QsCheckBox surveyItem1 = (QsCheckBox) findViewById(R.id.gnet_user_survey_item_1);
        surveyItem1.setIndex(0);
        QsCheckBox surveyItem2 = (QsCheckBox) findViewById(R.id.gnet_user_survey_item_2);
        surveyItem2.setIndex(1);
        QsCheckBox surveyItem3 = (QsCheckBox) findViewById(R.id.gnet_user_survey_item_3);
        surveyItem3.setIndex(2);

        // Big-conference mode changes the texts of items 2 and 3 and re-indexes them to 3 and 4,
        // which are sent as evaluate types 5 and 6 instead of 3 and 4.
        if (isBigConf) {
            surveyItem2.setText(getString(R.string.gnet_user_survey_big_conf_item_2));
            surveyItem2.setIndex(3);
            surveyItem3.setText(getString(R.string.gnet_user_survey_big_conf_item_3));
            surveyItem3.setIndex(4);
        }

        // Kept so that onCheckChanged can re-scan every box when one is unchecked.
        surveyItems = Arrays.asList(surveyItem1, surveyItem2, surveyItem3);
        surveyItem1.setOnCheckedChangeListener(this);
        surveyItem2.setOnCheckedChangeListener(this);
        surveyItem3.setOnCheckedChangeListener(this);

        flags = new boolean[]{false, false, false};
        // Five slots, so the indices of both modes (up to 4) fit.
        itemFlags = new boolean[]{false, false, false, false, false};
        ImmersionBar.with(this).keyboardEnable(true).init();
    }

    private void initEvents() {
        agreeBtn.setOnStateChangeListener(new QsActionButton.OnStateChangeListener() {
            @Override
            public void onStateChanged(int state) {
                // State 1 means selected. Selecting one button resets the other to normal, so at
                // most one of the pair stays highlighted.
                if (state == 1) {
                    disagreeBtn.setNormalState();
                    updateFlag(0, true);
                    agreeBtnView.setCardBackgroundColor(getResources().getColor(R.color.gnet_color_main_button));
                    isAgree = true;
                } else {
                    agreeBtnView.setCardBackgroundColor(getResources().getColor(R.color.gnet_colorWhite));
                    updateFlag(0, false);
                }
            }
        });
        disagreeBtn.setOnStateChangeListener(new QsActionButton.OnStateChangeListener() {
            @Override
            public void onStateChanged(int state) {
                if (state == 1) {
                    agreeBtn.setNormalState();
                    disagreeList.setVisibility(View.VISIBLE);
                    // Shifts the survey content up by 75 dp while the disagree list is shown, and
                    // the else branch moves it back to 0.
                    container.animate().translationY(CommonUtil.getPixelFromDp(UserSurveyActivity.this, -75)).setDuration(100).start();
                    disagreeBtnView.setCardBackgroundColor(getResources().getColor(R.color.gnet_color_main_button));
                    updateFlag(1, true);
                    isAgree = false;
                } else {
                    disagreeList.setVisibility(View.GONE);
                    container.animate().translationY(CommonUtil.getPixelFromDp(UserSurveyActivity.this, 0)).setDuration(100).start();
                    disagreeBtnView.setCardBackgroundColor(getResources().getColor(R.color.gnet_colorWhite));
                    updateFlag(1, false);
                }
            }
        });
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // re-evaluate the commit button state
                checkFlags();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.gnet_user_survey_btn_need).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needService = true;
                sendRequest(true);
            }
        });
        findViewById(R.id.gnet_user_survey_btn_no_need).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needService = false;
                sendRequest(false);
            }
        });
        // Sent on every setup, before any user input, to report that the page was opened.
        sendEmptyRequest();
        if (!isBigConf) {
            // Only normal surveys refresh the stored survey info, which is the source of
            // SurveyService.getSurveyTimes.
            SurveyService.updateSurveyInfo();
        }
    }

    private void sendEmptyRequest() {
        FeedbackRequest request = new FeedbackRequest();
        // Survey type 4 marks a big-conference survey and 2 a normal one. sendRequest uses the
        // same mapping.
        request.setSurveyType(isBigConf ? 4 : 2);
        FeedbackRequest.SurveyInfo surveyInfo = new FeedbackRequest.SurveyInfo();
        surveyInfo.setManualService(0);
        request.setAction("open");
        int[] evaluateTypes = new int[0];
        surveyInfo.setEvaluateType(evaluateTypes);
        // A logged-in normal survey reports the stored count plus one (for example 2 becomes 3).
        // Big-conference or logged-out cases always report 1.
        if (!isBigConf && LoginContext.getInstance().isLogin()) {
            surveyInfo.setSurveyTimes(SurveyService.getSurveyTimes() + 1);
        } else {
            surveyInfo.setSurveyTimes(1);
        }
        request.setSurveyInfo(surveyInfo);
        SurveyService.feedback(request, new SurveyService.FeedbackCallback() {
            @Override
            public void callback(BaseResponse<String> resp) {
                cancelDialog();
                if (resp.getStatus() == 0) {
                    LogUtil.i("UserSurvey","send survey when enter page, success");
                } else {
                    LogUtil.i("UserSurvey","send survey when enter page, fail, status:" + resp.getStatus() + ", msg:" + resp.getResult());
                }
            }
        });
    }

    private void sendRequest(boolean need) {
        FeedbackRequest request = new FeedbackRequest();
        request.setSurveyType(isBigConf ? 4 : 2);
        request.setAction("commit");
        FeedbackRequest.SurveyInfo surveyInfo = new FeedbackRequest.SurveyInfo();
        surveyInfo.setManualService(need ? 1 : 0);
        List<Integer> evaluateType = new ArrayList<>();
        // With neither agree nor disagree selected, an empty evaluation is sent and the commit
        // carries only the comment text.
        if (!flags[0] && !flags[1]) {
            surveyInfo.setEvaluateType(new int[0]);
        } else {
            // Agree sends [1]. Disagree sends each checked index plus 2, so checking indices 0 and
            // 4 sends [2, 6].
            if (isAgree) {
                evaluateType.add(1);
            } else {
                for (int i = 0; i < itemFlags.length; i++) {
                    if (itemFlags[i]) {
                        evaluateType.add(i + 2);
                    }
                }
            }
            int[] evaluateTypes = new int[evaluateType.size()];
            for (int i = 0; i < evaluateType.size(); i++) {
                evaluateTypes[i] = evaluateType.get(i);
            }
            surveyInfo.setEvaluateType(evaluateTypes);
        }
        surveyInfo.setDescription(commentText.getText().toString());
        // Unlike sendEmptyRequest, this ignores login state: normal surveys always use the stored
        // count plus one.
        surveyInfo.setSurveyTimes(isBigConf ? 1 : SurveyService.getSurveyTimes() + 1);
        request.setSurveyInfo(surveyInfo);
        // The progress dialog stays up until the callback calls cancelDialog.
        showDialog();
        SurveyService.feedback(request, new SurveyService.FeedbackCallback() {
            @Override
            public void callback(BaseResponse<String> resp) {
                cancelDialog();
                if (resp.getStatus() == 0) {
                    // Only a big-conference commit without agree and with manual service requested
                    // shows the sorry tip. Every other success shows the commit-success text.
                    if (isBigConf) {
                        if (isAgree) {
                            AlertManager.getInstance().showToast(TangSdkApp.getAppContext().getString(R.string.gnet_user_survey_commit_success));
                        } else {
                            if (needService) {
                                AlertManager.getInstance().showToast(TangSdkApp.getAppContext().getString(R.string.gnet_user_survey_sorry_commit_tip));
                            } else {
                                AlertManager.getInstance().showToast(TangSdkApp.getAppContext().getString(R.string.gnet_user_survey_commit_success));
                            }
                        }
                    } else {
                        AlertManager.getInstance().showToast(TangSdkApp.getAppContext().getString(R.string.gnet_user_survey_commit_success));
                    }
                    // The three-second delay leaves the toast visible before the page closes. It
                    // is posted through container so it runs on the UI thread.
                    container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 3000);
                } else {
                    // On failure the commit button is enabled again so the user can retry, and the
                    // server's result text is shown as the toast.
                    commitBtn.setEnabled(true);
                    LogUtil.i("UserSurvey","feedback fail, status:" + resp.getStatus() + ", msg:" + resp.getResult());
                    AlertManager.getInstance().showToast(resp.getResult());
                }
            }
        });
    }

    /**
     * Each flag change re-evaluates the commit button at once, so the button always matches the
     * latest selection.
     */
    private void updateFlag(int index, boolean value) {
        flags[index] = value;
        checkFlags();
    }

    private void checkFlags() {
        // Agree alone enables commit. Disagree also needs at least one reason checked. With
        // neither selected, a non-empty comment is required. For example, disagree with no box
        // checked keeps the button disabled.
        if (flags[0] || flags[1]) {
            if (flags[0]) {
                commitBtn.setEnabled(true);
            } else {
                boolean result = flags[1] && flags[2];
                commitBtn.setEnabled(result);
            }
        } else {
            commitBtn.setEnabled(!TextUtils.isEmpty(commentText.getText().toString()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here even though isBindEventBusHere returns false.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removed from the shared activity list only when the page is really closing, not on an
        // ordinary pause.
        if(isFinishing()) {
            ActivityManager.getInstance().removeActivity(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the page at once without sending a commit. The "open" feedback has already
        // been sent.
        finish();
    }

    @Override
    public void onCheckChanged(int index, boolean checked) {
        // The index comes from setIndex in initView and ranges from 0 to 4.
        this.itemFlags[index] = checked;
        if (checked) {
            updateFlag(2, true);
        } else {
            // The loop leaves hasChecked true once any box is checked, so flag 2 is cleared only
            // when every box is unchecked.
            boolean hasChecked = false;
            for (QsCheckBox checkBox : surveyItems) {
                if (hasChecked || checkBox.isChecked()) {
                    hasChecked = true;
                } else {
                    hasChecked = false;
                }
            }
            updateFlag(2, hasChecked);
        }
    }
}
