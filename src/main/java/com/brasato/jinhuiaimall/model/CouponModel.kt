/*
 * Sends the coupon requests: browsing claimable coupons, claiming, listing the user's own coupons,
 * and for an order listing usable coupons, applying one or removing one. Every method returns true
 * with no request when isLogin() yields null. Otherwise it encodes an inline map with
 * EncodeUtils.EncodePostData, builds an ApiStores service from AppClient.retrofit(), passes the
 * call and a label to the inherited query, and returns false.
 */
package com.brasato.jinhuiaimall.model

import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiHttp
import com.brasato.cons.httpService.ApiStores
import com.brasato.cons.httpService.AppClient
import com.brasato.cons.utils.encode.EncodeUtils

import okhttp3.MultipartBody

/**
 * 优惠券模块Model
 */
class CouponModel : ApiHttp() {

    /**
     * 获取可领优惠券列表
     */
    fun getCouponsAllData(page: Long): Boolean {
        if (isLogin() == null) return true
        // The page number comes from the caller and page_size from AppCache.per_page; the other
        // list calls in this class use the same page_size key.
        var params: MultipartBody = EncodeUtils.EncodePostData(
            mutableMapOf<String, Any>(
                "page" to page,
                "page_size" to AppCache.per_page
            )
        )
        val mService = AppClient.retrofit().create(ApiStores::class.java)
        query(mService.getCouponsAllData(params), "获取可领优惠券列表")
        return false
    }

    /**
     * 领取优惠券
     */
    fun obtainCoupon(ids: String): Boolean {
        if (isLogin() == null) return true
        // ids is sent as a single string exactly as given.
        var params: MultipartBody = EncodeUtils.EncodePostData(
            mutableMapOf<String, Any>(
                "ids" to ids
            )
        )
        val mService = AppClient.retrofit().create(ApiStores::class.java)
        query(mService.obtainCoupon(params), "领取优惠券")
        return false
    }

    /**
     * 获取优惠券列表
     */
    fun getCouponsData(page: Long, status: String): Boolean {
        if (isLogin() == null) return true
        // status is forwarded as given; getCouponUseData fixes this same key to no_use.
        var params: MultipartBody = EncodeUtils.EncodePostData(
            mutableMapOf<String, Any>(
                "page" to page,
                "page_size" to AppCache.per_page,
                "status" to status
            )
        )
        val mService = AppClient.retrofit().create(ApiStores::class.java)
        query(mService.getCouponsData(params), "获取我的优惠券列表")
        return false
    }

    /**
     * 订单界面获取可用优惠券列表
     */
    fun getCouponUseData(order_id: String): Boolean {
        if (isLogin() == null) return true
        // Fetches every candidate in one request: page 1 with page_size 999, so up to 999 matching
        // coupons arrive in a single page, and status is fixed to no_use.
        var params: MultipartBody = EncodeUtils.EncodePostData(
            mutableMapOf<String, Any>(
                "page" to 1,
                "page_size" to 999,
                "order_id" to order_id,
                "status" to "no_use"
            )
        )
        val mService = AppClient.retrofit().create(ApiStores::class.java)
        query(mService.getCouponUseData(params), "获取可用优惠券列表")
        return false
    }

    /**
     * 订单界面使用优惠券
     */
    fun useCoupon(order_id: String, coupon_id: String): Boolean {
        if (isLogin() == null) return true
        var params: MultipartBody = EncodeUtils.EncodePostData(
            mutableMapOf<String, Any>(
                "order_id" to order_id,
                "coupon_id" to coupon_id
            )
        )
        val mService = AppClient.retrofit().create(ApiStores::class.java)
        query(mService.useCoupon(params), "使用优惠券")
        return false
    }

    /**
     * 订单界面取消使用优惠券
     */
    fun cancelUseCoupon(order_id: String, coupon_id: String): Boolean {
        if (isLogin() == null) return true
        // Sends the same order_id and coupon_id body as useCoupon; only the ApiStores method and
        // the label differ.
        var params: MultipartBody = EncodeUtils.EncodePostData(
            mutableMapOf<String, Any>(
                "order_id" to order_id,
                "coupon_id" to coupon_id
            )
        )
        val mService = AppClient.retrofit().create(ApiStores::class.java)
        query(mService.cancelUseCoupon(params), "取消使用优惠券")
        return false
    }
}
