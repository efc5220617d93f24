/*
 * Binds GoodsKill items to list rows, each with image, name, spec, seckill price and a
 * struck-through original price. The base adapter builds rows through getHolder and
 * getItemLayoutId. The init block caches the views and forwards taps and long presses to
 * onItemClickListener2 at the layout position. On each bind, setData fills the views, showing
 * prices only when AppCache.isLogin is set.
 */
package com.brasato.jinhuiaimall.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.entity.Store
import com.brasato.cons.entity.User
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.cons.utils.glide.GlideUtils
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.GoodsKill

class GoodsKillAdapter : BaseMoreDataAdapter<GoodsKill>() {
    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_kill_goods_item
    }

    private inner class ViewHolder(view: View) : BaseHolder<GoodsKill>(
        view
    ) {
        val iv_img: ImageView
        val tv_name: TextView
        val tv_money: TextView
        val tv_money_old: TextView
        val tv_pay: TextView
        val tv_option: TextView

        override fun setData(data: GoodsKill) {
            GlideUtils.getInstance().loadImage(iv_img, data.cover_image, AppCache.normal, iv_img.context)
            tv_name.text = data.product_name
            tv_option.text = data.norm
            // Strike through the original price
            tv_money_old.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            // Puts the price and pay views in the selected state on every bind.
            tv_money.setSelected(true)
            tv_pay.setSelected(true)

            val userInfo: User? = UserInfoUtil.getUserInfo()
            val store: Store? = userInfo?.store
            store?.status
            // Logged out, both prices become dashes, as in 原价￥-; logged in, an org_price of 99
            // shows as 原价￥99.
            if (AppCache.isLogin) {
                tv_money.text = "${data.seckill_price}"
                tv_money_old.text = "原价￥" + data.org_price
            }else{
                tv_money.text = "-"
                tv_money_old.text = "原价￥-"
            }

        }

        init {
            iv_img = view.findViewById(R.id.iv_img)
            tv_name = view.findViewById(R.id.tv_name)
            tv_money = view.findViewById(R.id.tv_money)
            tv_money_old = view.findViewById(R.id.tv_money_old)
            tv_pay = view.findViewById(R.id.tv_pay)
            tv_option = view.findViewById(R.id.tv_option)

            view.setOnClickListener { onItemClickListener2.onItemClick(view, layoutPosition) }
            view.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                // Returning false reports the long press as not consumed.
                false
            }
        }
    }


}
