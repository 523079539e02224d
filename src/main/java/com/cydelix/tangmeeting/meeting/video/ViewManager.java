/*
 * Keeps an ordered list of at most two shown member ids and draws it into the top and bottom
 * containers, rebuilding both on every change and telling MeetingFragment about it. It also tracks
 * the camera in use, starts or pauses shared media through GnetPlayerManager, and turns view
 * clicks into bar toggles.
 */
package com.cydelix.tangmeeting.meeting.video;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydelix.tangmeeting.meeting.MeetingFragment;
import com.cydelix.tangmeeting.meeting.sharevideo.GnetPlayerManager;

import org.webrtc.videoengine.ViERenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting's video windows: up to two members' videos (top, then bottom), each drawn on a renderer surface,
 * and the media the presenter plays.
 */
public class ViewManager {
    private static final int MAX_VIDEOS = 2;
    private static final int CAMERA_FRONT = 1;
    private static final int CAMERA_BACK = 0;

    private final Context context;
    private final MeetingFragment fragment;
    /**
     * Index 0 is the top window and 1 the bottom; the id at list position i is drawn in
     * containers[i].
     */
    private final RelativeLayout[] containers;
    private final List<Long> showingVideos = new ArrayList<>();
    private int currentCamera = CAMERA_FRONT;
    private int orientation = 1;
    /**
     * Only playVideo sets this, and only to true.
     */
    private boolean mediaPlaying;

    public ViewManager(Context context, MeetingFragment fragment, RelativeLayout mediaContainer,
                       RelativeLayout videoViewTop, RelativeLayout videoViewBottom) {
        this.context = context;
        this.fragment = fragment;
        this.containers = new RelativeLayout[]{videoViewTop, videoViewBottom};
    }

    /** Shows a member's video in the first free window; false when both are taken or it shows already. */
    public boolean addVideoView(long userId) {
        // For example, adding A puts A on top and adding B puts B below. A third id, or A again,
        // returns false and changes nothing.
        if (showingVideos.contains(userId) || showingVideos.size() >= MAX_VIDEOS) {
            return false;
        }
        int old = showingVideos.size();
        showingVideos.add(userId);
        // The windows are rebuilt before the fragment hears of the change. The fragment then gets
        // the member's new status, and then the old and new counts, such as 0 to 1 or 1 to 2.
        layoutVideos();
        fragment.onViewStatusChanged(userId, true);
        fragment.onVideoCountChanged(old, showingVideos.size());
        return true;
    }

    public void removeVideoView(long userId) {
        int old = showingVideos.size();
        // The long is boxed to Long, so List.remove(Object) runs here, not remove(int index). An
        // id not shown returns false and nothing is notified. Removing the top member moves the
        // bottom one up.
        if (showingVideos.remove(userId)) {
            layoutVideos();
            fragment.onViewStatusChanged(userId, false);
            fragment.onVideoCountChanged(old, showingVideos.size());
        }
    }

    private void layoutVideos() {
        for (int i = 0; i < containers.length; i++) {
            // Every container is emptied and a new renderer surface is made for each shown slot,
            // so the existing surfaces are replaced on every change.
            containers[i].removeAllViews();
            if (i < showingVideos.size()) {
                SurfaceView surface = ViERenderer.CreateRenderer(context, true);
                containers[i].addView(surface, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                containers[i].setVisibility(View.VISIBLE);
            } else {
                containers[i].setVisibility(View.GONE);
            }
        }
    }

    public long[] getShowingVideoIds() {
        long[] ids = new long[showingVideos.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = showingVideos.get(i);
        }
        return ids;
    }

    public List<Long> getVideoListWithDesktop() {
        // Returns a copy, so callers can change it without touching the manager's list.
        return new ArrayList<>(showingVideos);
    }

    public boolean hasMediaSharing() {
        return !showingVideos.isEmpty() || mediaPlaying;
    }

    public int getCurrentCamera() {
        return currentCamera;
    }

    public void toggleCamera() {
        currentCamera = currentCamera == CAMERA_FRONT ? CAMERA_BACK : CAMERA_FRONT;
    }

    /** Width over height of the screen. */
    public float getWhRatio() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, a display of 1080 by 1920 pixels gives 0.5625.
        return (float) dm.widthPixels / dm.heightPixels;
    }

    public void onOrientationChanged(int orientation) {
        this.orientation = orientation;
    }

    public void onBarVisibleChanged(boolean visible) {
    }

    public void onDesktopViewDoubleClicked() {
        fragment.toggleBar();
    }

    public void onAnnotationViewClicked() {
        fragment.toggleBar();
    }

    public void playVideo(String playData, int type) {
        // A null playData is ignored and leaves mediaPlaying unchanged.
        if (playData != null) {
            mediaPlaying = true;
            GnetPlayerManager.instance().play(context, playData);
        }
    }

    public void pauseVideo() {
        GnetPlayerManager.instance().pause();
    }
}
