/*
 * Holds one evaluation record: strings for store, score, name, avatar, content and reply, optional
 * image list, and a creation time.
 */
package com.brasato.jinhuiaimall.entity

data class Evaluation(val id: Int, val store_id: String, val score: String?,
                      val name: String, val avatar: String,
                      val content: String, val images: List<String>?, val reply: String, val createtime:Long) {
    /**
     * Builds an instance from the id alone: score and other strings empty, images null, createtime
     * zero.
     */
    constructor(id: Int) : this(id, "", "", "", "", "", null, "",0)
}
