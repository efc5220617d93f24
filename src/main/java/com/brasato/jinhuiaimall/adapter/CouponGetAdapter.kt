/*
 * Binds rows of claimable coupons. The base adapter inflates the item layout and wraps each row in
 * a ViewHolder, and setData fills in the price, the minimum-spend line and the validity range from
 * a Coupon.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.TextView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.Coupon

class CouponGetAdapter : BaseMoreDataAdapter<Coupon>() {


    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_coupon_get_item
    }

    /**
     * Click wiring runs once per holder in init. Only the get button fires onItemClick. A long
     * press anywhere on the row fires onItemLongClick and returns false, which leaves the press
     * unconsumed.
     */
    private inner class ViewHolder(view: View) : BaseHolder<Coupon>(view) {
        val tv_price: TextView = view.findViewById(R.id.tv_price) as TextView
        val tv_price_bom: TextView = view.findViewById(R.id.tv_price_bom) as TextView
        val tv_time: TextView = view.findViewById(R.id.tv_time) as TextView
        val tv_get: TextView = view.findViewById(R.id.tv_get) as TextView

        init {
            tv_get.setOnClickListener {
                onItemClickListener2.onItemClick(tv_get, layoutPosition)
            }
            view.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                false
            }
        }

        override fun setData(data: Coupon) {
            tv_price.text = data.price
            // full_use is placed between fixed text, so a value of 100 shows as 满100元可用.
            tv_price_bom.text = "满" + data.full_use + "元可用"
            tv_time.text = "有效期：" + data.start_date + "-" + data.end_date
        }
    }

}
