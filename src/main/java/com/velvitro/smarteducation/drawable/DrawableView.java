package com.velvitro.smarteducation.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A canvas to draw on with one finger, each stroke in the config's colour and width at its start;
 * two fingers zoom it within the config's range. Strokes can be undone one by one or cleared, and
 * the canvas is rendered to a bitmap of the config's size on a white ground.
 */
public class DrawableView extends View {
    private final List<SerializablePath> paths = new ArrayList<SerializablePath>();
    private final List<Paint> paints = new ArrayList<Paint>();
    private final ScaleGestureDetector scaleDetector;
    private DrawableViewConfig config = new DrawableViewConfig();
    private float scale = 1.0f;

    public DrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(config.getMinZoom(), Math.min(config.getMaxZoom(), scale * detector.getScaleFactor()));
                invalidate();
                return true;
            }
        });
    }

    public void setConfig(DrawableViewConfig config) {
        this.config = config;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        float x = event.getX() / scale;
        float y = event.getY() / scale;
        if (event.getPointerCount() > 1 || scaleDetector.isInProgress()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setColor(config.getStrokeColor());
                paint.setStrokeWidth(config.getStrokeWidth());
                SerializablePath path = new SerializablePath();
                path.moveTo(x, y);
                paths.add(path);
                paints.add(paint);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (!paths.isEmpty()) {
                    paths.get(paths.size() - 1).lineTo(x, y);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.scale(scale, scale);
        drawStrokes(canvas);
        canvas.restore();
    }

    private void drawStrokes(Canvas canvas) {
        if (config.isShowCanvasBounds()) {
            Paint bounds = new Paint();
            bounds.setStyle(Paint.Style.STROKE);
            bounds.setColor(Color.GRAY);
            canvas.drawRect(0, 0, config.getCanvasWidth(), config.getCanvasHeight(), bounds);
        }
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    /** Removes the last stroke. */
    public void undo() {
        if (!paths.isEmpty()) {
            paths.remove(paths.size() - 1);
            paints.remove(paints.size() - 1);
            invalidate();
        }
    }

    /** Removes every stroke. */
    public void clear() {
        paths.clear();
        paints.clear();
        invalidate();
    }

    /** The strokes on a white canvas of the config's size (the view's size when the config gives none). */
    public Bitmap obtainBitmap() {
        int width = config.getCanvasWidth() > 0 ? config.getCanvasWidth() : Math.max(getWidth(), 1);
        int height = config.getCanvasHeight() > 0 ? config.getCanvasHeight() : Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        drawStrokes(canvas);
        return bitmap;
    }
}
