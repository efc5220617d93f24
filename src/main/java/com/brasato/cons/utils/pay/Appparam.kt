/*
 * Immutable holder for payment parameters, including a signature, an integer timestamp and an
 * untyped error code.
 */
package com.brasato.cons.utils.pay

data class Appparam(
        val packages: String,
        val appid: String,
        val partnerid: String,
        val prepayid: String,
        val noncestr: String,
        val timestamp: Int,
        val sign: String,
        val err_code: Any
)
