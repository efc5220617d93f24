/*
 * Immutable record tying an id and product_id to text content and media file lists.
 */
package com.brasato.jinhuiaimall.entity

data class GoodsLearning(
    val content_url: String,
    val id: String,
    val product_id: String,
    val stu_content: String,
    val video_files: List<String>,
    val voice_files: List<String>

)
