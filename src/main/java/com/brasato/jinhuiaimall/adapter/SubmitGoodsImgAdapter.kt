/*
 * Shows ShoppingCar entries as image-only rows from layout_submit_goods_img_item, loading
 * cover_image through GlideUtils with AppCache.normal on each bind. Its holder forwards clicks and
 * long clicks, with the position read at click time, to the base adapter's onItemClickListener2,
 * and returns false from long clicks.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.ImageView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.utils.glide.GlideUtils
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.ShoppingCar

class SubmitGoodsImgAdapter : BaseMoreDataAdapter<ShoppingCar>() {
    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_submit_goods_img_item
    }

    private inner class ViewHolder(view: View) : BaseHolder<ShoppingCar>(view) {
        val iv_img: ImageView = view.findViewById(R.id.iv_img)

        init {
            view.setOnClickListener {
                val layoutPosition = layoutPosition
                onItemClickListener2.onItemClick(view, layoutPosition)
            }
            view.setOnLongClickListener {
                val layoutPosition = layoutPosition
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                false
            }
        }

        /**
         * Only the image is bound; no other ShoppingCar field appears in this row.
         */
        override fun setData(data: ShoppingCar) {
            val context = iv_img.context
            GlideUtils.getInstance().loadImage(iv_img, data.cover_image, AppCache.normal, context)
        }
    }
}
