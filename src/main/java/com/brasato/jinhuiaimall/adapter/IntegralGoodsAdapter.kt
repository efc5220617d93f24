/*
 * Binds each IntegralGoods item into a row of layout_integral_goods_item for BaseMoreDataAdapter.
 * getHolder wraps each inflated row in a ViewHolder, which looks up its image and two text views
 * once, then fills them in setData each time the row is bound. Clicks and long clicks are passed
 * to onItemClickListener2 with the row's current layoutPosition.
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
import com.brasato.jinhuiaimall.entity.IntegralGoods

class IntegralGoodsAdapter : BaseMoreDataAdapter<IntegralGoods>() {

    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_integral_goods_item
    }

    private inner class ViewHolder(view: View) : BaseHolder<IntegralGoods>(view){
        val iv_img: ImageView = view.findViewById(R.id.iv_img)
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_price: TextView = view.findViewById(R.id.tv_price)
        init {
            view.setOnClickListener {
                onItemClickListener2.onItemClick(view, layoutPosition)
            }
            view.setOnLongClickListener{
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                // Returning false leaves the long press unconsumed, so lifting the finger can
                // still deliver onItemClick after onItemLongClick.
                false
            }
        }

        override fun setData(data: IntegralGoods) {
            GlideUtils.getInstance().loadImage(iv_img, data.image, AppCache.normal, iv_img.context)
            tv_name.text = data.name
            tv_price.text = data.score
        }
    }
}
