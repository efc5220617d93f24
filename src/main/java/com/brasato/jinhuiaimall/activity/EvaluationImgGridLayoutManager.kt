/*
 * A three-column grid layout manager that keeps vertical scrolling enabled by returning true.
 */
package com.brasato.jinhuiaimall.activity

import android.content.Context

import com.brasato.cons.view.Recycler.FullyGridLayoutManager

class EvaluationImgGridLayoutManager(context: Context?) : FullyGridLayoutManager(context, 3) {
    override fun canScrollVertically(): Boolean {
        return true
    }

}
