/*
 * Displays collected new-goods requests as rows of four text fields, one row per NewGoodsCollect
 * entry. The fields are the name, the company, the option name and the needed quantity. Taps and
 * long presses are passed to onItemClickListener2 with the row position.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.TextView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.NewGoodsCollect

class NewGoodsCollectAdapter : BaseMoreDataAdapter<NewGoodsCollect>() {

    override fun getItemLayoutId(): Int {
        return R.layout.layout_new_goods_collect_item
    }

    /**
     * The view parameter is nullable, but it is force-unwrapped, so a null view throws
     * NullPointerException before any holder exists.
     */
    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    private inner class ViewHolder(view: View) : BaseHolder<NewGoodsCollect>(view) {

        val tv_name: TextView
        val tv_company: TextView
        val tv_option: TextView
        val tv_number: TextView

        init {
            tv_name = view.findViewById(R.id.tv_name)
            tv_company = view.findViewById(R.id.tv_company)
            tv_option = view.findViewById(R.id.tv_option)
            tv_number = view.findViewById(R.id.tv_number)
            // The position is read when the tap happens rather than captured here, so recycled
            // holders report their current row.
            view.setOnClickListener {
                val position= layoutPosition
                onItemClickListener2.onItemClick(view,position)
            }
            view.setOnLongClickListener {
                val position= layoutPosition
                onItemClickListener2.onItemLongClick(view,position)
                false
            }
        }

        override fun setData(data: NewGoodsCollect) {
            tv_name.text=data.name
            tv_company.text=data.company
            tv_option.text=data.option_name
            // need_num is assigned straight to the text, so the quantity appears exactly as
            // stored, with no formatting or unit added.
            tv_number.text=data.need_num
        }

    }
}
