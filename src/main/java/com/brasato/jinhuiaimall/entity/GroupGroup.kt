package com.brasato.jinhuiaimall.entity

import java.io.Serializable

data class GroupGroup(
    private val id: String,
    private val name: String,
    private val image: String,
    private val group_num: String,
    private val part_num: String,
    private val deadline_time: Long,
    private val done_time: Long
) : Serializable {
    fun getId() = id
    fun getName() = name
    fun getImage() = image
    fun getGroup_num() = group_num
    fun getPart_num() = part_num
    fun getDeadline_time() = deadline_time
    fun getDone_time() = done_time
}
