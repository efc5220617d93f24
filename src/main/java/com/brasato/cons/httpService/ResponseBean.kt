/*
 * Holds a response's code, message and data string, all mutable.
 */
package com.brasato.cons.httpService

data class ResponseBean(var code: Int, var msg: String, var data: String)
