/*
 * Holds one address record entirely as strings, coordinates and default flag included;
 * Serializable lets it be written out as a single object.
 */
package com.brasato.jinhuiaimall.entity

import java.io.Serializable

data class Address(
    val id : String,
    val store_id :String,
    val name :String,
    val phone :String,
    val area :String,
    val address :String,
    val lng:String,
    val lat:String,
    val is_default:String
) : Serializable
