package com.brasato.jinhuiaimall.entity.old

/**
 * A configurable document (agreement, privacy policy, about...): a URL or HTML text.
 */
data class AppConfig(
    val content: String
)
