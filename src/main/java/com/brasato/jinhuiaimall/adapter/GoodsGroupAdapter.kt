/*
 * Lists group-buy entries with image, name, member count and time left before the deadline. Only
 * tv_ok reports taps to onItemClickListener2, while the whole row reports long presses. setData
 * compares deadline_time with the current time in seconds to pick a countdown or an ended label.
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
import com.brasato.jinhuiaimall.entity.GroupGroup

class GoodsGroupAdapter : BaseMoreDataAdapter<GroupGroup>() {

    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_goods_group_item
    }

    private inner class ViewHolder(view: View) : BaseHolder<GroupGroup>(view) {
        val iv_img = view.findViewById<ImageView>(R.id.iv_img)
        val tv_name = view.findViewById<TextView>(R.id.tv_name)
        val tv_number = view.findViewById<TextView>(R.id.tv_number)
        val tv_time = view.findViewById<TextView>(R.id.tv_time)
        val tv_ok = view.findViewById<TextView>(R.id.tv_ok)

        init {
            tv_ok.setOnClickListener {
                onItemClickListener2.onItemClick(tv_ok, layoutPosition)
            }
            view.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(view,layoutPosition)
                // Returning false leaves the long press unconsumed; the row view gets no tap
                // listener in this holder.
                false
            }
        }

        override fun setData(data: GroupGroup) {
            GlideUtils.getInstance()
                .loadImage(iv_img, data.image, AppCache.normal, iv_img.context)
            tv_name.text = data.name
            tv_number.text = data.group_num
            // Dividing by 1000 turns milliseconds into seconds for comparison with deadline_time.
            val currentTimeMillis = System.currentTimeMillis() / 1000
            if (data.deadline_time > currentTimeMillis) {
                // With deadline 5000 and now 4400, 600 goes to TimeUtil.getTime2; a deadline equal
                // to now counts as ended.
                val minute = data.deadline_time - currentTimeMillis
                tv_time.text = "剩余${TimeUtil.getTime2(minute)}"
            } else {
                tv_time.text = "拼团已结束"
            }
        }
    }
}
