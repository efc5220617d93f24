/*
 * Order record listing its products as ShoppingCar items; ids, amounts and statuses are all
 * strings, and only refund_status may be null.
 */
package com.brasato.jinhuiaimall.entity

data class Order(
    val id: String,
    val order_brief: String,
    val order_sn: String,
    val order_status: String,
    val order_status_text: String,
    val order_type: String,
    val pay_amount: String,
    val products: List<ShoppingCar>,
    val reduced_amount: String,
    val store_id: String,
    val store_name: String,
    val total_amount: String,
    val refund_status: String?
)
