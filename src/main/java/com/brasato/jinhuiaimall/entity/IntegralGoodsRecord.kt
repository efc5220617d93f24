/*
 * Holds a time, express details, product image and name, and a status with its text; id alone is
 * an Int.
 */
package com.brasato.jinhuiaimall.entity

data class IntegralGoodsRecord(
    val create_time: String,
    val express_company: String,
    val express_no: String,
    val id: Int,
    val image: String,
    val product_name: String,
    val status: String,
    val status_text: String
)
