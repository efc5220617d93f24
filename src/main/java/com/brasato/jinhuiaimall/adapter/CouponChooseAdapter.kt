/*
 * Lists coupons to choose from, each row with a selection icon, the price, a minimum-spend
 * condition and a validity period. Clicks and long clicks go to onItemClickListener2 with the row
 * position. The selected look comes only from each Coupon's isChoose, so changing the choice means
 * updating that flag and binding the rows again.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.Coupon

class CouponChooseAdapter: BaseMoreDataAdapter<Coupon>() {
    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    private inner class ViewHolder(itemView: View): BaseHolder<Coupon>(itemView) {
        val iv_choose: ImageView = itemView.findViewById<ImageView>(R.id.iv_choose)
        val tv_price: TextView = itemView.findViewById<TextView>(R.id.tv_price)
        val tv_price_bom: TextView = itemView.findViewById<TextView>(R.id.tv_price_bom)
        val tv_time: TextView = itemView.findViewById<TextView>(R.id.tv_time);


        init {
            itemView.setOnClickListener {
                this@CouponChooseAdapter.onItemClickListener2.onItemClick(itemView,layoutPosition)
            }
            itemView.setOnLongClickListener {
                this@CouponChooseAdapter.onItemClickListener2.onItemLongClick(itemView,layoutPosition)
                false
            }
        }

        override fun setData(data: Coupon) {
            // The value is set on every bind, true or false, so a recycled row never keeps the
            // previous coupon's selection.
            iv_choose.isSelected = data.isChoose
            tv_price.text = data.price
            tv_price_bom.text = "满"+data.full_use+"元可用"
            // Start and end dates are shown as stored, joined by a hyphen with no formatting.
            tv_time.text = "有效期："+data.start_date+"-"+data.end_date
        }
    }
    override fun getItemLayoutId():Int {
        return R.layout.layout_coupon_choose_item
    }
}
