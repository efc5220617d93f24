/*
 * Stores the login token as one string in its own SPUtils file, created on first access of the
 * object; reads give an empty string when nothing is stored or reading fails.
 */
package com.brasato.cons.utils

import com.brasato.cons.application.ConsApplication

/**
 * 登录令牌的本地存储
 */
object UserInfoUtil2 {

    lateinit var spUtils: SPUtils
    val sp_name = "token"
    val sp_user_name = "token"

    init {
        spUtils = SPUtils(ConsApplication.instance(), sp_name)
    }


    fun saveToken(token: String) {
        spUtils.putString(sp_user_name, token)
    }

    fun getToken(): String {
        var token: String
        try {
            token = spUtils.getString(sp_user_name, "")!!
        } catch (e: Exception) {
            token = ""
        }
        return token
    }

}
