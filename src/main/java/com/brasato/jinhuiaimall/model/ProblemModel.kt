/*
 * Requests one page of common questions after the login guard. It sends the page number with
 * AppCache.per_page under page_size, not the size key used by the order list.
 */
package com.brasato.jinhuiaimall.model

import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiHttp
import com.brasato.cons.httpService.ApiStores
import com.brasato.cons.httpService.AppClient
import com.brasato.cons.utils.encode.EncodeUtils

class ProblemModel : ApiHttp() {
    /**
     * 常见问题
     */
    fun getProblemData(page: Long): Boolean {
        if (isLogin() == null) return true
        val fields = mutableMapOf<String, Any?>("page" to page,
            "page_size" to AppCache.per_page)
        val body = EncodeUtils.EncodePostData(fields)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.getProblemData(body), "获取常见问题")
        return false
    }

}
