/*
 * ViewPager calls transformPage for each page with its offset from the centre.
 */
package com.velvitro.smarteducation.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/** The guide's page turn: the page leaving to the right fades and shrinks behind the next one. */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        // Pages at or left of the centre and pages beyond one width are reset, and only pages in
        // (0, 1] are animated.
        if (position <= 0 || position > 1) {
            view.setAlpha(position < -1 || position > 1 ? 0 : 1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else {
            view.setAlpha(1 - position);
            view.setTranslationX(pageWidth * -position);
            // Example: position 0.5 gives alpha 0.5, a shift of half the width against the slide,
            // and scale 0.875.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
