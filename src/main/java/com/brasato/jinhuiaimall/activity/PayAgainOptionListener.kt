/*
 * An option-picker listener that starts SubmitOrderActivity again for the same goods detail, using
 * the chosen quantity and the ordinary goods type.
 */
package com.brasato.jinhuiaimall.activity

import com.brasato.cons.cache.AppCache
import com.brasato.jinhuiaimall.entity.GoodsDetail
import com.brasato.jinhuiaimall.utils.option.OnItemClickForOptionListener

class PayAgainOptionListener(private val activity: OrderDetailActivity, private val goodsDetail: GoodsDetail) : OnItemClickForOptionListener {
    override fun pay(number: Int, status: Int, group_id: String) {
        // status and group_id are ignored; the two empty strings and request code 101 are passed
        // as they stand.
        SubmitOrderActivity.startThis(activity, goodsDetail, number, AppCache.goods_type_ordinary, "", "",101)
    }
}
