/*
 * Supplies the row layout and holder for goods listed in a shop, and forwards taps and long
 * presses to onItemClickListener2 with the row's layoutPosition as read at the moment of the
 * touch.
 */
package com.brasato.jinhuiaimall.adapter.old

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.Goods

class StoreGoodsAdapter : BaseMoreDataAdapter<Goods>() {

    override fun getItemLayoutId(): Int {
        return R.layout.layout_store_goods_item
    }

    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    private inner class ViewHolder(view: View) : BaseHolder<Goods>(view) {

        /**
         * These lookups happen once when the holder is created, so a recycled row repeats no
         * findViewById calls.
         */
        val iv_img: ImageView = view.findViewById(R.id.iv_img)
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_price: TextView = view.findViewById(R.id.tv_price)
        val tv_sales: TextView = view.findViewById(R.id.tv_sales)

        init {
            view.setOnClickListener {
                onItemClickListener2.onItemClick(view, layoutPosition)
            }
            view.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                false
            }
        }

        override fun setData(data: Goods) {
        }
    }
}
