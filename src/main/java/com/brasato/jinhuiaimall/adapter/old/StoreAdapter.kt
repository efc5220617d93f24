/*
 * Binds shop entries to rows showing a picture, name, score, sales count and a star strip, and
 * forwards taps and long presses to onItemClickListener2 by position. The base adapter creates the
 * ViewHolder through getHolder and fills it through setData for each visible row.
 */
package com.brasato.jinhuiaimall.adapter.old

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.utils.StarShow
import com.brasato.cons.utils.glide.GlideUtils
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.old.Store

class StoreAdapter : BaseMoreDataAdapter<Store>() {

    override fun getItemLayoutId(): Int {
        return R.layout.layout_store_item
    }

    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    private inner class ViewHolder(view: View) : BaseHolder<Store>(view) {

        val iv_img: ImageView = view.findViewById(R.id.iv_img)
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_star: TextView = view.findViewById(R.id.tv_star)
        val lly_star: LinearLayout = view.findViewById(R.id.lly_star)
        val tv_sales: TextView = view.findViewById(R.id.tv_sales)

        init {
            view.setOnClickListener {
                onItemClickListener2.onItemClick(view, layoutPosition)
            }
            view.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                // Returning false leaves the long press unhandled, so Android can still deliver
                // the normal click on release, and both callbacks may fire.
                false
            }
        }

        override fun setData(data: Store) {
            val context = iv_img.context
            GlideUtils.getInstance().loadImage(iv_img, data.image_text, R.mipmap.ic_default, AppCache.normal, iv_img.context)
            tv_name.text = data.shop_name_text
            tv_star.text = data.score
            // The resource label and total_sale_num are joined with no separator, so any spacing
            // must come from the string resource.
            tv_sales.text = context.getString(R.string.app_text_store_sales) + data.total_sale_num
            StarShow.setStar(lly_star, 1, 1, 14.5f, 14.5f)
        }
    }
}
