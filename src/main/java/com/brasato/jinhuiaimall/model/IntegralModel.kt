/*
 * Builds the points-mall requests for income and expense records, categories, goods list, goods
 * detail, exchange and exchange history. Every method except getIntegralType calls isLogin()
 * first. On null it returns true without sending, and it returns false once the call is handed to
 * query. Paged requests here send the page size under "page_size", not the "size" key that
 * GoodsModel uses.
 */
package com.brasato.jinhuiaimall.model

import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiHttp
import com.brasato.cons.httpService.ApiStores
import com.brasato.cons.httpService.AppClient
import com.brasato.cons.utils.encode.EncodeUtils

class IntegralModel : ApiHttp() {

    //我的积分-获取明细
    fun getIntegralRecordData(type: String, currentPage: Int): Boolean {
        if (isLogin() == null) {
            return true
        }
        val map = mutableMapOf<String, Any>()
        // currentPage is an Int here, while the other paged methods take a Long page.
        map["page"] = currentPage
        map["page_size"] = AppCache.per_page
        // type is sent under the key ioe unchanged.
        map["ioe"] = type
        val data = EncodeUtils.EncodePostData(map)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.getIntegralRecordData(data), "积分-获取我的收支明细")
        return false
    }

    // 积分商城-获取 ：分类
    fun getIntegralType() {
        // Categories need no login and no parameters, so null is encoded.
        val data = EncodeUtils.EncodePostData(null)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.getIntegralType(data), "获取积分商城分类")
    }

    //积分商城-商品列表
    fun getIntegralGoodsData(page: Long, status: String): Boolean {
        if (isLogin() == null) {
            return true
        }
        val map = mutableMapOf<String, Any>()
        map["page"] = page
        map["page_size"] = AppCache.per_page
        // The status argument is sent as score_category_id, so callers pass a category id here.
        map["score_category_id"] = status
        val data = EncodeUtils.EncodePostData(map)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.getIntegralGoodsData(data), "获取积分商城列表")
        return false
    }

    //积分商城商品详情
    fun getIntegralGoodsDetail(pro_id: String): Boolean {
        if (isLogin() == null) {
            return true
        }
        val map = mutableMapOf<String, Any>()
        map["pro_id"] = pro_id
        val data = EncodeUtils.EncodePostData(map)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.getIntegralGoodsDetail(data), "获取积分商品详情")
        return false
    }

    //兑换积分商品
    fun payIntegralGoods(pro_id: String, address_id: String): Boolean {
        if (isLogin() == null) {
            return true
        }
        val map = mutableMapOf<String, Any>()
        map["pro_id"] = pro_id
        // address_id is sent as given, with no check here that it is non-empty.
        map["address_id"] = address_id
        val data = EncodeUtils.EncodePostData(map)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.payIntegralGoods(data), "对胡积分商品")
        return false
    }

    //获取积分兑换记录列表
    fun getIntegralGoodsRecord(page: Long): Boolean {
        if (isLogin() == null) {
            return true
        }
        val map = mutableMapOf<String, Any>()
        map["page"] = page
        map["page_size"] = AppCache.per_page
        val data = EncodeUtils.EncodePostData(map)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.getIntegralGoodsRecord(data), "获取积分兑换记录列表")
        return false
    }
}
