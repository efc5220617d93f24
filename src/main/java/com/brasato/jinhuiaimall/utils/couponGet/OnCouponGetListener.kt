/*
 * Callback that CouponGetShow fires whenever its coupon popup is dismissed.
 */
package com.brasato.jinhuiaimall.utils.couponGet

interface OnCouponGetListener{
    /**
     * 领券弹窗关闭回调
     */
    fun couponGet()
}
