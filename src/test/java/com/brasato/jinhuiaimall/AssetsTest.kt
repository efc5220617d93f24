/*
 * Robolectric tests drive the app's coupon, recommended-goods and invoice screens against a
 * restarted test backend. Each test opens activities directly and follows the intents one screen
 * starts into the next. Results between screens are handed back by hand through the shadows.
 * AssetsScreens supplies the shared @Before setup and helpers: open builds and sets up an
 * activity, row lays out a RecyclerView so a view holder exists, page reaches a pager's page views
 * by reflection, and clickHandler finds the view bound by android:onClick. Setup data such as
 * claimed coupons, orders and invoice headers goes through the app's models, with a Reply
 * registered through getResult before each request and awaited after it. Screens share state only
 * through the backend, so each test's later checks rest on the requests its earlier steps made.
 */
package com.brasato.jinhuiaimall

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.brasato.cons.view.tablayout.TabLayoutImg
import com.brasato.cons.view.tablayout.TabLayoutText
import com.brasato.cons.utils.GsonUtil
import com.brasato.jinhuiaimall.activity.CouponChooseActivity
import com.brasato.jinhuiaimall.activity.CouponGetActivity
import com.brasato.jinhuiaimall.activity.CouponsActivity
import com.brasato.jinhuiaimall.activity.GoodsDetailActivity
import com.brasato.jinhuiaimall.activity.InvoiceActivity
import com.brasato.jinhuiaimall.activity.InvoiceAllActivity
import com.brasato.jinhuiaimall.activity.InvoiceAllAddActivity
import com.brasato.jinhuiaimall.activity.InvoiceRecordActivity
import com.brasato.jinhuiaimall.activity.MainActivity
import com.brasato.jinhuiaimall.activity.PayActivity
import com.brasato.jinhuiaimall.activity.PreferentialActivity
import com.brasato.jinhuiaimall.entity.Address
import com.brasato.jinhuiaimall.entity.PayInfo
import com.brasato.jinhuiaimall.model.AddressModel
import com.brasato.jinhuiaimall.model.CouponModel
import com.brasato.jinhuiaimall.model.InvoiceModel
import com.brasato.jinhuiaimall.model.OrderModel
import com.brasato.jinhuiaimall.model.PayModel
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Coupons, recommended goods and invoices (assets.md A, B, E). Wallet and points are in WalletTest.kt. */
@RunWith(AppTestRunner::class)
class AssetsTest : AssetsScreens() {

    @Test
    fun claimACouponThenSeeItUnderUnused() {
        val get = open(CouponGetActivity::class.java)
        val list = get.findViewById<RecyclerView>(R.id.rv_content)
        // The backend offers three claimable coupons, and row 0 is the one usable from 50.
        waitUntil { count(list) == 3 }
        assertTrue(texts(row(list, 0)).contains("满50元可用"))
        // a second screen still offers the same coupon
        val stale = open(CouponGetActivity::class.java)
        val staleList = stale.findViewById<RecyclerView>(R.id.rv_content)
        // staleList was loaded before the claim, so it still shows all three rows. Clicking its
        // copy of the coupon leaves the duplicate check to the backend, not to the list's own
        // state.
        waitUntil { count(staleList) == 3 }

        row(list, 0).findViewById<View>(R.id.tv_get).performClick()
        // A successful claim removes the row from the list that claimed it, so the count goes from
        // 3 to 2.
        waitUntil { count(list) == 2 }
        assertEquals("领取成功", toast())

        row(staleList, 0).findViewById<View>(R.id.tv_get).performClick()
        waitUntil { toast() == "您已领取过该优惠券" }
        // The refused claim leaves the stale list as it was, at 3 rows.
        assertEquals(3, count(staleList))

        val mine = open(CouponsActivity::class.java)
        // Runs the main looper for 300 ms before page 0 of the coupon pager is looked up.
        idle(300)
        val unused = page(mine, 0).findViewById<RecyclerView>(R.id.rv_content)
        // Only the coupon just claimed is unused, so the unused page holds exactly one row.
        waitUntil { count(unused) == 1 }
        assertTrue(texts(row(unused, 0)).contains("满50元可用"))
    }

    @Test
    fun chooseACouponForAnOrderAtTheCashier() {
        // The coupon is claimed through CouponModel rather than a screen. getResult is wired to
        // the Reply before obtainCoupon sends, and await blocks until the answer arrives.
        val claim = CouponModel()
        val claimed = Reply().also { claim.getResult(it) }
        claim.obtainCoupon("1")                                  // 5 off from 50
        claimed.await()
        val payInfo = order("101", 5)                            // 62.50 of goods + 8.00 freight
        val pay = open(PayActivity::class.java, Intent(app(), PayActivity::class.java).putExtra("payInfo", payInfo).putExtra("isOrder", false))
        // With no coupon chosen, the cashier total is goods plus freight: 62.50 + 8.00 = 70.50.
        assertEquals("70.50", pay.findViewById<TextView>(R.id.tv_money).text.toString())
        clickHandler(pay, "onClickChooseCoupon")
        // The cashier starts the chooser for a result. The recorded request is kept so the
        // chooser's answer can be routed back to it.
        val chooseIntent = shadowOf(pay).nextStartedActivityForResult
        val choose = open(CouponChooseActivity::class.java, chooseIntent.intent)
        val list = choose.findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { count(list) == 1 }
        row(list, 0).performClick()
        // Tapping a coupon picks it and finishes the chooser at once, so its result code and
        // result intent are ready to hand back.
        assertTrue(choose.isFinishing)
        // The result is carried from the chooser's shadow to the cashier by hand, since the two
        // activities were built separately.
        shadowOf(pay).receiveResult(chooseIntent.intent, shadowOf(choose).resultCode, shadowOf(choose).resultIntent)
        waitUntil { pay.findViewById<TextView>(R.id.tv_money_coupon).text.toString() == "5.00" }
        // The coupon takes 5.00 off: 70.50 - 5.00 = 65.50.
        assertEquals("65.50", pay.findViewById<TextView>(R.id.tv_money).text.toString())

        // the coupon now shows under 已使用, and no longer under 未使用
        val mine = open(CouponsActivity::class.java)
        val unused = page(mine, 0).findViewById<RecyclerView>(R.id.rv_content)
        idle(300)
        // Waiting for every request to be answered keeps the 0 below from being read before the
        // unused list has loaded. Choosing the coupon at the cashier already moved it out of
        // unused, though no payment was made.
        waitUntil { Requests.answered() }
        assertEquals(0, count(unused))
        mine.findViewById<TabLayoutText>(R.id.tl_navigation).getTabAt(1)!!.select()
        val used = page(mine, 1).findViewById<RecyclerView>(R.id.rv_content)
        // The used page, after its tab is selected, shows the one coupon now attached to the
        // order.
        waitUntil { count(used) == 1 }
        assertTrue(texts(row(used, 0)).contains("满50元可用"))

        // back at the cashier: the chooser shows it ticked; "no coupon" releases it
        clickHandler(pay, "onClickChooseCoupon")
        val again = shadowOf(pay).nextStartedActivityForResult
        val choose2 = open(CouponChooseActivity::class.java, again.intent)
        val list2 = choose2.findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { count(list2) == 1 }
        // A selected iv_choose shows that the chooser marks the coupon already applied to this
        // order.
        assertTrue(row(list2, 0).findViewById<View>(R.id.iv_choose).isSelected)
        clickHandler(choose2, "onClickNoChooseCoupon")
        shadowOf(pay).receiveResult(again.intent, shadowOf(choose2).resultCode, shadowOf(choose2).resultIntent)
        waitUntil { pay.findViewById<TextView>(R.id.tv_money_coupon).text.toString() == "0.00" }
        // Releasing the coupon restores 0.00 off and the original 70.50.
        assertEquals("70.50", pay.findViewById<TextView>(R.id.tv_money).text.toString())
    }

    @Test
    fun recommendedGoodsFromTheHomeTileByTabWithRefreshAndLoadMore() {
        val main = open(MainActivity::class.java)
        val grid = main.findViewById<RecyclerView>(R.id.rv_this_content)
        // More than one row means the home grid's data has arrived. Row 0 holds the hot tiles,
        // including iv_hot_03.
        waitUntil { count(grid) > 1 }
        row(grid, 0).findViewById<View>(R.id.iv_hot_03).performClick()      // 新品上市
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PreferentialActivity::class.java.name, intent.component!!.className)
        val pref = open(PreferentialActivity::class.java, intent)
        idle(600)
        val list = page(pref, 0).findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { count(list) == 4 }                                      // the "new" goods, best sellers first
        assertTrue(texts(row(list, 0)).contains("蒙脱石散"))
        assertTrue(texts(row(list, 0)).contains("利润率：33%"))

        // a pull up at the last page asks for nothing; a pull down after it shows page 1 again
        pullUp(page(pref, 0).findViewById(R.id.swipe_layout))
        idle(200)
        assertEquals(4, count(list))
        pullDown(pref.findViewById(R.id.swipe_layout_root))
        // The wait also requires the root's refreshing flag to drop. That way the count is read
        // after the reload has finished, not while the old list is still showing.
        waitUntil { count(list) == 4 && !pref.findViewById<SwipeRefreshLayout>(R.id.swipe_layout_root).isRefreshing }
        idle(100)
        assertEquals(4, count(list))

        // another tab loads its own goods; a goods opens its detail (approved store)
        pref.findViewById<TabLayoutImg>(R.id.tl_navigation).getTabAt(1)!!.select()
        val discount = page(pref, 1).findViewById<RecyclerView>(R.id.rv_content)
        // Page 1 has its own list, which holds two goods once its tab is selected.
        waitUntil { count(discount) == 2 }
        row(discount, 0).performClick()
        val detail = shadowOf(pref).nextStartedActivity
        assertEquals(GoodsDetailActivity::class.java.name, detail.component!!.className)
        // The detail screen gets the goods id as a string extra. The first goods on this tab is
        // 106.
        assertEquals("106", detail.getStringExtra("id"))
    }

    @Test
    fun requestAnInvoiceForChosenPaidOrdersWithAHeader() {
        val first = paidOrder("101", 5)                           // 70.50
        val second = paidOrder("104", 2)                          // 25.80
        val invoices = InvoiceModel()
        val added = Reply().also { invoices.getResult(it) }
        // One common invoice header is added through InvoiceModel, with empty strings for the
        // remaining fields.
        invoices.addInvoice("common", "示例医药有限公司", "91330100MA2TEST01X", "tax@example.com", "", "", "", "", "", "", "")
        added.await()

        val records = open(InvoiceRecordActivity::class.java)
        waitUntil { Requests.answered() }
        // Nothing has been invoiced yet, so the record list is empty once its load is answered.
        assertEquals(0, count(records.findViewById(R.id.rv_content)))
        clickHandler(records, "onClickSubmit")
        val request = open(InvoiceActivity::class.java, shadowOf(records).nextStartedActivity)
        val orders = request.findViewById<RecyclerView>(R.id.rv_content)
        // Both paid orders that have not been invoiced are offered.
        waitUntil { count(orders) == 2 }
        request.findViewById<TextView>(R.id.tv_right).performClick()          // 筛选: today, the picker's start
        // The date picker starts on today, so confirming it unchanged keeps both of today's
        // orders.
        org.robolectric.shadows.ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.tv_select).performClick()
        waitUntil { Requests.answered() }
        assertEquals(2, count(orders))
        clickHandler(request, "onClickSubmit")
        // Submitting with no order chosen is refused with this toast.
        assertEquals("请选择开票信息", toast())
        row(orders, 0).performClick()
        // Row 0 is the second order, 104 x 2, so one tap totals 25.80.
        assertEquals("25.80", request.findViewById<TextView>(R.id.tv_all_money).text.toString())
        // a new date range starts the choice over
        request.findViewById<TextView>(R.id.tv_right).performClick()
        org.robolectric.shadows.ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.tv_select).performClick()
        waitUntil { Requests.answered() }
        // Applying the filter again reloads the orders and clears the choice, so the total goes
        // back to 0.00.
        assertEquals("0.00", request.findViewById<TextView>(R.id.tv_all_money).text.toString())
        clickHandler(request, "onClickChooseAll")
        // Choosing all sums both orders: 25.80 + 70.50 = 96.30.
        assertEquals("96.30", request.findViewById<TextView>(R.id.tv_all_money).text.toString())
        clickHandler(request, "onClickSubmit")
        val toHeaders = shadowOf(request).nextStartedActivityForResult
        // The header list gets the chosen order ids joined by commas in list order, second before
        // first.
        assertEquals("$second,$first", toHeaders.intent.getStringExtra("content"))

        val headers = open(InvoiceAllActivity::class.java, toHeaders.intent)
        val list = headers.findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { count(list) == 1 }
        row(list, 0).performClick()
        // Picking a header issues the invoice and finishes the header list.
        waitUntil { headers.isFinishing }
        assertEquals("开票成功", toast())
        shadowOf(request).receiveResult(toHeaders.intent, shadowOf(headers).resultCode, shadowOf(headers).resultIntent)
        // Handing the header list's result back finishes the request screen too.
        assertTrue(request.isFinishing)

        val after = open(InvoiceRecordActivity::class.java)
        val rows = after.findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { count(rows) == 1 }
        assertTrue(texts(row(rows, 0)).contains("示例医药有限公司"))
        // The record shows the 96.30 total of both orders.
        assertTrue(texts(row(rows, 0)).contains("￥96.30"))
        val again = open(InvoiceActivity::class.java)                // invoiced orders are not offered again
        waitUntil { Requests.answered() }
        // Both orders now belong to an invoice, so a fresh request screen lists none.
        assertEquals(0, count(again.findViewById(R.id.rv_content)))
    }

    @Test
    fun invoiceHeadersAddWithTheScreensChecksViewAndDelete() {
        val records = open(InvoiceRecordActivity::class.java)
        records.findViewById<TextView>(R.id.tv_right).performClick()
        // tv_right on the records screen starts the header list for a result.
        val headers = open(InvoiceAllActivity::class.java, shadowOf(records).nextStartedActivityForResult.intent)
        val list = headers.findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { Requests.answered() }
        assertEquals(0, count(list))

        clickHandler(headers, "onClickSubmit")
        val add = open(InvoiceAllAddActivity::class.java, shadowOf(headers).nextStartedActivity)
        // The add screen checks its fields in order and stops at the first blank one: company,
        // then tax code, then, for the default common type, the receiving email.
        clickHandler(add, "onClickSubmit")
        assertEquals("请输入公司", toast())
        add.findViewById<EditText>(R.id.et_company).setText("示例医药有限公司")
        clickHandler(add, "onClickSubmit")
        assertEquals("请输入纳税人识别号", toast())
        add.findViewById<EditText>(R.id.et_code).setText("91330100MA2TEST01X")
        clickHandler(add, "onClickSubmit")
        assertEquals("请输入收票邮箱", toast())                      // common invoice
        clickHandler(add, "onClickForChooseType")
        val types = shadowOf(app()).latestPopupWindow!!.contentView.findViewById<RecyclerView>(R.id.rv_content)
        row(types, 1).performClick()                                 // 增值税专项发票
        assertEquals("增值税专项发票", add.findViewById<TextView>(R.id.tv_store_type).text.toString())
        clickHandler(add, "onClickSubmit")
        // The special type asks for a registered address instead of the email. The email is never
        // filled, and the submit below still succeeds.
        assertEquals("请输入注册地址", toast())
        mapOf(R.id.et_address to "杭州市西湖区文三路100号", R.id.et_phone to "0571-88880000", R.id.et_bank to "示例银行杭州分行",
            R.id.et_bank_code to "6222000000000001", R.id.et_name to "张三", R.id.et_name_phone to "13800138000",
            R.id.et_name_address to "杭州市西湖区文三路100号").forEach { (id, v) -> add.findViewById<EditText>(id).setText(v) }
        clickHandler(add, "onClickSubmit")
        // Once every field the special type needs is filled, the submit finishes the add screen.
        waitUntil { add.isFinishing }
        assertEquals("提交成功", toast())

        val again = open(InvoiceAllActivity::class.java, Intent(app(), InvoiceAllActivity::class.java).putExtra("content", ""))
        val heads = again.findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { count(heads) == 1 }
        // The row shows the invoice type and the company, joined by the texts helper.
        assertEquals("增值税专用发票 | 示例医药有限公司", texts(row(heads, 0)))
        row(heads, 0).performClick()                                 // view it
        val view = open(InvoiceAllAddActivity::class.java, shadowOf(again).nextStartedActivityForResult.intent)
        assertEquals("6222000000000001", view.findViewById<EditText>(R.id.et_bank_code).text.toString())
        // Opened from an existing header, the add screen shows the stored values and hides
        // lly_bom.
        assertEquals(View.GONE, view.findViewById<View>(R.id.lly_bom).visibility)

        // Draining the recorded intents leaves the next check to see only what the long press
        // starts.
        while (shadowOf(again).nextStartedActivity != null) continue // (what was started so far)
        longPress(row(heads, 0))                                     // delete it
        assertEquals(null, shadowOf(again).nextStartedActivity)      // the long press opens nothing
        val confirm = shadowOf(app()).latestPopupWindow!!.contentView
        assertEquals("删除开票信息？", confirm.findViewById<TextView>(R.id.tv_title).text.toString())
        confirm.findViewById<TextView>(R.id.tv_ok).performClick()
        // Confirming the popup deletes the header, and the list empties.
        waitUntil { count(heads) == 0 }
        assertEquals("删除成功", toast())
    }
}

/** What the assets tests share (AssetsTest, WalletTest, PointsTest): a fresh backend and member, and screen helpers. */
abstract class AssetsScreens {

    @Before
    fun backend() {
        // Each test in every subclass starts from a fresh backend with the member logged in, so no
        // test sees another's coupons, orders or headers.
        TestBackend.restart()
        logIn()
    }

    /** A pull-to-refresh, as the layout reports it to its listener. */
    fun pullDown(layout: SwipeRefreshLayout) {
        // mListener is a private field of SwipeRefreshLayout, so reflection fetches the registered
        // OnRefreshListener. isRefreshing is set first, as a real pull would set it, and then
        // onRefresh is called directly.
        val f = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        layout.isRefreshing = true
        (f.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** An upward swipe over a list at its end (load more). */
    fun pullUp(layout: View) {
        // The gesture goes from y 800 down to y 100 over 50 ms, a 700-pixel upward drag with no
        // move events in between.
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 800f, 0)
        val up = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100f, 100f, 0)
        layout.dispatchTouchEvent(down)
        layout.dispatchTouchEvent(up)
    }

    fun app() = org.robolectric.RuntimeEnvironment.getApplication()

    /** A press held past the long-press timeout, then lifted. */
    fun longPress(v: View) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // Advancing the main looper past the long-press timeout, plus 200 ms, lets the pending
        // long-press callback run before the up event arrives.
        idle(android.view.ViewConfiguration.getLongPressTimeout() + 200L)
        v.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10f, 10f, 0))
        idle(100)
    }

    /** An order for count of one goods, paid from the balance; its id. */
    fun paidOrder(productId: String, count: Int): String {
        // The order is created unpaid through order and then paid through PayModel.
        val id = order(productId, count).order_id
        val pay = PayModel()
        val paid = Reply().also { pay.getResult(it) }
        pay.pay(3, id, "666666")
        // success!! throws if the payment failed, so the test fails here instead of going on with
        // an unpaid order.
        paid.await().success!!
        return id
    }

    /** An unpaid order for count of one goods, to the default address (as goods detail orders it). */
    fun order(productId: String, count: Int): PayInfo {
        val addresses = AddressModel()
        val a = Reply().also { addresses.getResult(it) }
        addresses.getAddressData()
        // The member's first address is used. If the list is empty, indexing [0] throws.
        val address = GsonUtil.getObjectList(a.await().success!!.data, Address::class.java)[0]
        val orders = OrderModel()
        val o = Reply().also { orders.getResult(it) }
        orders.createGoodsOrder(productId, address.id, count, "common", "", "", "", "", "")
        // The created order's data is parsed into the PayInfo that the cashier screen takes as its
        // payInfo extra.
        return GsonUtil.instance.fromJson(o.await().success!!.data, PayInfo::class.java)
    }

    /** Clicks the view whose android:onClick names the handler. */
    fun clickHandler(screen: Activity, handler: String) {
        // find walks the view tree depth-first and reads each View's private mListenerInfo and its
        // mOnClickListener. A listener created from android:onClick has a class name ending in
        // DeclaredOnClickListener and stores the handler name in mMethodName.
        fun find(v: View): View? {
            val info = View::class.java.getDeclaredField("mListenerInfo").apply { isAccessible = true }.get(v)
            val l = info?.javaClass?.getDeclaredField("mOnClickListener")?.apply { isAccessible = true }?.get(info)
            if (l != null && l.javaClass.name.endsWith("DeclaredOnClickListener")) {
                val name = l.javaClass.getDeclaredField("mMethodName").apply { isAccessible = true }.get(l)
                if (name == handler) return v
            }
            // Children are searched in order, and the first match anywhere below wins.
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        // The !! fails the test when no view on the screen declares that handler.
        find(screen.window.decorView)!!.performClick()
    }

    /**
     * setup takes the activity through create, start, resume and visible. Without an intent, one
     * naming the class itself is used.
     */
    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(app(), cls)).setup().get()

    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * A list with no adapter yet counts as 0, so waits can poll it before it is wired.
     */
    fun count(list: RecyclerView) = list.adapter?.itemCount ?: 0

    /** The row view at a position, laid out. */
    fun row(list: RecyclerView, position: Int): View {
        // Measuring 1080 wide exactly and up to 5000 high, then laying out, makes the RecyclerView
        // bind holders. A position outside the laid-out rows has no holder, and the !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 5000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Page i of a screen's view_pager (ThePagerAdapter keeps its page views). */
    fun page(screen: Activity, i: Int): View {
        val pager = screen.findViewById<ViewPager>(R.id.view_pager)
        waitUntil { pager.adapter != null }
        val adapter = pager.adapter!!
        // views is a private field of the pager's adapter, read by reflection. An index past its
        // size throws.
        val views = adapter.javaClass.getDeclaredField("views").apply { isAccessible = true }.get(adapter) as List<*>
        return views[i] as View
    }
}
