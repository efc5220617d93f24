/*
 * Renders goods categories as text tabs whose look follows each item's isChoose flag, and passes
 * taps and long presses on to onItemClickListener2 with the current position. To change the
 * selected tab, update isChoose in the data and rebind, because setData is the only place the
 * styling is applied.
 */
package com.brasato.jinhuiaimall.adapter.old

import android.view.View
import android.widget.TextView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.GoodsType

class HomeTypeAdapter : BaseMoreDataAdapter<GoodsType>() {

    override fun getItemLayoutId(): Int {
        return R.layout.layout_home_type_item
    }

    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    private inner class ViewHolder(view: View) : BaseHolder<GoodsType>(view) {

        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val view_line: View = view.findViewById(R.id.view_line)

        init {
            view.setOnClickListener {
                onItemClickListener2.onItemClick(view, layoutPosition)
            }
            view.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                false
            }
        }

        override fun setData(data: GoodsType) {
            tv_name.text = data.name
            tv_name.isSelected = data.isChoose
            if (data.isChoose) {
                view_line.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the underline's space, so selecting a tab does
                // not shift the row's layout.
                view_line.visibility = View.INVISIBLE
            }
            if (data.isChoose) {
                tv_name.textSize = 22f
            } else {
                tv_name.textSize = 16f
            }
        }
    }
}
