/*
 * Describes one order for invoicing, where only the isChoose selection flag can change after
 * construction.
 */
package com.brasato.jinhuiaimall.entity

data class Invoice(
    val id: String,
    val order_sn: String,
    val pay_amount: Float,
    var isChoose: Boolean,
)
