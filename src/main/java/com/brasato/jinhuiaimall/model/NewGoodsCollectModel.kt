/*
 * Sends the new-product collection requests: a paged list for the user's store, the detail of one
 * entry and the adding of a new entry. Every method first checks isLogin(), returns true and sends
 * nothing when it is null, and otherwise encodes a map with EncodeUtils.EncodePostData. It then
 * hands the matching ApiStores call to query and returns false.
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
@description : 新品收集-接口实现
 */
class NewGoodsCollectModel : ApiHttp() {

    // 获取新品收集列表
    fun getNewGoodsCollectData(page: Long): Boolean {
        if (isLogin() == null) return true;
        // Paging uses the key page_size rather than size. store_id is null when there is no user
        // info or store.
        val params: MutableMap<String, Any?> = mutableMapOf(
            "store_id" to UserInfoUtil.getUserInfo()?.store?.id,
            "page" to page,
            "page_size" to AppCache.per_page
        )
        val requestBody = EncodeUtils.EncodePostData(params)
        //创建Api接口
        val apiStores: ApiStores = AppClient.retrofit().create(ApiStores::class.java)
        //创建网络请求
        query(apiStores.getNewGoodsCollectData(requestBody), "新品收集-获取新品收集列表")
        return false;
    }


    // 获取新品收集详情
    fun getNewGoodsCollectDetail(id: String): Boolean {
        if (isLogin() == null) return true;
        // The detail is asked for by id alone, with no store_id.
        val params: MutableMap<String, Any> = mutableMapOf(
            "id" to id,
        )
        val requestBody = EncodeUtils.EncodePostData(params)
        //创建Api接口
        val apiStores: ApiStores = AppClient.retrofit().create(ApiStores::class.java)
        //创建网络请求
        query(apiStores.getNewGoodsCollectDetail(requestBody), "新品收集-获取新品收集详情")
        return false;
    }


    // 添加新品收集
    fun addNewGoodsCollect(
        name: String,
        company: String,
        option_name: String,
        effect_time: String,
        need_num: String,
        price: String,
        remark: String,
        images: String
    ): Boolean {
        if (isLogin() == null) return true;
        // Every field is sent as a string, even numeric ones like need_num and price; store_id is
        // added from the user info and may be null.
        val params: MutableMap<String, Any?> = mutableMapOf(
            "store_id" to UserInfoUtil.getUserInfo()?.store?.id,
            "name" to name,
            "company" to company,
            "option_name" to option_name, // - 可选的
            "effect_time" to effect_time, // - "时效 单位 天"
            "need_num" to need_num, // - 预计求购量
            "price" to price, // - 预计求购价
            "remark" to remark,  //  - 需求描述
            "images" to images,  //  - 图片链接 多个用 ， 分割
        )
        val requestBody = EncodeUtils.EncodePostData(params)
        //创建Api接口
        val apiStores: ApiStores = AppClient.retrofit().create(ApiStores::class.java)
        //创建网络请求
        query(apiStores.addNewGoodsCollect(requestBody), "新品收集-添加新品收集")
        return false;
    }

}
