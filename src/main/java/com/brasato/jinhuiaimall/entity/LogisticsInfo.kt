package com.brasato.jinhuiaimall.entity

/**
 * One tracking step of a parcel: what happened and when.
 */
data class LogisticsInfo(
    val context: String,
    val ftime: String
)
