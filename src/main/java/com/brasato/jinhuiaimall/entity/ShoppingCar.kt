package com.brasato.jinhuiaimall.entity

import java.io.Serializable

/**
 * Serializable, so every added field must also be serializable. count, stock and isChoose are vars
 * and can change after creation.
 */
data class ShoppingCar(
        val id: String,
        val product_name: String,
        val cover_image: String,//图片URL
        val validity: String,//有效期
        val norm: String,//规格
        val org_price: String,//原价
        val price: Float,//单价
        val product_id: String,//产品ID
        var count: Int,//数量
        var stock: Int,//库存
        val mid_sized_package: Int,//中包装
        val is_packs: Int,//是否拆零出售
        val factory: String,//厂商
        val sale_price: String,//原价
        val is_control: Int,//流通品/控销品
        var isChoose: Boolean//选中
) : Serializable
