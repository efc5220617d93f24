/*
 * Pairs a display name with a phone number, both as plain strings.
 */
package com.brasato.jinhuiaimall.entity

data class PlatTel(
    val name: String,//名称
    val tel: String//电话
)
