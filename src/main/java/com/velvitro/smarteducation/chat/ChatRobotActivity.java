/*
 * Runs a chat with a robot. A question is typed and sent, or comes from speech recognition; ask
 * appends it to the screen and sends it to TuringManager. The reply arrives in onSuccess, which
 * appends its text as a robot message and has TTSManager speak it. Messages live in two parallel
 * lists that the adapter reads. The voice button label and the speaking indicator follow the
 * recognition and speech callbacks.
 */
package com.velvitro.smarteducation.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevio.androidsdk.HttpRequestListener;
import com.brabevio.androidsdk.RecognizeListener;
import com.brabevio.androidsdk.RecognizeManager;
import com.brabevio.androidsdk.TTSListener;
import com.brabevio.androidsdk.TTSManager;
import com.brabevio.androidsdk.TuringManager;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.BaseActivity;
import com.velvitro.smarteducation.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A conversation with the chat robot, opened from the My tab: a question typed or spoken is shown
 * and asked, and the robot's reply is shown and spoken.
 */
public class ChatRobotActivity extends BaseActivity implements View.OnClickListener, HttpRequestListener,
        RecognizeListener, TTSListener {

    /**
     * Message texts in display order; the same index in fromRobot says who sent each one. Only
     * show adds to either list, so their sizes stay equal.
     */
    private final List<String> messages = new ArrayList<String>();
    /** Whether each message is the robot's (else the user's). */
    private final List<Boolean> fromRobot = new ArrayList<Boolean>();
    private EditText input;
    private TextView voice;
    private TextView speaking;
    private BaseAdapter adapter;
    private TuringManager turing;
    private TTSManager tts;
    private RecognizeManager recognizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_robot);
        ((TextView) findViewById(R.id.tv_public_title)).setText(R.string.robot_title);
        input = (EditText) findViewById(R.id.robot_input);
        voice = (TextView) findViewById(R.id.robot_voice);
        speaking = (TextView) findViewById(R.id.robot_speaking);
        findViewById(R.id.iv_public_back).setOnClickListener(this);
        findViewById(R.id.robot_send).setOnClickListener(this);
        voice.setOnClickListener(this);
        adapter = new BaseAdapter() {
            public int getCount() {
                return messages.size();
            }

            public Object getItem(int position) {
                return messages.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            // convertView is reused when the list supplies one, so the background, text colour and
            // gravity are set on every call; skipping one would let a recycled row keep its
            // previous message's look.
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(ChatRobotActivity.this).inflate(R.layout.item_chat_robot, parent, false);
                }
                TextView text = (TextView) convertView.findViewById(R.id.robot_message);
                text.setText(messages.get(position));
                text.setBackgroundResource(fromRobot.get(position) ? R.color.white : R.color.title_bg);
                // The row root is cast to LinearLayout next, so the root of item_chat_robot must
                // be a LinearLayout or the cast throws.
                text.setTextColor(getResources().getColor(fromRobot.get(position) ? R.color.color_333 : R.color.white));
                ((android.widget.LinearLayout) convertView).setGravity(fromRobot.get(position) ? Gravity.LEFT : Gravity.RIGHT);
                return convertView;
            }
        };
        ((ListView) findViewById(R.id.robot_messages)).setAdapter(adapter);

        turing = new TuringManager(this, getString(R.string.robot_api_key), getString(R.string.robot_secret));
        // An id is set only while someone is signed in; with mUserInfo null, this code sets none.
        if (AppLoader.mUserInfo != null) {
            turing.setUniqueID(AppLoader.mUserInfo.getUser_id());
        }
        turing.setHttpRequestListener(this);
        // TTSManager and RecognizeManager share the speech key pair, while the robot uses its own
        // pair.
        tts = new TTSManager(this, getString(R.string.speech_api_key), getString(R.string.speech_secret));
        tts.setTTSListener(this);
        recognizer = new RecognizeManager(this, getString(R.string.speech_api_key), getString(R.string.speech_secret));
        recognizer.setVoiceRecognizeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_public_back:
                finish();
                break;
            case R.id.robot_send:
                // Trimmed, so a question of only spaces counts as empty and gets a toast instead
                // of a request.
                String question = input.getText().toString().trim();
                if (TextUtils.isEmpty(question)) {
                    ToastUtils.show(this, "请输入内容");
                } else {
                    input.setText("");
                    ask(question);
                }
                break;
            case R.id.robot_voice:
                // Any reply still being spoken is stopped before recognition starts.
                tts.stopTTS();
                recognizer.startRecognize();
                break;
            default:
                break;
        }
    }

    /**
     * Appends to both lists before notifying, keeping indices aligned; if only messages grew,
     * fromRobot.get in getView would throw.
     */
    private void show(String message, boolean robot) {
        messages.add(message);
        fromRobot.add(robot);
        adapter.notifyDataSetChanged();
    }

    /**
     * The question is shown before the request. Each reply is appended later by onSuccess, so
     * after two quick questions the replies appear in arrival order, not paired under their
     * questions.
     */
    private void ask(String question) {
        show(question, false);
        turing.requestTuring(question);
    }

    @Override
    public void onSuccess(String result) {
        try {
            // Takes the reply from the "text" key; a result without it, or not JSON, throws
            // JSONException, so the toast shows and nothing is added or spoken.
            String reply = new JSONObject(result).getString("text");
            show(reply, true);
            tts.startTTS(reply);
        } catch (JSONException e) {
            ToastUtils.show(this, "机器人的回答无法读取");
        }
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        // The question stays in the list with no reply.
        ToastUtils.show(this, errorMsg);
    }

    @Override
    public void onRecognizeResult(String result) {
        // The button label is restored first, and ask runs only for non-empty text, so an empty
        // result sends nothing.
        voice.setText(R.string.robot_voice);
        if (!TextUtils.isEmpty(result)) {
            ask(result);
        }
    }

    @Override
    public void onStartRecognize() {
        voice.setText(R.string.robot_listening);
    }

    /**
     * The record, volume and progress callbacks are required by the listener interfaces but do
     * nothing here.
     */
    @Override
    public void onRecordStart() {
    }

    @Override
    public void onRecordEnd() {
    }

    @Override
    public void onVolumeChange(int volume) {
    }

    @Override
    public void onRecognizeError(String error) {
        voice.setText(R.string.robot_voice);
        ToastUtils.show(this, error);
    }

    @Override
    public void onSpeechStart() {
        // Shown when speech starts; finish, pause, cancel and error each hide it again.
        speaking.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSpeechFinish() {
        speaking.setVisibility(View.GONE);
    }

    @Override
    public void onSpeechPause() {
        speaking.setVisibility(View.GONE);
    }

    @Override
    public void onSpeechCancel() {
        speaking.setVisibility(View.GONE);
    }

    @Override
    public void onSpeechError(int errorCode) {
        speaking.setVisibility(View.GONE);
    }

    @Override
    public void onSpeechProgressChanged() {
    }

    @Override
    protected void onDestroy() {
        // Speech and recognition are stopped before super.onDestroy, so neither is left running
        // once the screen closes.
        tts.stopTTS();
        recognizer.cancleRecognize();
        super.onDestroy();
    }
}
