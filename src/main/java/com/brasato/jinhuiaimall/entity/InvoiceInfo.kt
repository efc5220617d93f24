/*
 * Holds the same invoice fields as InvoiceAll, all read-only, but does not implement Serializable,
 * so Java serialization rejects it.
 */
package com.brasato.jinhuiaimall.entity

data class InvoiceInfo(
    val address: String,
    val bank: String,
    val bank_no: String,
    val company: String,
    val email: String,
    val id: String,
    val invoice_type: String,
    val invoice_type_text: String,
    val name: String,
    val phone: String,
    val reg_address: String,
    val reg_phone: String,
    val tax_no: String
)
