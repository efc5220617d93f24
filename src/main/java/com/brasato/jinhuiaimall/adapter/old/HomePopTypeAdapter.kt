/*
 * Shows goods categories as rows of an image above or beside a name, and passes taps and long
 * presses to the base adapter's onItemClickListener2 with the row's position. The base adapter
 * gets the layout and holder from getItemLayoutId and getHolder, then calls setData on each holder
 * to fill it.
 */
package com.brasato.jinhuiaimall.adapter.old

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.utils.glide.GlideUtils
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.GoodsType

class HomePopTypeAdapter : BaseMoreDataAdapter<GoodsType>() {

    override fun getItemLayoutId(): Int {
        return R.layout.layout_home_pop_type_item
    }

    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    private inner class ViewHolder(view: View) : BaseHolder<GoodsType>(view) {

        val iv_img: ImageView = view.findViewById(R.id.iv_img)
        val tv_name: TextView = view.findViewById(R.id.tv_name)

        init {
            view.setOnClickListener {
                // layoutPosition is read when the tap happens, not at bind time, so a recycled
                // holder reports the row it shows now.
                onItemClickListener2.onItemClick(view, layoutPosition)
            }
            view.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                false
            }
        }

        override fun setData(data: GoodsType) {
            GlideUtils.getInstance().loadImage(iv_img, data.image, AppCache.normal, iv_img.context)
            tv_name.text = data.name
        }
    }
}
