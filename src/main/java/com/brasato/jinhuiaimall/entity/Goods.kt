package com.brasato.jinhuiaimall.entity

import java.io.Serializable

/**
 * cate_id           ID
 * cover_image       商品封面图
 * earn_money        预计收益
 * norm              规格大类
 * price             零售价
 * product_count     商品库数量
 * product_id        商品库ID
 * product_name      商品名称
 * sale_num          销量
 * sale_price        分销价
 * stock             门店库存数量
 * org_price         市场价
 * profit            利润
 * factory           品牌类型
 */
data class Goods(
    val id: String,
    val product_name: String,
    val cover_image: String,
    val norm: String,
    val sale_price: String,
    val org_price: String,
    val price: String,
    val cate_id: String,
    val stock: String,
    val sale_num: String,
    val earn_money: String,
    val profit: String,
    val factory: String,
    val product_count: String,
    val product_id: String
) : Serializable
