/*
 * Shows each GoodsType as a single text row whose selected state follows isChoose. Taps and long
 * presses on the row are forwarded, with the row's position, to the inherited
 * onItemClickListener2.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.TextView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.GoodsType

class GoodsTypeOneAdapter : BaseMoreDataAdapter<GoodsType>() {


    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_type_one_text
    }


    private inner class ViewHolder(view: View) : BaseHolder<GoodsType>(view) {

        val tv_type: TextView = view.findViewById(R.id.tv_type)

        init {
            // The lambda parameter shadows the constructor's view and is the clicked view.
            // layoutPosition is read at click time.
            view.setOnClickListener { view ->
                onItemClickListener2.onItemClick(view, layoutPosition)
            }

            view.setOnLongClickListener { view ->
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                return@setOnLongClickListener false
            }
        }

        override fun setData(data: GoodsType) {
            tv_type.text = data.name
            // Selection is refreshed only when setData runs, so after isChoose changes that row
            // must be rebound before the new state shows.
            tv_type.isSelected = data.isChoose
        }

    }
}
