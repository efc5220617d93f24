/*
 * Read-only store tag with names, an Int weigh and a status with its text.
 */
package com.brasato.jinhuiaimall.entity.old

data class StoreTag(
        val id: String,
        val tag_name: String,
        val z_tag_name: String,
        val weigh: Int,
        val status: String,
        val status_text: String
)
