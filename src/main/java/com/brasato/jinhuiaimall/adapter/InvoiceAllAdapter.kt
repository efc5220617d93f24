/*
 * Shows each InvoiceAll as a row holding invoice_type_text and company, inflated from
 * layout_invoice_all_item and bound through the shared getHolder and ViewHolder path. Taps and
 * long presses go to onItemClickListener2 with the row's layoutPosition.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.TextView

import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.InvoiceAll

class InvoiceAllAdapter : BaseMoreDataAdapter<InvoiceAll>() {
    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_invoice_all_item
    }

    private inner class ViewHolder(view: View) : BaseHolder<InvoiceAll>(view) {

        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_tag: TextView = view.findViewById(R.id.tv_tag)

        init {
            view.setOnClickListener{
                // layoutPosition is read when the tap happens, not when the holder is built, so it
                // follows the row's current place in the list.
                onItemClickListener2.onItemClick(view, layoutPosition)
            }
            view.setOnLongClickListener{
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                // The long press is consumed, so lifting the finger does not also click the row.
                true
            }
        }

        override fun setData(data: InvoiceAll) {
            tv_name.text = data.invoice_type_text
            tv_tag.text = data.company
        }
    }
}
