/*
 * Drives the points screens against the test backend: IntegralActivity's history, the
 * IntegralGoodsActivity mall with one page per category tab, the detail screen's exchange and its
 * confirmation popup, the exchange records, and the history's spent tab. Each screen is built from
 * the intent that the previous screen started, so the tests follow the app's own order of screens.
 * Points carry across screens within one test: after the 500-point cup is exchanged, the balance
 * shows 700, while a 3000-point item is refused. The helpers open, page, row, count, idle and
 * clickHandler come from AssetsScreens.
 */
package com.brasato.jinhuiaimall

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brasato.cons.view.tablayout.TabLayout
import com.brasato.jinhuiaimall.activity.IntegralActivity
import com.brasato.jinhuiaimall.activity.IntegralGoodsActivity
import com.brasato.jinhuiaimall.activity.IntegralGoodsDetailActivity
import com.brasato.jinhuiaimall.activity.IntegralGoodsRecordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Points: history, the points mall, exchanging, exchange records (assets.md D). */
@RunWith(AppTestRunner::class)
class PointsTest : AssetsScreens() {

    @Test
    fun exchangeAProductForPointsThenSeeTheRecordAndTheHistory() {
        val points = openPoints()
        val history = points.findViewById<RecyclerView>(R.id.rv_content)
        assertEquals(2, count(history))
        // Row 0 of the seeded history is the +200 shopping gift (购物赠送积分), so these checks fix both
        // its text and its position.
        assertTrue(texts(row(history, 0)).contains("购物赠送积分"))
        assertTrue(texts(row(history, 0)).contains("+200"))

        // the mall: a tab a category, goods with their points
        clickHandler(points, "onClickMall")
        // Building the mall from the started intent keeps its extras the same as a real tap on
        // onClickMall would give.
        val mall = open(IntegralGoodsActivity::class.java, shadowOf(points).nextStartedActivity)
        idle(100)
        val goods = page(mall, 0).findViewById<RecyclerView>(R.id.rv_content)
        // Page 0 is the first category tab; its list fills by request, so the count is polled
        // rather than read once.
        waitUntil { count(goods) == 2 }
        // texts joins the visible TextViews with " | ", so this pins the name, the points and the
        // unit label in screen order.
        assertEquals("保温杯 | 500 | 积分", texts(row(goods, 0)))
        row(goods, 0).performClick()

        val detail = open(IntegralGoodsDetailActivity::class.java, shadowOf(mall).nextStartedActivity)
        // Waiting on the loaded name first means the price read next comes from the loaded goods
        // and not from the layout.
        waitUntil { detail.findViewById<TextView>(R.id.tv_name).text.toString() == "保温杯" }
        assertEquals("500", detail.findViewById<TextView>(R.id.tv_price).text.toString())
        clickHandler(detail, "onClickSubmit")
        // waitForPopup accepts only a popup other than the one showing before the click, so an
        // older popup cannot satisfy it.
        val confirm = waitForPopup()
        // The confirmation quotes the member's saved address from the backend seed.
        assertTrue(texts(confirm).contains("确认使用地址“浙江省杭州市西湖区文三路100号示例大药房”兑换？"))
        confirm.findViewById<TextView>(R.id.tv_ok).performClick()
        // A successful exchange finishes the detail screen; the toast is read after that, so it is
        // the success message.
        waitUntil { detail.isFinishing }
        assertEquals("兑换成功", toast())

        // the exchange record, and the points history on return
        clickHandler(mall, "onClickRecord")
        val records = open(IntegralGoodsRecordActivity::class.java, shadowOf(mall).nextStartedActivity)
        val list = records.findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { count(list) == 1 }
        assertTrue(texts(row(list, 0)).contains("保温杯"))
        // 待发货 (awaiting shipment) is the status of a fresh exchange.
        assertTrue(texts(row(list, 0)).contains("待发货"))

        val again = openPoints()
        // A newly opened points screen must show the balance after the 500 points were spent.
        assertEquals("700", again.findViewById<TextView>(R.id.tv_integer).text.toString())
        // Tab 1 switches the same rv_content list to the spending side, which holds only the
        // exchange, at -500.
        again.findViewById<TabLayout>(R.id.tl_navigation).getTabAt(1)!!.select()
        val spent = again.findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { count(spent) == 1 }
        assertTrue(texts(row(spent, 0)).contains("积分兑换 保温杯"))
        assertTrue(texts(row(spent, 0)).contains("-500"))
    }

    @Test
    fun loadMoreStopsAtTheLastPageAndRefreshStartsOver() {
        val points = openPoints()
        val history = points.findViewById<RecyclerView>(R.id.rv_content)
        // swipe_layout handles loading more and swipe_layout_root handles refreshing; with a
        // single page, neither may change the two rows.
        pullUp(points.findViewById(R.id.swipe_layout))          // one page only: nothing more to load
        idle(200)
        assertEquals(2, count(history))
        pullDown(points.findViewById<SwipeRefreshLayout>(R.id.swipe_layout_root))
        // Refresh is over when the root layout stops refreshing; the count must still be 2, so
        // refresh replaces the rows and does not append to them.
        waitUntil { !points.findViewById<SwipeRefreshLayout>(R.id.swipe_layout_root).isRefreshing }
        assertEquals(2, count(history))
    }

    @Test
    fun anotherCategorysGoodsAndTooFewPointsRefused() {
        val mall = open(IntegralGoodsActivity::class.java)
        idle(100)
        // the first tab's goods are in before the second tab asks (both go through the screen's one model)
        waitUntil { count(page(mall, 0).findViewById(R.id.rv_content)) == 2 }
        mall.findViewById<TabLayout>(R.id.tl_navigation).getTabAt(1)!!.select()      // 健康器械
        val goods = page(mall, 1).findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { count(goods) == 1 }
        // 3000 points is more than the member holds, so the submit below must be refused.
        assertEquals("电子血压计 | 3000 | 积分", texts(row(goods, 0)))
        row(goods, 0).performClick()
        val detail = open(IntegralGoodsDetailActivity::class.java, shadowOf(mall).nextStartedActivity)
        waitUntil { detail.findViewById<TextView>(R.id.tv_name).text.toString() == "电子血压计" }
        clickHandler(detail, "onClickSubmit")
        waitForPopup().findViewById<TextView>(R.id.tv_ok).performClick()
        // The refusal shows 积分不足 (not enough points) and must leave the detail screen open.
        waitUntil { toast() == "积分不足" }
        assertFalse(detail.isFinishing)
    }

    private fun openPoints(): IntegralActivity {
        val points = open(IntegralActivity::class.java)
        // Callers read both the balance and the history at once, so both must have arrived before
        // returning.
        waitUntil { points.findViewById<TextView>(R.id.tv_integer).text.isNotEmpty() && count(points.findViewById(R.id.rv_content)) > 0 }
        return points
    }

    private fun waitForPopup(): android.view.View {
        val before = shadowOf(app()).latestPopupWindow
        // The identity check against the popup seen before the wait rules out the old popup, and
        // isShowing rules out a dismissed one.
        waitUntil { shadowOf(app()).latestPopupWindow.let { it != null && it !== before && it.isShowing } }
        return shadowOf(app()).latestPopupWindow!!.contentView
    }
}
