/*
 * Runs checkout, the cashier, the order list and detail, logistics and after-sales under
 * Robolectric against a backend restarted and logged into before each test, with the WeChat SDK
 * factory replaced by WeChatSdk. Orders are set up directly through the app's models with
 * OrderSteps.call, for example through newOrder and payWithBalance, and seller actions are sent as
 * admin HTTP calls. Each screen is built with Robolectric.buildActivity from the intent another
 * screen started, and results are handed back with receiveResult. Checks read screens, toasts,
 * popups and dialogs, and the backend's order detail, user info and reviews. OrderSteps holds the
 * row, text, confirm, request and waiting helpers that the cart tests also import, and WeChatSdk
 * records each SDK method called.
 */
package com.brasato.jinhuiaimall

import com.brasato.jinhuiaimall.OrderSteps.byText
import com.brasato.jinhuiaimall.OrderSteps.call
import com.brasato.jinhuiaimall.OrderSteps.confirm
import com.brasato.jinhuiaimall.OrderSteps.getString
import com.brasato.jinhuiaimall.OrderSteps.rows
import com.brasato.jinhuiaimall.OrderSteps.started
import com.brasato.jinhuiaimall.OrderSteps.text
import com.brasato.jinhuiaimall.OrderSteps.waitFor
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.brasato.cons.cache.AppCache
import com.brasato.cons.utils.GsonUtil
import com.brasato.jinhuiaimall.activity.AddressActivity
import com.brasato.jinhuiaimall.activity.GoodsDetailActivity
import com.brasato.jinhuiaimall.activity.InvoiceAllActivity
import com.brasato.jinhuiaimall.activity.MainActivity
import com.brasato.jinhuiaimall.activity.PayActivity
import com.brasato.jinhuiaimall.activity.SubmitOrderActivity
import com.brasato.jinhuiaimall.activity.SubmitOrderGoodsActivity
import com.brasato.jinhuiaimall.entity.Address
import com.brasato.jinhuiaimall.entity.PayInfo
import com.brasato.jinhuiaimall.entity.ShoppingCar
import com.brasato.jinhuiaimall.model.AddressModel
import com.brasato.jinhuiaimall.model.InvoiceModel
import com.brasato.jinhuiaimall.model.OrderModel
import com.brasato.jinhuiaimall.model.ShoppingCarModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.json.JSONObject
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowToast
import com.brasato.jinhuiaimall.activity.other.OrderEvaluationActivity
import com.brasato.jinhuiaimall.activity.other.OrderReturnActivity
import android.widget.TextView
import com.brasato.cons.view.pullableview.PullToRefreshLayout
import com.brasato.cons.view.tablayout.TabLayout
import com.brasato.jinhuiaimall.activity.LogisticsActivity
import com.brasato.jinhuiaimall.activity.LogisticsAllActivity
import com.brasato.jinhuiaimall.entity.LogisticsInfoAll
import com.brasato.jinhuiaimall.activity.OrderActivity
import com.brasato.jinhuiaimall.activity.OrderDetailActivity
import com.brasato.jinhuiaimall.model.GoodsModel
import com.brasato.jinhuiaimall.model.PayModel
import com.yuyh.library.imgsel.ui.ISListActivity
import android.os.Looper
import com.brasato.cons.entity.User
import com.brasato.jinhuiaimall.activity.CouponChooseActivity
import com.brasato.jinhuiaimall.model.CouponModel
import com.brasato.jinhuiaimall.model.UserInfoModel
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import com.brasato.cons.view.pwdEdit.InputPwdDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Checkout (SubmitOrderActivity), the cashier (PayActivity), the order list and detail, logistics
 * and after-sales, against the backend.
 */
@RunWith(AppTestRunner::class)
@Config(shadows = [WeChatSdk::class])
class OrdersTest {

    @Before
    fun backend() {
        TestBackend.restart()
        logIn()
    }

    @Test
    fun theCartsCheckedRowsAreOrderedWithTheChosenAddressDeliveryInvoiceAndRemark() {
        // Cart lines go in through ShoppingCarModel; the bare call form builds a fresh model for
        // each request.
        call { addShoppingCar("101", 2) }
        call { addShoppingCar("102", 5) } // 25.00 + 90.00 (controlled), 8.00 freight each
        // This adds a second address beside the seeded default, so the address list has two rows
        // to choose from.
        call(AddressModel()) { addAddress("李四", "13900001111", "浙江省/宁波市/海曙区", "121.5", "29.8", "中山路1号", "0") }
        // This is the only invoice header, so the header list's first row is this one.
        call(InvoiceModel()) { addInvoice("common", "示例大药房", "91330000TEST", "a@b.cn", "", "", "", "", "", "", "") }

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The cart tab is shown before its view is read, and both rows are awaited; both are
        // checked, so checkout receives both.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_car
        val car = main.homeCarFragment.requireView()
        waitUntil { rows(car).size == 2 }
        car.findViewById<View>(R.id.btn_ok).performClick()
        // Robolectric only records started intents, so each next screen is built here from the
        // intent the previous one started.
        val submit = Robolectric.buildActivity(SubmitOrderActivity::class.java, started(SubmitOrderActivity::class.java)).setup().get()

        // the backend's price summary and the default address
        waitUntil { text(submit.window.decorView, R.id.tv_money_goods) == "115.00" }
        assertEquals("90.00", text(submit.window.decorView, R.id.tv_money_kongxiao))
        assertEquals("16.00", text(submit.window.decorView, R.id.tv_money_freight))
        assertEquals("131.00", text(submit.window.decorView, R.id.tv_all_money))
        assertEquals("共2件商品", text(submit.window.decorView, R.id.tv_number))
        assertEquals("浙江省杭州市西湖区文三路100号示例大药房", text(submit.window.decorView, R.id.tv_address))

        // another address, picked in the address list's choose mode
        submit.findViewById<View>(R.id.rly_address_yes).performClick()
        // Tapping the address row starts AddressActivity in choose mode; the chosen row sets that
        // screen's result, which receiveResult passes back to checkout as the platform would on
        // return.
        val pick = started(AddressActivity::class.java)
        val list = Robolectric.buildActivity(AddressActivity::class.java, pick).setup().get()
        val rows = waitFor { rows(list.window.decorView, R.id.rv_content).takeIf { it.size == 2 } }
        rows.first { texts(it).contains("李四") }.findViewById<View>(R.id.main).performClick()
        shadowOf(submit).receiveResult(pick, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        assertEquals("李四", text(submit.window.decorView, R.id.tv_name))
        assertEquals("浙江省宁波市海曙区中山路1号", text(submit.window.decorView, R.id.tv_address))

        // delivery by SF, the invoice header from the header list, a remark
        submit.findViewById<View>(R.id.tv_send_type).let { (it.parent as View).performClick() }
        val pop = shadowOf(submit.application).latestPopupWindow!!.contentView
        rows(pop, R.id.rv_content)[1].performClick()
        assertEquals("顺丰", text(submit.window.decorView, R.id.tv_send_type))
        submit.findViewById<View>(R.id.tv_piao_type).let { (it.parent as View).performClick() }
        // The invoice row starts InvoiceAllActivity; its first row's result fills tv_piao_type
        // with the company and the invoice kind.
        val heads = started(InvoiceAllActivity::class.java)
        val headList = Robolectric.buildActivity(InvoiceAllActivity::class.java, heads).setup().get()
        waitFor { rows(headList.window.decorView, R.id.rv_content).firstOrNull() }.performClick()
        shadowOf(submit).receiveResult(heads, shadowOf(headList).resultCode, shadowOf(headList).resultIntent)
        assertEquals("示例大药房(普通发票)", text(submit.window.decorView, R.id.tv_piao_type))
        submit.findViewById<EditText>(R.id.et_content).setText("请周一送货")

        // all goods on their own screen
        submit.findViewById<View>(R.id.rv_content).let { (it.parent as View).performClick() }
        // Tapping the goods list's parent opens SubmitOrderGoodsActivity with all the lines; its
        // second row is 102.
        val goods = Robolectric.buildActivity(SubmitOrderGoodsActivity::class.java, started(SubmitOrderGoodsActivity::class.java)).setup().get()
        assertEquals("共2件商品", text(goods.window.decorView, R.id.tv_number))
        assertTrue(rows(goods.window.decorView, R.id.rv_content).map { texts(it) }.let { it.size == 2 && it[1].contains("布洛芬缓释胶囊") })

        // submit: the cashier opens with the order's amounts; the cart is empty
        byText(submit.window.decorView, "提交订单").performClick()
        // Submitting creates the order and opens PayActivity with a PayInfo. The backend detail
        // then shows each choice made above, and the cart data comes back as an empty string or an
        // empty list.
        val pay = started(PayActivity::class.java)
        val info = pay.getParcelableExtra<PayInfo>("payInfo")!!
        assertEquals("131.00", info.pay_amount)
        val detail = JSONObject(call(OrderModel()) { getOrderDetail(info.order_id) })
        assertEquals("shunfeng", detail.getString("express_type"))
        assertEquals("请周一送货", detail.getString("remark"))
        assertEquals("李四", detail.getJSONObject("address").getString("name"))
        assertEquals("示例大药房", detail.getJSONObject("invoice").getString("company"))
        assertTrue(call { getShoppingCarData() } in listOf("", "[]"))

        // paying or leaving the cashier closes the order screen with OK
        shadowOf(submit).receiveResult(pay, Activity.RESULT_OK, null)
        // A RESULT_OK from the cashier finishes checkout, whether or not the order was paid.
        assertTrue(submit.isFinishing)
    }

    @Test
    fun buyNowOrdersOneProductAndWithoutAnAddressNothingIsSubmitted() {
        // These are the extras the lists use to open a product: the id, an empty kill_id and the
        // ordinary goods type.
        val intent = Intent().putExtra("id", "105").putExtra("kill_id", "").putExtra("type", AppCache.goods_type_ordinary)
        val detail = Robolectric.buildActivity(GoodsDetailActivity::class.java, intent).setup().get()
        waitUntil { detail.data != null }
        detail.findViewById<View>(R.id.tv_pay).performClick()
        val option = shadowOf(detail.application).latestPopupWindow!!.contentView
        // One plus makes 2, so the order is 2 x 16.00 plus one 8.00 freight.
        option.findViewById<View>(R.id.iv_add).performClick()
        option.findViewById<View>(R.id.btn_confirm).performClick()
        val start = started(SubmitOrderActivity::class.java)
        val submit = Robolectric.buildActivity(SubmitOrderActivity::class.java, start).setup().get()
        waitUntil { text(submit.window.decorView, R.id.tv_all_money) == "40.00" } // 16.00 x2 + 8.00
        byText(submit.window.decorView, "提交订单").performClick()
        val pay = started(PayActivity::class.java)
        assertEquals("40.00", pay.getParcelableExtra<PayInfo>("payInfo")!!.pay_amount)

        // the same without any address: the screen asks for one and sends nothing
        val addresses = GsonUtil.getObjectList(call(AddressModel()) { getAddressData() }, Address::class.java)
        // Deleting the only address leaves none; the same start intent is then replayed into a
        // fresh checkout, which shows the no-address row.
        call(AddressModel()) { deleteAddress(addresses[0].id) }
        val again = Robolectric.buildActivity(SubmitOrderActivity::class.java, start).setup().get()
        waitUntil { again.findViewById<View>(R.id.rly_address_no).visibility == View.VISIBLE }
        byText(again.window.decorView, "提交订单").performClick()
        assertEquals(getString(R.string.app_text_choose_address_please), toast())
        shadowOf(Looper.getMainLooper()).idle()
        // The recorded started intents are drained until null, and none of them may be the
        // cashier, so no order was sent.
        assertTrue(generateSequence { shadowOf(again).nextStartedActivity }.none { it.component?.className == PayActivity::class.java.name })
    }

    @Test
    fun theBalancePaysWithThePayPasswordAndTheOrderIsPaid() {
        // 88.00 = 16.00 x 5 + 8.00 freight.
        val info = newOrder("105", 5) // 80.00 + 8.00 freight
        val pay = Robolectric.buildActivity(PayActivity::class.java, payIntent(info)).setup().get()
        val root = pay.window.decorView
        assertEquals("88.00", text(root, R.id.tv_money))
        assertEquals("8.00", text(root, R.id.tv_money_freight))
        // The balance method is chosen by tapping the parent of its tag icon; the tag's selected
        // state shows the choice.
        pay.findViewById<View>(R.id.iv_pay_yue_tag).let { (it.parent as View).performClick() }
        assertTrue(pay.findViewById<View>(R.id.iv_pay_yue_tag).isSelected)

        // a wrong password is refused by the backend; the cashier stays
        byText(root, "立即支付").performClick()
        // Each tap on pay opens a fresh InputPwdDialog, and password types into the latest one
        // that is showing.
        password("123123")
        waitUntil { toast() == "支付密码错误" }
        assertFalse(pay.isFinishing)
        byText(root, "立即支付").performClick()
        password("666666")
        waitUntil { pay.isFinishing }
        assertEquals(getString(R.string.app_text_pay_successful), toast())
        assertEquals(Activity.RESULT_OK, shadowOf(pay).resultCode)
        // The backend marks the order payed, and the balance drops by 88.00 to 4912.00, which
        // means it started at 5000.00.
        assertEquals("payed", JSONObject(call(OrderModel()) { getOrderDetail(info.order_id) }).getString("order_status"))
        val user = GsonUtil.instance.fromJson(call(UserInfoModel()) { getUserInfo() }, User::class.java)
        assertEquals("4912.00", user.store!!.balance)
    }

    @Test
    fun weChatAndAlipayFindNoAppSoTheOrderStaysUnpaid() {
        val info = newOrder("105", 1)
        val pay = Robolectric.buildActivity(PayActivity::class.java, payIntent(info)).setup().get()
        val root = pay.window.decorView
        // The last toast before paying is recorded, so any toast raised by the WeChat attempt
        // would show up as a change.
        val before = toast()
        // WeChat (preselected): the backend answers with the app's pay parameters, the SDK finds no
        // WeChat app; nothing comes back, the cashier stays
        byText(root, "立即支付").performClick()
        // Once no dialog is showing and 2 s of looper time have passed, no result has come back:
        // the cashier stays and no new toast appeared.
        waitUntil { ShadowDialog.getShownDialogs().none { it.isShowing } }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertFalse(pay.isFinishing)
        assertEquals(before, toast())
        // Alipay: the SDK's task finds no Alipay app either
        pay.findViewById<View>(R.id.iv_pay_zfb_tag).let { (it.parent as View).performClick() }
        // The Alipay row is chosen the same way, through its tag's parent.
        byText(root, "立即支付").performClick()
        // ... and reports a cancel: the cashier says so and closes
        waitUntil { pay.isFinishing }
        assertEquals("支付取消", toast())
        assertEquals("no-pay", status(info.order_id))
    }

    @Test
    fun aCouponLowersTheAmountAndRemovingItRestoresItAndLeavingAsksFirst() {
        // Coupon 2 is collected first so the chooser has a row. 176.00 = 88.00 x 2 for product
        // 109, with no freight, and 10.00 off brings it to 166.00.
        call(CouponModel()) { obtainCoupon("2") } // 10.00 off from 100.00
        val info = newOrder("109", 2) // 176.00, no freight
        val pay = Robolectric.buildActivity(PayActivity::class.java, payIntent(info)).setup().get()
        val root = pay.window.decorView
        assertEquals("176.00", text(root, R.id.tv_money))
        pay.findViewById<View>(R.id.tv_money_coupon).let { (it.parent as View).performClick() }
        val choose = started(CouponChooseActivity::class.java)
        val list = Robolectric.buildActivity(CouponChooseActivity::class.java, choose).setup().get()
        waitFor { rows(list.window.decorView, R.id.rv_content).firstOrNull() }.performClick()
        shadowOf(pay).receiveResult(choose, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        waitUntil { text(root, R.id.tv_money_coupon) == "10.00" }
        assertEquals("166.00", text(root, R.id.tv_money))

        // no coupon: released on the backend, the full amount again
        pay.findViewById<View>(R.id.tv_money_coupon).let { (it.parent as View).performClick() }
        // Choosing no coupon releases it on the backend as well: the order's reduced_amount goes
        // back to 0.00.
        val again = started(CouponChooseActivity::class.java)
        val list2 = Robolectric.buildActivity(CouponChooseActivity::class.java, again).setup().get()
        byText(list2.window.decorView, "不使用优惠券").performClick()
        shadowOf(pay).receiveResult(again, shadowOf(list2).resultCode, shadowOf(list2).resultIntent)
        waitUntil { text(root, R.id.tv_money_coupon) == "0.00" }
        assertEquals("176.00", text(root, R.id.tv_money))
        assertEquals("0.00", JSONObject(call(OrderModel()) { getOrderDetail(info.order_id) }).getString("reduced_amount"))

        // leaving asks first; "确认离开" closes with OK
        pay.onBackPressed()
        // Back does not finish at once; a popup asks first, and its tv_cancel button is the one
        // that leaves, finishing with RESULT_OK.
        assertFalse(pay.isFinishing)
        confirm(R.id.tv_cancel)
        assertTrue(pay.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(pay).resultCode)
    }


    @Test
    fun ordersAreBrowsedByStatusTabAndPaged() {
        // 21 unpaid orders at 16.90 each fill one page of 20 plus one row on page 2; the paid
        // order is created last and waits for delivery.
        repeat(21) { newOrder("104", 1) } // 8.90 + 8.00 freight each
        payWithBalance(newOrder("105", 1).order_id)
        // tag_value no-pay selects tab index 2; orderRows relies on the tab index matching the
        // index of the page list.
        val orders = Robolectric.buildActivity(OrderActivity::class.java, Intent().putExtra("tag_value", "no-pay")).setup().get()
        val tabs = orders.findViewById<TabLayout>(R.id.tl_navigation)
        assertEquals("全部 | 待分享 | 待付款 | 待发货 | 待收货 | 已完成", texts(tabs))
        assertEquals(2, tabs.selectedTabPosition)
        waitUntil { orderRows(orders, 2).size == 20 }
        val first = orderRows(orders, 2)[0]
        assertEquals("待付款", text(first, R.id.tv_status))
        assertEquals("合计：￥16.90", text(first, R.id.tv_order_price))
        assertEquals("共1件商品", text(first, R.id.tv_order_number))
        assertEquals(listOf("取消订单", "去支付"), buttons(first))
        // pulling up loads page 2
        loadMore(orders, 2)
        waitUntil { orderRows(orders, 2).size == 21 }

        // The waiting-delivery tab holds only the paid order, which has no visible action buttons.
        tabs.getTabAt(3)!!.select()
        waitUntil { orderRows(orders, 3).size == 1 }
        assertEquals("待发货", text(orderRows(orders, 3)[0], R.id.tv_status))
        assertEquals(emptyList<String>(), buttons(orderRows(orders, 3)[0]))
        // The all tab lists newest first, and the paid order was created last, so it is row 0.
        tabs.getTabAt(0)!!.select()
        waitUntil { orderRows(orders, 0).size == 20 }
        assertEquals("待发货", text(orderRows(orders, 0)[0], R.id.tv_status)) // newest first
    }

    @Test
    fun unpaidOrdersAreCancelledOrPaidFromTheList() {
        // The list is newest first, so row 0 is the newer order and is the one cancelled.
        val older = newOrder("104", 1)
        val newer = newOrder("105", 1)
        val orders = Robolectric.buildActivity(OrderActivity::class.java, Intent().putExtra("tag_value", "no-pay")).setup().get()
        waitUntil { orderRows(orders, 2).size == 2 }
        byText(orderRows(orders, 2)[0], "取消订单").performClick()
        confirm()
        waitUntil { orderRows(orders, 2).size == 1 }
        assertEquals(getString(R.string.app_text_cancel_successful), toast())
        assertEquals("cancel", status(newer.order_id))

        // a row opens its detail
        orderRows(orders, 2)[0].performClick()
        // Row 0 is now the older order: tapping it starts OrderDetailActivity with its id as
        // content, and its pay button opens the cashier on it.
        assertEquals(older.order_id, started(OrderDetailActivity::class.java).getStringExtra("content"))
        byText(orderRows(orders, 2)[0], "去支付").performClick()
        val pay = started(PayActivity::class.java)
        assertEquals(older.order_id, pay.getParcelableExtra<PayInfo>("payInfo")!!.order_id)
        // The order is paid behind the screen, then the cashier's OK is handed back; the list
        // reloads and the paid order leaves the unpaid tab.
        payWithBalance(older.order_id)
        shadowOf(orders).receiveResult(pay, Activity.RESULT_OK, null)
        waitUntil { orderRows(orders, 2).isEmpty() }
    }

    @Test
    fun aShippedOrderIsReceivedRatedWithAPictureBoughtAgainAndDeleted() {
        // After payment and shipping on the backend, the order sits on tab 4, the one tag_value
        // delivery selects.
        val info = newOrder("105", 2)
        payWithBalance(info.order_id)
        ship(info.order_id)
        val orders = Robolectric.buildActivity(OrderActivity::class.java, Intent().putExtra("tag_value", "delivery")).setup().get()
        waitUntil { orderRows(orders, 4).size == 1 }
        byText(orderRows(orders, 4)[0], "确认收货").performClick()
        confirm()
        waitUntil { orderRows(orders, 4).isEmpty() }
        assertEquals(getString(R.string.app_text_get_goods_order_ok), toast())

        // all orders: rate it (text and a picture are required)
        orders.findViewById<TabLayout>(R.id.tl_navigation).getTabAt(0)!!.select()
        waitUntil { orderRows(orders, 0).size == 1 }
        assertEquals("待评价", text(orderRows(orders, 0)[0], R.id.tv_status))
        // The rating popup refuses an empty text and then a missing picture; iv_4 sets four stars,
        // which are stored as score 4.
        byText(orderRows(orders, 0)[0], "评价").performClick()
        val pop = shadowOf(orders.application).latestPopupWindow!!.contentView
        pop.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals(getString(R.string.app_text_order_evaluate_hint), toast())
        pop.findViewById<EditText>(R.id.et_content).setText("效期新鲜，包装完好")
        pop.findViewById<View>(R.id.iv_4).performClick()
        pop.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals("请上传图片", toast())
        allowPhotos()
        rows(pop, R.id.rv_imgs)[0].performClick()
        val picker = started(ISListActivity::class.java)
        val photo = java.io.File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // The picker's result goes to the list activity that owns the popup, as a list of paths
        // under the result key.
        shadowOf(orders).receiveResult(picker, Activity.RESULT_OK, Intent().putStringArrayListExtra("result", arrayListOf(photo.path)))
        pop.findViewById<View>(R.id.tv_ok).performClick()
        waitUntil { text(orderRows(orders, 0)[0], R.id.tv_status) == "已完成" }
        assertEquals(getString(R.string.app_text_submit_successful), toast())
        val comment = JSONObject(call(GoodsModel()) { getEvaluationData(1, "105") }).getJSONArray("lists").getJSONObject(0)
        assertEquals("效期新鲜，包装完好", comment.getString("content"))
        assertEquals("4", comment.getString("score"))
        assertEquals(1, comment.getJSONArray("images").length())

        // buy again: a new unpaid order of the same goods at the cashier
        assertEquals(listOf("删除订单", "再次购买"), buttons(orderRows(orders, 0)[0]))
        // A finished order offers delete and buy again; buy again creates a new unpaid order with
        // the same amount and opens the cashier on it.
        byText(orderRows(orders, 0)[0], "再次购买").performClick()
        val again = started(PayActivity::class.java).getParcelableExtra<PayInfo>("payInfo")!!
        assertEquals(info.pay_amount, again.pay_amount)
        assertEquals("no-pay", status(again.order_id))

        // delete the finished one
        byText(orderRows(orders, 0)[0], "删除订单").performClick()
        // After the delete only the unpaid order from buy again remains, so it is the single row
        // left.
        confirm()
        waitUntil { toast() == getString(R.string.app_text_delete_order_successful) }
        waitUntil { orderRows(orders, 0).size == 1 && text(orderRows(orders, 0)[0], R.id.tv_status) == "待付款" }
    }

    @Test
    fun theRatingAndReturnScreensSendTheirRequests() {
        val rated = newOrder("105", 1)
        payWithBalance(rated.order_id)
        ship(rated.order_id)
        // orderGet moves the shipped order on before the rating screen opens; after the rating,
        // its status is done.
        call(OrderModel()) { orderGet(rated.order_id) }
        val rate = Robolectric.buildActivity(OrderEvaluationActivity::class.java,
            Intent().putExtra("id", "").putExtra("order_id", rated.order_id)).setup().get()
        byText(rate.window.decorView, "提交").performClick()
        assertEquals(getString(R.string.app_text_order_evaluate_hint), toast())
        rate.findViewById<EditText>(R.id.et_content).setText("送货很快")
        // iv_star_03 gives three stars, which are stored as score 3.
        rate.findViewById<View>(R.id.iv_star_03).performClick()
        allowPhotos()
        rows(rate.window.decorView, R.id.rv_imgs)[0].performClick()
        val picker = started(ISListActivity::class.java)
        val photo = java.io.File.createTempFile("photo", ".png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        shadowOf(rate).receiveResult(picker, Activity.RESULT_OK, Intent().putStringArrayListExtra("result", arrayListOf(photo.path)))
        // the same picture picked again is listed once; deleted, it can be picked once more
        fun pickAgain() {
            // The last image cell is the add cell; it is the one tapped each time, and the same
            // path comes back from the picker.
            rows(rate.window.decorView, R.id.rv_imgs).last().performClick()
            shadowOf(rate).receiveResult(started(ISListActivity::class.java), Activity.RESULT_OK, Intent().putStringArrayListExtra("result", arrayListOf(photo.path)))
        }
        // A repeated path adds no row, so there are 2 cells, the picture and the add cell, before
        // and after the delete and repick.
        pickAgain()
        assertEquals(2, rows(rate.window.decorView, R.id.rv_imgs).size)
        rows(rate.window.decorView, R.id.rv_imgs)[0].findViewById<View>(R.id.iv_delete).performClick()
        pickAgain()
        assertEquals(2, rows(rate.window.decorView, R.id.rv_imgs).size)
        byText(rate.window.decorView, "提交").performClick()
        waitUntil { rate.isFinishing }
        assertEquals(getString(R.string.app_text_submit_successful), toast())
        assertEquals("done", status(rated.order_id))
        val comment = JSONObject(call(GoodsModel()) { getEvaluationData(1, "105") }).getJSONArray("lists").getJSONObject(0)
        assertEquals("3", comment.getString("score"))
        // The backend stores a single image for the review, despite the repeated picks.
        assertEquals(1, comment.getJSONArray("images").length())

        val returned = newOrder("104", 1)
        payWithBalance(returned.order_id)
        // The return screen opens on an order that is paid but not shipped; it refuses an empty
        // reason and then moves the order to refund.
        val ret = Robolectric.buildActivity(OrderReturnActivity::class.java, Intent().putExtra("order_id", returned.order_id)).setup().get()
        byText(ret.window.decorView, "提交").performClick()
        assertEquals(getString(R.string.app_text_order_evaluate_hint), toast())
        ret.findViewById<EditText>(R.id.et_content).setText("包装破损")
        byText(ret.window.decorView, "提交").performClick()
        waitUntil { ret.isFinishing }
        assertEquals(getString(R.string.app_text_submit_successful), toast())
        assertEquals("refund", status(returned.order_id))
    }

    @Test
    fun afterSalesAreAppliedForThenAnsweredWithAReturnParcelOrARefusalReason() {
        // Both orders are paid and shipped, so both sit on tab 4.
        val accepted = newOrder("105", 1)
        val refused = newOrder("104", 1)
        for (o in listOf(accepted, refused)) { payWithBalance(o.order_id); ship(o.order_id) }
        val orders = Robolectric.buildActivity(OrderActivity::class.java, Intent().putExtra("tag_value", "delivery")).setup().get()
        waitUntil { orderRows(orders, 4).size == 2 }
        // apply for a return: a reason and a picture are required
        for (k in 0..1) {
            // Each pass applies for row 0, which then leaves the tab, taking it from 2 rows to 1
            // and then to 0.
            byText(orderRows(orders, 4)[0], "申请退货").performClick()
            val pop = shadowOf(orders.application).latestPopupWindow!!.contentView
            pop.findViewById<View>(R.id.tv_ok).performClick()
            assertEquals("请输入申请理由", toast())
            pop.findViewById<EditText>(R.id.et_content).setText("外包装破损")
            pop.findViewById<View>(R.id.tv_ok).performClick()
            assertEquals("请上传图片", toast())
            allowPhotos()
            rows(pop, R.id.rv_imgs)[0].performClick()
            val picker = started(ISListActivity::class.java)
            val photo = java.io.File.createTempFile("box", ".jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
            shadowOf(orders).receiveResult(picker, Activity.RESULT_OK, Intent().putStringArrayListExtra("result", arrayListOf(photo.path)))
            pop.findViewById<View>(R.id.tv_ok).performClick()
            waitUntil { orderRows(orders, 4).size == 1 - k }
        }
        assertEquals("refund", status(accepted.order_id))

        // the seller accepts one (the parcel number goes back) and refuses the other
        admin("refundAudit", "order_id=${accepted.order_id}&accept=1")
        // The seller's answers go straight to the backend: accept=1 for one order, and accept=0
        // with a reply text for the other.
        admin("refundAudit", "order_id=${refused.order_id}&accept=0&reply=%E5%B7%B2%E8%B6%85%E8%BF%87%E9%80%80%E8%B4%A7%E6%9C%9F")
        orders.findViewById<TabLayout>(R.id.tl_navigation).getTabAt(0)!!.select()
        waitUntil { orderRows(orders, 0).size == 2 }
        // The row order after the audit is not relied on; the two rows are told apart by the
        // accepted order's number.
        val (acceptedRow, refusedRow) = orderRows(orders, 0).let { if (texts(it[0]).contains(snOf(accepted))) it[0] to it[1] else it[1] to it[0] }
        // An accepted return again shows a button labelled 申请退货, which now opens the parcel form;
        // a refused one offers an appeal and the reason.
        assertEquals(listOf("申请退货"), buttons(acceptedRow))
        assertEquals(listOf("申诉", "拒绝原因"), buttons(refusedRow))

        // The reason opens an alert dialog, found among Robolectric's shown dialogs by its title
        // text.
        byText(refusedRow, "拒绝原因").performClick()
        // an alert titled "拒绝原因" with the seller's reply
        waitFor { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && texts(it.window!!.decorView).contains("拒绝原因") } }
            .let { assertTrue(texts(it.window!!.decorView), texts(it.window!!.decorView).contains("已超过退货期")) }

        // the refusal is appealed: the box must not be empty
        byText(refusedRow, "申诉").performClick()
        // The appeal popup refuses an empty text; a successful appeal reloads the list, which is
        // awaited before the next step.
        val appeal = shadowOf(orders.application).latestPopupWindow!!.contentView
        appeal.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals("请输入申诉内容", toast())
        appeal.findViewById<EditText>(R.id.et_content).setText("包装在签收时已破损")
        appeal.findViewById<View>(R.id.tv_ok).performClick()
        // the success reloads the list: its reply is in before the next request
        waitUntil { toast() == getString(R.string.app_text_submit_successful) && Requests.answered() }

        // On the accepted row the button opens the return-parcel popup, which requires the company
        // and then the code.
        byText(acceptedRow, "申请退货").performClick()
        val express = shadowOf(orders.application).latestPopupWindow!!.contentView
        express.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals(getString(R.string.app_text_order_courier_company_hint), toast())
        express.findViewById<EditText>(R.id.et_company).setText("顺丰速运")
        express.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals(getString(R.string.app_text_order_courier_code_hint), toast())
        express.findViewById<EditText>(R.id.et_code).setText("SF1234567890")
        express.findViewById<View>(R.id.tv_ok).performClick()
        waitUntil { toast() == getString(R.string.app_text_submit_successful) && Requests.answered() }
        // Once the parcel details are sent, the accepted row shows no visible buttons.
        waitUntil { buttons(orderRows(orders, 0).first { texts(it).contains(snOf(accepted)) }).isEmpty() }
    }

    /**
     * The order number from the backend detail, which the list rows display.
     */
    private fun snOf(info: PayInfo) = JSONObject(call(OrderModel()) { getOrderDetail(info.order_id) }).getString("order_sn")

    /** A seller-side call on the backend (admin/..., which no screen makes). */
    private fun admin(path: String, query: String) {
        // The port is TestBackend's. The POST body is empty because every argument is in the
        // query.
        val c = java.net.URL("http://127.0.0.1:${TestBackend.port}/admin/$path?$query").openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.close()
        val body = c.inputStream.bufferedReader().readText()
        // "code":1 in the reply marks success; otherwise the whole body becomes the assertion
        // message.
        assertTrue(body, body.contains("\"code\":1"))
    }

    @Test
    fun buyingAGroupProductStartsAGroupWhoseOrderOffersSharing() {
        // Product 106 is bought at its group price, which starts a new group.
        val intent = Intent().putExtra("id", "106").putExtra("kill_id", "").putExtra("type", AppCache.goods_type_ordinary)
        val detail = Robolectric.buildActivity(GoodsDetailActivity::class.java, intent).setup().get()
        waitUntil { detail.data != null }
        detail.findViewById<View>(R.id.tv_pay).performClick()
        shadowOf(detail.application).latestPopupWindow!!.contentView.findViewById<View>(R.id.btn_confirm).performClick()
        val submit = Robolectric.buildActivity(SubmitOrderActivity::class.java, started(SubmitOrderActivity::class.java)).setup().get()
        waitUntil { text(submit.window.decorView, R.id.tv_all_money) == "29.00" } // group price 21.00 + 8.00
        byText(submit.window.decorView, "提交订单").performClick()
        val info = started(PayActivity::class.java).getParcelableExtra<PayInfo>("payInfo")!!
        payWithBalance(info.order_id)
        // A group order paid on its own waits for others: its status is wait-share and it sits on
        // tab 1.
        assertEquals("wait-share", status(info.order_id))

        val orders = Robolectric.buildActivity(OrderActivity::class.java, Intent().putExtra("tag_value", "wait-share")).setup().get()
        waitUntil { orderRows(orders, 1).size == 1 }
        assertEquals(listOf("分享"), buttons(orderRows(orders, 1)[0]))
        // the share goes to the WeChat SDK, which finds no WeChat app here: nothing else happens
        WeChatSdk.calls.clear()
        // calls is cleared first, so only the share tap's SDK calls are counted; registerApp is
        // the only one made.
        byText(orderRows(orders, 1)[0], "分享").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("registerApp"), WeChatSdk.calls)
        assertFalse(orders.isFinishing)
        val shown = Robolectric.buildActivity(OrderDetailActivity::class.java, Intent().putExtra("content", info.order_id)).setup().get()
        waitUntil { text(shown.window.decorView, R.id.tv_status_tag) == "快去分享给好友吧！" }
        assertEquals(View.VISIBLE, byText(shown.window.decorView, "拼团分享").visibility)

        // an order that fills the seed's open group is paid and waits for delivery; it still offers 分享
        val filled = newOrder("106", 1, "group", "1")
        // Joining the seeded open group with group id 1 fills it, so payment takes the order to
        // payed and onto tab 3.
        payWithBalance(filled.order_id)
        assertEquals("payed", status(filled.order_id))
        val paid = Robolectric.buildActivity(OrderActivity::class.java, Intent().putExtra("tag_value", "payed")).setup().get()
        waitUntil { orderRows(paid, 3).size == 1 }
        WeChatSdk.calls.clear()
        byText(orderRows(paid, 3)[0], "分享").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("registerApp"), WeChatSdk.calls)
    }

    /** The user has let the app read the photo album (else the picker asks first). */
    private fun allowPhotos() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** The rows of the order list's tab page. */
    private fun orderRows(orders: OrderActivity, tab: Int): List<View> {
        // mViewList, OrderActivity's private list of tab pages, is read by reflection; its indexes
        // match the tab positions.
        @Suppress("UNCHECKED_CAST")
        val pages = OrderActivity::class.java.getDeclaredField("mViewList").apply { isAccessible = true }.get(orders) as List<View>
        return rows(pages[tab], R.id.rv_content)
    }

    /** Pulls the tab page's list up (its refresh layout's load-more). */
    private fun loadMore(orders: OrderActivity, tab: Int) {
        @Suppress("UNCHECKED_CAST")
        val pages = OrderActivity::class.java.getDeclaredField("mViewList").apply { isAccessible = true }.get(orders) as List<View>
        val layout = pages[tab].findViewById<PullToRefreshLayout>(R.id.swipeRefreshLayout)
        // The first field of OnRefreshListener type is read from the layout, and its onLoadMore
        // asks for the next page as a pull-up would.
        val listener = PullToRefreshLayout::class.java.declaredFields.first { it.type == PullToRefreshLayout.OnRefreshListener::class.java }
            .apply { isAccessible = true }.get(layout) as PullToRefreshLayout.OnRefreshListener
        listener.onLoadMore(layout)
    }

    /**
     * A row has up to four buttons, btn_00 to btn_03; only the visible ones are returned, in that
     * order.
     */
    private fun buttons(row: View) = listOf(R.id.btn_00, R.id.btn_01, R.id.btn_02, R.id.btn_03)
        .map { row.findViewById<TextView>(it) }.filter { it.visibility == View.VISIBLE }.map { it.text.toString() }

    /**
     * The order's status as the backend's detail reports it.
     */
    private fun status(orderId: String) = JSONObject(call(OrderModel()) { getOrderDetail(orderId) }).getString("order_status")

    /**
     * Pays through PayModel with the pay password that the balance test shows the backend accepts.
     */
    private fun payWithBalance(orderId: String) = call(PayModel()) { pay(3, orderId, "666666") }

    /** The seller ships the order (the backend's admin/ship, which no screen calls). */
    private fun ship(orderId: String) = admin("ship", "order_id=$orderId")

    @Test
    fun theDetailShowsAnUnpaidOrderWithItsCountdownAndCancelsAndDeletesIt() {
        val info = newOrder("105", 2) // 32.00 + 8.00
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, Intent().putExtra("content", info.order_id)).setup().get()
        val root = detail.window.decorView
        // Waits for the detail reply before reading the amounts.
        waitUntil { text(root, R.id.tv_status) == "待付款" }
        assertEquals("32.00", text(root, R.id.tv_money_goods))
        assertEquals("8.00", text(root, R.id.tv_money_freight))
        assertEquals("40.00", text(root, R.id.tv_price_order))
        assertEquals("京东", text(root, R.id.tv_order_send))
        assertEquals("共1件商品", text(root, R.id.tv_number))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.lly_logistics).visibility)
        // The countdown reads 29 minutes and 5x seconds, so the detail is shown a few seconds
        // after the order was created.
        waitUntil { text(root, R.id.tv_status_tag).startsWith("请在 00小时29分5") }
        // pay opens the cashier with this order
        byText(root, "立即支付").performClick()
        assertEquals(info.order_id, started(PayActivity::class.java).getParcelableExtra<PayInfo>("payInfo")!!.order_id)

        // Cancel and then delete, each behind a confirm popup; the delete finishes the detail with
        // OK, and the backend's first page is empty afterwards.
        byText(root, "取消订单").performClick()
        confirm()
        waitUntil { text(root, R.id.tv_status) == "已取消" }
        assertEquals("取消成功", toast())
        byText(root, "删除订单").performClick()
        confirm()
        waitUntil { detail.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        assertEquals(0, JSONObject(call(OrderModel()) { getOrderData(1, "") }).getJSONArray("lists").length())
    }

    @Test
    fun aShippedOrdersParcelsAndTrackingStepsShowAndItIsReceivedFromTheDetail() {
        val info = newOrder("105", 1)
        payWithBalance(info.order_id)
        ship(info.order_id)
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, Intent().putExtra("content", info.order_id)).setup().get()
        val root = detail.window.decorView
        waitUntil { text(root, R.id.tv_status) == "待收货" }
        // The payment method made in payWithBalance shows as the balance.
        assertEquals("余额支付", text(root, R.id.tv_order_pay_type))
        // The logistics row is visible once the order has shipped; on the unpaid detail above it
        // is GONE.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.lly_logistics).visibility)

        // the parcels, then one parcel's steps
        detail.findViewById<View>(R.id.lly_logistics).performClick()
        val parcels = Robolectric.buildActivity(LogisticsAllActivity::class.java, started(LogisticsAllActivity::class.java)).setup().get()
        val sn = text(root, R.id.tv_order_sn)
        assertEquals("订单编号：$sn", text(parcels.window.decorView, R.id.tv_sn))
        val parcel = waitFor { rows(parcels.window.decorView, R.id.rv_content).firstOrNull() }
        assertTrue(texts(parcel), texts(parcel).startsWith("快递单号：JD"))
        // parcels handed in by the screen's own start helper are shown as they are
        LogisticsAllActivity.startThis(detail, arrayListOf(LogisticsInfoAll("9", "SF1")))
        // Parcels passed to startThis are shown as given, with an empty order number and a count
        // of 1.
        val handed = Robolectric.buildActivity(LogisticsAllActivity::class.java, started(LogisticsAllActivity::class.java)).setup().get()
        assertEquals("订单编号： | 1", text(handed.window.decorView, R.id.tv_sn) + " | " + text(handed.window.decorView, R.id.tv_number))
        assertEquals("快递单号：SF1", texts(waitFor { rows(handed.window.decorView, R.id.rv_content).firstOrNull() }))
        // Tapping the first real parcel opens LogisticsActivity with its tracking steps.
        parcel.performClick()
        val steps = Robolectric.buildActivity(LogisticsActivity::class.java, started(LogisticsActivity::class.java)).setup().get()
        val step = waitFor { rows(steps.window.decorView, R.id.rv_content).firstOrNull() }
        assertTrue(texts(step), texts(step).contains("卖家已发货，京东物流已揽收"))

        // From the detail, the status goes from waiting receipt to waiting review and then done;
        // buy again opens the cashier with the same amount.
        byText(root, "确认收货").performClick()
        confirm()
        waitUntil { text(root, R.id.tv_status) == "待评价" }
        assertEquals("提交成功", toast())

        // rate it here (text and a picture), then buy it again
        byText(root, "立即评价").performClick()
        // The detail's rating popup needs both text and a picture before it is sent.
        val pop = shadowOf(detail.application).latestPopupWindow!!.contentView
        pop.findViewById<EditText>(R.id.et_content).setText("物流很快")
        allowPhotos()
        rows(pop, R.id.rv_imgs)[0].performClick()
        val picker = started(ISListActivity::class.java)
        val photo = java.io.File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, Intent().putStringArrayListExtra("result", arrayListOf(photo.path)))
        pop.findViewById<View>(R.id.tv_ok).performClick()
        waitUntil { text(root, R.id.tv_status) == "已完成" }
        byText(root, "再来一单").performClick()
        val again = started(PayActivity::class.java).getParcelableExtra<PayInfo>("payInfo")!!
        assertEquals(info.pay_amount, again.pay_amount)
    }

    /** An unpaid order of one product to the default address, as buy-now (or joining a group) creates it. */
    private fun newOrder(product: String, count: Int, type: String = "common", groupId: String = ""): PayInfo {
        // The first address the backend lists is used.
        val address = GsonUtil.getObjectList(call(AddressModel()) { getAddressData() }, Address::class.java)[0].id
        // The type defaults to common; group orders pass group and the group id, and the remaining
        // arguments are fixed, including the express type.
        val data = call(OrderModel()) { createGoodsOrder(product, address, count, type, "", groupId, "", "jd", "") }
        // The reply data is the PayInfo the cashier would receive.
        return GsonUtil.instance.fromJson(data, PayInfo::class.java)
    }

    /** The cashier's intent as PayActivity.startThis builds it. */
    private fun payIntent(info: PayInfo) = Intent(RuntimeEnvironment.getApplication(), PayActivity::class.java)
        .putExtra("payInfo", info).putExtra("isOrder", false)

    /** Types the pay password into the latest InputPwdDialog. */
    private fun password(pwd: String) {
        // Waits for an InputPwdDialog that is showing; the latest one is the one opened by the tap
        // just made.
        val dialog = waitFor { ShadowDialog.getShownDialogs().lastOrNull { it is InputPwdDialog && it.isShowing } }
        dialog.findViewById<EditText>(R.id.ppet_pwd).setText(pwd)
        // The looper is idled after the text is set so whatever the change triggers has run before
        // the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Steps the cart and order tests share (kept in one object so they cannot clash with other test files). */
object OrderSteps {
    /** The cart's rows as laid out on screen. */
    fun rows(root: View, list: Int = R.id.rv_content_car): List<View> {
        // Pending main-thread work runs first, so a reply that changed the adapter has been
        // applied.
        shadowOf(Looper.getMainLooper()).idle()
        val rv = root.findViewById<RecyclerView>(list)
        // The list is measured 1080 wide and up to 100000 tall, so that the rows these tests use
        // are laid out at once.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        // Only positions with a bound view holder are returned; mapNotNull drops the others.
        return (0 until (rv.adapter?.itemCount ?: 0)).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView }
    }

    fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

    fun getString(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

    /** Taps the confirming button of the latest DefaultPopUtil popup. */
    fun confirm(button: Int = R.id.tv_ok) {
        shadowOf(Looper.getMainLooper()).idle()
        // The latest popup of the application is taken as the confirmation; tv_ok confirms, and
        // another id picks another button, such as tv_cancel on the cashier.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView.findViewById<View>(button).performClick()
    }

    /** Sends one request through a fresh ApiHttp model and returns the reply's data; fails on an error reply. */
    fun <M : com.brasato.cons.httpService.ApiHttp> call(model: M, send: M.() -> Any?): String {
        // The listener is registered before the request is sent, so the reply cannot arrive before
        // anyone is listening.
        val reply = Reply().also { model.getResult(it) }
        model.send()
        val r = reply.await()
        // A failure reply fails the test with its message; otherwise the success data is returned.
        assertNotNull("request failed: " + r.failure?.msg, r.success)
        return r.success!!.data
    }

    /**
     * Cart shortcut that builds a new ShoppingCarModel for each call.
     */
    fun call(send: ShoppingCarModel.() -> Any?): String = call(ShoppingCarModel(), send)

    /** The visible view that shows this text. */
    fun byText(root: View, text: String): View {
        // Depth-first search: the root itself is matched whatever its visibility, and then only
        // its visible children are searched.
        if (root is android.widget.TextView && root.text.toString() == text) return root
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) {
            val v = root.getChildAt(i)
            // A miss in a subtree throws, runCatching swallows it and the search moves on to the
            // next child, so the first match in child order wins.
            if (v.visibility == View.VISIBLE) runCatching { return byText(v, text) }
        }
        throw AssertionError("no view shows $text")
    }

    /** The next screen of this class started (by any screen; others started before it are skipped). */
    fun started(cls: Class<*>): Intent = waitFor {
        // Started intents are drained until one of the class turns up; the ones skipped are used
        // up and cannot be found later. If none is there yet, waitFor runs the looper and tries
        // again.
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .firstOrNull { it.component?.className == cls.name }
    }

    /** Runs the main looper until get() gives a value. */
    fun <T> waitFor(get: () -> T?): T {
        var v: T? = null
        // The condition stores each fetched value, so the value returned is the one that ended the
        // wait.
        waitUntil { v = get(); v != null }
        return v!!
    }
}

/**
 * The WeChat SDK as the order tests see it: the factory hands out an API that notes each call and
 * answers as the SDK does with no WeChat app on the device (false, 0, null).
 */
@Implements(WXAPIFactory::class, isInAndroidSdk = false)
class WeChatSdk {
    companion object {
        /**
         * Names of IWXAPI methods called on any proxy, in call order and shared across tests;
         * tests clear it before the step they check.
         */
        val calls = mutableListOf<String>()

        /**
         * This replaces the static factory, so every API the app creates is this proxy, whatever
         * context, app id or signature flag is passed.
         */
        @JvmStatic
        @Implementation
        fun createWXAPI(context: Context, appId: String, checkSignature: Boolean): IWXAPI =
            Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, method, _ ->
                calls += method.name
                // A proxy cannot return null for a primitive result, so boolean methods answer
                // false and int methods 0; other methods answer null.
                when (method.returnType) {
                    java.lang.Boolean.TYPE -> false
                    Integer.TYPE -> 0
                    else -> null
                }
            } as IWXAPI
    }
}
