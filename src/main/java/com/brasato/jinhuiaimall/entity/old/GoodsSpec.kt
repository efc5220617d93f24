package com.brasato.jinhuiaimall.entity.old

/**
 * 规格值
 */
data class GoodsSpec(
    val goods_spec_id: String,
    val id: String,
    val goods_no: String,
    val goods_price: String,
    val line_price: String,
    val stock_num: Int,
    val goods_sales: Int,
    val goods_weight: Double,
    val spec_sku_id: String,
    val spec_image: String,
    val create_time: Int,
    val update_time: Int
)
