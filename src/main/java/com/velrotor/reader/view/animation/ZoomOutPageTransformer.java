/*
 * Scales and fades each page by its distance from the centre, down to 85% size and half opacity,
 * and shifts it back toward the centre so the gap its shrinking leaves closes; pages wholly off
 * screen are hidden.
 */
package com.velrotor.reader.view.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Pages shrink and fade as they move off screen. */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        // At position 0.1 the scale is 0.9 and the alpha 0.5 + (0.05 / 0.15) * 0.5, about 0.67;
        // from 0.15 outward both stay at their minimum.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float horizontal = page.getWidth() * (1 - scale) / 2;
        float vertical = page.getHeight() * (1 - scale) / 2;
        page.setTranslationX(position < 0 ? horizontal - vertical / 2 : vertical / 2 - horizontal);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
