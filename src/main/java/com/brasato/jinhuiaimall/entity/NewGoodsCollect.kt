package com.brasato.jinhuiaimall.entity

/**
 * 按需采集列表
 */
data class NewGoodsCollect(
    val company: String,
    val id: String,
    val name: String,
    val need_num: String,
    val option_name: String
)
