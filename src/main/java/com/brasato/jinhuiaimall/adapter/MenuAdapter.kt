/*
 * Shows menu entries as an icon with a label. The icon is loaded from the entry's label_image
 * through GlideUtils and the text comes from label_name. Taps and long presses report the row
 * position to onItemClickListener2.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.utils.glide.GlideUtils
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.Menu

class MenuAdapter : BaseMoreDataAdapter<Menu>() {

    override fun getItemLayoutId(): Int {
        return R.layout.layout_menu_item
    }

    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    private inner class ViewHolder(view: View) : BaseHolder<Menu>(view) {

        val iv_img: ImageView
        val tv_name: TextView

        init {
            iv_img = view.findViewById(R.id.iv_img)
            tv_name = view.findViewById(R.id.tv_name)
            // The position is read at tap time, so a reused holder reports the row it currently
            // shows.
            view.setOnClickListener {
                val position= layoutPosition
                onItemClickListener2.onItemClick(view,position)
            }

            view.setOnLongClickListener {
                val position= layoutPosition
                onItemClickListener2.onItemLongClick(view,position)
                false
            }
        }

        /**
         * 绑定数据
         */
        override fun setData(data: Menu) {
            // The load uses the ImageView's own context, and AppCache.normal is passed along
            // unchanged with the label_image value.
            GlideUtils.getInstance().loadImage(iv_img,data.label_image,AppCache.normal,iv_img.context)
            tv_name.text=data.label_name
        }

    }
}
