/*
 * Stand-in for com.youth.banner.Transformer (banner 1.4). A stand-in: the page animations this
 * app names, as simple ViewPager page transformers.
 */
package com.youth.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> Accordion = AccordionTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> ZoomOutSlide = ZoomOutSlideTransformer.class;

    /** Plain slide. */
    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }

    /** Pages fold in and out from their edges. */
    public static class AccordionTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setPivotX(position < 0 ? 0 : page.getWidth());
            page.setScaleX(position < 0 ? 1f + position : 1f - position);
        }
    }

    /** Pages shrink and fade while they slide. */
    public static class ZoomOutSlideTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position < -1 || position > 1) return;
            float scale = Math.max(0.85f, 1 - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(0.5f + (scale - 0.85f) / 0.15f * 0.5f);
        }
    }
}
