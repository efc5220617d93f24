/*
 * Callbacks a list item uses to report edit, delete, set-default or pick actions, each with the
 * clicked View and position.
 */
package com.brasato.jinhuiaimall.interfaces

import android.view.View

interface OnItemClickForAddressListener {

    /**
     * 编辑
     */
    fun edit(view: View, position: Int)

    /**
     * 删除
     */
    fun delete(view: View, position: Int)

    /**
     * 设为默认
     */
    fun setDefault(view: View, position: Int)

    /**
     * 选择地址
     */
    fun onItemClick(view: View, position: Int)

}
