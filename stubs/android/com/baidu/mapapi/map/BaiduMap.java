package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map controller (a map renderer; not served). It draws nothing: it keeps
 * the map's status, its overlays and the "my location" point that callers set, and
 * a status change takes effect at once (an animated one as well).
 */
public class BaiduMap {
    private MapStatus status = new MapStatus.Builder().build();
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MyLocationData myLocationData;

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.status;
    }

    /**
     * Takes effect at once in this stub; the real map moves to the new status with an animation.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        status = update.status;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlays.add(overlay);
        return overlay;
    }

    /** The overlays on the map, oldest first. */
    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    public void clear() {
        overlays.clear();
    }

    /** Nothing is drawn, so whether and how the "my location" point shows changes nothing here. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * Ignored here; the real map uses this configuration to draw the "my location" point.
     */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }
}
