/*
 * Binds WalletRecord entries to rows with a name, time and price, and prefixes each price with the
 * adapter-wide current_type string. setData picks one of two ways to fill the name and price,
 * depending on whether bill_money is present. Clicks and long clicks go, with the click-time
 * position, to the base adapter's onItemClickListener2.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.TextView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.WalletRecord

class WalletRecordAdapter : BaseMoreDataAdapter<WalletRecord>() {

    /**
     * Starts empty, so prices carry no prefix until setType is called. setType only stores the
     * value, so rows already bound keep their old text until they are bound again.
     */
    var current_type = ""
    fun setType(type: String) {
        current_type = type
    }

    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_wallet_record_item
    }

    private inner class ViewHolder(view: View) : BaseHolder<WalletRecord>(view) {
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_time: TextView = view.findViewById(R.id.tv_time)
        val tv_price: TextView = view.findViewById(R.id.tv_price)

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

        override fun setData(data: WalletRecord) {
            tv_time.text = data.create_time
            // Example: with bill_money null, status "refuse", money "50" and current_type "-", the
            // name becomes 审核拒绝 and the price becomes -￥50.
            if (data.bill_money.isNullOrEmpty()) {
                tv_price.text = current_type + "￥" + data.money
                // Any other status clears the name, so a recycled view keeps no previous row's name.
                when (data.status) {
                    "accept" -> tv_name.text = "审核通过"
                    "refuse" -> tv_name.text = "审核拒绝"
                    "done" -> tv_name.text = "已转账"
                    "wait" -> tv_name.text = "待审核"
                    else -> tv_name.text = ""
                }
            }else{
                tv_name.text = data.remark
                tv_price.text = current_type + "￥" + data.bill_money
            }


        }
    }
}
