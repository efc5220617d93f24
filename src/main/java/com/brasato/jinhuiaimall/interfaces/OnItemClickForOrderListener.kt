/*
 * Declares the per-item actions an order list can raise: tracking, invoice, complaint, review,
 * sharing, return requests, deletion, cancellation, payment, receipt confirmation and viewing a
 * refusal reason. Every method takes the clicked View and the item position, so the implementer
 * must find the order at that index itself.
 */
package com.brasato.jinhuiaimall.interfaces

import android.view.View

interface OnItemClickForOrderListener {

    /**
     * 查看物流
     */
    fun orderLook(view: View, position: Int)

    /**
     * 查看发票
     */
    fun orderLookPiao(view: View, position: Int)

    /**
     * 投诉
     */
    fun orderComplaint(view: View, position: Int)

    /**
     * 评价订单
     */
    fun orderEvaluate(view: View, position: Int)

    /**
     * 分享得优惠
     */
    fun orderShare(view: View, position: Int)

    /**
     * 申请退货
     */
    fun orderReturnApply(view: View, position: Int)

    /**
     * 立即退货
     */
    fun orderReturnNow(view: View, position: Int)

    /**
     * 删除订单
     */
    fun orderDelete(view: View, position: Int)

    /**
     * 取消订单
     */
    fun orderCancel(view: View, position: Int)

    /**
     * 去支付
     */
    fun orderPay(view: View, position: Int)

    /**
     * 先去支付
     */
    fun orderPayAgain(view: View, position: Int)

    /**
     * 立即收货
     */
    fun orderGetGone(view: View, position: Int)

    /**
     * 查看拒绝原因
     */
    fun orderRefusedWhy(view: View, position: Int)

}
