/*
 * Shows each GoodsType as an image and a name. The image comes from data.image and is loaded
 * through GlideUtils with AppCache.normal. Taps and long presses on the whole row are reported,
 * with layoutPosition, to the inherited onItemClickListener2.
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
import com.brasato.jinhuiaimall.entity.GoodsType

class GoodsTypeTwoAdapter : BaseMoreDataAdapter<GoodsType>() {


    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_type_two_text
    }


    private inner class ViewHolder(view: View) : BaseHolder<GoodsType>(view) {

        val iv_img: ImageView = view.findViewById(R.id.iv_img)
        val tv_name: TextView = view.findViewById(R.id.tv_name)

        init {
            // The click listener sits on the whole row rather than only on the image, so a tap
            // anywhere in the row reports its position.
            view.setOnClickListener { view ->
                onItemClickListener2.onItemClick(view, layoutPosition)
            }

            view.setOnLongClickListener { view ->
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                return@setOnLongClickListener false
            }
        }

        override fun setData(data: GoodsType) {
            // The load runs on every bind, so a recycled holder's image is replaced by the current
            // item's image.
            GlideUtils.getInstance().loadImage(iv_img,data.image, AppCache.normal,iv_img.context)
            tv_name.text = data.name
        }

    }
}
