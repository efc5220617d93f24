/*
 * Gives screens a shared login gate and a way to be closed or sent to login by broadcast.
 * setGcStatus decides whether to restart at WelcomeActivity and then registers
 * ReturnBroadcastReceiver, which onDestroy unregisters. The onResume flag, set in onResume and
 * cleared in onPause, lets the receiver act only in the foreground screen. The launch helpers read
 * AppCache.isLogin and either open the target or send the user to LoginActivity. That login path
 * uses AppCache.tag_requestCode and does not carry the target class along.
 */
package com.brasato.jinhuiaimall.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import com.brasato.cons.base.BaseActivity
import com.brasato.cons.cache.AppCache
import com.brasato.cons.utils.SystemGcStatus
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.jinhuiaimall.activity.LoginActivity
import com.brasato.jinhuiaimall.activity.StoreInActivity
import com.brasato.jinhuiaimall.activity.WelcomeActivity

abstract class BaseActivity2 : BaseActivity() {

    private var returnBroadcastReceiver: ReturnBroadcastReceiver? = null

    /**
     * True only between onResume and onPause. The receiver checks it so a close or login request
     * is handled only by the screen in the foreground.
     */
    var onResume = false

    /**
     * When SystemGcStatus.isKill is set, any screen other than WelcomeActivity restarts the app at
     * WelcomeActivity, and the NEW_TASK|CLEAR_TASK flags remove the existing task. WelcomeActivity
     * itself clears the flag. The receiver is registered on every path, including the restart
     * path.
     */
    override fun setGcStatus() {
        if (this is WelcomeActivity) {
            SystemGcStatus.isKill = false
        } else {
            if (SystemGcStatus.isKill) {
                Log.i("TQ", "app was kill")
                val intent = Intent(this, WelcomeActivity::class.java)
                intent.flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)

            } else {
                Log.i("TQ", "app was normal")
            }
        }

        returnBoradcastReceiver()
    }

    override fun onResume() {
        super.onResume()
        onResume = true
    }

    override fun onPause() {
        super.onPause()
        onResume = false
    }

    /**
     * The filter matches only the tag_needLogin action. Each live BaseActivity2 gets the
     * broadcast, and the receiver then reads the extras to choose between closing the screen and
     * opening login.
     */
    private fun returnBoradcastReceiver() {
        returnBroadcastReceiver = ReturnBroadcastReceiver()
        val filter = IntentFilter()
        filter.addAction(AppCache.tag_needLogin)
        registerReceiver(returnBroadcastReceiver, filter)
    }

    /**
     * The receiver is set only in setGcStatus, so the null check stops a screen that never
     * registered from calling unregisterReceiver.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (returnBroadcastReceiver != null) {
            unregisterReceiver(returnBroadcastReceiver)
        }
    }

    inner class ReturnBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null) {
                if (intent.getBooleanExtra(AppCache.tag_closecurr, false)) {
                    //关闭当前页面
                    if (onResume)
                        finish()
                } else if (intent.getBooleanExtra(AppCache.tag_needLogin, false)){
                    // Only the screen in the foreground opens the login screen, and not over one
                    // that is already showing.
                    if( this@BaseActivity2 is LoginActivity || !onResume) return
                    //登陆
                    val intent2 = Intent(this@BaseActivity2, LoginActivity::class.java)
                    intent2.putExtra(AppCache.tag_isReture, true)
                    // NEW_TASK is set because the activity is started through the receiver's
                    // context rather than through the activity itself.
                    intent2.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent2)
                }
            }
        }
    }

    /**
     * Returns true when logged in. Otherwise it opens LoginActivity with tag_isReture true and
     * returns false, so the caller should drop its action.
     */
    fun isLoginForReture(): Boolean {
        return if (!AppCache.isLogin) {
            val intent = Intent(mContext, LoginActivity::class.java)
            intent.putExtra(AppCache.tag_isReture, true)
            startActivity(intent)

            false
        } else {
            true
        }
    }

    /**
     * Passes only when the store status is "accept" or "wait". A missing user or store gives ""
     * and falls to the else toast. Every other case shows a toast, opens StoreInActivity and
     * returns false. StoreInActivity gets the existing store and code 101 when there is one, and
     * is opened with no data otherwise.
     */
    fun isLoginForStoreAccept(): Boolean {
        if (!AppCache.isLogin) {
            val intent = Intent(mContext, LoginActivity::class.java)
            intent.putExtra(AppCache.tag_isReture, true)
            startActivity(intent)
            return false
        } else {
            val status = UserInfoUtil.getUserInfo()?.store?.status ?: ""
            if (status == "accept" || status == "wait") {
                return true
            } else {
                when (status) {
                    "refuse" -> showToast("认证审核拒绝")
                    "out_date" -> showToast("认证已过期")
                    else -> {
                        showToast("没有认证")
                    }
                }
                //进入认证
                if (UserInfoUtil.getUserInfo()?.store != null) {
                    StoreInActivity.startThis(
                        this, true, UserInfoUtil.getUserInfo()?.store, 101
                    )
                } else {
                    launchActivity(StoreInActivity::class.java)
                }
            }

            return false
        }
    }

    /**
     * When logged out, the target class is not kept, so after login the caller has to open it
     * again itself.
     */
    fun launchActivityForLogin(className: Class<*>) {
        if (AppCache.isLogin) {
            val intent = Intent()
            intent.setClass(mContext, className)
            startActivity(intent)
        } else {
            val intent = Intent(mContext, LoginActivity::class.java)
            intent.putExtra(AppCache.tag_isReture, true)
            startActivityForResult(intent, AppCache.tag_requestCode)
        }
    }

    /**
     * Unlike the one-argument version, the target is also opened for a result under
     * tag_requestCode, with the content under content_tag.
     */
    fun launchActivityForLogin(className: Class<*>, content: String) {
        if (AppCache.isLogin) {
            val intent = Intent()
            intent.setClass(mContext, className)
            intent.putExtra(content_tag, content)
            startActivityForResult(intent, AppCache.tag_requestCode)
        } else {
            val intent = Intent(mContext, LoginActivity::class.java)
            intent.putExtra(AppCache.tag_isReture, true)
            startActivityForResult(intent, AppCache.tag_requestCode)
        }
    }

    /**
     * Same as launchActivityForLogin except that tag_isReture is false on the login path.
     */
    fun launchActivityForLoginToMain(className: Class<*>) {
        if (AppCache.isLogin) {
            val intent = Intent()
            intent.setClass(mContext, className)
            startActivity(intent)

        } else {
            val intent = Intent(mContext, LoginActivity::class.java)
            intent.putExtra(AppCache.tag_isReture, false)
            startActivityForResult(intent, AppCache.tag_requestCode)
        }
    }

    /**
     * The caller's requestCode is used only when logged in. The login path reports under
     * AppCache.tag_requestCode, so onActivityResult must handle both codes.
     */
    fun launchActivityForLoginAndResult(className: Class<*>, requestCode: Int) {
        if (AppCache.isLogin) {
            val intent = Intent()
            intent.setClass(mContext, className)
            startActivityForResult(intent, requestCode)
        } else {
            val intent = Intent(mContext, LoginActivity::class.java)
            intent.putExtra(AppCache.tag_isReture, true)
            startActivityForResult(intent, AppCache.tag_requestCode)
        }
    }

    fun launchActivityForLoginAndResult(
        className: Class<*>,
        content: String,
        requestCode: Int
    ) {
        if (AppCache.isLogin) {
            val intent = Intent()
            intent.setClass(mContext, className)
            intent.putExtra(content_tag, content)
            startActivityForResult(intent, requestCode)
        } else {
            val intent = Intent(mContext, LoginActivity::class.java)
            intent.putExtra(AppCache.tag_isReture, true)
            startActivityForResult(intent, AppCache.tag_requestCode)
        }
    }

}
