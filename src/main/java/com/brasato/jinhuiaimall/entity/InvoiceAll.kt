/*
 * Carries a full set of invoice details, covering company, tax, bank, contact and address fields,
 * with every value kept as a String.
 */
package com.brasato.jinhuiaimall.entity

import java.io.Serializable

/**
 * Implementing Serializable lets an instance go through Java serialization, because every property
 * is a String.
 */
data class InvoiceAll(
    val id: String,
    val address: String,
    val bank: String,
    val bank_no: String,
    val company: String,
    val email: String,
    val invoice_type: String,
    val invoice_type_text: String,
    val name: String,
    val phone: String,
    val reg_address: String,
    val reg_phone: String,
    val tax_no: String
) : Serializable
