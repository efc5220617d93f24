package com.brasato.jinhuiaimall.utils.option

/**
 *  @类描述： OnItemClickListener接口用于返回点击的位置
 */
interface OnItemClickForOptionSkuListener {
    /** 点击事件 */
    fun chooseOption(position: Int, position_son: Int)
}
