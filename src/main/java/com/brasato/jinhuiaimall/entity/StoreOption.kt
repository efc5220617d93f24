/*
 * Selectable range entry; isChoose starts false and can change later.
 */
package com.brasato.jinhuiaimall.entity

class StoreOption(
        //上级id
        var range_id: String,
        var range_name: String,
        //是否选中
        var isChoose: Boolean = false
)
