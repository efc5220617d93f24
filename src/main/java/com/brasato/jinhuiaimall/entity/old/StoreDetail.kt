/*
 * Holds one store's details as a read-only value, pairing raw fields such as status and
 * create_time with matching text fields, and carrying the store's coupons as a Coupon list.
 */
package com.brasato.jinhuiaimall.entity.old

import com.brasato.jinhuiaimall.entity.Coupon

/**
 * Generated equality compares every field, the coupon list included.
 */
data class StoreDetail(
        val shop_id: String,
        val admin_id: String,
        val money: String,
        val category_id: String,
        val image: String,
        val user_id: String,
        val shop_name: String,
        val z_shop_name: String,
        val score: String,
        val sale_num: Int,
        val f_sale_num: Int,
        val content: String,
        val z_content: String,
        val status: Int,
        val create_time: Int,
        val image_text: String,
        val total_sale_num: Int,
        val coupon: List<Coupon>,
        val status_text: String,
        val create_time_text: String,
        val shop_name_text: String,
        val content_text: String
)
