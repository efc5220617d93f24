/*
 * Holds one item's id, content, image, name, score and stock, all as strings.
 */
package com.brasato.jinhuiaimall.entity

data class IntegralGoods(
    val id: String,
    val content: String,
    val image: String,
    val name: String,
    val score: String,
    val stock: String
)
