/*
 * Sends a token refresh: mid goes into an encoded multipart body, is posted through
 * ApiStores.flushToken, and the result is handed to ApiHttp.query.
 */
package com.brasato.cons.httpService

import com.brasato.cons.utils.encode.EncodeUtils
import okhttp3.MultipartBody

//扩展类
class BaseModel : ApiHttp() {


    fun flushToken(mid: String) {
        val maps: MutableMap<String, String> = mutableMapOf(
            "mid" to mid
        )
        val body: MultipartBody = EncodeUtils.EncodePostData(maps)
        // Builds a new Retrofit and OkHttpClient on every call.
        val stores = AppClient.retrofit().create(ApiStores::class.java)
        super.query(stores.flushToken(body), "token失效，返回1003时，刷新token")
    }
}
