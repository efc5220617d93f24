package com.brasato.jinhuiaimall.entity.old

/**
 * A shop as the old shop list shows it: picture, name, score and total sales.
 */
data class Store(
    val image_text: String,
    val shop_name_text: String,
    val score: String,
    val total_sale_num: String
)
