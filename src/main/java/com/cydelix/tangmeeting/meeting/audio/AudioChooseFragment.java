/*
 * Shows a title, a VoIP button and a phone button over a mask, and forwards taps to an
 * AudioChooseActionListener. The host may call the setters before or after the view exists. Each
 * setter stores its value in a field and calls update, which applies all values once the views are
 * bound. onCreateView replays them the same way.
 */
package com.cydelix.tangmeeting.meeting.audio;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/** Choosing the meeting's audio: by internet (VoIP) or by phone. */
public class AudioChooseFragment extends Fragment {
    /**
     * Reports taps on the two buttons and on the mask; the fragment itself changes nothing on a
     * tap.
     */
    public interface AudioChooseActionListener {
        void onVoipClicked();

        void onPstnClicked();

        void onMaskViewClicked();
    }

    private AudioChooseActionListener listener;
    /**
     * Shown only when needUpdateTitle is true; otherwise the layout's own title text stays.
     */
    private String titleText = "";
    /**
     * Colours the title red when true and white otherwise.
     */
    private boolean warning;
    private boolean needUpdateTitle;
    /**
     * Both buttons start out shown and enabled.
     */
    private boolean showVoip = true;
    private boolean showPstn = true;
    private boolean voipEnabled = true;
    private boolean pstnEnabled = true;
    private TextView titleView;
    private TextView voipBtn;
    private TextView pstnBtn;

    public static AudioChooseFragment newInstance() {
        return new AudioChooseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.gnet_fragment_audio_choose, container, false);
        titleView = (TextView) root.findViewById(R.id.audio_choose_title);
        voipBtn = (TextView) root.findViewById(R.id.audio_choose_voip_btn);
        pstnBtn = (TextView) root.findViewById(R.id.audio_choose_pstn_btn);
        voipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are dropped.
                if (listener != null) {
                    listener.onVoipClicked();
                }
            }
        });
        pstnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPstnClicked();
                }
            }
        });
        root.findViewById(R.id.audio_choose_mask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMaskViewClicked();
                }
            }
        });
        // Applies any values that were set before the view was created.
        update();
        return root;
    }

    private void update() {
        // Before onCreateView binds titleView, the setters only store their values.
        if (titleView == null) {
            return;
        }
        // Example: setTitleText("x") with needUpdateTitle false keeps the layout's title; a later
        // setNeedUpdateTitle(true) shows "x".
        if (needUpdateTitle) {
            titleView.setText(titleText);
        }
        titleView.setTextColor(warning ? Color.RED : Color.WHITE);
        // GONE hides a button without leaving space. Disabling leaves the button visible but stops
        // its click listener from firing.
        voipBtn.setVisibility(showVoip ? View.VISIBLE : View.GONE);
        voipBtn.setEnabled(voipEnabled);
        pstnBtn.setVisibility(showPstn ? View.VISIBLE : View.GONE);
        pstnBtn.setEnabled(pstnEnabled);
    }

    public void setActionListener(AudioChooseActionListener listener) { this.listener = listener; }
    public void setTitleText(String text) { titleText = text; update(); }
    public void setTitleTextColorWarning(boolean warning) { this.warning = warning; update(); }
    public void setNeedUpdateTitle(boolean need) { needUpdateTitle = need; update(); }
    public void showVoipBtn() { showVoip = true; update(); }
    public void hideVoipBtn() { showVoip = false; update(); }
    public void showPstnBtn() { showPstn = true; update(); }
    public void hidePstnBtn() { showPstn = false; update(); }
    public void setPstnEnabled(boolean enabled) { pstnEnabled = enabled; update(); }
    public void setVoipEnabled(boolean enabled) { voipEnabled = enabled; update(); }
    /**
     * Shorthands for setVoipEnabled(false) and setVoipEnabled(true).
     */
    public void setVoipBtnDisabled() { setVoipEnabled(false); }
    public void setVoipBtnEnabled() { setVoipEnabled(true); }
}
