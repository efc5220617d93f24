/*
 * Sends the pharmacy list requests: fetching the list, adding or editing an entry, marking one as
 * default and deleting one. Every method returns true without sending anything when isLogin()
 * gives null. Otherwise it encodes its fields with EncodePostData, creates ApiStores from the
 * Retrofit client, passes the call and a label to the inherited query, and returns false. The
 * endpoints follow the ApiStores method names, so addAddress and editAddress reach those endpoints
 * although their labels speak of pharmacies.
 */
package com.brasato.jinhuiaimall.model

import com.brasato.cons.httpService.ApiHttp
import com.brasato.cons.httpService.ApiStores
import com.brasato.cons.httpService.AppClient
import com.brasato.cons.utils.encode.EncodeUtils

class StoreModel : ApiHttp()  {
    //获取药房列表
    fun getStoreData():Boolean{
        if(isLogin() == null){
            return true
        }
        // Null is passed instead of a map because the list request carries no parameters.
        val data = EncodeUtils.EncodePostData(null)
        val client = AppClient.retrofit()
        val stores = client.create(ApiStores::class.java)
        query(stores.getStoreData(data),"获取药房列表")
        return false
    }
    //添加药房
    fun addAddress(name:String, phone:String, region:String, detail:String, isdefault:String):Boolean{
        if(isLogin() == null){
            return true
        }
        // All five values are sent as given; isdefault is passed as a string rather than a Boolean
        // and is not checked here.
        val map = mutableMapOf(
            "name" to name,
            "phone" to phone,
            "region" to region,
            "detail" to detail,
            "isdefault" to isdefault,
        )
        val data = EncodeUtils.EncodePostData(map)
        val client = AppClient.retrofit()
        val stores = client.create(ApiStores::class.java)
        query(stores.addAddress(data),"我的药房-添加药房")
        return false
    }

    fun editAddress(id:String,name:String, phone:String, region:String, detail:String, isdefault:String):Boolean{
        if(isLogin() == null){
            return true
        }
        // Uses the same fields as addAddress plus id, which selects the entry to change.
        val map = mutableMapOf(
            "id" to id,
            "name" to name,
            "phone" to phone,
            "region" to region,
            "detail" to detail,
            "isdefault" to isdefault,
        )
        val data = EncodeUtils.EncodePostData(map)
        val client = AppClient.retrofit()
        val stores = client.create(ApiStores::class.java)
        query(stores.editAddress(data),"我的药房-编辑药房")
        return false
    }

    /**
     * Sends only the id; this method does not change any other entry or any local state.
     */
    fun setDefaultStore(id:String):Boolean{
        if(isLogin() == null){
            return true
        }
        val map = mutableMapOf(
            "id" to id,
        )
        val data = EncodeUtils.EncodePostData(map)
        val client = AppClient.retrofit()
        val stores = client.create(ApiStores::class.java)
        query(stores.setDefaultStore(data),"我的药房-设置默认药房")
        return false
    }

    /**
     * Deletes by id alone, with no confirmation step and no local state change in this method.
     */
    fun deleteStore(id:String):Boolean{
        if(isLogin() == null){
            return true
        }
        val map = mutableMapOf(
            "id" to id,
        )
        val data = EncodeUtils.EncodePostData(map)
        val client = AppClient.retrofit()
        val stores = client.create(ApiStores::class.java)
        query(stores.deleteStore(data),"我的药房-删除药房")
        return false
    }
}
