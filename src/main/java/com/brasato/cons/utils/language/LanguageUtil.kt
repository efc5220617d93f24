package com.brasato.cons.utils.language

import android.content.Context
import android.content.Intent
import java.util.Locale

/**
 * Applies the saved app language (SpLanguageUtil: "zh" or "en") to the app's resources.
 */
object LanguageUtil {

    /**
     * isInit: applied while a screen starts, nothing else to do. Otherwise the language has just
     * been changed, and the "refreshLanguage" broadcast asks the main screen to rebuild itself.
     */
    fun autoUpdateLanguageEnviroment(context: Context, isInit: Boolean) {
        val locale = if (SpLanguageUtil.getAppLanguage() == "en") Locale.ENGLISH else Locale.SIMPLIFIED_CHINESE
        for (res in listOf(context.resources, context.applicationContext.resources)) {
            val config = res.configuration
            config.setLocale(locale)
            res.updateConfiguration(config, res.displayMetrics)
        }
        if (!isInit) {
            context.sendBroadcast(Intent("refreshLanguage"))
        }
    }
}
