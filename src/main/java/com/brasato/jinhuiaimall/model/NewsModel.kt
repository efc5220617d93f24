/*
 * Sends the system message requests: a paged message list for the user's store, the detail of one
 * message, marking a message as read and deleting one. Each method returns true and sends nothing
 * when isLogin() is null. Otherwise it encodes a small map with EncodeUtils.EncodePostData and
 * passes the matching ApiStores call and a label to query. It then returns false.
 */
package com.brasato.jinhuiaimall.model

import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiHttp
import com.brasato.cons.httpService.ApiStores
import com.brasato.cons.httpService.AppClient
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.cons.utils.encode.EncodeUtils

/**
 *
@description : 消息列表-接口实现
 */
class NewsModel : ApiHttp() {

    // 获取系统消息 消息列表
    fun getNewsData(page: Long): Boolean {
        if (isLogin() == null) return true;
        // The list is scoped by store_id, which is null when the user info or store is missing;
        // page_size comes from AppCache.per_page.
        val params: MutableMap<String, Any?> = mutableMapOf(
            "store_id" to UserInfoUtil.getUserInfo()?.store?.id,
            "page" to page,
            "page_size" to AppCache.per_page
        )
        val requestBody = EncodeUtils.EncodePostData(params)
        //创建Api接口
        val apiStores: ApiStores = AppClient.retrofit().create(ApiStores::class.java)
        //创建网络请求
        query(apiStores.getNewsData(requestBody), "获取系统消息")
        return false;
    }


    // 消息详情
    fun getNewsDetail(notice_id: String): Boolean {
        if (isLogin() == null) return true;
        // Detail is keyed by notice_id, while the read and delete calls use id.
        val params: MutableMap<String, Any> = mutableMapOf(
            "notice_id" to notice_id,
        )
        val requestBody = EncodeUtils.EncodePostData(params)
        //创建Api接口
        val apiStores: ApiStores = AppClient.retrofit().create(ApiStores::class.java)
        //创建网络请求
        query(apiStores.getNewsDetail(requestBody), "删除系统消息")
        return false;
    }


    // 设置系统消息为已读
    fun readMsg(id: String): Boolean {
        if (isLogin() == null) return true;
        // Sends a body with just the message id; only the endpoint sets this apart from
        // deleteNews.
        val params: MutableMap<String, Any> = mutableMapOf(
            "id" to id,
        )
        val requestBody = EncodeUtils.EncodePostData(params)
        //创建Api接口
        val apiStores: ApiStores = AppClient.retrofit().create(ApiStores::class.java)
        //创建网络请求
        query(apiStores.readMsg(requestBody), "设置系统消息为已读")
        return false;
    }

    // 删除系统消息
    fun deleteNews(id: String): Boolean {
        if (isLogin() == null) return true;
        // Sends the same one-key body as readMsg, but to the deleteNews endpoint.
        val params: MutableMap<String, Any> = mutableMapOf(
            "id" to id,
        )
        val requestBody = EncodeUtils.EncodePostData(params)
        //创建Api接口
        val apiStores: ApiStores = AppClient.retrofit().create(ApiStores::class.java)
        //创建网络请求
        query(apiStores.deleteNews(requestBody), "删除系统消息")
        return false;
    }

}
