/*
 * Saves, reads and removes the app language code under one key in the "SpLanguage" store through
 * SPUtils. The SPUtils instance is built in init when the object is first used, and a null read
 * becomes "zh".
 */
package com.brasato.cons.utils.language

import com.brasato.cons.application.ConsApplication
import com.brasato.cons.utils.SPUtils

object SpLanguageUtil {
    val sp_name = "SpLanguage"
    val sp_language_name = "language"
    var spUtils: SPUtils? = null

    init {
        if (spUtils == null) {
            spUtils = SPUtils(ConsApplication.instance(), sp_name)
        }
    }

    /* 保存语言*/
    fun saveLanguage(language: String) {

        spUtils!!.putString(sp_language_name, language)
    }

    /* 获取语言*/
    private fun getLanguage(): String? {
        // Any exception from the read yields null, which getAppLanguage then turns into "zh".
        var language: String? = ""
        try {
            language = spUtils!!.getString(sp_language_name, "zh")
        } catch (e: Exception) {
            return null
        }
        return language
    }

    /* 清除语言缓存*/
    fun cleanCache() {
        spUtils!!.remove(sp_language_name)
    }

    /* 获取当前应用语言*/
    fun getAppLanguage(): String {
        val language = getLanguage()
        return language ?: "zh"
    }

}
