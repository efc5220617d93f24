/*
 * Handles the cancel-order reply: success closes the loading dialog, shows a fixed toast, sets
 * isBack and reloads the order; failure only closes the dialog.
 */
package com.brasato.jinhuiaimall.activity

import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean

class OrderCancelCallback(private val activity: OrderDetailActivity) : ApiInterface {
    override fun onSuccess(bean: ResponseBean) {
        activity.dismissLoadingDialog()
        activity.showToast("取消成功")
        activity.isBack = true
        activity.getData_2()
    }

    override fun onFailed(bean: ResponseBean) {
        activity.dismissLoadingDialog()
    }
}
