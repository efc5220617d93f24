package com.brasato.cons.utils.popChoose

/**
 * Called after the popup is dismissed, with the tapped item and its position.
 */
interface OnPopChooseListener {
    /**
     * @param data     数据集合对象
     * @param position 点击位置
     */
    fun onItemClick(data: PopChooseBean, position: Int)
}
