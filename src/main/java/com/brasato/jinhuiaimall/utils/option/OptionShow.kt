/*
 * Shows a bottom popup where the user picks a quantity for a product and sees the total price,
 * then hands the count to a listener on confirm. showPop stores the listener and calls showPopAll,
 * which builds and shows the popup, loads the product into it, wires the minus, plus and confirm
 * buttons, and calls setChooseNumber to redraw the count and total. All state lives in this
 * singleton: listener, popupWindow, goodsDetail, choose_number and max_number. Each new call
 * overwrites that state, and the click handlers of any earlier popup read it at click time.
 */
package com.brasato.jinhuiaimall.utils.option

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.brasato.cons.base.BasicActivity
import com.brasato.cons.cache.AppCache
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.DoubleUtil
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.utils.StringUtil
import com.brasato.cons.utils.SystemUtil
import com.brasato.cons.utils.glide.GlideUtils
import com.brasato.cons.view.PopupWindow.SupportPopupWindow
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.Toast2
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.application.TheApplication
import com.brasato.jinhuiaimall.entity.GoodsDetail
import com.brasato.jinhuiaimall.entity.GoodsParam

/**
 * 商品规格与数量选择弹窗
 */
object OptionShow {
    /**
     * Receives pay(count, chooseType, group_id) from the confirm button; replaced on every showPop
     * call.
     */
    var listener: OnItemClickForOptionListener? = null
    /**
     * Holds only the most recently created popup; confirm dismisses whatever is stored here.
     */
    var popupWindow: SupportPopupWindow? = null
    /**
     * Read with !! by setChooseNumber, so showPopAll must assign it before the first
     * setChooseNumber call.
     */
    var goodsDetail: GoodsDetail? = null

    /**
     * 已选数量
     */
    var choose_number: Int = 0

    /**
     * 路由-加入购物车
     */
    val choose_type_add_car = 1

    /**
     * 路由-立即购买
     */
    val choose_type_pay = 2

    /**
     * 路由-加入拼团
     */
    val choose_type_add_group = 3


    /**
     * 可选数量上限
     */
    var max_number = -1

    /**
     * Uses a caller-supplied listener, for hosts that do not implement
     * OnItemClickForOptionListener themselves.
     */
    fun showPop(
        goodsDetail: GoodsDetail,
        chooseType: Int,
        group_id: String,
        showOption: Boolean,
        current_number: Int,
        view_p: View,
        activity: BasicActivity,
        listener: OnItemClickForOptionListener
    ) {
        this.listener = listener
        showPopAll(
            goodsDetail,
            chooseType,
            group_id,
            showOption,
            current_number,
            view_p,
            activity
        )
    }

    /**
     * Uses the activity itself as the listener.
     */
    fun showPop(
        goodsDetail: GoodsDetail,
        chooseType: Int,
        group_id: String,
        showOption: Boolean,
        current_number: Int,
        view_p: View,
        activity: BasicActivity
    ) {
        // The unsafe cast throws ClassCastException if the activity does not implement
        // OnItemClickForOptionListener.
        listener = activity as OnItemClickForOptionListener
        showPopAll(
            goodsDetail,
            chooseType,
            group_id,
            showOption,
            current_number,
            view_p,
            activity
        )
    }

    /**
     * @param chooseType 选择类型，见 choose_type_add_car / choose_type_pay / choose_type_add_group
     */
    @SuppressLint("SetTextI18n")
    fun showPopAll(
        goodsDetail: GoodsDetail,
        chooseType: Int,
        group_id: String,
        showOption: Boolean,
        current_number: Int,
        view_p: View,
        activity: BasicActivity
    ) {
        // Inflated with a null parent, so the popup's own size parameters below decide the width
        // and height.
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_pop_option, null)

        // Dims the host window behind the popup; the dismiss listener sets it back to 1.
        SystemUtil.backgroundAlpha(activity, 0.5f) //0.0-1.0
        // Full screen width, height wrapping the content, shown anchored to the bottom of view_p.
        popupWindow = SupportPopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        popupWindow!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        popupWindow!!.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
        //点击外部popueWindow消失
        popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Focusable plus outside-touchable, together with the background drawable set just above,
        // lets a tap outside close the popup.
        popupWindow!!.isFocusable = true
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.animationStyle = R.style.animation
        //设置popu的弹出位置
        popupWindow!!.showAtLocation(view_p, Gravity.BOTTOM, 0, 0)

        //popuWindow消失监听方法
        popupWindow!!.setOnDismissListener {
            // Runs on every dismissal, whether by an outside tap or by confirm, so the dimming
            // never stays behind.
            SystemUtil.backgroundAlpha(activity, 1f)
        }


        val iv_cover: ImageView = view.findViewById(R.id.iv_cover)
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_option: TextView = view.findViewById(R.id.tv_option)
        val tv_price: TextView = view.findViewById(R.id.tv_price)
        val lly_price_01: LinearLayout = view.findViewById(R.id.lly_price_01)
        val lly_price_02: LinearLayout = view.findViewById(R.id.lly_price_02)
        val tv_number_tag: TextView = view.findViewById(R.id.tv_number_tag)
        val tv_price_all_01: TextView = view.findViewById(R.id.tv_price_all_01)
        val tv_price_all_02: TextView = view.findViewById(R.id.tv_price_all_02)
        val tv_suggest_price: TextView = view.findViewById(R.id.tv_suggest_price)
        val tv_profit: TextView = view.findViewById(R.id.tv_profit)
        val rv_option: EmptyRecyclerView = view.findViewById(R.id.rv_option)
        val iv_sub: ImageView = view.findViewById(R.id.iv_sub)
        val iv_add: ImageView = view.findViewById(R.id.iv_add)
        val tv_number: TextView = view.findViewById(R.id.tv_number)
        val btn_confirm: TextView = view.findViewById(R.id.btn_confirm)


        // These starting states do not depend on the initial count; each click handler recomputes
        // both buttons.
        iv_sub.isSelected = false//灰色-false
        iv_add.isSelected = true//高亮-true
        this.goodsDetail = goodsDetail
        if (goodsDetail != null) {
            GlideUtils.getInstance().loadImage(iv_cover, goodsDetail.cover_image, AppCache.normal, iv_cover.context)

            tv_name.text = goodsDetail.product_name

            // Shows the first param's norm, or an empty label when there are no params.
            tv_option.text = goodsDetail.params.firstOrNull()?.norm ?: ""

            // Price priority is seckill, then group, then base price; setChooseNumber uses the
            // same order for the total.
            if (goodsDetail.seckill != null) {//秒杀
                tv_price.text = goodsDetail.seckill!!.seckill_price
            } else if (goodsDetail.group != null) {//拼团
                tv_price.text = goodsDetail.group!!.group_price
            } else {//原价
                tv_price.text = StringUtil.doubleto2(goodsDetail.price)
            }

            //建议零售价 利润率
            tv_suggest_price.text = "建议零售价￥${goodsDetail.sale_price}"
            tv_profit.text = "利润率：${goodsDetail.profit}%"

            // A non-zero current_number restores the caller's earlier count as is; 0 means start
            // from one step.
            choose_number = current_number
            if (current_number == 0) {
                // This is the same step the plus and minus buttons use. It is the mid-sized package
                // count when there is exactly one param and the goods are not loose, otherwise 1
                // (0 with no params).
                choose_number = if (goodsDetail.is_packs == 1) {//散货
                    1
                } else {
                    //判断有几个规格
                    if (goodsDetail.params.isEmpty()) {
                        0
                    } else {
                        if (goodsDetail.params.size == 1) {
                            //只有1个规格
                            goodsDetail.params[0].mid_sized_package.toInt()
                        } else {
                            //大于1个规格时，就不显示中包
                            1
                        }
                    }
                }
            }

            // Draws the starting count and total once, before any button is pressed.
            setChooseNumber(tv_number,tv_price_all_01,tv_price_all_02)


            // With showOption the param list and the first price row are shown; otherwise the
            // second price row and the number tag are shown instead.
            if (showOption) {
                initViewOption(rv_option)
                lly_price_01.visibility = View.VISIBLE
                lly_price_02.visibility = View.GONE
                tv_number_tag.visibility = View.GONE
            } else {
                lly_price_01.visibility = View.GONE
                lly_price_02.visibility = View.VISIBLE
                tv_number_tag.visibility = View.VISIBLE
            }

            //筛选可选规格最少数量，得出数量可选限制
            var temp = 99999
            // max_number becomes the smallest stock among params; stocks 10 and 4 give 4, and no
            // params leaves 99999.
            for (param in goodsDetail.params) {
                if (param.stock < temp) {
                    temp = param.stock
                }
            }
            //减法监听器
            iv_sub.setOnClickListener {
                // At a count of 1 or less nothing is subtracted and minus is greyed. With step 6,
                // 12 becomes 6; a further press at 6 changes nothing, since 0 is below 1.
                if (choose_number > 1) {//数量大于1
                    val mid_sized_package = if (goodsDetail.is_packs == 1) {//散货
                        1
                    } else {
                        //判断有几个规格
                        if (goodsDetail.params.isEmpty()) {
                            0
                        } else {
                            if (goodsDetail.params.size == 1) {
                                //只有1个规格
                                goodsDetail.params[0].mid_sized_package.toInt()
                            } else {
                                //大于1个规格时，就不显示中包
                                1
                            }
                        }
                    }
                    // The number drops by one step, so 12 becomes 6 when the mid-sized package is
                    // 6.
                    if (choose_number - mid_sized_package >= 1) {
                        choose_number -= mid_sized_package
                    }
                    // The minus button stays highlighted while one more step still leaves at least 1.
                    iv_sub.isSelected = choose_number - mid_sized_package >= 1
                } else {
                    iv_sub.isSelected = false//灰色
                }
                // Plus is highlighted whenever the count is under the limit, even if a full step
                // would no longer fit.
                iv_add.isSelected = choose_number < max_number
                setChooseNumber(tv_number, tv_price_all_01, tv_price_all_02)
            }

            iv_add.setOnClickListener {
                // A step is added only while the result stays within max_number. Otherwise
                // nothing is added and the no-stock prompt is shown.
                if (choose_number < max_number) {
                    val mid_sized_package = if (goodsDetail.is_packs == 1) {//散货
                        1
                    } else {
                        //判断有几个规格
                        if (goodsDetail.params.isEmpty()) {
                            0
                        } else {
                            if (goodsDetail.params.size == 1) {
                                //只有1个规格
                                goodsDetail.params[0].mid_sized_package.toInt()
                            } else {
                                //大于1个规格时，就不显示中包
                                1
                            }
                        }
                    }
                    // With step 6 and max_number 20, 12 becomes 18, then a press at 18 shows the
                    // prompt because 24 exceeds 20.
                    if (choose_number + mid_sized_package <= max_number) {
                        choose_number += mid_sized_package
                    } else {
                        Toast2.makeText(
                            TheApplication.instance(),
                            activity.getString(R.string.app_text_pop_no_number)
                        )
                    }
                    // Plus stays highlighted only if one more whole step still fits under
                    // max_number.
                    iv_add.isSelected = choose_number + mid_sized_package <= max_number
                } else {
                    iv_add.isSelected = false
                    Toast2.makeText(
                        TheApplication.instance(),
                        activity.getString(R.string.app_text_pop_no_number)
                    )
                }
                // Minus is highlighted for any count above 1, whatever the step size.
                iv_sub.isSelected = choose_number > 1
                setChooseNumber(tv_number, tv_price_all_01,tv_price_all_02)
            }
            // Assigned after the handlers are attached, but they read it only when clicked, so
            // they see this value. Before the first showPopAll it is -1.
            max_number = temp


            //确认选择监听器
            btn_confirm.setOnClickListener {
                //判断是否选择数量
                if (choose_number == 0) {
                    // Confirm is refused at 0, the starting number for goods without params.
                    Toast2.makeText(
                        activity,
                        activity.getString(R.string.app_text_pop_choose_number)
                    )
                    // Keeps the popup open and skips the listener.
                    return@setOnClickListener
                }
                // Dismisses the popup stored in the singleton, which is this one unless showPop
                // was called again meanwhile.
                popupWindow?.dismiss()
                // chooseType and group_id are passed back exactly as received by showPopAll.
                listener?.pay(choose_number, chooseType,group_id)

            }
        } else {
            popupWindow!!.dismiss()
        }

    }


    /**
     * 选择规格
     */
    private fun initViewOption(rv_content: EmptyRecyclerView) {
        // A new adapter and decoration are created on each call, one per popup since each call
        // inflates a fresh view.
        val myAdapter = GoodsOptionAdapter()
        rv_content.adapter = myAdapter
        // Transparent 5dp spacing between param rows.
        rv_content.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(rv_content.context)
                .color(Color.TRANSPARENT)
                .space(Dp2PxUtil.dip2px(rv_content.context, 5f))
                .build()
        )
        // Reports vertical scrolling as always possible for the param list.
        val layoutManager: LinearLayoutManager = object : LinearLayoutManager(rv_content.context) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        rv_content.layoutManager = layoutManager
        //接口回调：点击事件
        myAdapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {}
            override fun onItemLongClick(view: View, position: Int) {}
        })
        //清除数据
        myAdapter.clear()
        // Fills the list with the params of the goodsDetail stored by showPopAll.
        myAdapter.addDataRange(goodsDetail?.params)
    }

    /**
     * 选择数量 与 显示总金额
     */
    @SuppressLint("SetTextI18n")
    private fun setChooseNumber(tv_number: TextView, tv_price_all_01: TextView, tv_price_all_02: TextView) {
        tv_number.text = "$choose_number"
        // Total = unit price × count, using the same priority as the unit price label; a
        // group_price of 9.9 with count 3 multiplies 9.9 by 3.
        val priceAll = if (goodsDetail!!.seckill != null) {//秒杀
            StringUtil.doubleto2(
                DoubleUtil.mul(
                    goodsDetail!!.seckill!!.seckill_price.toFloat(),
                    choose_number.toFloat()
                )
            )
        } else if (goodsDetail!!.group != null) {//拼团
            StringUtil.doubleto2(
                DoubleUtil.mul(
                    goodsDetail!!.group!!.group_price.toFloat(),
                    choose_number.toFloat()
                )
            )
        } else {//原价
            StringUtil.doubleto2(DoubleUtil.mul(goodsDetail?.price ?: 0f, choose_number.toFloat()))
        }
        // Both total labels get the same text, since showOption decides which row is visible.
        tv_price_all_01.text = priceAll
        tv_price_all_02.text = priceAll
    }
}
