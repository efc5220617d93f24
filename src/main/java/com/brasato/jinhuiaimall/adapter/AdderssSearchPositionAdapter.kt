/*
 * Lists AMap point-of-interest results: each row shows a PoiItem's title and a location line built
 * from province, city, adName and snippet. Tapping a row sends the holder's current layout
 * position to onItemClickListener2.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.TextView

import com.amap.api.services.core.PoiItem
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.jinhuiaimall.R

class AdderssSearchPositionAdapter:BaseMoreDataAdapter<PoiItem>() {
    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    private inner class ViewHolder(itemView:View): BaseHolder<PoiItem>(itemView) {
        val tv_title: TextView = itemView.findViewById<TextView>(R.id.tv_title)
        val tv_address: TextView = itemView.findViewById<TextView>(R.id.tv_address)


        init {
            itemView.setOnClickListener {
                this@AdderssSearchPositionAdapter.onItemClickListener2.onItemClick(itemView,layoutPosition)
            }
        }

        override fun setData(data: PoiItem) {
            tv_title.text = data?.title
            // The four parts are joined in this order with no separator, and any part that is null
            // is printed by the template as the text null.
            tv_address.text = """${data?.provinceName}${data?.cityName}${data?.adName}${data.snippet}"""
        }
    }
    override fun getItemLayoutId():Int {
        return R.layout.layout_address_search_item;
    }
}
