/*
 * Serializable group record: counts stored as strings, deadline and done times as Long.
 */
package com.brasato.jinhuiaimall.entity

import java.io.Serializable

data class GroupGroup(
    val id: String,
    val name: String,
    val image: String,
    val group_num: String,
    val part_num: String,
    val deadline_time: Long,
    val done_time: Long
) : Serializable
