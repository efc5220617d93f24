package com.brasato.jinhuiaimall.entity

import java.io.Serializable

/**
 * One parcel of an order and its express number.
 */
data class LogisticsInfoAll(
    val id: String,
    val express_num: String
) : Serializable
