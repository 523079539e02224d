package com.velvitro.smarteducation.drawable;

/**
 * How a DrawableView draws: the pen's colour and width, the canvas size, its zoom range and
 * whether the canvas bounds are outlined. Changes apply to the strokes drawn after them.
 */
public class DrawableViewConfig {
    private int strokeColor;
    private float strokeWidth;
    private boolean showCanvasBounds;
    private float minZoom = 1.0f;
    private float maxZoom = 1.0f;
    private int canvasWidth;
    private int canvasHeight;

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public boolean isShowCanvasBounds() {
        return showCanvasBounds;
    }

    public void setShowCanvasBounds(boolean showCanvasBounds) {
        this.showCanvasBounds = showCanvasBounds;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }
}
