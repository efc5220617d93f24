package com.brasato.jinhuiaimall.entity

/**
 * @描述       ${积分记录列表}
 */
data class IntegralRecord(
    val bill_money: String,
    val create_time: String,
    val ioe_text: String,
    val remark: String,
    val source_text: String,
    val type_text: String
) {

}
