/*
 * Builds two-color linear GradientDrawable objects. Without an explicit orientation they run top
 * to bottom. The String overload parses each color with Color.parseColor, which throws
 * IllegalArgumentException for a string it cannot parse. createRound also rounds all four corners.
 */
package com.brasato.jinhuiaimall.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class GradientDrawableUtils {
    public static GradientDrawable create(int colorFrom, int colorTo) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {colorFrom, colorTo});
    }

    public static GradientDrawable create(int colorFrom, int colorTo, GradientDrawable.Orientation orientation) {
        return new GradientDrawable(orientation, new int[] {colorFrom, colorTo});
    }

    public static GradientDrawable createRound(int colorFrom, int colorTo, int cr) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{colorFrom, colorTo});
        // The int radius is widened to the float pixel value that setCornerRadius expects, and it
        // applies the same radius to every corner.
        drawable.setCornerRadius(cr);
        return drawable;
    }

    public static GradientDrawable create(String colorFrom, String colorTo) {
        int C1 = Color.parseColor(colorFrom);
        int C2 = Color.parseColor(colorTo);
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {C1, C2});
    }

}
