/*
 * A three-column grid layout manager for return images that keeps vertical scrolling enabled.
 */
package com.brasato.jinhuiaimall.activity

import android.content.Context

import com.brasato.cons.view.Recycler.FullyGridLayoutManager

class ReturnImgGridLayoutManager(context: Context?) : FullyGridLayoutManager(context, 3) {

    override fun canScrollVertically(): Boolean {
        return true
    }

}
