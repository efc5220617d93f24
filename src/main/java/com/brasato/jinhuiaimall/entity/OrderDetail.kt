/*
 * Holds one order's details as read-only values, with its line items as a list of ShoppingCar
 * entries and an optional nested Invoice.
 */
package com.brasato.jinhuiaimall.entity

import java.util.ArrayList

/**
 * All money and freight fields are strings, so any arithmetic needs parsing first; createtime is a
 * Long while updatetime is a String.
 */
data class OrderDetail(
    val chinese_medicine_amount: String,
    val circulation_amount: String,
    val freight: String,
    val circulation_freight: String,
    val control_amount: String,
    val control_freight: String,
    val createtime: Long,
    val createtime_text: String,
    val express_type: String,
    val huayuan_amount: String,
    val id: String,
    val invoice: Invoice?,
    val order_brief: String,
    val order_sn: String,
    val order_status: String,
    val order_status_text: String,
    val order_type: String,
    val pay_amount: String,
    val products: ArrayList<ShoppingCar>,
    val reduced_amount: String,
    val store_id: String,
    val store_name: String,
    val total_amount: String,
    val updatetime: String,
    val updatetime_text: String,
    val pay_type: String,
    val pay_type_text: String,
    val product_amount: String,
    val remark: String
){
    /**
     * The outer invoice property is nullable, so callers must handle an order without one.
     */
    data class Invoice(
        val id: String,
        val invoice_type: String,
        val company: String,
        val invoice_type_text: String
    )
}
