package com.brasato.jinhuiaimall.entity.old

/**
 * 协议实体
 */
data class Agreement(
    val url: String,
    val content: String
)
