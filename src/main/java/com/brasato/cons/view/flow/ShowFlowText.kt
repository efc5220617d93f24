/*
 * Rebuilds a FlowLayout as a row of small tag labels, one TextView per string in options, in list
 * order. The margins of 6 by 3 dp and the padding of 6 by 1 dp are converted to pixels with
 * Dp2PxUtil, so the spacing scales with screen density.
 */
package com.brasato.cons.view.flow

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.brasato.cons.R
import com.brasato.cons.utils.Dp2PxUtil

class ShowFlowText {

    fun showText(context: Context ,  view_flow : FlowLayout , options : List<String>){
        // Clears earlier tags so repeated calls replace the labels instead of appending; an empty
        // list leaves the layout empty.
        view_flow.removeAllViews()
        for (i in 0 until options.size) {

            val option = options[i]
            val tv = TextView(context)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.setMargins(Dp2PxUtil.dip2px(context, 6f), Dp2PxUtil.dip2px(context, 3f), Dp2PxUtil.dip2px(context, 6f), Dp2PxUtil.dip2px(context, 3f))
            tv.layoutParams = params
            tv.setBackgroundResource(R.drawable.shap_bg_flow)
            tv.gravity = Gravity.CENTER
            tv.setPadding(
                Dp2PxUtil.dip2px(context, 6f),
                Dp2PxUtil.dip2px(context, 1f),
                Dp2PxUtil.dip2px(context, 6f),
                Dp2PxUtil.dip2px(context, 1f)
            )
            tv.textSize = 12f
            tv.setTextColor(Color.parseColor("#9B9CD8"))
            tv.text = option
            view_flow.addView(tv)
        }
    }
}
