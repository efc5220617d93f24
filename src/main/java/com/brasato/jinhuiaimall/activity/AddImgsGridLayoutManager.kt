/*
 * A three-column grid layout manager that reports it cannot scroll vertically, so its RecyclerView
 * never scrolls up or down.
 */
package com.brasato.jinhuiaimall.activity

import android.content.Context

import com.brasato.cons.view.Recycler.FullyGridLayoutManager

class AddImgsGridLayoutManager(context: Context?) : FullyGridLayoutManager(context, 3) {

    override fun canScrollVertically(): Boolean {
        return false
    }

}
