/*
 * Shows one redemption record per row of layout_integral_record_item, through the same getHolder
 * and ViewHolder path as the other BaseMoreDataAdapter subclasses. setData loads the product
 * image, maps the status code to a label, and handles the courier and tracking fields separately.
 * Holders are recycled, so every branch sets both text and visibility, and no value from a
 * previously bound record lingers.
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
import com.brasato.jinhuiaimall.entity.IntegralGoodsRecord

class IntegralGoodsRecordAdapter : BaseMoreDataAdapter<IntegralGoodsRecord>() {

    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_integral_record_item
    }

    private inner class ViewHolder(view: View) : BaseHolder<IntegralGoodsRecord>(view) {
        val iv_img: ImageView = view.findViewById(R.id.iv_img)
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_status: TextView = view.findViewById(R.id.tv_status)
        val tv_time: TextView = view.findViewById(R.id.tv_time)
        val tv_company: TextView = view.findViewById(R.id.tv_company)
        val tv_code: TextView = view.findViewById(R.id.tv_code)

        init {
            view.setOnClickListener {
                onItemClickListener2.onItemClick(view, layoutPosition)
            }
            view.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                false
            }
        }

        override fun setData(data: IntegralGoodsRecord) {

            val context = iv_img.context
            GlideUtils.getInstance().loadImage(iv_img, data.image, AppCache.normal, context)
            tv_name.text = data.product_name
            // Only the codes "wait" and "send" get a label. Any other value, null included, clears
            // the text so that a recycled row shows nothing.
            val status = data.status
            if (status == "wait") {
                tv_status.text = "待发货"
            } else if (status == "send") {

                tv_status.text = "已发货"
            } else {
                tv_status.text = ""
            }
            tv_time.text = data.create_time

            val express_company = data.express_company

            // Courier name and tracking number are only shown once known
            if (express_company == null || express_company.isEmpty()) {

                // GONE removes the view from layout, so the row collapses. A null company and an
                // empty one both count as missing, and isEmpty is reached only for a non-null
                // value.
                tv_company.visibility = View.GONE
            } else {
                tv_company.visibility = View.VISIBLE
                tv_company.text = data.express_company
            }

            val express_no = data.express_no

            // This is checked apart from the company, so a record can show a company without a
            // number, or a number without a company.
            if (express_no == null || express_no.isEmpty()) {
                tv_code.visibility = View.GONE
            } else {
                tv_code.visibility = View.VISIBLE
                tv_code.text = data.express_no
            }
        }
    }
}
