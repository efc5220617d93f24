/*
 * Builds and sends the address-book requests: list, add, edit and delete. Each method first checks
 * the inherited isLogin(), then packs its arguments into a map and encodes it with
 * EncodeUtils.EncodePostData into a multipart body. It then builds an ApiStores service from
 * AppClient.retrofit() and passes the call and a log label to the inherited query. The Boolean
 * result is true when the request was skipped and false once it was handed to query.
 */
package com.brasato.jinhuiaimall.model

import com.brasato.cons.httpService.ApiHttp
import com.brasato.cons.httpService.ApiStores
import com.brasato.cons.httpService.AppClient
import com.brasato.cons.utils.encode.EncodeUtils

import okhttp3.MultipartBody

/**
 * 地址模块Model
 */
class AddressModel : ApiHttp() {

    /**
     * 获取地址列表
     */
    fun getAddressData(): Boolean {
        // A null from isLogin() stops here with true and no request, so callers can read true as
        // nothing sent.
        if (isLogin() == null) return true
        // EncodePostData is given null instead of a map because listing takes no arguments.
        var params: MultipartBody = EncodeUtils.EncodePostData(null)
        val mService = AppClient.retrofit().create(ApiStores::class.java)
        query(mService.getAddressData(params), "我的地址-获取我的地址列表")
        return false
    }

    /**
     * 添加地址
     */
    fun addAddress(name: String, phone: String, area: String, lng: String, lat: String, detail: String,
                   is_default: String): Boolean {
        if (isLogin() == null) return true
        // The detail argument travels under the key address, not detail; every other key matches
        // its parameter name.
        val data: Map<String, Any> = mutableMapOf<String, Any>(
            "name" to name,
            "phone" to phone,
            "area" to area,
            "lng" to lng,
            "lat" to lat,
            "address" to detail,
            "is_default" to is_default
        )
        var params: MultipartBody = EncodeUtils.EncodePostData(data)
        val mService = AppClient.retrofit().create(ApiStores::class.java)
        query(mService.addAddress(params), "我的地址-添加地址")
        return false
    }

    /**
     * 编辑地址
     */
    fun editAddress(
        id: String,
        name: String,
        phone: String,
        area: String,
        lng: String,
        lat: String,
        detail: String,
        is_default: String
    ): Boolean {
        if (isLogin() == null) return true
        // Same body as addAddress with an extra id key in front, and detail again sent as address.
        val data: Map<String, Any> = mutableMapOf<String, Any>(
            "id" to id,
            "name" to name,
            "phone" to phone,
            "area" to area,
            "lng" to lng,
            "lat" to lat,
            "address" to detail,
            "is_default" to is_default
        )
        var params: MultipartBody = EncodeUtils.EncodePostData(data)
        val mService = AppClient.retrofit().create(ApiStores::class.java)
        query(mService.editAddress(params), "我的地址-编辑地址")
        return false
    }

    /**
     * 删除地址
     */
    fun deleteAddress(id: String): Boolean {
        if (isLogin() == null) return true
        // Deletion sends only the id; the same login guard and true/false result apply.
        val data: Map<String, Any> = mutableMapOf<String, Any>(
            "id" to id
        )
        var params: MultipartBody = EncodeUtils.EncodePostData(data)
        val mService = AppClient.retrofit().create(ApiStores::class.java)
        query(mService.deleteAddress(params), "我的地址-删除地址")
        return false
    }

}
