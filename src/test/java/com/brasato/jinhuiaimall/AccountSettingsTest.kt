/*
 * Drives the "my" tab of the main screen under Robolectric, together with the settings,
 * security-centre, store and profile screens it opens, against the test backend restarted before
 * each test. Each test builds the screens it needs, clicks views and idles the main looper so
 * posted work runs. It then asserts on texts, toasts, popups and the intents each screen queues.
 * The helpers build on each other: myTab builds MainActivity on the "my" tab, settings logs in and
 * opens SetActivity from that tab, and securityCentre opens the security centre from settings. The
 * file-level tap and popupClick helpers are also used by AccountTest.
 */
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import android.widget.CheckBox
import android.widget.EditText
import com.brasato.cons.cache.AppCache
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.jinhuiaimall.activity.SecurityCenterActivity
import org.robolectric.RuntimeEnvironment
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The "my" tab and the account screens it opens. */
@RunWith(AppTestRunner::class)
class AccountSettingsTest {

    /**
     * Runs before every test, so each test below starts by restarting the backend, including those
     * that change passwords, cancel the account or delete the store.
     */
    @Before
    fun backend() = TestBackend.restart()

    /** The main screen on the "my" tab, once it shows the backend's summary (or the logged-out state). */
    private fun myTab(): MainActivity {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // bottom navigation is attached and can be switched.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Setting selectedItemId goes through the navigation's item selection, the same path a tap
        // on the tab takes.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_my
        // Runs what the tab switch posted to the main looper; replies that arrive later are left
        // to each test's waitUntil.
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /**
     * findViewById is typed as TextView here, so an id that is missing or of another type fails
     * with an exception rather than an assertion.
     */
    private fun text(main: MainActivity, id: Int) = main.findViewById<TextView>(id).text.toString()

    @Test
    fun theMyTabShowsTheAccountSummaryAndTheDailySignInAddsPoints() {
        // Called before MainActivity is built, so the screen starts with a logged-in member and
        // asks the backend for the summary.
        logIn()
        val main = myTab()
        // The name and the news dot come from backend replies, so both are awaited before the
        // plain asserts on balance, points and coupons that follow.
        waitUntil { text(main, R.id.tv_my_name) == "示例大药房（测试店）" }
        waitUntil { main.findViewById<View>(R.id.view_news_status).visibility == View.VISIBLE }
        assertEquals("5000.00", text(main, R.id.tv_price_all))
        assertEquals("1200", text(main, R.id.tv_integer))
        assertEquals("0", text(main, R.id.tv_coupon))
        // view_news_status is read as a TextView: besides being visible, it shows the unread
        // count.
        assertEquals("1", text(main, R.id.view_news_status))
        main.findViewById<View>(R.id.iv_my_sign).performClick()
        waitUntil { toast() == "签到成功，积分+10" }
        // back on the tab later: the points the backend added
        val nav = main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // Going to the home tab and back re-selects "my", and the tab asks again; points then go
        // from 1200 to 1210, the 10 that the sign-in toast names.
        nav.selectedItemId = R.id.navigation_home
        nav.selectedItemId = R.id.navigation_my
        waitUntil { text(main, R.id.tv_integer) == "1210" }
        // A second sign-in the same day reaches the backend again and is refused with a different
        // toast.
        main.findViewById<View>(R.id.iv_my_sign).performClick()
        waitUntil { toast() == "今日已签到" }
    }

    @Test
    fun loggedOutTheMyTabAsksToLogInAndItsEntriesOpenTheLoginScreen() {
        // No logIn here, so the tab shows its logged-out state.
        val main = myTab()
        assertEquals(main.getString(R.string.app_text_please_login), text(main, R.id.tv_my_name))
        // None of the three entries opens its own screen while logged out; each starts
        // LoginActivity instead. nextStartedActivity removes the intent it returns, so every pass
        // checks the intent from its own click.
        for (id in listOf(R.id.iv_my_sign, R.id.iv_my_set, R.id.tv_my_order_all)) {
            main.findViewById<View>(id).performClick()
            assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun theMyTabsContactsDialTheBackendsNumbers() {
        logIn()
        val main = myTab()
        // The hotline label comes from the backend; once it shows, the contact numbers the dialogs
        // dial are loaded too.
        waitUntil { text(main, R.id.tv_phone) == "客服热线：400-800-1234" }
        // Confirms the latest popup with its ok button and returns the data URI of the dial intent
        // that follows; asserting ACTION_DIAL makes any other started activity fail here.
        fun dialled(): String {
            popupClick(R.id.tv_ok)
            val dial = shadowOf(main).nextStartedActivity
            assertEquals(android.content.Intent.ACTION_DIAL, dial.action)
            return dial.data.toString()
        }
        main.findViewById<View>(R.id.tv_phone).performClick()
        assertTrue(texts(popup()).contains("400-800-1234"))
        assertEquals("tel:400-800-1234", dialled())
        main.findViewById<View>(R.id.tv_my_sales_one).performClick()
        assertTrue(texts(popup()).contains("专属销售(王经理)"))
        assertEquals("tel:13900001111", dialled())
        // online service: a list of the platform's lines; the tapped one is dialled
        main.findViewById<View>(R.id.tv_my_chat).performClick()
        // The online-service popup holds its list somewhere below the content view, so findList
        // searches for it.
        val list = findList(popup())!!
        // The list is measured and laid out by hand at a fixed 480 by 2000 so its rows are bound
        // and position 1 has a view holder to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("售后专线 0571-88887777", texts(row))
        // The click listener may sit on the row or on its first child; tapping whichever one is
        // clickable dials that row's number.
        tap(if (row.isClickable) row else (row as android.view.ViewGroup).getChildAt(0))
        assertEquals("tel:0571-88887777", shadowOf(main).nextStartedActivity.data.toString())
    }

    /**
     * Depth-first search in child order for the first RecyclerView under v, v itself included;
     * null when there is none.
     */
    private fun findList(v: View): androidx.recyclerview.widget.RecyclerView? {
        if (v is androidx.recyclerview.widget.RecyclerView) return v
        if (v is android.view.ViewGroup) for (k in 0 until v.childCount) findList(v.getChildAt(k))?.let { return it }
        return null
    }

    @Test
    fun eachEntryOfTheMyTabOpensItsScreen() {
        logIn()
        val main = myTab()
        // the entries rest on the user's data, the two documents' addresses and the upload token
        waitUntil {
            // The four are checked together because they can arrive in separate replies; clicking
            // once only the name shows could reach an entry whose data is not in yet.
            text(main, R.id.tv_my_name) == "示例大药房（测试店）" && AppCache.qiniuToken.isNotEmpty() &&
                main.homeMyFragment.agreement_url.isNotEmpty() && main.homeMyFragment.sale_service_url.isNotEmpty()
        }
        // Each entry's view id paired with the activity class its click must start; both document
        // entries open WebActivity.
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
        // Each click is followed by an idle, then the queued intent is taken. The entry's resource
        // name is the assertion message, so a failure names the entry; a null intent fails the
        // equality instead of throwing.
        for ((id, screen) in entries) {
            main.findViewById<View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(main).nextStartedActivity
            assertEquals(main.resources.getResourceEntryName(id), screen.name, next?.component?.className)
        }
    }

    /** Settings, opened from the logged-in member's "my" tab. */
    private fun settings(): SetActivity {
        // Logs in before building the main screen, so the settings button opens SetActivity
        // instead of the LoginActivity it opens when logged out.
        logIn()
        val main = myTab()
        main.findViewById<View>(R.id.iv_my_set).performClick()
        // started checks the queued intent's class and builds SetActivity from it.
        return started(main)
    }

    @Test
    fun settingsOpenTheBackendsDocumentsClearTheCacheAndCheckTheVersion() {
        val set = settings()
        // The tap sits inside the condition, so it is repeated until a WebActivity intent is
        // queued; peek leaves that intent in the queue for the next step to take.
        waitUntil {
            tap(byText(set, "关于我们"))
            shadowOf(set).peekNextStartedActivity()?.component?.className == WebActivity::class.java.name
        }
        // the in-app web page shows the title and the backend's document
        val about = Robolectric.buildActivity(WebActivity::class.java, shadowOf(set).nextStartedActivity).setup().get()
        assertEquals(set.getString(R.string.app_title_about), about.findViewById<TextView>(R.id.tv_title).text.toString())
        // The document is loaded as data with a base URL, so the shadow's last such call holds the
        // page's HTML.
        val page = shadowOf(about.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadDataWithBaseURL
        assertTrue(page.data.contains("示例商城是面向药房、诊所的医药采购平台"))
        waitUntil {
            tap(byText(set, "资质证照"))
            shadowOf(set).peekNextStartedActivity()?.component?.className == WebActivity::class.java.name
        }
        // The qualifications row passes a string extra tag_url; the check is that it contains the
        // expected heading.
        assertTrue(shadowOf(set).nextStartedActivity.getStringExtra("tag_url")!!.contains("企业资质"))
        // Clearing the cache is checked without a wait: its toast and the 0.00M size are both
        // there right after the tap and idle.
        tap(byText(set, "清除缓存"))
        assertEquals(set.getString(R.string.app_text_clear_successful), toast())
        assertEquals("0.00M", set.findViewById<TextView>(R.id.tv_cache).text.toString())
        // The version check is awaited, as its toast only comes with the backend's answer.
        tap(byText(set, "版本信息"))
        waitUntil { toast() == "当前已是最新版本" }
    }

    @Test
    fun logOutForgetsTheUser() {
        val set = settings()
        // Logging out asks for confirmation in a popup; its ok button does the logout.
        set.findViewById<View>(R.id.btn_exit).performClick()
        popupClick(R.id.tv_ok)
        assertTrue(set.isFinishing)
        // Both the stored user info and the AppCache login flag are cleared.
        assertNull(UserInfoUtil.getUserInfo())
        assertEquals(false, AppCache.isLogin)
        // A main screen built afterwards shows the logged-out name, so the logout holds beyond the
        // finished settings screen.
        assertEquals(set.getString(R.string.app_text_please_login), text(myTab(), R.id.tv_my_name))
    }

    @Test
    fun theCancelledAccountCannotLogInAgain() {
        val set = settings()
        // Cancelling asks for confirmation too; the screen finishes only after the backend's
        // reply, hence the wait.
        tap(byText(set, "注销账号"))
        popupClick(R.id.tv_ok)
        waitUntil { set.isFinishing }
        assertEquals("账号已注销", toast())
        assertNull(UserInfoUtil.getUserInfo())
        // A fresh login with the member's phone and the password 123456 now gets the backend's
        // "not registered" answer.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText("13800138000")
        login.findViewById<EditText>(R.id.et_pw).setText("123456")
        // The agreement box is checked so the login gets past the agreement check to the backend.
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        login.findViewById<View>(R.id.btn_ok).performClick()
        waitUntil { toast() == "该手机号未注册" }
    }

    /** The security centre, opened from settings. */
    private fun securityCentre(): SecurityCenterActivity {
        val set = settings()
        // The row is found by its label; tap climbs to the clickable row around it.
        tap(byText(set, "账户与安全"))
        return started(set)
    }

    @Test
    fun theLoginPasswordIsChangedAndTheNewOneLogsIn() {
        val sc = securityCentre()
        sc.findViewById<EditText>(R.id.et_oldPassword).setText("123456")
        sc.findViewById<EditText>(R.id.et_newPassword).setText("abc12345")
        sc.findViewById<EditText>(R.id.et_newrePassword).setText("abc12345")
        sc.findViewById<View>(R.id.btn_ok_login).performClick()
        waitUntil { sc.isFinishing }
        assertEquals(sc.getString(R.string.app_text_set_successful), toast())
        // Logging in with the new password shows the backend stored it.
        logIn("13800138000", "abc12345")
    }

    @Test
    fun aLoginPasswordChangeRefusesBadInputAndAWrongOldPassword() {
        val sc = securityCentre()
        // Fills the three fields, clicks save and returns the toast read right after; the local
        // checks set it at once, while the backend's refusal needs the wait used after the last
        // call.
        fun change(old: String, new: String, again: String): String? {
            sc.findViewById<EditText>(R.id.et_oldPassword).setText(old)
            sc.findViewById<EditText>(R.id.et_newPassword).setText(new)
            sc.findViewById<EditText>(R.id.et_newrePassword).setText(again)
            sc.findViewById<View>(R.id.btn_ok_login).performClick()
            return toast()
        }
        // Each case passes the checks before it and fails only one: a 3-character old password,
        // then a 3-character new one, then a new one equal to the old, then a repeat that differs
        // in the last character.
        assertEquals(sc.getString(R.string.app_text_set_security_center_old_pw_in_please), change("123", "abcdef", "abcdef"))
        assertEquals(sc.getString(R.string.app_text_set_security_center_new_pw_in_please), change("123456", "abc", "abc"))
        assertEquals(sc.getString(R.string.app_text_set_security_center_new_old_pw_in), change("123456", "123456", "123456"))
        assertEquals(sc.getString(R.string.app_text_set_security_center_new_pw_in), change("123456", "abcdef", "abcdeg"))
        // Valid input with a wrong old password reaches the backend; its refusal arrives later and
        // the screen stays open.
        change("654321", "abcdef", "abcdef")
        waitUntil { toast() == "原密码错误" }
        assertFalse(sc.isFinishing)
    }

    @Test
    fun thePayPasswordIsSetWithAnSmsCodeAfterItsChecks() {
        val sc = securityCentre()
        // The member's phone is shown with the middle four digits masked.
        assertEquals("138****8000", sc.findViewById<TextView>(R.id.tv_phone).text.toString())
        val ok = sc.findViewById<View>(R.id.btn_ok_pay)
        // With nothing filled in, the missing code is the first thing refused.
        ok.performClick()
        assertEquals(sc.getString(R.string.app_text_verification_in), toast())
        // Sms.expect captures the code the backend prints while the get-code button is clicked.
        val code = Sms.expect("13800138000") { sc.findViewById<View>(R.id.tv_getyzm).performClick() }
        sc.findViewById<EditText>(R.id.et_yzm).setText(code)
        // A five-digit pay password is refused, while the six-digit one below passes this check.
        sc.findViewById<EditText>(R.id.et_newPassword_pay).setText("12345")
        ok.performClick()
        assertEquals(sc.getString(R.string.app_text_set_security_center_pay_pw_in), toast())
        sc.findViewById<EditText>(R.id.et_newPassword_pay).setText("123456")
        // The repeat differs in its last digit, so the mismatch message shows.
        sc.findViewById<EditText>(R.id.et_newrePassword_pay).setText("123457")
        ok.performClick()
        assertEquals(sc.getString(R.string.app_text_set_security_center_new_pay_pw_in), toast())
        sc.findViewById<EditText>(R.id.et_newrePassword_pay).setText("123456")
        ok.performClick()
        waitUntil { sc.isFinishing }
        assertEquals(sc.getString(R.string.app_text_set_successful), toast())
    }

    @Test
    fun myStoresAreListedChosenEditedAndDeleted() {
        logIn()
        var main = myTab()
        // The switch entry's intent is awaited with peek, then taken by started.
        main.findViewById<View>(R.id.tv_my_switch_room).performClick()
        waitUntil { shadowOf(main).peekNextStartedActivity()?.component?.className == StoreActivity::class.java.name }
        val stores = started<StoreActivity>(main)
        val list = stores.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_content)
        // One store is expected: the logged-in member's own.
        waitUntil { (list.adapter?.itemCount ?: 0) == 1 }
        // As in the contacts test, a fixed layout binds the rows so position 0 has a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The expected text is the row's labels in order (name, address, delete) joined by " | ".
        assertEquals("示例大药房（测试店） | 浙江省杭州市西湖区文三路100号 | 删除", texts(row))
        // add and edit open the store form
        stores.findViewById<View>(R.id.tv_right).performClick()
        // The default passed is true, so a missing isEdit extra fails this check just like a wrong
        // value; the edit check below uses false for the same reason.
        assertEquals(false, shadowOf(stores).nextStartedActivity.getBooleanExtra("isEdit", true))
        row.findViewById<View>(R.id.iv_edit).performClick()
        val edit = shadowOf(stores).nextStartedActivity
        assertEquals(StoreInActivity::class.java.name, edit.component!!.className)
        assertEquals(true, edit.getBooleanExtra("isEdit", false))
        // choosing: the backend takes it, the app saves it and goes back to the main screen
        row.findViewById<View>(R.id.main).performClick()
        waitUntil { stores.isFinishing }
        assertEquals("1", UserInfoUtil.getUserInfo()!!.store!!.id)
        assertEquals(MainActivity::class.java.name, shadowOf(stores).nextStartedActivity.component!!.className)
        // deleting the only store empties the list; the "my" tab then asks to complete the account
        row.findViewById<View>(R.id.tv_delete).performClick()
        popupClick(R.id.tv_ok)
        waitUntil { list.adapter!!.itemCount == 0 }
        // A newly built main screen is used, and with no store left its name label asks to
        // complete the account.
        main = myTab()
        waitUntil { text(main, R.id.tv_my_name) == "请完善信息" }
    }

    @Test
    fun theAvatarIsUploadedAndTheNicknameSaved() {
        logIn()
        // nothing in the app opens this screen; it starts as a plain intent
        val info = Robolectric.buildActivity(com.brasato.jinhuiaimall.activity.other.UserInfoActivity::class.java).setup().get()
        // the screen's own load goes through the model that the save uses: its reply is in first
        waitUntil { Requests.answered() }
        tap(byText(info, "头像"))
        // The avatar row starts a picker for a result, which the test answers itself.
        val picker = shadowOf(info).nextStartedActivityForResult
        // A small temporary .png file is written and removed when the JVM exits.
        val photo = java.io.File.createTempFile("avatar", ".png").apply {
            writeBytes(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3))
            deleteOnExit()
        }
        // Delivers RESULT_OK with the file path in the "result" string list, the form in which the
        // screen reads the picked image.
        shadowOf(info).receiveResult(picker.intent, android.app.Activity.RESULT_OK,
            android.content.Intent().putStringArrayListExtra("result", arrayListOf(photo.path)))
        info.findViewById<EditText>(R.id.et_name).setText("新昵称")
        // Saving uploads the avatar and the nickname; the screen finishes after the backend
        // accepts them.
        byText(info, "保存").performClick()
        waitUntil { info.isFinishing }
        assertEquals("保存成功", toast())
        // The name is checked through a fresh UserInfoModel: getUserInfo sends the request,
        // getResult hands its reply to the Reply, and await gives the outcome.
        val reply = Reply()
        val model = com.brasato.jinhuiaimall.model.UserInfoModel()
        model.getUserInfo()
        model.getResult(reply)
        assertTrue(reply.await().success!!.data.contains("新昵称"))
    }
}

/** Clicks the view, or the nearest clickable view holding it (a row around its label). */
fun tap(view: View) {
    // Climbs parents until a clickable view; if none is clickable, the given view is clicked
    // anyway.
    var v: View? = view
    while (v != null && !v.isClickable) v = v.parent as? View
    (v ?: view).performClick()
    // Runs what the click posted before the caller looks at the result.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Clicks a view of the popup window showing last. */
fun popupClick(id: Int) {
    // The popup last shown in the application; !! makes a missing popup fail at once.
    val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
    popup.contentView.findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
