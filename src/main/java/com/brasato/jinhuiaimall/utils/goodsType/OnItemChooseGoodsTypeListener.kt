package com.brasato.jinhuiaimall.utils.goodsType

import android.view.View

/**
 * Category ids and names come as Strings for all three levels.
 */
interface OnItemChooseGoodsTypeListener{
    /**
     * 选中监听
     * view 控件
     * id_one 第一类别id
     * id_two 第二类别id
     * id_tree 第三类别id
     * name_one 第一类别名字
     * name_two 第二类别名字
     * name_tree 第三类别名字
     */
    fun onItemClick(view: View, id_one: String, id_two: String, id_tree: String, name_one: String, name_two: String, name_tree: String)

    /**
     * Pop被销毁监听
     */
    fun onDismiss()
}
