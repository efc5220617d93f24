/*
 * Binds Goods entries to the product-card rows of a list adapter and adds an add-to-cart flow to
 * each card. The base adapter calls getHolder and getItemLayoutId to build each row, and setData
 * fills the views, hiding real prices and profit rate unless AppCache.isLogin is set. Tapping the
 * cart icon runs getGoodsDetail, which fetches the item's detail and opens an option popup. The
 * popup's pay callback calls addShoppingCar with the chosen quantity, and on success the cart
 * count is refreshed when the host is MainActivity. Row taps and long presses go to
 * onItemClickListener2 with the layout position.
 */
package com.brasato.jinhuiaimall.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.entity.Store
import com.brasato.cons.entity.User
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.cons.utils.glide.GlideUtils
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
import com.brasato.cons.base.BasicActivity

class GoodsHomeAdapter : BaseMoreDataAdapter<Goods>() {
    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_goods_item
    }

    /**
     * Caches the row's child views once in init, so setData only assigns text and images each time
     * the row is rebound.
     */
    inner class ViewHolder(view: View) : BaseHolder<Goods>(view) {
        val iv_img: ImageView
        val tv_name: TextView
        val tv_option: TextView
        val tv_company: TextView
        val tv_price_start: TextView
        val tv_price_pos: TextView
        val tv_price_end: TextView
        val tv_lv: TextView
        val iv_add_car: ImageView

        init {
            iv_img = view.findViewById(R.id.iv_img)
            tv_name = view.findViewById(R.id.tv_name)
            tv_option = view.findViewById(R.id.tv_option)
            tv_company = view.findViewById(R.id.tv_company)
            tv_price_start = view.findViewById(R.id.tv_price_start)
            tv_price_pos = view.findViewById(R.id.tv_price_pos)
            tv_price_end = view.findViewById(R.id.tv_price_end)
            tv_lv = view.findViewById(R.id.tv_lv)
            iv_add_car = view.findViewById(R.id.iv_add_car)

            view.setOnClickListener {
                onItemClickListener2.onItemClick(view, layoutPosition)
            }

            // Returning false reports the long press as not consumed.
            view.setOnLongClickListener(View.OnLongClickListener {
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                false
            })

            // The cart icon has its own listener, so tapping it starts the detail-and-popup flow
            // instead of the row click.
            iv_add_car.setOnClickListener {
                getGoodsDetail()
            }
        }

        override fun setData(data: Goods) {
            GlideUtils.getInstance().loadImage(iv_img, data.cover_image, AppCache.normal, iv_img.context)
            tv_name.text = data.product_name
            tv_option.text = data.norm
            tv_company.text = data.factory
            val userInfo: User? = UserInfoUtil.getUserInfo()
            val store: Store? = userInfo?.store
            store?.status
            // Prices and profit rate are shown only when logged in; otherwise each gets a dash
            // placeholder and the decimal point view is hidden.
            if (AppCache.isLogin){
                // Show the integer and decimal parts of the price in separate views
                if (data.price.contains(".")) {
                    tv_price_pos.visibility = View.VISIBLE
                    // For example "12.50" splits into "12" and "50", shown on either side of the
                    // visible point view; "12" takes the else branch with no point.
                    val doubles:List<String> = data.price.split(".")
                    tv_price_start.text = doubles[0]
                    tv_price_end.text = doubles[1]
                } else {
                    tv_price_pos.visibility = View.GONE
                    tv_price_start.text = data.price
                    tv_price_end.text = ""
                }
                // With a profit of "8" this reads 利润率：8%.
                tv_lv.text = "利润率：" + data.profit + "%"
            }else{
                tv_price_pos.visibility = View.GONE
                tv_price_start.text= "-"
                tv_price_end.text= ""
                tv_lv.text = "利润率：-%"
            }
        }

        /**
         * Looks up the tapped row's item at index layoutPosition - 1 in getDataRange(), requests
         * its detail, and shows a loading dialog that both callbacks dismiss.
         */
        private fun getGoodsDetail() {
            val mode = GoodsModel()
            mode.getGoodsDetail(getDataRange().get(layoutPosition - 1).id, "")
            LoadingDialog.showDialog(iv_img.context, "")
            mode.getResult(object : ApiInterface {
                override fun onSuccess(bean: ResponseBean) {
                    LoadingDialog.dismissDialog()
                    val goodsDetail: GoodsDetail? =
                        GsonUtil.instance.fromJson(bean.data, GoodsDetail::class.java)
                    // A null parse result ends the flow with no message; otherwise the popup opens
                    // in add-to-cart mode anchored on the product image, and its pay callback
                    // passes the chosen quantity on.
                    if (goodsDetail != null) {
                        OptionShow.showPop(goodsDetail,OptionShow.choose_type_add_car,"",true,0,iv_img,iv_img.context as BasicActivity,object :OnItemClickForOptionListener{
                            override fun pay(number: Int, status: Int, group_id: String) {
                                addShoppingCar(goodsDetail.id,number)
                            }

                        })
                    }
                }

                override fun onFailed(bean: ResponseBean) {
                    LoadingDialog.dismissDialog()
                }
            })
        }

        /**
         * Posts the item id and quantity to the cart model; on success it shows the server's msg
         * in a toast and asks MainActivity to reload the cart count, while failure only closes the
         * loading dialog.
         */
        fun addShoppingCar(id: String?, number: Int) {
            val mode = ShoppingCarModel()
            mode.addShoppingCar(id,number)
            LoadingDialog.showDialog(iv_img.context, "")
            mode.getResult(object : ApiInterface {
                override fun onSuccess(bean: ResponseBean) {
                    LoadingDialog.dismissDialog()
                    Toast2.makeText(iv_img.context, bean.msg)
                    if ((iv_img.context as Activity) is MainActivity) {
                        (iv_img.context as MainActivity).getShoppingCarNum();
                    }
                }

                override fun onFailed(bean: ResponseBean) {
                    LoadingDialog.dismissDialog()
                }
            })
        }
    }

}
