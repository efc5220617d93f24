/*
 * Shows goods rows with image, name, spec, maker, price and profit rate, and lets the user add a
 * row's item to the shopping cart. The holder binds a Goods in setData and forwards row taps and
 * long presses to onItemClickListener2 with its layout position. A tap on the cart icon fetches
 * the detail through GoodsModel and opens OptionShow's popup, whose pay callback calls
 * addShoppingCar. addShoppingCar posts through ShoppingCarModel and, inside MainActivity,
 * refreshes the cart count. Each request shows LoadingDialog first and dismisses it on both
 * success and failure.
 */
package com.brasato.jinhuiaimall.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.cons.utils.glide.GlideUtils
import com.brasato.cons.base.BasicActivity
import com.brasato.cons.view.LoadingDialog
import com.brasato.cons.view.Toast2
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.activity.MainActivity
import com.brasato.jinhuiaimall.entity.Goods
import com.brasato.jinhuiaimall.entity.GoodsDetail
import com.brasato.jinhuiaimall.model.GoodsModel
import com.brasato.jinhuiaimall.model.ShoppingCarModel
import com.brasato.jinhuiaimall.utils.option.OnItemClickForOptionListener
import com.brasato.jinhuiaimall.utils.option.OptionShow

class GoodsAdapter : BaseMoreDataAdapter<Goods>() {

    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_goods_item
    }

    /**
     * Views are looked up once per holder, so a rebind only assigns text and images; being inner
     * lets it reach the adapter's onItemClickListener2 and dataRange.
     */
    inner class ViewHolder(view: View) : BaseHolder<Goods>(view) {
        val iv_img = view.findViewById<ImageView>(R.id.iv_img)
        val tv_name = view.findViewById<TextView>(R.id.tv_name)
        val tv_option = view.findViewById<TextView>(R.id.tv_option)
        val tv_company = view.findViewById<TextView>(R.id.tv_company)
        val tv_price_start = view.findViewById<TextView>(R.id.tv_price_start)
        val tv_price_pos = view.findViewById<TextView>(R.id.tv_price_pos)
        val tv_price_end = view.findViewById<TextView>(R.id.tv_price_end)
        val tv_lv = view.findViewById<TextView>(R.id.tv_lv)
        val iv_add_car = view.findViewById<ImageView>(R.id.iv_add_car)

        init {
            view.setOnClickListener {
                // layoutPosition is read at tap time, not at bind, so the index follows the row's
                // current place in the list.
                onItemClickListener2.onItemClick(view, layoutPosition)
            }
            view.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(view,layoutPosition)
                // Returning true consumes the long press, so the tap listener does not also run
                // on release.
                true
            }
            iv_add_car.setOnClickListener {
                // The cart icon has its own listener, so tapping it starts the add-to-cart flow
                // instead of the row's onItemClick.
                getGoodsDetail()
            }
        }

        override fun setData(data: Goods) {
            GlideUtils.getInstance()
                .loadImage(iv_img, data.cover_image, AppCache.normal, iv_img.context)
            tv_name.text = data.product_name
            tv_option.text = data.norm
            tv_company.text = data.factory
            val userInfo = UserInfoUtil.getUserInfo()
            userInfo?.store?.status
            // Price and profit are shown only when logged in; otherwise both show dashes and the
            // dot view is hidden.
            val isLogin = AppCache.isLogin
            if (isLogin) {
                // Integer and decimal parts go to separate views: "12.50" shows "12", the dot and
                // "50", while "12" shows "12" with the dot hidden and the decimal view cleared.
                if (data.price.contains(".")) {
                    tv_price_pos.visibility = View.VISIBLE
                    val list = data.price.split(".")
                    tv_price_start.text = list[0]
                    tv_price_end.text = list[1]
                } else {
                    tv_price_pos.visibility = View.GONE
                    tv_price_start.text = data.price
                    // Clearing matters because a reused holder may still show the decimal part of
                    // an earlier row.
                    tv_price_end.text = ""
                }
                tv_lv.text = "利润率：${data.profit}%"
            } else {
                tv_price_pos.visibility = View.GONE
                tv_price_start.text = "-"
                tv_price_end.text = ""
                tv_lv.text = "利润率：-%"
            }
        }

        private fun getGoodsDetail() {
            val model = GoodsModel()
            // The Goods is read once here and kept by the callbacks below, so the cart request
            // uses this id even if the list changes while waiting.
            val goods = dataRange[layoutPosition]
            model.getGoodsDetail(goods.id, "")
            LoadingDialog.showDialog(iv_img.context, "")
            model.getResult(object : ApiInterface {
                override fun onSuccess(bean: ResponseBean) {
                    LoadingDialog.dismissDialog()
                    val data2 = GsonUtil.instance
                        .fromJson(bean.data, GoodsDetail::class.java)
                    // If bean.data does not parse to a GoodsDetail, no popup opens; the dialog is
                    // already closed.
                    if (data2 != null) {
                        OptionShow.showPop(
                            data2,
                            OptionShow.choose_type_add_car,
                            "",
                            true,
                            0,
                            iv_img,
                            iv_img.context as BasicActivity,
                            object : OnItemClickForOptionListener {
                                override fun pay(
                                    number: Int,
                                    status: Int,
                                    group_id: String
                                ) {
                                    // Only the chosen number is used; status and group_id are
                                    // ignored in this flow.
                                    addShoppingCar(goods.id, number)
                                }
                            })
                    }
                }

                override fun onFailed(bean: ResponseBean) {
                    // On failure only the dialog closes; no message is shown.
                    LoadingDialog.dismissDialog()
                }
            })
        }

        /** The id is the row's, captured when the tap began, as GoodsHomeAdapter passes it. */
        fun addShoppingCar(id: String, number: Int) {
            val model = ShoppingCarModel()
            model.addShoppingCar(id, number)
            LoadingDialog.showDialog(iv_img.context, "")
            model.getResult(object : ApiInterface {
                override fun onSuccess(bean: ResponseBean) {
                    LoadingDialog.dismissDialog()
                    // The server's msg is shown as it comes.
                    Toast2.makeText(iv_img.context, bean.msg)
                    // The cart count refreshes only when the row lives in MainActivity; other
                    // hosts just get the toast.
                    if ((iv_img.context as Activity) is MainActivity) {
                        (iv_img.context as MainActivity).getShoppingCarNum()
                    }
                }

                override fun onFailed(bean: ResponseBean) {
                    LoadingDialog.dismissDialog()

                }
            })
        }
    }
}
