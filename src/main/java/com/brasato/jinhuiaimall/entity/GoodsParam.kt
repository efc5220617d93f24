package com.brasato.jinhuiaimall.entity

import java.io.Serializable

/**
 * check_images is the only nullable field, so callers must handle null before iterating it.
 */
data class GoodsParam(
    private val approval_num: String,
    private val check_images: List<String>?,
    private val factory: String,
    private val mid_sized_package: String,
    private val norm: String,
    private val product_name: String,
    private val stock: Int,
    private val unit: String,
    private val unit_volume: String,
    private val validity: String

) : Serializable {
    fun getApproval_num() = approval_num
    fun getCheck_images() = check_images
    fun getFactory() = factory
    fun getMid_sized_package() = mid_sized_package
    fun getNorm() = norm
    fun getProduct_name() = product_name
    /**
     * stock is an Int, while the other values here are kept as text.
     */
    fun getStock() = stock
    fun getUnit() = unit
    fun getUnit_volume() = unit_volume
    fun getValidity() = validity
}
