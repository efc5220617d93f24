/*
 * Has the same six string fields as IntegralGoods but in another order, so positional arguments
 * and destructuring differ.
 */
package com.brasato.jinhuiaimall.entity

data class IntegralGoodsDetail(
    val content: String,
    val id: String,
    val image: String,
    val name: String,
    val score: String,
    val stock: String
)
