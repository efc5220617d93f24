/*
 * Robolectric tests that drive the member screens against a test backend: feedback, the FAQ,
 * messages, announcements, the share poster and the WeChat pay result. Most start from the
 * logged-in "my" tab, click through to a screen and check the started activity, the rows a list
 * shows, toasts and what the backend then reports. Backend answers arrive asynchronously, so the
 * checks wait on a condition instead of reading the screen at once.
 */
package com.brasato.jinhuiaimall

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasato.cons.activity.WebActivity
import com.brasato.jinhuiaimall.activity.AnnouncementActivity
import com.brasato.jinhuiaimall.activity.AnnouncementDetailActivity
import com.brasato.jinhuiaimall.activity.IdeaActivity
import com.brasato.jinhuiaimall.activity.MainActivity
import com.brasato.jinhuiaimall.activity.NewsActivity
import com.brasato.jinhuiaimall.activity.ProblemActivity
import com.brasato.jinhuiaimall.activity.PayActivity
import com.brasato.jinhuiaimall.activity.ShareActivity
import com.brasato.jinhuiaimall.entity.PayInfo
import com.brasato.jinhuiaimall.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Feedback, FAQ, messages and announcements. */
@RunWith(AppTestRunner::class)
class AccountMessagesTest {

    /**
     * The backend restarts before each test, so read marks, deletions and read counts left by one
     * test never reach another.
     */
    @Before
    fun backend() = TestBackend.restart()

    /** The logged-in member's "my" tab. */
    private fun myTab(): MainActivity {
        logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_my
        // The main looper is drained so the tab switch, and the fragment work it starts, has
        // happened before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /** The rows a list shows, once the backend's page has arrived. */
    private fun rows(list: RecyclerView, n: Int): List<View> {
        // This waits until the adapter holds at least n rows.
        waitUntil { (list.adapter?.itemCount ?: 0) >= n }
        // A RecyclerView creates its view holders only during measure and layout. 4000px is tall
        // enough to lay out every row, so findViewHolderForAdapterPosition finds each one.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    @Test
    fun feedbackIsSentAndAnEmptyOneRefused() {
        val main = myTab()
        main.findViewById<View>(R.id.tv_my_idea).performClick()
        val idea = started<IdeaActivity>(main)
        val submit = byText(idea, "提交")
        // Content that is only spaces counts as empty: the hint is shown as a toast and nothing is
        // sent.
        idea.findViewById<EditText>(R.id.et_content).setText("   ")
        submit.performClick()
        assertEquals(idea.getString(R.string.app_text_idea_hint), toast())
        idea.findViewById<EditText>(R.id.et_content).setText("希望增加夜间配送")
        // The counter shows the typed length against 30, and the text just typed is 8 characters.
        assertEquals("8/30", idea.findViewById<TextView>(R.id.tv_number).text.toString())
        submit.performClick()
        // The screen closes itself after a successful submit, and only then is the success toast
        // checked.
        waitUntil { idea.isFinishing }
        assertEquals(idea.getString(R.string.app_text_submit_successful), toast())
    }

    @Test
    fun theFaqListsTheBackendsQuestionsAndARowOpensItsAnswer() {
        val main = myTab()
        main.findViewById<View>(R.id.tv_my_problem).performClick()
        val faq = started<ProblemActivity>(main)
        // The FAQ list must show the backend's 4 questions.
        val rows = rows(faq.findViewById(R.id.rv_content), 4)
        assertEquals("如何完成药房认证？", texts(rows[0]))
        rows[1].performClick()
        // Clicking a row starts WebActivity with the title under "tag_value" and the answer
        // itself, not an address, under "tag_url".
        val web = shadowOf(faq).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("常见问题", web.getStringExtra("tag_value"))
        assertTrue(web.getStringExtra("tag_url")!!.contains("工作日16点前支付的订单当天发货"))
    }

    @Test
    fun messagesAreListedMarkedReadAndDeleted() {
        val main = myTab()
        // The unread badge on the "my" tab must first show, proving the backend has an unread
        // message.
        waitUntil { main.findViewById<View>(R.id.view_news_status).visibility == View.VISIBLE }
        main.findViewById<View>(R.id.iv_my_news).performClick()
        val news = started<NewsActivity>(main)
        var rows = rows(news.findViewById(R.id.rv_content), 2)
        assertTrue(texts(rows[0]).startsWith("优惠券到账提醒"))
        // The unread dot is visible on the first message and invisible on the second, already read
        // one.
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.view_news_status).visibility)
        assertEquals(View.INVISIBLE, rows[1].findViewById<View>(R.id.view_news_status).visibility)
        rows[0].findViewById<View>(R.id.main).performClick()
        // the read is sent with no answer on screen: once the backend counts it, the "my" tab's
        // badge goes when the tab shows again
        waitUntil { org.json.JSONObject(OrderSteps.call(com.brasato.jinhuiaimall.model.AppModel()) { getMsgNum() }).optInt("count", 0) == 0 }
        val nav = main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // Leaving the tab and coming back makes it ask for the count again, which is when the
        // badge is expected to go.
        nav.selectedItemId = R.id.navigation_home
        nav.selectedItemId = R.id.navigation_my
        waitUntil { main.findViewById<View>(R.id.view_news_status).visibility == View.INVISIBLE }

        rows[1].findViewById<View>(R.id.tv_delete).performClick()
        // Deleting asks for confirmation in a popup, and the delete goes ahead only after its OK
        // is clicked.
        popupClick(R.id.tv_ok)
        waitUntil { toast() == "删除成功" }
        // The deleted row is removed from the list on screen.
        assertEquals(1, news.findViewById<RecyclerView>(R.id.rv_content).adapter!!.itemCount)
        // A fresh NewsActivity loads the list again, showing that the deletion reached the backend
        // and not only the screen.
        val again = Robolectric.buildActivity(NewsActivity::class.java).setup().get()
        rows = rows(again.findViewById(R.id.rv_content), 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, rows.size)
        assertTrue(texts(rows[0]).startsWith("优惠券到账提醒"))
    }

    @Test
    fun announcementsAreListedAndOneOpensWithItsDetail() {
        logIn()
        val list = Robolectric.buildActivity(AnnouncementActivity::class.java, Intent(RuntimeEnvironment.getApplication(), AnnouncementActivity::class.java)).setup().get()
        val rows = rows(list.findViewById(R.id.rv_content), 3)
        assertEquals("关于春节期间发货安排的通知", rows[0].findViewById<TextView>(R.id.tv_name).text.toString())
        // The list shows the read count before the announcement is opened, so the detail's count
        // must be one higher.
        assertEquals("128人阅读", rows[0].findViewById<TextView>(R.id.tv_number).text.toString())
        rows[0].performClick()
        val detail = started<AnnouncementDetailActivity>(list)
        waitUntil { detail.findViewById<TextView>(R.id.tv_name).text.toString() == "关于春节期间发货安排的通知" }
        // the backend counted this reading
        assertTrue(detail.findViewById<TextView>(R.id.tv_tag).text.toString().contains("阅读量：129"))
        assertFalse(detail.isFinishing)
    }

    @Test
    fun theSharePosterComesFromTheBackendAndSharingEndsAtTheWeChatSdk() {
        val main = myTab()
        main.findViewById<View>(R.id.tv_my_share).performClick()
        val share = started<ShareActivity>(main)
        // The poster address comes from the backend after the screen opens, so the test waits for
        // it.
        waitUntil { share.img_url.isNotEmpty() }
        assertEquals("https://img.example/share/poster.png?invite=1", share.img_url)
        // no WeChat app here: the share stops quietly at the SDK
        share.findViewById<View>(R.id.tv_wx_wchat).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(share.isFinishing)
    }

    @Test
    fun aWeChatPayResultReachesTheCashier() {
        logIn()
        val info = PayInfo("1", "0.00", "100.00", 0f, 0f, "0.00", "0.00", "100.00")
        // The cashier is opened with a PayInfo under "payInfo" and "isOrder" set to false.
        fun cashier() = Robolectric.buildActivity(PayActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PayActivity::class.java).putExtra("payInfo", info).putExtra("isOrder", false)).setup().get()
        fun weChatPays(errCode: Int) {
            // The entry activity is only created, and onResp is called directly in place of the
            // WeChat SDK delivering a result.
            val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java).create().get()
            entry.onResp(PayResp().also { it.errCode = errCode })
            shadowOf(Looper.getMainLooper()).idle()
        }
        // cancelled (no coupon to release): the cashier closes without the "paid" report
        var pay = cashier()
        // In the WeChat SDK, errCode -2 means the user cancelled and 0 means success; each result
        // must reach the open cashier and close it.
        weChatPays(-2)
        assertEquals(pay.getString(R.string.app_text_money_pay_cancel_user), toast())
        assertTrue(pay.isFinishing)
        // paid: the cashier reports it and closes with OK
        pay = cashier()
        weChatPays(0)
        assertEquals(pay.getString(R.string.app_text_pay_successful), toast())
        assertTrue(pay.isFinishing)
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(pay).resultCode)
    }
}
