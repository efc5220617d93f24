/*
 * Binds each GoodsParam to a row of the goods option layout, filling six text fields per item. Row
 * taps and long presses are forwarded with the holder's layoutPosition through
 * onItemClickListener2, which the base adapter supplies.
 */
package com.brasato.jinhuiaimall.utils.option

import android.view.View
import android.widget.TextView

import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.GoodsParam

/**
 * 类描述 商品属性列表适配器
 */
class GoodsOptionAdapter: BaseMoreDataAdapter<GoodsParam>() {
    override fun getItemLayoutId(): Int {
        return R.layout.layout_goods_option_item
    }

    override fun getHolder(itemView: View): BaseHolder<GoodsParam> = ViewHolder(itemView)

    private inner class ViewHolder(view: View): BaseHolder<GoodsParam>(view){
        val tv_company: TextView = view.findViewById(R.id.tv_company)
        val tv_code: TextView = view.findViewById(R.id.tv_code)
        val tv_number_all: TextView = view.findViewById(R.id.tv_number_all)
        val tv_number_one: TextView = view.findViewById(R.id.tv_number_one)
        val tv_number_goods: TextView = view.findViewById(R.id.tv_number_goods)
        val tv_time: TextView = view.findViewById(R.id.tv_time)
        init {
            view.setOnClickListener {
                // layoutPosition is read at click time, so it reflects where the row currently
                // sits after any list changes.
                var position = layoutPosition
                onItemClickListener2.onItemClick(view, position)
            }

            view.setOnLongClickListener {
                var position = layoutPosition
                onItemClickListener2.onItemLongClick(view, position)
                // Returning false reports the long press as not consumed.
                false
            }
        }

        override fun setData(data: GoodsParam) {
            tv_company.text  = data.factory
            tv_code.text  = data.approval_num
            // The amount and its unit are concatenated without a space, so unit_volume 10 and unit
            // "ml" show "10ml".
            tv_number_all.text  = "${data.unit_volume}${data.unit}"
            tv_number_one.text  = "${data.mid_sized_package}${data.unit}"
            // The string template turns stock into text whatever its declared type.
            tv_number_goods.text  = "${data.stock}"
            tv_time.text  = data.validity
        }
    }
}
