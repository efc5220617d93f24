/*
 * Provides colour helpers: a colour with a replaced alpha channel, view backgrounds built as a
 * gradient from one colour string at two alpha levels, and a parsed colour with a resource
 * fallback.
 */
package com.brasato.jinhuiaimall.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View

import com.brasato.cons.utils.Dp2PxUtil

object ColorUtils {


    /**
     * Clamps alpha to 0..1 before scaling to 0..255 and keeps only the RGB bits of baseColor. For
     * example, 0.5 with 0xFF336699 gives 127 (0x7F), so the result is 0x7F336699; 1.2 clamps to
     * 255. Adding works like OR here because alpha and RGB bits never overlap.
     */
    fun getColorWithAlpha(alpha: Float, baseColor: Int): Int {
        val a = 255.coerceAtMost(0.coerceAtLeast((alpha * 255).toInt())) shl 24
        val rgb = 0x00ffffff and baseColor
        return a + rgb;
    }

    /**
     * An empty string leaves the background unchanged. An invalid string makes Color.parseColor
     * throw IllegalArgumentException, which is not caught. The gradient runs from the colour fully
     * opaque to the same RGB fully transparent.
     */
    fun updateBgColorAlpha(colorStr: String, view: View) {
        if (TextUtils.isEmpty(colorStr)) {
            return
        }
        val startColor = Color.argb(
            255,
            Color.red(Color.parseColor(colorStr)),
            Color.green(Color.parseColor(colorStr)),
            Color.blue(Color.parseColor(colorStr))
        )
        view.background = GradientDrawableUtils.create(
            startColor,
            Color.argb(
                0,
                Color.red(Color.parseColor(colorStr)),
                Color.green(Color.parseColor(colorStr)),
                Color.blue(Color.parseColor(colorStr))
            )
        )
    }

    fun updateBgColorAlpha(colorStr: String, view: View, orientation: GradientDrawable.Orientation) {
        if (TextUtils.isEmpty(colorStr)) {
            return
        }
        val startColor = Color.argb(
            255,
            Color.red(Color.parseColor(colorStr)),
            Color.green(Color.parseColor(colorStr)),
            Color.blue(Color.parseColor(colorStr))
        )
        view.background = GradientDrawableUtils.create(
            startColor,
            Color.argb(
                0,
                Color.red(Color.parseColor(colorStr)),
                Color.green(Color.parseColor(colorStr)),
                Color.blue(Color.parseColor(colorStr))
            ),orientation
        )
    }

    /**
     * argb1 and argb2 are the alpha values (0..255) for the start and end colours; both share the
     * RGB of colorStr.
     */
    fun updateBgColorAlpha(colorStr: String, argb1:Int, argb2:Int, view: View, orientation: GradientDrawable.Orientation) {
        if (TextUtils.isEmpty(colorStr)) {
            return
        }
        val startColor = Color.argb(
            argb1,
            Color.red(Color.parseColor(colorStr)),
            Color.green(Color.parseColor(colorStr)),
            Color.blue(Color.parseColor(colorStr))
        )
        view.background = GradientDrawableUtils.create(
            startColor,
            Color.argb(
                argb2,
                Color.red(Color.parseColor(colorStr)),
                Color.green(Color.parseColor(colorStr)),
                Color.blue(Color.parseColor(colorStr))
            ),orientation
        )
    }

    //渐变色 带圆角
    fun updateRoundBgColorAlpha(colorStr: String, view: View, roundDp:Float) {
        if (TextUtils.isEmpty(colorStr)) {
            return
        }
        val startColor = Color.argb(
            255,
            Color.red(Color.parseColor(colorStr)),
            Color.green(Color.parseColor(colorStr)),
            Color.blue(Color.parseColor(colorStr))
        )
        // The corner radius is given in dp and converted to pixels using the view's own context
        // before building the drawable.
        view.background = GradientDrawableUtils.createRound(
            startColor,
            Color.argb(
                0,
                Color.red(Color.parseColor(colorStr)),
                Color.green(Color.parseColor(colorStr)),
                Color.blue(Color.parseColor(colorStr))
            ), Dp2PxUtil.dip2px(view.context, roundDp)
        )
    }

    /**
     * Null, empty or unparseable strings all fall through to the resource colour, because parse
     * errors are swallowed.
     */
    fun replaceColor(colorStr: String?, colorRes:Int, context: Context): Int{
        try {
            if (!TextUtils.isEmpty(colorStr))
                return Color.parseColor(colorStr)
        } catch (e:Exception){ }
        return context.resources.getColor(colorRes)
    }
}
