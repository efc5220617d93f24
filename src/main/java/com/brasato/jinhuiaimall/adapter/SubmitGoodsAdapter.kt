/*
 * Binds ShoppingCar entries to rows of layout_submit_goods_item, showing image, name, norm,
 * factory, sale and unit prices, count and a row total. ViewHolder finds its views once when it is
 * created. It forwards clicks to the base class's onItemClickListener2, and setData refills every
 * view on each bind.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.utils.DoubleUtil
import com.brasato.cons.utils.StringUtil
import com.brasato.cons.utils.glide.GlideUtils
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.ShoppingCar

class SubmitGoodsAdapter : BaseMoreDataAdapter<ShoppingCar>() {
    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_submit_goods_item
    }

    private inner class ViewHolder(view: View) : BaseHolder<ShoppingCar>(view) {
        val iv_img: ImageView = view.findViewById(R.id.iv_img)
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_option: TextView = view.findViewById(R.id.tv_option)
        val tv_money: TextView = view.findViewById(R.id.tv_money)
        val tv_number: TextView = view.findViewById(R.id.tv_number)
        val tv_number_all: TextView = view.findViewById(R.id.tv_number_all)
        val tv_all_money: TextView = view.findViewById(R.id.tv_all_money)
        val tv_company: TextView = view.findViewById(R.id.tv_company)
        val tv_money_sale: TextView = view.findViewById(R.id.tv_money_sale)

        /**
         * Listeners are set once per holder, but layoutPosition is read inside each lambda, so a
         * click reports the row's position at the moment of the click rather than where the holder
         * was first bound.
         */
        init {
            view.setOnClickListener {
                val layoutPosition = layoutPosition
                onItemClickListener2.onItemClick(view, layoutPosition)
            }
            view.setOnLongClickListener {
                val layoutPosition = layoutPosition
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                // Returning false marks the long click as not consumed by this listener.
                false
            }
        }

        override fun setData(data: ShoppingCar) {
            val context = iv_img.context
            GlideUtils.getInstance().loadImage(iv_img, data.cover_image, AppCache.normal, context)
            tv_name.text = data.product_name
            tv_option.text = data.norm
            tv_company.text = data.factory
            // sale_price is concatenated as it is, while price and the row total below go through
            // StringUtil.doubleto2.
            tv_money_sale.text = "￥" + data.sale_price
            tv_money.text = StringUtil.doubleto2(data.price).toString()
            tv_number.text = "x" + data.count
            tv_number_all.text = "数量：" + data.count
            // The row total combines price and count, with count converted to Float, through
            // DoubleUtil.mul, then passes through StringUtil.doubleto2 like the unit price.
            tv_all_money.text = StringUtil.doubleto2(DoubleUtil.mul(data.price, data.count.toFloat())).toString()
        }
    }
}
