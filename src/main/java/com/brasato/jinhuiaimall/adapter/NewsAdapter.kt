/*
 * Renders message rows with a title, content, creation time and an unread marker driven by
 * is_read. Clicks go to two child views instead of the whole row. The main area reports
 * onItemClick, and the delete label reports onItemLongClick, so callers must treat the long-click
 * callback as the delete action for this list.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.News

class NewsAdapter : BaseMoreDataAdapter<News>() {

    override fun getItemLayoutId(): Int {
        return R.layout.layout_news_item
    }

    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    private inner class ViewHolder(view: View) : BaseHolder<News>(view) {

        val main: RelativeLayout
        val tv_name: TextView
        val tv_content: TextView
        val tv_time: TextView
        val tv_delete: TextView
        val view_news_status:View

        init {
            main = view.findViewById(R.id.main)
            tv_name = view.findViewById(R.id.tv_name)
            tv_content = view.findViewById(R.id.tv_content)
            tv_time = view.findViewById(R.id.tv_time)
            tv_delete = view.findViewById(R.id.tv_delete)
            view_news_status=view.findViewById(R.id.view_news_status)
            // The listener is set on the main child and not on the item view, so only taps inside
            // that layout reach onItemClick.
            main.setOnClickListener {
                val position= layoutPosition
                onItemClickListener2.onItemClick(main,position)
            }
            // A plain tap on the delete label arrives through onItemLongClick, with the position
            // read at tap time.
            tv_delete.setOnClickListener {
                val position= layoutPosition
                onItemClickListener2.onItemLongClick(tv_delete,position)
            }
        }

        /**
         * 绑定数据
         */
        override fun setData(data: News) {
            tv_name.text=data.title
            tv_content.text=data.content
            tv_time.text=data.create_time
            // Only an is_read of exactly 0 shows the marker; any other value, such as 1 or 2,
            // hides it.
            if(data.is_read==0){
                view_news_status.visibility=View.VISIBLE
            }else{
                // INVISIBLE keeps the marker's space, so the row layout does not shift between
                // read and unread messages.
                view_news_status.visibility=View.INVISIBLE
            }
        }

    }
}
