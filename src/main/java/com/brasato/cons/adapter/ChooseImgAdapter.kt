/*
 * Binds image path strings to list items, treating an entry equal to AppCache.add_img as an add
 * tile instead of an image to load. Tapping an item calls onItemClick, and tapping its delete icon
 * calls onItemLongClick on the same listener; both pass the holder's current layout position.
 */
package com.brasato.cons.adapter

import android.view.View
import android.widget.ImageView
import com.brasato.cons.R
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.utils.glide.GlideUtils

class ChooseImgAdapter : BaseMoreDataAdapter<String>() {

    override fun getItemLayoutId(): Int {
        return R.layout.layout_choose_img_item
    }

    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    private inner class ViewHolder(view: View) : BaseHolder<String>(view) {
        val iv_img = view.findViewById(R.id.iv_img) as ImageView
        val iv_delete = view.findViewById(R.id.iv_delete) as ImageView

        init {
            view.setOnClickListener {
                onItemClickListener2.onItemClick(view, layoutPosition)
            }
            // Delete taps reuse the long-click callback, so listeners of this adapter receive
            // deletions there.
            iv_delete.setOnClickListener {
                onItemClickListener2.onItemLongClick(iv_delete, layoutPosition)
            }
        }

        override fun setData(data: String) {
            if (data != AppCache.add_img) {
                // While a real path loads, the add icon serves as its placeholder.
                GlideUtils.getInstance().loadImage(iv_img, data, R.mipmap.ic_add_img, AppCache.normal, iv_img.context)
                iv_delete.visibility = View.VISIBLE
            }else{
                GlideUtils.getInstance().loadResourceImage(iv_img,R.mipmap.ic_add_img, AppCache.normal, iv_img.context)
                iv_delete.visibility = View.GONE
            }
        }
    }
}
