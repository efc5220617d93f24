/*
 * Fills a LinearLayout with a row of star icons, where the first star icons are filled and the
 * rest are empty, sized in dp. The short overload uses 24 by 24 dp, and both overloads delegate to
 * setStarAll.
 */
package com.brasato.cons.utils

import android.widget.ImageView
import android.widget.LinearLayout
import com.brasato.cons.R

object StarShow {
    fun setStar(lly_star: LinearLayout, star_all: Int, star: Int) {
        setStarAll(lly_star, star_all, star, (24).toFloat(), (24).toFloat())
    }

    fun setStar(lly_star: LinearLayout, star_all: Int, star: Int, width: Float, height: Float) {
        setStarAll(lly_star, star_all, star, width, height)
    }

    /**
     * 设置星星显示
     * @param lly_star 星星显示layout
     *
     * @param star_all   最大星星数量
     *
     * @param star       显示为选中的星星数量
     */
    fun setStarAll(lly_star: LinearLayout, star_all: Int, star: Int, width: Float, height: Float) {
        // Clearing first makes repeated calls replace the row instead of appending to it.
        lly_star.removeAllViews()
        val context = lly_star.context
        for (i in 1..star_all) {
            val imageView = ImageView(context)
            val params = LinearLayout.LayoutParams(Dp2PxUtil.dip2px(context, width),
                    Dp2PxUtil.dip2px(context, height))
            params.setMargins(Dp2PxUtil.dip2px(context, 2f), 0, Dp2PxUtil.dip2px(context, 2f), 0)
            imageView.layoutParams = params
            // Example: star_all 5 and star 3 give three filled icons followed by two empty ones. A
            // star of zero or less leaves every icon empty, and a star_all below 1 adds no icons.
            if (i <= star) {
                imageView.setImageResource(R.mipmap.ic_star_true)
            } else {
                imageView.setImageResource(R.mipmap.ic_star_false)
            }
            lly_star.addView(imageView)
        }
    }
}
