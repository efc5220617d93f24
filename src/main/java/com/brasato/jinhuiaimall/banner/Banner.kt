package com.brasato.jinhuiaimall.banner

import java.io.Serializable

/**
 * Holds one banner entry parsed by GsonUtil from the banner list JSON, and is Serializable.
 */
data class Banner(val id: String,
                  val banner_image: String,
                  val title: String,
                  val type: String,
                  val params: String,
                  val client_text: String,
                  val type_text: String,
                  val url: String):Serializable
