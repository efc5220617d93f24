/*
 * Binds GoodsKill items to rows built from layout_goods_kill_home_item, showing image, name, a
 * labelled seckill price and a struck-through original price. Unlike GoodsKillAdapter, it shows
 * prices whatever the login state. The init block wires row taps and long presses to
 * onItemClickListener2 at the layout position.
 */
package com.brasato.jinhuiaimall.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.utils.glide.GlideUtils
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.GoodsKill

class GoodsKillHomeAdapter : BaseMoreDataAdapter<GoodsKill>() {
    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_goods_kill_home_item
    }

    private inner class ViewHolder(view: View) : BaseHolder<GoodsKill>(
        view
    ) {
        val iv_img: ImageView
        val tv_name: TextView
        val tv_price: TextView
        val tv_price_old: TextView

        override fun setData(data: GoodsKill) {
            // This loader call also passes the ic_default mipmap along with AppCache.normal.
            GlideUtils.getInstance().loadImage(iv_img, data.cover_image, R.mipmap.ic_default, AppCache.normal, iv_img.context)
            tv_name.text = data.product_name
            // A seckill_price of 9.9 reads 秒杀价￥9.9.
            tv_price.text = "秒杀价￥" + data.seckill_price
            tv_price_old.text = "原价￥" + data.org_price
            // Strike through the original price
            tv_price_old.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }

        /**
         * Views are looked up once here; setData only reassigns their contents.
         */
        init {
            iv_img = view.findViewById(R.id.iv_img)
            tv_name = view.findViewById(R.id.tv_name)
            tv_price = view.findViewById(R.id.tv_price)
            tv_price_old = view.findViewById(R.id.tv_price_old)
            view.setOnClickListener { onItemClickListener2.onItemClick(view, layoutPosition) }
            view.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                // Returning false leaves the long press unconsumed.
                false
            }
        }
    }


}
