package com.brasato.cons.interfaces

import android.view.View

interface OnItemClickListener3 {
    /**
     * 选项的点击事件，子选项
     *
     * @param position       一级成员偏移量
     * @param position_son   二级成员偏移量
     */
    fun onItemSonClick(view: View, position: Int, position_son: Int)
    /**
     * 选项的点击事件，一级选项
     */
    fun onItemClick(view: View, position: Int)

    /**
     * Long clicks report only the first-level position, with no child offset.
     */
    fun onItemLongClick(view: View, position: Int)

}
