/*
 * Sends feedback text with the current user's store id, but only when isLogin() returns a non-null
 * value.
 */
package com.brasato.jinhuiaimall.model

import com.brasato.cons.httpService.ApiHttp
import com.brasato.cons.httpService.ApiStores
import com.brasato.cons.httpService.AppClient
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.cons.utils.encode.EncodeUtils

class IdeaModel : ApiHttp() {
    fun submitIdea(content: String): Boolean {
        if (isLogin() == null) {
            return true
        }
        // The map allows null values because the store id is null when there is no user info or no
        // store.
        val map = mutableMapOf<String, Any?>()
        map["store_id"] = UserInfoUtil.getUserInfo()?.store?.id
        map["content"] = content
        val data = EncodeUtils.EncodePostData(map)
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        query(stores.submitIdea(data), "意见反馈-提交反馈")
        return false
    }
}
