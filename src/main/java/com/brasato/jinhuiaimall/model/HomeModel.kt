/*
 * Requests the home page data by encoding an empty map and passing the call to the inherited
 * query.
 */
package com.brasato.jinhuiaimall.model

import com.brasato.cons.httpService.ApiHttp
import com.brasato.cons.httpService.ApiStores
import com.brasato.cons.httpService.AppClient
import com.brasato.cons.utils.encode.EncodeUtils

class HomeModel : ApiHttp() {

    fun getHomeData() {
        // An empty map is encoded here, where GoodsModel passes null for requests without
        // parameters.
        val data = EncodeUtils.EncodePostData(mutableMapOf<String, Any>())
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.getHomeData(data), "获取首页商品列表")
    }
}
