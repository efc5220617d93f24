/*
 * Shows the goods of an order being submitted as image-only items, one per ShoppingCar entry. Taps
 * and long presses are passed to onItemClickListener2 with the item position.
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

class OrderImgAdapter : BaseMoreDataAdapter<ShoppingCar>() {

    override fun getItemLayoutId(): Int {
        return R.layout.layout_submit_goods_img_item
    }

    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    private inner class ViewHolder(view: View) : BaseHolder<ShoppingCar>(view) {

        val iv_img: ImageView


        init {
            iv_img = view.findViewById(R.id.iv_img)
            view.setOnClickListener {
                val position= layoutPosition
                onItemClickListener2.onItemClick(view,position)
            }
            // Returning false leaves the long press unconsumed, so the ordinary click may also
            // fire on release.
            view.setOnLongClickListener {
                val position= layoutPosition
                onItemClickListener2.onItemLongClick(view,position)
                false
            }
        }

        override fun setData(data: ShoppingCar) {
            // Only cover_image is used, and each rebind starts a new GlideUtils load into the same
            // ImageView.
            GlideUtils.getInstance().loadImage(iv_img, data.cover_image,AppCache.normal,iv_img.context)
        }

    }
}
