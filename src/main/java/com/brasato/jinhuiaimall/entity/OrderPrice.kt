/*
 * Groups an order's amounts as mutable strings, split into per-category, product, freight and
 * total values.
 */
package com.brasato.jinhuiaimall.entity

class OrderPrice(
    var control_amount: String,
    var circulation_amount: String,
    var huayuan_amount: String,
    var chinese_medicine_amount: String,
    var product_amount: String,
    var total_amount: String,
    var freight_amount: String
)
