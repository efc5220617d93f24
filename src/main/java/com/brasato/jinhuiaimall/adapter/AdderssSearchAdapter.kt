/*
 * Lists AMap address suggestions: each row shows a Tip's name as the title and its district
 * followed by its address on the second line. Tapping a row sends the row's position to the
 * adapter's onItemClickListener2.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.TextView

import com.amap.api.services.help.Tip
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.jinhuiaimall.R

class AdderssSearchAdapter:BaseMoreDataAdapter<Tip>() {
    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    private inner class ViewHolder(itemView:View): BaseHolder<Tip>(itemView) {
        val tv_title: TextView = itemView.findViewById<TextView>(R.id.tv_title)
        val tv_address: TextView = itemView.findViewById<TextView>(R.id.tv_address)


        init {
            itemView.setOnClickListener {
                // layoutPosition is read when the tap happens, not when the holder is built, so a
                // recycled holder reports the row it shows at that moment.
                this@AdderssSearchAdapter.onItemClickListener2.onItemClick(itemView,layoutPosition)
            }
        }

        override fun setData(data: Tip) {
            tv_title.text = data?.name
            // District and address are joined with no separator, and a null part is printed by the
            // template as the text null.
            tv_address.text = """${data.district}${data.address}"""
        }
    }
    override fun getItemLayoutId():Int {
        return R.layout.layout_address_search_item
    }
}
