/*
 * Handles this order action's reply: success shows a fixed toast, sets isBack and reloads via
 * getData_2; failure only closes the loading dialog.
 */
package com.brasato.jinhuiaimall.activity

import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean

class OrderGetGoneCallback(private val activity: OrderDetailActivity) : ApiInterface {
    override fun onSuccess(bean: ResponseBean) {
        activity.dismissLoadingDialog()
        activity.showToast("提交成功")
        activity.isBack = true
        activity.getData_2()
    }

    override fun onFailed(bean: ResponseBean) {
        activity.dismissLoadingDialog()
    }
}
