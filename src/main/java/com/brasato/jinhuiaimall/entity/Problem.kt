package com.brasato.jinhuiaimall.entity

/**
 * A frequently asked question and its answer.
 */
data class Problem(
    val title: String,
    val content: String
)
