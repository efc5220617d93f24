package com.brasato.cons.base

import android.app.Activity
import androidx.core.content.ContextCompat

/**
 * Tints the status bar of a screen with a colour resource once tinting is enabled.
 */
class SystemBarTintManager(private val activity: Activity) {

    private var tintEnabled = false

    fun setStatusBarTintEnabled(enabled: Boolean) {
        tintEnabled = enabled
    }

    fun setStatusBarTintResource(colorRes: Int) {
        if (tintEnabled) {
            activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
        }
    }
}
