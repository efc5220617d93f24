/*
 * Lists coupons and styles each row by its status. setData first restyles the stamp image and the
 * three price views from the status, then writes the price, the minimum spend and the validity
 * range. Taps and long presses on the whole row are forwarded to onItemClickListener2 with the
 * row's current layout position.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.Coupon

class CouponsAdapter : BaseMoreDataAdapter<Coupon>(){


    /**
     * itemView is declared nullable here but forced non-null, so a null view throws before any
     * holder is created.
     */
    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_coupon_item
    }

    private inner class ViewHolder(view: View) : BaseHolder<Coupon>(view) {
        val iv_img: ImageView = view.findViewById(R.id.iv_img) as ImageView
        val tv_price_tag: TextView = view.findViewById(R.id.tv_price_tag) as TextView
        val tv_price: TextView = view.findViewById(R.id.tv_price) as TextView
        val tv_price_bom: TextView = view.findViewById(R.id.tv_price_bom) as TextView
        val tv_time: TextView = view.findViewById(R.id.tv_time) as TextView

        init {
            view.setOnClickListener{
                onItemClickListener2.onItemClick(view, layoutPosition)
            }
            // Returning false leaves the long press unconsumed. Android can then still deliver the
            // ordinary click when the finger lifts, so both callbacks may fire for one press.
            view.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                false
            }
        }

        override fun setData(data: Coupon) {
            // "no_use" hides the stamp image and selects the three price views. "used" and
            // "out_date" each show their own stamp and deselect those views. Any other status
            // matches no branch, so this recycled holder keeps whatever image and selection an
            // earlier coupon left on it.
            when (data.status) {
                "no_use" -> {

                    iv_img.visibility = View.INVISIBLE
                    tv_price_tag.isSelected = true
                    tv_price.isSelected = true
                    tv_price_bom.isSelected = true
                }
                "used" -> {
                    iv_img.visibility = View.VISIBLE
                    iv_img.setImageResource(R.mipmap.ic_coupon_use_ed)
                    tv_price_tag.isSelected = false
                    tv_price.isSelected = false
                    tv_price_bom.isSelected = false

                }
                "out_date" -> {
                    iv_img.visibility = View.VISIBLE
                    iv_img.setImageResource(R.mipmap.ic_coupon_time_out)
                    tv_price_tag.isSelected = false
                    tv_price.isSelected = false
                    tv_price_bom.isSelected = false

                }
            }
            tv_price.text = data.price
            tv_price_bom.text = "满" + data.full_use + "元可用"
            tv_time.text = "有效期：" + data.start_date + "-" + data.end_date
        }
    }
}
