/*
 * Read-only store type, shaped like StoreTag but with plain name fields.
 */
package com.brasato.jinhuiaimall.entity.old

data class StoreType(
        val id: String,
        val name: String,
        val z_name: String,
        val weigh: Int,
        val status: String,
        val status_text: String
)
