/*
 * Accepts only 11-character strings that start with 1 and whose second character is not 1 or 2, so
 * "12…" fails.
 */
package com.brasato.cons.utils.checkValue

object PhoneUtil {

    fun checkIsPhone(phone: String): Boolean {
        if (phone.length == 11) {
            val first = phone.substring(0, 1)
            if (first == "1") {
                val s = phone.substring(0, 2)
                if (s != "11" && s != "12") {
                    return true
                }
            }
        }
        return false
    }
}
