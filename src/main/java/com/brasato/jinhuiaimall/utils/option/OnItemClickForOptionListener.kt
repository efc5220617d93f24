package com.brasato.jinhuiaimall.utils.option

/**
 *  @类描述： 商品选项确认后的支付回调接口
 */
interface OnItemClickForOptionListener {
    /** 支付 */
    fun pay(number: Int, status: Int, group_id: String)
}
