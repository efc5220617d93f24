/*
 * Lists issued invoices as rows of layout_invoice_record_item. Each row shows a fixed heading, the
 * company from the nested invoice_info, the fee and the creation time. Clicks and long presses
 * reach onItemClickListener2 with the row's layoutPosition.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.TextView

import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.InvoiceRecord

class InvoiceRecordAdapter : BaseMoreDataAdapter<InvoiceRecord>() {
    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_invoice_record_item
    }

    private inner class ViewHolder(view: View) : BaseHolder<InvoiceRecord>(view) {
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_content: TextView = view.findViewById(R.id.tv_content)
        val tv_price: TextView = view.findViewById(R.id.tv_price)
        val tv_time: TextView = view.findViewById(R.id.tv_time)

        init {
            view.setOnClickListener {
                onItemClickListener2.onItemClick(view, layoutPosition)
            }
            view.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                false
            }
        }

        override fun setData(data: InvoiceRecord) {
            // Every row gets the same constant heading. Only the three fields below come from the
            // record.
            tv_name.text = "企业单位"
            tv_content.text = data.invoice_info.company
            // The currency sign is added as plain text in front of whatever total_fee prints as,
            // so 12.5 shows as ￥12.5 with no further formatting.
            tv_price.text = "￥" + data.total_fee
            tv_time.text = data.createtime
        }
    }
}
