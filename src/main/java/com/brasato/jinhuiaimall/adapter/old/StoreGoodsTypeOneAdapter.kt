package com.brasato.jinhuiaimall.adapter.old

import android.view.View
import android.widget.TextView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.GoodsType

/**
 * Left-hand category list for a store's goods.
 */
class StoreGoodsTypeOneAdapter : BaseMoreDataAdapter<GoodsType>() {


    /**
     * 记录当前选中的视图
     */
    var view: View? = null

    override fun getItemLayoutId(): Int {
        return R.layout.layout_type_one_text
    }

    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    private inner class ViewHolder(view: View) : BaseHolder<GoodsType>(view) {

        val tv_type: TextView = view.findViewById(R.id.tv_type)

        init {
            view.setOnClickListener {
                onItemClickListener2.onItemClick(view, layoutPosition)
            }
            view.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                false
            }
        }

        /**
         * Only binding row 0 marks its text as selected and stores it in view. Other rows show as
         * unselected, so a recycled holder never keeps row 0's state.
         */
        override fun setData(data: GoodsType) {
            tv_type.text = data.name
            if (layoutPosition == 0) {
                view = tv_type
                tv_type.isSelected = true
            } else {
                tv_type.isSelected = false
            }
        }
    }
}
