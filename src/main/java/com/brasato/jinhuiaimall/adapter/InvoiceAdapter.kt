/*
 * Lists invoices that can be picked, one Invoice per row of layout_invoice_item, showing order_sn,
 * the amount and a choice marker. Selection lives in each item's isChoose flag rather than in the
 * adapter, so the owner changes the flag and binds the row again to update the marker.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.cons.utils.StringUtil
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.Invoice

class InvoiceAdapter : BaseMoreDataAdapter<Invoice>(){
    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_invoice_item
    }

    private inner class ViewHolder(view: View) : BaseHolder<Invoice>(view){

        val iv_choose: ImageView = view.findViewById(R.id.iv_choose)
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_price: TextView = view.findViewById(R.id.tv_price)
        init {
            view.setOnClickListener{
                onItemClickListener2.onItemClick(view, layoutPosition)
            }
            view.setOnLongClickListener{
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                false
            }
        }
        override fun setData(data: Invoice) {
            tv_name.text = data.order_sn
            // The text is whatever StringUtil.doubleto2 returns for pay_amount, turned into a
            // string.
            tv_price.text = StringUtil.doubleto2(data.pay_amount).toString()
            // This is set on every bind, so a recycled holder cannot carry another row's selected
            // state.
            iv_choose.isSelected = data.isChoose
        }
    }

}
