/*
 * Static helpers lay a whiteboard overlay over an image and edit bitmaps. createOverlayView adds a
 * WhiteboardBaseView beside an ImageView, sized to the image's aspect ratio, centered, with the
 * same drawable as its background. setCommentBackground later refits such an overlay inside its
 * parent, and destroyOverlayView detaches it. maskBitmap tiles rotated text over a bitmap, and
 * mergeBitmap draws a scaled front bitmap onto a back bitmap through scaleBitmap.
 */
package com.tang.gnettangsdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class TangImageView {
    private static String TAG = "TangImageView";

    public static native int init();

    /**
     * Returns null when the ImageView has no parent. The ImageView must already be laid out, since
     * its width drives the size, and its drawable must be a BitmapDrawable or the cast throws.
     */
    public static WhiteboardBaseView createOverlayView(ImageView background) {
        WhiteboardBaseView overlayView = null;
        ViewGroup backgroundParentLayout = (ViewGroup) background.getParent();
        if (backgroundParentLayout != null) {
            WhiteboardBaseView overlayView2 = new WhiteboardBaseView(background.getContext());
            overlayView2.setScaleType(ImageView.ScaleType.MATRIX);
            overlayView2.setVisibility(0);
            Bitmap bmp = ((BitmapDrawable) background.getDrawable()).getBitmap();
            int width = background.getWidth();
            // Height keeps the bitmap's aspect ratio at the view's width: a view 600 wide showing
            // an 800x400 bitmap gives 400*600/800 = 300.
            int height = (bmp.getHeight() * width) / bmp.getWidth();
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width, height);
            // Rule 13 is RelativeLayout.CENTER_IN_PARENT.
            rlp.addRule(13);
            overlayView2.setLayoutParams(rlp);
            overlayView2.setBackgroundDrawable(background.getDrawable());
            backgroundParentLayout.addView(overlayView2, rlp);
            return overlayView2;
        }
        return overlayView;
    }

    /**
     * Does nothing when the overlay is already detached.
     */
    public static void destroyOverlayView(WhiteboardBaseView overlay) {
        // The overlay's parent may be any ViewGroup, such as a RelativeLayout or FrameLayout.
        ViewGroup overlayParentLayout = (ViewGroup) overlay.getParent();
        if (overlayParentLayout != null) {
            overlayParentLayout.removeView(overlay);
            overlay.destroyDrawingCache();
        }
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    public static Bitmap maskBitmap(Bitmap src, String text, float textSize, int textColor, float angle, float xInterval, float yInterval) {
        // Alpha -1 leaves the paint's alpha as given by textColor, and false makes the intervals
        // plain pixel gaps.
        return maskBitmap(src, text, textSize, textColor, -1, angle, false, xInterval, yInterval);
    }

    /**
     * Consumes src: it is recycled whenever the result is a copy, and also when an exception
     * occurs before the copy. Returns null on a null or recycled source or on any exception.
     */
    public static Bitmap maskBitmap(Bitmap src, String text, float textSize, int textColor, int alpha, float angle, boolean intervalIsRatio, float xInterval, float yInterval) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        Bitmap result = null;
        try {
            int width = src.getWidth();
            int height = src.getHeight();
            // A mutable source is drawn on in place and returned; an immutable one is copied to a
            // mutable ARGB_8888 bitmap.
            result = src.isMutable() ? src : src.copy(Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            if (alpha >= 0) {
                paint.setAlpha(alpha);
            }
            // Tile a square as large as the diagonal so the rotated text covers the whole bitmap
            float diagonal = (float) Math.sqrt(Math.pow(width, 2.0) + Math.pow(height, 2.0));
            // Negative offsets centre the square on the bitmap: a 300x400 bitmap has diagonal 500,
            // so startX is -100 and startY is -50.
            float startX = (width - diagonal) / 2.0f;
            float startY = (height - diagonal) / 2.0f;
            Canvas canvas = new Canvas(result);
            canvas.save();
            // Rotating around the bitmap's centre keeps the tiled square covering every corner at
            // any angle.
            canvas.rotate(angle, width >> 1, height >> 1);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float textWidth = paint.measureText(text);
            float textHeight = fontMetrics.bottom - fontMetrics.top;
            // In ratio mode the interval is a multiple of the text size; otherwise it is added to
            // it in pixels. Diagonal 500, text width 100 and xInterval 50 give 500/150 = 3, plus
            // 1, for 4 columns.
            int columns = (int) (diagonal / (intervalIsRatio ? textWidth * xInterval : xInterval + textWidth)) + 1;
            int rows = (int) (diagonal / (intervalIsRatio ? textHeight * yInterval : yInterval + textHeight)) + 1;
            // drawText places text by its baseline, so this offset moves each row's text below the
            // row's top edge.
            int baselineOffset = (int) (textHeight - fontMetrics.descent);
            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    canvas.drawText(text,
                            startX + ((intervalIsRatio ? textWidth * xInterval : xInterval) + textWidth) * column,
                            ((intervalIsRatio ? textHeight * yInterval : yInterval) + textHeight) * row + startY + baselineOffset, paint);
                }
            }
            canvas.restore();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The source is released unless it was drawn on in place
            if (result != src) {
                src.recycle();
            }
        }
    }

    /**
     * Draws onto backBitmap itself and returns it, so backBitmap must be mutable for the Canvas.
     */
    public static Bitmap mergeBitmap(Bitmap backBitmap, Bitmap frontBitmap) {
        if (backBitmap == null || backBitmap.isRecycled() || frontBitmap == null || frontBitmap.isRecycled()) {
            Log.e(TAG, "backBitmap=" + backBitmap + ";frontBitmap=" + frontBitmap);
            return null;
        }
        int bgWidth = backBitmap.getWidth();
        int bgHeight = backBitmap.getHeight();
        int fgWidth = frontBitmap.getWidth();
        int fgHeight = frontBitmap.getHeight();
        Canvas canvas = new Canvas(backBitmap);
        float scaleDirve;
        // A wide front is scaled to the back's width, any other to its height: back 1000x800 and
        // front 500x200 give 2.0, a 1000x400 image.
        if (fgWidth > fgHeight) {
            scaleDirve = (float) bgWidth / fgWidth;
        } else {
            scaleDirve = (float) bgHeight / fgHeight;
        }
        Bitmap frontBitmapScale = scaleBitmap(frontBitmap, Float.valueOf(scaleDirve));
        // A null source rect takes the whole scaled bitmap, drawn unstretched at the top-left
        // corner.
        canvas.drawBitmap(frontBitmapScale, (Rect) null, new Rect(0, 0, frontBitmapScale.getWidth(), frontBitmapScale.getHeight()), (Paint) null);
        return backBitmap;
    }

    public static Bitmap scaleBitmap(Bitmap src, Float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale.floatValue(), scale.floatValue());
        // Passing true filters the scaled pixels.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }


    /**
     * Fits the image inside the overlay's parent, keeping its aspect ratio and never enlarging it.
     * Returns early with no drawable, no bitmap or no parent.
     */
    public static void setCommentBackground(WhiteboardBaseView overlay, ImageView backgroundImageview) {
        BitmapDrawable backgroundImage = (BitmapDrawable) backgroundImageview.getDrawable();
        if (backgroundImage == null) {
            return;
        }
        Bitmap bgBitmap = backgroundImage.getBitmap();
        if (bgBitmap == null) {
            return;
        }
        float imageWidth = bgBitmap.getWidth();
        float imageHeight = bgBitmap.getHeight();
        View decorView = (View) overlay.getParent();
        if (decorView != null) {
            float decorViewWidth = decorView.getWidth();
            float decorViewHeight = decorView.getHeight();
            float scaledWidth = imageWidth;
            float scaledHeight = imageHeight;
            // A 2000x1000 image in a 1000x800 parent becomes 1000x500; a 1000x2000 image there
            // first gets width 1000, then height is capped at 800 and width becomes 400.
            if (imageWidth >= decorViewWidth) {
                scaledWidth = decorViewWidth;
                scaledHeight = (imageHeight / imageWidth) * decorViewWidth;
                if (scaledHeight > decorViewHeight) {
                    scaledHeight = decorViewHeight;
                    scaledWidth = (imageWidth / imageHeight) * decorViewHeight;
                }
            } else if (imageHeight > decorViewHeight) {
                scaledHeight = decorViewHeight;
                scaledWidth = (imageWidth / imageHeight) * decorViewHeight;
            }
            ViewGroup.LayoutParams commentBgLayoutParams = overlay.getLayoutParams();
            commentBgLayoutParams.width = (int) scaledWidth;
            commentBgLayoutParams.height = (int) scaledHeight;
            // Centering is set only for RelativeLayout and FrameLayout parents; gravity 17 is
            // Gravity.CENTER. Other layout params are only resized.
            if (commentBgLayoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) commentBgLayoutParams).addRule(13);
            } else if (commentBgLayoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) commentBgLayoutParams).gravity = 17;
            }
            overlay.setLayoutParams(commentBgLayoutParams);
            overlay.setBackgroundDrawable(backgroundImageview.getDrawable());
        }
    }
}
