/*
 * Holds id, image, name, score and status text as strings, with no content or stock.
 */
package com.brasato.jinhuiaimall.entity

data class IntegralGoodsType(
    val id: String,
    val image: String,
    val name: String,
    val score: String,
    val status_text: String
)
