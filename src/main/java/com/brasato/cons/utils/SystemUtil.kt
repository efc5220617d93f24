package com.brasato.cons.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import com.brasato.cons.application.ConsApplication
import com.brasato.cons.cache.AppCache
import java.io.File

object SystemUtil {

    /**
     * Dims (alpha < 1) or restores (1) the screen behind a popup; only an Activity has a window.
     */
    fun backgroundAlpha(context: Context?, bgAlpha: Float) {
        val activity = context as? Activity ?: return
        val lp = activity.window.attributes
        lp.alpha = bgAlpha
        activity.window.attributes = lp
    }

    /**
     * Logs the user out: the saved user, the token and the login flag are cleared. With needLogin
     * the app starts over from its launcher screen, every other screen closed.
     */
    fun exit(context: Context, needLogin: Boolean) {
        UserInfoUtil.cleanCache()
        UserInfoUtil2.saveToken("")
        AppCache.isLogin = false
        if (needLogin) {
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra(AppCache.tag_needLogin, true)
            context.startActivity(intent)
        }
    }

    /**
     * Closes the screen the context belongs to.
     */
    fun closeCurrActivity(context: Context) {
        (context as? Activity)?.finish()
    }

    fun getStatusHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    fun setTranslucentStatus(activity: Activity, on: Boolean) {
        if (on) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * Dark status bar text and icons, for light backgrounds.
     */
    fun StatusBarLightMode(activity: Activity) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * White status bar text and icons, for dark backgrounds.
     */
    fun StatusBarColorWhiteText(activity: Activity) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        activity.window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Full screen (status bar hidden) or back to normal.
     */
    fun setScreenStatus(activity: Activity, fullScreen: Boolean) {
        if (fullScreen) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    fun getWebNewData(content: String?): String {
        return WebUtil.getWebNewData(content ?: "")
    }

    /**
     * The text of a file in the app's assets, "" when it can't be read.
     */
    fun getFromAssets(fileName: String): String {
        return try {
            ConsApplication.instance().assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * True when an su binary stands in one of the places a rooted Android device keeps it.
     */
    fun checkRootWhichSU(): Boolean {
        val paths = arrayOf("/system/bin/su", "/system/xbin/su", "/system/sbin/su",
            "/vendor/bin/su", "/su/bin/su", "/system/bin/failsafe/su", "/data/local/xbin/su",
            "/data/local/bin/su")
        return paths.any { File(it).exists() }
    }
}
