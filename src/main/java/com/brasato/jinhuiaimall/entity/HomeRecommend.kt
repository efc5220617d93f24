/*
 * Holds an image, key and name; being Serializable, it can be Java-serialized.
 */
package com.brasato.jinhuiaimall.entity

import java.io.Serializable

data class HomeRecommend(
    //图片
    val image: String,
    val key: String,
    //名称
    val name: String
): Serializable
