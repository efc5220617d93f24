/*
 * Keeps the logged-in User object in its own SPUtils store under a single key, and derives the
 * member id and phone from it, falling back to empty strings; the token comes from UserInfoUtil2's
 * separate store instead.
 */
package com.brasato.cons.utils

import com.brasato.cons.application.ConsApplication
import com.brasato.cons.entity.User

/**
 * 登录用户信息的本地存储
 */
object UserInfoUtil {

    lateinit var spUtils: SPUtils
    val sp_name = "LoginUserInfo"
    val sp_user_name = "user"

    init {
        spUtils = SPUtils(ConsApplication.instance(), sp_name)
    }

    fun saveUserInfo(user: User) {
        spUtils.setObject(sp_user_name, user)
    }

    fun getUserInfo(): User? {
        var user: User?
        try {
            // Any read or parse failure is reported as no user.
            user = spUtils.getObject(sp_user_name, User::class.java)
        } catch (e: Exception) {
            user = null
        }
        return user
    }

    fun cleanCache() {
        spUtils.remove(sp_user_name)
    }

    fun getMid(): String {
        return getUserInfo()?.member?.id ?: ""
    }
    fun getToken(): String {
        return UserInfoUtil2.getToken()
    }
    fun getPhone(): String {
        return getUserInfo()?.member?.mobile ?: ""
    }
}
