/*
 * Loads one order by its id and shows it, then offers the actions that fit the order's status.
 * init reads the id from the intent, attaches the product list and registers a receiver for pay
 * results, and getData_2 fetches the order. setData fills the views, then uses order_status to
 * relabel, show or hide, and rewire btn_01 to btn_03. Each action first calls a request method on
 * the shared OrderModel and then getResult with a callback; most actions end by setting isBack and
 * calling getData_2 again, and finishThis turns isBack into RESULT_OK. Unpaid orders get a
 * one-second Timer that counts down the 30-minute payment window and cancels the order at zero,
 * while the evaluation and return popups share imgs, adapterImg, popupWindow and order_id with the
 * image picker result handled in onActivityResult.
 */
package com.brasato.jinhuiaimall.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.brasato.cons.adapter.ChooseImgAdapter
import com.brasato.cons.adapter.ImgAdapter
import com.brasato.cons.base.BasicActivity
import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.ImgSelUtil
import com.brasato.cons.utils.SystemUtil
import com.brasato.cons.utils.TimeUtil
import com.brasato.cons.utils.alertDialog.DefaultPopUtil
import com.brasato.cons.utils.alertDialog.OnAlertDialogListener
import com.brasato.cons.utils.share.WeiXinShare
import com.brasato.cons.view.PopupWindow.SupportPopupWindow
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.FullyGridLayoutManager
import com.brasato.cons.view.Recycler.FullyLinearLayoutManager
import com.brasato.cons.view.Recycler.SpaceItemDecoration_listview
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.OrderImgAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.OrderDetail
import com.brasato.jinhuiaimall.entity.PayInfo
import com.brasato.jinhuiaimall.model.GoodsModel
import com.brasato.jinhuiaimall.model.OrderModel
import com.brasato.jinhuiaimall.utils.qiniuyun.OnQiNiuFilesListener
import com.brasato.jinhuiaimall.utils.qiniuyun.QiNiuUtil

import java.util.Timer
import java.util.TimerTask

class OrderDetailActivity : BaseActivity2() {
    /**
     * The last order parsed by getData_2. It is null until the first successful load, and setData
     * and the click handlers take every id and amount from it.
     */
    var data: OrderDetail? = null
    /**
     * The countdown for unpaid orders. startTimer replaces it and cancelTimer cancels it and sets
     * it to null, so a new countdown never runs beside an old one.
     */
    private var timer: Timer? = null
    /**
     * Seconds left before an unpaid order is cancelled. setData sets it, and each timer tick
     * lowers it by one on the UI thread.
     */
    var differLong: Long = 0
    /**
     * Request code handed to PayActivity. When that activity returns RESULT_OK, onActivityResult
     * finishes this screen with RESULT_OK.
     */
    val code_pay = 1011
    /**
     * Shared by all order actions except getPayData. Each use calls a request method first and
     * getResult second, and getResult carries that request's callback.
     */
    val model = OrderModel()
    /**
     * The order id from the content_tag intent extra. A missing extra gives an empty string. The
     * countdown's auto-cancel also sends this id.
     */
    var id = ""
    /**
     * Set whenever this screen has changed the order (payment, cancel, receipt, evaluation,
     * complaint). finishThis sends RESULT_OK only when it is true.
     */
    var isBack = false

    override fun immersionStatusBarView(): View? = findViewById(R.id.view_statusBar)
    /**
     * The id is read before initData because getData_2 requests the order by it. The product list
     * is attached before the request, so the async result fills an adapter that is already on
     * screen.
     */
    override fun init() {
        super.init()
        id = intent.getStringExtra(content_tag).orEmpty()
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_text_order_detail)
        initView()
        initImgView(findViewById(R.id.rv_content), mContext)
        initData()
        // Registered only after the first request has started. onDestroy unregisters it.
        registerBoradcastReceiver()
    }

    /**
     * Listens for the AppCache.wx_appok action only. PayBroadcastReceiver checks the extras.
     */
    private fun registerBoradcastReceiver() {
        payBroadcastReceiver = PayBroadcastReceiver()
        var filter = IntentFilter()
        filter.addAction(AppCache.wx_appok)
        registerReceiver(payBroadcastReceiver, filter)
    }

    /**
     * Does nothing until an order has loaded. After that it opens SubmitOrderGoodsActivity with
     * the order's product list.
     */
    fun onClickGoGoods(view: View) {
        data?.let {
            SubmitOrderGoodsActivity.startThis(this, it.products)
        }
    }

    /**
     * Opens LogisticsAllActivity with the loaded order's order_sn and id. Does nothing while data
     * is null.
     */
    fun onClickLogistics(view: View) {
        data?.let {
            launchActivity(LogisticsAllActivity::class.java, it.order_sn, it.id)
        }
    }

    private fun initData() {
        getData_2()
    }

    /**
     * Fetches the order and renders it. Every action that changes the order calls this again to
     * redraw the screen. A failed request, or a response that parses to null, closes the activity,
     * including on a reload.
     */
    fun getData_2() {
        model.getOrderDetail(id)
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                data = GsonUtil.instance.fromJson(bean.data, OrderDetail::class.java)
                if (data != null) {
                    setData()
                } else {
                    finish()
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                finish()
            }
        })
    }

    /**
     * Renders the order in data. It can run many times, once per getData_2 success, so every
     * branch sets all the views it touches rather than assuming a fresh layout.
     */
    private fun setData() {
        data?.let {
            // The scroll view and bottom bar are shown only here, so nothing of the order is
            // visible before the first load.
            findViewById<NestedScrollView>(R.id.sv_root).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lly_bom).visibility = View.VISIBLE
            // Stops any countdown from an earlier render. Only the unpaid branch starts a new one,
            // so a reload into another status leaves no timer running.
            cancelTimer()
            findViewById<TextView>(R.id.tv_status).text = it.order_status_text
            findViewById<TextView>(R.id.tv_order_remark).text = it.remark
            findViewById<TextView>(R.id.tv_price_order).text = it.pay_amount.toString()
            findViewById<TextView>(R.id.tv_store_name).text = it.store_name
            findViewById<TextView>(R.id.tv_number).text = "共" + it.products.size + "件商品"
            // Clear before adding, so a reload replaces the product list instead of appending to
            // it.
            adapter.clear()
            adapter.addDataRange(it.products)
            findViewById<TextView>(R.id.tv_money_kongxiao).text =
                it.control_amount
            findViewById<TextView>(R.id.tv_money_huayuan).text =
                it.huayuan_amount
            findViewById<TextView>(R.id.tv_money_china).text =
                it.chinese_medicine_amount
            findViewById<TextView>(R.id.tv_money_goods).text =
                it.product_amount
            findViewById<TextView>(R.id.tv_money_coupon).text =
                it.reduced_amount
            findViewById<TextView>(R.id.tv_money_freight).text =
                it.freight
            findViewById<TextView>(R.id.tv_money_coupon_all).text =
                it.total_amount
            findViewById<TextView>(R.id.tv_order_sn).text = it.order_sn
            findViewById<TextView>(R.id.tv_order_time_create).text =
                it.createtime_text
            // Only these two express_type values set a carrier label. Any other value leaves
            // tv_order_send unchanged.
            if (it.express_type == "jd") {
                findViewById<TextView>(R.id.tv_order_send).text = "京东"
            } else if (it.express_type == "shunfeng") {
                findViewById<TextView>(R.id.tv_order_send).text = "顺丰"
            }
            findViewById<TextView>(R.id.tv_order_time_send).text = it.updatetime_text
            findViewById<TextView>(R.id.tv_order_pay_type).text = it.pay_type_text
            // Each branch sets logistics visibility, the status tag, and the visibility, label and
            // listener of the three buttons. Some hidden buttons still get a label and listener.
            // Each listener captures the OrderDetail shown at render time.
            val order_type_status = it.order_status
            if (order_type_status == AppCache.order_type_unpay) {
                findViewById<LinearLayout>(R.id.lly_logistics).visibility = View.GONE
                // This fixed text shows until the first timer tick replaces it through
                // handledTime. The timer starts with no delay, so the swap happens at once.
                findViewById<TextView>(R.id.tv_status_tag).text = "请在00:00:00完成支付，超时订单将自动取消"
                findViewById<TextView>(R.id.btn_01).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_01).text = "取消订单"
                findViewById<TextView>(R.id.btn_01).setOnClickListener { _ ->
                    orderCancel(it.id)
                }
                findViewById<TextView>(R.id.btn_02).visibility = View.GONE
                findViewById<TextView>(R.id.btn_02).text = "再来一单"
                findViewById<TextView>(R.id.btn_02).setOnClickListener { _ ->
                    payAgain(it.id)
                }
                findViewById<TextView>(R.id.btn_03).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_03).text = "立即支付"
                findViewById<TextView>(R.id.btn_03).setOnClickListener {
                    getPayData()
                }
                // createtime is in seconds and is scaled to milliseconds before it is compared
                // with the device clock.
                val curent = System.currentTimeMillis()
                val old = it.createtime * 1000
                val diff = curent - old
                // unpaid orders are kept for 30 minutes, otherwise they are cancelled
                if (diff < 1000 * 60 * 30) {
                    // Example: an order created 10 minutes ago gives diff = 600000 ms, so
                    // differLong = 1800 - 600 = 1200 seconds. A negative diff, from a device clock
                    // behind createtime, is clamped to 0, so differLong never exceeds 1800.
                    differLong =
                        30 * 60 - maxOf(diff, 0L) / 1000
                    startTimer()
                } else {
                    // The window has already passed. The cancel button is hidden and the cancel
                    // request goes out at once. On success the reload renders the cancelled
                    // status. On failure the screen stays unpaid with no countdown.
                    findViewById<TextView>(R.id.btn_01).visibility = View.GONE
                    cancelTimer()
                    model.orderCancel(it.id)
                    showLoadingDialog()
                    model.getResult(object : ApiInterface {
                        override fun onSuccess(bean: ResponseBean) {
                            dismissLoadingDialog()
                            isBack = true
                            getData_2()
                        }

                        override fun onFailed(bean: ResponseBean) {
                            dismissLoadingDialog()
                        }
                    })
                }
            } else if (order_type_status == AppCache.order_type_share) {
                // The share button builds its share from the first product: its name, its
                // product_id appended to AppCache.wx_cxc_path, and its cover image.
                findViewById<LinearLayout>(R.id.lly_logistics).visibility = View.GONE
                findViewById<TextView>(R.id.tv_status_tag).text = "快去分享给好友吧！"
                findViewById<TextView>(R.id.btn_01).visibility = View.GONE
                findViewById<TextView>(R.id.btn_02).visibility = View.GONE
                findViewById<TextView>(R.id.btn_03).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_03).text = "拼团分享"
                findViewById<TextView>(R.id.btn_03).setOnClickListener { _ ->
                    WeiXinShare(this@OrderDetailActivity).initWeiXcx(
                        it.products[0].product_name,
                        "示例商城",
                        AppCache.wx_cxc_path + it.products[0].product_id,
                        it.products[0].cover_image,
                        true
                    )
                }
            } else if (order_type_status == AppCache.order_type_wait_deliver) {
                // Paid but not yet shipped. All three buttons end up hidden, although btn_01 and
                // btn_02 are still given listeners.
                findViewById<LinearLayout>(R.id.lly_logistics).visibility = View.GONE
                findViewById<TextView>(R.id.tv_status_tag).text = "订单已支付，等待商家发货"
                findViewById<TextView>(R.id.btn_01).visibility = View.GONE
                findViewById<TextView>(R.id.btn_01).text = "取消订单"
                findViewById<TextView>(R.id.btn_01).setOnClickListener { _ ->
                    orderCancel(it.id)
                }
                findViewById<TextView>(R.id.btn_02).visibility = View.GONE
                findViewById<TextView>(R.id.btn_02).text = "再来一单"
                findViewById<TextView>(R.id.btn_02).setOnClickListener { _ ->
                    payAgain(it.id)
                }
                findViewById<TextView>(R.id.btn_03).visibility = View.GONE
            } else if (order_type_status == AppCache.order_type_wait_get) {
                // Shipped. Logistics becomes visible and btn_03 asks to confirm receipt through
                // orderGetGone.
                findViewById<LinearLayout>(R.id.lly_logistics).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_status_tag).text = "商家已发货，请注意收货"
                findViewById<TextView>(R.id.btn_01).visibility = View.GONE
                findViewById<TextView>(R.id.btn_01).text = "再来一单"
                findViewById<TextView>(R.id.btn_01).setOnClickListener { _ ->
                    payAgain(it.id)
                }
                findViewById<TextView>(R.id.btn_02).visibility = View.GONE
                findViewById<TextView>(R.id.btn_03).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_03).text = "确认收货"
                findViewById<TextView>(R.id.btn_03).setOnClickListener { _ ->
                    orderGetGone(it.id)
                }
            } else if (order_type_status == AppCache.order_type_wait_comment) {
                // Completed but not evaluated. btn_01 opens the evaluation popup for this order.
                findViewById<LinearLayout>(R.id.lly_logistics).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_status_tag).text =
                    "订单已完成，快去发表评价吧！"
                findViewById<TextView>(R.id.btn_01).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_01).text = "立即评价"
                findViewById<TextView>(R.id.btn_01).setOnClickListener { _ ->
                    showPopEvaluate(it.id)
                }
                findViewById<TextView>(R.id.btn_02).visibility = View.GONE
                findViewById<TextView>(R.id.btn_03).visibility = View.GONE
                findViewById<TextView>(R.id.btn_03).text = "再来一单"
                findViewById<TextView>(R.id.btn_03).setOnClickListener { _ ->
                    payAgain(it.id)
                }
            } else if (order_type_status == AppCache.order_type_done) {
                // Done and cancelled orders both offer deletion on btn_01. Only the done branch
                // shows reorder on btn_03.
                findViewById<LinearLayout>(R.id.lly_logistics).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_status_tag).text = "您的订单已完成"
                findViewById<TextView>(R.id.btn_01).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_01).text = "删除订单"
                findViewById<TextView>(R.id.btn_01).setOnClickListener { _ ->
                    orderDelete(it.id)
                }
                findViewById<TextView>(R.id.btn_02).visibility = View.GONE
                findViewById<TextView>(R.id.btn_03).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_03).text = "再来一单"
                findViewById<TextView>(R.id.btn_03).setOnClickListener { _ ->
                    payAgain(it.id)
                }
            } else if (order_type_status == AppCache.order_type_cancel) {
                findViewById<LinearLayout>(R.id.lly_logistics).visibility = View.GONE
                findViewById<TextView>(R.id.tv_status_tag).text = "订单已取消"
                findViewById<TextView>(R.id.btn_01).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_01).text = "删除订单"
                findViewById<TextView>(R.id.btn_01).setOnClickListener { _ ->
                    orderDelete(it.id)
                }
                findViewById<TextView>(R.id.btn_02).visibility = View.GONE
                findViewById<TextView>(R.id.btn_02).text = "再来一单"
                findViewById<TextView>(R.id.btn_02).setOnClickListener { _ ->
                    payAgain(it.id)
                }
                findViewById<TextView>(R.id.btn_03).visibility = View.GONE
            } else {
                // Any status outside the known constants hides every action and clears the status
                // tag.
                findViewById<LinearLayout>(R.id.lly_logistics).visibility = View.GONE
                findViewById<TextView>(R.id.tv_status_tag).text = ""
                findViewById<TextView>(R.id.btn_01).visibility = View.GONE
                findViewById<TextView>(R.id.btn_02).visibility = View.GONE
                findViewById<TextView>(R.id.btn_03).visibility = View.GONE
            }
        }
    }

    /**
     * The Timer fires at once and then every 1000 ms on its own thread. The work is posted to the
     * UI thread, so differLong and the views are touched only there. Example: differLong = 3 makes
     * ticks show 2, 1 and 0, and the fourth tick cancels the order.
     */
    private fun startTimer() {
        timer?.cancel()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    if (differLong > 0) {
                        differLong--
                        handledTime(differLong)
                    } else {
                        // Stops further ticks before the request, so the cancel is sent once per
                        // countdown.
                        timer?.cancel()
                        // isBack is set before the request, so finishThis reports RESULT_OK even
                        // if this cancel fails.
                        isBack = true
                        model.orderCancel(id)
                        showLoadingDialog()
                        model.getResult(object : ApiInterface {
                            override fun onSuccess(bean: ResponseBean) {
                                dismissLoadingDialog()
                                isBack = true
                                getData_2()
                            }

                            override fun onFailed(bean: ResponseBean) {
                                dismissLoadingDialog()
                            }
                        })
                    }
                }
            }
        }, 0, 1000)
    }

    /**
     * Runs the update on the UI thread. If a reload has moved the order out of the unpaid status,
     * it stops the countdown instead of writing the text. TimeUtil.getTime formats the seconds.
     */
    private fun handledTime(time: Long) {
        runOnUiThread {
            if (data?.order_status == AppCache.order_type_unpay) {
                findViewById<TextView>(R.id.tv_status_tag).text =
                    "请在 " + TimeUtil.getTime(time) + " 内完成支付，超时订单将自动取消"
            } else {
                cancelTimer()
            }
        }
    }

    /**
     * Can be called any number of times. A null timer is left alone.
     */
    private fun cancelTimer() {
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    /**
     * Created in registerBoradcastReceiver. The null check in onDestroy covers an activity that
     * never reached init.
     */
    private var payBroadcastReceiver: PayBroadcastReceiver? = null

    /**
     * Stops the countdown so no tick posts work after destruction, then unregisters the pay
     * receiver.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()
        payBroadcastReceiver?.let {
            unregisterReceiver(it)
        }
    }

    /**
     * Uses its own OrderModel rather than the shared model. When getOrderPayInfo returns true, the
     * method returns before the loading dialog and callback are set up. A null data sends an empty
     * id.
     */
    private fun getPayData() {
        val model = OrderModel()
        if (model.getOrderPayInfo(data?.id ?: "")) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // This local data shadows the field, so the loaded order is not replaced by the
                // PayInfo.
                var data = GsonUtil.instance.fromJson(bean.data, PayInfo::class.java)
                PayActivity.startThis(this@OrderDetailActivity, data, false, code_pay)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Asks for confirmation in a popup anchored to the title. Only onConfirm sends orderGet, and
     * success shows a toast, sets isBack and reloads the order.
     */
    private fun orderGetGone(order_id: String) {
        DefaultPopUtil.showPop(
            this,
            findViewById(R.id.tv_title),
            "确认收货？",
            object : OnAlertDialogListener {
                override fun onConfirm() {
                    model.orderGet(order_id)
                    showLoadingDialog()
                    model.getResult(object : ApiInterface {
                        override fun onSuccess(bean: ResponseBean) {
                            dismissLoadingDialog()
                            showToast("提交成功")
                            isBack = true
                            getData_2()
                        }

                        override fun onFailed(bean: ResponseBean) {
                            dismissLoadingDialog()
                        }
                    })
                }
            })
    }

    /**
     * Receives the order id from setData. Confirmation comes first; success shows a toast, sets
     * isBack and reloads.
     */
    private fun orderCancel(order_product_id: String) {
        DefaultPopUtil.showPop(
            this,
            findViewById(R.id.tv_title),
            "确认取消订单？",
            object : OnAlertDialogListener {
                override fun onConfirm() {
                    model.orderCancel(order_product_id)
                    showLoadingDialog()
                    model.getResult(object : ApiInterface {
                        override fun onSuccess(bean: ResponseBean) {
                            dismissLoadingDialog()
                            showToast("取消成功")
                            isBack = true
                            getData_2()
                        }

                        override fun onFailed(bean: ResponseBean) {
                            dismissLoadingDialog()
                        }
                    })
                }
            })
    }

    /**
     * After confirmation it deletes the order. Unlike the other actions, success finishes the
     * screen with RESULT_OK instead of reloading.
     */
    private fun orderDelete(order_product_id: String) {
        DefaultPopUtil.showPop(
            this,
            findViewById(R.id.tv_title),
            "确认删除订单？",
            object : OnAlertDialogListener {
                override fun onConfirm() {
                    model.orderDelete(order_product_id)
                    showLoadingDialog()
                    model.getResult(object : ApiInterface {
                        override fun onSuccess(bean: ResponseBean) {
                            dismissLoadingDialog()
                            showToast("删除成功")
                            isBack = true
                            setResult(RESULT_OK)
                            finish()
                        }

                        override fun onFailed(bean: ResponseBean) {
                            dismissLoadingDialog()
                        }
                    })
                }
            })
    }

    /**
     * No confirmation step. The server returns a PayInfo, which opens PayActivity under code_pay
     * the same way getPayData does.
     */
    private fun payAgain(order_id: String) {
        model.payAgain(order_id)
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                var data = GsonUtil.instance.fromJson(bean.data, PayInfo::class.java)
                PayActivity.startThis(this@OrderDetailActivity, data, false, code_pay)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * The toolbar back and the system back both go through finishThis, so isBack is honoured
     * either way.
     */
    override fun back(view: View) {
        finishThis()
    }

    override fun onBackPressed() {
        finishThis()
    }

    private fun finishThis() {
        if (isBack) {
            setResult(RESULT_OK)
        }
        finish()
    }

    /**
     * An inner class, so it can update isBack and reload the order. A broadcast without the
     * pay_cancel extra counts as a successful payment, because the default is false. pay_cancel =
     * true is ignored.
     */
    inner class PayBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!intent.getBooleanExtra("pay_cancel", false)) {
                showToast(getString(R.string.app_text_pay_successful))
                isBack = true
                getData_2()
            }
        }
    }

    /**
     * Shows a complaint popup over viewP with the window dimmed to 0.5. An empty trimmed text
     * shows a toast and keeps the popup open. Otherwise the popup closes, orderComplaint is sent,
     * and success sets isBack and reloads. Dismissing the popup, or any exception while building
     * it, restores full alpha.
     */
    fun showComplaintPop(activity: BasicActivity, viewP: View, order_id: String) {
        try {
            val inflater = LayoutInflater.from(activity)
            val layout: View = inflater.inflate(R.layout.layout_pop_complaint, null)
            val widthScreen: Int = ViewGroup.LayoutParams.MATCH_PARENT
            val heightScreen: Int = ViewGroup.LayoutParams.WRAP_CONTENT
            SystemUtil.backgroundAlpha(activity, 0.5f)

            //创建popUpWindow
            var window = PopupWindow(layout, widthScreen, heightScreen)
            window.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

            // Turns off clipping on API level 23 and on 28 and above, which lets the popup window
            // extend past the screen bounds.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.isClippingEnabled = false
            }
            // With a background set, the focusable and outside-touchable flags let taps outside
            // the popup dismiss it. Dismissing restores the alpha through the listener below.
            window.setBackgroundDrawable(ColorDrawable(0x00000000))
            window.isFocusable = true
            window.isOutsideTouchable = true
            window.animationStyle = R.style.pop_anim

            window.showAtLocation(
                viewP,
                Gravity.CENTER, 0, 0
            )
            window.setOnDismissListener { SystemUtil.backgroundAlpha(activity, 1f) }

            val edContent = layout.findViewById<EditText>(R.id.et_content)
            val tv_cancel = layout.findViewById<TextView>(R.id.tv_cancel)
            val iv_close = layout.findViewById<ImageView>(R.id.iv_close)
            val tv_ok = layout.findViewById<TextView>(R.id.tv_ok)
            tv_cancel.setOnClickListener { window.dismiss() }
            iv_close.setOnClickListener {
                window.dismiss()
            }
            tv_ok.setOnClickListener {
                var content = edContent.text.toString().trim()
                if (content.isEmpty()) {
                    showToast("请输入申诉内容")
                    return@setOnClickListener
                }
                window.dismiss()
                model.orderComplaint(order_id, content)
                showLoadingDialog()
                model.getResult(object : ApiInterface {
                    override fun onSuccess(bean: ResponseBean) {
                        dismissLoadingDialog()
                        showToast(getString(R.string.app_text_submit_successful))
                        isBack = true
                        getData_2()
                    }

                    override fun onFailed(bean: ResponseBean) {
                        dismissLoadingDialog()
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SystemUtil.backgroundAlpha(activity, 1f)
        }

    }

    /**
     * Holds the evaluation or return popup, whichever was shown last. orderEvaluate and
     * orderReturnApply dismiss it through this field.
     */
    var popupWindow: PopupWindow? = null
    /**
     * Dims the activity to 0.7 and stores order_id in the field that orderEvaluate reads. addImgs
     * resets the image grid to just the add placeholder. All five stars start selected, so an
     * untouched rating is 5.
     */
    private fun showPopEvaluate(order_id: String) {
        val inflate = LayoutInflater.from(mContext).inflate(
            R.layout.layout_pop_evaluate_create, null
        )
        SystemUtil.backgroundAlpha(this, 0.7f)
        popupWindow = SupportPopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        // 使其聚集
        popupWindow!!.setFocusable(true)
        // 设置允许在外点击消失
        popupWindow!!.setOutsideTouchable(true)
        // 设置背景

        popupWindow!!.setBackgroundDrawable(ColorDrawable(0x00000000))
        popupWindow!!.animationStyle = R.style.pop_anim

        popupWindow!!.showAtLocation(
            findViewById<View>(R.id.tv_title),
            Gravity.CENTER, 0, 0
        )
        popupWindow!!.setOnDismissListener { SystemUtil.backgroundAlpha(this, 1f) }
        this.order_id = order_id

        val rv_imgs = inflate.findViewById<RecyclerView>(R.id.rv_imgs)
        addImgs(rv_imgs)

        val tv_cancel = inflate.findViewById<TextView>(R.id.tv_cancel)
        val tv_ok = inflate.findViewById<TextView>(R.id.tv_ok)
        val iv_close = inflate.findViewById<ImageView>(R.id.iv_close)
        val ed_content = inflate.findViewById<EditText>(R.id.et_content)
        val tv_star_1 = inflate.findViewById<TextView>(R.id.iv_1)
        val tv_star_2 = inflate.findViewById<TextView>(R.id.iv_2)
        val tv_star_3 = inflate.findViewById<TextView>(R.id.iv_3)
        val tv_star_4 = inflate.findViewById<TextView>(R.id.iv_4)
        val tv_star_5 = inflate.findViewById<TextView>(R.id.iv_5)

        tv_star_1.isSelected = true
        tv_star_2.isSelected = true
        tv_star_3.isSelected = true
        tv_star_4.isSelected = true
        tv_star_5.isSelected = true
        // Each star selects itself and every star before it and clears the rest. Tapping the third
        // star leaves stars 1 to 3 selected.
        tv_star_1.setOnClickListener {
            tv_star_1.isSelected = true
            tv_star_2.isSelected = false
            tv_star_3.isSelected = false
            tv_star_4.isSelected = false
            tv_star_5.isSelected = false
        }
        tv_star_2.setOnClickListener {
            tv_star_1.isSelected = true
            tv_star_2.isSelected = true
            tv_star_3.isSelected = false
            tv_star_4.isSelected = false
            tv_star_5.isSelected = false
        }
        tv_star_3.setOnClickListener {
            tv_star_1.isSelected = true
            tv_star_2.isSelected = true
            tv_star_3.isSelected = true
            tv_star_4.isSelected = false
            tv_star_5.isSelected = false
        }
        tv_star_4.setOnClickListener {
            tv_star_1.isSelected = true
            tv_star_2.isSelected = true
            tv_star_3.isSelected = true
            tv_star_4.isSelected = true
            tv_star_5.isSelected = false
        }
        tv_star_5.setOnClickListener {
            tv_star_1.isSelected = true
            tv_star_2.isSelected = true
            tv_star_3.isSelected = true
            tv_star_4.isSelected = true
            tv_star_5.isSelected = true
        }

        tv_cancel.setOnClickListener {
            popupWindow!!.dismiss()
        }
        iv_close.setOnClickListener {
            popupWindow!!.dismiss()
        }
        // Writes the content and star fields. The rating is the highest selected star, so stars 1
        // to 3 selected give star = 3. An empty trimmed text shows a toast and keeps the popup
        // open.
        tv_ok.setOnClickListener {
            content = ed_content.text.toString().trim()
            if (TextUtils.isEmpty(content)) {
                showToast(getString(R.string.app_text_order_evaluate_hint))
                return@setOnClickListener
            }
            star = 5
            if (tv_star_5.isSelected) {
                star = 5
            } else if (tv_star_4.isSelected) {
                star = 4
            } else if (tv_star_3.isSelected) {
                star = 3
            } else if (tv_star_2.isSelected) {
                star = 2
            } else if (tv_star_1.isSelected) {
                star = 1
            }

            content = ed_content.text.toString().trim()
            if (TextUtils.isEmpty(content)) {
                showToast("请输入申请理由")
                return@setOnClickListener
            }
            // imgs always ends with the placeholder while it has fewer than total_img_size real
            // paths. A size of 1 therefore means no picture was chosen, and submission needs at
            // least one.
            val size = imgs.size
            if (size == 1) {
                showToast("请上传图片")
            } else {
                // The placeholder is left out of the upload so it is never uploaded as a file.
                val upload_imgs = ArrayList(imgs)
                upload_imgs.remove(AppCache.add_img)
                showLoadingDialog()
                if (upload_imgs.isEmpty()) {
                    orderEvaluate(content, star, null)
                } else {
                    // Uploads the local paths. Success hands the returned URLs to orderEvaluate,
                    // which also dismisses the loading dialog. The error callback shows its toast
                    // and hides the dialog on the UI thread.
                    QiNiuUtil.uploadFiles("", upload_imgs, REQUEST_CODE_01, object : OnQiNiuFilesListener {
                        override fun onQiNiuConfirmSuccess(url: List<String>?, code: Int) {
                            orderEvaluate(content, star, url as MutableList<String>)
                        }

                        override fun onQiNiuConfirmError(url: List<String>?, code: Int) {
                            runOnUiThread {
                                showToast(getString(R.string.app_text_order_evaluate_submit_img_error))
                                dismissLoadingDialog()
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * The last submitted text and rating, written by the popup's confirm handlers.
     */
    var content = ""
    var star = 5
    /**
     * Joins the image URLs with commas, so ["a","b"] becomes "a,b" and null or empty gives "".
     * Sends them with order_id from showPopEvaluate. The caller shows the loading dialog; both
     * callbacks dismiss it. Success also closes the popup and reloads the order.
     */
    fun orderEvaluate(content: String, star: Int, imgs: List<String>?) {
        var imgs_2 = ""
        if (imgs != null && imgs.isNotEmpty()) {
            for (i in imgs) {
                if (imgs_2 == "") {
                    imgs_2 = i
                } else {
                    imgs_2 += ",$i"
                }
            }
        }
        model.orderEvaluation(order_id, content, star, imgs_2)
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                popupWindow!!.dismiss()
                showToast(getString(R.string.app_text_submit_successful))
                isBack = true
                getData_2()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Same flow as showPopEvaluate without the star rating. It requires a reason and at least one
     * picture before it uploads and calls orderReturnApply.
     */
    private fun showPopReturnApply(order_id: String) {
        val inflate = LayoutInflater.from(mContext).inflate(
            R.layout.layout_pop_return_apply, null
        )
        SystemUtil.backgroundAlpha(this, 0.7f)
        popupWindow = SupportPopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        // 使其聚集
        popupWindow!!.setFocusable(true)
        // 设置允许在外点击消失
        popupWindow!!.setOutsideTouchable(true)
        // 设置背景

        popupWindow!!.setBackgroundDrawable(ColorDrawable(0x00000000))
        popupWindow!!.animationStyle = R.style.pop_anim

        popupWindow!!.showAtLocation(
            findViewById<View>(R.id.tv_title),
            Gravity.CENTER, 0, 0
        )
        popupWindow!!.setOnDismissListener { SystemUtil.backgroundAlpha(this, 1f) }
        this.order_id = order_id

        val rv_imgs = inflate.findViewById<RecyclerView>(R.id.rv_imgs)
        addImgs(rv_imgs)

        val tv_cancel = inflate.findViewById<TextView>(R.id.tv_cancel)
        val tv_ok = inflate.findViewById<TextView>(R.id.tv_ok)
        val iv_close = inflate.findViewById<ImageView>(R.id.iv_close)
        val ed_content = inflate.findViewById<EditText>(R.id.et_content)

        tv_cancel.setOnClickListener {
            popupWindow!!.dismiss()
        }
        iv_close.setOnClickListener {
            popupWindow!!.dismiss()
        }
        tv_ok.setOnClickListener {
            content = ed_content.text.toString().trim()
            if (TextUtils.isEmpty(content)) {
                showToast("请输入申请理由")
                return@setOnClickListener
            }
            val size = imgs.size
            if (size == 1) {
                showToast("请上传图片")
            } else {
                val upload_imgs = ArrayList(imgs)
                upload_imgs.remove(AppCache.add_img)
                showLoadingDialog()
                if (upload_imgs.isEmpty()) {
                    orderReturnApply(content, null)
                } else {
                    QiNiuUtil.uploadFiles("", upload_imgs, REQUEST_CODE_01, object : OnQiNiuFilesListener {
                        override fun onQiNiuConfirmSuccess(url: List<String>?, code: Int) {
                            orderReturnApply(content, url as MutableList<String>)
                        }

                        override fun onQiNiuConfirmError(url: List<String>?, code: Int) {
                            runOnUiThread {
                                showToast(getString(R.string.app_text_order_evaluate_submit_img_error))
                                dismissLoadingDialog()
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Joins the URLs with commas like orderEvaluate does and sends applyRefund for order_id.
     * Success closes the popup, sets isBack and reloads.
     */
    fun orderReturnApply(content: String, imgs: List<String>?) {
        var imgs_2 = ""
        if (imgs != null && imgs.isNotEmpty()) {
            for (i in imgs) {
                if (imgs_2 == "") {
                    imgs_2 = i
                } else {
                    imgs_2 += ",$i"
                }
            }
        }
        model.applyRefund(order_id, content, imgs_2)
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                popupWindow!!.dismiss()
                showToast(getString(R.string.app_text_submit_successful))
                isBack = true
                getData_2()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * The order targeted by the open popup. showPopEvaluate and showPopReturnApply set it before
     * any submit can run.
     */
    var order_id = ""
    /**
     * Chosen local image paths, followed by AppCache.add_img as a trailing placeholder whenever
     * there are fewer than total_img_size real paths.
     */
    var imgs = ArrayList<String>()
    var imgs_temp = ArrayList<String>()
    /**
     * Scratch list in onActivityResult for picked paths that are already in imgs.
     */
    var imgs_temp_: ArrayList<String> = ArrayList()
    var adapterImg = ChooseImgAdapter()
    /**
     * How many more images the picker may return. It is recomputed before each picker launch.
     */
    var se_size = 0
    /**
     * Passed both to the image picker and to QiNiuUtil.uploadFiles. onActivityResult handles it as
     * a picker result.
     */
    private val REQUEST_CODE_01 = 1012
    var total_img_size = 3 // 上传总图片数量
    /**
     * Starts each popup with only the placeholder. The grid has three columns and no vertical
     * scroll, and the shared adapterImg is attached to the popup's RecyclerView.
     */
    private fun addImgs(rv_imgs: RecyclerView?) {
        imgs.clear()
        if (imgs.size < total_img_size) {
            imgs.add(AppCache.add_img)
        }
        rv_imgs!!.adapter = adapterImg
        adapterImg.clear()
        adapterImg.addDataRange(imgs)
        rv_imgs.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext) //设置分隔线颜色
                .color(Color.TRANSPARENT) //设置分隔线高度
                .space(0).build()
        )
        rv_imgs.layoutManager = object : FullyGridLayoutManager(mContext, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // Only a tap on the last cell opens the picker, and only when that cell is the
        // placeholder. Example: imgs = [a, add] gives size 2 and se_size = 3 - (2 - 1) = 2, so
        // tapping position 1 lets two more images be picked.
        adapterImg.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                val size = imgs.size
                se_size = total_img_size - (size - 1)
                if (position == size - 1) {
                    if (size <= total_img_size) {
                        if (imgs[size - 1] == AppCache.add_img) {
                            ImgSelUtil.getInstance()
                                .chooseImg(this@OrderDetailActivity, true, se_size, REQUEST_CODE_01)
                        }
                    }
                }
            }

            // The placeholder is removed first, so position indexes the real images, and it is
            // added back when there is room. Example: [a, b, add] with a long press on 0 becomes
            // [b], then [b, add].
            override fun onItemLongClick(view: View, position: Int) {
                imgs.remove(AppCache.add_img)
                imgs.removeAt(position)
                se_size = total_img_size - imgs.size
                if (imgs.size < total_img_size) {
                    imgs.add(AppCache.add_img)
                }
                adapterImg.clear()
                adapterImg.addDataRange(imgs)
            }
        })
    }

    /**
     * Only RESULT_OK is handled. Request code 101 reloads the order, code_pay finishes with
     * RESULT_OK, and REQUEST_CODE_01 merges picked images into imgs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                isBack = true
                getData_2()
            } else if (requestCode == code_pay) {
                setResult(RESULT_OK)
                finish()
            } else if (requestCode == REQUEST_CODE_01) {
                if (data != null) {
                    // Picked paths already in imgs are dropped before the rest are appended.
                    // Example: imgs [a, add] with result [a, c] gives imgs_temp_ [a], then result
                    // [c], then [a, add, c], then [a, c] once the placeholder is removed, then [a,
                    // c, add].
                    val imgs_ = data.getStringArrayListExtra("result")
                    imgs_temp_.clear()
                    for (temp in imgs) {
                        if (imgs_ != null && imgs_.size > 0) { // 选取的新图片
                            if (imgs.size > 0) { // 已经选择的图片列表
                                for (i in imgs_) {
                                    if (temp == i) {
                                        imgs_temp_.add(i)
                                    }
                                }
                            }
                        }
                    }
                    imgs_!!.removeAll(imgs_temp_)
                    imgs.addAll(imgs_)
                    // The placeholder is moved to the end and is kept only while there is room, so
                    // the tap check on the last cell stays valid.
                    imgs.remove(AppCache.add_img)
                    if (imgs.size < total_img_size) {
                        imgs.add(AppCache.add_img)
                    }
                    se_size = total_img_size - imgs.size
                    adapterImg.clear()
                    adapterImg.addDataRange(imgs)
                }
            }
        }
    }

    val adapter_img_evaluation = ImgAdapter()
    val adapter_img_return = ImgAdapter()
    /**
     * The product list in rv_content. setData clears and refills it on each load.
     */
    var adapter = OrderImgAdapter()
    val goodsModel = GoodsModel()
    /**
     * A horizontal product list with 5-unit spacing. Change animations are off so a refill does
     * not cross-fade the items. The item click handlers do nothing.
     */
    private fun initImgView(rvImg: EmptyRecyclerView?, context: Context?) {
        val ms: LinearLayoutManager = FullyLinearLayoutManager(context)
        ms.setOrientation(RecyclerView.HORIZONTAL)
        ms.setSmoothScrollbarEnabled(true)
        rvImg!!.layoutManager = ms
        (rvImg.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rvImg.adapter = adapter
        rvImg.addItemDecoration(SpaceItemDecoration_listview(context, 5))
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        })
    }

    private fun initView() {

    }

    override fun getLayoutId(): Int = R.layout.activity_order_detail

    override fun needImmersion(): Boolean {
        return true;
    }

    override fun statusBarLight(): Boolean {
        return false
    }
}
