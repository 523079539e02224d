/*
 * Draws an animated GIF with android.graphics.Movie. setMovieResource decodes the raw resource and
 * resets the clock. onDraw then picks the frame from the time elapsed since the first draw and
 * asks for the next frame at once, so the animation loops for as long as the view is drawn.
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** Plays an animated GIF from a raw resource. */
public class GifView extends View {
    private Movie movie;
    /**
     * Uptime in milliseconds of the first drawn frame; 0 means playback has not started.
     */
    private long start;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovieResource(int rawId) {
        // Until a movie decodes, onDraw draws nothing.
        movie = Movie.decodeStream(getResources().openRawResource(rawId));
        // Resetting start makes the next draw begin again from the first frame.
        start = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A non-positive duration is skipped, which also keeps the modulo below from dividing by
        // zero.
        if (movie == null || movie.duration() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // The clock starts at the first draw, not when the resource was set.
        if (start == 0) {
            start = now;
        }
        // Wraps the elapsed time into one loop: with a 1000 ms duration and 2500 ms elapsed, the
        // frame time is 500.
        movie.setTime((int) ((now - start) % movie.duration()));
        movie.draw(canvas, 0, 0);
        // Asks for another draw at once, so frames keep coming while the view is drawn.
        invalidate();
    }
}
