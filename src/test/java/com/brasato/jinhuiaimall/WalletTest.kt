/*
 * Exercises the store wallet: the balance and the income and expense pages of WalletActivity,
 * withdrawing to WeChat, topping up, and the withdrawal records. A withdrawal passes three steps
 * in order: the amount checks on onClickOk, a WeChat sign-in answer handed to WXEntryActivity by
 * signInWithWechat, and the pay password typed into the latest dialog. The seeded balance of
 * 5000.00 drops to 4900.00 after a 100 withdrawal, which the wallet shows once it receives the
 * withdrawal screen's result. Top-up ends unpaid for both payment ways, and the balance stays the
 * same.
 */
package com.brasato.jinhuiaimall

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasato.cons.activity.ErrorActivity
import com.brasato.cons.view.tablayout.TabLayoutText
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

/** The store's wallet (assets.md C). */
@RunWith(AppTestRunner::class)
class WalletTest : AssetsScreens() {

    @Test
    fun balanceAndRecordsThenWithdrawToWechatAndTheBalanceOnReturn() {
        val wallet = openWallet()
        val income = page(wallet, 0).findViewById<RecyclerView>(R.id.rv_content)
        assertEquals(2, count(income))
        // Page 0 holds the income, with the +￥2000.00 entry first.
        assertTrue(texts(row(income, 0)).contains("+￥2000.00"))

        clickHandler(wallet, "onClickOut")
        val started = shadowOf(wallet).nextStartedActivityForResult
        // The wallet passes its balance to the withdrawal screen as the money extra.
        assertEquals("5000.00", started.intent.getStringExtra("money"))
        val out = open(WalletWithdrawalActivity::class.java, started.intent)
        out.findViewById<EditText>(R.id.et_money).setText("100")
        clickHandler(out, "onClickOk")
        // errCode 0 is WeChat's success code, so the sign-in goes through and the pay password is
        // asked for next.
        signInWithWechat(0)
        typePayPassword("666666")
        waitUntil { out.isFinishing }
        assertEquals("提交成功，请等待审核", toast())

        // back on the wallet: the balance and the expense
        shadowOf(wallet).receiveResult(started.intent, shadowOf(out).resultCode, shadowOf(out).resultIntent)
        // 5000.00 minus the 100 withdrawn gives 4900.00.
        waitUntil { wallet.findViewById<TextView>(R.id.tv_price).text.toString() == "4900.00" }
        // Tab 1 is the expense page, where the withdrawal now appears.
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
        // 0.5 passes the empty check but is below the 1-yuan minimum.
        money.setText("0.5")
        clickHandler(out, "onClickOk")
        assertEquals("提现金额不少于1元", toast())

        money.setText("100")
        clickHandler(out, "onClickOk")
        signInWithWechat(-2)                                     // refused in WeChat
        // A refused sign-in shows 操作失败, and signInWithWechat has already checked that
        // ErrorActivity was started.
        assertEquals("操作失败", toast())

        // The same amount is submitted again, this time with a successful sign-in.
        clickHandler(out, "onClickOk")
        signInWithWechat(0)
        typePayPassword("123456")
        // The backend refuses a wrong pay password, and the withdrawal screen stays open.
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
        // No WeChat app is present to pay, so the test only waits for the order request and then
        // checks that the screen stays open.
        waitUntil { Requests.answered() }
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
        // The seeded balance is 5000.00; the tests rely on it as their starting amount.
        waitUntil { wallet.findViewById<TextView>(R.id.tv_price).text.toString() == "5000.00" }
        return wallet
    }

    /** WeChat's answer to the sign-in request, as it reaches the app's WXEntryActivity. */
    private fun signInWithWechat(errCode: Int) {
        val entry = open(WXEntryActivity::class.java)
        // As in WeChat's answers, a code is given only on success and is null otherwise.
        entry.onResp(SendAuth.Resp().apply { this.errCode = errCode; code = if (errCode == 0) "wx_code_1" else null })
        idle(10)
        // A refused sign-in makes WXEntryActivity start ErrorActivity.
        if (errCode != 0) assertEquals(ErrorActivity::class.java.name, shadowOf(entry).nextStartedActivity.component!!.className)
    }

    private fun typePayPassword(pw: String) {
        // Nothing is tapped after setText, so entering the digits is what must send the password
        // for checking.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.ppet_pwd) != null && ShadowDialog.getLatestDialog()!!.isShowing }
        ShadowDialog.getLatestDialog()!!.findViewById<EditText>(R.id.ppet_pwd).setText(pw)
    }
}
