/*
 * Two text buttons are built in code and kept hidden until setState shows them. Both taps go to
 * one ClickListener, and the member id is stored alongside so the caller can read it back.
 */
package com.cydelix.tangmeeting.meeting.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/**
 * The buttons over a video window: switch camera (on my own video) and close the video. State 1: my video, 2:
 * another member's, anything else hides them.
 */
public class VideoControlButton extends LinearLayout {
    public interface ClickListener {
        void onToggleCameraClicked();

        void onCloseVideoClicked();
    }

    public static final int STATE_MY_VIDEO = 1;
    public static final int STATE_OTHER_VIDEO = 2;

    private final TextView toggleCamera;
    private ClickListener clickListener;
    /**
     * Stays -1 until setUserId is called.
     */
    private long userId = -1;

    public VideoControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts hidden, so nothing shows before the first setState.
        setVisibility(GONE);
        toggleCamera = new TextView(context);
        toggleCamera.setText(R.string.gnet_video_toggle_camera);
        toggleCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setClickListener, or after null is set, is ignored.
                if (clickListener != null) {
                    clickListener.onToggleCameraClicked();
                }
            }
        });
        addView(toggleCamera);
        TextView close = new TextView(context);
        close.setText(R.string.gnet_video_close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCloseVideoClicked();
                }
            }
        });
        addView(close);
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void setState(int state) {
        // The bar shows only for states 1 and 2, and the camera switch only for 1. For example,
        // setState(2) shows just the close button, and setState(0) hides the whole bar.
        setVisibility(state == STATE_MY_VIDEO || state == STATE_OTHER_VIDEO ? VISIBLE : GONE);
        toggleCamera.setVisibility(state == STATE_MY_VIDEO ? VISIBLE : GONE);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isShowing() {
        // Reflects only this bar's own visibility, not whether its parents are shown.
        return getVisibility() == VISIBLE;
    }
}
