/*
 * Lists announcements, each row with an image, title, brief, date and read count. Clicks and long
 * clicks go to onItemClickListener2 with the row position. Each holder finds its views once, and
 * setData fills them again for whichever Announcement the row shows.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.utils.TimeUtil
import com.brasato.cons.utils.glide.GlideUtils
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.Announcement

class AnnouncementAdapter: BaseMoreDataAdapter<Announcement>() {
    override fun getHolder(itemView: View?): BaseHolder<*> {
        // The parameter is nullable here, but !! makes a null view throw NullPointerException when
        // the holder is created.
        return ViewHolder(itemView!!)
    }

    private inner class ViewHolder(itemView: View): BaseHolder<Announcement>(itemView) {
        val iv_img: ImageView = itemView.findViewById<ImageView>(R.id.iv_img)
        val tv_name: TextView = itemView.findViewById<TextView>(R.id.tv_name)
        val tv_content: TextView = itemView.findViewById<TextView>(R.id.tv_content)
        val tv_time: TextView = itemView.findViewById<TextView>(R.id.tv_time)
        val tv_number: TextView = itemView.findViewById<TextView>(R.id.tv_number)


        init {
            itemView.setOnClickListener {
                this@AnnouncementAdapter.onItemClickListener2.onItemClick(itemView,layoutPosition)
            }
            itemView.setOnLongClickListener {
                this@AnnouncementAdapter.onItemClickListener2.onItemLongClick(itemView,layoutPosition)
                // Returning false marks the long click as not consumed, so the framework may go on
                // handling it after the listener runs.
                false
            }
        }

        override fun setData(data: Announcement) {
            GlideUtils.getInstance().loadNoImage(iv_img,data.image, AppCache.normal,iv_img.context)
            tv_name.text = data.title
            tv_content.text = data.brief
            tv_time.text = TimeUtil.getDateNoEnd(data.createtime)
            // read_num is joined to a fixed Chinese suffix that means "people have read", so a
            // count of 25 shows as 25 followed by that suffix.
            tv_number.text = data.read_num+"人阅读"
        }
    }
    override fun getItemLayoutId():Int {
        return R.layout.layout_announcement_item
    }
}
