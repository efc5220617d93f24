package com.brasato.jinhuiaimall

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.jinhuiaimall.activity.CouponChooseActivity
import com.brasato.jinhuiaimall.activity.CouponGetActivity
import com.brasato.jinhuiaimall.activity.CouponsActivity
import com.brasato.jinhuiaimall.activity.GoodsDetailActivity
import com.brasato.jinhuiaimall.activity.MainActivity
import com.brasato.jinhuiaimall.activity.PayActivity
import com.brasato.jinhuiaimall.activity.PreferentialActivity
import com.brasato.jinhuiaimall.entity.Address
import com.brasato.jinhuiaimall.entity.PayInfo
import com.brasato.jinhuiaimall.model.AddressModel
import com.brasato.jinhuiaimall.model.CouponModel
import com.brasato.jinhuiaimall.model.OrderModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Coupons and recommended goods (assets.md A, B). Wallet, points and invoices are in WalletTest. */
@RunWith(AppTestRunner::class)
class AssetsTest : AssetsScreens() {

    @Test
    fun claimACouponThenSeeItUnderUnused() {
        val get = open(CouponGetActivity::class.java)
        val list = get.findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { count(list) == 3 }
        assertTrue(texts(row(list, 0)).contains("满50元可用"))
        // a second screen still offers the same coupon
        val stale = open(CouponGetActivity::class.java)
        val staleList = stale.findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { count(staleList) == 3 }

        row(list, 0).findViewById<View>(R.id.tv_get).performClick()
        waitUntil { count(list) == 2 }
        assertEquals("领取成功", toast())

        row(staleList, 0).findViewById<View>(R.id.tv_get).performClick()
        waitUntil { toast() == "您已领取过该优惠券" }
        assertEquals(3, count(staleList))

        val mine = open(CouponsActivity::class.java)
        idle(300)
        val unused = page(mine, 0).findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { count(unused) == 1 }
        assertTrue(texts(row(unused, 0)).contains("满50元可用"))
    }

    @Test
    fun chooseACouponForAnOrderAtTheCashier() {
        val claim = CouponModel()
        val claimed = Reply().also { claim.getResult(it) }
        claim.obtainCoupon("1")                                  // 5 off from 50
        claimed.await()
        val payInfo = order("101", 5)                            // 62.50 of goods + 8.00 freight
        val pay = open(PayActivity::class.java, Intent(app(), PayActivity::class.java).putExtra("payInfo", payInfo).putExtra("isOrder", false))
        assertEquals("70.50", pay.findViewById<TextView>(R.id.tv_money).text.toString())
        clickHandler(pay, "onClickChooseCoupon")
        val chooseIntent = shadowOf(pay).nextStartedActivityForResult
        val choose = open(CouponChooseActivity::class.java, chooseIntent.intent)
        val list = choose.findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { count(list) == 1 }
        row(list, 0).performClick()
        assertTrue(choose.isFinishing)
        shadowOf(pay).receiveResult(chooseIntent.intent, shadowOf(choose).resultCode, shadowOf(choose).resultIntent)
        waitUntil { pay.findViewById<TextView>(R.id.tv_money_coupon).text.toString() == "5.00" }
        assertEquals("65.50", pay.findViewById<TextView>(R.id.tv_money).text.toString())

        // the coupon now shows under 已使用, and no longer under 未使用
        val mine = open(CouponsActivity::class.java)
        val unused = page(mine, 0).findViewById<RecyclerView>(R.id.rv_content)
        idle(300)
        waitUntil { unused.adapter!!.itemCount == 0 && mine.findViewById<View>(R.id.view_pager) != null }
        mine.findViewById<com.brasato.cons.view.tablayout.TabLayoutText>(R.id.tl_navigation).getTabAt(1)!!.select()
        val used = page(mine, 1).findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { count(used) == 1 }
        assertTrue(texts(row(used, 0)).contains("满50元可用"))
    }

    @Test
    fun recommendedGoodsFromTheHomeTileByTabWithRefreshAndLoadMore() {
        val main = open(MainActivity::class.java)
        val grid = main.findViewById<RecyclerView>(R.id.rv_this_content)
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
        waitUntil { count(list) == 4 && !pref.findViewById<SwipeRefreshLayout>(R.id.swipe_layout_root).isRefreshing }
        idle(100)
        assertEquals(4, count(list))

        // another tab loads its own goods; a goods opens its detail (approved store)
        pref.findViewById<com.brasato.cons.view.tablayout.TabLayoutImg>(R.id.tl_navigation).getTabAt(1)!!.select()
        val discount = page(pref, 1).findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { count(discount) == 2 }
        row(discount, 0).performClick()
        val detail = shadowOf(pref).nextStartedActivity
        assertEquals(GoodsDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("106", detail.getStringExtra("id"))
    }
}

/** What the assets tests share (AssetsTest, WalletTest): a fresh backend and member, and screen helpers. */
abstract class AssetsScreens {

    @Before
    fun backend() {
        TestBackend.restart()
        UserInfoUtil.cleanCache()                                // the last test's user, for loginAsTestMember to wait on the new one
        loginAsTestMember()
    }


    /** A pull-to-refresh, as the layout reports it to its listener. */
    fun pullDown(layout: SwipeRefreshLayout) {
        val f = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        layout.isRefreshing = true
        (f.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** An upward swipe over a list at its end (load more). */
    fun pullUp(layout: View) {
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 800f, 0)
        val up = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100f, 100f, 0)
        layout.dispatchTouchEvent(down)
        layout.dispatchTouchEvent(up)
    }

    fun app() = org.robolectric.RuntimeEnvironment.getApplication()

    /** An unpaid order for count of one goods, to the default address (as goods detail orders it). */
    fun order(productId: String, count: Int): PayInfo {
        val addresses = AddressModel()
        val a = Reply().also { addresses.getResult(it) }
        addresses.getAddressData()
        val address = GsonUtil.getObjectList(a.await().success!!.data, Address::class.java)[0]
        val orders = OrderModel()
        val o = Reply().also { orders.getResult(it) }
        orders.createGoodsOrder(productId, address.id, count, "common", "", "", "", "", "")
        return GsonUtil.instance.fromJson(o.await().success!!.data, PayInfo::class.java)
    }

    /** Clicks the view whose android:onClick names the handler. */
    fun clickHandler(screen: Activity, handler: String) {
        fun find(v: View): View? {
            val info = View::class.java.getDeclaredField("mListenerInfo").apply { isAccessible = true }.get(v)
            val l = info?.javaClass?.getDeclaredField("mOnClickListener")?.apply { isAccessible = true }?.get(info)
            if (l != null && l.javaClass.name.endsWith("DeclaredOnClickListener")) {
                val name = l.javaClass.getDeclaredField("mMethodName").apply { isAccessible = true }.get(l)
                if (name == handler) return v
            }
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        find(screen.window.decorView)!!.performClick()
    }

    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(app(), cls)).setup().get()

    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun count(list: RecyclerView) = list.adapter?.itemCount ?: 0

    /** The row view at a position, laid out. */
    fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 5000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Page i of a screen's view_pager (ThePagerAdapter keeps its page views). */
    fun page(screen: Activity, i: Int): View {
        val adapter = screen.findViewById<ViewPager>(R.id.view_pager).adapter!!
        val views = adapter.javaClass.getDeclaredField("views").apply { isAccessible = true }.get(adapter) as List<*>
        return views[i] as View
    }

    fun toast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text?.toString()
}
