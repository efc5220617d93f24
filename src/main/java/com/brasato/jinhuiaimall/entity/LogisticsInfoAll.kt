package com.brasato.jinhuiaimall.entity

/**
 * One parcel of an order and its express number.
 */
data class LogisticsInfoAll(
    val id: String,
    val express_num: String
)
