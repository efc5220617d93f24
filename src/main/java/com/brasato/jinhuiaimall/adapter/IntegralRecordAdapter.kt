/*
 * Lists integral records as rows of remark, time and amount, and puts the same prefix string in
 * front of every amount. The owner sets the prefix through setType or current_type, and each bind
 * joins it to bill_money.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.TextView

import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.IntegralRecord

class IntegralRecordAdapter : BaseMoreDataAdapter<IntegralRecord>() {
    // Prefix shown before each amount
    var current_type = ""
    /**
     * Only rows bound after this call pick up the new prefix. Rows already on screen keep the old
     * text until the adapter binds them again.
     */
    fun setType(type: String){
        current_type = type
    }

    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_integrel_item
    }

    private inner class ViewHolder(view: View) : BaseHolder<IntegralRecord>(view) {
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_time: TextView = view.findViewById(R.id.tv_time)
        val tv_money: TextView = view.findViewById(R.id.tv_money)

        init {
            view.setOnClickListener {
                onItemClickListener2.onItemClick(view, layoutPosition)
            }
            view.setOnLongClickListener{
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                false
            }
        }

        override fun setData(data: IntegralRecord) {
            tv_name.text = data.remark
            tv_time.text = data.create_time
            val bill_money = data.bill_money
            // With current_type "+" and bill_money 20 the row shows "+20". With the default empty
            // prefix it shows just "20".
            tv_money.text = current_type + bill_money
        }
    }

}
