package com.brasato.cons.utils.address

import java.io.Serializable

/**
 * A chosen province / city / district with their administrative codes (empty when unknown).
 */
data class LocalAddressCode(
    var province_name: String,
    var city_name: String,
    var country_name: String,
    var province_code: String,
    var city_code: String,
    var country_code: String
) : Serializable
