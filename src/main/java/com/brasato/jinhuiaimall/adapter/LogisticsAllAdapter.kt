/*
 * Lists shipments as rows that show only the tracking number, passing taps and long presses on a
 * row to onItemClickListener2 with the row position.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.TextView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.LogisticsInfoAll

class LogisticsAllAdapter : BaseMoreDataAdapter<LogisticsInfoAll>() {

    override fun getItemLayoutId(): Int {
        return R.layout.layout_logistics_all_item
    }

    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    private inner class ViewHolder(view: View) : BaseHolder<LogisticsInfoAll>(view) {

        val tv_content: TextView

        init {
            tv_content = view.findViewById(R.id.tv_content)
            view.setOnClickListener {
                val position= layoutPosition
                onItemClickListener2.onItemClick(view,position)
            }
            view.setOnLongClickListener {
                val position= layoutPosition
                onItemClickListener2.onItemLongClick(view,position)
                // Returning false leaves the long press unconsumed, so the ordinary click may
                // follow it.
                false
            }
        }

        override fun setData(data: LogisticsInfoAll) {
            // Puts the Chinese label for "tracking number" before express_num; no other field of
            // the entry is shown.
            tv_content.text = "快递单号："+data.express_num
        }

    }
}
