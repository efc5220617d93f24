/*
 * Holds one certification record: its ids, contact details, image fields, status, timestamps and a
 * nested Area. The record and Area both implement Serializable, so a whole record can go through
 * Java serialization; any non-serializable field would make that fail.
 */
package com.brasato.jinhuiaimall.entity.old

import java.io.Serializable
import java.util.ArrayList

data class CertificationInfo(
    val id: String,
    val name: String,
    val phone: String,
    val province_id: String,
    val city_id: String,

    val region_id: String,
    val detail: String,
    val license_image: String,
    val wechat: String,
    val card_images: String,

    val user_id: String,
    val shop_id: String,
    val reason: String,
    val status: Int,
    val createtime: Int,

    val updatetime: Int,
    val status_text: String,
    val area: Area,
    val license_image_text: String,
    val card_images_arr: ArrayList<String>
) : Serializable {
    /**
     * Province, city and region held as plain strings, kept beside the separate id fields of the
     * outer record.
     */
    data class Area(
        val province: String,
        val city: String,
        val region: String
    ) : Serializable
}
