/*
 * Callbacks for cart rows: add and sub receive both quantity buttons and the count TextView so the
 * implementer can update them directly, and choose passes the new checked state.
 */
package com.brasato.jinhuiaimall.interfaces

import android.view.View
import android.widget.ImageView
import android.widget.TextView

interface OnShoppingCarListener {

    /**
     * 增加数量
     */
    fun add(iv_add: ImageView, iv_sub: ImageView, tv_number: TextView, position: Int)

    /**
     * 减少数量
     */
    fun sub(iv_add: ImageView, iv_sub: ImageView, tv_number: TextView, position: Int)

    /**
     * 前往商品详情
     */
    fun detail(view: View, position: Int)

    /**
     * 是否选中
     */
    fun choose(view: View, position: Int, isChoose: Boolean)

    /**
     * 删除
     */
    fun delete(view: View, position: Int)

}
