/*
 * Builds and sends the mall's product requests. Each method puts its arguments into a map and
 * encodes it with EncodeUtils.EncodePostData. It then creates an ApiStores proxy from AppClient's
 * Retrofit instance and hands the call, with a Chinese label, to the inherited query. Most paged
 * lists take the page from the caller and the page size from AppCache.per_page under the key
 * "size". The three Boolean methods call isLogin() first: on null they return true and send
 * nothing, otherwise they return false after calling query. The class has no fields of its own, so
 * its methods can be called in any order.
 */
package com.brasato.jinhuiaimall.model

import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiHttp
import com.brasato.cons.httpService.ApiStores
import com.brasato.cons.httpService.AppClient
import com.brasato.cons.utils.encode.EncodeUtils

class GoodsModel : ApiHttp() {

    fun getGoodsType() {
        // This request takes no parameters, so null is encoded instead of a map.
        val data = EncodeUtils.EncodePostData(null)
        // A fresh ApiStores proxy is created on each call, as in every method of these classes.
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.getGoodsType(data), "获取商品分类")
    }

    //商品-获取:秒杀商品时间段列表
    fun getKillTypeData() {
        val data = EncodeUtils.EncodePostData(null)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.getKillTypeData(data), "商品-获取秒杀商品时间段")
    }

    //商品-秒杀商品列表
    fun getKillData(page: Long, seckill_id: String) {
        val map = mutableMapOf<String, Any>()
        map["page"] = page
        // The page size comes from the shared AppCache.per_page, so changing it there changes
        // every list that reads it.
        map["size"] = AppCache.per_page
        map["seckill_id"] = seckill_id
        val data = EncodeUtils.EncodePostData(map)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.getKillData(data), "商品-秒杀商品列表")
    }

    //商品-获取:热搜记录
    fun getSearchKey() {
        val data = EncodeUtils.EncodePostData(null)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.getSearchKey(data), "商品-获取热搜记录")
    }

    //获取商品列表
    fun getGoodsData(
        page: Long, keyword: String, cate_id: String, label_id: String, recommend: String, sort: String, sort_type: String
        , norms: String, has_stock: String, min_price: String, max_price: String, factory: String
    ) {
        // Each filter below is added only when it is non-empty, so an empty string means no filter
        // and the key is left out of the request.
        val map = mutableMapOf<String, Any>()
        map["page"] = page
        map["size"] = AppCache.per_page
        if (keyword.isNotEmpty()) {
            map["keyword"] = keyword
        }
        if (cate_id.isNotEmpty()) {
            map["cate_id"] = cate_id
        }
        if (label_id.isNotEmpty()) {
            map["label_id"] = label_id
        }
        if (recommend.isNotEmpty()) {
            map["recommend"] = recommend
        }
        // Example: with sort, sort_type and every filter empty, the request holds only page, size,
        // sort=sale_num and sort_type=desc. A non-empty sort with an empty sort_type still gets
        // desc.
        if (sort.isNotEmpty()) {
            map["sort"] = sort
        } else {
            map["sort"] = "sale_num"//未指定排序时按销量排序
        }
        if (sort_type.isNotEmpty()) {
            map["sort_type"] = sort_type
        } else {
            map["sort_type"] = "desc"//未指定排序方式时降序
        }
        if (norms.isNotEmpty()) {
            map["norms"] = norms
        }
        if (has_stock.isNotEmpty()) {
            map["has_stock"] = has_stock
        }
        // min_price and max_price are sent as the caller's strings, with no check here that they
        // are numeric or that min is below max.
        if (min_price.isNotEmpty()) {
            map["min_price"] = min_price
        }
        if (max_price.isNotEmpty()) {
            map["max_price"] = max_price
        }
        if (factory.isNotEmpty()) {
            map["factory"] = factory
        }

        val data = EncodeUtils.EncodePostData(map)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.getGoodsData(data), "获取商品列表")
    }

    //获取首页热门推荐商品列表
    fun getGoodsHomeData(page: Long) {
        val map = mutableMapOf<String, Any>()
        map["page"] = page
        map["size"] = AppCache.per_page
        val data = EncodeUtils.EncodePostData(map)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.getGoodsHomeData(data), "获取首页热门推荐商品列表")
    }

    //获取快速购买-商品列表
    fun getFastProduct(page: Long, status: String) {
        val map = mutableMapOf<String, Any>()
        map["page"] = page
        map["size"] = AppCache.per_page
        map["status"] = status
        val data = EncodeUtils.EncodePostData(map)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        // Unlike most calls here, this one passes false as the third argument to query.
        query(stores.getFastProduct(data), "获取快速购买-商品列表", false)
    }

    //商品详情
    fun getGoodsDetail(product_id: String, seckill_id: String) {
        val map = mutableMapOf<String, Any>()
        map["product_id"] = product_id
        // seckill_id is sent even when empty, unlike the filters in getGoodsData.
        map["seckill_id"] = seckill_id
        val data = EncodeUtils.EncodePostData(map)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.getGoodsDetail(data), "获取商品详情")
    }


    //评论列表
    fun getEvaluationData(page: Long, product_id: String) {
        val map = mutableMapOf<String, Any>()
        map["page"] = page
        map["size"] = AppCache.per_page
        map["product_id"] = product_id
        val data = EncodeUtils.EncodePostData(map)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.getEvaluationData(data), "获取评论列表")
    }

    //评论列表
    fun getEvaluationData(product_id: String) {
        val map = mutableMapOf<String, Any>()
        map["page"] = 1
        map["size"] = 5
        map["product_id"] = product_id
        val data = EncodeUtils.EncodePostData(map)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.getEvaluationData(data), "获取评论列表")
    }

    //商品收藏与取消
    fun collectionGoods(product_id: String, state: Int): Boolean {
        // Returns true and sends nothing when isLogin() gives null. False only means the call was
        // handed to query, not that the server accepted it.
        if (isLogin() == null) {
            return true
        }
        val map = mutableMapOf<String, Any>()
        map["product_id"] = product_id
        map["state"] = state
        val data = EncodeUtils.EncodePostData(map)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.collectionGoods(data), "收藏商品")
        return false
    }

    //获取收藏商品列表
    fun getGoodsCollectionData(page: Long) {
        val map = mutableMapOf<String, Any>()
        map["page"] = page
        map["size"] = AppCache.per_page
        val data = EncodeUtils.EncodePostData(map)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.getGoodsCollectionData(data), "获取收藏列表")
    }

    //获取常购商品列表
    fun getGoodsOftenData(page: Long) {
        val map = mutableMapOf<String, Any>()
        map["page"] = page
        map["size"] = AppCache.per_page
        // status is fixed to "1" here, while getFastProduct lets the caller choose it.
        map["status"] = "1"
        val data = EncodeUtils.EncodePostData(map)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.getGoodsOftenData(data), "获取常购清单列表")
    }

    //获取专属推荐商品列表
    fun getGoodsVipData(page: Long) {
        val map = mutableMapOf<String, Any>()
        map["page"] = page
        map["size"] = AppCache.per_page
        val data = EncodeUtils.EncodePostData(map)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.getGoodsVipData(data), "获取专属推荐列表")
    }

    //获取筛选下产品规格和厂家
    fun getGoodsCate(keyword: String, cate_id: String) {
        // Both keys are always sent, even when empty, unlike getGoodsData, which drops empty
        // filters.
        val map = mutableMapOf<String, Any>()
        map["keyword"] = keyword
        map["cate_id"] = cate_id
        val data = EncodeUtils.EncodePostData(map)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.getGoodsCate(data), "获取筛选下产品规格和厂家")
    }

    //在商品页面停留超过一定时间,调用此接口通知门店对应的业务员
    fun setGoodsNotice(product_id: String) {
        val map = mutableMapOf<String, Any>()
        map["product_id"] = product_id
        val data = EncodeUtils.EncodePostData(map)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        // This call also passes false to query, like getFastProduct.
        query(stores.setGoodsNotice(data), "在商品页面停留超过一定时间,调用此接口通知门店对应的业务员", false)
    }


    //获取商品学习信息
    fun getGoodsLearning(product_id: String) {
        val map = mutableMapOf<String, Any>()
        map["product_id"] = product_id
        val data = EncodeUtils.EncodePostData(map)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.getGoodsLearning(data), "获取商品学习信息")
    }

    //商品-商品详情-购买商品【提交订单页】
    fun payGoodsBefore(id: String, goods_num: Int): Boolean {
        // Same guard as collectionGoods: null from isLogin() returns true and nothing is sent.
        if (isLogin() == null) {
            return true
        }
        val map = mutableMapOf<String, Any>()
        map["id"] = id
        // goods_num is sent as given, with no check here for zero or negative counts.
        map["goods_num"] = goods_num
        val data = EncodeUtils.EncodePostData(map)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.payGoodsBefore(data), "购买商品【提交订单页】")
        return false
    }

    /**
     * Cart variant of payGoodsBefore. The selected cart items go as one cart_ids string, built by
     * the caller, behind the same login guard.
     */
    fun payCarGoodsBefore(cart_ids: String): Boolean {
        if (isLogin() == null) {
            return true
        }
        val map = mutableMapOf<String, Any>()
        map["cart_ids"] = cart_ids
        val data = EncodeUtils.EncodePostData(map)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.payCarGoodsBefore(data), "购物车购买商品【提交订单页】")
        return false
    }

    //获取上新列表
    fun getGoodsNewData() {
        // Posts to the same getGoodsData endpoint as the filtered list, but with the keys per_page
        // and order instead of size and sort. It is fixed to page 1, 50 items and create_time.
        val map = mutableMapOf<String, Any>()
        map["page"] = 1
        map["per_page"] = 50
        map["order"] = "create_time"
        val data = EncodeUtils.EncodePostData(map)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.getGoodsData(data), "获取商品列表")
    }


}
