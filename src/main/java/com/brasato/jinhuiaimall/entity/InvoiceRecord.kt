package com.brasato.jinhuiaimall.entity

/**
 * An invoice request: the invoice header it was made out to, the amount and when it was made.
 */
data class InvoiceRecord(
    val invoice_info: InvoiceInfo,
    val total_fee: String,
    val createtime: String
)
