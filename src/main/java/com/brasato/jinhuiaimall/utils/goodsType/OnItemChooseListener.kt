package com.brasato.jinhuiaimall.utils.goodsType

import android.view.View

/**
 * position_child is an index among the second-level children.
 */
interface OnItemChooseListener{
    /**
     * 选中监听
     * view 控件
     * position_child 第二类层孩子索引
     */
    fun onItemClick(view: View, position_child: Int)

    /**
     * Pop被销毁监听
     */
    fun onDismiss()
}
