/*
 * Immutable profile record: nickname, avatar URL, sex, language, location, privilege list and ids.
 */
package com.brasato.cons.entity

data class WxInfo(
    val city: String,
    val country: String,
    val headimgurl: String,
    val language: String,
    val nickname: String,
    val openid: String,
    val privilege: List<Any>,
    val province: String,
    val sex: String,
    val unionid: String
)
