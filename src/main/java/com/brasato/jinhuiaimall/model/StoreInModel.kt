/*
 * Builds and sends the requests for a merchant joining application: loading an existing
 * application by id, submitting one, and loading the business scope options. Each method gathers
 * its fields into a map and encodes it with EncodePostData. It then creates an ApiStores service
 * from the Retrofit client and hands the call, with a label, to the inherited query.
 */
package com.brasato.jinhuiaimall.model

import com.brasato.cons.httpService.ApiHttp
import com.brasato.cons.httpService.ApiStores
import com.brasato.cons.httpService.AppClient
import com.brasato.cons.utils.encode.EncodeUtils
import com.brasato.jinhuiaimall.entity.MapAddress
import com.brasato.jinhuiaimall.entity.StoreData

class StoreInModel : ApiHttp() {
    /**
     * 获取申请商家入驻信息
     */
    fun getStoreIn(id: String):Boolean{
        if(isLogin() == null){
            return true
        }
        val map = mutableMapOf(
            "id" to id
        )
        val data = EncodeUtils.EncodePostData(map)
        val client = AppClient.retrofit()
        val stores = client.create(ApiStores::class.java)
        query(stores.getStoreIn(data),"获取申请商家入驻信息")
        return false
    }
    /**
     * 申请商家入驻
     */
    fun storeIn(data: StoreData, type:String, name:String, address: MapAddress?, address_detail:String, content:String,range_ids:String, tel_name:String, tel_phone:String):Boolean{
        if(isLogin() == null){
            return true
        }
        // The map is typed with String? values so that nullable values, such as the address fields
        // below, can be stored in it.
        val map = mutableMapOf<String, String?>(
            "id" to data!!.id,
            "type" to type,
            "name" to name,
            "image" to data!!.image,
            "licence_image" to data!!.licence_image,
            "medicine_image" to data!!.medicine_image,
            "id_card_before_image" to data!!.id_card_before_image,
            "id_card_back_image" to data!!.id_card_back_image,
            "entrust_image" to  data!!.entrust_image,
            "food_image" to data!!.food_image,
            "certificate_image" to  data!!.certificate_image,
            "second_image" to data!!.second_image,
            "baby_image" to data!!.baby_image,
            "open_image" to  data!!.open_image,
            "remark" to content,
            "range_ids" to range_ids,
            "contacts" to tel_name,
            "contactPhone" to tel_phone
        )
        // When address is null, none of the six location keys are added, so address_detail is
        // dropped as well; with an address, all six are added together.
        if(address != null) {
            map["province"] = address?.province
            map["city"] = address?.city
            map["county"] = address?.county
            map["address"] = address_detail
            map["longitude"] = address?.longitude
            map["latitude"] = address?.latitude
        }
        val data = EncodeUtils.EncodePostData(map)
        val client = AppClient.retrofit()
        val stores = client.create(ApiStores::class.java)
        query(stores.storeIn(data),"申请商家入驻")
        return false
    }
    /***
     * 获取药房经营范围
     */
    fun getStoreOption(){
        // Posts with no parameters; unlike the other methods, it skips the isLogin() check and
        // returns nothing.
        val data = EncodeUtils.EncodePostData(null)
        val client = AppClient.retrofit()
        val stores = client.create(ApiStores::class.java)
        query(stores.getStoreOption(data),"获取药房经营范围")
    }
}
