/*
 * Binds logistics tracking entries into a vertical timeline. Each row shows an entry's context and
 * ftime, and setData compares the row's layoutPosition with dataRange.size to decide which row is
 * highlighted and which connector lines are drawn. Taps and long presses on a row are passed to
 * onItemClickListener2 with the row's position.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.TextView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.LogisticsInfo

class LogisticsAdapter : BaseMoreDataAdapter<LogisticsInfo>() {

    override fun getItemLayoutId(): Int {
        return R.layout.layout_logistics_item
    }

    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    private inner class ViewHolder(view: View) : BaseHolder<LogisticsInfo>(view) {

        val view_top: View
        val view_bom: View
        val view_status: View
        val tv_name: TextView
        val tv_time: TextView

        init {
            view_top = view.findViewById(R.id.view_top)
            view_bom = view.findViewById(R.id.view_bom)
            view_status = view.findViewById(R.id.view_status)
            tv_name = view.findViewById(R.id.tv_name)
            tv_time = view.findViewById(R.id.tv_time)
            // The position is read when the tap happens, not when the holder is built, so a reused
            // holder reports the row it shows at that moment.
            view.setOnClickListener {
                val position= layoutPosition
                onItemClickListener2.onItemClick(view,position)
            }
            view.setOnLongClickListener {
                val position= layoutPosition
                onItemClickListener2.onItemLongClick(view,position)
                // Returning false leaves the long press unconsumed, so Android may still deliver
                // the ordinary click when the finger lifts.
                false
            }
        }

        override fun setData(data: LogisticsInfo) {
            tv_name.text=data.context
            tv_time.text=data.ftime
            // Every branch sets each view it touches on both paths, because holders are reused and
            // a previous row's state would otherwise stay on screen. A single entry is highlighted
            // and has no connector lines at all.
            if(dataRange.size==1){
                view_status.isSelected=true
                view_top.visibility=View.INVISIBLE
                view_bom.visibility=View.INVISIBLE
                tv_name.isSelected=true
                tv_time.isSelected=true
            }else{
                // With three entries, row 0 is highlighted and hides its top line, row 1 shows
                // both lines, and row 2 hides its bottom line.
                if (layoutPosition==0){
                    view_status.isSelected=true
                    view_top.visibility=View.INVISIBLE
                    tv_name.isSelected=true
                    tv_time.isSelected=true
                }else{
                    view_status.isSelected=false
                    view_top.visibility=View.VISIBLE
                    tv_name.isSelected=false
                    tv_time.isSelected=false
                }
                if(layoutPosition==dataRange.size-1){
                    view_bom.visibility=View.INVISIBLE
                }else{
                    view_bom.visibility=View.VISIBLE
                }
            }
        }

    }
}
