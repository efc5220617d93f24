package com.brasato.jinhuiaimall.entity

/**
 * Not Serializable, unlike the neighbouring entities, so it cannot be put in a Bundle as is.
 */
data class GoodsLearning(
    private val content_url: String,
    private val id: String,
    private val product_id: String,
    private val stu_content: String,
    private val video_files: List<String>,
    private val voice_files: List<String>

) {
    fun getContent_url() = content_url


    fun getId() = id


    fun getProduct_id() = product_id


    fun getStu_content() = stu_content


    fun getVideo_files() = video_files


    fun getVoice_files() = voice_files

}
