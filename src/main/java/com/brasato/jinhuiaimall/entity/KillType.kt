package com.brasato.jinhuiaimall.entity

/**
 * A flash-sale session; b_time is its start in seconds since the epoch.
 */
data class KillType(
    val id: String,
    val title: String,
    val b_time: Long
)
