/*
 * Gathers the app-wide requests: WeChat login, SMS codes, question and announcement details,
 * config, share poster, service phone, Qiniu token, version check, banners, unread count, home
 * menu and freight. Most methods encode a map, or null, with EncodeUtils.EncodePostData and call a
 * service built from AppClient.retrofit(). The two WeChat calls instead pass a plain string map to
 * a service from AppClient.retrofitQQ(). Every request ends in the inherited query with a label.
 * Only getMsgNum checks isLogin() and returns a Boolean, and getAppPhone returns silently when no
 * store id is present.
 */
package com.brasato.jinhuiaimall.model

import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiHttp
import com.brasato.cons.httpService.ApiStores
import com.brasato.cons.httpService.AppClient
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.cons.utils.encode.EncodeUtils

import okhttp3.MultipartBody

/**
 * 全局模块Model
 */
class AppModel : ApiHttp() {

    /**
     * 获取微信token
     */
    fun getAccessToken(code: String) {
        // Shape of an OAuth authorization-code exchange: the app id and secret from AppCache plus
        // the given code, sent as a plain string map rather than a multipart body.
        val data: MutableMap<String, String> = mutableMapOf()
        data["appid"] = AppCache.wx_appid
        data["secret"] = AppCache.wx_secret
        data["code"] = code
        data["grant_type"] = "authorization_code"
        // Both WeChat calls build their service from AppClient.retrofitQQ(), not the retrofit()
        // used by every other method in this class.
        val mService = AppClient.retrofitQQ().create(ApiStores::class.java)
        query(mService.getAccessToken(data), "微信登录-获取微信access_token")
    }

    /**
     * 获取微信用户信息
     */
    fun getWxInfo(access_token: String, openid: String) {
        // Sends access_token and openid as a plain string map, the same way getAccessToken sends
        // its fields.
        val data: MutableMap<String, String> = mutableMapOf()
        data["access_token"] = access_token
        data["openid"] = openid
        val mService = AppClient.retrofitQQ().create(ApiStores::class.java)
        query(mService.getWxInfo(data), "微信登录-获取微信用户信息")
    }

    /**
     * 获取验证码
     */
    fun sendSms(mobile: String, event: String) {
        // Both arguments are sent unchanged, under the keys mobile and event.
        val data: Map<String, Any> = mutableMapOf<String, Any>(
            "mobile" to mobile,
            "event" to event
        )
        var params: MultipartBody = EncodeUtils.EncodePostData(data)
        val mService = AppClient.retrofit().create(ApiStores::class.java)
        query(mService.sendSms(params), "发送短信验证码")
    }

    /**
     * 获取问题详情
     */
    fun getQuesInfo(id: String) {
        val data: Map<String, Any> = mutableMapOf<String, Any>(
            "id" to id
        )
        var params: MultipartBody = EncodeUtils.EncodePostData(data)
        val mService = AppClient.retrofit().create(ApiStores::class.java)
        query(mService.getQuesInfo(params), "获取问题详情")
    }

    /**
     * 获取公告详情
     */
    fun getAnnouncementDetail(id: String) {
        val data: Map<String, Any> = mutableMapOf<String, Any>(
            "id" to id
        )
        var params: MultipartBody = EncodeUtils.EncodePostData(data)
        val mService = AppClient.retrofit().create(ApiStores::class.java)
        query(mService.getAnnouncementDetail(params), "获取问题详情")
    }

    /**
     * 获取通用配置
     */
    fun getAppConfig(tag: String) {
        // The tag argument is sent under the key key.
        val data: Map<String, Any> = mutableMapOf<String, Any>(
            "key" to tag
        )
        var params: MultipartBody = EncodeUtils.EncodePostData(data)
        val mService = AppClient.retrofit().create(ApiStores::class.java)
        query(mService.getAppConfig(params), "获取通用配置")
    }

    /**
     * 获取分享海报
     */
    fun getShareImg() {
        // No arguments are needed here, so EncodePostData receives null instead of a map.
        var params: MultipartBody = EncodeUtils.EncodePostData(null)
        val mService = AppClient.retrofit().create(ApiStores::class.java)
        query(mService.getShareImg(params), "获取分享海报")
    }

    /**
     * 获取客服电话
     */
    fun getAppPhone() {
        // There is no login check here. If the cached user, its store or the store id is null or
        // empty, the safe-call chain makes the check true and the method returns with no request
        // and no signal to the caller.
        if (UserInfoUtil.getUserInfo()?.store?.id.isNullOrEmpty()) return
        var params: MultipartBody = EncodeUtils.EncodePostData(null)
        val mService = AppClient.retrofit().create(ApiStores::class.java)
        query(mService.getAppPhone(params), "获取客服电话")
    }

    /**
     * 获取七牛token
     */
    fun getQiniuToken() {
        var params: MultipartBody = EncodeUtils.EncodePostData(null)
        val mService = AppClient.retrofit().create(ApiStores::class.java)
        query(mService.getQiniuToken(params), "获取七牛token")
    }

    /**
     * 获取最新版本号
     */
    fun getAppVersion() {
        // The version request is keyed by AppCache.app_type, not by any argument.
        val data: Map<String, Any> = mutableMapOf<String, Any>(
            "type" to AppCache.app_type
        )
        var params: MultipartBody = EncodeUtils.EncodePostData(data)
        val mService = AppClient.retrofit().create(ApiStores::class.java)
        query(mService.getAppVersion(params), "获取最新版本号")
    }

    /**
     * 获取Banner
     */
    fun getBanner(client: String) {
        val data: Map<String, Any> = mutableMapOf<String, Any>(
            "client" to client
        )
        var params: MultipartBody = EncodeUtils.EncodePostData(data)
        val mService = AppClient.retrofit().create(ApiStores::class.java)
        query(mService.getBanner(params), "获取Banner")
    }

    /**
     * 获取未读系统消息数量
     */
    fun getMsgNum(): Boolean {
        // There are two guards: isLogin() returning null, then a missing store id. Either one
        // returns true with nothing sent; otherwise the method returns false after calling query.
        if (isLogin() == null) return true
        val id = UserInfoUtil.getUserInfo()?.store?.id
        if (id.isNullOrEmpty()) return true
        // isNullOrEmpty's contract smart-casts id to a non-null String here, so it can go straight
        // into the map under store_id.
        val data: Map<String, Any> = mutableMapOf<String, Any>(
            "store_id" to id
        )
        var params: MultipartBody = EncodeUtils.EncodePostData(data)
        val mService = AppClient.retrofit().create(ApiStores::class.java)
        query(mService.getMsgNum(params), "获取未读系统消息数量")
        return false
    }

    /**
     * 获取Menu【首页】
     */
    fun getMenuHome() {
        var params: MultipartBody = EncodeUtils.EncodePostData(null)
        val mService = AppClient.retrofit().create(ApiStores::class.java)
        query(mService.getMenuHome(params), "获取Menu【首页】")
    }

    /**
     * 计算运费
     */
    fun countFreight(id: String, area: String) {
        // Both the id and the area go into one body, so freight is asked for one id in one area
        // per call.
        val data: Map<String, Any> = mutableMapOf<String, Any>(
            "id" to id, "area" to area
        )
        var params: MultipartBody = EncodeUtils.EncodePostData(data)
        val mService = AppClient.retrofit().create(ApiStores::class.java)
        query(mService.countFreight(params), "计算运费")
    }
}
