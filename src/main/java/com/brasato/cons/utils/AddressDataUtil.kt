/*
 * Removes every exact "address":[], fragment, the empty array and its trailing comma, from JSON
 * text.
 */
package com.brasato.cons.utils

object AddressDataUtil {

    fun getData(data: String): String {
        var newdata = data
        if (newdata.contains("\"address\":[],")) {
            newdata = newdata.replace("\"address\":[],", "")
        }
        return newdata
    }
}
