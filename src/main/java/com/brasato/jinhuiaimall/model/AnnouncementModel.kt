/*
 * Requests one page of announcements through the same login check, encode and query path as the
 * other models, returning true when skipped and false once queued.
 */
package com.brasato.jinhuiaimall.model

import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiHttp
import com.brasato.cons.httpService.ApiStores
import com.brasato.cons.httpService.AppClient
import com.brasato.cons.utils.encode.EncodeUtils

import okhttp3.MultipartBody

/**
 * 获取公告列表
 */
class AnnouncementModel : ApiHttp() {

    fun getAnnouncementData(page: Long): Boolean {
        if (isLogin() == null) return true
        // Unlike the coupon lists, the page size goes under the key size, taken from
        // AppCache.per_page; page is the caller's value.
        val body: Map<String, Any> = mutableMapOf<String, Any>(
            "page" to page,
            "size" to AppCache.per_page
        )
        val params: MultipartBody = EncodeUtils.EncodePostData(body)
        val mService = AppClient.retrofit().create(ApiStores::class.java)
        query(mService.getAnnouncementData(params), "获取公告列表")
        return false
    }

}
