package com.brasato.cons.utils

import android.content.Context

object Dp2PxUtil {

    /**
     * dp to pixels at the context's screen density, rounded to the nearest pixel.
     */
    fun dip2px(context: Context?, dpValue: Float): Int {
        val scale = (context ?: return dpValue.toInt()).resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
