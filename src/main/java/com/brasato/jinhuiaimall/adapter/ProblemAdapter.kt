/*
 * Shows a list of Problem entries as rows that display only the title. Taps and long presses go to
 * onItemClickListener2 from the base adapter, which receives the row view and its layout position.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.TextView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.Problem

class ProblemAdapter : BaseMoreDataAdapter<Problem>() {
    override fun getHolder(itemView: View): BaseHolder<Problem> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_problem_item
    }

    private inner class ViewHolder internal constructor(view: View) : BaseHolder<Problem>(view) {
        val tv_content: TextView

        init {
            tv_content = view.findViewById<View>(R.id.tv_content) as TextView
            // The position is read when the tap happens, not when the holder is built, so a
            // recycled holder reports the row it shows now. The long-press handler returns false,
            // which marks the event as not consumed.
            view.setOnClickListener(View.OnClickListener { onItemClickListener2.onItemClick(view, layoutPosition) })
            view.setOnLongClickListener(View.OnLongClickListener {
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                false
            })
        }

        override fun setData(data: Problem) {
            tv_content.text = data.title
        }
    }
}
