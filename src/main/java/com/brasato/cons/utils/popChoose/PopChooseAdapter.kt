/*
 * Adapter for a list of PopChooseBean rows that all use one item layout and show only each bean's
 * name. Clicks and long clicks on a row go to the base adapter's onItemClickListener2, together
 * with the row's layout position. PopChooseShow sets that listener before it adds any data.
 */
package com.brasato.cons.utils.popChoose

import android.view.View
import android.widget.TextView
import com.brasato.cons.R
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter

class PopChooseAdapter : BaseMoreDataAdapter<PopChooseBean>() {

    override fun getItemLayoutId(): Int {
        return R.layout.layout_pop_choose_type_item
    }

    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    private inner class ViewHolder(itemView: View) : BaseHolder<PopChooseBean>(itemView) {
        val tv_name: TextView = itemView.findViewById<View>(R.id.tv_name) as TextView

        init {
            itemView.setOnClickListener {
                onItemClickListener2.onItemClick(itemView, layoutPosition)
            }
            itemView.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(itemView, layoutPosition)
                // Returning true consumes the long press, so an ordinary click does not also fire
                // for the same touch.
                true
            }
        }

        override fun setData(data: PopChooseBean) {
            tv_name.text = data.name
        }
    }
}
