/*
 * Holds one flash-sale product entry, with every price kept as a String and no Serializable
 * support.
 */
package com.brasato.jinhuiaimall.entity

data class GoodsKill(
    val id: String,
    val product_name: String,
    val cover_image: String,
    val norm: String,
    val org_price: String,
    val price: String,
    val seckill_id: String,
    val seckill_price: String
)
