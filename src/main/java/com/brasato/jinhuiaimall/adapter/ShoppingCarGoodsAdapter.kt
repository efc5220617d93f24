/*
 * Renders shopping cart rows and sends every action on a row to one shared OnShoppingCarListener.
 * Each call carries the views involved and the row's layout position, and the listener applies the
 * change. setData turns count and stock into the selected state of the minus and plus buttons. The
 * click handlers read that state back to decide whether to forward a change.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.utils.StringUtil
import com.brasato.cons.utils.glide.GlideUtils
import com.brasato.cons.view.Toast2
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.ShoppingCar
import com.brasato.jinhuiaimall.interfaces.OnShoppingCarListener

class ShoppingCarGoodsAdapter : BaseMoreDataAdapter<ShoppingCar>() {
    /**
     * Lateinit, so any tap before setOnItemClickListener is called throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onItemClickGoodsListener: OnShoppingCarListener

    override fun getHolder(itemView: View): BaseHolder<ShoppingCar> {
        return ViewHolder(itemView)
    }


    fun setOnItemClickListener(goodsListener: OnShoppingCarListener) {
        onItemClickGoodsListener = goodsListener
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_shopping_car_item
    }

    private inner class ViewHolder internal constructor(view: View) : BaseHolder<ShoppingCar>(view) {
        val iv_choose: ImageView
        val iv_img: ImageView
        val tv_name: TextView
        val tv_option: TextView
        val tv_time: TextView
        val tv_money: TextView
        val tv_number: TextView
        val iv_sub: ImageView
        val iv_add: ImageView
        val tv_delete: TextView
        val tv_tag: ImageView

        init {
            tv_delete = view.findViewById<View>(R.id.tv_delete) as TextView
            tv_tag = view.findViewById<View>(R.id.tv_tag) as ImageView
            iv_choose = view.findViewById<View>(R.id.iv_choose) as ImageView
            iv_img = view.findViewById<View>(R.id.iv_img) as ImageView
            tv_name = view.findViewById<View>(R.id.tv_name) as TextView
            tv_option = view.findViewById<View>(R.id.tv_option) as TextView
            tv_time = view.findViewById<View>(R.id.tv_time) as TextView
            tv_money = view.findViewById<View>(R.id.tv_money) as TextView
            tv_number = view.findViewById<View>(R.id.tv_number) as TextView
            iv_sub = view.findViewById<View>(R.id.iv_sub) as ImageView
            iv_add = view.findViewById<View>(R.id.iv_add) as ImageView
            // These are the defaults before the first bind: minus off, plus on. setData overwrites
            // both from count and stock.
            iv_sub.isSelected = false
            iv_add.isSelected = true
            // isSelected works as an enabled flag here. When plus is not selected, the count has
            // reached the stock, so a toast is shown instead of calling add.
            iv_add.setOnClickListener(View.OnClickListener {
                if (iv_add.isSelected) {
                    onItemClickGoodsListener.add(iv_add, iv_sub, tv_number, layoutPosition)
                } else {
                    Toast2.makeText(iv_add.context, iv_add.context.getString(R.string.app_text_pop_no_number))
                }
            })
            // A tap on minus when it is not selected does nothing. setData selects minus only when
            // the count is above 1.
            iv_sub.setOnClickListener(View.OnClickListener {
                if (iv_sub.isSelected) {
                    onItemClickGoodsListener.sub(iv_add, iv_sub, tv_number, layoutPosition)
                }
            })
            // Sends the opposite of the current selection, so a chosen row asks to be unchosen and
            // the reverse. This code never changes iv_choose itself; only the listener or the next
            // setData does.
            iv_choose.setOnClickListener(View.OnClickListener {
                if (iv_choose.isSelected) {
                    onItemClickGoodsListener.choose(iv_choose, layoutPosition, false)

                } else {
                    onItemClickGoodsListener.choose(iv_choose, layoutPosition, true)
                }

            })
            iv_img.setOnClickListener(View.OnClickListener { onItemClickGoodsListener.detail(iv_choose, layoutPosition) })
            tv_name.setOnClickListener(View.OnClickListener { onItemClickGoodsListener.detail(iv_choose, layoutPosition) })
            tv_delete.setOnClickListener(View.OnClickListener {
                onItemClickGoodsListener.delete(tv_delete,layoutPosition)

            })
        }

        override fun setData(data: ShoppingCar) {
            val context = iv_img.context
            // Only the values 0 and 1 choose a tag image. Any other value leaves the image as it
            // was.
            when (data.is_control) {
                0 ->
                    tv_tag.setImageResource(R.mipmap.ic_caric_car_tag_liutaong)
                1 ->
                    tv_tag.setImageResource(R.mipmap.ic_car_tag_kongxiao)
            }
            GlideUtils.getInstance().loadImage(iv_img, data.cover_image, AppCache.normal, context)
            tv_name.text = data.product_name
            // The time text is cleared when validity is empty, so a recycled row does not keep
            // another item's text. Otherwise a fixed suffix is appended.
            if (data.validity.isNotEmpty()) {
                tv_time.text = data.validity + "到期"
            } else {
                tv_time.text = ""
            }
            tv_option.text = data.norm
            tv_money.text = StringUtil.doubleto2(data.price).toString()
            tv_number.text = data.count.toString()
            iv_choose.isSelected = data.isChoose
            val number = data.count
            val stock = data.stock
            // Example: count 3 and stock 5 select both buttons. Count 1 and stock 1 deselect both,
            // so neither tap can change the count.
            iv_sub.isSelected = number > 1
            iv_add.isSelected = number < stock
        }
    }
}
