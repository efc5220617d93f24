package com.brasato.jinhuiaimall.entity

/**
 * 按需采集详情
 */
data class NewGoodsCollectDetail(
    val company: String,
    val create_time: String,
    val effect_time: String,
    val id: String,
    val images: List<String>,
    val member_id: String,
    val name: String,
    val need_num: String,
    val option_name: String,
    val price: String,
    val remark: String,
    val replay: String,
    val store_id: String,
    val update_time: String
)
