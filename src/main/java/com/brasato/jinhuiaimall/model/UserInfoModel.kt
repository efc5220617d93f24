/*
 * Issues the user account requests: fetching profile data, signing in for the day, editing the
 * avatar and nickname, and closing the account. Each method encodes its parameters, builds
 * ApiStores from the Retrofit client and passes the call, with a label, to the inherited query.
 * Sign-in and editing first return true without a request if isLogin() gives null.
 */
package com.brasato.jinhuiaimall.model

import com.brasato.cons.httpService.ApiHttp
import com.brasato.cons.httpService.ApiStores
import com.brasato.cons.httpService.AppClient
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.cons.utils.encode.EncodeUtils

class UserInfoModel: ApiHttp() {
    /**
     * 获取用户信息
     */
    fun getUserInfo():Boolean{
        // There is no isLogin() check here, so this method always sends the request and always
        // returns false.
        val data = EncodeUtils.EncodePostData(null)
        val client = AppClient.retrofit()
        val stores = client.create(ApiStores::class.java)
        query(stores.getUserInfo(data),"获取用户信息")
        return false
    }

    /**
     * 签到
     */
    fun userSign():Boolean{
        if(isLogin() == null){
            return true
        }
        // store_id is read from the cached user info; if that info or its store is null, a null
        // value goes into the map.
        val map = mutableMapOf(
            "store_id" to UserInfoUtil.getUserInfo()?.store?.id,
        )
        val data = EncodeUtils.EncodePostData(map)
        val client = AppClient.retrofit()
        val stores = client.create(ApiStores::class.java)
        query(stores.userSign(data),"签到")
        return false
    }

    /**
     * 编辑用户信息
     */
    fun editUserInfo(avatar:String,nickname:String):Boolean{
        if(isLogin() == null){
            return true
        }
        val map = mutableMapOf(
            "avatar" to avatar,
            "nickname" to nickname,
        )
        val data = EncodeUtils.EncodePostData(map)
        val client = AppClient.retrofit()
        val stores = client.create(ApiStores::class.java)
        query(stores.editUserInfo(data),"编辑用户信息")
        return false
    }

    /**
     * 注销账号
     */
    fun setUserLogOff():Boolean{
        // An empty map is encoded here, whereas getUserInfo passes null; there is no isLogin()
        // check, so the result is always false.
        val map = emptyMap<String,Any?>()
        val data = EncodeUtils.EncodePostData(map)
        val client = AppClient.retrofit()
        val stores = client.create(ApiStores::class.java)
        query(stores.setUserLogOff(data),"注销账号")
        return false
    }
}
