package com.brasato.jinhuiaimall

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brasato.cons.activity.ErrorActivity
import com.brasato.cons.view.tablayout.TabLayout
import com.brasato.cons.view.tablayout.TabLayoutText
import com.brasato.jinhuiaimall.activity.IntegralActivity
import com.brasato.jinhuiaimall.activity.IntegralGoodsActivity
import com.brasato.jinhuiaimall.activity.IntegralGoodsDetailActivity
import com.brasato.jinhuiaimall.activity.IntegralGoodsRecordActivity
import com.brasato.jinhuiaimall.activity.WalletActivity
import com.brasato.jinhuiaimall.activity.WalletRecordActivity
import com.brasato.jinhuiaimall.activity.WalletTopUpActivity
import com.brasato.jinhuiaimall.activity.WalletWithdrawalActivity
import com.brasato.jinhuiaimall.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The store's wallet (assets.md C); points follow in PointsTest below. */
@RunWith(AppTestRunner::class)
class WalletTest : AssetsScreens() {

    @Test
    fun balanceAndRecordsThenWithdrawToWechatAndTheBalanceOnReturn() {
        val wallet = openWallet()
        val income = page(wallet, 0).findViewById<RecyclerView>(R.id.rv_content)
        assertEquals(2, count(income))
        assertTrue(texts(row(income, 0)).contains("+￥2000.00"))

        clickHandler(wallet, "onClickOut")
        val started = shadowOf(wallet).nextStartedActivityForResult
        assertEquals("5000.00", started.intent.getStringExtra("money"))
        val out = open(WalletWithdrawalActivity::class.java, started.intent)
        out.findViewById<EditText>(R.id.et_money).setText("100")
        clickHandler(out, "onClickOk")
        signInWithWechat(0)
        typePayPassword("666666")
        waitUntil { out.isFinishing }
        assertEquals("提交成功，请等待审核", toast())

        // back on the wallet: the balance and the expense
        shadowOf(wallet).receiveResult(started.intent, shadowOf(out).resultCode, shadowOf(out).resultIntent)
        waitUntil { wallet.findViewById<TextView>(R.id.tv_price).text.toString() == "4900.00" }
        wallet.findViewById<TabLayoutText>(R.id.tl_navigation).getTabAt(1)!!.select()
        val expense = page(wallet, 1).findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { count(expense) == 1 }
        assertTrue(texts(row(expense, 0)).contains("-￥100.00"))

        // withdrawal records
        wallet.findViewById<TextView>(R.id.tv_right).performClick()
        val records = open(WalletRecordActivity::class.java, shadowOf(wallet).nextStartedActivity)
        val list = records.findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { count(list) == 1 }
        assertTrue(texts(row(list, 0)).contains("￥100.00"))
        assertTrue(texts(row(list, 0)).contains("待审核"))
    }

    @Test
    fun withdrawalChecksTheAmountWechatAndThePayPassword() {
        val wallet = openWallet()
        clickHandler(wallet, "onClickOut")
        val out = open(WalletWithdrawalActivity::class.java, shadowOf(wallet).nextStartedActivityForResult.intent)
        val money = out.findViewById<EditText>(R.id.et_money)
        clickHandler(out, "onClickOk")
        assertEquals("请输入提现金额", toast())
        money.setText("0.5")
        clickHandler(out, "onClickOk")
        assertEquals("提现金额不少于1元", toast())

        money.setText("100")
        clickHandler(out, "onClickOk")
        signInWithWechat(-2)                                     // refused in WeChat
        assertEquals("操作失败", toast())

        clickHandler(out, "onClickOk")
        signInWithWechat(0)
        typePayPassword("123456")
        waitUntil { toast() == "支付密码错误" }
        assertFalse(out.isFinishing)
    }

    @Test
    fun topUpChecksTheAmountAndEndsUnpaid() {
        val wallet = openWallet()
        clickHandler(wallet, "onClickTopUp")
        val started = shadowOf(wallet).nextStartedActivityForResult
        val top = open(WalletTopUpActivity::class.java, started.intent)
        val money = top.findViewById<EditText>(R.id.et_money)
        clickHandler(top, "onClickPay")
        assertEquals("请输入金额", toast())
        money.setText("0.5")
        clickHandler(top, "onClickPay")
        assertEquals("最低充值金额为1元", toast())

        // WeChat Pay: the order is made, WeChat is not there to pay it, the screen stays
        money.setText("100")
        clickHandler(top, "onClickPay")
        waitUntil { !loading() }
        idle(500)
        assertFalse(top.isFinishing)

        // Alipay: the order string goes to the Alipay SDK, which answers "not paid" here
        clickHandler(top, "onClickForZfb")
        clickHandler(top, "onClickPay")
        waitUntil { toast() == "支付取消" }
        idle(100)
        assertFalse(top.isFinishing)

        // back: the wallet reloads and shows the same balance and records
        top.onBackPressed()
        shadowOf(wallet).receiveResult(started.intent, shadowOf(top).resultCode, shadowOf(top).resultIntent)
        idle(100)
        waitUntil { count(page(wallet, 0).findViewById(R.id.rv_content)) == 2 }
        assertEquals("5000.00", wallet.findViewById<TextView>(R.id.tv_price).text.toString())
    }

    private fun openWallet(): WalletActivity {
        val wallet = open(WalletActivity::class.java)
        idle(200)
        waitUntil { wallet.findViewById<TextView>(R.id.tv_price).text.toString() == "5000.00" }
        return wallet
    }

    /** WeChat's answer to the sign-in request, as it reaches the app's WXEntryActivity. */
    private fun signInWithWechat(errCode: Int) {
        val entry = open(WXEntryActivity::class.java)
        entry.onResp(SendAuth.Resp().apply { this.errCode = errCode; code = if (errCode == 0) "wx_code_1" else null })
        idle(10)
        if (errCode != 0) assertEquals(ErrorActivity::class.java.name, shadowOf(entry).nextStartedActivity.component!!.className)
    }

    private fun typePayPassword(pw: String) {
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.ppet_pwd) != null && ShadowDialog.getLatestDialog()!!.isShowing }
        ShadowDialog.getLatestDialog()!!.findViewById<EditText>(R.id.ppet_pwd).setText(pw)
    }
}

/** Points: history, the points mall, exchanging, exchange records (assets.md D). */
@RunWith(AppTestRunner::class)
class PointsTest : AssetsScreens() {

    @Test
    fun exchangeAProductForPointsThenSeeTheRecordAndTheHistory() {
        val points = openPoints()
        val history = points.findViewById<RecyclerView>(R.id.rv_content)
        assertEquals(2, count(history))
        assertTrue(texts(row(history, 0)).contains("购物赠送积分"))
        assertTrue(texts(row(history, 0)).contains("+200"))

        // the mall: a tab a category, goods with their points
        clickHandler(points, "onClickMall")
        val mall = open(IntegralGoodsActivity::class.java, shadowOf(points).nextStartedActivity)
        idle(100)
        val goods = page(mall, 0).findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { count(goods) == 2 }
        assertEquals("保温杯 | 500 | 积分", texts(row(goods, 0)))
        row(goods, 0).performClick()

        val detail = open(IntegralGoodsDetailActivity::class.java, shadowOf(mall).nextStartedActivity)
        waitUntil { detail.findViewById<TextView>(R.id.tv_name).text.toString() == "保温杯" }
        assertEquals("500", detail.findViewById<TextView>(R.id.tv_price).text.toString())
        clickHandler(detail, "onClickSubmit")
        val confirm = waitForPopup()
        assertTrue(texts(confirm).contains("确认使用地址“浙江省杭州市西湖区文三路100号示例大药房”兑换？"))
        confirm.findViewById<TextView>(R.id.tv_ok).performClick()
        waitUntil { detail.isFinishing }
        assertEquals("兑换成功", toast())

        // the exchange record, and the points history on return
        clickHandler(mall, "onClickRecord")
        val records = open(IntegralGoodsRecordActivity::class.java, shadowOf(mall).nextStartedActivity)
        val list = records.findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { count(list) == 1 }
        assertTrue(texts(row(list, 0)).contains("保温杯"))
        assertTrue(texts(row(list, 0)).contains("待发货"))

        val again = openPoints()
        assertEquals("700", again.findViewById<TextView>(R.id.tv_integer).text.toString())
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
        pullUp(points.findViewById(R.id.swipe_layout))          // one page only: nothing more to load
        idle(200)
        assertEquals(2, count(history))
        pullDown(points.findViewById<SwipeRefreshLayout>(R.id.swipe_layout_root))
        waitUntil { !points.findViewById<SwipeRefreshLayout>(R.id.swipe_layout_root).isRefreshing }
        assertEquals(2, count(history))
    }

    @Test
    fun anotherCategorysGoodsAndTooFewPointsRefused() {
        val mall = open(IntegralGoodsActivity::class.java)
        idle(100)
        mall.findViewById<TabLayout>(R.id.tl_navigation).getTabAt(1)!!.select()      // 健康器械
        val goods = page(mall, 1).findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { count(goods) == 1 }
        assertEquals("电子血压计 | 3000 | 积分", texts(row(goods, 0)))
        row(goods, 0).performClick()
        val detail = open(IntegralGoodsDetailActivity::class.java, shadowOf(mall).nextStartedActivity)
        waitUntil { detail.findViewById<TextView>(R.id.tv_name).text.toString() == "电子血压计" }
        clickHandler(detail, "onClickSubmit")
        waitForPopup().findViewById<TextView>(R.id.tv_ok).performClick()
        waitUntil { toast() == "积分不足" }
        assertFalse(detail.isFinishing)
    }

    private fun openPoints(): IntegralActivity {
        val points = open(IntegralActivity::class.java)
        waitUntil { points.findViewById<TextView>(R.id.tv_integer).text.isNotEmpty() && count(points.findViewById(R.id.rv_content)) > 0 }
        return points
    }

    private fun waitForPopup(): android.view.View {
        val before = shadowOf(app()).latestPopupWindow
        waitUntil { shadowOf(app()).latestPopupWindow.let { it != null && it !== before && it.isShowing } }
        return shadowOf(app()).latestPopupWindow!!.contentView
    }
}
