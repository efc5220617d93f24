package com.brasato.jinhuiaimall.entity

import java.io.Serializable

/**
 * isChoose is in the primary constructor, so toggling it changes equals and hashCode.
 */
data class GoodsLabel(
    private val name: String,
    private var isChoose: Boolean = false

) : Serializable {
    fun getName() = name

    fun isChoose(): Boolean = isChoose
    fun setChoose(choose: Boolean) {
        isChoose = choose
    }
}
