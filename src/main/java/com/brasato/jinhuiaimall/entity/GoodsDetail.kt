/*
 * Holds one product's detail data as immutable values, plus nested Group and Seckill records for
 * group-buy and flash-sale details. All three types implement Serializable. Java serialization of
 * a GoodsDetail also writes its params, similar and group list elements, so it succeeds only if
 * GoodsParam, Goods and GroupGroup are serializable too.
 */
package com.brasato.jinhuiaimall.entity

import java.io.Serializable

/**
 * is_fav is the only var, so the favourite flag can be changed in place. Group and Seckill are
 * nullable, so callers must handle a product that has neither. Prices mix Float (price,
 * earn_money) and String (org_price, sale_price).
 */
data class GoodsDetail(
    val banner_images: List<String>,
    val cate_id: String,
    val content: String?,
    val content_url: String,
    val cover_image: String,
    val earn_money: Float,
    val id: String,
    var is_fav: Int?,
    val is_packs: Int,
    val org_price: String,
    val params: List<GoodsParam>,
    val price: Float,
    val product_name: String,
    val product_no: String,
    val profit: String,
    val sale_num: Int,
    val sale_price: String,
    val score: String,
    val similar: List<Goods>,
    val volume_weight: String,
    val group: Group?,
    val seckill: Seckill?
):Serializable {


    /**
     *拼购组详情
     */
    data class Group(
        val group_num: String,
        val group_price: String,
        val group_period: String,
        val lists: ArrayList<GroupGroup>
    ):Serializable

    /**
     *秒杀组详情
     */
    data class Seckill(
        val title: String,
        val b_time: String,
        val e_time: String,
        val seckill_price: String,
        val seckill_stock: String
    ):Serializable
}
