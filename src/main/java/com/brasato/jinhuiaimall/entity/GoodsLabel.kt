/*
 * Label name plus a mutable selection flag, Serializable so instances can travel whole.
 */
package com.brasato.jinhuiaimall.entity

import java.io.Serializable

data class GoodsLabel(
    val name: String,
    var isChoose: Boolean = false

) : Serializable
