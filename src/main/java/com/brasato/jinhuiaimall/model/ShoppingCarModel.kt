/*
 * Wraps the cart endpoints: adding, listing, counting, editing quantity, deleting single items or
 * the whole cart, and collecting cart goods. When isLogin() yields null, each method returns true
 * without a request. Otherwise it encodes its fields, or null when none are needed, with
 * EncodePostData, creates an ApiStores service, hands the call to query and returns false.
 */
package com.brasato.jinhuiaimall.model

import com.brasato.cons.httpService.ApiHttp
import com.brasato.cons.httpService.ApiStores
import com.brasato.cons.httpService.AppClient
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.cons.utils.encode.EncodeUtils

class ShoppingCarModel : ApiHttp() {
    /**
     * 购物车-添加购物车
     */
    fun addShoppingCar(product_id: String?, count: Int): Boolean {
        if (isLogin() == null) return true
        // product_id is nullable and goes into the map as is, so a null id is still handed to
        // EncodePostData. changeShoppingCar sends the same two keys to its own endpoint.
        val fields = mutableMapOf<String, Any?>(
            "product_id" to product_id,
            "count" to count)
        val body = EncodeUtils.EncodePostData(fields)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.addShoppingCar(body), "购物车-添加购物车")
        return false
    }

    /**
     * 购物车-获取购物车列表
     */
    fun getShoppingCarData(): Boolean {
        if (isLogin() == null) return true

        // Listing needs a second precondition: the user from UserInfoUtil.getUserInfo() must have
        // a store with a non-empty id. A missing user, a missing store, a null id or an empty id
        // all return true with no request, the same result as not being logged in.
        val mUser = UserInfoUtil.getUserInfo()
        val storeId = mUser?.store?.id
        if (storeId == null || storeId == "") return true

        val body = EncodeUtils.EncodePostData(null)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.getShoppingCarData(body), "购物车-获取购物车列表")
        return false
    }

    /**
     * 购物车-清空购物车
     */
    fun deleteShoppingCarAll(): Boolean {
        if (isLogin() == null) return true
        val body = EncodeUtils.EncodePostData(null)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.deleteShoppingCarAll(body), "购物车-清空购物车")
        return false
    }

    /**
     * 购物车-删除购物车商品
     */
    fun deleteShoppingCar(cart_id: String): Boolean {
        if (isLogin() == null) return true
        val fields = mutableMapOf<String, Any?>(
            "cart_id" to cart_id)
        val body = EncodeUtils.EncodePostData(fields)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.deleteShoppingCar(body), "购物车-删除购物车商品")
        return false
    }

    /**
     * 购物车-编辑购物车数量
     */
    fun changeShoppingCar(product_id: String?, count: Int): Boolean {
        if (isLogin() == null) return true
        val fields = mutableMapOf<String, Any?>(
            "product_id" to product_id,
            "count" to count)
        val body = EncodeUtils.EncodePostData(fields)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.changeShoppingCar(body), "购物车-编辑购物车数量")
        return false
    }

    /**
     * 购物车-获取购物车商品数量
     */
    fun getShoppingCarNum(): Boolean {
        if (isLogin() == null) return true
        val body = EncodeUtils.EncodePostData(null)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.getShoppingCarNum(body), "购物车-获取购物车商品数量")
        return false
    }


    /**
     * 购物车收藏
     */
    fun collectionGoods(ids: String): Boolean {
        if (isLogin() == null) return true
        val fields = mutableMapOf<String, Any?>(
                "ids" to ids)
        val body = EncodeUtils.EncodePostData(fields)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        // The method name and the endpoint differ: this calls collectionGoodsCar, and ids is one
        // String passed through unchanged.
        query(ApiStores.collectionGoodsCar(body), "购物车-收藏购物车商品")
        return false
    }
}
