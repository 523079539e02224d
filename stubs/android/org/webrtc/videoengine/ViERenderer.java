// Stand-in for the meeting engine's video renderer (org.webrtc.videoengine.ViERenderer, not served): hands out a
// plain SurfaceView that the engine would draw the camera picture on.
package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {
    public static SurfaceView CreateRenderer(Context context, boolean useOpenGLES2) {
        // useOpenGLES2 is ignored here; the WebRTC version returns an OpenGL ES 2.0 view when one
        // is asked for and supported.
        return new SurfaceView(context);
    }
}
