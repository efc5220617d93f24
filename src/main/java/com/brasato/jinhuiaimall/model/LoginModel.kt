/*
 * Sends the account requests: registration, password login, SMS-code login, WeChat login, binding
 * a phone number to a third-party login, resetting a forgotten password, changing the login
 * password and resetting the payment password. Each method puts its arguments in a map and encodes
 * it with EncodeUtils.EncodePostData. It then builds ApiStores from AppClient.retrofit() and hands
 * the call and a label to the inherited query. The first six methods return nothing and make no
 * isLogin() check. changePwLogin and changePwPay check isLogin() first. They return true when they
 * stop there and false once query has been called.
 */
package com.brasato.jinhuiaimall.model

import com.brasato.cons.httpService.ApiHttp
import com.brasato.cons.httpService.ApiStores
import com.brasato.cons.httpService.AppClient
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.cons.utils.encode.EncodeUtils

/**
 *
@description : 登录-接口实现
 */
class LoginModel : ApiHttp() {

    // 用户注册
    fun register(mobile: String, password: String, sms_code: String) {
        // The mobile number, password and code go into the map as the caller passed them; this
        // method does no checks on format or emptiness.
        val params: MutableMap<String, Any> = mutableMapOf(
            "mobile" to mobile,
            "password" to password,
            "sms_code" to sms_code
        )
        val requestBody = EncodeUtils.EncodePostData(params)
        //创建Api接口
        val apiStores: ApiStores = AppClient.retrofit().create(ApiStores::class.java)
        //创建网络请求
        query(apiStores.register(requestBody), "注册用户")
    }

    // 登录
    fun login(mobile: String, password: String) {
        // Only mobile and password are sent; unlike register, no SMS code is needed here.
        val params: MutableMap<String, Any> = mutableMapOf(
            "mobile" to mobile,
            "password" to password,
        )
        val requestBody = EncodeUtils.EncodePostData(params)
        //创建Api接口
        val apiStores: ApiStores = AppClient.retrofit().create(ApiStores::class.java)
        //创建网络请求
        query(apiStores.login(requestBody), "登录")
    }

    // 验证码登录
    fun loginCode(mobile: String, sms_code: String) {
        // The SMS code replaces the password, and the body has the same two-key shape as login.
        val params: MutableMap<String, Any> = mutableMapOf(
            "mobile" to mobile,
            "sms_code" to sms_code,
        )
        val requestBody = EncodeUtils.EncodePostData(params)
        //创建Api接口
        val apiStores: ApiStores = AppClient.retrofit().create(ApiStores::class.java)
        //创建网络请求
        query(apiStores.loginCode(requestBody), "验证码登录")
    }


    // 微信登录
    fun loginWx(openid: String, union_id: String, nickname: String) {
        // The three identifiers are forwarded unchanged, with no login check.
        val params: MutableMap<String, Any> = mutableMapOf(
            "openid" to openid,
            "union_id" to union_id,
            "nickname" to nickname,
        )
        val requestBody = EncodeUtils.EncodePostData(params)
        //创建Api接口
        val apiStores: ApiStores = AppClient.retrofit().create(ApiStores::class.java)
        //创建网络请求
        query(apiStores.loginWx(requestBody), "微信登录")
    }


    // 三方登录绑定手机号
    fun bindPhone(oauth_id: String, mobile: String, sms_code: String) {
        // The body links oauth_id to the given mobile and its SMS code; it is sent without a login
        // check.
        val params: MutableMap<String, Any> = mutableMapOf(
            "oauth_id" to oauth_id,
            "mobile" to mobile,
            "sms_code" to sms_code,
        )
        val requestBody = EncodeUtils.EncodePostData(params)
        //创建Api接口
        val apiStores: ApiStores = AppClient.retrofit().create(ApiStores::class.java)
        //创建网络请求
        query(apiStores.bindPhone(requestBody), "三方登录绑定手机号")
    }


    // 忘记密码-重置登录密码
    fun resetPwForForget(mobile: String, password: String, sms_code: String) {
        val params: MutableMap<String, Any> = mutableMapOf(
            "mobile" to mobile,
            "password" to password,
            "sms_code" to sms_code,
        )
        // The map has the same three keys as register but goes to the resetPsw endpoint.
        val requestBody = EncodeUtils.EncodePostData(params)
        //创建Api接口
        val apiStores: ApiStores = AppClient.retrofit().create(ApiStores::class.java)
        //创建网络请求
        query(apiStores.resetPsw(requestBody), "忘记密码-重置登录密码")
    }


    // 修改登录密码
    fun changePwLogin(old_pwd: String, new_pwd: String): Boolean {
        // Changing the password requires isLogin() to be non-null; without it the method returns
        // true and sends nothing.
        if (isLogin() == null) return true;
        // Both the old and the new password are sent; nothing here compares them or checks their
        // strength.
        val params: MutableMap<String, Any> = mutableMapOf(
            "old_pwd" to old_pwd,
            "new_pwd" to new_pwd,
        )
        val requestBody = EncodeUtils.EncodePostData(params)
        //创建Api接口
        val apiStores: ApiStores = AppClient.retrofit().create(ApiStores::class.java)
        //创建网络请求
        query(apiStores.changePwLogin(requestBody), "修改登录密码")
        return false
    }


    // 重置支付密码
    fun changePwPay(mobile: String, password: String, sms_code: String): Boolean {
        if (isLogin() == null) return true;
        // The map allows null values because store_id is read through safe calls; with no user
        // info or no store, store_id goes in as null.
        val params: MutableMap<String, Any?> = mutableMapOf(
            "store_id" to UserInfoUtil.getUserInfo()?.store?.id,
            "mobile" to mobile,
            "password" to password,
            "sms_code" to sms_code,
        )
        val requestBody = EncodeUtils.EncodePostData(params)
        //创建Api接口
        val apiStores: ApiStores = AppClient.retrofit().create(ApiStores::class.java)
        //创建网络请求
        query(apiStores.changePwPay(requestBody), "重置支付密码")
        return false
    }
}
