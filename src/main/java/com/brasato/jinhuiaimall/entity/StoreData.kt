/*
 * Holds one store record as a flat set of string properties, most of them grouped in threes such
 * as an image, its matching "_prev" value and a date. Implementing Serializable lets whole
 * instances be written through Java serialization, and the data class gives value-based equals,
 * hashCode, toString and copy across every property.
 */
package com.brasato.jinhuiaimall.entity

import java.io.Serializable

/**
 * Every property has a default, so StoreData() can be built with no arguments and filled in later
 * through the mutable var properties. Only range_ids, contacts and contactPhone are nullable; all
 * others must stay non-null strings, empty when unset.
 */
data class StoreData(
    var address: String = "",
    var area: String = "",
    var baby_date: String = "",
    var baby_image: String = "",
    var baby_image_prev: String = "",
    var balance: String = "",
    var certificate_date: String = "",
    var certificate_image: String = "",
    var certificate_image_prev: String = "",
    var city: String = "",
    var county: String = "",
    var createtime: String = "",
    var deletetime: String = "",
    var entrust_date: String = "",
    var entrust_image: String = "",
    var entrust_image_prev: String = "",
    var food_date: String = "",
    var food_image: String = "",
    var food_image_prev: String = "",
    var id: String = "",
    var id_card_back_image: String = "",
    var id_card_back_image_prev: String = "",
    var id_card_before_image: String = "",
    var id_card_before_image_prev: String = "",
    var id_card_date: String = "",
    var image: String = "",
    var image_prev: String = "",
    var is_default: String = "",
    var latitude: String = "",
    var licence_date: String = "",
    var licence_image: String = "",
    var licence_image_prev: String = "",
    var longitude: String = "",
    var medicine_date: String = "",
    var medicine_image: String = "",
    var medicine_image_prev: String = "",
    var member_id: String = "",
    var name: String = "",
    var open_date: String = "",
    var open_image: String = "",
    var open_image_prev: String = "",
    var openid: String = "",
    var pay_password: String = "",
    var province: String = "",
    var remark: String = "",
    var sale_man_id: String = "",
    var salt: String = "",
    var score: String = "",
    var second_date: String = "",
    var second_image: String = "",
    var second_image_prev: String = "",
    var status: String = "",
    var type: String = "",
    var updatetime: String = "",
    var range_ids: String? = "",
    var contacts: String? = "",
    var contactPhone: String? = ""
) : Serializable
