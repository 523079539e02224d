/*
 * A single lazily created instance holds at most one MediaPlayer. play releases the previous
 * player, takes audio focus and starts playback once asynchronous preparation finishes. Freeing
 * the player and giving up the focus are two separate calls.
 */
package com.cydelix.tangmeeting.meeting.sharevideo;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/** Plays a media file the presenter shares into the meeting, and gives the audio back when done. */
public class GnetPlayerManager {
    private static GnetPlayerManager instance;

    private MediaPlayer player;
    private AudioManager audioManager;

    public static GnetPlayerManager instance() {
        if (instance == null) {
            instance = new GnetPlayerManager();
        }
        return instance;
    }

    public void play(Context context, String url) {
        // Releasing first means a new play call stops and frees whatever was playing before.
        releaseNiceVideoPlayer();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested with no listener, so focus changes from other apps are not heard. The
        // focus is held until releaseAudioManager.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (IOException e) {
            // If setDataSource fails, the player is dropped, but the audio focus taken above stays
            // until releaseAudioManager.
            releaseNiceVideoPlayer();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void releaseNiceVideoPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void releaseAudioManager() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
    }
}
