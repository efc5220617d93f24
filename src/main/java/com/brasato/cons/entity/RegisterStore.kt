/*
 * Immutable store id and name pair, compared by value.
 */
package com.brasato.cons.entity

data class RegisterStore(val store_id : String ,  val store_name : String)
