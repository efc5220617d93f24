package com.brasato.jinhuiaimall

import android.os.Looper
import backend.BackendServer
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket

/**
 * Test support: the backend replacement from stubs/ on one free port for the whole run, started
 * afresh (seed state) by restart(); the app points at it through its settings.
 */
object TestBackend {
    val port: Int = ServerSocket(0).use { it.localPort }
    var server: BackendServer? = null
        private set

    init {
        System.setProperty("api.base", "http://127.0.0.1:$port/")
        System.setProperty("wx.api.base", "http://127.0.0.1:$port/")
        System.setProperty("qiniu.upload", "http://127.0.0.1:$port/upload")
    }

    /**
     * Also logs the app out, and leaves it as after its start, when WelcomeActivity has cleared the
     * "killed" flag (else any other screen built first sends the user back to it): the library's
     * stores outlive a test (they are objects of the sandbox).
     */
    fun restart() {
        server?.stop()
        server = BackendServer.start(port)
        com.brasato.cons.utils.SystemGcStatus.isKill = false
        com.brasato.cons.utils.UserInfoUtil.cleanCache()
        com.brasato.cons.utils.UserInfoUtil2.saveToken("")
        com.brasato.cons.cache.AppCache.isLogin = false
        com.brasato.cons.cache.AppCache.qiniuToken = ""
    }
}

/** Runs the main looper until cond holds (replies arrive on the main thread through RxAndroid). */
fun waitUntil(timeoutMs: Long = 15000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!cond()) {
        shadowOf(Looper.getMainLooper()).idle()
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        Thread.sleep(10)
    }
}

/** Collects what a model hands its ApiInterface. */
class Reply : ApiInterface {
    var success: ResponseBean? = null
    var failure: ResponseBean? = null
    override fun onSuccess(bean: ResponseBean) { success = bean }
    override fun onFailed(bean: ResponseBean) { failure = bean }
    fun await(): Reply { waitUntil { success != null || failure != null }; return this }
}

/**
 * Logs in the way a person does: LoginActivity, phone and password (by default the backend's test
 * member), the agreement box, the login button; returns when the app has saved that user.
 */
fun logIn(phone: String = "13800138000", pw: String = "123456") {
    waitUntil { Requests.answered() } // the answers to what the app asked before come in first
    com.brasato.cons.cache.AppCache.isLogin = false
    val login = org.robolectric.Robolectric.buildActivity(com.brasato.jinhuiaimall.activity.LoginActivity::class.java).setup().get()
    login.findViewById<android.widget.EditText>(R.id.et_phone).setText(phone)
    login.findViewById<android.widget.EditText>(R.id.et_pw).setText(pw)
    login.findViewById<android.widget.CheckBox>(R.id.checkBox).isChecked = true
    login.findViewById<android.view.View>(R.id.btn_ok).performClick()
    waitUntil { com.brasato.cons.utils.UserInfoUtil.getUserInfo()?.member?.mobile == phone }
}

/** The text of the latest Toast2 (a toast with its own view) or plain toast. */
fun toast(): String? {
    shadowOf(Looper.getMainLooper()).idle()
    val t = org.robolectric.shadows.ShadowToast.getLatestToast() ?: return null
    return t.view?.findViewById<android.widget.TextView>(R.id.tv_toast)?.text?.toString()
        ?: org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
}
