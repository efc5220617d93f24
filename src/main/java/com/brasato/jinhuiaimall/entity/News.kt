/*
 * Message record whose is_read flag is a var, so it can be changed in place after creation.
 */
package com.brasato.jinhuiaimall.entity

data class News(
    val id: String,
    val title: String,
    val content: String,
    val create_time: String,
    var is_read:Int
)
