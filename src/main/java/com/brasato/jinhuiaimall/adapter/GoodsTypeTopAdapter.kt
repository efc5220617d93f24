/*
 * Binds GoodsType items into layout_type_top_text rows: the name goes to tv_type and its selected
 * state comes from isChoose. Taps and long presses are reported with layoutPosition to the
 * inherited onItemClickListener2.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.TextView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.GoodsType

class GoodsTypeTopAdapter : BaseMoreDataAdapter<GoodsType>() {


    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_type_top_text
    }


    private inner class ViewHolder(view: View) : BaseHolder<GoodsType>(view) {

        val tv_type: TextView = view.findViewById(R.id.tv_type)

        init {
            view.setOnClickListener { view ->
                onItemClickListener2.onItemClick(view, layoutPosition)
            }

            view.setOnLongClickListener { view ->
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                // Returning false leaves the long press unconsumed.
                return@setOnLongClickListener false
            }
        }

        override fun setData(data: GoodsType) {
            tv_type.text = data.name
            // isSelected changes only on bind, so a changed isChoose needs that row rebound to
            // show up.
            tv_type.isSelected = data.isChoose
        }

    }
}
