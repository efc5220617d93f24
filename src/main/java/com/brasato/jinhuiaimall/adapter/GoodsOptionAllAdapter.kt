/*
 * Binds each GoodsParam record to one list row, showing its first check image and its factory,
 * approval number, unit, volumes, stock, norm and validity. The base adapter takes the row layout
 * from getItemLayoutId and a holder from getHolder. The holder wires its listeners once in init
 * and fills its views in setData. Image taps and row long presses go to the inherited
 * onItemClickListener2 along with the holder's layoutPosition.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.utils.glide.GlideUtils
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.GoodsParam

class GoodsOptionAllAdapter : BaseMoreDataAdapter<GoodsParam>() {


    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_goods_option_all_item
    }


    private inner class ViewHolder(view: View) : BaseHolder<GoodsParam>(view) {

        val tv_company: TextView = view.findViewById(R.id.tv_company)
        val tv_code: TextView = view.findViewById(R.id.tv_code)
        val tv_unit: TextView = view.findViewById(R.id.tv_unit)
        val tv_number_all: TextView = view.findViewById(R.id.tv_number_all)
        val tv_number_one: TextView = view.findViewById(R.id.tv_number_one)
        val tv_number_goods: TextView = view.findViewById(R.id.tv_number_goods)
        val tv_option: TextView = view.findViewById(R.id.tv_option)
        val tv_time: TextView = view.findViewById(R.id.tv_time)
        val iv_img: ImageView = view.findViewById(R.id.iv_img)

        /**
         * Listeners are attached once per holder rather than on each bind, so they read
         * layoutPosition when the event fires and report the row that is currently shown.
         */
        init {
            iv_img.setOnClickListener {
                onItemClickListener2.onItemClick(iv_img, layoutPosition)
            }

            view.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                // Returning false leaves the long press unconsumed, so the view may still handle
                // it in its usual way.
                return@setOnLongClickListener false
            }
        }

        override fun setData(data: GoodsParam) {
            // Only the first image is loaded. With a null or empty list no load is made and iv_img
            // is left as it was.
            if (data.check_images != null && data.check_images!!.size > 0) {
                GlideUtils.getInstance().loadImage(
                    iv_img,
                    data.check_images!![0],
                    AppCache.normal,
                    iv_img.context
                )
            }
            tv_company.text = data.factory
            tv_code.text = data.approval_num
            tv_unit.text = data.unit
            // The unit is appended with no space between, so a unit_volume of 100 with unit "ml"
            // displays as "100ml". The same applies to mid_sized_package on the next line.
            tv_number_all.text = data.unit_volume.toString() + data.unit
            tv_number_one.text = data.mid_sized_package.toString() + data.unit
            tv_number_goods.text = data.stock.toString()
            tv_option.text = data.norm
            tv_time.text = data.validity
        }

    }
}
