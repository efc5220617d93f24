/*
 * Drives start-up, log-in, registration, password reset and WeChat sign-in under Robolectric
 * against the test backend restarted before each test. Each screen is started from the launch
 * intent, built directly, or built from the intent another screen queued. Shared helpers at the
 * end chain the flows: started turns a queued intent into a set-up activity, byText finds a view
 * by its exact text, popup returns the last popup's content, and Sms.expect captures the
 * verification code the backend prints so the test can type it. Tests wait on backend replies with
 * waitUntil and run posted work by idling the main looper.
 */
package com.brasato.jinhuiaimall

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.brasato.cons.cache.AppCache
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.jinhuiaimall.activity.ForgetPassWordActivity
import com.brasato.jinhuiaimall.activity.LoginActivity
import com.brasato.jinhuiaimall.activity.MainActivity
import com.brasato.jinhuiaimall.activity.RegisterActivity
import com.brasato.jinhuiaimall.activity.StoreInActivity
import com.brasato.jinhuiaimall.activity.WelcomeActivity
import java.time.Duration
import com.brasato.jinhuiaimall.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** Log-in, register and password reset, each from the screen that opens it. */
@RunWith(AppTestRunner::class)
class AccountTest {

    /**
     * Every test starts by restarting the backend, so registrations, bindings and password resets
     * made in one test are not counted on in another.
     */
    @Before
    fun backend() = TestBackend.restart()

    /** The launcher's screen, run until it shows a popup or starts another screen. */
    private fun welcome(): WelcomeActivity {
        // The previous popup is kept so that a new one can be told apart by identity, since the
        // last popup stays reported across activities.
        val app = RuntimeEnvironment.getApplication()
        val before = shadowOf(app).latestPopupWindow
        // Built from the package's launch intent, as the launcher starts the app.
        val w = Robolectric.buildActivity(WelcomeActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        waitUntil {
            // The condition advances the main looper by 100 ms per check, so the delayed start-up
            // work runs; it ends once a different popup shows or an activity start is queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(app).latestPopupWindow !== before || shadowOf(w).peekNextStartedActivity() != null
        }
        return w
    }

    @Test
    fun theAgreementIsAskedOnTheFirstStartOnlyAndRefusingItCloses() {
        val first = welcome()
        // The first start shows the agreement popup, and refusing it finishes the welcome screen.
        assertTrue(texts(popup()).contains("《用户协议》"))
        popupClick(R.id.tv_no)
        assertTrue(first.isFinishing)
        // The refusal is not remembered, so a second start asks again; accepting starts
        // MainActivity.
        val second = welcome()
        popupClick(R.id.tv_yes)
        assertEquals(MainActivity::class.java.name, shadowOf(second).nextStartedActivity.component!!.className)
        // remembered: the next start goes straight to the main screen
        val third = welcome()
        assertEquals(MainActivity::class.java.name, shadowOf(third).nextStartedActivity.component!!.className)
        assertTrue(third.isFinishing)
    }

    @Test
    fun aNewerReleaseOffersTheUpdateWhichAsksForTheInstallPermission() {
        // A process-wide property, set before the welcome screen's version check and cleared in
        // finally so later tests do not see a newer release.
        System.setProperty("backend.release", "2.2.0")
        try {
            val w = welcome()
            assertTrue(texts(popup()).contains("发现新版本2.2.0"))
            // Accepting without the install permission shows a hint and starts the system screen
            // for allowing installs from this app.
            popupClick(R.id.tv_ok)
            assertEquals("请开启应用安装权限", toast())
            assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(w).nextStartedActivity.action)
            // declining the update goes on to the agreement
            val update = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
            popupClick(R.id.tv_cancel)
            waitUntil {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow !== update
            }
            assertTrue(texts(popup()).contains("《用户协议》"))
        } finally {
            System.clearProperty("backend.release")
        }
    }

    @Test
    fun theGuidePagesEndWithTheButtonToTheMainScreen() {
        // nothing in the app starts the guide; it runs as a plain intent
        val guide = Robolectric.buildActivity(com.brasato.jinhuiaimall.activity.GuideActivity::class.java).setup().get()
        val pager = guide.findViewById<androidx.viewpager.widget.ViewPager>(R.id.guideVp01)
        val ok = guide.findViewById<View>(R.id.btn_ok)
        // Three pages, indices 0 to 2; the button stays hidden on page 1 and shows only on the
        // last one, page 2.
        assertEquals(3, pager.adapter!!.count)
        // Setting currentItem runs the page-change handling that updates the button.
        pager.currentItem = 1
        assertEquals(View.GONE, ok.visibility)
        pager.currentItem = 2
        assertEquals(View.VISIBLE, ok.visibility)
        ok.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
    }

    @Test
    fun afterTheFirstStartTheMainScreenOffersTheLanguageAndRebuildsItselfInTheChosenOne() {
        val w = welcome()
        popupClick(R.id.tv_yes)
        // MainActivity is built from the intent the welcome screen queued after acceptance.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(w).nextStartedActivity).setup().get()
        // Advances 2600 ms of main-looper time so the work posted with a delay runs and the
        // language popup shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600))
        val pop = popup()
        // Chinese is preselected.
        assertTrue(pop.findViewById<View>(R.id.iv_language_cn_tag).isSelected)
        // Picking the tn row moves the selection to it; sure then applies the choice.
        pop.findViewById<View>(R.id.lly_language_tn).performClick()
        assertTrue(pop.findViewById<View>(R.id.iv_language_tn_tag).isSelected)
        pop.findViewById<View>(R.id.tv_sure).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The application's configuration now lists en first, so the tn row chooses English.
        assertEquals("en", RuntimeEnvironment.getApplication().resources.configuration.locales[0].language)
        // The main screen finishes itself and queues a new one, which is built from that intent.
        assertTrue(main.isFinishing)
        val rebuilt = Robolectric.buildActivity(MainActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600))
        assertEquals(R.id.navigation_home, rebuilt.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)
        // the rebuilt screen shows English: the first tab's title
        assertEquals("Home", rebuilt.findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu.findItem(R.id.navigation_home).title.toString())
        // the choice is kept: a later start applies English again and doesn't ask
        assertEquals("en", com.brasato.cons.utils.language.SpLanguageUtil.getAppLanguage())
        // Either no popup at all or the last one closed: the rebuilt screen does not ask for the
        // language again.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow === null || !shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.isShowing)
        // SpLanguageUtil keeps its preferences across tests: back to Chinese for the ones after this
        com.brasato.cons.utils.language.SpLanguageUtil.saveLanguage("zh")
    }

    @Test
    fun theMainScreenSwitchesTabsByHidingAndShowsTheCartCountAsABadge() {
        logIn()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val badge = main.findViewById<TextView>(R.id.tv_car_number)
        // Waits for the start's request, so the badge is checked after its answer.
        waitUntil { Requests.answered() } // the start's count of the empty cart is in
        assertEquals(View.GONE, badge.visibility)
        // Two different goods with quantity 2 each are added through the cart model itself; the
        // badge then reads 2, not the 4 units added.
        for (id in listOf("101", "102")) {
            val cart = com.brasato.jinhuiaimall.model.ShoppingCarModel()
            val reply = Reply()
            cart.addShoppingCar(id, 2)
            cart.getResult(reply)
            // A null failure means the add went through; each reply is awaited before the next add
            // is sent.
            assertNull(reply.await().failure)
        }
        // Pausing and resuming makes the screen ask for the count again, as the count shown came
        // from before the adds.
        controller.pause().resume()
        waitUntil { badge.visibility == View.VISIBLE }
        assertEquals("2", badge.text.toString())
        // the tabs: one fragment shown, the others hidden
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_type
        shadowOf(Looper.getMainLooper()).idle()
        // Tabs switch by hiding fragments: all five stay in the manager and only the one tagged
        // type is visible.
        val shown = main.supportFragmentManager.fragments.filter { !it.isHidden }.map { it.tag }
        assertEquals(listOf("type"), shown)
        assertEquals(5, main.supportFragmentManager.fragments.size)
    }

    @Test
    fun aNeedLoginBroadcastOpensOneLoginScreenFromTheScreenInFront() {
        // Two screens exist, one paused behind one resumed in front, so a single broadcast could
        // lead more than one screen to open the login.
        Robolectric.buildActivity(ForgetPassWordActivity::class.java).setup().pause()
        Robolectric.buildActivity(RegisterActivity::class.java).setup()
        val app = RuntimeEnvironment.getApplication()
        // AppCache.tag_needLogin serves both as the action and as the key of the true extra.
        app.sendBroadcast(Intent(AppCache.tag_needLogin).putExtra(AppCache.tag_needLogin, true))
        shadowOf(Looper.getMainLooper()).idle()
        // Drains every intent queued on the application until null; after keeping only
        // LoginActivity starts, exactly one must remain.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component!!.className }.toList()
        assertEquals(listOf(LoginActivity::class.java.name), started.filter { it == LoginActivity::class.java.name })
    }

    @Test
    fun aMemberWithoutAStoreIsSentToSetOneUp() {
        val sms = com.brasato.jinhuiaimall.model.AppModel()
        // The code is sent through AppModel with the register type, captured from what the backend
        // prints, then used with LoginModel.register.
        val code = Sms.expect("13700001111") { sms.sendSms("13700001111", "register") }
        val reg = com.brasato.jinhuiaimall.model.LoginModel()
        val reply = Reply()
        reg.register("13700001111", "abcdef", code)
        reg.getResult(reply)
        assertNull(reply.await().failure)
        logIn("13700001111", "abcdef")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each check idles the looper, until the main screen has started StoreInActivity for a
        // result.
        waitUntil {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(main).peekNextStartedActivityForResult()?.intent?.component?.className == StoreInActivity::class.java.name
        }
        val storeIn = shadowOf(main).nextStartedActivityForResult
        // StoreInActivity is started with request code 101; receiveResult below answers that same
        // intent.
        assertEquals(101, storeIn.requestCode)
        // the set-up is done (it takes the member a while): the tabs are set up again in place of the first ones
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        val bar = main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        bar.selectedItemId = R.id.navigation_my
        shadowOf(Looper.getMainLooper()).idle()
        // RESULT_OK from the set-up makes the main screen build its tabs again.
        shadowOf(main).receiveResult(storeIn.intent, Activity.RESULT_OK, Intent())
        shadowOf(Looper.getMainLooper()).idle()
        // the bar follows the home tab that the new set-up shows
        assertEquals(R.id.navigation_home, bar.selectedItemId)
        bar.selectedItemId = R.id.navigation_type
        shadowOf(Looper.getMainLooper()).idle()
        // Still five fragments after the rebuild: the new tabs replaced the old ones instead of
        // adding to them.
        assertEquals(listOf("type"), main.supportFragmentManager.fragments.filter { !it.isHidden }.map { it.tag })
        assertEquals(5, main.supportFragmentManager.fragments.size)
    }

    @Test
    fun theCartTabSendsALoggedOutUserToLogInWithThePassword() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // While logged out, the cart tab starts LoginActivity instead of showing the cart.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_car
        val login = started<LoginActivity>(main)
        login.findViewById<EditText>(R.id.et_phone).setText("13800138000")
        login.findViewById<EditText>(R.id.et_pw).setText("123456")
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        login.findViewById<View>(R.id.btn_ok).performClick()
        // Waits for the stored user info; the toast and the nickname are then checked directly.
        waitUntil { UserInfoUtil.getUserInfo() != null }
        assertEquals("登录成功", toast())
        assertEquals("测试药房店主", UserInfoUtil.getUserInfo()!!.member.nickname)
        // After logging in, the login screen starts MainActivity and finishes itself.
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
    }

    @Test
    fun passwordLoginRefusesMissingOrMalformedFieldsAndAWrongPassword() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val phone = login.findViewById<EditText>(R.id.et_phone)
        val pw = login.findViewById<EditText>(R.id.et_pw)
        val ok = login.findViewById<View>(R.id.btn_ok)
        // Sets both fields, clicks and returns the toast read at once, which holds for the local
        // checks.
        fun attempt(p: String, w: String): String? { phone.setText(p); pw.setText(w); ok.performClick(); return toast() }
        // The checks run in this order: the unchecked agreement (even with valid input), then an
        // empty phone, an empty password, a ten-digit phone and a five-character password.
        assertEquals(login.getString(R.string.app_text_agreement_hint), attempt("13800138000", "123456"))
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        assertEquals(login.getString(R.string.app_text_phone_hint), attempt("", "123456"))
        assertEquals(login.getString(R.string.app_text_login_password_hint), attempt("13800138000", ""))
        assertEquals(login.getString(R.string.app_text_phone_correct), attempt("1380013800", "123456"))
        assertEquals(login.getString(R.string.app_text_pw_hint), attempt("13800138000", "12345"))
        // Valid input with a wrong password reaches the backend; its refusal is awaited, and the
        // member stays logged out on the open screen.
        attempt("13800138000", "654321")
        waitUntil { toast() == "账号或密码错误" }
        assertNull(UserInfoUtil.getUserInfo())
        assertFalse(login.isFinishing)
    }

    @Test
    fun smsCodeLoginSendsTheCodeAndLogsInWithIt() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Switches the screen to code login by its label.
        byText(login, "验证码登录").performClick()
        login.findViewById<EditText>(R.id.et_phone_code).setText("13800138000")
        // The code is captured from the backend's printout while the get-code button is clicked.
        val code = Sms.expect("13800138000") { login.findViewById<View>(R.id.tv_get_yzm).performClick() }
        login.findViewById<EditText>(R.id.et_code).setText(code)
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        // After the code login, the user info holds the phone and the login screen finishes.
        login.findViewById<View>(R.id.btn_ok).performClick()
        waitUntil { UserInfoUtil.getUserInfo() != null }
        assertEquals("13800138000", UserInfoUtil.getUserInfo()!!.member.mobile)
        assertTrue(login.isFinishing)
    }

    @Test
    fun smsCodeLoginRefusesABadPhoneAnEmptyCodeAndAnUnknownNumber() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        byText(login, "验证码登录").performClick()
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        val phone = login.findViewById<EditText>(R.id.et_phone_code)
        val getCode = login.findViewById<TextView>(R.id.tv_get_yzm)
        // A ten-digit number starting with 2 fails the local phone check, so no code is requested.
        phone.setText("2380013800")
        getCode.performClick()
        assertEquals(login.getString(R.string.app_text_phone_correct), toast())
        phone.setText("13800138000")
        // A valid phone with an empty code stops at the code hint.
        login.findViewById<View>(R.id.btn_ok).performClick()
        assertEquals(login.getString(R.string.app_text_yzm_hint2), toast())
        // a number the backend doesn't know: its refusal is shown and the button offers a new try
        phone.setText("13900000000")
        // A number the backend does not know reaches it; after the refusal the button reads the
        // "get again" text.
        getCode.performClick()
        waitUntil { toast() == "该手机号未注册" }
        assertEquals(login.getString(R.string.app_text_yzm_get_again), getCode.text.toString())
    }

    @Test
    fun weChatSignInOfAnAccountWithoutPhoneBindsThePhoneInThePopupAndLogsIn() {
        // The controller is kept so the first login screen can be taken down before the second
        // sign-in.
        val first = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val login = first.get()
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        // no WeChat app here: the SDK takes the request and nothing comes back
        byText(login, "微信登录").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(login.isFinishing)
        // WeChat answers through WXEntryActivity with the SDK's auth response
        weChatAnswers(0, "wx-code-1")
        assertEquals("操作成功", toast())
        // The account has no phone, so the reply leads to a popup with a phone field; the wait
        // ends once the latest popup has it.
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView?.findViewById<View>(R.id.et_pop_phone) != null }
        val pop = popup()
        // Confirming the empty popup asks for the code first.
        pop.findViewById<View>(R.id.tv_pop_ok).performClick()
        assertEquals("请输入验证码", toast())
        pop.findViewById<EditText>(R.id.et_pop_phone).setText("13800138000")
        // The popup's own get-code button sends the code that is captured.
        val code = Sms.expect("13800138000") { pop.findViewById<View>(R.id.tv_pop_yzm).performClick() }
        pop.findViewById<EditText>(R.id.et_pop_yzm).setText(code)
        pop.findViewById<View>(R.id.tv_pop_ok).performClick()
        waitUntil { UserInfoUtil.getUserInfo() != null }
        assertEquals("13800138000", UserInfoUtil.getUserInfo()!!.member.mobile)
        assertTrue(login.isFinishing)
        // the WeChat account is now bound: the next WeChat sign-in logs straight in
        com.brasato.cons.utils.SystemUtil.exit(RuntimeEnvironment.getApplication(), false)
        first.pause().stop().destroy()
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // A new auth code for the same WeChat account: no popup this time, and the screen finishes
        // once logged in.
        weChatAnswers(0, "wx-code-2")
        waitUntil { again.isFinishing }
        assertEquals("13800138000", UserInfoUtil.getUserInfo()!!.member.mobile)
        assertTrue(again.isFinishing)
    }

    @Test
    fun aCancelledWeChatSignInShowsTheFailureAndTheErrorScreen() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The agreement box is left unchecked, so the click only shows the hint, yet the answer
        // below still reaches WXEntryActivity.
        byText(login, "微信登录").performClick()
        assertEquals(login.getString(R.string.app_text_agreement_hint), toast())
        // -2 is the SDK's user-cancel code, sent with no auth code.
        val entry = weChatAnswers(-2, null)
        assertEquals("操作失败", toast())
        // The error screen is started by WXEntryActivity, not by the login screen.
        assertEquals(com.brasato.cons.activity.ErrorActivity::class.java.name, shadowOf(entry).nextStartedActivity.component!!.className)
        assertNull(UserInfoUtil.getUserInfo())
    }

    @Test
    fun theBindPhoneScreenBindsTheWeChatSignInToAPhone() {
        // a WeChat account the backend doesn't know yet: its sign-in answers an oauth_id and no token
        val wx = com.brasato.jinhuiaimall.model.LoginModel()
        val signIn = Reply()
        wx.loginWx("oNEW_openid", "uNEW_unionid", "新微信用户")
        wx.getResult(signIn)
        val oauthId = org.json.JSONObject(signIn.await().success!!.data).getString("oauth_id")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // startThis starts the bind screen from the login screen with request code 201, and
        // started builds it from that intent.
        com.brasato.jinhuiaimall.activity.other.BindPhoneActivity.startThis(login, oauthId, "新微信用户", "", 201)
        val bind = started<com.brasato.jinhuiaimall.activity.other.BindPhoneActivity>(login)
        // Binding with no code shows the code hint; then a ten-digit number is refused with the
        // phone hint when a code is requested.
        byText(bind, "绑定").performClick()
        assertEquals(bind.getString(R.string.app_text_yzm_hint2), toast())
        bind.findViewById<EditText>(R.id.et_phone).setText("1380013800")
        bind.findViewById<View>(R.id.tv_get_yzm).performClick()
        assertEquals(bind.getString(R.string.app_text_phone_hint), toast())
        bind.findViewById<EditText>(R.id.et_phone).setText("13600002222")
        val code = Sms.expect("13600002222") { bind.findViewById<View>(R.id.tv_get_yzm).performClick() }
        bind.findViewById<EditText>(R.id.et_yzm).setText(code)
        byText(bind, "绑定").performClick()
        waitUntil { bind.isFinishing }
        // The screen returns RESULT_OK with the LoginInfo serialized under "user"; its token must
        // not be empty.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).resultCode)
        val user = shadowOf(bind).resultIntent.getSerializableExtra("user") as com.brasato.cons.entity.LoginInfo
        assertTrue(user.token.isNotEmpty())
        // bound: the same WeChat account now signs in with a token
        val again = Reply()
        // The same openid and unionid signed in again now get a token in the reply.
        wx.loginWx("oNEW_openid", "uNEW_unionid", "新微信用户")
        wx.getResult(again)
        assertTrue(org.json.JSONObject(again.await().success!!.data).getString("token").isNotEmpty())
    }

    /** WeChat's answer to the log-in request, handed to WXEntryActivity as the SDK hands it. */
    private fun weChatAnswers(errCode: Int, code: String?): WXEntryActivity {
        // Only create() is run; onResp is then called directly, the way the SDK hands over its
        // response.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).create().get()
        // The response carries the given error and auth codes; idling runs what the entry posts in
        // reply.
        entry.onResp(SendAuth.Resp().also { it.errCode = errCode; it.code = code; it.state = "wechat_sdk_dr" })
        shadowOf(Looper.getMainLooper()).idle()
        return entry
    }

    @Test
    fun registerThenLogInWithTheNewAccount() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        byText(login, "注册").performClick()
        // The register link queues RegisterActivity, which started builds from that intent.
        val reg = started<RegisterActivity>(login)
        reg.findViewById<EditText>(R.id.et_phone).setText("13912345678")
        val code = Sms.expect("13912345678") { reg.findViewById<View>(R.id.tv_get_yzm).performClick() }
        reg.findViewById<EditText>(R.id.et_yzm).setText(code)
        reg.findViewById<EditText>(R.id.et_pw).setText("abcdef")
        reg.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        // Registering needs the code, a password and the checked agreement; the screen finishes
        // after the backend accepts them.
        reg.findViewById<View>(R.id.btn_ok).performClick()
        waitUntil { reg.isFinishing }
        assertEquals(reg.getString(R.string.app_text_register_successful), toast())
        // Logging in with the new number and password shows the account exists.
        logIn("13912345678", "abcdef")
        assertEquals("13912345678", UserInfoUtil.getUserInfo()!!.member.mobile)
    }

    @Test
    fun registerRefusesWithoutAgreementOrCodeAndAKnownNumber() {
        val reg = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val ok = reg.findViewById<View>(R.id.btn_ok)
        // An unchecked agreement is refused first; once it is checked, a click before any code was
        // fetched asks for one.
        ok.performClick()
        assertEquals(reg.getString(R.string.app_text_agreement_hint), toast())
        reg.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        ok.performClick()
        assertEquals(reg.getString(R.string.app_text_yzm_get2), toast())
        reg.findViewById<EditText>(R.id.et_phone).setText("13800138000")
        // A number that is already registered is refused by the backend when its code is
        // requested.
        reg.findViewById<View>(R.id.tv_get_yzm).performClick()
        waitUntil { toast() == "该手机号已注册" }
    }

    @Test
    fun aForgottenPasswordIsResetWithAnSmsCode() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        byText(login, "忘记密码").performClick()
        val reset = started<ForgetPassWordActivity>(login)
        val ok = byText(reset, "确定")
        reset.findViewById<EditText>(R.id.et_phone).setText("13800138000")
        // A typed phone without a requested code is refused first.
        ok.performClick()
        assertEquals("请先获取验证码", toast())
        val code = Sms.expect("13800138000") { reset.findViewById<View>(R.id.tv_get_yzm).performClick() }
        reset.findViewById<EditText>(R.id.et_pw).setText("999999")
        // With a code fetched but its field empty, the code hint shows.
        ok.performClick()
        assertEquals(reset.getString(R.string.app_text_yzm_hint), toast())
        reset.findViewById<EditText>(R.id.et_yzm).setText(code)
        // A five-character password is refused after the code is filled in.
        reset.findViewById<EditText>(R.id.et_pw).setText("99999")
        ok.performClick()
        assertEquals(reset.getString(R.string.app_text_pw_hint), toast())
        reset.findViewById<EditText>(R.id.et_pw).setText("999999")
        ok.performClick()
        waitUntil { reset.isFinishing }
        assertEquals("重置成功", toast())
        // The reset password 999999 now logs the member in.
        logIn("13800138000", "999999")
        assertEquals("13800138000", UserInfoUtil.getUserInfo()!!.member.mobile)
    }
}

/** The content of the popup window showing last. */
fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView

/** The activity the given one started last, built and set up as Android would. */
inline fun <reified T : Activity> started(from: Activity): T {
    // nextStartedActivity removes the intent from the queue; the class check makes a wrong screen
    // fail here.
    val intent: Intent = shadowOf(from).nextStartedActivity
    assertEquals(T::class.java.name, intent.component!!.className)
    // setup takes the activity built from the queued intent to resumed and visible, so it sees the
    // extras the first screen put in.
    return Robolectric.buildActivity(T::class.java, intent).setup().get()
}

/** The (first) view showing exactly this text on the activity's screen, or under root. */
fun byText(activity: Activity, text: String, root: View = activity.window.decorView): View {
    // Searches depth-first in child order, so the first match in tree order wins; the whole text
    // must match exactly.
    fun find(v: View): View? {
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
        return null
    }
    // A missing text throws an AssertionError naming it, instead of a null dereference further on.
    return find(root) ?: throw AssertionError("no view shows \"$text\"")
}

/**
 * The phone's SMS inbox: the backend replacement "sends" a code by printing it to stderr, so the
 * test reads it there, as a person reads the message.
 */
object Sms {
    /**
     * stderr is swapped only while send and the wait run, and is put back in finally even if
     * either fails.
     */
    fun expect(mobile: String, send: () -> Unit): String {
        val old = System.err
        val buf = ByteArrayOutputStream()
        // Auto-flush is on, so each printed line lands in buf at once for the wait to see.
        System.setErr(PrintStream(buf, true, "UTF-8"))
        // Matches the mobile, a word in parentheses and the digits of the code; for example "SMS
        // to 13800138000 (x): code 4821" gives 4821.
        val pattern = Regex("SMS to $mobile \\(\\w+\\): code (\\d+)")
        try {
            send()
            // the message has come, and the app has had the backend's answer to its send
            waitUntil { pattern.containsMatchIn(buf.toString("UTF-8")) && Requests.answered() }
        } finally {
            System.setErr(old)
        }
        // Idles once more after stderr is restored, so the app has handled the send's reply before
        // the code is typed.
        shadowOf(Looper.getMainLooper()).idle()
        // Reads the whole captured text again; if the number got several messages, the first
        // match's code is returned.
        return pattern.find(buf.toString("UTF-8"))!!.groupValues[1]
    }
}
