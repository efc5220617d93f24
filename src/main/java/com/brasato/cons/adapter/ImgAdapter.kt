/*
 * Shows a list of image path strings, one image per item, loaded through GlideUtils. Each item
 * reports taps to onItemClick and long presses to onItemLongClick of the shared listener, passing
 * the holder's layout position at the time of the event.
 */
package com.brasato.cons.adapter

import android.view.View
import android.widget.ImageView
import com.brasato.cons.R
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.utils.glide.GlideUtils

class ImgAdapter : BaseMoreDataAdapter<String>() {

    override fun getItemLayoutId(): Int {
        return R.layout.layout_img_item
    }

    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    private inner class ViewHolder(view: View) : BaseHolder<String>(view) {
        val iv_img = view.findViewById(R.id.iv_img) as ImageView

        init {
            view.setOnClickListener {
                onItemClickListener2.onItemClick(view, layoutPosition)
            }
            view.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                // Returning true consumes the long press, so onItemClick does not also fire
                // when the finger lifts.
                true
            }
        }

        override fun setData(data: String) {
            // Unlike ChooseImgAdapter, no placeholder resource is passed and no add-tile sentinel
            // is checked.
            GlideUtils.getInstance().loadImage(iv_img, data, AppCache.normal, iv_img.context)
        }
    }
}
