/*
 * Read-only Serializable product specification record; only check_images may be null, and every
 * other field is required at construction.
 */
package com.brasato.jinhuiaimall.entity

import java.io.Serializable

data class GoodsParam(
    val approval_num: String,
    val check_images: List<String>?,
    val factory: String,
    val mid_sized_package: String,
    val norm: String,
    val product_name: String,
    val stock: Int,
    val unit: String,
    val unit_volume: String,
    val validity: String

) : Serializable
