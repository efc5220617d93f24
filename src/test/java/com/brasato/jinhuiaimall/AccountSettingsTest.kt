package com.brasato.jinhuiaimall

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.brasato.cons.activity.WebActivity
import com.brasato.jinhuiaimall.activity.AddressActivity
import com.brasato.jinhuiaimall.activity.CouponsActivity
import com.brasato.jinhuiaimall.activity.GoodsActivity
import com.brasato.jinhuiaimall.activity.IdeaActivity
import com.brasato.jinhuiaimall.activity.IntegralActivity
import com.brasato.jinhuiaimall.activity.InvoiceRecordActivity
import com.brasato.jinhuiaimall.activity.LoginActivity
import com.brasato.jinhuiaimall.activity.MainActivity
import com.brasato.jinhuiaimall.activity.NewGoodsCollectActivity
import com.brasato.jinhuiaimall.activity.NewsActivity
import com.brasato.jinhuiaimall.activity.OrderActivity
import com.brasato.jinhuiaimall.activity.ProblemActivity
import com.brasato.jinhuiaimall.activity.SetActivity
import com.brasato.jinhuiaimall.activity.ShareActivity
import com.brasato.jinhuiaimall.activity.StoreActivity
import com.brasato.jinhuiaimall.activity.StoreInActivity
import com.brasato.jinhuiaimall.activity.WalletActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The "my" tab and the account screens it opens. */
@RunWith(AppTestRunner::class)
class AccountSettingsTest {

    @Before
    fun backend() = freshStart()

    /** The main screen on the "my" tab, once it shows the backend's summary (or the logged-out state). */
    private fun myTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_my
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    private fun text(main: MainActivity, id: Int) = main.findViewById<TextView>(id).text.toString()

    @Test
    fun theMyTabShowsTheAccountSummaryAndTheDailySignInAddsPoints() {
        loginAsTestMember()
        val main = myTab()
        waitUntil { text(main, R.id.tv_my_name) == "示例大药房（测试店）" }
        waitUntil { main.findViewById<View>(R.id.view_news_status).visibility == View.VISIBLE }
        assertEquals("5000.00", text(main, R.id.tv_price_all))
        assertEquals("1200", text(main, R.id.tv_integer))
        assertEquals("0", text(main, R.id.tv_coupon))
        assertEquals("1", text(main, R.id.view_news_status))
        main.findViewById<View>(R.id.iv_my_sign).performClick()
        waitUntil { toast() == "签到成功，积分+10" }
        // back on the tab later: the points the backend added
        val nav = main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        nav.selectedItemId = R.id.navigation_home
        nav.selectedItemId = R.id.navigation_my
        waitUntil { text(main, R.id.tv_integer) == "1210" }
        main.findViewById<View>(R.id.iv_my_sign).performClick()
        waitUntil { toast() == "今日已签到" }
    }

    @Test
    fun loggedOutTheMyTabAsksToLogInAndItsEntriesOpenTheLoginScreen() {
        val main = myTab()
        assertEquals(main.getString(R.string.app_text_please_login), text(main, R.id.tv_my_name))
        for (id in listOf(R.id.iv_my_sign, R.id.iv_my_set, R.id.tv_my_order_all)) {
            main.findViewById<View>(id).performClick()
            assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun eachEntryOfTheMyTabOpensItsScreen() {
        loginAsTestMember()
        val main = myTab()
        waitUntil { text(main, R.id.tv_my_name) == "示例大药房（测试店）" }
        val entries = mapOf(
            R.id.iv_my_news to NewsActivity::class.java, R.id.iv_my_set to SetActivity::class.java,
            R.id.tv_my_address to AddressActivity::class.java, R.id.tv_my_goods_news to NewGoodsCollectActivity::class.java,
            R.id.tv_my_piao to InvoiceRecordActivity::class.java, R.id.tv_my_share to ShareActivity::class.java,
            R.id.tv_my_idea to IdeaActivity::class.java, R.id.tv_my_problem to ProblemActivity::class.java,
            R.id.lly_money to WalletActivity::class.java, R.id.lly_integer to IntegralActivity::class.java,
            R.id.lly_coupon to CouponsActivity::class.java, R.id.tv_my_order_no_pay to OrderActivity::class.java,
            R.id.tv_my_collection to GoodsActivity::class.java, R.id.tv_my_manage to StoreInActivity::class.java,
            R.id.tv_my_switch_room to StoreActivity::class.java, R.id.tv_agreement_user to WebActivity::class.java,
            R.id.tv_my_rules_sales to WebActivity::class.java,
        )
        for ((id, screen) in entries) {
            main.findViewById<View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(main).nextStartedActivity
            assertEquals(main.resources.getResourceEntryName(id), screen.name, next?.component?.className)
        }
    }
}
