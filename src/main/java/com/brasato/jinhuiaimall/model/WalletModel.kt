/*
 * Sends the wallet requests for the current store: record lists, withdrawal lists, top-ups and
 * withdrawals. Every method returns true without a request when isLogin() gives null. Otherwise it
 * takes store_id from UserInfoUtil's cached user info, encodes the map with EncodePostData,
 * creates ApiStores from the Retrofit client, hands the call to the inherited query, and returns
 * false.
 */
package com.brasato.jinhuiaimall.model

import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiHttp
import com.brasato.cons.httpService.ApiStores
import com.brasato.cons.httpService.AppClient
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.cons.utils.encode.EncodeUtils

class WalletModel: ApiHttp() {
    /***
     * 获取钱包明细
     */
    fun getWalletRecordData(page: Long,ioe:String):Boolean{
        if(isLogin() == null){
            return true
        }
        // page is the caller's page number and page_size comes from AppCache.per_page, so every
        // wallet list uses the same page size; ioe is sent unchanged. store_id is null if the
        // cached user info or its store is null.
        val map = mutableMapOf(
            "store_id" to UserInfoUtil.getUserInfo()?.store?.id,
            "page" to page,
            "page_size" to AppCache.per_page,
            "ioe" to ioe
        )
        val data = EncodeUtils.EncodePostData(map)
        val client = AppClient.retrofit()
        val stores = client.create(ApiStores::class.java)
        query(stores.getWalletRecordData(data),"获取钱包明细")
        return false
    }
    /***
     * 获取钱包提现明细
     */
    fun getWalletOutData(page: Long):Boolean{
        if(isLogin() == null){
            return true
        }
        // Uses the same paging as getWalletRecordData but sends no ioe field.
        val map = mutableMapOf(
            "store_id" to UserInfoUtil.getUserInfo()?.store?.id,
            "page" to page,
            "page_size" to AppCache.per_page
        )
        val data = EncodeUtils.EncodePostData(map)
        val client = AppClient.retrofit()
        val stores = client.create(ApiStores::class.java)
        query(stores.getWalletOutData(data),"获取钱包提现明细")
        return false
    }
    /***
     * 钱包-充值
     */
    fun topUpWalletPrice(money:String,pay_type:String):Boolean{
        if(isLogin() == null){
            return true
        }
        // source is fixed to app. money stays a string and is not validated here, so a value such
        // as 10.50 reaches the request exactly as the caller passed it.
        val map = mutableMapOf(
            "source" to "app",
            "store_id" to UserInfoUtil.getUserInfo()?.store?.id,
            "money" to money,
            "pay_type" to pay_type,
        )
        val data = EncodeUtils.EncodePostData(map)
        val client = AppClient.retrofit()
        val stores = client.create(ApiStores::class.java)
        query(stores.topUpWalletPrice(data),"钱包-充值")
        return false
    }
    /***
     *  钱包-提现
     */
    fun walletOut(money:String,password:String,openid:String):Boolean{
        if(isLogin() == null){
            return true
        }
        // The password and openid go into the same map as money, so EncodePostData handles them
        // like any other field.
        val map = mutableMapOf(
            "source" to "app",
            "store_id" to UserInfoUtil.getUserInfo()?.store?.id,
            "money" to money,
            "password" to password,
            "openid" to openid
        )
        val data = EncodeUtils.EncodePostData(map)
        val client = AppClient.retrofit()
        val stores = client.create(ApiStores::class.java)
        query(stores.walletOut(data),"钱包-提现")
        return false
    }
}
